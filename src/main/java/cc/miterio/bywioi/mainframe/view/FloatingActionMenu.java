package cc.miterio.bywioi.mainframe.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that opens its items on an arc around a main view when the main view is clicked, and
 * closes them on the next click. The items are laid over the activity's content view.
 */
public class FloatingActionMenu {

	/** Told when the menu opens or closes. */
	public interface MenuStateChangeListener {
		void onMenuOpened(FloatingActionMenu menu);

		void onMenuClosed(FloatingActionMenu menu);
	}

	private final Activity activity;
	private final View mainActionView;
	private final List<View> subActionViews;
	private final int radius, startAngle, endAngle;
	private boolean open;
	private boolean ischeck;
	private MenuStateChangeListener stateChangeListener;

	private FloatingActionMenu(Activity activity, View mainActionView, List<View> subActionViews, int radius,
			int startAngle, int endAngle) {
		this.activity = activity;
		this.mainActionView = mainActionView;
		this.subActionViews = subActionViews;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		// With a null main view no click listener is set, so nothing in this class ever opens the
		// menu.
		if (mainActionView != null) {
			mainActionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
		}
	}

	/** Whether a click on the main view may open the menu. */
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public void setStateChangeListener(MenuStateChangeListener listener) {
		this.stateChangeListener = listener;
	}

	/**
	 * An open menu always closes on a click, but a closed one opens only after setIscheck(true).
	 */
	private void toggle() {
		if (open) {
			close(true);
		} else if (ischeck) {
			open();
		}
	}

	private void open() {
		// Items are laid over the activity's content frame. Each item's layout params must be
		// FrameLayout.LayoutParams or null, because of the cast below.
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (root == null || mainActionView == null) {
			return;
		}
		int[] main = new int[2];
		int[] base = new int[2];
		mainActionView.getLocationOnScreen(main);
		root.getLocationOnScreen(base);
		// This is the main view's centre in the content frame's coordinates. Subtracting the
		// frame's own screen position keeps anything above the frame, such as the status bar, from
		// shifting the arc.
		int cx = main[0] - base[0] + mainActionView.getWidth() / 2;
		int cy = main[1] - base[1] + mainActionView.getHeight() / 2;
		// from the start angle to the end angle, turning the way their difference says (270 to 90
		// goes round through 180, on the left of a menu at the screen's right edge)
		int sweep = endAngle - startAngle;
		int n = subActionViews.size();
		for (int i = 0; i < n; i++) {
			View v = subActionViews.get(i);
			// Items are spread evenly with both ends included: 3 items from 180 to 270 sit at 180,
			// 225 and 270. A single item sits at the start angle. Screen y grows downward, so 90
			// is straight down and 270 straight up.
			double angle = Math.toRadians(startAngle + (n > 1 ? sweep * i / (double) (n - 1) : 0));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
			// A wrap-content item counts as size 0, so its top-left corner, not its centre, lands
			// on the arc point.
			int w = lp != null && lp.width > 0 ? lp.width : 0;
			int h = lp != null && lp.height > 0 ? lp.height : 0;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.WRAP_CONTENT,
					h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = cx + (int) (radius * Math.cos(angle)) - w / 2;
			params.topMargin = cy + (int) (radius * Math.sin(angle)) - h / 2;
			// A view can have only one parent, so it is detached first; this lets the same items
			// be added again on every open.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			root.addView(v, params);
		}
		open = true;
		if (stateChangeListener != null) {
			stateChangeListener.onMenuOpened(this);
		}
	}

	/**
	 * Does nothing when already closed. Items are removed from whatever parent holds them.
	 */
	public void close(boolean animated) {
		if (!open) {
			return;
		}
		for (View v : subActionViews) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
		open = false;
		if (stateChangeListener != null) {
			stateChangeListener.onMenuClosed(this);
		}
	}

	/** Collects the items, the arc and the main view of a menu. */
	public static class Builder {
		private final Activity activity;
		private final List<View> subActionViews = new ArrayList<View>();
		/**
		 * The defaults are a radius of 100 px and an arc from 180 to 270, running from the left to
		 * straight up.
		 */
		private int radius = 100, startAngle = 180, endAngle = 270;
		private View actionView;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder addSubActionView(View subActionView) {
			subActionViews.add(subActionView);
			return this;
		}

		public Builder setRadius(int radius) {
			this.radius = radius;
			return this;
		}

		public Builder setStartAngle(int startAngle) {
			this.startAngle = startAngle;
			return this;
		}

		public Builder setEndAngle(int endAngle) {
			this.endAngle = endAngle;
			return this;
		}

		public Builder attachTo(View actionView) {
			this.actionView = actionView;
			return this;
		}

		public FloatingActionMenu build() {
			// The menu keeps this builder's own list, so items added to the builder after build()
			// also take part.
			return new FloatingActionMenu(activity, actionView, subActionViews, radius, startAngle, endAngle);
		}
	}
}
