/*
 * Opens the privacy policy or the terms page through an ACTION_VIEW intent. Each method posts to
 * the main activity's UI thread, does nothing when offline, notifies CrossPromotion, and then
 * starts the viewer with request code 100.
 */
package gallatia.orig.tools;

import android.content.Intent;
import android.net.Uri;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.crosspromotion.CrossPromotion;

public class GDPRNativeController {

    private static final String privacyLink = "http://www.studio.example/privacy-policy/";
    private static final String termsLink = "https://www.studio.example/terms-and-conditions/";

    public static void privacyAndPolicyClicked() {

        // _activity is dereferenced here, so it must be set when this is called; the check inside
        // the runnable covers it being cleared before the runnable runs.
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                // When offline the click is silently ignored, and CrossPromotion is not notified.
                if (!GallaTiaOriginal.HasInternetConnection()) {
                    return;
                }

                CrossPromotion.nativeOpened();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(privacyLink);
                browserIntent.setData(uri);
                if (GallaTiaOriginal._activity != null) {
                    // Both pages use request code 100, so a result handler cannot tell them apart
                    // by code.
                    GallaTiaOriginal._activity.startActivityForResult(browserIntent, 100);
                }
            }
        });
    }

    public static void termsAndConditionsClicked() {
        GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!GallaTiaOriginal.HasInternetConnection()) {
                    return;
                }

                CrossPromotion.nativeOpened();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(termsLink);
                browserIntent.setData(uri);
                if (GallaTiaOriginal._activity != null) {
                    GallaTiaOriginal._activity.startActivityForResult(browserIntent, 100);
                }
            }
        });
    }
}
