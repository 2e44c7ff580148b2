/*
 * Shows the signed-in user's families in two swipe lists: families this user administers, and
 * families shared with them. getFamilyNames refills the own and shared lists in place, and the two
 * SwipeAdapter instances built in initLayout keep referencing those lists. Confirming a swiped row
 * posts a delete request (own family) or a quit request (shared family). On success the callback
 * clears that family's local data, falls back to the default family if needed, and sends message 1
 * to the handler to reload. onResume and the "change" EventBus event also reload, and
 * setListViewHeight sizes each list to its content.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HomeMainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.fragment.EHomeFragment2;
import cc.miterio.bywioi.invite.activity.JoinFamilyActivity;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.view.SwipeListView;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyManagerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Context context;
    private ImageView title_more;
    private ImageView title_back;
    private TextView title_content;
    /**
     * 分享列表
     */
    private SwipeListView mShareListView;

    /**
     * 分享列表适配器
     */
    private SwipeAdapter mSAdapter;

    private TextView addNewFamily;

    /**
     * Holds all families from the last FamilyInfoDao query; getFamilyNames replaces this reference
     * on every reload, so no adapter holds it.
     */
    private List<FamilyInfo> familyInfos;

    /**
     * Display names of own families, index-aligned with myFamilyInfos after both are reordered.
     * mAdapter holds this exact list, so it is only cleared and refilled, never reassigned.
     */
    private List<String> nameList;
    private TextView joinFamily;
    private FamilyInfoDao familyInfoDao;
    private String clientId;

    private WifiDevicesDao wifiDevicesDao;
    private MesgRecordDao mesgRecordDao;
    private SwipeListView mListView;

    /**
     * SwipeListView 适配器
     */
    private SwipeAdapter mAdapter;
    /**
     * Shared families, index-aligned with shareNameList and bound to mSAdapter by reference.
     */
    private List<FamilyInfo> shareFamilyInfos;
    private List<String> shareNameList;
    private MicroSmartApplication application;
    private MicroSmartApplication microApp;
    /**
     * Default family, read once in initView; the delete callback falls back to it when the removed
     * family was the current one.
     */
    private FamilyInfo defaultDamilyInfo;
    /**
     * Row position of the last confirmed delete or quit. Both adapters write it at confirm time,
     * and getFamilySaveCallBack reads it.
     */
    private int mPostion;
    private String tokeId;
    private List<FamilyInfo> myFamilyInfos;
    /**
     * Set to 1 before a delete request and 2 before a quit request; the success callback removes
     * gateways only when it holds one of these.
     */
    private int sign = 0;
    public static String FILE_NAME = " ";
    private SharedPreferences sharedPreferences;
    /**
     * Kept so onBackPressed can close the confirmation popup instead of leaving the screen.
     */
    private PopupWindow popupWindowt;
    private String newName;

    /**
     * Endpoints are the base URL plus a path constant: the first deletes an own family, the second
     * quits a shared one.
     */
    private static final String getDeleteFamilyList = Constant.NEWWEB + Constant.GETHOMEDELETE;
    private static final String QUIT_FAMILY = Constant.NEWWEB + Constant.GETHOMEMEMBERQUIT;

    /**
     * handleMessage checks the handler field because onDestroy nulls it. Message 1 follows a
     * successful delete or quit: reload from the database, refresh, resize, then notify each
     * FamilyChange listener with null. Message 2 comes from onEventMainThread, which has already
     * reloaded, so it only refreshes and resizes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                switch (msg.what) {
                    case 1:
                        getFamilyNames();
                        mAdapter.notifyDataSetChanged();
                        mSAdapter.notifyDataSetChanged();
                        setListViewHeight(mListView);
                        setListViewHeight(mShareListView);
                        List<EHomeFragment2.FamilyChange> list = CmdListenerManage.getFcLister();
                        for (EHomeFragment2.FamilyChange familyChange : list) {
                            familyChange.onChangeFamily(null);
                        }
                        break;
                    case 2:
                        mAdapter.notifyDataSetChanged();
                        mSAdapter.notifyDataSetChanged();
                        setListViewHeight(mListView);
                        setListViewHeight(mShareListView);
                        break;
                }
            }
        }
    };

    /**
     * Binds a list of names to swipe rows whose revealed right button deletes (num 1, own
     * families) or quits (num 2, shared families). The data and familyInfos lists must stay
     * index-aligned, because a tap at a position takes the name from one and the family uid from
     * the other. Inside this class, its familyInfos field hides the activity's field of the same
     * name.
     */
    class SwipeAdapter extends BaseAdapter {
        /**
         * 右侧按钮的宽度
         */
        @SuppressWarnings("unused")
        private int mRightWidth = 0;

        private List<String> data;
        private Context mContext;
        private LayoutInflater inflater;
        private int itemWidth;

        private int itemHeight;

        private List<FamilyInfo> familyInfos;

        private int num;

        /**
         * @param rightWidth 删除按钮的宽度
         */
        public SwipeAdapter(Context ctx, List<String> data, int rightWidth, List<FamilyInfo> list, int num) {
            mContext = ctx;
            this.data = data;
            mRightWidth = rightWidth;
            inflater = LayoutInflater.from(ctx);

            int[] temp = PhoneUtil.getScreenPixels((Activity) ctx);
            itemWidth = temp[0];
            // Row height scales the screen height against a 1136-pixel reference at 70 pixels: on
            // a 1920-pixel screen, 1920 * 70 / 1136 gives 118 after integer division.
            itemHeight = temp[1] * 70 / 1136;
            this.familyInfos = list;
            this.num = num;
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout layout;
            TextView tv_time;
            TextView item_right_txt;
            RelativeLayout item_right;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its child views once, then takes them from the tag when
            // a row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.c, parent, false);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

                holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resizes the right button on every bind to the width reported by the owning
            // SwipeListView, so a swipe reveals exactly that button.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.item_right.setLayoutParams(lp2);

            String msg = data.get(position);
            holder.tv_time.setText(msg);

            // Shared rows get the exit label and lose their compound drawables. In the own list,
            // the first row is labelled as not deletable and greyed; getFamilyNames always places
            // the default family there.
            if (num == 2) {
                holder.item_right_txt.setText(R.string.optExit);
                holder.tv_time.setCompoundDrawables(null, null, null, null);
            } else if (num == 1) {
                if (position == 0) {
                    holder.item_right_txt.setText(R.string.undelete);
                    holder.item_right.setBackgroundColor(Color.rgb(221, 221, 221));
                }
            }

            holder.item_right_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses any revealed button in both lists before acting, so no row stays
                    // open behind the popup.
                    mListView.hiddenRight(mListView.mPreItemView);
                    mShareListView.hiddenRight(mShareListView.mPreItemView);
                    // 默认家庭不可删除
                    if (num == 1 && position == 0) {
                        return;
                    }
                    // Title and message switch on num between delete and exit wording; the inner
                    // listener runs only when the user confirms.
                    popupWindowt = PromptPopUtil.getInstance().showFinishQ(context,
                            num == 1 ? mContext.getString(R.string.familydelete) : mContext.getString(R.string.exit),
                            num == 1 ? mContext.getString(R.string.delete_add_family) : mContext.getString(R.string.delete_family), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PromptPopUtil.getInstance().dismissPop();
                            // position indexes this adapter's own familyInfos, so the uid comes
                            // from own families for num 1 and from shared families for num 2.
                            String familyUid = familyInfos.get(position).getFamilyUid();
                            mPostion = position;
                            application.getFamilyUid();
                            if (num == 1) {

                                // Loads the family's gateways before the request, so the callback
                                // can still remove them after it deletes the family row locally.
                                listframe = wifiDevicesDao.selMainFrameByFamilyUid(familyUid);
                                sign = 1;
                                RequestParams params3 = new RequestParams("UTF-8");
                                params3.addQueryStringParameter("appId", Constant.APPID);
                                params3.addQueryStringParameter("accessToken", tokeId);
                                params3.addQueryStringParameter("id", familyUid);
                                // The delete path sends the family as id, with the token cached in
                                // initView.
                                HttpRequest.getInstance().sendPostRequest(getFamilySaveCallBack, getDeleteFamilyList, params3);

                            } else if (num == 2) {
                                listframe = wifiDevicesDao.selMainFrameByFamilyUid(familyUid);
                                sign = 2;
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                // The quit path reads a fresh token and sends the family as homeId
                                // to the quit endpoint; both paths share one callback.
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                params.addQueryStringParameter("homeId", familyUid);
                                HttpRequest.getInstance().sendPostRequest(getFamilySaveCallBack, QUIT_FAMILY, params);
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * Cleans up locally only when errorCode is 0. The other listed codes show a popup or toast
         * and leave the lists unchanged, and unlisted codes do nothing. Any exception is printed
         * and swallowed, so cleanup that is already partly done stays done.
         */
        BaseRequestCallBack<JSONObject> getFamilySaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    int errorCode = result.getIntValue("errorCode");
                    switch (errorCode) {
                        case 0:
                            result.getJSONObject("result");
                            // Removes the family record by administrator and uid, then every
                            // stored message for that uid.
                            familyInfoDao.delFamilyInfo(familyInfos.get(mPostion).getAdministrator(), familyInfos.get(mPostion).getFamilyUid());
                            mesgRecordDao.delMesgRecordByFamily(familyInfos.get(mPostion).getFamilyUid());
                            // Drops each gateway of the family from the synchronized set, the
                            // gateway table, the device database and the app's device and camera
                            // maps, then posts one connection-change event per gateway.
                            if ((sign == 2 || sign == 1) && listframe.size() > 0) {
                                for (int i = 0; i < listframe.size(); i++) {
                                    MainframeInfo frameInfo = listframe.get(i);
                                    DeviceStatusManage.getSynchronizedDeive().remove(frameInfo.getUid());
                                    wifiDevicesDao.delGateway(frameInfo.getUid(), MicroSmartApplication.getInstance().getU_id(), frameInfo.getFamilyUid());
                                    DeviceDBManager.deleteDevice(App.getInstance().getDevice(frameInfo.getUid()));
                                    App.getInstance().getDeviceMap().remove(frameInfo.getUid());
                                    App.getInstance().getCameraMap().remove(frameInfo.getUid());
                                    EventHelper.post(new DeviceEvent(DeviceEvent.EventType.TYPE_CONNECT_CHANGED));
                                }
                            }

                            //检测是否为当前家庭
                            if (familyInfos.get(mPostion).getFamilyUid().equals(MicroSmartApplication.getInstance().getFamilyUid())) {
                                microApp.setFamilyName(defaultDamilyInfo.getFamilyName());
                                MicroSmartApplication.getInstance().setFamilyUid(defaultDamilyInfo.getFamilyUid());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("familyUid", defaultDamilyInfo.getFamilyUid());
                                editor.putString("familyName", defaultDamilyInfo.getFamilyName());
                                editor.commit();
                                List<EHomeFragment2.FamilyChange> list = CmdListenerManage.getFcLister();
                                if (list.size() > 0) {
                                    for (EHomeFragment2.FamilyChange familyChange : list) {
                                        familyChange.onChangeFamily(defaultDamilyInfo.getFamilyUid());
                                    }
                                }
                                List<ICmdListener.ChangeTop> changeTopList = CmdListenerManage.getChangeTopListener();
                                if (changeTopList != null && changeTopList.size() > 0) {
                                    for (ICmdListener.ChangeTop ct : changeTopList) {
                                        ct.onChangeTop();
                                    }
                                }
                            }
                            // Refreshes the UI through the handler as message 1, so the handler
                            // reloads both lists and resizes them.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        case 1122:
                            RegisterErrorUtill.showPop(context, 1);
                            break;
                        case 1123:
                            RegisterErrorUtill.showPop(context, 2);
                            break;
                        case 1302:
                            ToastUtil.showToast(context, R.string.morenfamily);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failureCallBack(String result) {
                // Shows the timeout toast on every failure callback, whatever the failure text.
                ToastUtil.showToast(context, R.string.oper_timeout);

            }
        };
    }

    /**
     * Gateways of the family being deleted or quit; replaced at each confirm and read by the
     * success callback.
     */
    private List<MainframeInfo> listframe = new ArrayList<MainframeInfo>();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_familiymanage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters here: the DAOs, clientId and the empty lists must exist before initLayout,
        // because getFamilyNames uses them and the adapters capture the list references.
        AppManager.getAppManager().addActivity(this);
        context = FamilyManagerActivity.this;
        EventBus.getDefault().register(this);
        clientId = MicroSmartApplication.getInstance().getU_id();

        familyInfoDao = new FamilyInfoDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        mesgRecordDao = new MesgRecordDao(context);

        familyInfos = new ArrayList<FamilyInfo>();
        shareFamilyInfos = new ArrayList<FamilyInfo>();
        myFamilyInfos = new ArrayList<FamilyInfo>();
        nameList = new ArrayList<String>();
        shareNameList = new ArrayList<String>();
        tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        //隐藏 更多 按钮
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        // 设置标题
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.familyMan);

        joinFamily = (TextView) findViewById(R.id.join_family);
        joinFamily.setOnClickListener(this);

        addNewFamily = (TextView) findViewById(R.id.addnewfamily);
        addNewFamily.setOnClickListener(this);

        mListView = (SwipeListView) findViewById(R.id.listview);
        mShareListView = (SwipeListView) findViewById(R.id.sharelistview);

        application = MicroSmartApplication.getInstance();
        microApp = (MicroSmartApplication) MicroSmartApplication.getInstance();
        // Opens the preferences file that the delete callback later writes familyUid and
        // familyName into.
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        defaultDamilyInfo = familyInfoDao.queryDefaultFamilyInfo();
        initLayout();
    }

    @Override
    public void onBackPressed() {
        if (popupWindowt != null && popupWindowt.isShowing()) {
            popupWindowt.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the own-list adapter (num 1) and the shared-list adapter (num 2) over lists that
     * getFamilyNames has just filled.
     */
    @SuppressWarnings("deprecation")
    private void initLayout() {
        getFamilyNames();
        mAdapter = new SwipeAdapter(context, nameList, mListView.getRightViewWidth(), myFamilyInfos, 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap opens the family only when no row has its button revealed, so a tap that
                // closes a swipe does not navigate. It passes the whole own list and the tapped
                // position; these line up because getFamilyNames puts the default family first in
                // both nameList and myFamilyInfos.
                if (!mListView.mIsShown) {
                    Intent intent = new Intent(FamilyManagerActivity.this, HomeMainActivity.class);
                    intent.putExtra("FamilyInfos", (Serializable) myFamilyInfos);
                    intent.putExtra("SELECTUM", position);
                    intent.putExtra("SIGN", 1);
                    startActivity(intent);
                }
            }
        });

        mSAdapter = new SwipeAdapter(context, shareNameList, mShareListView.getRightViewWidth(), shareFamilyInfos, 2);
        mShareListView.setAdapter(mSAdapter);
        mShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, so families added or joined elsewhere appear.
        getFamilyNames();
        mAdapter.notifyDataSetChanged();
        mSAdapter.notifyDataSetChanged();
        setListViewHeight(mListView);
        setListViewHeight(mShareListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addnewfamily:
                // The limit counts all stored families, own and shared together. With 9 stored the
                // add screen opens; with 10 the limit toast shows. Joining applies the same check.
                List<FamilyInfo> list = familyInfoDao.selFamilyInfo();
                if (list.size() < 10) {
                    Intent intent = new Intent(FamilyManagerActivity.this, AddFamilyOneStepActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(context, R.string.familyLimite);
                }
                break;
            case R.id.join_family:
                List<FamilyInfo> list2 = familyInfoDao.selFamilyInfo();
                if (list2.size() < 10) {
                    Intent joinIntent = new Intent(FamilyManagerActivity.this, JoinFamilyActivity.class);
                    startActivity(joinIntent);
                } else {
                    ToastUtil.showToast(context, R.string.familyLimite);
                }
                break;
            case R.id.title_back: //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, then clears and nulls the handler so queued refreshes do not
        // run after the activity is gone.
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    // 加载家庭名称列表，默认家庭排在最前
    private void getFamilyNames() {
        // Clears the lists in place rather than replacing them, because the adapters keep
        // references to nameList, myFamilyInfos, shareNameList and shareFamilyInfos. familyInfos
        // is reassigned next, so clearing it has no lasting effect.
        familyInfos.clear();
        nameList.clear();
        shareNameList.clear();
        myFamilyInfos.clear();
        shareFamilyInfos.clear();
        familyInfos = familyInfoDao.selFamilyInfo();

        // A family is own when its administrator equals clientId. isDefault 0 marks the default
        // family, whose name gets the tolerant suffix. A blank name falls back to the mine string
        // for own families and the eHome string for shared ones.
        for (int i = 0; i < familyInfos.size(); i++) {
            if (clientId.equals(familyInfos.get(i).getAdministrator())) {
                if (familyInfos.get(i).getIsDefault() == 0) {
                    if(familyInfos.get(i).getFamilyName().trim().equals("")){
                        nameList.add(getString(R.string.mine)+ getString(R.string.tolerant));
                    }else{
                        nameList.add(familyInfos.get(i).getFamilyName() + getString(R.string.tolerant));
                    }
                } else {
                    if(familyInfos.get(i).getFamilyName().trim().equals("")){
                        nameList.add(getString(R.string.mine));
                    }else{
                        nameList.add(familyInfos.get(i).getFamilyName());
                    }
                }
                myFamilyInfos.add(familyInfos.get(i));
            } else {
                if(familyInfos.get(i).getFamilyName().trim().equals("")){
                    shareNameList.add(getString(R.string.eHome));
                }else{
                    shareNameList.add(familyInfos.get(i).getFamilyName());
                }
                shareFamilyInfos.add(familyInfos.get(i));
            }
        }

        // Moves the default record to index 0, and the next loop moves the suffixed name the same
        // way, so both lists keep matching positions. Own families A, B (default), C become B, A,
        // C in both.
        for (int i = 0; i < myFamilyInfos.size(); i++) {
            if (myFamilyInfos.get(i).getIsDefault() == 0) {
                FamilyInfo familyInfo = myFamilyInfos.get(i);
                myFamilyInfos.remove(i);
                myFamilyInfos.add(0, familyInfo);
            }
        }

        for (int i=0; i<nameList.size(); i++) {
            if (nameList.get(i).contains(getString(R.string.tolerant))) {
                String familyName = nameList.get(i);
                nameList.remove(i);
                nameList.add(0, familyName);
            }
        }
    }

    /**
     * 处理家庭变更事件
     *
     * @param event
     */
    public void onEventMainThread(Event event) {
        // Handles only the "change" event with num 1: it reloads here, notifies ChangeTop
        // listeners, then sends message 2 so the handler only refreshes and resizes.
        String newHomeName = event.getName();
        int num = event.getNum();
        if (newHomeName.equals("change") && num == 1) {
            getFamilyNames();
            List<ICmdListener.ChangeTop> changeTopList = CmdListenerManage.getChangeTopListener();
            if (changeTopList != null && changeTopList.size() > 0) {
                for (ICmdListener.ChangeTop ct : changeTopList) {
                    ct.onChangeTop();
                }
            }
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Sets the list's height to the sum of each row's measured height plus the dividers between
     * rows.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();

        if (listAdapter != null) {
            int totalHeight = 0;
            // Builds each row fresh with no recycled view and measures it with unspecified specs
            // (0, 0), so the row reports its natural height.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers fall only between rows: three rows of 118 pixels with a 2-pixel divider
            // give 354 + 2 * 2 = 358.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }
}
