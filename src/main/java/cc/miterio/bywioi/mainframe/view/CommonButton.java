package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's plain action button (save, confirm, next); it looks and acts as a Button.
 */
public class CommonButton extends Button {

	/**
	 * No behaviour of its own. All three constructors pass through so it can be inflated from XML
	 * with or without a style.
	 */
	public CommonButton(Context context) {
		super(context);
	}

	public CommonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
