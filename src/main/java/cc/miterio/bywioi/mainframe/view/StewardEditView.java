/*
 * Presents a titled editor, built from R.layout.layout_steward_edit, with one scroll wheel per
 * column of choices plus cancel and OK buttons. addFunction rebuilds the wheels from a list of
 * string arrays, and setSelect positions them. An OK click reports the chosen index of every wheel
 * to the editListener in column order, while cancel only calls onCancel. setSelect and the OK
 * result use the wheels made by the latest addFunction call, so addFunction has to come first.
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StewardEditView extends LinearLayout implements View.OnClickListener{
    private LinearLayout mRootView,mPickerLayout;
    private ShowFunctionVerticalView mTextLayout;
    private TextView mCancelTv,mOkTv,tv_title;
    private Context mContext;
    private editListener editListener;
    private List<NumberPicker> mPickers=new ArrayList<NumberPicker>();
    public StewardEditView(Context context) {
        super(context);
        this.mContext=context;
        initView();
    }

    public StewardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    public StewardEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
    }

    public void setEditListener(StewardEditView.editListener editListener) {
        this.editListener = editListener;
    }

    private void initView(){
        mRootView= (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_steward_edit,null);
        mPickerLayout= (LinearLayout) mRootView.findViewById(R.id.view_edit_function_picker_layout);
        mTextLayout= (ShowFunctionVerticalView) mRootView.findViewById(R.id.view_edit_function_name_layout);
        mCancelTv= (TextView) mRootView.findViewById(R.id.view_edit_function_cancel);
        tv_title= (TextView) mRootView.findViewById(R.id.tv_title);
        mOkTv= (TextView)mRootView.findViewById(R.id.view_edit_function_ok);
        // Both text views report to this view's onClick, which tells them apart by id.
        mCancelTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
        addView(mRootView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }
    public void setTitle(String title){
        tv_title.setText(title);
    }
    public void addFunction(List<String[]> values){
        // Wheels from a previous call are dropped from both the list and the layout, so the list
        // order matches the columns of values.
        mPickers.clear();
        mPickerLayout.removeAllViews();
        for (int i = 0; i < values.size(); i++) {
            NumberPicker np=new NumberPicker(mContext);
            String[] strs=values.get(i);
            // Displayed values are set while the new picker still has the range 0..0, before the
            // maximum grows to match; a column of 3 strings gives the range 0..2. An empty column
            // leads to setMaxValue(-1), which NumberPicker rejects with IllegalArgumentException.
            np.setDisplayedValues(strs);

            np.setMaxValue(strs.length-1);
            np.setMinValue(0);
            // Keeps the picker's inner text field from taking focus, so values are changed by
            // scrolling rather than typing.
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Scrolling stops at the first and last entries instead of wrapping around.
            np.setWrapSelectorWheel(false);
            mPickerLayout.addView(np);
            //保存数据选择器
            mPickers.add(np);
            np.setGravity(Gravity.CENTER);
            // Zero width with equal weight gives every wheel the same share of the picker layout.
            LayoutParams params=new LayoutParams(0,LayoutParams.MATCH_PARENT,0.1f);
            np.setLayoutParams(params);
            setDividerColor(np);
        }
        postInvalidate();
    }
    /**
     * Looks up NumberPicker's declared field mSelectionDivider by name and replaces it with a
     * transparent drawable. If no field has that name nothing changes, and an exception while
     * setting it is only printed.
     */
    private void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.transparent)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    /**
     * select[i] goes to the i-th wheel, so the array needs at least as many entries as there are
     * wheels. With wrapping off, out-of-range values are clamped, e.g. 7 on a 5-entry wheel
     * selects index 4.
     */
    public void setSelect(int[] select){
        for (int i = 0; i < mPickers.size(); i++) {
            mPickers.get(i).setValue(select[i]);
        }
    }
    @Override
    public void onClick(View view) {
        // Clicks are ignored while no listener is set.
        if (editListener!=null){
            switch (view.getId()){
                case R.id.view_edit_function_cancel:editListener.onCancel();break;
                case R.id.view_edit_function_ok:
                    //将选择器内值记录返回
                    int[] values=new int[mPickers.size()];
                    for (int i = 0; i < mPickers.size(); i++) {
                        // getValue returns an index into that column's strings, e.g. choosing the
                        // third string gives 2.
                        values[i]= mPickers.get(i).getValue();
                    }
                    editListener.onOkClick(view,values);break;
                default:;
            }
        }
    }

    public interface editListener{
        void onCancel();
        void onOkClick(View v,int[] values);
    }
}
