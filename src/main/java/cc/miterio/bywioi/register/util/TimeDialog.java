/*
 * Shows a non-cancellable hour-and-minute picker dialog sized to 80% of the screen width and 40%
 * of its height. Construction wires default cancel and save buttons, and both of them dismiss the
 * dialog. Save then passes the picked hour and minute to the registered GetTimeListener, if one is
 * set. Callers can preset the pickers with updateTime, replace the buttons through the setters,
 * and register the listener before the user presses save. Both pickers use this class as their
 * formatter, so values show as two digits.
 */
package cc.miterio.bywioi.register.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.miterio.bywioi.R;

import java.lang.reflect.Field;

public class TimeDialog extends Dialog implements NumberPicker.Formatter {
	private Context context;
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_negative;
	private Button btn_positive;
	private LinearLayout ll_divider;

	private NumberPicker hour_picker;
	private NumberPicker minute_picker;

	/**
	 * Refers to this instance so the anonymous click listeners can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * May stay null, in which case save only dismisses the dialog.
	 */
	private GetTimeListener getTimeListener;

	public TimeDialog(Context context) {
		super(context, R.style.timeDialog);
		this.context = context;
		this.dialog = this;
		init();
	}

	private void init() {
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.time_picker_dialog, null);
		// Fixed size, e.g. a 1080x1920 display gives an 864x768 dialog.
		setContentView(
				v,
				new ViewGroup.LayoutParams((int) (display.getWidth() * 0.8),
						(int) (display.getHeight() * 0.4)));
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		btn_negative = (Button) v.findViewById(R.id.btn_negative);
		btn_positive = (Button) v.findViewById(R.id.btn_positive);
		ll_divider = (LinearLayout) v.findViewById(R.id.ll_divider);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		hour_picker = (NumberPicker) v.findViewById(R.id.hour_picker);
		minute_picker = (NumberPicker) v.findViewById(R.id.minute_picker);
		hour_picker.setFormatter(this);
		// Hours run from 0 to 23 and start at 0; with wrapping off, scrolling stops at the ends
		// instead of passing from 23 back to 0.
		hour_picker.setMinValue(0);
		hour_picker.setMaxValue(23);
		hour_picker.setValue(0);
		hour_picker.setWrapSelectorWheel(false);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values change by scrolling rather than typing.
		hour_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setDividerColor(hour_picker);

		minute_picker.setFormatter(this);
		minute_picker.setMinValue(0);
		minute_picker.setMaxValue(59);
		// Minutes run from 0 to 59 and start at 30, so a fresh dialog shows 00:30.
		minute_picker.setValue(30);
		minute_picker.setWrapSelectorWheel(false);
		minute_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setDividerColor(minute_picker);
		setNegativeButton(context.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		setPositiveButton(context.getString(R.string.save),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The listener gets the pickers' current values, read after the dismiss
						// call.
						dialog.dismiss();
						if (getTimeListener != null) {
							getTimeListener.getTime(hour_picker.getValue(),
									minute_picker.getValue());
						}
					}
				});
	}

	/**
	 * 设置选中后分割线的颜色
	 * @param picker
	 */
	private void setDividerColor(NumberPicker picker){
		NumberPicker np = picker;
		// Looks up NumberPicker's private mSelectionDivider field by reflection and replaces it
		// with a transparent drawable, hiding the lines around the selected value. If no field has
		// that name, nothing changes, and a failed set only prints the stack trace.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(np, new ColorDrawable(context.getResources().getColor(R.color.transparent)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	public void setNegativeButton(String text,
			View.OnClickListener onClickListener) {
		if (TextUtils.isEmpty(text)) {
			btn_negative.setVisibility(View.GONE);
		} else {
			btn_negative.setVisibility(View.VISIBLE);
			btn_negative.setText(text);
			btn_negative.setOnClickListener(onClickListener);
		}
	}

	public void setPositiveButton(String text,
			View.OnClickListener onClickListener) {
		if (TextUtils.isEmpty(text)) {
			btn_positive.setVisibility(View.GONE);
		} else {
			btn_positive.setVisibility(View.VISIBLE);
			btn_positive.setText(text);
			btn_positive.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void show() {
		if (btn_negative.getVisibility() == View.VISIBLE
				&& btn_positive.getVisibility() == View.VISIBLE) {
			ll_divider.setVisibility(View.VISIBLE);
		} else {
			ll_divider.setVisibility(View.GONE);
		}
		super.show();
	}

	@Override
	public String format(int i) {
		// Pads single digits with a leading zero: 7 becomes "07", while 12 stays "12".
		return i < 10 ? "0" + i : "" + i;
	}

	/**
	 * Call after construction; hour should be within 0-23 and minute within 0-59 to match the
	 * picker ranges.
	 */
	public void updateTime(int hour, int minute) {
		hour_picker.setValue(hour);
		minute_picker.setValue(minute);
	}

	public void setGetTimeListener(GetTimeListener getTimeListener) {
		this.getTimeListener = getTimeListener;
	}

	/**
	 * Callback that receives the hour and minute chosen when save is pressed.
	 */
	public interface GetTimeListener {
		void getTime(int hour, int minute);
	}
}
