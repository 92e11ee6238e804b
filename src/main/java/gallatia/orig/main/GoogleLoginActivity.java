/*
 * Shows the splash layout over a faint translucent black background and hands itself to
 * Platform.createApiInstance, keeping a static reference so killActivity can finish it from any
 * caller.
 */
package gallatia.orig.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import gallatia.orig.R_2;
import gallatia.orig.api.Platform;

public class GoogleLoginActivity extends AppCompatActivity {
    private static GoogleLoginActivity instance;

    public static void killActivity(){
        Activity activity = instance;
        if(activity!=null) {
            activity.finish();
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.activity_splash);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R_2.id.main_layout);
        // Alpha 20 of 255 gives black at roughly 8% opacity.
        relativeLayout.setBackground(new ColorDrawable(Color.argb(20,0,0,0)));
        instance = this;
        Platform.createApiInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Comparing with this keeps a newer instance, already stored by its own onCreate, from
        // being cleared when an older one is destroyed.
        if(instance==this) instance = null;
    }
}
