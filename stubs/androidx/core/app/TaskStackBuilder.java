/* Stand-in for androidx.core (TaskStackBuilder): hands the work to the framework's TaskStackBuilder. */
package androidx.core.app;

import android.content.Context;
import android.content.Intent;

public final class TaskStackBuilder {
    private final android.app.TaskStackBuilder mBuilder;

    private TaskStackBuilder(Context context) {
        mBuilder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /**
     * Intents added here are never started: this stub has no startActivities, unlike androidx's
     * builder.
     */
    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        mBuilder.addNextIntent(nextIntent);
        return this;
    }
}
