package cc.miterio.bywioi.sortlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text field with a clear button, as cc.miterio.bywioi.view.sortlistview.ClearEditText.
 */
public class ClearEditText extends cc.miterio.bywioi.view.sortlistview.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
