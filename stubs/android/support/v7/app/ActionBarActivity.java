/*
 * Stand-in for the support library's action-bar activity that BaseActivity extends. It is a plain
 * Activity; the platform theme supplies the action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
