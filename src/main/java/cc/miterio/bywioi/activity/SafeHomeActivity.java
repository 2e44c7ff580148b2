/*
 * Shows the protection schedules of one host device and lets the user switch each one on or off,
 * delete it, edit it, or add a new one. initView reads the HostSubDevInfo passed in the intent and
 * keeps its master uid, MAC and family uid. refresh and pull-to-refresh request the list through
 * CameraRequestUtil into callBack, which rebuilds safeHomeModelList and notifies the adapter. The
 * toggle and delete buttons store the row id in shared fields and post to the service, and their
 * callbacks reload the list on success. Each add, edit, toggle and delete action is blocked with a
 * toast when DeviceTool.getIsAdmin returns true.
 */
package cc.miterio.bywioi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.SafeHomeModel;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SlideListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmad.swipe.SwipeRefreshLayout;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates activity_safe_home for this screen, and the ViewInject fields below are bound
 * from that layout.
 */
@ContentView(R.layout.activity_safe_home)
public class SafeHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private SlideListView listView;
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.pull_refresh_scrollview)
    private MySwipeRefreshLayout mPullRefreshScrollView;

    /**
     * The adapter is built over safeHomeModelList, which is never reassigned and only mutated in
     * place, so notifyDataSetChanged is enough to redraw the rows.
     */
    private CommonAdapter<SafeHomeModel> adapter;
    private Context context;
    private List<SafeHomeModel> safeHomeModelList = new ArrayList<SafeHomeModel>();
    /**
     * A single progress dialog is shared by every request; each success and failure callback
     * dismisses it.
     */
    private Dialog progDialog;
    /**
     * This object arrives in the intent under "hostSubDevInfo" and is forwarded unchanged to
     * AddSafeHomeActivity.
     */
    private HostSubDevInfo hostSubDevInfo;
    //安全防护列表接口
    private static final String SAFE_HOME = Constant.NEWWEB + Constant.SAFE_HOME_LIST;
    //删除安全防护接口
    private static final String DEL_SAFE_HOME = Constant.NEWWEB + Constant.DEL_SAFE_HOME_LIST;
    //打开关闭安全防护接口
    private static final String LOCK_STATUS_SET = Constant.NEWWEB + Constant.LOCK_STATUS_SET;
    /**
     * The master device uid and the MAC are the two keys sent with every list request.
     */
    private String dId;
    private String mac;

    /**
     * The family uid is passed to DeviceTool.getIsAdmin in every permission check on this screen.
     */
    private String familyUid;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return R.drawable.icon_ehome_add;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.safe_home);
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        // When getIsAdmin returns true, only the noAdmin toast is shown and the add screen stays
        // closed. The same rule guards tv_go_add, row editing, toggling and deleting.
        if (DeviceTool.getIsAdmin(context, familyUid)) {
            ToastUtil.showToast(context, R.string.noAdmin);
        } else {
            Intent intent = new Intent(this, AddSafeHomeActivity.class);
            intent.putExtra("hostSubDevInfo", hostSubDevInfo);
            startActivity(intent);
        }
    }

    @Override
    public void initView() {
        context = this;
        progDialog = MyDialog.getMyDialog(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The extra must be present, because the next lines read from it without a null check.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        dId = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();
        familyUid = hostSubDevInfo.getFamilyUid();
        mPullRefreshScrollView.hideColorProgressBar();
        // Pull-to-refresh sends the request without showing progDialog. callBack then clears the
        // refreshing indicator when the reply arrives.
        mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CameraRequestUtil.requestSafeHome(dId, mac, callBack);
            }
        });
        mPullRefreshScrollView.setContentView(listView);
    }

    @Override
    protected void initData() {
        // Each row is bound by position from safeHomeModelList, and the click listeners below
        // capture that row's model.
        adapter = new CommonAdapter<SafeHomeModel>(this, safeHomeModelList, R.layout.item_list_safehome) {
            @Override
            protected void convert(ViewHolder viewHolder, SafeHomeModel item, int position) {
                final SafeHomeModel timeModel = safeHomeModelList.get(position);
                viewHolder.setText(R.id.tv_name, timeModel.getName());
                ImageView img = viewHolder.getView(R.id.img_select);
                LinearLayout llContent = viewHolder.getView(R.id.ll_content);
                TextView view = viewHolder.getView(R.id.tv_name);
                View view1 = viewHolder.getView(R.id.view);
                TextView tvLockMember = viewHolder.getView(R.id.tv_lock_member);
                TextView tvStartTime = viewHolder.getView(R.id.tv_start_time);
                TextView tvEndTime = viewHolder.getView(R.id.tv_end_time);
                TextView tvReptionNum = viewHolder.getView(R.id.tv_reption_num);
                TextView tvDel = viewHolder.getView(R.id.tv_del);
                TextView tvDelBottom = viewHolder.getView(R.id.tv_del_bottom);
                LinearLayout llAll = viewHolder.getView(R.id.ll_all);
                RelativeLayout rlSelect = viewHolder.getView(R.id.rl_select);
                LinearLayout llContentLeft = viewHolder.getView(R.id.ll_content_left);
                // Status 0 is drawn as switched on, with details and the divider shown. Any other
                // value hides both.
                if (timeModel.status == 0) {
                    img.setImageResource(R.drawable.ap_open);
                    llContent.setVisibility(View.VISIBLE);
                    tvLockMember.setText(getString(R.string.lock_member) + ": " + timeModel.getuName());
                    tvStartTime.setText(getString(R.string.start_time) + ": " + Utils.getTimes(timeModel.getStartTime().intValue()));
                    String endTime;
                    // End times of 1440 or more roll past midnight. For example, an endTime of
                    // 1500 is shown as Utils.getTimes(60) followed by the next_day string.
                    if (timeModel.getEndTime() >= 1440) {
                        endTime = Utils.getTimes(timeModel.getEndTime() - 1440) + getString(R.string.next_day);
                    } else {
                        endTime = Utils.getTimes(timeModel.getEndTime());
                    }
                    tvEndTime.setText(getString(R.string.end_time) + ": " + endTime);
                    // The raw repeat string is turned into display text by Utils.fixTypeByTimes.
                    tvReptionNum.setText(getString(R.string.repeat_num) + ": " + Utils.fixTypeByTimes(context, timeModel.getRepeat()));
                    view1.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ap_close);
                    llContent.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                }
                // The toggle flips status (0 becomes 1, any other value becomes 0) and writes it
                // into the row's model at once. The row is only redrawn when setCallBack's refresh
                // reloads the list.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceTool.getIsAdmin(context, familyUid)) {
                            ToastUtil.showToast(context, R.string.noAdmin);
                        } else {
                            if (timeModel.status == 0) {
                                status = 1;
                            } else {
                                status = 0;
                            }
                            id = timeModel.id;
                            timeModel.status = status;
                            setSafeHomeStatus(timeModel.id, timeModel.status);
                        }
                    }
                });
                // The tv_del and tv_del_bottom buttons behave the same way: each stores the row id
                // in the id field, which delSafeHome reads when it builds its request.
                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceTool.getIsAdmin(context, familyUid)) {
                            ToastUtil.showToast(context, R.string.noAdmin);
                        } else {
                            id = timeModel.id;
                            delSafeHome();
                        }
                    }
                });
                tvDelBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceTool.getIsAdmin(context, familyUid)) {
                            ToastUtil.showToast(context, R.string.noAdmin);
                        } else {
                            id = timeModel.id;
                            delSafeHome();
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first load runs only after the adapter exists, because callBack calls
        // adapter.notifyDataSetChanged.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on each return to this screen, so schedules added or edited in
        // AddSafeHomeActivity appear.
        refresh();
    }

    /**
     * Handles replies to the list request from both refresh and pull-to-refresh.
     */
    BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            MyDialog.dismiss(progDialog);
            // The pull indicator is stopped whichever path started the request.
            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                mPullRefreshScrollView.setRefreshing(false);
            }
            int code = result.getIntValue("errorCode");
            switch (code) {
                case 0:
                    // The reply is expected to hold result.list. The old rows are cleared only in
                    // this branch, so on an error reply they stay in memory while the empty view
                    // is shown.
                    JSONArray arr = result.getJSONObject("result").getJSONArray("list");
                    safeHomeModelList.clear();
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject jsonObject = (JSONObject) arr.get(i);
                        SafeHomeModel safeHome = new SafeHomeModel();
                        safeHome.setId(jsonObject.getString("id"));
                        safeHome.setName(jsonObject.getString("name"));
                        safeHome.setuId(jsonObject.getString("uId"));
                        safeHome.setuName(jsonObject.getString("uName"));
                        // fastjson's getIntValue yields 0 for a missing key, so an absent time or
                        // status becomes 0. A status of 0 is drawn as switched on.
                        safeHome.setStartTime(jsonObject.getIntValue("startTime"));
                        safeHome.setEndTime(jsonObject.getIntValue("endTime"));
                        safeHome.setRepeat(jsonObject.getString("repeat"));
                        safeHome.setStatus(jsonObject.getIntValue("status"));
                        safeHomeModelList.add(safeHome);
                    }
                    // An empty list swaps the list view for the ll_empty placeholder.
                    if (safeHomeModelList.size() > 0) {
                        llEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Codes 1122 and 1123 call RegisterErrorUtill.showPop with 1 and 2 and leave the
                // views as they were.
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    llEmpty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ToastUtil.showToast(context, getString(R.string.fail));
                    break;
            }
        }

        // A transport failure shows the empty view and a fail toast, and stops the pull indicator.
        @Override
        public void failureCallBack(String result) {
            MyDialog.dismiss(progDialog);
            llEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ToastUtil.showToast(context, getString(R.string.fail));
            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                mPullRefreshScrollView.setRefreshing(false);
            }
        }
    };
    /**
     * On success, calls listView.turnToNormal and then reloads the list. Code 1301 shows the
     * no_adminstor toast.
     */
    BaseRequestCallBack<JSONObject> delCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject json) {
            MyDialog.dismiss(progDialog);
            int code = json.getIntValue("errorCode");
            switch (code) {
                case 0:
                    listView.turnToNormal();
                    refresh();
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                case 1301:
                    ToastUtil.showToast(context, getString(R.string.no_adminstor));
                    break;
                default:
                    ToastUtil.showToast(context, getString(R.string.fail));
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            MyDialog.dismiss(progDialog);
            ToastUtil.showToast(context, getString(R.string.fail));
        }
    };
    /**
     * Handles replies the same way as delCallBack. After a failure, the toggled status already
     * written into the model stays there until the next reload.
     */
    BaseRequestCallBack<JSONObject> setCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject json) {
            MyDialog.dismiss(progDialog);
            int code = json.getIntValue("errorCode");
            switch (code) {
                case 0:
                    listView.turnToNormal();
                    refresh();
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                case 1301:
                    ToastUtil.showToast(context, getString(R.string.no_adminstor));
                    break;
                default:
                    ToastUtil.showToast(context, getString(R.string.fail));
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            MyDialog.dismiss(progDialog);
            ToastUtil.showToast(context, getString(R.string.fail));
        }
    };

    /**
     * Posts appId, the access token and the id field to DEL_SAFE_HOME, so the caller must set id
     * first.
     */
    private void delSafeHome() {
        MyDialog.show(context, progDialog);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        params.addQueryStringParameter("id", id);
        HttpRequest.getInstance().sendPostRequest(delCallBack, DEL_SAFE_HOME, params);
    }

    /**
     * The id parameter shadows the id field. The type parameter is always sent as "2", and status
     * is sent as its decimal string.
     */
    private void setSafeHomeStatus(String id, int status) {
        MyDialog.show(context, progDialog);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("status", String.valueOf(status));
        HttpRequest.getInstance().sendPostRequest(setCallBack, LOCK_STATUS_SET, params);
    }

    /**
     * xUtils binds this handler to tv_go_add and title_back. tv_go_add repeats the admin check and
     * launch done by the right title button.
     */
    @Event({R.id.tv_go_add, R.id.title_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_go_add:
                if (DeviceTool.getIsAdmin(context, familyUid)) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    Intent intent = new Intent(this, AddSafeHomeActivity.class);
                    intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose status is not 1 open the editor. AddSafeHomeActivity receives type 1 and
        // the model together with hostSubDevInfo.
        SafeHomeModel safeHomeModel = safeHomeModelList.get(position);
        if (safeHomeModel.getStatus() != 1) {
            if (DeviceTool.getIsAdmin(context, familyUid)) {
                ToastUtil.showToast(context, R.string.noAdmin);
            } else {
                Intent intent = new Intent(context, AddSafeHomeActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("model", safeHomeModel);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);
            }
        }
    }

    /**
     * These scratch fields are written by the row click handlers. id holds the target of the next
     * delete request.
     */
    private int status;
    private String id;

    /**
     * Shows the dialog and requests the list. callBack dismisses the dialog on both success and
     * failure.
     */
    private void refresh() {
        MyDialog.show(context, progDialog);
        CameraRequestUtil.requestSafeHome(dId, mac, callBack);
    }

}
