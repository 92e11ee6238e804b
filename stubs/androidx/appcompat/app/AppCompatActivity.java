/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (an AAR that Maven can't put on the class
 * path): the code uses only the plain activity behaviour, so it adds nothing to ComponentActivity.
 */
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
