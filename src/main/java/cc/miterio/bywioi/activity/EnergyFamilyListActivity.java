/*
 * Lists each family with how many of its devices in the sensorIds_trigger types exist and how many
 * are online and reporting an "on" status, and lets the user switch the "on" ones off. Each resume
 * calls refreshDataBase, which reads every family through the DAOs, filters with removeDevice and
 * the status check, rebuilds familyDevices, sorts it and notifies the adapter. A row's key calls
 * closeDevice, which groups the family's "on" devices by master device uid and sends one "p1"
 * property command per master. Property reports from the DPauto listener for a known master, about
 * a device in the trigger types, post a message to mHandler that reruns the refresh.
 */
package cc.miterio.bywioi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout comes from the xutils ContentView annotation; the activity registers itself as a DPauto
 * listener in initView and unregisters in onDestroy.
 */
@ContentView(R.layout.activity_list)
public class EnergyFamilyListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ICmdListener.DPautoListener {
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * Wraps familyDevices itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private CommonAdapter<FamilyDevice> adapter;
    private Context context;
    /**
     * One row per family; cleared and refilled in place by refreshDataBase, never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<FamilyDevice> familyDevices = new ArrayList<FamilyDevice>();
    private FamilyInfoDao familyInfoDao;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private DevicePropertyAction devicePropertyAction;
    /**
     * Scratch copy reused for each family in refreshDataBase; it is cleared before each fill, so
     * it only ever holds the last family's "on" devices.
     */
    private List<DeviceTypeEntity> deviceTypeEntitiesOn;
    /**
     * Overwritten by each family's query in refreshDataBase; not read after the loop.
     */
    private List<DeviceTypeEntity> deviceTypeEntities;

