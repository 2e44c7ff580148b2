/*
 * A plain ExpandableListView subclass. Both constructors only forward to the platform class, so it
 * draws, scrolls and expands exactly as the platform list does.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list of the scenes grouped by room.
 */
public class SceneExpandableListView extends ExpandableListView {

	public SceneExpandableListView(Context context) {
		super(context);
	}

	public SceneExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
