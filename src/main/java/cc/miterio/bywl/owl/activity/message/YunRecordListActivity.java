/*
 * Lists the cloud recordings of one device, fetched once from initData through
 * YunCameraUtil.getVideos and parsed into RecordModel items that a CommonAdapter draws. Edit mode
 * is entered from the title's right button and left through commit or cancel; it sets every item's
 * isEdit flag so rows swap their progress area for a selection icon. An empty result hides the
 * list and filter tabs and shows an empty view instead. Tapping any row opens
 * PlayBackRecordOnActivity for the same deviceId.
 */
package cc.miterio.bywl.owl.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.YunCameraUtil;
import cc.miterio.bywl.owl.view.CameraRecordFilterTabView;
import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yun_record_list)
public class YunRecordListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to the adapter and also read directly by position in convert, so items must be added
     * here and followed by notifyDataSetChanged to appear.
     */
    private List<RecordModel> recordModels;
    private CommonAdapter<RecordModel> adapter;
    /**
     * Loading dialog shown while getVideos is in flight and dismissed in both its callbacks; it
     * must exist before getVideos runs.
     */
    private Dialog myDialog;
    private String deviceId;

    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rlBottom;
    @ViewInject(R.id.commit)
    private TextView commit;
    @ViewInject(R.id.ll_cancel)
    private LinearLayout llCancel;
    @ViewInject(R.id.ll_delete)
    private LinearLayout llDelete;
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.list_camera_record)
    private ListView recordList;
    @ViewInject(R.id.goodsFilterTabLayout)
    private CameraRecordFilterTabView cameraRecordFilterTabView;

    public YunRecordListActivity() {
        recordModels = new ArrayList<>();
    }

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_left;
    }

    @Override
    protected Object setRightId() {
        return R.drawable.edit_black;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.yun_record);
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        if (rlBottom.getVisibility() == View.VISIBLE) {
            ((ImageView) title_more).setImageResource(R.drawable.edit_black);
            commit.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            for (int i = 0; i < recordModels.size(); i++) {
                RecordModel recordModel = recordModels.get(i);
                recordModel.setEdit(false);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Entering edit mode hides the edit button, so leaving goes through commit or cancel
            // in OnClick, which show it again.
            title_more.setVisibility(View.GONE);
            // While editing, commit reads as check_all, but OnClick handles it the same way as
            // cancel.
            commit.setText(getString(R.string.check_all));
            commit.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
            // Every item is marked for editing, then one notify redraws all rows with their
            // selection icons.
            for (int i = 0; i < recordModels.size(); i++) {
                RecordModel recordModel = recordModels.get(i);
                recordModel.setEdit(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        myDialog = MyDialog.getMyDialog(this);
        deviceId = getIntent().getStringExtra("deviceId");
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<RecordModel>(this, recordModels, R.layout.list_item_record) {
            @Override
            protected void convert(ViewHolder viewHolder, RecordModel item, int position) {
                // The row is read from recordModels by position rather than from the item
                // argument.
                RecordModel timeModel = recordModels.get(position);
                viewHolder.setText(R.id.tvCameraName, timeModel.getName());
                // createTime is shown as its raw long number, with no date formatting.
                viewHolder.setText(R.id.tvRecordTime, String.valueOf(timeModel.getCreateTime()));
                ImageView view = (ImageView) viewHolder.getView(R.id.imgCamera);
                ImageView imgSelect = (ImageView) viewHolder.getView(R.id.iv_select);
                View viewTop = (View) viewHolder.getView(R.id.viewTop);
                View viewBottom = (View) viewHolder.getView(R.id.viewBottom);
                LinearLayout llProcess = (LinearLayout) viewHolder.getView(R.id.ll_process);
                // Connector lines between rows: the top one is hidden on the first row and the
                // bottom one on the last, so a single-item list hides both.
                if (position == 0) {
                    viewTop.setVisibility(View.INVISIBLE);
                } else {
                    viewTop.setVisibility(View.VISIBLE);
                }
                if (position == recordModels.size() - 1) {
                    viewBottom.setVisibility(View.INVISIBLE);
                } else {
                    viewBottom.setVisibility(View.VISIBLE);
                }
                // Edit mode swaps the progress area for the selection icon.
                if (recordModels.get(position).isEdit()) {
                    llProcess.setVisibility(View.GONE);
                    imgSelect.setVisibility(View.VISIBLE);
                } else {
                    llProcess.setVisibility(View.VISIBLE);
                    imgSelect.setVisibility(View.GONE);
                }
            }
        };
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(this);
        // The list starts empty; getVideos fills it asynchronously.
        adapter.notifyDataSetChanged();
        getVideos();
    }

    /**
     * The tapped position is ignored, so every row leads to the same screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the recording screen with the deviceId, the one extra that screen reads.
        Intent intent = new Intent(this, PlayBackRecordOnActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    /**
     * The dialog is dismissed on success and failure alike. Only errorCode 0 changes anything;
     * other codes and failures leave the list and views untouched.
     */
    private void getVideos() {
        MyDialog.show(this, myDialog);
        YunCameraUtil.getVideos(new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                MyDialog.dismiss(myDialog);
                int errorCode = result.getIntValue("errorCode");
                if (errorCode == 0) {
                    JSONArray jsonArray = result.getJSONArray("result");
                    if (jsonArray.size() == 0) {
                        setEmpty();
                    } else {
                        // Items are appended to the existing list without clearing it; its only
                        // caller, initData, runs when the list is still empty.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            RecordModel recordModel = new RecordModel();
                            recordModel.setName(jsonObject.getString("name"));
                            recordModel.setPlayUrl(jsonObject.getString("playUrl"));
                            recordModel.setCreateTime(jsonObject.getLong("createTime"));
                            recordModel.setDueTime(jsonObject.getLong("dueTime"));
                            // getIntValue yields 0 when videoType is missing.
                            recordModel.setVideoType(jsonObject.getIntValue("videoType"));
                            recordModels.add(recordModel);
                        }
                        adapter.notifyDataSetChanged();
                        setNormal();
                    }
                }
            }

            @Override
            public void failureCallBack(String result) {
                MyDialog.dismiss(myDialog);
            }
        }, deviceId);
    }

    /**
     * Commit and cancel both leave edit mode: the edit icon is restored and shown, the bottom bar
     * hidden, and every item's isEdit cleared.
     */
    @Event({R.id.commit, R.id.ll_cancel, R.id.ll_delete})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
            case R.id.ll_cancel:
                ((ImageView) title_more).setImageResource(R.drawable.edit_black);
                title_more.setVisibility(View.VISIBLE);
                commit.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                for (int i = 0; i < recordModels.size(); i++) {
                    RecordModel recordModel = recordModels.get(i);
                    recordModel.setEdit(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_delete:
                PromptPopUtil.getInstance().showDelTipWindowL(this, getString(R.string.delete), getString(R.string.yun_del), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }

    /**
     * Hides commit and the edit button as well, so edit mode cannot be entered with no items.
     */
    private void setEmpty() {
        cameraRecordFilterTabView.setVisibility(View.GONE);
        recordList.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        commit.setVisibility(View.GONE);
        title_more.setVisibility(View.GONE);
    }

    /**
     * Only reverses the list, tab and empty-view visibility; the edit button is left as it was.
     */
    private void setNormal() {
        cameraRecordFilterTabView.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
    }

    /**
     * Row data built from one JSON object in getVideos; isEdit is view state set locally, not read
     * from the server.
     */
    private class RecordModel {
        private String name;
        private String playUrl;
        private long createTime;
        private long dueTime;
        private int videoType;
        private boolean isEdit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getDueTime() {
            return dueTime;
        }

        public void setDueTime(long dueTime) {
            this.dueTime = dueTime;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }
    }
}
