/*
 * Sets a view's minimum height as one kind of AutoAttr, with attrVal giving this attribute's
 * identifier and defaultBaseWidth false. generate passes that same value as the base width for
 * flag 1, as the base height for flag 2, or as neither for flag 3, and returns null for any other
 * flag. getMinHeight reads the current minimum height, returning 0 if it cannot be read.
 */
package cc.miterio.base.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinHeightAttr extends AutoAttr
{

	public MinHeightAttr(int pxVal, int baseWidth, int baseHeight)
	{
		super(pxVal, baseWidth, baseHeight);
	}

	@Override
	protected int attrVal()
	{
		return 32768;
	}

	@Override
	protected boolean defaultBaseWidth()
	{
		return false;
	}

	@Override
	protected void execute(View view, int val)
	{
		// Any exception from setMinimumHeight is swallowed, so the view keeps its old minimum.
		try
		{
			view.setMinimumHeight(val);
		} catch (Exception e)
		{
		}
	}

	public static MinHeightAttr generate(int val, int baseFlag)
	{
		MinHeightAttr mHeight = null;
		switch (baseFlag) {
		case 1:
			mHeight = new MinHeightAttr(val, 32768, 0);
			break;
		case 2:
			mHeight = new MinHeightAttr(val, 0, 32768);
			break;
		case 3:
			mHeight = new MinHeightAttr(val, 0, 0);
			break;
		default:
			break;
		}
		return mHeight;
	}
	
	public static int getMinHeight(View view)
	{
		int minHeight = 0;
		
		// From API 16 the public getter exists; before that the value is read by reflection.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			minHeight = view.getMinimumHeight();
		}else
		{
			try
			{
				Field field = view.getClass().getField("mMinHeight");
				field.setAccessible(true);
				minHeight = field.getInt(view);
			}catch(Exception e)
			{
			}
		}
		return minHeight;
	}

}
