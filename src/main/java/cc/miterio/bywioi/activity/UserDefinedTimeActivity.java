/*
 * Lets the user choose which weekdays a custom schedule repeats on. The "defineTime" extra is read
 * as underscore-separated 0/1 flags, and each day name from the thisWeeks array is shown with a
 * selected or unselected icon. Tapping a row toggles its day. Leaving through the title back
 * button or the back key encodes the choices in the same format and returns them as the "time"
 * extra with RESULT_OK.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repetition_time)
public class UserDefinedTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.list)
    private ListView listView;

    private List<TimeModel> timeModelList = new ArrayList<TimeModel>();
    private String[] times;
    private CommonAdapter<TimeModel> adapter;
    private String selectName = "";
    /**
     * Seven slots when no extra is given; otherwise initView replaces this array with the split
     * extra, and its length then follows that string.
     */
    private String[] weekSelections = new String[7];

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected void onLeftTitleClick(View view) {
        setTime();
        Intent intent = new Intent();
        intent.putExtra("time", selectName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.custom);
    }

    @Override
    public void initView() {
        // For example, "1_0_0_0_0_0_1" splits into seven flags with the first and last set. A null
        // or empty extra leaves all seven as "0".
        selectName = getIntent().getStringExtra("defineTime");
        if (TextUtils.isEmpty(selectName)) {
            for (int i = 0; i < weekSelections.length; i++) {
                weekSelections[i] = String.valueOf(0);
            }
        } else {
            weekSelections = selectName.split("_");
        }
    }

    @Override
    protected void initData() {
        // Reads weekSelections by the index of each day name, so it needs at least as many flags
        // as thisWeeks has entries. Integer.valueOf throws on a flag that is not a number.
        times = getResources().getStringArray(R.array.thisWeeks);
        for (int i = 0; i < times.length; i++) {
            TimeModel timeModel = new TimeModel();
            timeModel.setName(times[i]);
            if (Integer.valueOf(weekSelections[i]) == 1) {
                timeModel.setSelect(true);
            } else {
                timeModel.setSelect(false);
            }
            timeModelList.add(timeModel);
        }
        adapter = new CommonAdapter<TimeModel>(UserDefinedTimeActivity.this, timeModelList, R.layout.item_list_week) {
            @Override
            protected void convert(ViewHolder viewHolder, TimeModel item, int position) {
                TimeModel timeModel = timeModelList.get(position);
                viewHolder.setText(R.id.tv_name, timeModel.getName());
                ImageView img = (ImageView) viewHolder.getView(R.id.img_select);
                // The filled icon marks a selected day and the plain icon an unselected one.
                if (timeModel.isSelect) {
                    img.setImageResource(R.drawable.icon_select_s);
                } else {
                    img.setImageResource(R.drawable.icon_select_d);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the flag in the model only; notifyDataSetChanged redraws the icons, and nothing is
        // encoded until setTime runs.
        TimeModel timeModel = timeModelList.get(position);
        if (timeModel.isSelect) {
            timeModelList.get(position).isSelect = false;
        } else {
            timeModelList.get(position).isSelect = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Event({R.id.img_back, R.id.title_bar_right_tv})
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Encodes the selection and sets the result before finishing, so the caller receives
            // it on the back key as well as on the title button.
            setTime();
            Intent intent = new Intent();
            intent.putExtra("time", selectName);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The outer activity reads and writes isSelect directly as well as through the accessors.
     */
    private class TimeModel {
        private String name;
        private boolean isSelect;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    /**
     * Copies each row's flag into weekSelections at the same index, then joins all entries with
     * "_" after every entry except the last. For example, with seven rows and only the first and
     * last selected, the result is "1_0_0_0_0_0_1". Entries beyond the list size keep their
     * earlier values.
     */
    private void setTime() {
        for (int i = 0; i < timeModelList.size(); i++) {
            TimeModel timeModel = timeModelList.get(i);
            if (timeModel.isSelect) {
                weekSelections[i] = String.valueOf(1);
            } else {
                weekSelections[i] = String.valueOf(0);
            }
        }
        String time = "";
        for (int i = 0; i < weekSelections.length; i++) {
            if (i < weekSelections.length - 1) {
                time = time + weekSelections[i] + "_";
            } else {
                time = time + weekSelections[i];
            }
        }
        selectName = time;
    }
}
