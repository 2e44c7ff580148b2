package cc.miterio.bywioi.sortlist;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * The letter index of the device and channel lists (cc.miterio.bywioi.view.SideBar), whose
 * letters are the initials of what the list holds.
 */
public class SideBar extends cc.miterio.bywioi.view.SideBar {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows these letters. */
	public void setPorgress(String[] letters) {
		b.clear();
		if (letters != null) {
			b.addAll(Arrays.asList(letters));
		}
		requestLayout();
		invalidate();
	}
}
