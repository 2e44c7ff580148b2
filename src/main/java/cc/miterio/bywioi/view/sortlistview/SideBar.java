package cc.miterio.bywioi.view.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index of the sorted lists, as cc.miterio.bywioi.view.SideBar.
 */
public class SideBar extends cc.miterio.bywioi.view.SideBar {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
