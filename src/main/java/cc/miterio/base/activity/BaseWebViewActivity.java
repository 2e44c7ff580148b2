/*
 * Shows a web page in a LoadingWebView, using the URL and title passed as intent extras under
 * WEB_URL and WEB_TITLE. Back and close icons are created in code and added to the header's left
 * layout. Back steps through the page history before leaving the activity, while close finishes it
 * at once.
 */
package cc.miterio.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.widget.LoadingWebView;

import cn.ioby.base.R;

public class BaseWebViewActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Intent extra keys that callers must use when starting this activity.
     */
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";

    private LoadingWebView webView;
    private ImageView goback;
    private ImageView close;
    private TextView titleTv;
    private LinearLayout leftLayout;
    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        initData();
    }

    private void initView() {
        headView = findViewById(R.id.view_head);
        leftLayout = (LinearLayout) headView
                .findViewById(R.id.head_left_layout);
        // The icons are built in code rather than in the layout. They are added to
        // head_left_layout in order, back then close, and both use this activity as their click
        // listener.
        goback = new ImageView(this);
        goback.setImageResource(R.mipmap.icon_back_normal);
        goback.setOnClickListener(this);
        close = new ImageView(this);
        close.setImageResource(R.mipmap.ic_webview_close);
        close.setOnClickListener(this);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftLayout.addView(goback, layoutParams);
        leftLayout.addView(close, layoutParams);
        leftLayout.setVisibility(View.VISIBLE);
        titleTv = (TextView) headView.findViewById(R.id.head_center_text);
        webView = (LoadingWebView) findViewById(R.id.webview);
        // Adds the page-loading progress bar before any URL is loaded in initData.
        webView.addProgressBar();
    }

    private void initData() {
        String url = getIntent().getStringExtra(WEB_URL);
        webView.loadMessageUrl(url);
        String title = getIntent().getStringExtra(WEB_TITLE);
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy.
        webView.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Routing the back icon through onBackPressed means it also walks the page history, while
        // close skips it.
        if (view == goback) {
            onBackPressed();
        } else if (view == close) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
