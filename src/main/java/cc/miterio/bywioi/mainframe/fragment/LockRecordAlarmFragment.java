/*
 * Shows the alarm history of one lock sub-device from a local message store and pulls more records
 * from a server into that store. onCreateView reads the device and type arguments, counts the
 * local alarms and builds the list with findView, then runs doRefresh once. doRefresh either posts
 * a server query, when the shown list already holds at least as many rows as the local count, or
 * pages up to ten more local rows and signals the handler. The request callback saves each
 * returned record and keeps asking while full pages of 50 arrive, then reloads from the store.
 * stopRefresh, run on sync-finish events and lock pushes, reloads the first ten rows, and the
 * handler shows at most ten.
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
 * @desc:门锁报警记录
 */
public class LockRecordAlarmFragment extends Fragment implements ICmdListener.PtUpListener {
    private View mRootView;
    private Context context;
    private Intent intent;
    /**
     * Filter passed to every DAO query and forwarded to LockRecordActivity when the footer is
     * tapped.
     */
    private String type;
    /**
     * Read from the argument bundle and dereferenced at once in onCreateView, so a fragment
     * created without it fails with a NullPointerException.
     */
    private HostSubDevInfo hostSubDevInfo;
    private ListView mListView;
    private CommonAdapter<MessageInfo> adapter;
    private MesgRecordDao mesgRecordDao;
    private RelativeLayout noMess;
    private MySwipeRefreshLayout mPullRefreshScrollView;
    /**
     * Rows shown by the list; paging appends to it, while the empty-list branches replace it with
     * a new list from the DAO.
     */
    private List<MessageInfo> messageList = new ArrayList<MessageInfo>();
    /**
     * Holds the first ten rows of messageList; the handler hands it to the adapter whenever
     * messageList has ten or more rows.
     */
    private List<MessageInfo> messageListSec = new ArrayList<MessageInfo>();
    private String Uid;
    private String mac;
    private int point;
    private String familyUid;
    private ZListViewFooter footerView;
    /**
     * Local alarm count from getAlarmMesgSize; doRefresh compares the shown row count with it to
     * choose between a server query and local paging.
     */
    private int total_count;
    /**
     * Set from each server response: true only when a full page of 50 records came back, so that
     * another request follows.
     */
    private boolean isSend;
    /**
     * Paging cursor: the time of the last row in messageList, sent to the server as "t" or passed
     * to the DAO.
     */
    private String timestamp;
    /**
     * Instance field, so the automatic refresh runs only for the first view this fragment instance
     * creates.
     */
    private boolean isFirst = true;
    /**
     * The single endpoint used by the initial query and by every follow-up request the callback
     * sends.
     */
    private static final String getMessage = Constant.NEWWEB + Constant.MESSAGEGET;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: arguments must be read before hostSubDevInfo is used, and
        // total_count must be set before doRefresh reads it.
        context = getActivity();
        EventHelper.registerEvent(this);
        mesgRecordDao = new MesgRecordDao(context);
        footerView = new ZListViewFooter(context);
        footerView.setState(0);
        // Tapping the footer opens LockRecordActivity for the same device and type.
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
        if (bundle != null) {
            type = bundle.getString("type");
            hostSubDevInfo = (HostSubDevInfo) bundle.getSerializable("hostSubDevInfo");

        }
        mRootView = inflater.inflate(R.layout.layout_lock_record_fragment, container, false);
        Uid = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();
        point = hostSubDevInfo.getDevPoint();
        familyUid = hostSubDevInfo.getFamilyUid();
        // Counted before the first doRefresh, which compares this value with the list size.
        total_count = mesgRecordDao.getAlarmMesgSize(hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), type, familyUid);
        findView();
        //添加接口
        CmdListenerManage.getInstance().addPtUp(this);
        if (isFirst) {
            isFirst = false;
            doRefresh();
        }
        return mRootView;

    }

    /**
     * @desc:下拉刷新请求网络数据的方法
     * @return: void
     */
    private void doRefresh() {
        // With 5 local alarms and 5 rows shown, 5 >= 5 sends a server query; with 25 alarms and 10
        // rows shown, the else branch pages from the DAO instead.
        if (messageList.size() >= total_count) {
            try {
                if (messageList.size() > 0) {
                    // Uses the last row's time as the cursor, so the server is asked about records
                    // relative to what is already shown.
                    timestamp = messageList.get(messageList.size() - 1).getTime();
                    try {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        org.json.JSONObject object = new org.json.JSONObject();
                        // "s" is 1 in this first query; the follow-up requests in the callback
                        // send 0 and add the received ids.
                        object.put("s", 1);
                        object.put("i", Uid);
                        object.put("m", mac);
                        object.put("e", point);
                        object.put("t", timestamp);
                        object.put("p", "");
                        object.put("d", 0);
                        params.addQueryStringParameter("r", object.toString());
                        // Page size 50 matches the callback's check, where fewer than 50 records
                        // ends the request chain.
                        params.addQueryStringParameter("m", "50");
                        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same query as above, but with "t" left empty because no row exists to supply
                    // a cursor.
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
            // Local paging: appends up to ten DAO rows for the cursor timestamp to the existing
            // list.
            if (messageList.size() != 0) {
                timestamp = messageList.get(messageList.size() - 1).getTime();
                List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, timestamp, 10, familyUid);
                messageList.addAll(infos);

            } else {
                // Replaces messageList with a new list instead of adding to it.
                messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, null, 10, familyUid);
            }
            // arg1 0 is the only value handleMessage acts on.
            Message message = new Message();
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * @desc:布局初始化
     * @return: void
     */
    private void findView() {
        noMess = (RelativeLayout) mRootView.findViewById(R.id.noMess);
        // First page of up to ten rows, loaded before the adapter is created so the list is filled
        // at once.
        messageList = mesgRecordDao.getDeviceTopTenMessage(type, hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), null, null, 10, familyUid);

        mPullRefreshScrollView = (MySwipeRefreshLayout) mRootView.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.hideColorProgressBar();
        // Pull-down runs doRefresh, which queries the server or pages locally as total_count
        // dictates.
        mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        // Added before setAdapter, an order older ListView versions require for footers.
        mListView.addFooterView(footerView);
        // Footer state follows the DAO page size: ten rows means state 0, fewer means state 4.
        if (messageList.size() >= 10) {
            footerView.setState(0);
        } else {
            footerView.setState(4);
        }

        // With no rows the refresh layout is hidden and noMess shown, so pull-down is not
        // reachable until the list is reloaded elsewhere.
        if (messageList.size() != 0) {
            noMess.setVisibility(View.GONE);
            mPullRefreshScrollView.setVisibility(View.VISIBLE);
        } else {
            noMess.setVisibility(View.VISIBLE);
            mPullRefreshScrollView.setVisibility(View.GONE);
        }

        // The adapter starts with the messageList object that exists at this moment; later code
        // passes lists to it through setData.
        mListView.setAdapter(adapter = new CommonAdapter<MessageInfo>(context, messageList, R.layout.item_lock_message) {
            @Override
            public void convert(ViewHolder holder, MessageInfo item, int position) {
                TextView locker_content_tv = (TextView) holder.getView(R.id.locker_content_tv);
                TextView locker_time_tv = (TextView) holder.getView(R.id.locker_time_tv);
                locker_content_tv.setText(item.getMess());
                // Time is a millisecond count stored as text; an empty value leaves the time view
                // unset, and non-numeric text makes Long.parseLong throw.
                if (!TextUtils.isEmpty(item.getTime())) {
                    locker_time_tv.setText(DateUtil.millisecondToDateStr1(Long.parseLong(item.getTime())));
                }
            }
        });
        mPullRefreshScrollView.setContentView(mListView);
    }

    /**
     * EventBus subscriber; only TYPE_SYNC_FINISH is handled, and the work is posted to the UI
     * thread because the view changes there.
     */
    @Subscribe
    public void onEvent(MessageSyncEvent event) {
        if (event.getEventType() == MessageSyncEvent.EventType.TYPE_SYNC_FINISH) {
            // A null activity means the fragment is detached, and the event is ignored.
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
     * @desc:停止刷新
     * @return: void
     */
    public void stopRefresh() {
        // Expects findView to have run, since adapter and noMess are used without null checks.
        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
            mPullRefreshScrollView.setRefreshing(false);
        }
        // Reuses the same list object and keeps only the first ten rows, dropping any rows added
        // by paging.
        messageList.clear();
        messageList.addAll(mesgRecordDao.getDeviceTopTenMessage(type, hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), null, null, 10, familyUid));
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
     * Created without a Looper argument, so it handles messages on the thread that created the
     * fragment, the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler == null) {
                return;
            }
            int what = msg.arg1;
            if (what == 0) {
                if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.setRefreshing(false);
                }
                // Example: 20 rows after paging gives messageListSec rows 0 to 9, which the
                // adapter shows; with 7 rows, all 7 are shown and the footer state is left as it
                // was.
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
            }
        }
    };

    /**
     * Handles every request sent to getMessage, including the follow-ups it sends itself, so one
     * query can chain into several.
     */
    BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {

            try {
                // errorCode 0 is processed; 1122 and 1123 show a popup with codes 1 and 2; any
                // other code is ignored.
                int value = result.getIntValue("errorCode");
                switch (value) {
                    case 0:
                        JSONObject objec = result.getJSONObject("result");
                        JSONArray array = objec.getJSONArray("rs");
                        org.json.JSONArray jsonArray = new org.json.JSONArray();
                        List<MesgRecord> mesglist = new ArrayList<MesgRecord>();
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                MesgRecord mesgRecord = new MesgRecord();
                                JSONObject object = (JSONObject) array.get(i);
                                // Each record's "i" is collected so that the follow-up request can
                                // send the ids of this batch.
                                jsonArray.put(object.getString("i"));
                                // An "s" value such as "ab_cd_3" yields master uid "AB", mac "cd"
                                // and point 3; without an underscore the mac is set to "0" and the
                                // point is left unset.
                                if (object.getString("s").contains("_")) {
                                    String str = object.getString("s");
                                    String[] strs = str.split("_");
                                    mesgRecord.setMasterDevUid(strs[0].toUpperCase());
                                    mesgRecord.setMacAddr(strs[1]);
                                    // A non-numeric part makes Integer.valueOf throw; the outer
                                    // catch then drops the whole batch, nothing is saved and the
                                    // handler is not signalled.
                                    mesgRecord.setDevPoint(Integer.valueOf(strs[2]));
                                } else {
                                    mesgRecord.setMasterDevUid(object.getString("s").toUpperCase());
                                    mesgRecord.setMacAddr("0");
                                }
                                mesgRecord.setMesgType(Integer.valueOf(object.getString("t")));

                                if (!TextUtils.isEmpty(object.getString("c"))) {
                                    mesgRecord.setMesgCotent(object.getString("c"));
                                }
                                mesgRecord.setMesgExtend(object.getString("e"));
                                String extend = object.getString("e");
                                try {
                                    // The extension text is parsed as JSON and its "a" field kept
                                    // as the record value; a parse failure is only logged and the
                                    // record is still saved.
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(extend);
                                    String recordValue = jsonObject.getString("a");
                                    if (!TextUtils.isEmpty(recordValue)) {
                                        mesgRecord.setValue(recordValue);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mesgRecord.setMesgTime(object.getString("m"));
                                // Records fetched here are stored as already read.
                                mesgRecord.setIsRead(1);//1为已读，0为未读
                                mesgRecord.setUsername(MicroSmartApplication.getInstance().getU_id());
                                mesgRecord.setFamilyUid(familyUid);
                                mesglist.add(mesgRecord);
                            }
                            // Saves the batch, then recounts so the next doRefresh compares
                            // against the new local total.
                            mesgRecordDao.updateMesgRecordAndFamily(mesglist);
                            total_count = mesgRecordDao.getAlarmMesgSize(point + "", mac, Uid, type, familyUid);
                            // Exactly 50 records means more may remain; fewer, or an empty array,
                            // ends the chain.
                            if (array.size() < 50) {//搜索不到50条数据 不再去搜索
                                isSend = false;
                            } else {
                                isSend = true;
                            }
                        } else {
                            isSend = false;
                        }

                        // Another page of 50 is requested with the ids just received under "s";
                        // its response returns here and repeats the cycle.
                        if (isSend) {
                            try {
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                org.json.JSONObject object1 = new org.json.JSONObject();
                                object1.put("s", 0);
                                params.addQueryStringParameter("r", object1.toString());
                                params.addQueryStringParameter("m", "50");
                                params.addQueryStringParameter("s", jsonArray.toString());
                                HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The final batch's ids are sent once more with "m" set to 0, and only
                            // when some records arrived.
                            if (jsonArray.length() != 0) {
                                try {
                                    RequestParams params = new RequestParams("UTF-8");
                                    params.addQueryStringParameter("appId", Constant.APPID);
                                    String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                    params.addQueryStringParameter("accessToken", tokeId);
                                    org.json.JSONObject object1 = new org.json.JSONObject();
                                    object1.put("s", 0);
                                    params.addQueryStringParameter("r", object1.toString());
                                    params.addQueryStringParameter("m", "0");
                                    params.addQueryStringParameter("s", jsonArray.toString());
                                    HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Same local paging as doRefresh's else branch, so the new rows reach
                            // the list through the handler.
                            if (messageList.size() != 0) {
                                timestamp = messageList.get(messageList.size() - 1).getTime();
                                List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, timestamp, 10, familyUid);
                                messageList.addAll(infos);

                            } else {
                                messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, null, 10, familyUid);
                            }
                            Message message = new Message();
                            message.arg1 = 0;
                            handler.sendMessage(message);

                        }
                        break;
                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;
                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String msg) {
            // Any request failure, including a later one in the fetch loop, shows a timeout
            // toast and stops the refresh spinner.
            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                mPullRefreshScrollView.setRefreshing(false);
            }
            ToastUtil.showToast(context, R.string.oper_timeout);
        }


    };

    @Override
    public void onPtUp(String uid, org.json.JSONArray array, String macAddr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreateView, so the destroyed fragment stops
        // receiving pushes and sync events.
        super.onDestroy();
        CmdListenerManage.getInstance().removePtup(this);
        EventHelper.unregisterEvent(this);
    }
}
