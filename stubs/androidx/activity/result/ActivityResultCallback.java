/* Stand-in for androidx.activity.result.ActivityResultCallback (see ComponentActivity). */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
