/*
 * Two-tab filter bar for the recording list. Tab one opens a drop-down list of five generated
 * camera entries, keeps one of them checked, and shows its name as the tab title. It maps that
 * choice to a filter code reported through FilterTabListener; tab two toggles a second popup. Both
 * popups drop down below the view with id view, and each tab's arrow switches between two
 * drawables as its popup opens and closes. initView builds the data, adapter and popups, then
 * selects the first entry.
 */
package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.byzj.R;

import com.galdaria.shopping.uilibrary.adapter.listview.BaseAdapterHelper;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;
import com.galdaria.shopping.uilibrary.popuwindow.BackgroundPopuwindow;
import com.galdaria.shopping.uilibrary.popuwindow.FilterMultiplePopuwindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 录像筛选的tab标签选择
 */

public class CameraRecordFilterTabView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private CalendarView calendarView;
    private BackgroundPopuwindow mDatePopuwindow;
    private LinearLayout mTabOneLayout;
    private TextView mTabOneTitle;
    private ImageView mTabOneIndication;
    private FilterMultiplePopuwindow mMultiplePopuwindow;
    private Context context;
    private LinearLayout mTabTwoLayout;
    private TextView mTabTwoTitle;
    private ImageView mTabTwoIndication;
    private View contentView;
    private TextView calendarTitleTv;
    /**
     * Index of the checked entry in datas, -1 before any selection; used to clear the old check
     * before a new one is set.
     */
    private int checkedPositionOfMulti = -1;
    private QuickAdapter<RecordModel> mAdapter;
    private View view;
    private List<RecordModel> datas;
    private FilterTabListener tabListener;

    public String getCurrentFilterStr() {
        return currentFilterStr;
    }

    /**
     * Of these codes, only MULTIP_ORDER and POPULER are assigned in this class, chosen by
     * chooseCommonSort and onItemClick.
     */
    private final int PRICE_NORMAL = 0;
    private final int MULTIP = 0;
    private final int SALES_VOLUME = 1;
    private final String MULTIP_ORDER = "0";
    private final String SALES_VOLUME_ORDER = "1";
    private final String PRICE_ASCENT_ORDER = "2";
    private final String PRICE_DESCENT_ORDER = "3";
    private final String POPULER = "4";
    /**
     * Replaced with MULTIP_ORDER during initView, so "1" is kept only when the one-argument
     * constructor is used.
     */
    private String currentFilterStr = "1";


    /**
     * Unlike the other constructors, this one does not call initView, so no layout, popups or
     * click handling are set up.
     */
    public CameraRecordFilterTabView(Context context) {
        super(context);
    }

    public CameraRecordFilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CameraRecordFilterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CameraRecordFilterTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void setOnTabListener(FilterTabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflating with this as root attaches the tab layout to this view, and rootView is this
        // view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.camera_record_filter_tab_layout, this);
        // Must run before chooseCommonSort, which reads datas, mAdapter and mMultiplePopuwindow;
        // it also creates the date popup used by tab two.
        initTabOne();

        mTabTwoLayout = (LinearLayout) rootView.findViewById(R.id.llTabTwo);
        mTabTwoLayout.setOnClickListener(this);
        mTabTwoTitle = (TextView) rootView.findViewById(R.id.tvTabTwo);
        mTabTwoIndication = (ImageView) rootView.findViewById(R.id.ivTabIndicationTwo);

        view = rootView.findViewById(R.id.view);
        // Runs before any FilterTabListener can be set, so this first selection is not reported.
        chooseCommonSort();

    }

    private void initTabOne() {
        mTabOneLayout = (LinearLayout) rootView.findViewById(R.id.llTabOne);
        mTabOneLayout.setOnClickListener(this);
        mTabOneTitle = (TextView) rootView.findViewById(R.id.tvTabOneTitle);
        mTabOneIndication = (ImageView) rootView.findViewById(R.id.ivTabIndication);
        initTabOneDatas();
    }

    private void initTabOneDatas() {
        datas = new ArrayList<>();
        // Entries are named 摄像机0 to 摄像机4 with fixed image and time values; only the first starts
        // checked.
        for (int i = 0; i < 5; i++) {
            RecordModel recordModel = new RecordModel();
            recordModel.setImg("1");
            recordModel.setName("摄像机" + i);
            recordModel.setTime("22:09");
            if (i == 0) {
                recordModel.setCheck(true);
            } else {
                recordModel.setCheck(false);
            }
            datas.add(recordModel);
        }
        mTabOneTitle.setText(datas.get(0).getName());


        // A checked row shows the check mark and green text; an unchecked row hides the mark and
        // uses the black_2 colour.
        mAdapter = new QuickAdapter<RecordModel>(context, R.layout.camera_muliple_filter_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, RecordModel item) {
                helper.setText(R.id.tvSubFilterName, item.name);
                TextView name = helper.getView(R.id.tvSubFilterName);
                if (item.isCheck) {
                    helper.getView(R.id.ivChecked).setVisibility(VISIBLE);
                    name.setTextColor(context.getResources().getColor(R.color.green_text));
                } else {
                    helper.getView(R.id.ivChecked).setVisibility(GONE);
                    name.setTextColor(context.getResources().getColor(R.color.black_2));
                }
            }
        };
        mAdapter.addAll(datas);
        // The popup is sized and shown for the current number of entries, five here.
        mMultiplePopuwindow = new FilterMultiplePopuwindow(context, datas.size());
        mMultiplePopuwindow.setShowCount(datas.size());
        mMultiplePopuwindow.setOutsideTouchable(true);
        mMultiplePopuwindow.setOnItemClickListener(this);
        mMultiplePopuwindow.setAdapter(mAdapter);
        mMultiplePopuwindow.setOnDismissListener(this);


        mDatePopuwindow = new BackgroundPopuwindow(context);
        mDatePopuwindow.setOutsideTouchable(true);
        // Resets tab two's arrow on every dismissal of the date popup, including taps outside it.
        mDatePopuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTabTwoIndication.setImageResource(R.drawable.arrow_black2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTabOne) {
            if (mAdapter != null) {
                // Each tap toggles the list popup; arrow_black3 marks it open and arrow_black2
                // closed.
                if (mMultiplePopuwindow.isShowing()) {
                    mMultiplePopuwindow.dismiss();
                    mTabOneIndication.setImageResource(R.drawable.arrow_black2);
                } else {
                    mMultiplePopuwindow.showAsDropDown(view);
                    mTabOneIndication.setImageResource(R.drawable.arrow_black3);
                }
            }
        } else if (id == R.id.llTabTwo) {
            // Same toggle for the date popup; its dismiss listener also resets the arrow when it
            // closes some other way.
            if (mDatePopuwindow.isShowing()) {
                mDatePopuwindow.dismiss();
                mTabTwoIndication.setImageResource(R.drawable.arrow_black2);
            } else {
                mDatePopuwindow.showAsDropDown(view);
                mTabTwoIndication.setImageResource(R.drawable.arrow_black3);
            }
        }
    }

    /**
     * Builds a rotation about the image's centre and sets it as the image matrix; with the 360
     * degrees that onDismiss passes, the result matches no rotation.
     */
    private void multipleIndicationRotation(ImageView v, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, v.getWidth() / 2, v.getHeight() / 2);
        v.setImageMatrix(matrix);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //综合排序选择

        if (checkedPositionOfMulti >= 0) {
            // Clearing the previous check first keeps exactly one entry checked before the tapped
            // one is marked and the list redrawn.
            datas.get(checkedPositionOfMulti).setCheck(false);
        }
        datas.get(position).setCheck(true);
        checkedPositionOfMulti = position;
        mAdapter.notifyDataSetChanged();
        mTabOneTitle.setText(datas.get(position).name);
        mTabOneIndication.setImageResource(R.drawable.arrow_black2);

        mMultiplePopuwindow.dismiss();
        // Entry 0 maps to MULTIP_ORDER ("0") and every other entry to POPULER ("4"); for example,
        // tapping 摄像机3 sets the title to 摄像机3 and reports "4".
        if (position == 0) {
            currentFilterStr = MULTIP_ORDER;
        } else {
            currentFilterStr = POPULER;
        }
        if (tabListener != null) tabListener.onFilterCondition(currentFilterStr);

    }


    @Override
    public void onDismiss() {
        // Runs whenever the list popup closes, including by an outside touch, so the arrow is
        // reset on every route.
        multipleIndicationRotation(mTabOneIndication, 360);
        mTabOneIndication.setImageResource(R.drawable.arrow_black2);

    }

    /**
     * 综合排序选中
     */
    private void chooseCommonSort() {
        //综合排序选择

        if (checkedPositionOfMulti >= 0) {
            // Same steps as onItemClick for entry 0; during initView checkedPositionOfMulti is
            // still -1, so this clear is skipped.
            datas.get(checkedPositionOfMulti).setCheck(false);
        }
        datas.get(0).setCheck(true);
        checkedPositionOfMulti = 0;
        mAdapter.notifyDataSetChanged();
        mTabOneTitle.setText(datas.get(0).name);
        mTabOneIndication.setImageResource(R.drawable.arrow_black2);

        mMultiplePopuwindow.dismiss();
        currentFilterStr = MULTIP_ORDER;
        if (tabListener != null) tabListener.onFilterCondition(currentFilterStr);

    }

    /**
     * Closes the date popup if it has been created.
     */
    private void setCalendarGone() {
        if (mDatePopuwindow != null) {
            mDatePopuwindow.dismiss();
        }
    }

    /**
     * onFilterCondition receives the code chosen in tab one, "0" or "4".
     */
    public interface FilterTabListener {
        void onFilterCondition(String condition);

        void onFilterListener();
    }

    /**
     * Inner, non-static row model; the adapter reads name and isCheck directly rather than through
     * the getters.
     */
    private class RecordModel {
        private String cameraId;
        private String img;
        private String time;
        private String name;
        private boolean isCheck;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }


        public String getCameraId() {
            return cameraId;
        }

        public void setCameraId(String cameraId) {
            this.cameraId = cameraId;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
