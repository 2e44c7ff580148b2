/*
 * Builds or edits an energy reminder: it lists a family's devices of chosen types, lets the user
 * pick some of them, a time of day and a repeat pattern, then sends them through
 * EnergyRequestUtil.saveEnergy. Devices come from HostSubDevInfoDao, certain type/point
 * combinations are dropped, and each entry gets spelling-based sort letters. Entries are then
 * grouped by room, sorted inside each group and shown in a ListView beside a letter SideBar. The
 * intent's "type" decides the mode: 0 saves with an empty id, 1 loads the existing reminder by its
 * id to prefill time, repeats and selections. The fields time (minutes since midnight), defineTime
 * and the adapter's selection are shared state that the confirm button reads when saving.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.EnergyAlertListAdapter;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.EnergyRequestUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SideBar;
import cc.miterio.bywioi.view.sortlistview.PinyinComparator;
import cc.miterio.bywioi.wifioutlet.view.wheelview.NumericWheelAdapter;
import cc.miterio.bywioi.wifioutlet.view.wheelview.OnWheelChangedListener;
import cc.miterio.bywioi.wifioutlet.view.wheelview.WheelView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_energy_alert)
public class EditEnergyAlertActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for RepetitionTimeActivity; onActivityResult only reacts to results carrying
     * this code.
     */
    private static final int REQ = 110;

    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.ll_list)
    private LinearLayout llList;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.lv_energy)
    private ListView lvEnergy;
    @ViewInject(R.id.img_select_all)
    private ImageView imgSelectAll;

    @Override
    protected Object setLeftId() {

        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return getString(R.string.if_ok);
    }

    @Override
    protected String setTitle() {
        return type == 0 ? getString(R.string.energy_13) : getString(R.string.energy_5);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightTitleClick(View v) {
        // Both branches send the same data: time as a minute count string, the repeat pattern, and
        // the selected devices as JSON. The only difference is the id: empty in create mode, the
        // intent's id in edit mode.
        if (type == 0) {
            EnergyRequestUtil.saveEnergy("", familyUid, time + "", defineTime, getDevicesArray(), "0",
                    new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                        @Override
                        public void successCallBack(JSONObject result) {
                            // errorCode 0 shows success and closes the screen; 1122 and 1123 open
                            // RegisterErrorUtill's pop-up with 1 or 2; any other code shows a
                            // failure toast.
                            int code = result.getIntValue("errorCode");
                            if (code == 0) {
                                ToastUtil.showToast(context, R.string.success);
                                finish();
                            } else if (code == 1122) {
                                RegisterErrorUtill.showPop(context, 1);
                            } else if (code == 1123) {
                                RegisterErrorUtill.showPop(context, 2);
                            } else {
                                ToastUtil.showToast(context, R.string.fail);
                            }
                        }

                        @Override
                        public void failureCallBack(String e) {
                            ToastUtil.showToast(context, R.string.fail);
                        }
                    });
        } else {
            EnergyRequestUtil.saveEnergy(id, familyUid, time + "", defineTime, getDevicesArray(), "0",
                    new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                        @Override
                        public void successCallBack(JSONObject result) {
                            int code = result.getIntValue("errorCode");
                            if (code == 0) {
                                ToastUtil.showToast(context, R.string.success);
                                finish();
                            } else if (code == 1122) {
                                RegisterErrorUtill.showPop(context, 1);
                            } else if (code == 1123) {
                                RegisterErrorUtill.showPop(context, 2);
                            } else {
                                ToastUtil.showToast(context, R.string.fail);
                            }
                        }

                        @Override
                        public void failureCallBack(String e) {
                            ToastUtil.showToast(context, R.string.fail);
                        }
                    });
        }
    }

    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    private Context context;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private List<DeviceTypeEntity> allSensors;
    private List<DeviceTypeEntity> sensors;
    private List<DeviceTypeEntity> selectSensors;
    private EnergyAlertListAdapter adapter;
    /**
     * newTime is the "HH:mm" text picked on the wheels, copied to tvTime only on confirm; the
     * "09:00" default matches time's default of 540 minutes.
     */
    private String familyUid, newTime = "09:00";
    private CharacterParser characterParser;
    /**
     * Room letters for the side bar, in list order without repeats; setSideBar rebuilds it and
     * initData copies it into SideBar's static list.
     */
    public List<String> b = new ArrayList<String>();
    private PopupWindow popupWindow;
    private ScreenInfo screenInfo;

    private int type;//类型：0新建，1编辑
    private String id;

    @ViewInject(R.id.ll_select_time)
    private LinearLayout llSelectTime;
    @ViewInject(R.id.ll_select_cycle)
    private LinearLayout llSelectCycle;
    @ViewInject(R.id.tv_circle)
    private TextView tv_circle;


    @Override
	public void initView() {
        // Kept so anonymous callbacks and pop-ups can reach the activity.
        context = this;
        screenInfo = new ScreenInfo(this);
        hostSubDevInfoDao = new HostSubDevInfoDao(this);
        characterParser = CharacterParser.getInstance();
        // initData depends on familyUid, type, id and the DAO being set here first; without an
        // "id" extra the id stays null.
        familyUid = getIntent().getStringExtra("fId");
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        //所有需要处理的设备
        int[] sensorIds_trigger = {0, 1, 2, 3, 4, 10, 32, 100,101,102};
        // The list from the DAO replaces this one and is then filtered in place by removeDevice.
        allSensors = new ArrayList<DeviceTypeEntity>();
        allSensors = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_trigger, familyUid);
        removeDevice(allSensors);
        sensors = new ArrayList<DeviceTypeEntity>();
        // sensors is a separate copy, so the clear inside sortByObject leaves allSensors
        // untouched.
        sensors.addAll(allSensors);
        // Sort letters must be set before sortByObject, which orders each room group with
        // PinyinComparator.
        filledData(sensors);
        sortByObject();
        adapter = new EnergyAlertListAdapter(this, sensors);
        sideBar.isShowBack = false;
        sideBar.setOnTouchingLetterChangedListener(new cc.miterio.bywioi.view.SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that section letter, so the list keeps its scroll position.
                if (position != -1) {
                    lvEnergy.setSelection(position);
                }
            }
        });
        lvEnergy.setAdapter(adapter);
        lvEnergy.setOnItemClickListener(this);
        // The side bar draws from its static list, so it is cleared and refilled with this
        // screen's letters, then redrawn.
        setSideBar();
        SideBar.b.clear();
        SideBar.b.addAll(b);
        sideBar.invalidate();
        // With no devices left after filtering, the empty placeholder replaces the list.
        if (sensors.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llList.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llList.setVisibility(View.VISIBLE);
        }
        // Edit mode only: the saved reminder is fetched and merged into the already built list.
        if (type == 1) {
            EnergyRequestUtil.getRemindList(id, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                @Override
                public void successCallBack(JSONObject result) {
                    int code = result.getIntValue("errorCode");
                    if (code == 0) {
                        JSONObject jsonObject = result.getJSONObject("result");
                        if (jsonObject != null) {
                            energyAlert.fId = jsonObject.getString("fId");
                            energyAlert.id = jsonObject.getString("id");
                            energyAlert.repeats = jsonObject.getString("repeats");
                            energyAlert.status = jsonObject.getString("status");
                            energyAlert.time = jsonObject.getString("time");

                            JSONArray jsonArray = jsonObject.getJSONArray("devices");
                            Device device;
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.size(); j++) {
                                    device = new Device();
                                    JSONObject o = jsonArray.getJSONObject(j);
                                    device.dId = o.getString("dId");
                                    device.mac = o.getString("mac");
                                    device.point = o.getInteger("point");
                                    energyAlert.devices.add(device);
                                }
                            }

                            // The server sends time as a minute count string, e.g. "540" sets time
                            // to 540; a non-numeric value makes Integer.valueOf throw
                            // NumberFormatException.
                            tvTime.setText(Utils.getTimes(Integer.valueOf(energyAlert.time)));
                            time = Integer.valueOf(energyAlert.time);
                            tv_circle.setText(Utils.fixTypeByTimes(context, energyAlert.repeats));
                            // Keeping defineTime and time in sync with the loaded reminder means
                            // saving without changes resends the same values.
                            defineTime = energyAlert.repeats;
                            Device device_temp;
                            // Each returned device is matched against every row by sub-device
                            // number, MAC address and point. Each match passes that row's position
                            // to adapter.setSelect, the same call a list tap makes.
                            for (int i = 0; i < energyAlert.devices.size(); i++) {
                                device_temp = energyAlert.devices.get(i);
                                for (int j = 0; j < sensors.size(); j++) {
                                    HostSubDevInfo entity_temp = sensors.get(j).getDevInfo();
                                    if (entity_temp.getSubDevNo() == Integer.valueOf(device_temp.dId) && entity_temp.getMacAddr().equals(device_temp.mac) && entity_temp.getDevPoint() == Integer.valueOf(device_temp.point)) {
                                        adapter.setSelect(j);
                                    }
                                }
                            }
                            // Redraws the rows so the restored selections appear.
                            adapter.notifyDataSetChanged();
                        }
                    } else if (code == 1122) {
                        RegisterErrorUtill.showPop(context, 1);
                    } else if (code == 1123) {
                        RegisterErrorUtill.showPop(context, 2);
                    } else {
                        ToastUtil.showToast(context, R.string.fail);
                    }
                }

                @Override
                public void failureCallBack(String e) {
                    ToastUtil.showToast(context, R.string.fail);
                }
            });
        }
    }


    /**
     * Drops type 100 entries on point 2, and type 32 entries on point 2 with app id 264. The
     * removal goes through the iterator so the list can be changed while it is being walked.
     */
    private void removeDevice(List<DeviceTypeEntity> devices) {
        Iterator<DeviceTypeEntity> it = devices.iterator();
        while (it.hasNext()) {
            DeviceTypeEntity deviceTypeEntity = it.next();
            HostSubDevInfo hostSubDevInfo = deviceTypeEntity.getDevInfo();
            if (hostSubDevInfo.getDeviceType() == 100 && hostSubDevInfo.getDevPoint() == 2) {
                it.remove();
            } else if (hostSubDevInfo.getDeviceType() == 32 && hostSubDevInfo.getDevPoint() == 2 && hostSubDevInfo.getDevAppId() == 264) {
                it.remove();
            }
        }
    }

    @Event({R.id.ll_select_time, R.id.ll_select_cycle, R.id.img_select_all})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_time:
                onclickTime();
                break;
            case R.id.ll_select_cycle:
                // The current pattern is passed along; the edited one comes back in
                // onActivityResult under REQ.
                Intent intent = new Intent(context, RepetitionTimeActivity.class);
                intent.putExtra("defineTime", defineTime);
                startActivityForResult(intent, REQ);
                break;
            case R.id.img_select_all:
                // When fewer rows than exist are selected, this selects all of them; otherwise it
                // clears them all. The icon changes to match.
                if (adapter.mSelectedEntitys.size() < sensors.size()) {
                    adapter.setAllSelect();
                    imgSelectAll.setImageResource(R.drawable.icon_select_s);
                } else {
                    adapter.setAllUnSelect();
                    imgSelectAll.setImageResource(R.drawable.icon_select_d);
                }
                break;
        }
    }

    /**
     * 填充数据
     */
    private void filledData(List<DeviceTypeEntity> lists) {

        // Names are read from sensors.get(i) while letters are written to lists.get(i), so this
        // only lines up when called with sensors itself, as initData does. A blank device name
        // falls back to the default name for the device type.
        for (int i = 0; i < lists.size(); i++) {
            DeviceTypeEntity broadcast = lists.get(i);
            String name = "";
            if (TextUtils.isEmpty(sensors.get(i).getDevInfo().getDeviceName().trim())) {
                name = getString(DeviceTool.getName(sensors.get(i).getDeviceType()));
            } else {
                name = sensors.get(i).getDevInfo().getDeviceName();
            }
            String pinyin = characterParser.getSelling(name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // When the spelling starts with a letter, the whole lower-case spelling is stored as
            // the sort key, not just its first letter; otherwise "#" is stored.
            if (sortString.matches("[A-Z]")) {
                broadcast.setSortLetters(getPinYinString(name));
            } else {
                broadcast.setSortLetters("#");
            }
            // The second key is the room's upper-case first letter or "#"; setSideBar and the side
            // bar's sections work from it.
            String pinyin1 = characterParser.getSelling(broadcast.getRoomName());
            String sortString1 = pinyin1.substring(0, 1).toUpperCase();

            if (sortString1.matches("[A-Z]")) {
                broadcast.setSortTwoLetters(sortString1.toUpperCase());
            } else {
                broadcast.setSortTwoLetters("#");
            }
        }
    }

    /**
     * Returns the lower-case spelling from CharacterParser; it is used both for sort keys and for
     * comparing room names.
     */
    private String getPinYinString(String inputString) {
        String output = "";
        output = characterParser.getSelling(inputString).toLowerCase();
        return output;
    }

    /**
     * Room names key a TreeMap ordered by their lower-case spelling. Two rooms whose spellings are
     * equal compare as the same key and end up in one group. The groups are then written back into
     * sensors room by room, each one sorted by PinyinComparator.
     */
    private void sortByObject() {
        Map<String, List<DeviceTypeEntity>> mapGroup = new TreeMap<String, List<DeviceTypeEntity>>(
                new Comparator<String>() {

                    @Override
                    public int compare(String o1, String o2) {
                        return getPinYinString(o1).compareTo(getPinYinString(o2));
                    }
                });

        List<DeviceTypeEntity> group;
        for (DeviceTypeEntity deviceTypeEntity : sensors) {
            if (mapGroup.containsKey(deviceTypeEntity.getRoomName())) {
                group = mapGroup.get(deviceTypeEntity.getRoomName());
                group.add(deviceTypeEntity);
                mapGroup.put(deviceTypeEntity.getRoomName(), group);
            } else {
                group = new ArrayList<DeviceTypeEntity>();
                group.add(deviceTypeEntity);
                mapGroup.put(deviceTypeEntity.getRoomName(), group);
            }
        }
        // sensors is cleared only after every entity is held in a group, so no entry is lost while
        // rebuilding.
        sensors.clear();
        for (String key : mapGroup.keySet()) {
            List<DeviceTypeEntity> dd = mapGroup.get(key);
            Collections.sort(dd, new PinyinComparator());
            for (DeviceTypeEntity entity : dd) {
                sensors.add(entity);
            }
        }
    }

    /**
     * Collects each distinct room letter in the order it first appears in the sorted list.
     */
    private void setSideBar() {
        b.clear();
        for (int i = 0; i < sensors.size(); i++) {
            DeviceTypeEntity dd = sensors.get(i);
            if (!b.contains(dd.getSortTwoLetters())) {
                b.add(dd.getSortTwoLetters());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelect(position);
    }

    /**
     * time is minutes since midnight, e.g. 540 = 9 × 60 for 09:00. getTimeStr and the edit-mode
     * load update it, and saving sends it.
     */
    private int hour, min;
    private int time = 540;

    /**
     * A new pop-up with two wheels (hours 0–23, minutes 0–59) is built on each tap; wheel changes
     * rebuild newTime and time right away.
     */
    public void onclickTime() {

        View view = LayoutInflater.from(context).inflate(R.layout.time_pop, null);
        popupWindow = null;
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent));
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(false);
        TextView setBirthdayConfirm = (TextView) view.findViewById(R.id.setBirthdayConfirm);
        setBirthdayConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the label is changed here; time was already updated by getTimeStr while the
                // wheels turned. Cancel just dismisses, so time keeps the last wheel value.
                tvTime.setText(newTime);
                popupWindow.dismiss();
            }
        });
        TextView birthday_pop_cancel = (TextView) view.findViewById(R.id.birthday_pop_cancel);
        birthday_pop_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        final WheelView min_wv = (WheelView) view.findViewById(R.id.min_wv);
        // ITEMS_TEXT_COLOR is static, so it applies to all WheelView instances.
        WheelView.ITEMS_TEXT_COLOR = 0xffe2e2e2;
        min_wv.setVisibleItems(5);
        min_wv.setCyclic(true);
        min_wv.setLabel(getString(R.string.day));
        min_wv.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        // Text size is 2.5% of the screen height, e.g. a height of 1920 gives 48.
        min_wv.TEXT_SIZE = (int) (2.5 * screenInfo.getHeight() / 100);
        final WheelView hour_wv = (WheelView) view.findViewById(R.id.hour_wv);
        WheelView.ITEMS_TEXT_COLOR = 0xffe2e2e2;
        hour_wv.setVisibleItems(5);
        hour_wv.setCyclic(true);
        hour_wv.setLabel(getString(R.string.month));
        hour_wv.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hour_wv.TEXT_SIZE = (int) (2.5 * screenInfo.getHeight() / 100);
        hour_wv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel items are zero-based, so item 0 on this 0-to-23 wheel means hour 0.
                hour = newValue;
                // Changing the first wheel swaps the second wheel to a 0–59 range and resets it to
                // item 0 before the time string is rebuilt.
                min_wv.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
                min_wv.setCurrentItem(0);
                // min is read back after the reset, so the rebuilt string ends in ":00".
                min = min_wv.getCurrentItem();
                newTime = getTimeStr();
            }
        });
        min_wv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The hour is read from its wheel so the string stays correct even if only the
                // minute wheel has moved.
                min = newValue;
                hour = hour_wv.getCurrentItem();
                newTime = getTimeStr();
            }
        });
        // The current label is parsed as "HH:mm": characters 0–2 give the hour and 3–5 the minute,
        // so "09:30" puts the wheels on 9 and 30.
        String birthdays = tvTime.getText().toString().trim();
        if (birthdays != null && birthdays.length() != 0) {
            newTime = birthdays;
            hour_wv.setCurrentItem(Integer.valueOf(birthdays.substring(0, 2)));
            min_wv.setCurrentItem(Integer.valueOf(birthdays.substring(3, 5)));
        } else {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            newTime = sdf.format(date);
            hour_wv.setCurrentItem(Integer.valueOf(newTime.substring(0, 2)));
            min_wv.setCurrentItem(Integer.valueOf(newTime.substring(3, 5)));
        }
    }

    /**
     * Pads each part to two digits and also sets time, e.g. hour 7 and min 5 give "07:05" and time
     * 425.
     */
    private String getTimeStr() {
        String h = "";
        String m = "";
        if (hour < 10) {
            h = "0" + hour;
        } else {
            h = hour + "";
        }
        if (min < 10) {
            m = "0" + min;
        } else {
            m = min + "";
        }
        String str = h + ":" + m;
        time = hour * 60 + min;
        return str;
    }


    /**
     * Repeat pattern of seven underscore-separated fields; it is passed to RepetitionTimeActivity,
     * shown through Utils.fixTypeByTimes and sent on save.
     */
    private String defineTime = "1_1_1_1_1_1_1";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ) {
            // Replaces the pattern with the "time" extra returned by RepetitionTimeActivity and
            // refreshes its label.
            defineTime = data.getStringExtra("time");
            tv_circle.setText(Utils.fixTypeByTimes(context, defineTime));
        }
    }

    /**
     * Builds one object per selected entity in the adapter's selection order, with dId and point
     * stored as strings. For example, sub-device 3 on point 1 becomes
     * {"dId":"3","mac":…,"point":"1"}.
     */
    private String getDevicesArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < adapter.mSelectedEntitys.size(); i++) {
            DeviceTypeEntity deviceTypeEntity = adapter.mSelectedEntitys.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put("dId", "" + deviceTypeEntity.getDevInfo().getSubDevNo());
                obj.put("mac", deviceTypeEntity.getDevInfo().getMacAddr());
                obj.put("point", "" + deviceTypeEntity.getDevInfo().getDevPoint());
                array.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }


    /**
     * Filled only in edit mode from the getRemindList response; its devices drive the restored
     * selections.
     */
    private EnergyAlert energyAlert = new EnergyAlert();

    /**
     * Holds the fields read from the "result" object of the reminder response.
     */
    public class EnergyAlert {
        public String fId;
        public String id;
        public String status;
        public String time;
        public String repeats;
        public List<Device> devices = new ArrayList<>();
    }

    /**
     * One device reference from that response; dId, mac and point are what the rows are matched
     * on.
     */
    public class Device {
        public String dId;
        public String mac;
        public int point;
    }

}
