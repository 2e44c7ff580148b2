/*
 * Adds a default right-hand drawable when the layout sets none. A touch released over that
 * drawable calls the registered listener instead of going through normal text-field handling.
 */
package cc.miterio.bywioi.sortlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cc.miterio.bywioi.R;

/**
 * A text field with a picture at its right end that does something of its own when touched
 * (picking a contact, for instance).
 */
public class CustomEditText extends EditText {

	public interface RightPicOnclickListener {
		void rightPicClick();
	}

	private RightPicOnclickListener rightPicOnclickListener;

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getCompoundDrawables()[2] == null) {
			Drawable pic = getResources().getDrawable(R.drawable.edit_right_pic);
			// 24 dp converted to pixels, so the icon keeps the same physical size at any screen
			// density.
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			pic.setBounds(0, 0, size, size);
			Drawable[] d = getCompoundDrawables();
			setCompoundDrawables(d[0], d[1], pic, d[3]);
		}
	}

	public void setRightPicOnclickListener(RightPicOnclickListener listener) {
		rightPicOnclickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && rightPicOnclickListener != null
				&& getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			rightPicOnclickListener.rightPicClick();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
