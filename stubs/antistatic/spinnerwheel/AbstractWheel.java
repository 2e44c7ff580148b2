/*
 * Stand-in for the spinner-wheel widget's base: a view holding the items of a WheelViewAdapter and
 * a current item. Dragging it up or down moves the current item one row per row height (wrapping
 * round when cyclic) and tells every changing listener; setCurrentItem does the same from code.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {

	protected WheelViewAdapter viewAdapter;
	protected int currentItem;
	protected int visibleItems = 5;
	protected boolean cyclic;
	/** Pixels the rows are dragged off their resting place, less than one row either way. */
	protected float scrollOffset;
	protected boolean dragging;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Row height: the view's height shared among the visible rows, or twice the text size. */
	protected int getItemHeight() {
		int rows = Math.max(1, visibleItems);
		if (getHeight() > 0) {
			return Math.max(1, getHeight() / rows);
		}
		return (int) (2 * getTextSize());
	}

	protected float getTextSize() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragging = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// Dragging down brings the rows above into the middle, so the item index goes down.
			while (scrollOffset > itemHeight / 2f) {
				if (!cyclic && currentItem == 0) {
					scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
					break;
				}
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f) {
				if (!cyclic && currentItem == itemsCount() - 1) {
					scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
					break;
				}
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			scrollOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
