package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the scenes of one group inside a list row: it is as tall as all its rows, so the list
 * around it scrolls instead.
 */
public class SceneGridView extends GridView {

	public SceneGridView(Context context) {
		super(context);
	}

	public SceneGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the grid measure all its rows. The value is shifted right
		// by 2 because a measure spec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
