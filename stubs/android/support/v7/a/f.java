/*
 * Stand-in for the support library's action-bar activity (obfuscated name "f") that BaseActivity
 * extends. It is a plain Activity; the platform theme supplies the action bar.
 */
package android.support.v7.a;

import android.app.Activity;

public class f extends Activity {
}
