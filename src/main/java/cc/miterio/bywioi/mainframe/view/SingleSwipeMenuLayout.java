/*
 * Stacks a menu under a content view and slides the content left with translationX to uncover the
 * menu. onInterceptTouchEvent claims a mostly horizontal drag from the children, and onTouchEvent
 * then follows the finger and, on release, snaps fully open or closed. Both handlers share the
 * touch start and the swiping flag, which startTouch resets on each ACTION_DOWN.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One row standing on its own (not in a list) that slides left under a finger to show its menu
 * (for example a delete button) lying behind it at the right; a slide right closes it.
 */
public class SingleSwipeMenuLayout extends FrameLayout {

	private final View contentView;
	private final View menuView;
	private float downX, downY;
	private float startTranslation;
	private boolean swiping;

	public SingleSwipeMenuLayout(Context context, View contentView, View menuView) {
		super(context);
		this.contentView = contentView;
		this.menuView = menuView;
		// Added first, so the content view added after it draws over it.
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getContentView() {
		return contentView;
	}

	private boolean isOpen() {
		return contentView.getTranslationX() != 0;
	}

	private void openMenu() {
		contentView.setTranslationX(-menuView.getWidth());
	}

	private void closeMenu() {
		contentView.setTranslationX(0);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		startTranslation = contentView.getTranslationX();
		swiping = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// Claims the drag only past 20 px sideways and at more than twice the vertical
				// travel, so vertical scrolls still reach the parent.
				if (Math.abs(dx) > 20 && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
					swiping = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				super.onTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (!swiping && Math.abs(dx) > 20) {
					swiping = true;
				}
				if (swiping) {
					// Clamped to the range from minus the menu width to 0: with a 200 px menu and
					// a start of 0, dx -150 gives -150, dx -300 stops at -200 and dx +50 stays at
					// 0.
					contentView.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, startTranslation + dx)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// Snaps by the halfway mark: with a 200 px menu, a release at -120 opens it
					// and a release at -80 closes it.
					if (-contentView.getTranslationX() > menuView.getWidth() / 2f) {
						openMenu();
					} else {
						closeMenu();
					}
					return true;
				}
				// A tap with no swipe on an open row closes the menu instead of reaching the
				// content.
				if (isOpen() && ev.getAction() == MotionEvent.ACTION_UP) {
					closeMenu();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
