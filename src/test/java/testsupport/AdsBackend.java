package testsupport;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.velsavio.madsandroidsdk.utils.MediationUtils;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import backend.LocalBackend;

/** Points the ads SDK at the local backend replacement, through the application meta-data that it reads. */
public final class AdsBackend {
    private AdsBackend() {
    }

    /** Starts the local backend if needed and returns its base URL. */
    public static String use() throws IOException {
        String url = LocalBackend.start(0);
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.metaData = info.metaData == null ? new Bundle() : info.metaData;
        info.metaData.putString(MediationUtils.BACKEND_URL_META_DATA, url);
        return url;
    }
}
