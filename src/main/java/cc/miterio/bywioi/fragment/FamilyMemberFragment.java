/*
 * Shows the current family's members: the administrator in a header with name and portrait, and
 * everyone else in a list sized to show every row. Rows come from the local member table through
 * getData. getData runs on resume, on a family change posted through the handler, on device-status
 * events and after a server fetch. If stored rows lack a numberName, getData asks the server; the
 * reply is saved to the table and posted back as message 1 to reload. Pull-to-refresh always goes
 * to the server, and tapping the header or a row opens the member detail screen with a type chosen
 * by admin status.
 */
package cc.miterio.bywioi.fragment;

import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.imageloader.ImageLoaderHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.dao.FamilyMemberInfoDao;
import cc.miterio.bywioi.invite.activity.FamilyMemberDetailActivity;
import cc.miterio.bywioi.invite.adpater.FamilyMembersListAdapter2;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmad.swipe.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;

/**
 * 家庭成员界面
 */
public class FamilyMemberFragment extends Fragment implements EHomeFragment2.FamilyChange, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key under which the chosen FamilyMemberInfo is passed to
     * FamilyMemberDetailActivity.
     */
    public static final String MEMBER_INFO = "memberInfo";

    private View mRootView;

    private ImageView img;

    private TextView manage_name;
    private ListView mListView;

    MySwipeRefreshLayout mPullRefreshScrollView;

    /**
     * Working list, filled from the DB by getData (with the administrator taken out once found)
     * and rebuilt from the reply in getFamilyInfos; its size decides whether the list area is
     * shown.
     */
    private List<FamilyMemberInfo> mFamilyInfos = new ArrayList<>();

    /**
     * Copy of mFamilyInfos handed to the adapter; it is replaced rather than edited, so changes to
     * mFamilyInfos do not reach the rows on screen until the next setData.
     */
    private List<FamilyMemberInfo> mShownInfos = new ArrayList<>();

    /**
     * One-shot flag set after a server reply is stored; getData reads and clears it so the reload
     * that follows the reply does not send the same request again when rows still lack a
     * numberName.
     */
    private boolean mLoadedFromServer = false;

    private FamilyMemberInfoDao mDao;

    private FamilyMembersListAdapter2 mAdapter;

    private Context context;

    private LinearLayout family_member;

    private Dialog mProDialog;
    private LinearLayout middleView;
    private FamilyInfoDao familyInfoDao;
    /**
     * Administrator record shown in the header; it stays null until getData finds it, and the
     * header click opens nothing while it is null.
     */
    private FamilyMemberInfo familyMemberInfo = null;
    private ScrollView pull_scrollview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.cloneInContext(getActivity()).inflate(R.layout.layout_member_fragment, container, false);
        initView();
        // Both registrations made here are undone in onDestroy.
        CmdListenerManage.getInstance().addFcListener(this);
        EventHelper.registerEvent(this);
        return mRootView;
    }


    public void stopRefresh() {
        if (null != mPullRefreshScrollView) {
            if (mPullRefreshScrollView.isRefreshing()) {
                mPullRefreshScrollView.setRefreshing(false);
            }
        }
    }

    private void initView() {
        mDao = new FamilyMemberInfoDao(context);
        familyInfoDao = new FamilyInfoDao(context);
        family_member = mRootView.findViewById(R.id.family_member);
        family_member.setOnClickListener(this);
        middleView = mRootView.findViewById(R.id.middleView);

        manage_name = mRootView.findViewById(R.id.manage_name);
        mPullRefreshScrollView = mRootView
                .findViewById(R.id.pull_refresh_scrollview);

        mPullRefreshScrollView.hideColorProgressBar();

        mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh bypasses the DB and asks the server; the spinner is stopped by
                // stopRefresh once the reply is handled or the request fails.
                getFamilyInfos();
            }
        });

        pull_scrollview = mRootView.findViewById(R.id.pull_scrollview);
        mPullRefreshScrollView.setContentView(pull_scrollview);
        mListView = mRootView.findViewById(R.id.listview);


        // The adapter starts on the empty mShownInfos; getData later gives it a new list through
        // setData.
        mAdapter = new FamilyMembersListAdapter2(context, mShownInfos);
        mListView.setAdapter(mAdapter);
        fixListViewHeight(mListView);
        mListView.setOnItemClickListener(this);
        img = mRootView.findViewById(R.id.img);
    }

    private void getFamilyInfos() {
        InviteRequestUtil.getAllMember(new BaseRequestCallBack<JSONObject>(JSONObject.class) {

            @Override
            public void successCallBack(JSONObject result) {
                // errorCode 0 is success; 1122 and 1123 each open a popup through
                // RegisterErrorUtill, and those two branches leave the refresh spinner running.
                int errorCode = result.getIntValue("errorCode");
                if (errorCode == 0) {
                    mFamilyInfos.clear();
                    JSONObject object = result.getJSONObject("result");
                    JSONArray array = object.getJSONArray("members");

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        FamilyMemberInfo info = new FamilyMemberInfo();
                        info.setServerId(object1.getString("id"));
                        info.setMemberName(object1.getString("nickName"));
                        info.setNumberName(object1.getString("numberName"));
                        info.setMemberPortrait(object1.getString("avator"));
                        info.setPhoneNum(object1.getString("phoneNum"));
                        // The uId string passes through AESNewutil.Encode2str with mode 0 before
                        // being stored; onItemClick and getData compare this stored value with the
                        // user and administrator ids.
                        String uid = AESNewutil.Encode2str(object1.getString("uId"), 0);
                        info.setMemberUid(uid);
                        // Family and user ids come from the application's current selection, not
                        // from the reply.
                        info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
                        info.setUserName(MicroSmartApplication.getInstance().getU_id());
                        mFamilyInfos.add(info);
                    }
                    // Rows are saved before message 1 is posted, so the reload in getData reads
                    // them back from the table.
                    mDao.insFamilyMemberInfos(mFamilyInfos);
                    mLoadedFromServer = true;
                    Message message = new Message();
                    message.what = 1;
                    // Message 1 makes the handler call refreshFamilyDatasFromDB, which reloads the
                    // list and stops the spinner.
                    handler.sendMessage(message);
                } else if (errorCode == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (errorCode == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    stopRefresh();
                }
            }

            @Override
            public void failureCallBack(String result) {
                stopRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mShownInfos, the copy that getData passes to setData, so it matches
        // the list the adapter shows.
        FamilyMemberInfo familyMemberInfo = mShownInfos.get(position);
        // An administrator tapping someone else gets type 1, comparing both ids without regard to
        // case; otherwise type 0 opens only if the member has a name, so nameless rows do nothing.
        boolean isAdmin = DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid());
        if (isAdmin && !MicroSmartApplication.getInstance().getU_id().toLowerCase().equals(familyMemberInfo.getMemberUid().toLowerCase())) {
            Intent intent = new Intent(getActivity(), FamilyMemberDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra(MEMBER_INFO, familyMemberInfo);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(familyMemberInfo.getMemberName())) {
            Intent intent = new Intent(getActivity(), FamilyMemberDetailActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra(MEMBER_INFO, familyMemberInfo);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View view) {
        // The header holds the administrator: admins open it as type 1, others as type 2, and
        // nothing opens while familyMemberInfo is null.
        if (view.getId() == R.id.family_member) {
            boolean admin = DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid());
            if (admin) {
                Intent intent = new Intent(getActivity(), FamilyMemberDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra(MEMBER_INFO, familyMemberInfo);
                if (familyMemberInfo!=null){
                    startActivity(intent);
                }
            }else {
                if (familyMemberInfo!=null){
                    Intent intent = new Intent(getActivity(), FamilyMemberDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra(MEMBER_INFO, familyMemberInfo);
                    if (familyMemberInfo!=null){
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so messages from the
     * network callback and onChangeFamily run getData there. Message 0 carries the family uid in
     * its bundle; message 1 reloads for the application's current family.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler == null)
                return;
            switch (msg.what) {
                case 0:
                    String familyUid = msg.getData().getString("familyUid");
                    getData(familyUid);
                    break;
                case 1:
                    refreshFamilyDatasFromDB();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sets the ListView's height to the sum of all its rows so it shows every row at once instead
     * of scrolling on its own; each row is built with getView and measured with measure(0, 0),
     * meaning unspecified width and height.
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;

        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int size = 0; size < len; size++) {
            // listAdapter.getView方法用于获取每个项的View
            View listViewItem = listAdapter.getView(size, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows, hence count minus one: three rows of 120 px with a 2 px
        // divider give 360 + 2 × 2 = 364 px.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    private ImageOptions imageOptions;

    /**
     * Builds the avatar options once and reuses them; the default head icon shows while loading
     * and on failure, and the image is stretched to fill the view.
     */
    private ImageOptions getImageOptions() {
        if (imageOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.default_head_icon);
            builder.setLoadingDrawableId(R.drawable.default_head_icon);
            builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
            imageOptions = builder.build();
        }
        return imageOptions;
    }

    /**
     * Uses mFamilyInfos after getData has removed the administrator, so a family whose only member
     * is the administrator hides both the middle section and the list.
     */
    private void showOrHideNoInfoView() {
        if (mFamilyInfos.size() == 0) {
            middleView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            middleView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, which may start a server request if stored rows
        // lack a numberName.
        getData(MicroSmartApplication.getInstance().getFamilyUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceStatusEvent event) {
        // Only status-change events reload; other DeviceStatusEvent types are ignored.
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE) {
            LogUtil.e("familyUidSucc");
            refreshFamilyDatasFromDB();
        }
    }

    @Override
    public void onChangeFamily(String familyUid) {
        // A null uid is dropped; otherwise the reload is queued through the handler as message 0
        // rather than run within this call.
        if (familyUid != null) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("familyUid", familyUid);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Reloads members of the given family from the local DB, pulls the administrator out into the
     * header, and lists the rest. If any loaded member lacks a numberName and the rows did not just
     * come from the server, the server is queried instead and the list is not updated here; the
     * reply stores fresh rows and posts message 1,
     * which calls this again.
     */
    private void getData(String familyUid) {
        // The flag is read and then cleared, so only this one call treats the rows as fresh from
        // the server.
        boolean fromServer = mLoadedFromServer;
        mLoadedFromServer = false;
        // The header is reset first, so a family with no matching administrator shows an empty
        // name and the default icon.
        this.familyMemberInfo = null;
        manage_name.setText("");
        img.setImageResource(R.drawable.default_head_icon);
        mFamilyInfos.clear();
        mFamilyInfos.addAll(mDao.selMission(familyUid));
        for (int i = 0; i < mFamilyInfos.size(); i++) {
            FamilyMemberInfo familyMemberInfo = mFamilyInfos.get(i);
            // The family record is looked up by the application's current family uid, not by the
            // familyUid argument, and the member uid is upper-cased before comparing: member uid
            // "ab12" matches administrator "AB12".
            FamilyInfo familyInfo = familyInfoDao.queryFamilyInfo(MicroSmartApplication.getInstance().getFamilyUid());
            if (familyInfo != null) {
                if (familyInfo.getAdministrator().equals(familyMemberInfo.getMemberUid().toUpperCase()) && familyInfo.getFamilyUid().equals(familyMemberInfo.getFamilyUid())) {
                    this.familyMemberInfo = familyMemberInfo;
                    manage_name.setText(this.familyMemberInfo.getMemberName());
                    // Without a numberName the administrator stays in mFamilyInfos and no portrait
                    // loads; with one, the portrait is shown and the administrator leaves the list
                    // so it appears only in the header.
                    if (TextUtils.isEmpty(this.familyMemberInfo.getNumberName())) {
                        if (!fromServer) {
                            getFamilyInfos();//请求接口
                        }
                    } else {
                        ImageLoaderHelper.showImage(this.familyMemberInfo.getMemberPortrait(), img, getImageOptions());
                        mFamilyInfos.remove(i);
                    }
                    // Stops at the first administrator match, which also keeps the loop from going
                    // on after remove(i) has shifted the later rows down.
                    break;
                }
            }
        }

        // Unless the rows just came from the server, one member with an empty numberName is enough
        // to refetch from the server and leave the adapter untouched until the reply arrives.
        for (int i = 0; i < mFamilyInfos.size(); i++) {
            FamilyMemberInfo familyMemberInfo = mFamilyInfos.get(i);
            if (TextUtils.isEmpty(familyMemberInfo.getNumberName()) && !fromServer) {
                getFamilyInfos();//请求接口
                return;
            }
        }
        // A fresh copy, so later clears of mFamilyInfos leave the adapter's rows and the positions
        // onItemClick reads unchanged.
        mShownInfos = new ArrayList<>(mFamilyInfos);
        mAdapter.setData(mShownInfos);
        // Height is recomputed after every data change because it depends on the row count.
        fixListViewHeight(mListView);
        showOrHideNoInfoView();
    }

    public void refreshFamilyDatasFromDB() {
        getData(MicroSmartApplication.getInstance().getFamilyUid());
        // Runs even when getData has just started a server request, so the spinner stops now; the
        // reload after that reply calls this again.
        stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener and event-bus registrations made in onCreateView.
        CmdListenerManage.getInstance().removeFcListener(this);
        EventHelper.unregisterEvent(this);
    }

    static final int MENU_MANUAL_REFRESH = 0;
    static final int MENU_DISABLE_SCROLL = 1;
    static final int MENU_SET_MODE = 2;
    static final int MENU_DEMO = 3;
}
