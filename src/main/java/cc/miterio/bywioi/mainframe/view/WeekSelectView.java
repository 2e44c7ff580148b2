/*
 * A day-of-week selector that inflates a horizontal or vertical row of seven image-and-label
 * buttons and keeps one flag per day in selects. Clicking a button flips its flag and restyles
 * that button. getValue packs the flags into a bitmask, Monday 1 up to Sunday 64, or 128 when no
 * day is chosen. setValue unpacks such a mask to mark days as selected. The layout choice comes
 * from the android:orientation attribute, read in the constructors before initView, or from
 * setorientation, which reinflates the layout and rebinds the views.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;

/**
 * Description: 周期选择器
 */
public class WeekSelectView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View view;
    /**
     * 0 selects the horizontal layout and any other value the vertical one. It stays 0 with the
     * one-argument constructor or when the attribute is absent.
     */
    private int orientation;//横竖布局方式

    private LinearLayout ll_bg;
    private ImageView bg_sun;
    private ImageView bg_mon;
    private ImageView bg_tue;
    private ImageView bg_wed;
    private ImageView bg_thur;
    private ImageView bg_fri;
    private ImageView bg_sat;
    private TextView tv_sun;
    private TextView tv_mon;
    private TextView tv_tue;
    private TextView tv_wed;
    private TextView tv_thur;
    private TextView tv_fri;
    private TextView tv_sat;

    /**
     * The two backgrounds are drawable resource ids passed to setImageResource, while the two text
     * colors hold already resolved color values.
     */
    private int bg_unselected;
    private int bg_selected;
    private int text_color_unselected;
    private int text_color_selected;

    /**
     * Index 0 is Monday through index 5 Saturday, and index 6 is Sunday; all days start
     * unselected.
     */
    private boolean[] selects = new boolean[7];

    public WeekSelectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WeekSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only the platform orientation attribute is requested, so index 0 of the TypedArray is
        // that attribute. The array is recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        orientation = a.getInt(0, 0);//0水平，1竖直
        a.recycle();
        initView();
    }

    public WeekSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        orientation = a.getInt(0, 0);//0水平，1竖直
        a.recycle();
        initView();
    }

    public WeekSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        orientation = a.getInt(0, 0);//0水平，1竖直
        a.recycle();
        initView();
    }

    /**
     * 加载布局,初始化控件属性
     */
    private void initView() {
        // Inflation happens here only when no layout exists yet. From a constructor this inflates
        // once; after setorientation has set view, this method only rebinds the children.
        if (view == null) {
            if (orientation == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_week_select_h, this);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_week_select_v, this);
            }
        }

        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        bg_sun = (ImageView) view.findViewById(R.id.bg_sun);
        bg_mon = (ImageView) view.findViewById(R.id.bg_mon);
        bg_tue = (ImageView) view.findViewById(R.id.bg_tue);
        bg_wed = (ImageView) view.findViewById(R.id.bg_wed);
        bg_thur = (ImageView) view.findViewById(R.id.bg_thur);
        bg_fri = (ImageView) view.findViewById(R.id.bg_fri);
        bg_sat = (ImageView) view.findViewById(R.id.bg_sat);
        // One listener serves all seven buttons, and onClick tells them apart by id.
        bg_sun.setOnClickListener(this);
        bg_mon.setOnClickListener(this);
        bg_tue.setOnClickListener(this);
        bg_wed.setOnClickListener(this);
        bg_thur.setOnClickListener(this);
        bg_fri.setOnClickListener(this);
        bg_sat.setOnClickListener(this);

        tv_sun = (TextView) view.findViewById(R.id.tv_sun);
        tv_mon = (TextView) view.findViewById(R.id.tv_mon);
        tv_tue = (TextView) view.findViewById(R.id.tv_tue);
        tv_wed = (TextView) view.findViewById(R.id.tv_wed);
        tv_thur = (TextView) view.findViewById(R.id.tv_thur);
        tv_fri = (TextView) view.findViewById(R.id.tv_fri);
        tv_sat = (TextView) view.findViewById(R.id.tv_sat);

        bg_unselected = R.drawable.icon_week_d;
        bg_selected = R.drawable.icon_week_s;
        text_color_unselected = context.getResources().getColor(R.color.text_common);
        text_color_selected = context.getResources().getColor(R.color.white);
    }

    /**
     * 设置方向
     */
    public void setorientation(int orientation) {
        // Old children are removed first; otherwise both layouts would be children at once.
        removeAllViews();
        if (orientation == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_week_select_h, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_week_select_v, this);
        }
        initView();
    }


    @Override
    public void onClick(View v) {
        // Each case flips one flag and sets the image and text color from the new value, so a
        // second click on the same day undoes the first. Clicks from ids not listed change
        // nothing.
        switch (v.getId()) {
            case R.id.bg_sun:
                selects[6] = !selects[6];
                bg_sun.setImageResource(selects[6] ? bg_selected : bg_unselected);
                tv_sun.setTextColor(selects[6] ? text_color_selected : text_color_unselected);
                break;
            case R.id.bg_mon:
                selects[0] = !selects[0];
                bg_mon.setImageResource(selects[0] ? bg_selected : bg_unselected);
                tv_mon.setTextColor(selects[0] ? text_color_selected : text_color_unselected);
                break;
            case R.id.bg_tue:
                selects[1] = !selects[1];
                bg_tue.setImageResource(selects[1] ? bg_selected : bg_unselected);
                tv_tue.setTextColor(selects[1] ? text_color_selected : text_color_unselected);
                break;
            case R.id.bg_wed:
                selects[2] = !selects[2];
                bg_wed.setImageResource(selects[2] ? bg_selected : bg_unselected);
                tv_wed.setTextColor(selects[2] ? text_color_selected : text_color_unselected);
                break;
            case R.id.bg_thur:
                selects[3] = !selects[3];
                bg_thur.setImageResource(selects[3] ? bg_selected : bg_unselected);
                tv_thur.setTextColor(selects[3] ? text_color_selected : text_color_unselected);
                break;
            case R.id.bg_fri:
                selects[4] = !selects[4];
                bg_fri.setImageResource(selects[4] ? bg_selected : bg_unselected);
                tv_fri.setTextColor(selects[4] ? text_color_selected : text_color_unselected);
                break;
            case R.id.bg_sat:
                selects[5] = !selects[5];
                bg_sat.setImageResource(selects[5] ? bg_selected : bg_unselected);
                tv_sat.setTextColor(selects[5] ? text_color_selected : text_color_unselected);
                break;
        }
    }

    /**
     * 获取选择的结果
     *
     * @return 选择的周期之和
     */
    public int getValue() {
        // Each selected day adds its own power of two, so Monday, Wednesday and Sunday give 1 + 4
        // + 64 = 69.
        int value = 0;
        if (selects[0]) value += 1;
        if (selects[1]) value += 2;
        if (selects[2]) value += 4;
        if (selects[3]) value += 8;
        if (selects[4]) value += 16;
        if (selects[5]) value += 32;
        if (selects[6]) value += 64;
        // 128 lies above every day bit, so it cannot equal any combination of days.
        if (value == 0) value = 128;//单次
        return value;
    }

    /**
     * 根据输入周期值设置默认选择的周期
     */
    public void setValue(String type) {
        // A null or empty type leaves all flags and styles unchanged, and a non-numeric one throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(type)) {
            int value = Integer.valueOf(type);
            // Each step tests the lowest bit still set. Once the lower bits are subtracted, value
            // % 2^(k+1) is nonzero only when bit k is set, and that bit is then subtracted. Trace
            // for 69: 69 % 2 = 1 marks Monday and leaves 68; 68 % 4 = 0; 68 % 8 = 4 marks
            // Wednesday and leaves 64; 64 % 128 = 64 marks Sunday.
            if (value % 2 != 0) {
                selects[0] = true;
                bg_mon.setImageResource(bg_selected);
                tv_mon.setTextColor(text_color_selected);
                value -= 1;
            }
            if (value % 4 != 0) {
                selects[1] = true;
                bg_tue.setImageResource(bg_selected);
                tv_tue.setTextColor(text_color_selected);
                value -= 2;
            }
            if (value % 8 != 0) {
                selects[2] = true;
                bg_wed.setImageResource(bg_selected);
                tv_wed.setTextColor(text_color_selected);
                value -= 4;
            }
            if (value % 16 != 0) {
                selects[3] = true;
                bg_thur.setImageResource(bg_selected);
                tv_thur.setTextColor(text_color_selected);
                value -= 8;
            }
            if (value % 32 != 0) {
                selects[4] = true;
                bg_fri.setImageResource(bg_selected);
                tv_fri.setTextColor(text_color_selected);
                value -= 16;
            }
            if (value % 64 != 0) {
                selects[5] = true;
                bg_sat.setImageResource(bg_selected);
                tv_sat.setTextColor(text_color_selected);
                value -= 32;
            }
            // For 128, every remainder is 0, so no day is marked, and bits from 128 upward are
            // never examined. Flags are only ever set to true here, so days already selected stay
            // selected.
            if (value % 128 != 0) {
                selects[6] = true;
                bg_sun.setImageResource(bg_selected);
                tv_sun.setTextColor(text_color_selected);
                value -= 64;
            }
        }
    }
}
