/*
 * Shows a single-choice list of keys grouped under headings, with a confirm button in the title
 * bar. initData fills keyModels with five fixed entries in three groups of 1, 3 and 1, and the
 * adapter's convert draws each row. A group heading appears only on the first row of its group, as
 * decided by isFirest. onItemClick marks one entry, clears the rest, stores its name in selectName
 * and redraws the list. The confirm button only checks that selectName is set and shows an alert
 * if it is not.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repetition_time)
public class AddMemberKeyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.list)
    private ListView listView;
    /**
     * Entries of a group must stay next to each other, because isFirest finds the heading row by
     * scanning from index 0 for the first matching group.
     */
    private List<KeyModel> keyModels = new ArrayList<>();
    private CommonAdapter<KeyModel> adapter;
    private Context context;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return getString(R.string.if_ok);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.add_member_key);
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        // selectName stays null until a row is tapped, and isEmpty treats null as empty, so
        // confirming with no selection shows the alert.
        if (TextUtils.isEmpty(selectName)) {
            ToastUtil.showToastGray(context, getString(R.string.add_key_alert));
        }
    }

    @Override
    public void initView() {
        context = this;
    }

    @Override
    protected void initData() {
        // Names restart at index 0 in each group, so the name built from index 0 appears in all
        // three groups.
        for (int i = 0; i < 1; i++) {
            KeyModel timeModel = new KeyModel();
            timeModel.setName("钥匙" + i);
            timeModel.setSelect(false);
            timeModel.setBelong("密码");
            keyModels.add(timeModel);
        }
        for (int i = 0; i < 3; i++) {
            KeyModel timeModel = new KeyModel();
            timeModel.setName("钥匙" + i);
            timeModel.setSelect(false);
            timeModel.setBelong("指纹");
            keyModels.add(timeModel);
        }
        for (int i = 0; i < 1; i++) {
            KeyModel timeModel = new KeyModel();
            timeModel.setName("钥匙" + i);
            timeModel.setSelect(false);
            timeModel.setBelong("卡片");
            keyModels.add(timeModel);
        }
        adapter = new CommonAdapter<KeyModel>(this, keyModels, R.layout.item_list_week) {
            @Override
            protected void convert(ViewHolder viewHolder, KeyModel item, int position) {
                // Reads from keyModels by position instead of using item, which refers to the same
                // entry because the adapter was built on this list.
                KeyModel timeModel = keyModels.get(position);
                viewHolder.setText(R.id.tv_name, timeModel.getName());
                ImageView img = viewHolder.getView(R.id.img_select);
                LinearLayout llTitle = viewHolder.getView(R.id.ll_title);
                TextView tvTitle = viewHolder.getView(R.id.tvTitle);
                View view = viewHolder.getView(R.id.view);
                if (timeModel.isSelect) {
                    img.setImageResource(R.drawable.icon_select_s);
                } else {
                    img.setImageResource(R.drawable.icon_select_d);
                }

                // With the fixed data, headings show at positions 0, 1 and 4, where the first,
                // second and third groups begin.
                if (isFirest(position)) {
                    llTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(timeModel.getBelong());
                } else {
                    llTitle.setVisibility(View.GONE);
                }
                // The divider above a row is hidden only for the first row, so no line appears at
                // the top of the list.
                if (position == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }
    private String selectName;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: tapping position 2 sets only index 2 to selected and clears the others,
        // whatever was selected before.
        for (int i = 0; i < keyModels.size(); i++) {
            KeyModel timeModel = keyModels.get(i);
            if (i == position) {
                timeModel.isSelect = true;
                selectName=timeModel.name;
            } else {
                timeModel.isSelect = false;
            }
        }
        // Redraws every row so the selection icons match the new flags.
        adapter.notifyDataSetChanged();
    }

    // 是否为所属分组的第一项
    private boolean isFirest(int position) {
        // Scans the whole list for each row; for position 3, whose group first appears at index 1,
        // the scan stops at 1 and the method returns false.
        String belongs = keyModels.get(position).belong;
        int fir = 0;
        for (int i = 0; i < keyModels.size(); i++) {
            KeyModel keyModel = keyModels.get(i);
            if (keyModel.belong.equals(belongs)) {
                fir = i;
                break;
            }
        }
        return position == fir;
    }

    /**
     * Plain holder for one list row; the adapter and the click handler read its fields directly as
     * well as through the getters.
     */
    private class KeyModel {
        private String name;
        private boolean isSelect;
        private String belong;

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

        public String getBelong() {
            return belong;
        }

        public void setBelong(String belong) {
            this.belong = belong;
        }

    }

}