    /**
     * Shown when closeDevice starts and dismissed when an "I" report arrives from a known master.
     */
    private Dialog myDialog;
    /**
     * Device type filter passed to every DAO device query here, and turned into a list by getList
     * to decide whether a pushed report should trigger a refresh.
     */
    private int[] sensorIds_trigger = new int[]{0, 1, 2, 3, 4, 10, 32, 100, 101, 102};


    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return this.getString(R.string.jieneng);
    }

    /**
     * refreshDataBase uses these DAOs and the adapter, so they must be set before the first
     * onResume reaches it.
     */
    @Override
    public void initView() {
        context = this;
        familyInfoDao = new FamilyInfoDao(context);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        devicePropertyAction = new DevicePropertyAction(context);
        deviceTypeEntitiesOn = new ArrayList<>();
        myDialog = MyDialog.getMyDialog(this);
        AppManager.getAppManager().addActivity(this);
        CmdListenerManage.getInstance().addDpautoListener(this);
        listview.setDividerHeight(0);
    }

    @Override
    protected void initData() {
        // Reads the row from familyDevices by position rather than using item; both refer to the
        // same list.
        adapter = new CommonAdapter<FamilyDevice>(this, familyDevices, R.layout.list_item_energy_device) {
            @Override
            protected void convert(ViewHolder viewHolder, FamilyDevice item, final int position) {
                final FamilyDevice timeModel = familyDevices.get(position);
                viewHolder.setText(R.id.tv_family, timeModel.familyName);
                viewHolder.setText(R.id.tv_total, timeModel.totalCount + "");
                viewHolder.setText(R.id.tv_on, timeModel.onCount + "");
                ImageView imgArrow = (ImageView) viewHolder.getView(R.id.imgArrow);
                TextView editKey = (TextView) viewHolder.getView(R.id.editKey);
                // A row with nothing on gets the grey key and no click handler; the handler is set
                // to null because row views are reused and may still hold the previous row's
                // listener.
                if (timeModel.onCount == 0) {
                    editKey.setBackgroundResource(R.drawable.shape_dddddd_corner);
                    // The arrow is hidden only for an empty family, matching onItemClick, which
                    // ignores rows whose totalCount is 0.
                    if (timeModel.totalCount == 0) {
                        imgArrow.setVisibility(View.GONE);
                    } else {
                        imgArrow.setVisibility(View.VISIBLE);
                    }
                    editKey.setOnClickListener(null);
                } else {
                    editKey.setBackgroundResource(R.drawable.shape_acddfe_corner);
                    imgArrow.setVisibility(View.VISIBLE);
                    // Captures the position at bind time; closeDevice looks the family up again in
                    // familyDevices when the key is clicked.
                    editKey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeDevice(position);
                        }
                    });
                }
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are rebuilt from the database every time the screen comes back to the foreground.
        refreshDataBase();
    }

    /**
     * Example: a family whose query returns 5 devices, one of which removeDevice drops, gets
     * totalCount 4; if 2 of those 4 have a status row that is online and whose Utils.getStatus
     * result is 0, onCount is 2.
     */
    private void refreshDataBase() {
        familyDevices.clear();
        List<FamilyInfo> familyInfos = familyInfoDao.selFamilyInfo();
        for (int i = 0; i < familyInfos.size(); i++) {
            FamilyInfo familyInfo = familyInfos.get(i);
            FamilyDevice familyDevice = new FamilyDevice();
            //获取该家庭的设备
            deviceTypeEntities = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_trigger, familyInfo.getFamilyUid());
            // Filtering happens before totalCount is taken, so the dropped entries never count
            // toward the total.
            removeDevice(deviceTypeEntities);
            familyDevice.totalCount=deviceTypeEntities.size();
            // Filtering a copy leaves deviceTypeEntities holding the full list that totalCount was
            // taken from.
            deviceTypeEntitiesOn.clear();
            deviceTypeEntitiesOn.addAll(deviceTypeEntities);
            //只保留在线且开启的设备
            Iterator<DeviceTypeEntity> it = deviceTypeEntitiesOn.iterator();
            while (it.hasNext()) {
                DeviceTypeEntity deviceTypeEntity = it.next();
                // Status is looked up by sub device number, master uid, MAC address and family
                // uid; a device with no status row is treated as not on.
                DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(
                        deviceTypeEntity.getDevInfo().getSubDevNo(),
                        deviceTypeEntity.getDevInfo().getMasterDevUid(),
                        deviceTypeEntity.getDevInfo().getMacAddr(), familyInfo.getFamilyUid());
                if (deviceStatus != null) {
                    // "On" here means a non-zero online status and a Utils.getStatus result of
                    // exactly 0 for the device type.
                    if (deviceStatus.getOnlineStatus() != 0 && Utils.getStatus(deviceStatus.getStatusPayLoad(), deviceTypeEntity.getDevInfo().getDeviceType()) == 0) {
                        //在线且开启了
                    } else {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }

            familyDevice.onCount=deviceTypeEntitiesOn.size();
            familyDevice.familyName = familyInfo.getFamilyName();
            familyDevice.familyUid = familyInfo.getFamilyUid();
            familyDevices.add(familyDevice);
        }
        // Sorting happens before the notify so the list is redrawn once, already in order.
        sortFamilyInfos();
        adapter.notifyDataSetChanged();
    }

    /**
     * Mutates the list passed in. Entries of type 100 at point 2 are always removed; entries of
     * type 32 at point 2 are removed only when their app id is 264. refreshDataBase,
     * getMasterDevUid and getDeviceTypeEntitiesByFamilyUid all run their query results through it,
     * so totals, master lists and close lists agree.
     */
    private void removeDevice(List<DeviceTypeEntity> deviceTypeEntities) {
        Iterator<DeviceTypeEntity> it = deviceTypeEntities.iterator();
        while (it.hasNext()) {
            DeviceTypeEntity deviceTypeEntity = it.next();
            HostSubDevInfo hostSubDevInfo = deviceTypeEntity.getDevInfo();
            if (hostSubDevInfo.getDeviceType() == 100 && hostSubDevInfo.getDevPoint() == 2) {
                //窗户副路
                it.remove();
            } else if (hostSubDevInfo.getDeviceType() == 32 && hostSubDevInfo.getDevPoint() == 2) {
                if (hostSubDevInfo.getDevAppId() == 264) {
                    it.remove();
                }
            }
        }
    }


    /**
     * Row model built by refreshDataBase; familyUid is what the row's click and key actions use to
     * find the family again.
     */
    public class FamilyDevice {
        /**
         * 家庭名称
         */
        public String familyName;
        public String familyUid;
        /**
         * 设备总数
         */
        public int totalCount;
        /**
         * 开起来条数
         */
        public int onCount;
    }

    /**
     * Families with no devices do nothing when tapped; others open CheckEnergyActivity with the
     * family's uid and name as extras.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FamilyDevice familyInfo = familyDevices.get(position);
        if (familyInfo.totalCount != 0) {
            Intent intent = new Intent(this, CheckEnergyActivity.class);
            intent.putExtra("familyUid", familyInfo.familyUid);
            intent.putExtra("familyName", familyInfo.familyName);
            startActivity(intent);
        }
    }

    /**
     * Reports are ignored unless their uid belongs to a master of some family's filtered devices.
     * That check queries every family each time a report arrives.
     */
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null && getMasterDevUid(-1).contains(uid)) {
            try {
                // Only reports carrying an "I" object are handled; the progress dialog is
                // dismissed for any such report, whether or not a refresh follows.
                if (obj.has("I")) {
                    MyDialog.dismiss(myDialog);
                    JSONObject object = obj.getJSONObject("I");
                    String deviceId = object.getString("b");
                    String deviceAddr = object.getString("a");
                    if (deviceAddr != null) {
                        // The device number is parsed with Integer.valueOf, so a non-numeric value
                        // throws and is swallowed by the catch below, skipping the refresh.
                        HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceNpFamily(Integer.valueOf(deviceId), deviceAddr, uid);
                        // A refresh is posted only when the reported device's type is one of
                        // sensorIds_trigger.
                        if (getList().contains(subDevInfo.getDeviceType())) {
                            // The refresh goes through mHandler so it runs on the handler's looper
                            // instead of inside the listener callback.
                            Message message = mHandler.obtainMessage();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Boxes sensorIds_trigger into a new list on every call so contains can be used on a device
     * type.
     */
    private List<Integer> getList() {
        List<Integer> ins = new ArrayList<Integer>();
        for (int i = 0; i < sensorIds_trigger.length; i++) {
            ins.add(sensorIds_trigger[i]);
        }
        return ins;
    }

    /**
     * Message what 0 reruns refreshDataBase; any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                   refreshDataBase();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A negative type reads all families from the DAO; otherwise type is an index into
     * familyDevices and only its uid is used. Returns distinct master uids in first-seen order,
     * from the removeDevice-filtered list without any status check, so masters of devices that are
     * off are included. Example: devices on masters A, A, B give [A, B].
     */
    private List<String> getMasterDevUid(int type) {
        List<String> masters = new ArrayList<String>();
        List<FamilyInfo> familyInfos = new ArrayList<FamilyInfo>();
        familyInfos.clear();
        if (type < 0) {
            familyInfos.addAll(familyInfoDao.selFamilyInfo());
        } else {
            FamilyInfo familyInfo = new FamilyInfo();
            familyInfo.setFamilyUid(familyDevices.get(type).familyUid);
            familyInfos.add(familyInfo);
        }

        for (int i = 0; i < familyInfos.size(); i++) {
            FamilyInfo familyInfo = familyInfos.get(i);
            //获取该家庭的设备
            List<DeviceTypeEntity> deviceTypeEntities = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_trigger, familyInfo.getFamilyUid());
            removeDevice(deviceTypeEntities);
            for (int j = 0; j < deviceTypeEntities.size(); j++) {
                DeviceTypeEntity deviceTypeEntity = deviceTypeEntities.get(j);
                if (!masters.contains(deviceTypeEntity.getDevInfo().getMasterDevUid())) {
                    masters.add(deviceTypeEntity.getDevInfo().getMasterDevUid());
                }
            }
        }
        return masters;
    }


    /**
     * Shows the dialog, loads only the family's "on" devices, then sends by master count.
     * getMasterDevUid is asked about all of the family's devices, not just the "on" ones, and
     * queries the DAO again on each call.
     */
    private void closeDevice(int position) {
        try {
            MyDialog.show(this, myDialog);
            List<DeviceTypeEntity> sensors = getDeviceTypeEntitiesByFamilyUid(familyDevices.get(position).familyUid);
            if (getMasterDevUid(position).size() == 1) {
                // With a single master, every "on" device goes into one array sent to the master
                // uid of the first device in the list.
                JSONArray array = new JSONArray();
                for (int i = 0; i < sensors.size(); i++) {
                    HostSubDevInfo hostSubDevInfo = sensors.get(i).getDevInfo();
                    JSONObject obj = new JSONObject();
                    // Keys "1" to "5" carry sub device number, MAC address, point, device type and
                    // the per-type payload from Utils.getPayload.
                    obj.put("1", hostSubDevInfo.getSubDevNo());
                    obj.put("2", hostSubDevInfo.getMacAddr());
                    obj.put("3", hostSubDevInfo.getDevPoint());
                    obj.put("4", hostSubDevInfo.getDeviceType());
                    obj.put("5", Utils.getPayload(hostSubDevInfo.getDeviceType()));
                    array.put(obj);
                }
                // The same timestamp goes into the JSON body and into the deviceProperty call.
                String timeStmap = DateUtil.getTimeStamp();
                String p1 = JsonTool.getCloseDeviceJson(timeStmap, array);
                if (p1 != null) {
                    String ss = CmdManager.deviceProperty("p1", p1);
                    devicePropertyAction.deviceProperty(sensors.get(0).getDevInfo().getMasterDevUid(), "p1", timeStmap, ss);
                }
            } else if (getMasterDevUid(position).size() > 1) {
                List<String> masters = getMasterDevUid(position);
                for (int i = 0; i < masters.size(); i++) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < sensors.size(); j++) {
                        HostSubDevInfo hostSubDevInfo = sensors.get(j).getDevInfo();
                        if (hostSubDevInfo.getMasterDevUid().equals(masters.get(i))) {
                            JSONObject obj = new JSONObject();
                            obj.put("1", hostSubDevInfo.getSubDevNo());
                            obj.put("2", hostSubDevInfo.getMacAddr());
                            obj.put("3", hostSubDevInfo.getDevPoint());
                            obj.put("4", hostSubDevInfo.getDeviceType());
                            obj.put("5", Utils.getPayload(hostSubDevInfo.getDeviceType()));
                            array.put(obj);
                        }
                    }
                    if (array.length() != 0) {
                        String timeStmap = DateUtil.getTimeStamp();
                        String p1 = JsonTool.getCloseDeviceJson(timeStmap, array);
                        if (p1 != null) {
                            String ss = CmdManager.deviceProperty("p1", p1);
                            devicePropertyAction.deviceProperty(masters.get(i), "p1", timeStmap, ss);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Repeats the filter from refreshDataBase on a fresh query and returns only online devices
     * whose status is 0; both places must change together or the counts shown and the devices
     * closed will diverge.
     */
    private List<DeviceTypeEntity> getDeviceTypeEntitiesByFamilyUid(String familyUid) {
        List<DeviceTypeEntity> deviceTypeEntitiesNew = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_trigger, familyUid);
        removeDevice(deviceTypeEntitiesNew);
        Iterator<DeviceTypeEntity> it = deviceTypeEntitiesNew.iterator();
        while (it.hasNext()) {
            DeviceTypeEntity deviceTypeEntity = it.next();
            DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(deviceTypeEntity.getDevInfo().getSubDevNo(), deviceTypeEntity.getDevInfo().getMasterDevUid(),
                    deviceTypeEntity.getDevInfo().getMacAddr(), familyUid);
            if (deviceStatus != null) {
                if (deviceStatus.getOnlineStatus() != 0 && Utils.getStatus(deviceStatus.getStatusPayLoad(), deviceTypeEntity.getDevInfo().getDeviceType()) == 0) {
                    //在线且开启了
                } else {
                    it.remove();
                }
            } else {
                it.remove();
            }
        }
        return deviceTypeEntitiesNew;
    }

    /**
     * Orders rows by onCount, highest first.
     */
    private void sortFamilyInfos() {
        Collections.sort(familyDevices, new CountComparator());
    }

    public class CountComparator implements Comparator<FamilyDevice> {
        @Override
        public int compare(FamilyDevice o1, FamilyDevice o2) {
            // The difference is reversed to sort in descending order and reduced to -1, 0 or 1.
            // Collections.sort is stable, so equal counts keep query order; on counts 1, 3, 0
            // become 3, 1, 0.
            int diff = o2.onCount - o1.onCount;
            return diff > 0 ? 1 : diff == 0 ? 0 : -1;
        }
    }

    /**
     * Removing the listener stops reports from reaching a destroyed activity; mFinish is called on
     * the property action created in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }
}
