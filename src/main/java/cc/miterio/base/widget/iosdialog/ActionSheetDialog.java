/*
 * Bottom sheet of choices built as a chain of calls: builder creates the dialog, setTitle,
 * setCancelable and addSheetItem fill it in, and show builds the views from the stored items and
 * opens it. builder must come before setCancelable and show, since both use the dialog it makes.
 * Each choice calls its listener with its number and then dismisses the sheet; Cancel only
 * dismisses it.
 */
package cc.miterio.base.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices at the bottom of the screen under an optional title, with Cancel below. The
 * listener gets the choice's number counted from 1, in the order the items were added; a choice
 * closes the sheet.
 */
public class ActionSheetDialog {

	/**
	 * Text colours as ARGB ints; an item added with a null colour gets Blue.
	 */
	public enum SheetItemColor {
		Blue(0xFF037BFF), Red(0xFFFD4A2E);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		final String name;
		final SheetItemColor color;
		final OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private final Context context;
	private Dialog dialog;
	private String title;
	private final List<SheetItem> items = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
		// Items keep the order they are added; that order gives the numbers passed to the
		// listener.
		items.add(new SheetItem(name, color != null ? color : SheetItemColor.Blue, listener));
		return this;
	}

	private TextView row(String text, int color) {
		TextView view = new TextView(context);
		// 14 dp padding on every side of each row.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(17);
		view.setTextColor(color);
		view.setBackgroundColor(Color.WHITE);
		view.setText(text);
		return view;
	}

	public void show() {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xFFEFEFF4);
		// Title is left out when it is null or empty.
		if (!TextUtils.isEmpty(title)) {
			box.addView(row(title, Color.GRAY));
		}
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			// Numbers start at 1, so the first item added reports 1.
			final int which = i + 1;
			final SheetItem item = items.get(i);
			TextView view = row(item.name, item.color.getColor());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.listener != null) {
						item.listener.onClick(which);
					}
					// The listener runs before the dismiss, so the sheet is still open while it
					// does its work.
					dialog.dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 1 px gap lets the grey box colour show as a thin line between white rows.
			params.topMargin = 1;
			list.addView(view, params);
		}
		// Choices sit in a scroll view so a long list scrolls while the title and Cancel stay in
		// place.
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		box.addView(scroll);
		// Uses the platform's own translated "Cancel" text.
		TextView cancel = row(context.getString(android.R.string.cancel), SheetItemColor.Blue.getColor());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		box.addView(cancel, cancelParams);
		dialog.setContentView(box);
		Window window = dialog.getWindow();
		if (window != null) {
			// The window is pinned to the bottom edge at full screen width.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}
}
