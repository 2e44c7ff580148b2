package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows slide left under a finger to show a right pane (for example a delete button)
 * of getRightViewWidth() pixels; a slide right, or a tap elsewhere, hides it again. Only one row
 * shows its pane at a time.
 */
public class SwipeListView extends ListView {

	/** Whether a row currently shows its right pane. */
	public boolean mIsShown;
	/** The row that showed its right pane last. */
	public View mPreItemView;

	private final int mRightViewWidth;
	private float downX, downY;
	private View mCurrentItemView;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp in pixels.
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	private void showRight(View view) {
		if (view == null) {
			return;
		}
		// Only one row shows its pane: the previous row is closed first.
		if (mPreItemView != null && mPreItemView != view) {
			hiddenRight(mPreItemView);
		}
		// Scrolls the row's content left by the pane width, bringing its right part into view.
		view.scrollTo(mRightViewWidth, 0);
		mPreItemView = view;
		mIsShown = true;
	}

	public void hiddenRight(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
		mIsShown = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// Converts the adapter position to a child index, since only visible rows are
			// children.
			mCurrentItemView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// A down on any other row while a pane is shown hides the pane and takes the whole
			// gesture, so that tap does nothing else.
			if (mIsShown && mPreItemView != mCurrentItemView) {
				hiddenRight(mPreItemView);
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - downX, dy = ev.getY() - downY;
				if (!swiping && Math.abs(dx) > 20 && Math.abs(dx) > 2 * Math.abs(dy)) {
					swiping = true;
				}
				if (swiping && mCurrentItemView != null) {
					// Dragging the row that is already open starts from the open offset. Leftward
					// dx is negative, so base 0 and dx -50 gives x = 50.
					int base = mIsShown && mPreItemView == mCurrentItemView ? mRightViewWidth : 0;
					int x = Math.max(0, Math.min(mRightViewWidth, base - (int) dx));
					mCurrentItemView.scrollTo(x, 0);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping && mCurrentItemView != null) {
					// The row snaps open once more than half the pane is showing.
					if (mCurrentItemView.getScrollX() > mRightViewWidth / 2) {
						showRight(mCurrentItemView);
					} else {
						hiddenRight(mCurrentItemView);
					}
					swiping = false;
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
