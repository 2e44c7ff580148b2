package cc.miterio.bywioi.view.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * The letter index of the sorted lists, as cc.miterio.bywioi.view.SideBar, with its own letters,
 * A to Z and # (the time zone's cities), not those that the device lists set.
 */
public class SideBar extends cc.miterio.bywioi.view.SideBar {

	private static final List<String> ALPHABET = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<String> shown() {
		// The same list is returned every time. It is backed by the array, so a set on it would
		// change every SideBar.
		return ALPHABET;
	}
}
