/*
 * Lists one family's sub-devices of the types in sensorIds_trigger and lets the user send them a
 * close command, one row at a time or all at once. setData queries the local DAOs and drops
 * devices with no status record, offline devices and devices whose payload status is nonzero. It
 * then marks each device by its master's online state, groups the devices by room in pinyin order
 * and rebuilds the side-bar letters. closeDevice builds a JSON array of targets for each master
 * and sends it through DevicePropertyAction, showing a loading bar. An automatic property report
 * from one of the listed masters hides the bar and reloads the list through mHandler. initData
 * relies on the DAOs and the sensors list that initView creates.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.EnergyAlertListAdapter;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;
import cc.miterio.bywioi.view.SideBar;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.sortlistview.PinyinComparator;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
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
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_energy_list)
public class CheckEnergyActivity extends BaseActivity implements ICmdListener.DPautoListener {

    private Context context;
    private String familyName;
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.fl_list)
    private FrameLayout frameLayout;

    /**
     * Family whose devices are shown; it is passed to the device query and to every status lookup.
     */
    private String familyUid;
    
    @ViewInject(R.id.lv_energy)
    private ListView lvEnergy;

    private CharacterParser characterParser;

    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    /**
     * Distinct room initials in list order, rebuilt by setSideBar and then copied into the side
     * bar's own list.
     */
    public List<String> sideBarLetters = new ArrayList<String>();

    @ViewInject(R.id.commit)
    private TextView commit;

    @ViewInject(R.id.title_content)
    private TextView title_content;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    /**
     * The one list instance shown by the adapter. setData and sortByObject refill it in place, and
     * the positions used by closeDevice index into it.
     */
    private List<DeviceTypeEntity> sensors;

    private SwipeMenuCreator creator;

    private EnergyAlertListAdapter adapter;
    // 自身的Dao
    private WifiDevicesDao wifiDevicesDao;
    // 子设备的dao
    private HostSubDevInfoDao hostSubDevInfoDao;
    // 设备当前状态的Dao
    private HostDeviceStatusDao hostDeviceStatusDao;

    @ViewInject(R.id.loading)
    private LinearLayout loading;
    @ViewInject(R.id.tv_loading)
    private TextView tv_loading;
    private DevicePropertyAction devicePropertyAction;

    /**
     * Query result for the current refresh; it is filtered here and then copied into sensors.
     */
    private List<DeviceTypeEntity> allSensors;
    
	/**
	 * Device types both queried for the list and, through getList, accepted as triggers for a
	 * refresh in onAutoDeviceProperty.
	 */
	private int[] sensorIds_trigger = {
	        0x00,
	        0x01,// 无线单路开关
	        0x02,// 无线双路开关
	        0x03,// 无线三路开关
	        0x04,// 无线四路开关
	        0x0A,// 无线红外人体检测
	        0x20,// 无线温湿度传感器
	        0x64,// 红外二代
	        0x65,// 门磁二代
	        0x66,// 无线声光报警
	};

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
        // familyName stays null until initView reads it from the intent.
        return familyName;
    }
	
	@Override
	public void initView() {
		context=this;
		hostSubDevInfoDao=new HostSubDevInfoDao(context);
		characterParser=CharacterParser.getInstance();
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		// Both registrations made here are undone in onDestroy.
		AppManager.getAppManager().addActivity(this);
		CmdListenerManage.getInstance().addDpautoListener(this);
        devicePropertyAction=new DevicePropertyAction(context);
		sensors=new ArrayList<>();
		Intent intent=getIntent();
		familyUid=intent.getStringExtra("familyUid");
		familyName=intent.getStringExtra("familyName");
		commit.setText(getString(R.string.energy_4));
		commit.setVisibility(View.VISIBLE);
		commit.setTextSize(12f);
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		// The loading bar is shown only while close commands are in flight, so its text is set to
		// the closing message once.
		tv_loading.setText(getResources().getString(R.string.closing));

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// setMargins takes pixels, so the button keeps a 10 px gap on its right edge.
		ll.setMargins(0, 0, 10, 0);
		commit.setLayoutParams(ll);
	}
	

    private void refresh() {
        setData();
    }

	@Override
	protected void initData() {
		// The adapter gets the same sensors list that setData later refills.
		adapter = new EnergyAlertListAdapter(this, sensors);
		sideBar.isShowBack = false;
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter finds the first row in the section of the touched letter. -1 means
				// no row has that letter, and the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lvEnergy.setSelection(position);
				}
			}
		});
		adapter.setCheck(true);
		// Row clicks reach onClickListener, which closes the one device at the row's position.
		adapter.setOnClickListener(onClickListener);
		lvEnergy.setAdapter(adapter);
		setData();
    }
	
	private void setData() {
        // Rebuilds the whole list from the database on each call. It runs once from initData and
        // again after each qualifying device report.
        allSensors = new ArrayList<>();
        allSensors = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_trigger, familyUid);
        removeDevice(allSensors);
        // 只保留在线且状态为0的设备
        for (Iterator<DeviceTypeEntity> iterator = allSensors.iterator(); iterator.hasNext(); ) {
            DeviceTypeEntity deviceTypeEntity = iterator.next();
            // A status record is looked up by sub-device number, master uid, MAC address and
            // family. If none is found, the device is dropped.
            DeviceStatus hostDeviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(deviceTypeEntity
                            .getDevInfo().getSubDevNo(), deviceTypeEntity.getDevInfo().getMasterDevUid(),
                    deviceTypeEntity.getDevInfo().getMacAddr(), familyUid);
            if (hostDeviceStatus != null) {
                if (hostDeviceStatus.getOnlineStatus() != 0) {
                    String payload = hostDeviceStatus.getStatusPayLoad();
                    int deviceType = deviceTypeEntity.getDevInfo().getDeviceType();
                    if (Utils.getStatus(payload, deviceType) != 0) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        // Each device's state must be set before closeDevice runs, because closing all devices
        // only includes those with state 1.
        setState(allSensors);
        sensors.clear();
        sensors.addAll(allSensors);
        // filledData must run before setSideBar, because setSideBar reads the room letters that
        // filledData assigns.
        filledData(sensors);
        // 根据a-z进行排序源数据
        sortByObject();
        setSideBar();
        // The side bar's list is replaced in place and then redrawn. Without invalidate the old
        // letters would stay on screen.
        sideBar.b.clear();
        sideBar.b.addAll(sideBarLetters);
        sideBar.invalidate();
        // With no devices left, the empty view replaces the list and the close-all button is
        // hidden.
        if (sensors.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            commit.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            commit.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        adapter.setData(sensors);
    }
	
	private void removeDevice(List<DeviceTypeEntity> devices) {
        // Only these two type and point pairs are dropped, the second also requiring its app id.
        // All other devices pass through unchanged.
        for (Iterator<DeviceTypeEntity> iterator = devices.iterator(); iterator.hasNext(); ) {
            DeviceTypeEntity deviceTypeEntity = iterator.next();
            HostSubDevInfo hostSubDevInfo = deviceTypeEntity.getDevInfo();
            if (hostSubDevInfo.getDeviceType() == 100 && hostSubDevInfo.getDevPoint() == 2) {// 移除64ir的散列器2
                iterator.remove();
            } else if (hostSubDevInfo.getDeviceType()==32&&hostSubDevInfo.getDevPoint()==2
                    &&hostSubDevInfo.getDevAppId()==0x0108) { // 移除108th的散列器2
                iterator.remove();
            }
        }

    }
	
	/**
     * 为ListView填充数据
     *
     * @param lists
     */
    private void filledData(List<DeviceTypeEntity> lists) {
        // The only caller passes sensors itself, so sensors.get(i) and lists.get(i) are the same
        // element. A blank name, checked after trimming, falls back to the default string for the
        // device type.
        for (int i = 0; i < lists.size(); i++) {
            DeviceTypeEntity broadcast = lists.get(i);
            String name;
            if (TextUtils.isEmpty(sensors.get(i).getDevInfo().getDeviceName().trim())) {
                name = getString(DeviceTool.getName(sensors.get(i).getDeviceType()));
            } else {
                name = sensors.get(i).getDevInfo().getDeviceName();
            }
            String pinyin = characterParser.getSelling(name);
            String sortString = pinyin.substring(0, 1).toUpperCase(); // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // The stored sort key is the whole lowercase pinyin of the name, not just its
                // first letter. A name whose pinyin does not start with A–Z sorts under "#".
                broadcast.setSortLetters(getPinYinString(name));
            } else {
                broadcast.setSortLetters("#");
            }
            // The room letter is the uppercase first pinyin letter of the room name. For example,
            // pinyin starting with "k" gives "K", and pinyin starting with a digit gives "#".
            pinyin = characterParser.getSelling(broadcast.getRoomName());
            sortString = pinyin.substring(0, 1).toUpperCase(); // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                broadcast.setSortTwoLetters(sortString.toUpperCase());
            } else {
                broadcast.setSortTwoLetters("#");
            }
        }
    }

    /**
     * 讲汉字转换为拼音
     *
     * @param inputString
     * @return
     */
    private String getPinYinString(String inputString) {
        String output = characterParser.getSelling(inputString);
        // Lowercasing makes the room and name comparisons ignore case.
        output = output.toLowerCase();
        return output;
    }
	
	private void sortByObject() {
        // 按房间名拼音分组排序
        Map<String, List<DeviceTypeEntity>> mapGroup = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return getPinYinString(lhs).compareTo(getPinYinString(rhs));
            }
        });
        for (DeviceTypeEntity cc : sensors) {
            if (mapGroup.containsKey(cc.getRoomName())) {
                List<DeviceTypeEntity> group = mapGroup.get(cc.getRoomName());
                group.add(cc);
                // 更新map
                mapGroup.put(cc.getRoomName(), group);
            } else {
                // 新建一个
                List<DeviceTypeEntity> group = new ArrayList<>();
                group.add(cc);
                mapGroup.put(cc.getRoomName(), group);
            }
        }

        // Clearing is safe here because the map already holds every device. The list is then
        // rebuilt group by group, in room order, with each group sorted by PinyinComparator.
        sensors.clear();
        for (String key : mapGroup.keySet()) {
            List<DeviceTypeEntity> dd = mapGroup.get(key);
            Collections.sort(dd, new PinyinComparator());
            for (DeviceTypeEntity cc : dd) {
                sensors.add(cc);
            }
        }
    }
	
	// 必须放置在排序之后调用，否则出现字母穿插现象
    private void setSideBar() {
        // Letters are added in order of first appearance. For sorted rooms with letters B, B, K
        // the result is ["B", "K"], which matches the list order only because sortByObject ran
        // first.
        sideBarLetters.clear();
        for (int i = 0; i < sensors.size(); i++) {
            DeviceTypeEntity dd = sensors.get(i);
            // 如果首字母不相同，则添加字母信息
            if (!sideBarLetters.contains(dd.getSortTwoLetters())) {
                sideBarLetters.add(dd.getSortTwoLetters());
            }
        }
    }
	
	/**
	 * onclick
	 * 
	 * @param view
	 */
	@Event({ R.id.commit })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit:
			// -1 asks closeDevice for every device in an online master's list, not for one row.
			closeDevice(-1);
			break;
		}
	}
	
	  // 关闭报警设备，position为-1时关闭全部
    private void closeDevice(int position) {
        // Each target is an object with keys "1" to "5": sub-device number, MAC address, point,
        // device type and the payload from Utils.getPayload. The same timestamp goes into the JSON
        // and into the send call. Any exception is printed and stops the sends that remain, and a
        // loading bar that is already showing stays until a device report arrives.
        try {
            JSONArray array = new JSONArray();
            if (position != -1) {// 关闭单个设备
                // A single row is sent whatever its state, unlike the close-all path below.
                HostSubDevInfo hostSubDevInfo = sensors.get(position).getDevInfo();
                JSONObject obj = new JSONObject();
                obj.put("1", hostSubDevInfo.getSubDevNo());
                obj.put("2", hostSubDevInfo.getMacAddr());
                obj.put("3", hostSubDevInfo.getDevPoint());
                obj.put("4", hostSubDevInfo.getDeviceType());
                obj.put("5", Utils.getPayload(hostSubDevInfo.getDeviceType()));
                array.put(obj);
                String timeStmap = DateUtil.getTimeStamp();
                String p1 = JsonTool.getCloseDeviceJson(timeStmap, array);
                if (p1 != null) {
                    loading();
                    String ss = CmdManager.deviceProperty("p1",p1);
                    devicePropertyAction.deviceProperty(hostSubDevInfo.getMasterDevUid(), "p1", timeStmap, ss);
                }
            } else {// 关闭所有开启报警设备
                // 判断主机有几个
                if (getMasterDevUid().size() == 1) {// 只有一个主设备
                    for (int i = 0; i < sensors.size(); i++) {
                        if (sensors.get(i).getState() == 1) {
                            HostSubDevInfo hostSubDevInfo = sensors.get(i).getDevInfo();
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
                            loading();
                            String ss = CmdManager.deviceProperty("p1",p1);
                            // Using the first device's master is valid only because every device
                            // in the list shares this one master.
                            devicePropertyAction.deviceProperty(sensors.get(0).getDevInfo().getMasterDevUid(), "p1", timeStmap, ss);
                        }
                    }
                } else if (getMasterDevUid().size() > 1) {// 有多个主设备,分别控制
                    List<MasterModel> masters = getMasterDevUid();
                    for (int i = 0; i < masters.size(); i++) {
                        // 每个主设备只发送自己的子设备
                        array = new JSONArray();
                        for (int j = 0; j < sensors.size(); j++) {
                            if (sensors.get(j).getState() == 1) {
                                HostSubDevInfo hostSubDevInfo = sensors.get(j).getDevInfo();
                                if (hostSubDevInfo.getMasterDevUid().equals(masters.get(i).masterUid)) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("1", hostSubDevInfo.getSubDevNo());
                                    obj.put("2", hostSubDevInfo.getMacAddr());
                                    obj.put("3", hostSubDevInfo.getDevPoint());
                                    obj.put("4", hostSubDevInfo.getDeviceType());
                                    obj.put("5", Utils.getPayload(hostSubDevInfo.getDeviceType()));
                                    array.put(obj);
                                }
                            }
                        }
                        if (array.length() == 0) {
                            continue;
                        }
                        String timeStmap = DateUtil.getTimeStamp();
                        String p1 = JsonTool.getCloseDeviceJson(timeStmap, array);
                        if (p1 != null) {
                            loading();
                            String ss = CmdManager.deviceProperty("p1",p1);
                            devicePropertyAction.deviceProperty(masters.get(i).masterUid, "p1", timeStmap, ss);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Collects the distinct masters of the listed devices in first-appearance order. For each one
     * it reads the host type from wifiDevicesDao and derives the online flag from the status
     * string for that type and uid.
     */
    private List<MasterModel> getMasterDevUid() {
        List<MasterModel> masters = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {
            HostSubDevInfo hostSubDevInfo = sensors.get(i).getDevInfo();
            if (!containsMaster(masters, hostSubDevInfo.getMasterDevUid())) {
                MasterModel masterModel = new MasterModel();
                masterModel.masterUid = hostSubDevInfo.getMasterDevUid();
                String type = wifiDevicesDao.selMainFrameType(masterModel.masterUid);
                masterModel.type = type;
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.setDevice_type(type);
                deviceItem.setDevice_id(masterModel.masterUid);
                if (DeviceIconAndStatusUtil.getDeviceStatusString(deviceItem) == R.string.status_offline) {
                    masterModel.isOnLine = false;
                } else {
                    masterModel.isOnLine = true;
                }
                masters.add(masterModel);
            }
        }
        return masters;
    }

    private boolean containsMaster(List<MasterModel> masters, String masterUid) {
        for (MasterModel master : masters) {
            // TextUtils.equals treats two null uids as equal, so devices with no master uid share
            // one entry.
            if (TextUtils.equals(master.masterUid, masterUid)) {
                return true;
            }
        }
        return false;
    }

    public class MasterModel {
        public String masterUid;
        public String type;
        public boolean isOnLine;// 是否在线
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the listener manager from calling back into a destroyed activity.
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }
    
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject devicePropertyResult) {
        // Reports are handled only when their uid belongs to a master of a listed device. Inside
        // "I", "b" is parsed as the device number and "a" is the address, and both are used to
        // look up the sub-device. A non-numeric number or a failed lookup throws, is printed, and
        // causes no refresh.
        if (devicePropertyResult != null && getMasterDevUidUid().contains(uid)) {
            try {
                if (devicePropertyResult.has("I")) {
                    JSONObject object = devicePropertyResult.getJSONObject("I");
                    String deviceId = object.getString("b");
                    String deviceAddr = object.getString("a");
                    if (deviceAddr != null) {
                        HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceNpFamily(Integer.valueOf(deviceId), deviceAddr, uid);
                        if (getList().contains(subDevInfo.getDeviceType())) {
                            // The refresh is posted to mHandler so that it runs on the handler's
                            // looper thread instead of the reporting caller's thread.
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
     * The no-argument Handler binds to the looper of the thread that builds the activity. Message
     * 0 hides the loading bar and reloads the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loaded();
                    refresh();
                    break;
            }
        }
    };
    
    /**
     * 获取所有主设备uid
     */
    private List<String> getMasterDevUidUid() {
        // Returns only the distinct master uids of the listed devices, in first-appearance order.
        // The type and online flag are worked out for each master but are not part of the result.
        List<String> masters = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {
            HostSubDevInfo hostSubDevInfo = sensors.get(i).getDevInfo();
            if (!masters.contains(hostSubDevInfo.getMasterDevUid())) {
                MasterModel masterModel = new MasterModel();
                masterModel.masterUid = hostSubDevInfo.getMasterDevUid();
                String type = wifiDevicesDao.selMainFrameType(masterModel.masterUid);
                masterModel.type = type;
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.setDevice_type(type);
                deviceItem.setDevice_id(masterModel.masterUid);
                if (DeviceIconAndStatusUtil.getDeviceStatusString(deviceItem) == R.string.status_offline) {
                    masterModel.isOnLine = false;
                } else {
                    masterModel.isOnLine = true;
                }
                masters.add(masterModel.masterUid);
            }
        }
        return masters;
    }
    
    /**
     * Boxes the trigger types so that List.contains can test a device type. The list includes
     * 0x00.
     */
    private List<Integer> getList() {
        List<Integer> ins = new ArrayList<>();
        for (int i = 0; i < sensorIds_trigger.length; i++) {
            ins.add(sensorIds_trigger[i]);
        }
        return ins;
    }
    
    private void setState(List<DeviceTypeEntity> devices) {
        for (int i = 0; i < devices.size(); i++) {
            DeviceTypeEntity device = devices.get(i);
            HostSubDevInfo host = device.getDevInfo();
            String type = wifiDevicesDao.selMainFrameType(host.getMasterDevUid());
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.setDevice_type(type);
            deviceItem.setDevice_id(host.getMasterDevUid());
            // A device gets state 1 whenever its master's status string is anything other than
            // offline. For example, an offline master sets state 0 on all of its devices, and
            // close-all then leaves them out.
            if (DeviceIconAndStatusUtil.getDeviceStatusString(deviceItem) == R.string.status_offline) {
                device.setState(0);
            } else {
                device.setState(1);
            }
        }
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast expects each row's tag to hold that row's position in sensors as an
            // Integer.
            int position = (int) v.getTag();
            closeDevice(position);
        }
    };

    private void loading() {
        // The loading bar takes the title's place while a command is in flight, and loaded swaps
        // them back.
        loading.setVisibility(View.VISIBLE);
        title_content.setVisibility(View.INVISIBLE);
    }

    private void loaded() {
        loading.setVisibility(View.INVISIBLE);
        title_content.setVisibility(View.VISIBLE);
    }
}
