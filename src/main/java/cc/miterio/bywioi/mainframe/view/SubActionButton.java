package cc.miterio.bywioi.mainframe.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of a FloatingActionMenu: a frame holding the item's view, clicked as a whole.
 */
public class SubActionButton extends FrameLayout {

	public SubActionButton(Activity activity, FrameLayout.LayoutParams layoutParams, View contentView,
			OnClickListener clickListener) {
		super(activity);
		// FloatingActionMenu reads this width and height to centre the item on its arc point.
		setLayoutParams(layoutParams);
		if (contentView != null) {
			addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		setClickable(true);
		setOnClickListener(clickListener);
	}

	/**
	 * Builds items one after another; the content set last is the one the next build() takes.
	 */
	public static class Builder {
		private final Activity activity;
		private FrameLayout.LayoutParams layoutParams;
		private View contentView;
		private OnClickListener clickListener;

		public Builder(Activity activity) {
			this.activity = activity;
			layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		public Builder setLayoutParams(FrameLayout.LayoutParams params) {
			this.layoutParams = params;
			return this;
		}

		public Builder setContentView(View contentView, OnClickListener clickListener, FrameLayout.LayoutParams params) {
			this.contentView = contentView;
			this.clickListener = clickListener;
			// This replaces the params set before. Null leaves the item without params, and the
			// menu then places it as wrap-content.
			this.layoutParams = params;
			return this;
		}

		public SubActionButton build() {
			return new SubActionButton(activity, layoutParams, contentView, clickListener);
		}
	}
}
