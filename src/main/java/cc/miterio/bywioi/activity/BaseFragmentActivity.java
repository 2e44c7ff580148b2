package cc.miterio.bywioi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.miterio.bywioi.R;

/**
 * Base of the screens that give their layout by getContentViewID() and set up their views in
 * initView(Bundle), then their listeners in setListener(); the title bar's back button (title_back) closes the screen.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewID());
		initView(savedInstanceState);
		setListener();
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
		return (T) findViewById(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
