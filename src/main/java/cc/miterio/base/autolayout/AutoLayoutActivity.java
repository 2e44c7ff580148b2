package cc.miterio.base.autolayout;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the camera screens: a FragmentActivity (support fragments) whose layouts are used as
 * written.
 */
public class AutoLayoutActivity extends FragmentActivity {
}
