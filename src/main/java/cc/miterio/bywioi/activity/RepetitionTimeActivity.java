/*
 * Lets the user pick a repeat-time option from the repetitionTime string array, or open
 * UserDefinedTimeActivity for a custom value through the array's last row. The chosen value lives
 * in selectTime, and each row's TimeModel.isSelect flag marks it in the list. Utils.fixTypeByTimes
 * turns a stored value into a row label, and Utils.setDoubleTime turns a label back into a value.
 * The back key and the title back button both return selectTime as the "time" extra with
 * RESULT_OK. initData uses context and timeModelList, so initView has to fill them before initData
 * runs.
 */
package cc.miterio.bywioi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repetition_time)
public class RepetitionTimeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {


    @ViewInject(R.id.list)
    private ListView listView;
    private Context context;
    private List<TimeModel> timeModelList = new ArrayList<TimeModel>();
    private String[] times;
    private CommonAdapter<TimeModel> adapter;
    /**
     * Request code for the custom-time screen, checked in onActivityResult.
     */
    private static final int REQ = 100;
    private String defineTime = "";
    private String selectTime = "";
    private String showTime = "";
    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected void onLeftTitleClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("time",selectTime);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.double_time);
    }

    @Override
    public void initView() {
        context = this;
        times = getResources().getStringArray(R.array.repetitionTime);
        // The incoming value is turned into a display label, and only a row whose name equals that
        // label is marked. If no label matches, no row starts selected.
        selectTime = getIntent().getStringExtra("defineTime");
        showTime = Utils.fixTypeByTimes(context,selectTime);
        for(int i =0;i<times.length;i++){
            TimeModel timeModel = new TimeModel();
            timeModel.setName(times[i]);
            if(times[i].equals(showTime)){
                timeModel.setSelect(true);
            }else{
                timeModel.setSelect(false);
            }
            timeModelList.add(timeModel);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The custom screen's "time" becomes the new selection. Each row is then re-marked by
        // comparing its name with the label of that value, so at most the matching rows stay
        // selected.
        if (requestCode == REQ){
            defineTime = data.getStringExtra("time");
            selectTime = defineTime;

            for (int i = 0; i < timeModelList.size(); i++) {
                TimeModel model = timeModelList.get(i);
                if(Utils.fixTypeByTimes(context,selectTime).equals(model.getName())){
                    timeModelList.get(i).setSelect(true);
                }else{
                    timeModelList.get(i).setSelect(false);
                }
            }
            // The adapter is refreshed so the check icons follow the new flags.
            adapter.notifyDataSetChanged();

        }
    }
    @Override
    protected void initData() {
        // The cast works because initView set context to this activity.
        adapter = new CommonAdapter<TimeModel>((Activity) context,
                timeModelList, R.layout.item_list_time) {
            @Override
            protected void convert(ViewHolder vh, TimeModel item, final int position) {
                // Reads the row from timeModelList by position, the same list the adapter was
                // built on.
                TimeModel map = timeModelList.get(position);
                vh.setText(R.id.tv_name, map.getName());
                ImageView img_select = (ImageView) vh.getView(R.id.img_select) ;
                TextView tv_select = (TextView) vh.getView(R.id.tv_select);
                // Reads the isSelect field directly; the outer class can reach the inner class's
                // private fields. The check icon is shown only for the selected row.
                if(map.isSelect){
                    img_select.setVisibility(View.VISIBLE);
                }else{
                    img_select.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * A tap on left_huichu falls into an empty case and does nothing.
     */
    @Event({ R.id.left_huichu})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_huichu:

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Puts the current selection in the result before finishing, just as the title back button
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("time",selectTime);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last row always opens the custom picker, so the string array must end with that
        // option. With five entries, position 4 opens UserDefinedTimeActivity and positions 0 to 3
        // select directly.
        if(position == timeModelList.size()-1){
            Intent intent = new Intent(RepetitionTimeActivity.this,UserDefinedTimeActivity.class);
            intent.putExtra("defineTime",selectTime);
            startActivityForResult(intent,REQ);
        }else{
            // All flags are cleared first so exactly one row ends up selected.
            for (int i = 0; i < timeModelList.size(); i++) {
                timeModelList.get(i).setSelect(false);
            }
            // The tapped label is turned into the stored value that gets returned, which is the
            // reverse of the label lookup in initView.
            selectTime = Utils.setDoubleTime(context,times[position]);
            timeModelList.get(position).setSelect(true);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Row model: a display label and the selected flag used to draw the check icon.
     */
    private class TimeModel {
        private String name;
        private boolean isSelect;
        private String selectName ;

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

        public String getSelectName() {
            return selectName;
        }

        public void setSelectName(String selectName) {
            this.selectName = selectName;
        }
    }

}
