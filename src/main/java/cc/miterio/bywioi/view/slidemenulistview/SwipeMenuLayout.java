package cc.miterio.bywioi.view.slidemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row: its content over its swipe menu, which lies at the right and shows as the content
 * slides left.
 */
public class SwipeMenuLayout extends FrameLayout {

	private final View contentView;
	private final SwipeMenuView menuView;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		// The menu is added first and the content after it. The content is drawn on top and hides
		// the menu until it slides.
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// A fixed positive height asked for by the content is kept. Any other height, or no layout
		// params at all, becomes wrap_content.
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getContentView() {
		return contentView;
	}

	public SwipeMenuView getMenuView() {
		return menuView;
	}

	public boolean isOpen() {
		// Any offset counts as open, so a row caught mid-slide or mid-animation is open.
		return contentView.getTranslationX() != 0;
	}

	/** Slides the content by dx pixels from closed (negative to the left), within the menu's width. */
	void slideTo(float dx) {
		// With a 300px menu, a dx of -450 gives -300 and a dx of 40 gives 0.
		contentView.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, dx)));
	}

	public void smoothOpenMenu() {
		contentView.animate().translationX(-menuView.getWidth()).setDuration(200).start();
	}

	public void smoothCloseMenu() {
		contentView.animate().translationX(0).setDuration(200).start();
	}

	/** Ends a slide: open when past half the menu, else closed. */
	void settle() {
		// With a 300px menu, the row opens only when the content has slid more than 150px.
		if (-contentView.getTranslationX() > menuView.getWidth() / 2f) {
			smoothOpenMenu();
		} else {
			smoothCloseMenu();
		}
	}
}
