/*
 * Shows one device's lock message records in a pull-to-refresh list. Records are read in pages of
 * ten from the local message database, and newer records are fetched from the server once every
 * stored record is already loaded. onCreateView reads the device from the arguments, counts the
 * stored records and runs one refresh. doRefresh either appends the next local page or posts a
 * server request; the request's callback saves the returned records, keeps requesting while full
 * pages of 50 arrive, then appends a local page. Handler messages with arg1 0 push the list to the
 * adapter, and a sync-finish event or onPtUp reloads the first page through stopRefresh.
 */
package cc.miterio.bywioi.mainframe.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.activity.LockRecordActivity;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.zlistview.ZListViewFooter;
import cc.miterio.bywl.owl.event.MessageSyncEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmad.swipe.SwipeRefreshLayout;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Implements PtUpListener so CmdListenerManage can call onPtUp; registration happens in
 * onCreateView and removal in onDestroy.
 */
public class LockRecordFragment extends Fragment implements ICmdListener.PtUpListener {
    private MySwipeRefreshLayout mPullRefreshScrollView;
    private View mRootView;
    private ListView mListView;
    /**
     * Bound to messageList in findView; later setData calls swap its data to messageListSec or
     * messageList.
     */
    private CommonAdapter<MessageInfo> adapter;
    private RelativeLayout noMess;
    private Context context;
    private Intent intent;
    /**
     * Clicking it opens LockRecordActivity for the same device and type; its state is set to 0
     * when ten or more rows are loaded and to 4 otherwise.
     */
    private ZListViewFooter footerView;
    /**
     * 设备类型
     */
    private String type;
    /**
     * 产品Id
     */
    private String Uid;
    /**
     * 产品mac地址
     */
    private String mac;
    /**
     * 设备端子点号
     */
    private int point;
    /**
     * 时间戳 用来做最新数据的下拉查询
     */
    private String timestamp;
    /**
     * Read from the "hostSubDevInfo" argument; onCreateView dereferences it without a null check,
     * so the argument must be supplied.
     */
    private HostSubDevInfo hostSubDevInfo;
    /**
     * Endpoint shared by the refresh request and by every follow-up request the callback sends.
     */
    private static final String getMessage = Constant.NEWWEB + Constant.MESSAGEGET;
    /**
     * All messages loaded so far, in the order the DAO returns them; the last element's time is
     * the cursor for the next local page and for the server request, and an empty list means
     * nothing is loaded yet.
     */
    private List<MessageInfo> messageList = new ArrayList<>();
    /**
     * 显示在页面上的10条数据
     */
    private List<MessageInfo> messageListSec = new ArrayList<>();
    /**
     * 数据库消息总条数
     */
    private int total_count;
    private MesgRecordDao mesgRecordDao;
    /**
     * 服务器每次拉取50条 拉满50条时此字段为true，标识继续拉取下一页数据
     */
    private boolean isSend;
    /**
     * Limits the automatic doRefresh to the first onCreateView of this instance, because fields
     * survive when the view is re-created.
     */
    private boolean isFirst = true;
    /**
     * Copied from hostSubDevInfo; it scopes every DAO query and is stamped on each record saved
     * from the server.
     */
    private String familyUid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Subscribes onEvent to the event bus; onDestroy unregisters it.
        EventHelper.registerEvent(this);
        mesgRecordDao = new MesgRecordDao(context);
        footerView = new ZListViewFooter(context);
        footerView.setState(0);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, LockRecordActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getString("type");
            hostSubDevInfo = (HostSubDevInfo) bundle.getSerializable("hostSubDevInfo");
        }
        mRootView = inflater.inflate(R.layout.layout_lock_record_fragment, container, false);
        // Uid, mac, point and familyUid are cached here because doRefresh and the callback build
        // queries and requests from them.
        Uid = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();
        point = hostSubDevInfo.getDevPoint();
        familyUid = hostSubDevInfo.getFamilyUid();
        // Counted before findView loads the first page, so doRefresh can compare the two: with 7
        // stored rows the first page holds 7, 7 >= 7 holds, and the first refresh goes to the
        // server.
        total_count = mesgRecordDao.getAlarmMesgSize(hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), type, familyUid);
        findView();

        CmdListenerManage.getInstance().addPtUp(this);
        // isFirst is cleared before doRefresh runs, so only the first view creation triggers a
        // load.
        if (isFirst) {
            isFirst = false;
            doRefresh();
        }
        return mRootView;
    }

    private void doRefresh() {
        // The server is asked only when every stored row is already in messageList; 0 >= 0 also
        // takes this branch, so an empty database always triggers a fetch.
        if (messageList.size() >= total_count) {
            try {
                if (messageList.size() > 0) {
                    // The last loaded message's time becomes the t value of the request body.
                    timestamp = messageList.get(messageList.size() - 1).getTime();
                    try {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        org.json.JSONObject object = new org.json.JSONObject();
                        // The request body r carries the device uid, mac and point with the cursor
                        // time under t, and m is sent as 50, the same full-page size the callback
                        // compares against.
                        object.put("s", 1);
                        object.put("i", Uid);
                        object.put("m", mac);
                        object.put("e", point);
                        object.put("t", timestamp);
                        object.put("p", "");
                        object.put("d", 0);
                        params.addQueryStringParameter("r", object.toString());
                        params.addQueryStringParameter("m", "50");
                        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        org.json.JSONObject object = new org.json.JSONObject();
                        object.put("s", 1);
                        object.put("i", Uid);
                        object.put("m", mac);
                        object.put("e", point);
                        // With nothing loaded, t is sent empty instead of a cursor time.
                        object.put("t", "");
                        object.put("p", "");
                        object.put("d", 0);
                        params.addQueryStringParameter("r", object.toString());
                        params.addQueryStringParameter("m", "50");
                        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // More rows are stored than loaded, so the next ten after the cursor time are
            // appended: with total_count 25 and 10 loaded, the list grows to 20 without any
            // network call.
            if (messageList.size() != 0) {
                timestamp = messageList.get(messageList.size() - 1).getTime();
                List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null,
                        timestamp, 10, familyUid);
                messageList.addAll(infos);
            } else {
                messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null,
                        null, 10, familyUid);
            }
            // Posted through the handler so the local branch and the server callback update the
            // list in the same way.
            Message message = new Message();
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }

    private void findView() {
        noMess = (RelativeLayout) mRootView.findViewById(R.id.noMess);
        // The first ten stored messages; doRefresh and the callback append further pages to this
        // list.
        messageList = mesgRecordDao.getDeviceTopTenMessage(type, hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(),
                hostSubDevInfo.getMasterDevUid(), null, null, 10, familyUid);
        mPullRefreshScrollView = (MySwipeRefreshLayout) mRootView.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.hideColorProgressBar();
        // Each pull-down runs doRefresh, and the spinner is stopped by the handler,
        // failureCallBack or stopRefresh.
        mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        mListView.addFooterView(footerView);
        // Footer state 0 is used when a full page of ten was read, and state 4 when fewer rows
        // exist.
        if (messageList.size() >= 10) {
            footerView.setState(0);
        } else {
            footerView.setState(4);
        }
        // An empty result hides the whole refresh layout and shows the noMess view instead.
        if (messageList.size() != 0) {
            noMess.setVisibility(View.GONE);
            mPullRefreshScrollView.setVisibility(View.VISIBLE);
        } else {
            noMess.setVisibility(View.VISIBLE);
            mPullRefreshScrollView.setVisibility(View.GONE);
        }
        // Each row shows the message text and its time, which is stored as a millisecond string
        // and formatted by DateUtil.
        mListView.setAdapter(adapter = new CommonAdapter<MessageInfo>(context, messageList, R.layout.item_lock_message) {
            @Override
            public void convert(ViewHolder holder, MessageInfo item, int position) {
                TextView locker_content_tv = holder.getView(R.id.locker_content_tv);
                TextView locker_time_tv = holder.getView(R.id.locker_time_tv);
                locker_content_tv.setText(item.getMess());
                // An empty time leaves the time view unchanged; a non-numeric time makes
                // Long.parseLong throw NumberFormatException.
                if (!TextUtils.isEmpty(item.getTime())) {
                    locker_time_tv.setText(DateUtil.millisecondToDateStr1(Long.parseLong(item.getTime())));
                }
            }
        });
        mPullRefreshScrollView.setContentView(mListView);
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * fragment; arg1 0 is the only case handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != handler) {
                int what = msg.arg1;
                switch (what) {
                    case 0:
                        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                            mPullRefreshScrollView.setRefreshing(false);
                        }
                        // Only the first ten entries reach the adapter: a list of 23 is copied
                        // into messageListSec as elements 0 to 9, while a list of 6 is shown whole
                        // and the footer state is left as it was.
                        if (messageList.size() >= 10) {
                            messageListSec.clear();
                            for (int i = 0; i < 10; i++) {
                                messageListSec.add(messageList.get(i));
                            }
                            footerView.setState(0);
                        }
                        if (messageList.size() != 0) {
                            noMess.setVisibility(View.GONE);
                            mPullRefreshScrollView.setVisibility(View.VISIBLE);
                        } else {
                            noMess.setVisibility(View.VISIBLE);
                            mPullRefreshScrollView.setVisibility(View.GONE);
                        }
                        if (messageList.size() >= 10) {
                            adapter.setData(messageListSec);
                        } else {
                            adapter.setData(messageList);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Handles every response to getMessage, including the follow-up requests it sends itself, so
     * one refresh can pass through here several times.
     */
    BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            try {

                // Only errorCode 0 carries records; 1122 and 1123 open a popup, and any other code
                // does nothing here.
                int value = result.getIntValue("errorCode");
                switch (value) {
                    case 0:
                        JSONObject objec = result.getJSONObject("result");
                        JSONArray array = objec.getJSONArray("rs");
                        org.json.JSONArray jsonArray = new org.json.JSONArray();
                        List<MesgRecord> mesglist = new ArrayList<>();
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                MesgRecord mesgRecord = new MesgRecord();
                                JSONObject object = (JSONObject) array.get(i);
                                // The i value of each returned record is collected for the
                                // follow-up request sent after the loop.
                                jsonArray.put(object.getString("i"));
                                // An underscore-separated s value is split into uid, mac and
                                // point, so "ab12_0011_3" gives uid "AB12", mac "0011" and point
                                // 3; without an underscore only the uid is set and mac becomes
                                // "0".
                                if (object.getString("s").contains("_")) {
                                    String str = object.getString("s");// 取出sn字段
                                    String[] strs = str.split("_");
                                    mesgRecord.setMasterDevUid(strs[0].toUpperCase());
                                    mesgRecord.setMacAddr(strs[1]);
                                    mesgRecord.setDevPoint(Integer.valueOf(strs[2]));
                                } else {
                                    mesgRecord.setMasterDevUid(object.getString("s").toUpperCase());
                                    mesgRecord.setMacAddr("0");
                                }
                                // A non-numeric t throws here; the outer catch then skips the
                                // whole response, and nothing from it is saved.
                                mesgRecord.setMesgType(Integer.valueOf(object
                                        .getString("t")));
                                if (!TextUtils.isEmpty(object.getString("c"))) {
                                    mesgRecord.setMesgCotent(object.getString("c"));
                                }
                                mesgRecord.setMesgExtend(object.getString("e"));

                                String extend = object.getString("e");
                                // A bad extend string only loses the record's value; the
                                // JSONException is caught and the record is still saved.
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(extend);
                                    String recordValue = jsonObject
                                            .getString("a");
                                    if (!TextUtils.isEmpty(recordValue)) {
                                        mesgRecord.setValue(recordValue);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mesgRecord.setMesgTime(object.getString("m"));
                                // Records saved from the server are stored as read and tagged with
                                // the current user id and this fragment's familyUid.
                                mesgRecord.setIsRead(1);
                                mesgRecord.setUsername(MicroSmartApplication.getInstance().getU_id());
                                mesgRecord.setFamilyUid(familyUid);
                                mesglist.add(mesgRecord);
                            }
                            // The records are saved as one batch after the loop, and total_count
                            // is then recounted so the next doRefresh can tell whether local rows
                            // remain.
                            mesgRecordDao.updateMesgRecordAndFamily(mesglist);
                            total_count = mesgRecordDao.getAlarmMesgSize(point + "", mac, Uid, type, familyUid);
                            // A response of exactly 50 records counts as full and asks for another
                            // page; 49 or fewer ends the loop.
                            if (array.size() < 50) {
                                isSend = false;
                            } else {
                                isSend = true;
                            }
                        } else {
                            isSend = false;
                        }
                        if (isSend) {
                            // The follow-up sends r with s set to 0 and the collected ids under s.
                            // Its response re-enters this callback, so the list is not redrawn
                            // until a page of fewer than 50 arrives.
                            try {
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                org.json.JSONObject object = new org.json.JSONObject();
                                object.put("s", 0);
                                params.addQueryStringParameter("r", object.toString());
                                params.addQueryStringParameter("m", "50");
                                params.addQueryStringParameter("s", jsonArray.toString());
                                HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // After a short page with records, one more request sends the ids with
                            // m set to 0, and its response also comes back to this callback.
                            if (jsonArray.length() != 0) {
                                try {
                                    RequestParams params = new RequestParams("UTF-8");
                                    params.addQueryStringParameter("appId", Constant.APPID);
                                    String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                    params.addQueryStringParameter("accessToken", tokeId);
                                    org.json.JSONObject object = new org.json.JSONObject();
                                    object.put("s", 0);
                                    params.addQueryStringParameter("r", object.toString());
                                    params.addQueryStringParameter("m", "0");
                                    params.addQueryStringParameter("s", jsonArray.toString());
                                    HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // As in doRefresh, the next ten stored rows after the cursor are
                            // appended, or the first page is loaded if the list is empty.
                            if (messageList.size() != 0) {
                                timestamp = messageList.get(messageList.size() - 1).getTime();
                                List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null,
                                        timestamp, 10, familyUid);
                                messageList.addAll(infos);
                            } else {
                                messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null,
                                        null, 10, familyUid);
                            }

                            Message message = new Message();
                            message.arg1 = 0;
                            handler.sendMessage(message);
                        }
                        break;
                    // 1122 and 1123 show the same popup with arguments 1 and 2, and the spinner is
                    // left running.
                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;
                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String result) {
            // A failed request shows a timeout toast and stops the refresh spinner.
            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                mPullRefreshScrollView.setRefreshing(false);
            }
            ToastUtil.showToast(context, R.string.oper_timeout);
        }

    };

    /**
     * Only TYPE_SYNC_FINISH is handled, and only while the fragment has an activity, so the UI
     * work runs on that activity's main thread.
     */
    @Subscribe
    public void onEvent(MessageSyncEvent event) {
        if (event.getEventType() == MessageSyncEvent.EventType.TYPE_SYNC_FINISH) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRefresh();
                    }
                });
            }
        }
    }

    /**
     * Resets paging to the first page. The list is cleared and refilled in place, so messageList
     * stays the same object and the footer state is not touched.
     */
    public void stopRefresh() {
        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
            mPullRefreshScrollView.setRefreshing(false);
        }
        messageList.clear();
        messageList.addAll(mesgRecordDao.getDeviceTopTenMessage(type, hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(),
                hostSubDevInfo.getMasterDevUid(), null, null, 10, familyUid));
        adapter.setData(messageList);
        if (messageList.size() != 0) {
            noMess.setVisibility(View.GONE);
            mPullRefreshScrollView.setVisibility(View.VISIBLE);
        } else {
            noMess.setVisibility(View.VISIBLE);
            mPullRefreshScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * The uid, array and mac arguments are ignored; any callback reloads this device's first page
     * on the UI thread.
     */
    @Override
    public void onPtUp(String uid, org.json.JSONArray array, String macAddr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        });
    }

    /**
     * Undoes the listener and event registrations made in onCreateView so neither can call into
     * this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CmdListenerManage.getInstance().removePtup(this);
        EventHelper.unregisterEvent(this);
    }
}
