/*
 * Lists the entries that HostSubDevInfoDao returns for one MAC address under the "304" filter, and
 * lets the user refresh them. A refresh sends a "p4" device-property command; tapping an entry
 * opens AirInControlActivity, and the title button opens AirSetActivity. The shared state is
 * hostSubDevInfo, Uid, DeviceId and DeviceAddr: initData seeds them from the intent, and refresh()
 * replaces them with the type-306 record from the database whenever one exists. Command results
 * and auto-reported data are posted to a Handler, where code 1 rereads the title and list and code
 * 2 ends the spinner with a timeout toast. Sync-finish events update the screen directly.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.IPushManage;
import cc.miterio.bywioi.mainframe.adapter.SelectAirAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DevPointComparator;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own callback for DevicePropertyAction, which is set in initView, and for
 * CmdListenerManage auto reports, which are added in onResume.
 */
@ContentView(R.layout.activity_air_out)
public class AirOutControlActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {
    private MicroSmartApplication application;
    @ViewInject(R.id.lv_air)
    private ListView airListView;
    @ViewInject(R.id.title_more_r)
    private ImageView titleMoreR;
    private Context context;
    @ViewInject(R.id.pb_loading)
    private ProgressBar pb_loading;
    private DevicePropertyAction devicePropertyAction;
    private SelectAirAdapter selectAirAdapter;
    private DevPointComparator devPointComparator;
    private String DeviceAddr;
    private String Uid;
    /**
     * -1 means no sub-device number is known yet, and control() sends nothing while it stays -1.
     */
    private int DeviceId = -1;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private List<DeviceTypeEntity> hostSubDevInfos;
    private int flag = 1;
    private HostSubDevInfo hostSubDevInfo;
    @ViewInject(R.id.bg_empty)
    private RelativeLayout rlEmpty;
    private String familyUid;
    /**
     * Created in initView, started by a manual refresh and released in onDestroy.
     */
    private IPushManage deviceRefresh;


    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return R.drawable.editmore;
    }

    /**
     * If no record is known yet, this looks up the type-306 record for DeviceAddr first; if there
     * is still none, the click does nothing. AirSetActivity receives the record with type 1 and
     * flag 1.
     */
    @Override
    protected void onRightTitleClick(View v) {
        super.onRightTitleClick(v);
        if (hostSubDevInfo == null) {
            hostSubDevInfo = hostSubDevInfoDao.selAirBy(306, DeviceAddr);
            if (hostSubDevInfo == null) {
                return;
            }
        }
        Intent intent = new Intent(context, AirSetActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("hostSubDevInfo", hostSubDevInfo);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * Besides building the title, this resyncs DeviceId and Uid from the record, which control()
     * later uses. A blank stored name falls back to the device type's default string: for example,
     * a name of "  " trims to empty and shows DeviceTool.getName(type). With no record at all, the
     * title is the default name for type 306.
     */
    @Override
    protected String setTitle() {
        String deviceName;
        if (hostSubDevInfo != null) {
            // Reloads the record from the database so a rename shows up in the title. When the
            // row no longer exists, the previous record is kept.
            HostSubDevInfo reloaded = hostSubDevInfoDao.selDeviceBySubDevNo(hostSubDevInfo
                            .getSubDevNo(),
                    hostSubDevInfo.getMacAddr(),
                    hostSubDevInfo.getMasterDevUid());
            if (reloaded != null) {
                hostSubDevInfo = reloaded;
            }
            deviceName = hostSubDevInfo.getDeviceName();
            DeviceId = hostSubDevInfo.getSubDevNo();
            Uid = hostSubDevInfo.getMasterDevUid();
            if (TextUtils.isEmpty(deviceName.trim())) {
                deviceName = getString(DeviceTool.getName(hostSubDevInfo
                        .getDeviceType()));
            }
        } else {
            deviceName = getString(DeviceTool.getName(306));

        }
        return deviceName;
    }

    /**
     * The sort in initData uses the devPointComparator created here, so this setup has to run
     * first.
     */
    @Override
    public void initView() {
        context = this;
        AppManager.getAppManager().addActivity(this);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        EventHelper.registerEvent(this);
        devPointComparator = new DevPointComparator();
        application = MicroSmartApplication.getInstance();
        deviceRefresh = new IPushManage(application, 2);
    }


    /**
     * The intent carries either a full record under "hostSubDevInfo" or only a "macAddr". In the
     * second case Uid and DeviceId stay unset until refresh() finds a type-306 record for that
     * address.
     */
    @Override
    protected void initData() {
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        if (hostSubDevInfo != null) {
            Uid = hostSubDevInfo.getMasterDevUid();
            DeviceAddr = hostSubDevInfo.getMacAddr();
            DeviceId = hostSubDevInfo.getSubDevNo();
        } else {
            DeviceAddr = getIntent().getStringExtra("macAddr");
        }


        hostSubDevInfoDao = new HostSubDevInfoDao(this);
        flag = getIntent().getIntExtra("flag", 1);
        // The adapter keeps working with this sorted list until refresh() hands it a new one. An
        // empty result shows the rlEmpty placeholder instead of the list.
        hostSubDevInfos = hostSubDevInfoDao.selAirOutContion(context,
                DeviceAddr, "304");
        Collections.sort(hostSubDevInfos,devPointComparator);
        selectAirAdapter = new SelectAirAdapter(context, hostSubDevInfos);
        airListView.setAdapter(selectAirAdapter);
        airListView.setOnItemClickListener(this);
        if (hostSubDevInfos.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
            airListView.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            airListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The listener is added here and removed in onPause, so auto reports are handled only while
     * the screen is in front. Rereading the title and list on each resume picks up database
     * changes made while another screen was shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CmdListenerManage.getInstance().addDpautoListener(this);
        title_content.setText(setTitle());
        refresh();
    }


    @Override
    protected void onPause() {
        super.onPause();
        CmdListenerManage.getInstance().removeDpautoListener(this);
    }

    /**
     * Both views do the same thing. They show the spinner and a refreshing title, reread the local
     * data at once, then ask for fresh data through deviceRefresh and control(). The spinner is
     * hidden later, by handler code 1 or 2 or by a sync-finish event.
     */
    @Event(value = {R.id.tv_store, R.id.title_more_r})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_more_r:
            case R.id.tv_store:
                pb_loading.setVisibility(View.VISIBLE);
                title_content.setText(R.string.refreshing);
                refresh();
                deviceRefresh.beginRefresh();

                control();
                break;
            default:
                break;
        }
    }


    /**
     * position indexes hostSubDevInfos, which refresh() replaces and passes to the adapter at the
     * same time, so list rows and positions stay aligned.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DeviceTypeEntity deviceTypeEntity = hostSubDevInfos.get(position);
        Intent intent = new Intent(context, AirInControlActivity.class);
        intent.putExtra("hostSubDevInfo", deviceTypeEntity.getDevInfo());
        intent.putExtra("flag", 1);
        startActivity(intent);
    }


    /**
     * Builds the p4 JSON from DeviceAddr, DeviceId, the searchAirControl command, a timestamp and
     * an empty map. It wraps that as a "p4" property and sends it to Uid, and the same timestamp
     * is passed with the call. Nothing is sent when DeviceId is -1 or getP4Json returns null. An
     * encoding failure is only logged, so the spinner stays until some other update arrives.
     */
    private void control() {
        if (DeviceId != -1) {
            Map<String, Object> map = new HashMap<>();
            try {
                String timeStmap = DateUtil.getTimeStamp();
                String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 1,
                        CmdManager.searchAirControl(), timeStmap, map);
                if (p4 != null) {
                    String ss = CmdManager.deviceProperty("p4", p4);
                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void devicePropertySet(int event, String uid, JSONObject obj) {
    }


    /**
     * Only responses from the current record's master uid count. Event 0 becomes handler code 1,
     * which reloads, and event -1 becomes code 2, which shows the timeout; any other event value
     * is ignored.
     */
    @Override
    public void devicePropertyP4(int event, String uid, JSONObject obj) {
        if (event == 0 && uid.equals(hostSubDevInfo.getMasterDevUid())) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        } else if (event == -1 && uid.equals(hostSubDevInfo.getMasterDevUid())) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
    }

    @Override
    public void tableWrite(int event, String uid, JSONObject obj) {
        if (obj == null) {
            return;
        }
        if (!uid.equals(hostSubDevInfo.getMasterDevUid())) {
            return;
        }
    }

    /**
     * onDestroy clears pending messages and then sets handler to null, and this check drops any
     * message that is delivered after that.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (handler == null) {
                return;
            }
            if (msg.what == 1) {
                pb_loading.setVisibility(View.GONE);
                title_content.setText(setTitle());
                refresh();
            } else if (msg.what == 2) {
                pb_loading.setVisibility(View.GONE);
                title_content.setText(setTitle());
                ToastUtil.showToast(context, R.string.oper_timeout);
            }
        }

        ;
    };


    /**
     * Reacts only to reports from Uid that contain at least one of the keys J, I, N, R or M. Such
     * a report is handled like a successful p4 reply, through code 1.
     */
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj == null) {
            return;
        }
        if (uid.equals(Uid)) {
            if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("R") || obj.has("M")) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Undoes the registrations made in initView and onResume. Pending messages are removed before
     * the handler reference is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        EventHelper.unregisterEvent(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (deviceRefresh != null) {
            deviceRefresh.mFinish();
        }
    }

    /**
     * A finished sync hides the spinner and reloads exactly as handler code 1 does, but it runs
     * directly instead of through the handler.
     */
    @Subscribe
    public void onEvent(DeviceStatusEvent event) {
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE) {

        }
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {
            pb_loading.setVisibility(View.GONE);
            title_content.setText(setTitle());
            refresh();
        }
    }

    /**
     * Keeps the previous record, Uid and DeviceId when no type-306 record is found for DeviceAddr.
     * It relies on selectAirAdapter already existing from initData, and it sorts the list before
     * handing it over so the order matches the first load.
     */
    private void refresh() {
        HostSubDevInfo hostSubDevInfo2 = hostSubDevInfoDao.selAirBy(306,DeviceAddr);
        if (hostSubDevInfo2 != null) {
            hostSubDevInfo = hostSubDevInfo2;
            Uid = hostSubDevInfo.getMasterDevUid();
            DeviceId = hostSubDevInfo.getSubDevNo();
        }
        hostSubDevInfos = hostSubDevInfoDao.selAirOutContion(context,DeviceAddr, "304");
        if (hostSubDevInfos.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
            airListView.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            airListView.setVisibility(View.VISIBLE);
        }
        Collections.sort(hostSubDevInfos, devPointComparator);
        selectAirAdapter.setData(hostSubDevInfos);
    }
}
