package cc.miterio.bywioi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: scripts and storage on, links open in the view itself.
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
		init();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient makes followed links load in this view, instead of being handed to
		// another app.
		setWebViewClient(new WebViewClient());
	}
}
