package cc.miterio.base.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Sets a view's minimum width as one kind of AutoAttr, with attrVal giving this attribute's
 * identifier and defaultBaseWidth true. generate passes that value as the base width for flag 1,
 * as the base height for flag 2, or as neither for flag 3, and returns null otherwise. getMinWidth
 * uses the getter from API 16 and reflection before that, and returns 0 whenever the read fails.
 */
public class MinWidthAttr extends AutoAttr
{
	public MinWidthAttr(int pxVal, int baseWidth, int baseHeight)
	{
		super(pxVal, baseWidth, baseHeight);
	}

	@Override
	protected int attrVal()
	{
		return 8192;
	}

	@Override
	protected boolean defaultBaseWidth()
	{
		return true;
	}

	@Override
	protected void execute(View view, int val)
	{
		view.setMinimumWidth(val);
	}
	
	public static int getMinWidth(View view)
	{
		int minWidth = 0;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			minWidth = view.getMinimumWidth();
		}else
		{
			try
			{
				Field field = view.getClass().getField("mMinWidth");
				field.setAccessible(true);
				minWidth = field.getInt(view);
			} catch(Exception e)
			{
			}
		}
		
		return minWidth;
	}

	public static MinWidthAttr generate(int val, int baseFlag)
	{
		MinWidthAttr mWidth = null;
		switch (baseFlag) {
		case 1:
			mWidth = new MinWidthAttr(val, 8192, 0);
			break;
		case 2:
			mWidth = new MinWidthAttr(val, 0, 8192);
			break;
		case 3:
			mWidth = new MinWidthAttr(val, 0, 0);
			break;
		default:
			break;
		}
		return mWidth;
	}
}
