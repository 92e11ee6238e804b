/* Stand-in for Amazon Publisher Services (an ad service, not rebuilt): only the members MAds calls. */
package com.amazon.device.ads;

import android.os.Bundle;
import java.util.Map;

/** The network extras that carry an Amazon bid request in an AdMob ad request. */
public class DTBAdUtil {
    public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height, Map<String, String> privacy) {
        Bundle bundle = createAdMobInterstitialRequestBundle(slotUuid, privacy);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }

    public static Bundle createAdMobInterstitialRequestBundle(String slotUuid, Map<String, String> privacy) {
        Bundle bundle = new Bundle();
        bundle.putString("amazon_custom_event_slot_uuid", slotUuid);
        bundle.putString("amazon_custom_event_app_key", AdRegistration.getAppKey());
        if (privacy != null) {
            for (Map.Entry<String, String> entry : privacy.entrySet()) bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
