/*
 * Bare Activity subclass that declares no members of its own.
 */
package cc.miterio.bywl.owl.login.activity;

import android.app.Activity;

public class RetPwdActivity extends Activity {
}
