package cc.miterio.bywioi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index beside a sorted list: touching a letter tells the listener, which scrolls the
 * list there. The letters are one list shared by the app's side bars (b, also named letters),
 * A to Z and # until a screen sets its own.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Static and mutable: every bar that draws from this list sees any change a screen makes to
	 * it.
	 */
	public static final List<String> b = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
	/**
	 * This is the same list object as b, not a copy, so a change through either name shows in
	 * both.
	 */
	public static final List<String> letters = b;

	/** Whether a touched bar shows a grey background. */
	public boolean isShowBack = true;

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted letter, or -1 when no letter is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** The letters this bar shows: the shared list, unless the bar keeps its own. */
	protected List<String> shown() {
		// A subclass overrides this to keep its own letters; onDraw and dispatchTouchEvent read
		// only through it.
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<String> b = shown();
		int count = b.size();
		// An empty list draws nothing.
		if (count == 0) {
			return;
		}
		float cell = getHeight() / (float) Math.max(count, 1);
		// Text is 80% of a cell, capped at 14dp. Example: 540px high with 27 letters gives a 20px
		// cell and 16px text.
		paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < count; i++) {
			String letter = b.get(i);
			paint.setColor(i == choose ? Color.rgb(0x09, 0x59, 0xfe) : Color.DKGRAY);
			float x = getWidth() / 2f - paint.measureText(letter) / 2f;
			// y is the text baseline; adding a third of the text size puts the glyph roughly at
			// the middle of its cell.
			float y = cell * i + cell / 2f + paint.getTextSize() / 3f;
			canvas.drawText(letter, x, y, paint);
		}
	}

	/**
	 * Takes every touch here, so the bar keeps the whole gesture once it starts.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		List<String> b = shown();
		int count = b.size();
		if (count == 0) {
			return false;
		}
		// Example: y 100 on a 540px bar with 27 letters gives 100 / 540 * 27 = 5, which is "F".
		// Touches below the bar give an index past the end, which is checked below.
		int index = (int) (event.getY() / getHeight() * count);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			if (isShowBack) {
				setBackgroundColor(Color.argb(0x40, 0, 0, 0));
			}
			// The listener hears a letter only when it changes, so a finger held on one letter
			// reports it once.
			if (index != choose && index >= 0 && index < count) {
				if (listener != null) {
					listener.onTouchingLetterChanged(b.get(index));
				}
				choose = index;
				invalidate();
			}
			break;
		}
		return true;
	}
}
