package cc.miterio.bywioi.activity;

import android.content.Intent;

import cc.miterio.bywioi.R;

/**
 * The page of an advertisement (the "url" extra). Opened from the start screen ("Type" =
 * "LoadActivity"), which has closed itself, it goes on to the main screen when left.
 */
public class AdInfoActivity extends EnjoyboonActivity {

	@Override
	protected int titleId() {
		return R.string.ad_info;
	}

	@Override
	public void finish() {
		// Only the start screen closes itself before opening this page. Any other caller is still
		// underneath.
		if ("LoadActivity".equals(getIntent().getStringExtra("Type"))) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}
}
