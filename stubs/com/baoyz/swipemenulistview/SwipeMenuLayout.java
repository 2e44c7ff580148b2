/*
 * Part of the swipe list stand-in: one row, the adapter's view with the menu buttons laid out to
 * its right, out of sight until the row is scrolled left by the list.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

	interface OnItemClick {
		void onItemClick(SwipeMenuLayout row, int index);
	}

	private View content;
	private final LinearLayout menuView;
	private final SwipeMenu menu;
	private int menuWidth;
	int position;

	SwipeMenuLayout(Context context, View content, SwipeMenu menu, final OnItemClick onItemClick) {
		super(context);
		this.menu = menu;
		setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(context);
			button.setScaleType(ImageView.ScaleType.CENTER);
			if (item.getBackground() != null) {
				button.setBackground(item.getBackground());
			}
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick.onItemClick(SwipeMenuLayout.this, index);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(),
					LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			menuView.addView(button, params);
			menuWidth += item.getWidth();
		}
		setContent(content);
		addView(menuView);
	}

	View getContent() {
		return content;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	void setContent(View newContent) {
		if (newContent == content) {
			return;
		}
		if (content != null) {
			removeView(content);
		}
		content = newContent;
		addView(content, 0);
	}

	int getMenuWidth() {
		return menuWidth;
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	/** Shows the menu by offset pixels (0: closed, menu width: fully open). */
	void setOffset(int offset) {
		scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = content.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		content.layout(0, 0, width, content.getMeasuredHeight());
		menuView.layout(width, 0, width + menuWidth, content.getMeasuredHeight());
	}
}
