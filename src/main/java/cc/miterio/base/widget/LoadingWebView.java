/*
 * Web view with JavaScript and DOM storage turned on that keeps every followed link inside itself,
 * and that can carry a thin progress bar which the chrome client fills as a page loads and hides
 * once loading reaches 100.
 */
package cc.miterio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Web view that opens links inside itself and can show a thin bar with the page's load progress.
 */
public class LoadingWebView extends WebView {

	private ProgressBar progressBar;

	public LoadingWebView(Context context) {
		this(context, null);
	}

	public LoadingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the address here keeps navigation in this view
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is optional: until addProgressBar runs, progress events only reach the
				// base class.
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** A progress bar along the top edge. */
	public void addProgressBar() {
		// A second call adds nothing.
		if (progressBar != null) {
			return;
		}
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// WebView's own layout params take width, height, x and y, so the bar is pinned at the top
		// left edge and spans the width.
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
	}

	/** Opens the address; nothing for an empty one. */
	public void loadMessageUrl(String url) {
		if (url != null && url.length() > 0) {
			loadUrl(url);
		}
	}

	public void destroyWebView() {
		stopLoading();
		// Detached from its parent before destroy; removeAllViews also drops the progress bar.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		removeAllViews();
		destroy();
	}
}
