/*
 * Horizontal footer row built in code from a spinner and a hint text, whose content setState
 * switches among the states. The spinner shows only while loading, and each state picks its hint
 * string resource. Any unknown value falls back to the normal hint while still being stored and
 * returned by getState.
 */
package cc.miterio.bywioi.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;

/**
 * 列表底部的“加载更多”：0 普通（点击或上拉加载更多），1 松开加载，2 加载中，4 没有更多数据
 */
public class ZListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NOMORE = 4;

	private final ProgressBar progressBar;
	private final TextView hintView;
	/**
	 * -1 only until the constructor's setState(STATE_NORMAL) runs.
	 */
	private int state = -1;

	public ZListViewFooter(Context context) {
		this(context, null);
	}

	public ZListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 10 dp in pixels: at density 2 this is 20, so the spinner is 40 by 40 and the text sits
		// 20 px to its right.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(padding * 2, padding * 2));
		hintView = new TextView(context);
		hintView.setPadding(padding, 0, 0, 0);
		addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			hintView.setText(R.string.zlistview_footer_ready);
			break;
		case STATE_LOADING:
			hintView.setText(R.string.zlistview_footer_loading);
			break;
		case STATE_NOMORE:
			hintView.setText(R.string.zlistview_footer_nomore);
			break;
		default:
			hintView.setText(R.string.zlistview_footer_normal);
			break;
		}
	}

	public int getState() {
		return state;
	}
}
