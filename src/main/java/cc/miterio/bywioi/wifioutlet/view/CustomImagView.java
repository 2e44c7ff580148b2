/*
 * An ImageView that can ignore touches outside an area chosen by a pluggable TouchChecker. When a
 * checker is set, each ACTION_DOWN is passed to it with the touch point and the view's current
 * size. The normal ImageView handling runs only if the checker accepts the point.
 */
package cc.miterio.bywioi.wifioutlet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CustomImagView extends ImageView
{

	private TouchChecker touchChecker;

	public CustomImagView(Context context)
	{
		super(context);
		init();
	}

	public CustomImagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();

	}

	public CustomImagView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
	}

	public void setTouchChecker(TouchChecker touchChecker)
	{
		this.touchChecker = touchChecker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN is filtered. Returning false for it means Android sends the rest of
		// that gesture elsewhere. Later actions, and every action when no checker is set, go
		// straight to ImageView.
		if (touchChecker != null && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (touchChecker.isInTouchArea(x, y, getWidth(), getHeight()))
			{
				return super.onTouchEvent(event);
			} else
				return false;
		} else
			return super.onTouchEvent(event);
	}

	/**
	 * Implementations get view-local pixel coordinates plus the view's width and height.
	 */
	public static interface TouchChecker
	{
		boolean isInTouchArea(int x, int y, int width, int height);

	}
}
