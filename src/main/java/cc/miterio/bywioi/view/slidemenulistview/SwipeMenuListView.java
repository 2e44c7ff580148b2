/*
 * A list whose rows slide left to show a menu of buttons. setAdapter wraps the given adapter in
 * MenuAdapter, which puts each row's view into a SwipeMenuLayout together with a SwipeMenuView
 * built from the SwipeMenuCreator. On each finger down, startTouch records the start point, closes
 * any other open row, and picks the row under the finger as mTouchView. Once a move turns out to
 * be horizontal, onInterceptTouchEvent takes the gesture from the row's children, and onTouchEvent
 * slides mTouchView with the finger and settles it open or closed when the finger lifts. A tap on
 * a menu button reports the row and the button, then closes the row.
 */
package cc.miterio.bywioi.view.slidemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide left under a finger to show buttons (made by the SwipeMenuCreator)
 * behind them; a touch on a button tells the OnMenuItemClickListener the row and the button.
 * One row is open at a time: mTouchView is the row last touched.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/** The row last touched. */
	public SwipeMenuLayout mTouchView;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Set from pointToPosition on each down; it is INVALID_POSITION when the finger lands on no
	 * row, and is passed to the swipe listener as it is.
	 */
	private int touchPosition = INVALID_POSITION;
	private boolean swiping;
	/** Whether the row touched was open when the finger came down. */
	private boolean openAtDown;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row goes through MenuAdapter; a null adapter is passed on unwrapped so the list
		// can be cleared.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down is recorded here because a row's child may consume it, and the list's own
			// onTouchEvent would then never see it.
			startTouch(ev);
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			// Returning true takes the rest of the gesture from the row's children, so the
			// following moves reach onTouchEvent below.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (swiping || isHorizontalSwipe(ev)) {
				if (!swiping) {
					swiping = true;
					if (onSwipeListener != null) {
						onSwipeListener.onSwipeStart(touchPosition);
					}
				}
				if (mTouchView != null) {
					// The offset counts from where the row was at the down: with a menu 200 px
					// wide that was open, a finger moved 50 px right gives -150, so the row starts
					// to close; a closed row moved 80 px left gives -80. slideTo keeps the result
					// between -200 and 0.
					mTouchView.slideTo(ev.getX() - downX + (openAtDown ? -mTouchView.getMenuView().getWidth() : 0));
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a swipe the lift goes to ListView, so an ordinary tap still becomes a row
			// click.
			if (swiping) {
				swiping = false;
				if (mTouchView != null) {
					mTouchView.settle();
				}
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(touchPosition);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		// pointToPosition gives INVALID_POSITION when no row is under the finger; the child index
		// is then out of range, getChildAt returns null, and touched stays null, as it does for a
		// header or any row that is not a SwipeMenuLayout.
		int position = pointToPosition((int) downX, (int) downY);
		View row = getChildAt(position - getFirstVisiblePosition());
		SwipeMenuLayout touched = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
		// Only one row stays open: touching a different row closes the one that was open.
		if (mTouchView != null && mTouchView != touched && mTouchView.isOpen()) {
			mTouchView.smoothCloseMenu();
		}
		touchPosition = position;
		// When no menu row was hit, mTouchView keeps the row touched before, and openAtDown is
		// then read from that row.
		if (touched != null) {
			mTouchView = touched;
		}
		openAtDown = mTouchView != null && mTouchView.isOpen();
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// A swipe needs a menu creator, a sideways move beyond the touch slop, and more than twice
		// the vertical move: with a slop of 16, dx 30 and dy 10 is a swipe, while dx 30 and dy 20
		// is not, because 30 is less than 40.
		return menuCreator != null && dx > touchSlop && dx > 2 * dy;
	}

	/** Wraps each row of the given adapter in a SwipeMenuLayout with its menu. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The wrapped adapter gets back its own recycled view, not the wrapper, so its reuse
			// of row views keeps working.
			View content = adapter.getView(position,
					convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).getContentView() : null,
					parent);
			// Without a creator rows are returned unwrapped, and no menu can be shown.
			if (menuCreator == null) {
				return content;
			}
			// If the adapter reused the content already inside the recycled row, that row is kept:
			// it is given its new position and moved back to closed, so a reused row never shows
			// up open.
			if (convertView instanceof SwipeMenuLayout
					&& ((SwipeMenuLayout) convertView).getContentView() == content) {
				SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
				layout.getMenuView().setPosition(position);
				layout.getContentView().setTranslationX(0);
				return layout;
			}
			// Otherwise a new menu is built from the creator for this row.
			SwipeMenu menu = new SwipeMenu(getContext());
			menuCreator.create(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
			menuView.setPosition(position);
			menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
				@Override
				public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
					if (onMenuItemClickListener != null) {
						// view.getPosition() is read at click time; it is updated whenever the row
						// is reused, so it names the row the button is on now.
						onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
					}
					if (mTouchView != null) {
						mTouchView.smoothCloseMenu();
					}
				}
			});
			// A view that still has a parent cannot be added to another one, so the content is
			// taken out of its old parent first.
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			return new SwipeMenuLayout(content, menuView);
		}

		/**
		 * Apart from getView, every call goes straight to the wrapped adapter, so counts, ids,
		 * enabled rows and view types stay exactly as it defines them.
		 */
		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
