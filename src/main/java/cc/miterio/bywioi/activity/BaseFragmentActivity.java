package cc.miterio.bywioi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;

/**
 * Base of the screens that give their layout by getContentViewID() and set up their views in
 * initView(Bundle), then their listeners in setListener(); the title bar's back button (title_back) closes the screen.
 * Like BaseActivity's screens, coming back from the background restarts the device library and
 * sync and asks for the gesture password when one is set (GesturePasswordUtils).
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	private GesturePasswordUtils gesturePasswordUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gesturePasswordUtils = new GesturePasswordUtils(this);
		// The order matters: the layout is set first so getView finds the views in initView, and
		// setListener runs only once those views exist.
		setContentView(getContentViewID());
		initView(savedInstanceState);
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		gesturePasswordUtils.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gesturePasswordUtils.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		gesturePasswordUtils.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gesturePasswordUtils.onDestroy();
	}

	/** The screen's layout. */
	protected abstract int getContentViewID();

	/** Sets up the views, after the layout is set. */
	protected void initView(Bundle savedInstanceState) {
	}

	/** Sets the views' listeners, after initView. */
	protected void setListener() {
	}

	/** The view with this id in the layout, as the type it is assigned to. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Returns null when the id is not in the layout. A wrong target type throws
		// ClassCastException at the assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onClick(View v) {
		// Any other id is ignored here; subclasses pass ids they do not handle on to this method.
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
