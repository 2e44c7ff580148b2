/*
 * Draws 26 index labels stacked evenly down the view and maps touch heights to label positions. A
 * press or slide reports an in-range position to the listener only when it differs from the last
 * one, and highlights it. Lifting or cancelling the touch clears the highlight.
 */
package cc.miterio.bywioi.invite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：A-Z 与 #（不含 O），按下或滑到某个字母时回调它的序号
 */
public class ProgressView extends View {

	public interface OnProgressClickListener {
		void onPorgressClick(int index, View v);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnProgressClickListener listener;
	private int chosen = -1;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnProgressClickListener(OnProgressClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a 520-pixel height each label gets 20 pixels and text size 14, and "A" sits on a
		// baseline at 16.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.max(1f, itemHeight * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(2, 194, 145) : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same split as drawing: at height 520, y = 130 gives 6.5, which truncates to 6,
		// the letter "G".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index >= 0 && index < LETTERS.length && index != chosen) {
				chosen = index;
				if (listener != null) {
					listener.onPorgressClick(index, this);
				}
				invalidate();
			}
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
