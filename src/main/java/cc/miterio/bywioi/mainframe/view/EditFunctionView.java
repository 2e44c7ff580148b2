/*
 * Shows a row of NumberPicker columns beside a strip of function names, so the user can pick one
 * value per function of a device task and then confirm or cancel. setFunction or setAirFunction
 * stores the task info, writes the names through addText and builds every column from the task's
 * function values. changeFunction, changeFunctionText, changeFunctionAirText, changeAirFunction
 * and changeIrAirFunction later swap the trailing columns in place, so they need one of those full
 * builds first. Picker moves go out through OnValueChangeListener, and the OK button turns every
 * picker into an index array plus label strings for EditSceneListener.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑单个场景中设备功能的视图
 */
public class EditFunctionView extends LinearLayout implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	/**
	 * Set by each constructor before initView runs, and used for inflating, creating pickers and
	 * reading string resources.
	 */
	private final Context mContext;
	private LinearLayout mRootView;
	private LinearLayout mPickerLayout;
	/** 显示名字的竖向listview */
	public ShowFunctionVerticalView mTextLayout;
	/**
	 * One picker per column, in left-to-right order; a picker's index here is the position passed
	 * to OnValueChangeListener and its slot in the OK arrays.
	 */
	private List<NumberPicker> mPickers = new ArrayList<NumberPicker>();
	private OnValueChangeListener onValueChangeListener;
	private TextView mCancelTv;
	private TextView mOkTv;
	private TextView mTitleTv;
	private EditSceneListener editSceneListener;
	/**
	 * The task being edited; the builders read it to decide which columns are hidden, and onClick
	 * reads its labels first.
	 */
	private BaseMachineMissonInfo info;
	/**
	 * Columns from the last build, each either a label array or a three-entry min, "-", max range;
	 * onClick falls back to it when info is null.
	 */
	private List<String[]> functionValue;
	/**
	 * Divider view found in the inflated layout and exposed publicly.
	 */
	public View viewDivid;
	/**
	 * 设置选择的一些数据发生发生变化时的监听
	 * 
	 * 
	 */
	public interface OnValueChangeListener {
		/**
		 * 参数发生变化的时候回调
		 * 
		 * @param value
		 *            设置的数值
		 * @param position
		 *            第几个是变的
		 */
		void onValueChange(int value, int position);
	}

	/**
	 * 编辑场景中的监听
	 * 
	 * 
	 */
	public interface EditSceneListener {
		/**
		 * 点击取消的时候
		 * 
		 * 
		 */
		void onCancelClick(View v);

		/**
		 * 点击确定的时候
		 */
		void onOkClick(View v, int[] select, String[] selectValues);
	}

	/**
	 * Every constructor stores the context before calling initView, because initView inflates with
	 * it.
	 */
	public EditFunctionView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public EditFunctionView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	public EditFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public void setOnValueChangeListener(
			OnValueChangeListener onValueChangeListener) {
		this.onValueChangeListener = onValueChangeListener;
	}

	public void setEditSceneListener(EditSceneListener editSceneListener) {
		this.editSceneListener = editSceneListener;
	}

	public BaseMachineMissonInfo getInfo() {
		return info;
	}

	/**
	 * Changing info only affects later builds and OK clicks; the existing columns are not rebuilt.
	 */
	public void setInfo(BaseMachineMissonInfo info) {
		this.info = info;
	}

	private void initView() {
		// Inflated with no parent, so the layout root's own size params are dropped; the explicit
		// MATCH_PARENT params in addView below make it fill this view.
		mRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_edit_machine_function, null);
		mPickerLayout = (LinearLayout) mRootView
				.findViewById(R.id.view_edit_function_picker_layout);
		mTextLayout = (ShowFunctionVerticalView) mRootView
				.findViewById(R.id.view_edit_function_name_layout);
		mCancelTv = (TextView) mRootView
				.findViewById(R.id.view_edit_function_cancel);
		mOkTv = (TextView) mRootView.findViewById(R.id.view_edit_function_ok);
		mTitleTv = (TextView) mRootView.findViewById(R.id.tv_title);
		viewDivid = (View) mRootView.findViewById(R.id.view_divid);
		// Both buttons report to onClick, which tells them apart by id.
		mCancelTv.setOnClickListener(this);
		mOkTv.setOnClickListener(this);
		addView(mRootView, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Rebuilds every column from scratch. Entry i of values, picker i in mPickers and child i of
	 * mPickerLayout always describe the same column. info, when set, hides an air conditioner's
	 * columns after the second while it is off; a colour lamp's task sets none (its delay only).
	 */
	public void addFunction(List<String[]> values) {
		// Kept so onClick can look up labels when info is null, and so the change methods can trim
		// columns from its end.
		functionValue = values;
		// Clearing both the list and the layout first lets this method run again without stacking
		// old columns.
		mPickers.clear();
		mPickerLayout.removeAllViews();
		LinearLayout.LayoutParams params;
		View v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (int i = 0; i < values.size(); i++) {
			NumberPicker np = new NumberPicker(mContext);
			// isClose stays false unless info matches one of the two device checks below, and only
			// columns from index 2 on can be hidden. Example: with four columns and the second
			// function value equal to the close string, columns 0 and 1 stay visible while 2 and 3
			// turn invisible.
			boolean isClose = false;
			if (info != null && info.getDeviceType() == 304) {
				if (info.getDeviceType() == 304
						&& info.getmFunction().getmFunctionValues()[1]
								.equals(mContext.getString(R.string.close))
						&& i > 1) {
					isClose = true;
				} else {
					isClose = false;
				}
			} else if (info != null && info.getDeviceType() == 26 && info.getIrDevType() == 5) {
				if (info.getDeviceType() == 26
						&& info.getIrDevType() == 5
						&& info.getmFunction().getmFunctionValues()[1]
								.equals(mContext.getString(R.string.air_off))
						&& i > 1) {
					isClose = true;
				} else {
					isClose = false;
				}
			}
			String[] strs = (String[]) values.get(i);
			// Range form: 16, -, 30 gives a picker from 16 to 30 whose value is the number itself,
			// and non-numeric ends throw NumberFormatException. The range test runs first, so a
			// range column stays visible even when isClose is true.
			if (strs.length == 3 && strs[1].equals("-")) {
				np.setMinValue(Integer.valueOf(strs[0]));
				np.setMaxValue(Integer.valueOf(strs[2]));
			} else {
				// INVISIBLE rather than GONE keeps the column's width in the row, and the picker
				// keeps its default range.
				if (strs.length <= 0 || isClose) {
					np.setVisibility(INVISIBLE);
				} else {
					// Labels go in before the max so the displayed array already covers every
					// index from 0 to length-1 that the new max opens. The value is then an index:
					// Open, Close gives 0 or 1.
					np.setDisplayedValues(strs);
					np.setMaxValue(strs.length - 1);
					np.setMinValue(0);
				}
			}
			// Without wrapping, scrolling stops at the first and last entry instead of cycling.
			np.setWrapSelectorWheel(false);
			// Blocks focus to the picker's inner text field, so values change by scrolling rather
			// than typing.
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mPickerLayout.addView(np);
			mPickers.add(np);
			np.setGravity(Gravity.CENTER);
			// The divider is cleared on each picker, since the field belongs to each instance.
			setDividerColor(np);
			// Zero width with equal weights shares the row evenly among the pickers.
			params = new LinearLayout.LayoutParams(0,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
			np.setLayoutParams(params);
		}
		v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		// Listeners are attached once every picker exists; onValueChange finds the column by its
		// position in mPickers.
		for (NumberPicker picker : mPickers) {
			picker.setOnValueChangedListener(this);
		}
		invalidate();
	}

	/**
	 * Builds the same way as addFunction, but the hide rule checks only the air_off string and no
	 * device type, so info must be set before the call or reading it throws.
	 */
	public void addFunctionAir(List<String[]> values) {
		functionValue = values;
		mPickers.clear();
		mPickerLayout.removeAllViews();
		LinearLayout.LayoutParams params;
		View v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (int i = 0; i < values.size(); i++) {
			NumberPicker np = new NumberPicker(mContext);
			boolean isClose;
			if (info.getmFunction().getmFunctionValues()[1].equals(mContext
					.getString(R.string.air_off)) && i > 1) {
				isClose = true;
			} else {
				isClose = false;
			}
			String[] strs = (String[]) values.get(i);
			if (strs.length == 3 && strs[1].equals("-")) {
				np.setMinValue(Integer.valueOf(strs[0]));
				np.setMaxValue(Integer.valueOf(strs[2]));
			} else {
				if (strs.length <= 0 || isClose) {
					np.setVisibility(INVISIBLE);
				} else {
					np.setDisplayedValues(strs);
					np.setMaxValue(strs.length - 1);
					np.setMinValue(0);
				}
			}
			np.setWrapSelectorWheel(false);
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mPickerLayout.addView(np);
			mPickers.add(np);
			np.setGravity(Gravity.CENTER);
			setDividerColor(np);
			params = new LinearLayout.LayoutParams(0,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
			np.setLayoutParams(params);
		}
		v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (NumberPicker picker : mPickers) {
			picker.setOnValueChangedListener(this);
		}
		invalidate();
	}

	/**
	 * 添加上面显示名字的功能
	 * 
	 * @param content
	 */
	public void addText(String[] content) {
		// Old names are removed first so repeated calls replace the strip; the new names are drawn
		// in black.
		mTextLayout.removeAllViews();
		mTextLayout.addText(content, R.color.black);
	}

	/**
	 * 设置当前选择的数据
	 * 
	 * @param select
	 */
	public void setSelect(int[] select) {
		// select needs at least one entry per picker or indexing throws; with wrapping off,
		// NumberPicker clamps an out-of-range value to the nearest end.
		for (int i = 0; i < mPickers.size(); i++) {
			mPickers.get(i).setValue(select[i]);
		}
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	public void setValues(int[] values) {
		// Unlike setSelect, a null or too short array is ignored and nothing changes.
		if (values == null || values.length < mPickers.size())
			return;
		for (int i = 0; i < mPickers.size(); i++) {
			mPickers.get(i).setValue(values[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// Without an EditSceneListener, neither button does anything.
		if (editSceneListener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.view_edit_function_cancel:
			editSceneListener.onCancelClick(v);
			break;
		case R.id.view_edit_function_ok:
			// Raw picker values are reported as they are: indexes for label columns, numbers for
			// range columns.
			int[] values = new int[mPickers.size()];
			for (int i = 0; i < mPickers.size(); i++) {
				values[i] = mPickers.get(i).getValue();
			}
			String[] strings = new String[mPickers.size()];
			for (int i = 0; i < mPickers.size(); i++) {
				// Labels come from info's function values when info is set, and from the last list
				// given to the picker builders otherwise. The picker value is used as an index,
				// except for a range column, which gives the number itself; an empty column gives "".
				String[] col = info != null ? info.getFunctionValues().get(i) : functionValue.get(i);
				// Example: a range column 16, -, 30 set to 25 puts 25 in values and "25" in
				// strings, while a label column Open, Close at 1 puts 1 in values and Close in
				// strings.
				if (col.length == 3 && col[1].equals("-")) {
					strings[i] = String.valueOf(mPickers.get(i).getValue());
				} else if (info != null) {
					if (info.getFunctionValues().get(i).length > 0) {
						strings[i] = info.getFunctionValues().get(i)[mPickers
								.get(i).getValue()];
					} else {
						strings[i] = "";
					}

				} else {
					if (functionValue.get(i).length > 0) {
						strings[i] = functionValue.get(i)[mPickers.get(i)
								.getValue()];
					} else {
						strings[i] = "";
					}

				}
			}
			editSceneListener.onOkClick(v, values, strings);
			break;
		default:
			break;
		}
	}

	public void setFunction(BaseMachineMissonInfo info) {
		// info is set before the build because addFunction reads it to choose the hidden columns.
		this.info = info;
		addText(info.getFunctionName());
		addFunction(info.getFunctionValues());
	}

	public void setAirFunction(BaseMachineMissonInfo info) {
		// Same order as setFunction, so addFunctionAir's unguarded read of info finds a value.
		this.info = info;
		addText(info.getFunctionName());
		addFunctionAir(info.getFunctionValues());
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The position is the picker's index in mPickers, which matches the column index used by
		// setSelect and the OK arrays.
		int index = mPickers.indexOf(picker);
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChange(newVal, index);
		}
	}

	/***
	 * 去掉NumberDialog的横线
	 * 
	 * @param picker
	 */
	private void setDividerColor(NumberPicker picker) {
		// NumberPicker keeps its divider in a private field, so the field is found by name through
		// reflection and overwritten with a transparent drawable. If no field has that name
		// nothing changes, and a failed write is only printed.
		java.lang.reflect.Field[] pickerFields = NumberPicker.class
				.getDeclaredFields();
		for (java.lang.reflect.Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					// 设置背景为透明
					pf.set(picker, new ColorDrawable(getResources().getColor(
							R.color.transparent)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	// 更改窗帘的名称
	public void changeFunctionText(BaseMachineMissonInfo info) {
		// Builds one three-label column and uses addFunctionN to put it in place of the current
		// last column; info is updated first because addFunctionN reads it.
		List<String[]> values = new ArrayList<String[]>();
		String str[] = new String[] { mContext.getString(R.string.hangers_up),
				mContext.getString(R.string.hangers_stop),
				mContext.getString(R.string.hangers_down) };
		values.add(str);
		this.info = info;
		addFunctionN(values);
	}

	// 更换开关的功能
	public void changeFunction(BaseMachineMissonInfo info) {
		// Same as changeFunctionText but with a two-label column, so the new last picker returns 0
		// or 1.
		List<String[]> values = new ArrayList<String[]>();
		String str[] = new String[] { mContext.getString(R.string.Open),
				mContext.getString(R.string.close) };
		values.add(str);
		this.info = info;
		addFunctionN(values);
	}

	// 隐藏空调的三个功能选项
	public void changeFunctionAirText(BaseMachineMissonInfo info) {
		List<String[]> values = new ArrayList<String[]>();
		this.info = info;
		// Three empty arrays replace the last three columns with invisible pickers; the names
		// strip is left untouched.
		for (int i = 0; i < 3; i++) {
			String[] str = new String[0];
			values.add(str);
		}
		addFunctionAir(values, false);
	}

	// 更改空调的功能
	public void changeAirFunction(BaseMachineMissonInfo info) {
		List<String[]> values = new ArrayList<String[]>();

		String str1[] = new String[15];
		// Fills 16 through 30 as labels, not as a range, so the picker value is an index: index 0
		// shows 16 and index 14 shows 30.
		for (int i = 0; i < str1.length; i++) {
			str1[i] = String.valueOf(i + 16);
		}

		String str2[] = new String[] { mContext.getString(R.string.cold),
				mContext.getString(R.string.hot),
				mContext.getString(R.string.Dehumidify),
				mContext.getString(R.string.songfeng) };

		String str3[] = new String[] { mContext.getString(R.string.low_wind),
				mContext.getString(R.string.midd_wind),
				mContext.getString(R.string.high_wind) };

		values.add(str1);
		values.add(str2);
		values.add(str3);

		this.info = info;
		// These three columns replace the last three, and true lets each non-empty column show.
		addFunctionAir(values, true);
	}

	// 更改红外空调的功能
	public void changeIrAirFunction(BaseMachineMissonInfo info) {
		List<String[]> values = new ArrayList<String[]>();
		// Two resource arrays and the setAirTemp column replace the last three columns, all shown.
		values.add(mContext.getResources().getStringArray(R.array.airModel));
		values.add(mContext.getResources().getStringArray(R.array.airSweep));
		values.add(BaseMachineMissonInfo.setAirTemp(30, 16));

		this.info = info;
		addFunctionAir(values, true);
	}

	// 更改功能
	public void addFunctionN(List<String[]> values) {

		// Needs an earlier full build, because it edits functionValue, mPickers and mPickerLayout
		// at their ends; an empty list gives index -1 and throws.
		functionValue.remove(functionValue.size() - 1);

		// Only the first entry of values goes into functionValue, taking the place of the removed
		// last column.
		functionValue.add((String[]) values.get(0));

		// 删除原来的最后一个
		mPickers.remove(mPickers.size() - 1);
		mPickerLayout.removeViewAt((mPickerLayout.getChildCount() - 1));

		LinearLayout.LayoutParams params;
		View v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (int i = 0; i < values.size(); i++) {
			NumberPicker np = new NumberPicker(mContext);
			boolean isClose = false;
			if ((info.getDeviceType() == 304)
					&& info.getmFunction().getmFunctionValues()[1]
							.equals(mContext.getString(R.string.close))
					&& i > 1) {
				isClose = true;
			} else {
				isClose = false;
			}

			String[] strs = (String[]) values.get(i);
			if (strs.length == 3 && strs[1].equals("-")) {
				np.setMinValue(Integer.valueOf(strs[0]));
				np.setMaxValue(Integer.valueOf(strs[2]));
			} else {
				if (strs.length <= 0 || isClose) {
					np.setVisibility(INVISIBLE);
				} else {
					np.setDisplayedValues(strs);
					np.setMaxValue(strs.length - 1);
					np.setMinValue(0);
				}
			}
			np.setWrapSelectorWheel(false);
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mPickerLayout.addView(np);
			mPickers.add(np);
			np.setGravity(Gravity.CENTER);
			setDividerColor(np);
			params = new LinearLayout.LayoutParams(0,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
			np.setLayoutParams(params);
		}
		v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);
		for (NumberPicker picker : mPickers) {
			picker.setOnValueChangedListener(this);
		}
		invalidate();
	}

	// 空调的参数改变 参数 list values，boolean isShow
	// 显示与不显示(true显示.false不显示)
	public void addFunctionAir(List<String[]> values, boolean isShow) {

		// Drops the last three columns from all three lists, so at least three must exist; with
		// fewer, remove or removeViewAt fails on index -1.
		for (int i = 0; i < 3; i++) {
			functionValue.remove(functionValue.size() - 1);
			// 原来三个删除
			mPickers.remove(mPickers.size() - 1);
			mPickerLayout.removeViewAt((mPickerLayout.getChildCount() - 1));
		}

		// 添加新的
		for (int i = 0; i < values.size(); i++) {
			functionValue.add((String[]) values.get(i));
		}

		LinearLayout.LayoutParams params;
		View v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (int i = 0; i < values.size(); i++) {
			NumberPicker np = new NumberPicker(mContext);
			if ((info.getDeviceType() == 304)
					&& info.getmFunction().getmFunctionValues()[1]
							.equals(mContext.getString(R.string.close))
					&& i > 1) {

			}

			String[] strs = (String[]) values.get(i);
			if (strs.length == 3 && strs[1].equals("-")) {
				np.setMinValue(Integer.valueOf(strs[0]));
				np.setMaxValue(Integer.valueOf(strs[2]));
			} else {
				// With isShow false, every non-range column is hidden, whatever its contents.
				if (strs.length <= 0 || !isShow) {
					np.setVisibility(INVISIBLE);
				} else {
					np.setDisplayedValues(strs);
					np.setMaxValue(strs.length - 1);
					np.setMinValue(0);
				}
			}
			np.setWrapSelectorWheel(false);
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mPickerLayout.addView(np);
			mPickers.add(np);
			np.setGravity(Gravity.CENTER);
			setDividerColor(np);
			params = new LinearLayout.LayoutParams(0,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
			np.setLayoutParams(params);
		}
		v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (NumberPicker picker : mPickers) {
			picker.setOnValueChangedListener(this);
		}
		invalidate();
	}

	/**
	 * 空调Ir设备的
	 * 
	 * @param values
	 * @param isShow
	 */
	public void addFunctionIrAir(List<String[]> values, boolean isShow) {

		// Trims and appends the same way as addFunctionAir with a flag, but with no device checks;
		// it needs at least three existing columns.
		for (int i = 0; i < 3; i++) {
			functionValue.remove(functionValue.size() - 1);
			// 原来三个删除
			mPickers.remove(mPickers.size() - 1);
			mPickerLayout.removeViewAt((mPickerLayout.getChildCount() - 1));
		}

		// 添加新的
		for (int i = 0; i < values.size(); i++) {
			functionValue.add((String[]) values.get(i));
		}

		LinearLayout.LayoutParams params;
		View v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (int i = 0; i < values.size(); i++) {
			NumberPicker np = new NumberPicker(mContext);
			String[] strs = (String[]) values.get(i);
			if (strs.length == 3 && strs[1].equals("-")) {
				np.setMinValue(Integer.valueOf(strs[0]));
				np.setMaxValue(Integer.valueOf(strs[2]));
			} else {
				if (strs.length <= 0 || !isShow) {
					np.setVisibility(INVISIBLE);
				} else {
					np.setDisplayedValues(strs);
					np.setMaxValue(strs.length - 1);
					np.setMinValue(0);
				}
			}
			np.setWrapSelectorWheel(false);
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

			mPickerLayout.addView(np);
			mPickers.add(np);
			np.setGravity(Gravity.CENTER);
			setDividerColor(np);
			params = new LinearLayout.LayoutParams(0,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.1f);
			np.setLayoutParams(params);
		}
		v = new View(mContext);
		params = new LinearLayout.LayoutParams(0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
		v.setLayoutParams(params);

		for (NumberPicker picker : mPickers) {
			picker.setOnValueChangedListener(this);
		}
		invalidate();
	}
}
