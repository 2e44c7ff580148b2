/*
 * Shows one help page. The title resource id and the asset URL come from the starting intent; the
 * title goes into the header and the URL is loaded into a WebView. Back, from the header arrow or
 * the hardware key, finishes the activity, and AppManager tracks it from initView to onDestroy.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PhoneUtil;

public class HelpContentActivity extends BaseFragmentActivity {

	private ImageView back_iv;
	private WebView webView;
	private int title;
	private String url;
	private ViewGroup helpContentTitle;
	
	
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// initData must run before the views are filled, because it sets the title and url fields
		// they read.
		initData();
		 helpContentTitle = (ViewGroup) getView(R.id.helpContentTitle);
		 PhoneUtil.setLinearLayoutTitleHeight(this, helpContentTitle, 99, -1);
		TextView title_tv = (TextView) getView(R.id.title_content);
		title_tv.setText(title);
		webView = (WebView) getView(R.id.webview_lifefunction);
		webView.loadUrl(url);
		back_iv = (ImageView) getView(R.id.title_back);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_more).setVisibility(View.GONE);
	}
	
	private void initData(){
		Intent intent = getIntent();
		// Without a "title" extra the header falls back to the generic help string.
		title = intent.getIntExtra("title", R.string.help);
		url = intent.getStringExtra("url");
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// finish() only requests closing; the key event is still passed on to the base handler.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.help_content;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
