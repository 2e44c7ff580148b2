package cc.miterio.bywioi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.view.X5WebView;

/**
 * A page of the welfare shop (love coins, orders, goods): shows the "url" extra in a web view;
 * back steps back through the pages, then closes the screen.
 */
public class EnjoyboonActivity extends BaseFragmentActivity {

	private X5WebView webView;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_enjoyboon;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		TextView title = getView(R.id.title_content);
		title.setText(titleId());
		getView(R.id.title_back).setOnClickListener(this);
		webView = getView(R.id.webview);
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the web view stays empty.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/** The title of the screen. */
	protected int titleId() {
		return R.string.enjoy_boon;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the web history first. Only when there is none does it close the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		// The web view is released when the screen is destroyed.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
