package cc.miterio.bywioi.view.slidemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, colours, size and width.
 */
public class SwipeMenuItem {

	private final Context context;
	private String title;
	private int titleColor;
	/**
	 * The default size, in sp, the same unit setTitleSize takes.
	 */
	private int titleSize = 16;
	private Drawable background;
	/**
	 * A width of 0 (the default) or less makes the button wrap its title; see
	 * SwipeMenuView.addItem.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** A string resource. */
	public void setTitle(int resId) {
		// The title is resolved once, here, so a later change of configuration does not change it.
		this.title = context.getString(resId);
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** Size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}
}
