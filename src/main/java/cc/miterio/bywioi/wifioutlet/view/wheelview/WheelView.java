/*
 * Custom Android view that draws a vertical wheel of adapter items around a centre row and changes
 * the current item as the user drags. Touch events build up a pixel offset; each whole item height
 * of drag moves currentItem through setCurrentItem, which notifies changed listeners, and on
 * release a remainder past half a row moves one more step before the offset resets. onDraw paints
 * the rows around currentItem shifted by that offset, plus the optional label beside the centre
 * value. Scroll listeners hear a start on touch-down and a finish on release or cancel.
 */
package cc.miterio.bywioi.wifioutlet.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，中间一行是当前项，后面可带单位（label）；可循环
 */
public class WheelView extends View {

	/** 非当前项的文字颜色 */
	public static int ITEMS_TEXT_COLOR = 0xFF000000;
	/** 当前项的文字颜色 */
	public static int VALUE_TEXT_COLOR = 0xF0000000;
	/** 文字大小（像素） */
	public int TEXT_SIZE = 24;
	/** 当前项的文字大小（像素），0 时与 TEXT_SIZE 相同 */
	public int SELECTED_TEXT_SIZE = 0;
	/** 每行在文字之外多出的高度（像素） */
	public int ADDITIONAL_ITEM_HEIGHT = 15;

	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic;
	private boolean isDrawable = true;
	private String label;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private float lastY;
	/**
	 * Pixel drag not yet turned into whole items, positive when dragged down; during a move its
	 * magnitude stays below one item height, and release resets it to 0.
	 */
	private float scrollOffset;
	/**
	 * Set on touch-down and cleared on up or cancel, so each drag gives one started and one
	 * finished callback.
	 */
	private boolean isScrolling;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps only when the new adapter is shorter than currentItem, and listeners are not told
		// of this change; an empty adapter leaves currentItem at 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Layout is requested because the measured height in onMeasure depends on visibleItems.
		requestLayout();
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** 是否画出中间一行的选中框 */
	public void setIsdrawlable(boolean isDrawable) {
		this.isDrawable = isDrawable;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Ignored while there is no adapter or it has no items.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo keeps negatives in range: with 10 items, -1 gives ((-1 % 10) + 10)
			// % 10 = 9 and 12 gives 2. A non-cyclic wheel drops out-of-range indexes instead of
			// clamping them.
			index = ((index % count) + count) % count;
		}
		// Listeners fire only on a real change, after currentItem is updated, receiving the old
		// and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	/**
	 * The larger text size sets the row so an enlarged centre row fits: sizes 24 and 0 with 15
	 * extra give 39 pixels.
	 */
	private int itemHeight() {
		return Math.max(TEXT_SIZE, SELECTED_TEXT_SIZE) + ADDITIONAL_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 39-pixel rows times 5 visible items give 195 plus padding; resolveSize then
		// honours any exact or at-most limit from the parent.
		int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		// 96 pixels at the default text size; the label width is not added.
		int width = (int) (TEXT_SIZE * 4f) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		// the numbers and their label are centred together, so that the label stays on the wheel
		paint.setTextSize(TEXT_SIZE * 0.6f);
		// With TEXT_SIZE 24, a label 30 px wide plus the 7.2 px gap gives 37.2, so centerX sits
		// 18.6 px left of the middle.
		float labelWidth = label == null ? 0 : paint.measureText(label) + TEXT_SIZE * 0.3f;
		float centerX = (getWidth() - labelWidth) / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		if (isDrawable) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
			canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		}
		int count = adapter.getItemsCount();
		// One row past half the visible count on each side, so rows shifted partly into view by
		// scrollOffset are drawn too: 5 visible items give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The centre row uses VALUE_TEXT_COLOR; other rows take the adapter's color, which
			// NumericWheelAdapter returns as ITEMS_TEXT_COLOR.
			paint.setColor(i == 0 ? VALUE_TEXT_COLOR : adapter.getColorValue());
			paint.setTextSize(i == 0 && SELECTED_TEXT_SIZE > 0 ? SELECTED_TEXT_SIZE : TEXT_SIZE);
			// Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
			// vertically on the row's middle.
			float y = centerY + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, centerX, y, paint);
		}
		if (label != null) {
			paint.setColor(VALUE_TEXT_COLOR);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(SELECTED_TEXT_SIZE > 0 ? SELECTED_TEXT_SIZE : TEXT_SIZE);
			// The label starts after the centre value's measured width at its own size, so it
			// follows the value instead of sitting in a fixed column.
			float textWidth = paint.measureText(adapter.getItem(currentItem) == null ? "" : adapter.getItem(currentItem));
			paint.setTextSize(TEXT_SIZE * 0.6f);
			canvas.drawText(label, centerX + textWidth / 2f + TEXT_SIZE * 0.3f, centerY - (paint.descent() + paint.ascent()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when empty, so views underneath do not receive them.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger movement adds up here; moving down raises the offset and, below, lowers
			// currentItem.
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// The cast truncates toward zero: 85 px over 39-px rows gives 2 steps, and -50 px
			// gives -1.
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				int target = currentItem - steps;
				if (!isCyclic) {
					// A non-cyclic wheel clamps here so a drag past an end still settles on the
					// first or last item; cyclic targets are wrapped by setCurrentItem.
					target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
				}
				setCurrentItem(target);
				// Only whole steps are removed, keeping the remainder: 85 - 2 * 39 = 7 px.
				scrollOffset -= steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A remainder past half a row snaps one more item: 25 px down with 39-px rows moves to
			// the previous index.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
			}
			// Resetting to 0 snaps the wheel straight back to row alignment, with no animation.
			scrollOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
