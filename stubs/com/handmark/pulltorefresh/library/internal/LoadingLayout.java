/*
 * Part of the pull-to-refresh stand-in: the strip shown above (or below) the content while it is
 * pulled, with a line telling whether letting go will refresh, and a spinner while refreshing.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private final ProgressBar progress;
	private final TextView label;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		addView(progress, new LayoutParams(size, size));
		label = new TextView(context);
		addView(label);
		reset();
	}

	/** Back to the look of a pull that has not gone far enough. */
	public void reset() {
		progress.setVisibility(View.GONE);
		// The label texts here are fixed English; the library takes them from string resources.
		label.setText("Pull to refresh");
	}

	public void setGone() {
		setVisibility(View.GONE);
	}

	public void releaseToRefresh() {
		progress.setVisibility(View.GONE);
		label.setText("Release to refresh");
	}

	public void refreshing() {
		progress.setVisibility(View.VISIBLE);
		label.setText("Refreshing...");
	}

	/** Shows the strip at the given height in pixels (0 hides it). */
	public void setHeight(int height) {
		LayoutParams params = (LayoutParams) getLayoutParams();
		params.height = height;
		setLayoutParams(params);
		setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}
}
