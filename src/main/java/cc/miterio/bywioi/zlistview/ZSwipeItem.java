package cc.miterio.bywioi.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表中可侧滑的一行，SwipeListener 与 OnSwipeLayoutListener 回调的对象
 */
public class ZSwipeItem extends FrameLayout {

	/**
	 * FrameLayout with only the two standard constructors; it adds no behavior of its own beyond
	 * being a distinct type.
	 */
	public ZSwipeItem(Context context) {
		super(context);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
