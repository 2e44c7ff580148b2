/*
 * A text field that shows a clear button at its right end while it has focus and holds text; a tap
 * on that button empties the field. Focus changes and text changes both decide whether the button
 * shows, and hasFocus carries the focus state over to the text callback. The button is the right
 * compound drawable, put in place or taken out by setClearIconVisible.
 */
package cc.miterio.bywioi.view.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cc.miterio.bywioi.R;

/**
 * A text field with a clear button at its right end, shown while it has focus and text.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable clearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Compound drawables come in the order left, top, right, bottom, so index 2 is a right
		// drawable set in the layout; the resource is used only when there is none.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		}
		// 20dp high, as wide as the picture's shape (its word) needs
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		// The height is 20 dp and the width follows the drawable's own aspect ratio: at density 2
		// the height is 40 px, so a 48 by 24 picture becomes 80 px wide, while a drawable with no
		// intrinsic height becomes a 40 px square.
		int width = clearDrawable.getIntrinsicHeight() > 0
				? size * clearDrawable.getIntrinsicWidth() / clearDrawable.getIntrinsicHeight() : size;
		// setCompoundDrawables draws a drawable within its own bounds, so the bounds must be set
		// before the button is first shown.
		clearDrawable.setBounds(0, 0, width, size);
		setClearIconVisible(false);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift while the button is shown counts. Its area runs from the width less the
		// total right padding, which includes the drawable, to the width less the plain padding:
		// with width 300, padding 10 and total padding 60 that is x from 240 to 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				// Emptying the text calls onTextChanged, which hides the button when the field has
				// focus.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		// A field that gains focus while empty keeps the button hidden until text is typed.
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	/** Shows or hides the clear button. */
	public void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// While the field has no focus, text changes leave the button as it is, so text set from
		// code on an unfocused field shows no button.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
