/*
 * Builds its whole layout in code. A vertical root holds a container of option rows and, 12 pixels
 * below it, a cancel row that dismisses the popup. setItemText replaces the rows and binds each
 * row's index to the shared listener. showPopupWindow anchors the popup, full width, at the bottom
 * of the activity window.
 */
package cc.miterio.bywioi.mainframe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Option sheet that slides up from the bottom of the screen: one row per option and a cancel row.
 */
public class CustomIosButtomPop extends PopupWindow {

	/** Told which option row was tapped (from 0). */
	public interface onPopupWindowItemClickListener {
		void onItemClick(int position);
	}

	private final Context context;
	private final LinearLayout items;
	private onPopupWindowItemClickListener itemClickListener;

	public CustomIosButtomPop(Context context) {
		super(context);
		this.context = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#f2f2f2"));
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		// The label comes from the platform's own cancel string, so it follows the device
		// language.
		TextView cancel = row(context.getString(android.R.string.cancel));
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = 12;
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with outside touches enabled, so a tap outside the sheet dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView row(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(17);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setBackgroundColor(Color.WHITE);
		tv.setPadding(0, 30, 0, 30);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 1-pixel bottom margin lets the grey root background show as a divider between white
		// rows.
		lp.bottomMargin = 1;
		tv.setLayoutParams(lp);
		return tv;
	}

	public void setItemText(ArrayList<String> texts) {
		// Earlier rows are cleared first, so a second call replaces the options instead of
		// appending to them.
		items.removeAllViews();
		for (int i = 0; i < texts.size(); i++) {
			// Captured for each row, so a click reports that row's index in list order.
			final int position = i;
			TextView tv = row(texts.get(i));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an option does not dismiss the sheet; only the cancel row does that
					// here.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
			items.addView(tv);
		}
	}

	public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void showPopupWindow() {
		// With a context that is not an Activity, nothing is shown, since there is no window to
		// anchor to.
		if (context instanceof Activity) {
			showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
}
