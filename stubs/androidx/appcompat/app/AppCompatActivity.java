/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (an AAR that Maven can't put on the class
 * path): it sits on FragmentActivity as androidx's does; the code uses only the plain activity
 * behaviour, so it adds nothing to it.
 */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
