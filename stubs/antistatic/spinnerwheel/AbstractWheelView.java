/*
 * Stand-in for the spinner-wheel widget's drawn wheel: draws the visible rows of the adapter's
 * text with the current item in the middle between two selection dividers. Rows off the middle
 * are drawn at the active opacity while the wheel is dragged and at the passive opacity at rest.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public abstract class AbstractWheelView extends AbstractWheel {

	private float activeCoeff = 1f;
	private float passiveCoeff = 1f;
	private Drawable selectionDivider;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AbstractWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(getTextSize());
	}

	public void setActiveCoeff(float coeff) {
		activeCoeff = coeff;
		invalidate();
	}

	public void setPassiveCoeff(float coeff) {
		passiveCoeff = coeff;
		invalidate();
	}

	public void setSelectionDivider(Drawable selectionDivider) {
		this.selectionDivider = selectionDivider;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (2 * getTextSize()) * Math.max(1, visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float coeff = i == 0 ? 1f : (dragging ? activeCoeff : passiveCoeff);
			textPaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, coeff))));
			float y = centerY + i * itemHeight + scrollOffset;
			canvas.drawText(text.toString(), centerX, y + textOffset, textPaint);
		}
		if (selectionDivider != null) {
			int dividerHeight = Math.max(1, (int) getResources().getDisplayMetrics().density);
			int top = (int) (centerY - itemHeight / 2f);
			int bottom = (int) (centerY + itemHeight / 2f);
			selectionDivider.setBounds(0, top - dividerHeight, getWidth(), top);
			selectionDivider.draw(canvas);
			selectionDivider.setBounds(0, bottom, getWidth(), bottom + dividerHeight);
			selectionDivider.draw(canvas);
		}
	}
}
