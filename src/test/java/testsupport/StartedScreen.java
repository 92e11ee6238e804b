package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** What the OS does for a screen that an activity started for result (Robolectric starts none by itself). */
public final class StartedScreen {
    private StartedScreen() {
    }

    /**
     * Starts the activity that the intent resolves to, lets the user close it, and hands its result
     * back to the activity that started it; returns the closed screen.
     */
    public static Activity close(Activity starter, Intent intent, Consumer<Activity> user) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(starter.getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        user.accept(screen);
        shadowOf(starter).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }
}
