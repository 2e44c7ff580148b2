/*
 * Tab row for a ViewPager. notifyDataSetChanged builds one TextView per adapter page; setViewPager
 * installs a pager listener that keeps the scroll position and offset for the indicator drawn in
 * onDraw, keeps the selected page for text styles, and passes every event on to the listener set
 * here. setViewPager replaces any listener set on the pager itself, so callers must register
 * theirs through this class. The adapter must be on the pager before setViewPager, or no tabs are
 * built until notifyDataSetChanged runs again.
 */
package cc.miterio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page title, with a line under the selected tab that
 * follows the paging. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Gets every page event after this strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * currentPosition and currentOffset follow the swipe, fraction by fraction; selectedPosition
	 * changes only when a page is chosen.
	 */
	private int currentPosition;
	private float currentOffset;
	private int selectedPosition;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int textSize = 12;
	private int selectedTabTextSize = 12;
	private int tabPadding;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private final int indicatorHeight;
	private final int underlineHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width when the tabs are narrower than it.
		setFillViewport(true);
		// Without this the view group skips onDraw and no indicator or lines are drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(12);
	}

	private int dp(int value) {
		// Converts dp to pixels with the screen density, truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Position is the page at the left and positionOffset the fraction toward the next
				// one, both of which onDraw uses.
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
				if (delegateListener != null) {
					delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				selectedPosition = position;
				updateTabStyles();
				if (delegateListener != null) {
					delegateListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegateListener != null) {
					delegateListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void notifyDataSetChanged() {
		// Rebuilds all tabs from scratch each time, dropping the old views and their listeners.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A missing title falls back to the page number counted from 1, e.g. "3" for index 2.
			tab.setText(title != null ? title : String.valueOf(i + 1));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// When expanding, each tab has width 0 and weight 1, so all share the width equally;
			// otherwise each is as wide as its text.
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, params);
		}
		// Selection and indicator are reset to the pager's current page; the offset keeps its last
		// value.
		selectedPosition = currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View child = tabsContainer.getChildAt(i);
			child.setPadding(tabPadding, 0, tabPadding, 0);
			// Resource 0 leaves each tab's background as it is, so it can't clear one set before.
			if (tabBackgroundResId != 0) {
				child.setBackgroundResource(tabBackgroundResId);
			}
			if (child instanceof TextView) {
				TextView tab = (TextView) child;
				boolean selected = i == selectedPosition;
				// Sizes are in sp; the selected tab uses its own size and colour.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTabTextSize : textSize);
				tab.setTextColor(selected ? selectedTextColor : textColor);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// Math.min keeps the index in range if the position outran the tab count, e.g. after the
		// tabs were rebuilt with fewer pages.
		View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Slides both edges toward the next tab; e.g. offset 0.25 with tab edges 100 to 200
			// and next tab 200 to 350 gives left 125, right 237.5.
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// The underline spans the whole tab row, under the indicator.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			// One-pixel dividers at each tab's right edge except the last, inset 12 dp from top
			// and bottom.
			canvas.drawRect(tab.getRight(), dp(12), tab.getRight() + 1, height - dp(12), paint);
		}
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	/** Padding on both sides of each tab, in pixels. */
	public void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	/** In sp. */
	public void setTextSize(int sizeSp) {
		textSize = sizeSp;
		updateTabStyles();
	}

	/** In sp. */
	public void setSelectedTabTextSize(int sizeSp) {
		selectedTabTextSize = sizeSp;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackgroundResId = resId;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// The layout params of each tab are set when tabs are built, so they must be rebuilt.
		notifyDataSetChanged();
	}
}
