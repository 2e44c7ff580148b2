/*
 * Backs a list in which the user picks one device, remote or scene that belongs to a single master
 * device, grouped under room headers with an optional name filter. The constructor and setType
 * load entities from several DAOs into mDeviceTypes. filledData then drops entries from other
 * master devices and computes each entry's pinyin and sort letter. sortByObject orders the list,
 * and getView renders each row. One selection lives in deviceTypeEntity plus map, set by
 * setSelect. getView, the SectionIndexer methods and setSideBar all read the same mDeviceTypes, so
 * they must run after filledData, and after sortByObject when one of them needs the sorted order.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.PinyinNComparator;
import cc.miterio.bywioi.mainframe.util.PinyinQComparator;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanelSelectAdapter extends BaseAdapter implements SectionIndexer {
    private Resources mResoures;
    private Context mContext;
    private HostDeviceStatusDao mDao;
    private String mFid = "";
    private List<DeviceTypeEntity> mDeviceTypes;
    private List<DeviceTypeEntity> mIrDeviceTypes;
    private RoomInfoDao mRoomDao;
    private int[] mShowTypes = {0, 32, 100, 4, 103, 18, 40, 41, 42, 70, 34};
    private String searchText;
    private HostSubDevInfoDao dao;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * Holds the device type codes passed to the current DAO query; the constructor and setType
     * overwrite it before each query, including the single-code query for type 26.
     */
    private int[] deviceType = null;
    /**
     * The entity picked by the last setSelect call; it stays null until that call.
     */
    private DeviceTypeEntity deviceTypeEntity;
    private HostSceneInfoDao hostSceneInfoDao;
    /**
     * The filter category last passed to setType; 0 until setType is called.
     */
    private int type = 0;
    private String familyUid;
    private Map<String, String> map = new HashMap<String, String>();//保存选中项
    private CharacterParser characterParser;
    private PinyinNComparator pinyinComparator;
    /**
     * Only entries whose master device uid equals this value survive filledData; getView also
     * compares against it to grey rows out.
     */
    private String masterDevUid;

    public PanelSelectAdapter(Context ctx, String familyUid, String masterDevUid) {
        super();
        this.mResoures = ctx.getResources();
        this.mContext = ctx;
        this.familyUid = familyUid;
        this.masterDevUid = masterDevUid;
        mDao = new HostDeviceStatusDao(ctx);
        mRoomDao = new RoomInfoDao(mContext);
        dao = new HostSubDevInfoDao(mContext);
        wifiDevicesDao = new WifiDevicesDao(ctx);
        characterParser = CharacterParser.getInstance();
        // The constructor's queries pass familyUid, while setType's queries pass null for that
        // argument.
        deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 1, 101, 3, 2, 9, 10, 60, 304};
        mDeviceTypes = dao.selAllDevInfoAndIrDeviceAndFamily(deviceType, familyUid);
        //获取所有的遥控器
        deviceType = new int[]{26};
        mIrDeviceTypes = dao.selAllDevInfoAndIrDeviceAndFamily(deviceType, familyUid);
        // The type 26 results go through dao.sel before being appended, and setType does the same.
        mIrDeviceTypes = dao.sel(mIrDeviceTypes);
        mDeviceTypes.addAll(mIrDeviceTypes);
        hostSceneInfoDao = new HostSceneInfoDao(ctx);
        pinyinComparator = new PinyinNComparator();

        List<HostSceneInfo> sceneInfos = hostSceneInfoDao.selHostSceneInfo();
        for (HostSceneInfo hostInfo : sceneInfos) {
            DeviceTypeEntity entity = new DeviceTypeEntity(hostInfo);
            mDeviceTypes.add(entity);
        }
        // The constructor only filters and computes sort letters here; it does not call
        // sortByObject, so entries stay in query order until setType is called.
        filledData();
    }

    /**
     * Returns the entity from the last setSelect, or null when the list is empty or nothing was
     * selected.
     */
    public DeviceTypeEntity getSelectEntity() {
        if (mDeviceTypes == null || mDeviceTypes.size() == 0) {
            return null;
        }
        if (deviceTypeEntity != null) {
            return deviceTypeEntity;
        }
        return null;
    }

    /**
     * select is an index into the current mDeviceTypes, so it must come from the list as currently
     * ordered. The map is cleared first so it holds exactly one key/value pair, keyed by kind:
     * "-2" maps to the scene number, "26" to the expand string, and any other type maps its MAC
     * address to its sub-device number.
     */
    public void setSelect(int select) {
        map.clear();
        deviceTypeEntity = mDeviceTypes.get(select);
        int type = deviceTypeEntity.getDeviceType();
        if (type == -2) {
            map.put("-2", mDeviceTypes.get(select).getHostSceneInfo().getSceneNo() + "");
        } else if (type == 26) {
            map.put("26", mDeviceTypes.get(select).getDevInfo().getExpand());
        } else {
            map.put(mDeviceTypes.get(select).getDevInfo().getMacAddr(), mDeviceTypes.get(select).getDevInfo().getSubDevNo() + "");
        }
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * Rebuilds the list for a category: 0, 1, 2, 3, 4 and 5 each pick a fixed set of type codes,
     * and 7 loads scenes only. Any other value keeps whatever deviceType array was assigned last.
     * Categories 0 and 2 also append the type 26 entries, and category 0 also appends scenes.
     * Every path ends with filledData, sortByObject and a refresh.
     */
    public void setType(int type) {
        this.type = type;
        // Clearing matters mainly for category 7, which adds scenes to the existing list object;
        // the other categories replace the list with the query result.
        mDeviceTypes.clear();
        if (type == 0) {
            deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 103, 1, 101, 3, 2, 9, 10, 304};
        } else if (type == 1) {
            deviceType = new int[]{0, 1, 2, 3, 32};
        } else if (type == 2) {
            deviceType = new int[]{5, 6, 7, 31, 272, 273, 555, 16711937, 304};
        } else if (type == 3) {
            deviceType = new int[]{100, 4, 101};
        } else if (type == 5) {
            deviceType = new int[]{40, 41, 70};
        } else if (type == 4) {
            deviceType = new int[]{8, 36, 71, 34};
        } else if (type == 7) {
            List<HostSceneInfo> sceneInfos = hostSceneInfoDao.selHostSceneInfo();
            for (HostSceneInfo hostInfo : sceneInfos) {
                DeviceTypeEntity entity = new DeviceTypeEntity(hostInfo);
                mDeviceTypes.add(entity);
            }
            filledData();
            sortByObject();
            notifyDataSetChanged();
            return;
        }
        // This assignment replaces the list object itself, so any reference to the old list
        // elsewhere no longer reflects the adapter's contents.
        mDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        if((type==2)||(type==0)){
            //获取所有的遥控器
            deviceType = new int[]{26};
            mIrDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
            mIrDeviceTypes =  dao.sel(mIrDeviceTypes);
            mDeviceTypes.addAll(mIrDeviceTypes);
        }
        if (type == 0) {
            List<HostSceneInfo> sceneInfos = hostSceneInfoDao.selHostSceneInfo();
            for (HostSceneInfo hostInfo : sceneInfos) {
                DeviceTypeEntity entity = new DeviceTypeEntity(hostInfo);
                mDeviceTypes.add(entity);
            }
        }
        filledData();
        sortByObject();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through ViewHolder, so every branch below must set each view property it
     * touches in both outcomes. Otherwise a recycled row keeps values from an earlier position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_panel_select, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceTypeEntity entity = (DeviceTypeEntity) getItem(position);
        // A bindType of 0 marks a device row, which shows its room and online state; a bindType of
        // 1 marks a scene row, which hides the state area.
        if (entity.getBindType() == 0) {
            viewHolder.ll_state.setVisibility(View.VISIBLE);
            // An unnamed device falls back to the type's default name from DeviceTool. Type 100
            // with dev point 2 wraps that name in the littleNight format string.
            if (TextUtils.isEmpty(entity.getDevInfo().getDeviceName().trim())) {
                if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 2) {
                    String text = mContext.getString(R.string.littleNight);
                    String s = String.format(text, mResoures.getString(DeviceTool.getName(entity.getDevInfo().getDeviceType())));
                    viewHolder.deviceNameTv.setText(s);
                } else if (entity.getDeviceType() == 304) {
                    // Only the low byte of the dev point is appended to the default name; for
                    // example, a dev point of 259 gives 259 & 0xFF = 3, so the row reads the
                    // default name followed by 3.
                    int devPointInt = entity.getDevInfo().getDevPoint() & 0xFF;
                    String text = mResoures.getString(DeviceTool.getName(entity.getDevInfo().getDeviceType())) + devPointInt;
                    viewHolder.deviceNameTv.setText(text);
                } else {
                    viewHolder.deviceNameTv.setText(mResoures.getString(DeviceTool.getName(entity.getDevInfo().getDeviceType())));
                }
            } else {
                if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 2) {
                    String text = mContext.getString(R.string.littleNight);
                    String s = String.format(text, entity.getDevInfo().getDeviceName());
                    viewHolder.deviceNameTv.setText(s);
                } else {
                    viewHolder.deviceNameTv.setText(entity.getDevInfo().getDeviceName());
                }
            }
            // Entries with app id 10 or 208 use the IR icon table, except type 26, which uses the
            // regular icon table.
            if (entity.getDevInfo().getDevAppId() == 10 ||entity.getDevInfo().getDevAppId() == 208) {
                if(entity.getDevInfo().getDeviceType() == 26){
                    viewHolder.iconIv.setImageResource(DeviceTool.getImgByType(entity.getDevInfo().getDeviceType()));
                }else{
                    viewHolder.iconIv.setImageResource(DeviceTool.getIrImgByType(entity.getDevInfo().getDeviceType()));
                }
            } else {
                viewHolder.iconIv.setImageResource(DeviceTool.getImgByType(entity.getDevInfo().getDeviceType()));
            }

            if(entity.getDevInfo().getDeviceType()==100 && entity.getDevInfo().getDevPoint()==1){
            }
            viewHolder.deviceLocationTv.setText("[" + entity.getRoomName() + "]");
            // Only states 0 and 1 set the state text; any other state leaves whatever the recycled
            // view showed.
            if (entity.getState() == 0) {
                viewHolder.deviceStateTv.setText(R.string.offLine);
                viewHolder.deviceStateTv.setTextColor(Color.RED);
            }
            if (entity.getState() == 1) {
                viewHolder.deviceStateTv.setText(R.string.onLine);
                viewHolder.deviceStateTv.setTextColor(mContext.getResources().getColor(R.color.green_text));
            }
        } else if (entity.getBindType() == 1) {//情景
            viewHolder.ll_state.setVisibility(View.GONE);
            viewHolder.iconIv.setImageResource(Constant.getSceneBigIconFromSteward(entity.getHostSceneInfo().getPicFlag()));
            if (!TextUtils.isEmpty(entity.getHostSceneInfo().getSceneName())) {
                viewHolder.deviceNameTv.setText(entity.getHostSceneInfo().getSceneName());
            } else {
                viewHolder.deviceNameTv.setText(Constant.getSceneNameByType(mContext, entity.getHostSceneInfo().getPicFlag()));
            }
        }

        // The filter is a case-sensitive substring test on the name already shown in the row. A
        // non-matching row only has ll_bg hidden, so getCount and positions do not change while
        // searching.
        if (!TextUtils.isEmpty(searchText)) {
            String deviceName = viewHolder.deviceNameTv.getText().toString();
            if (!deviceName.contains(searchText)) {
                viewHolder.ll_bg.setVisibility(View.GONE);
            } else {
                viewHolder.ll_bg.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.ll_bg.setVisibility(View.VISIBLE);
        }
        viewHolder.ll_count.setVisibility(View.GONE);
        viewHolder.iv_select.setVisibility(View.VISIBLE);
        // The select icon shows as checked when map holds both this row's key and this row's
        // value. Because setSelect leaves a single pair in map, this matches only the chosen
        // entity; for example, after selecting a device with MAC "M1" and sub-device 3, only rows
        // with key "M1" and value "3" show icon_select_s.
        int type = entity.getDeviceType();
        if (type == -2) {
            if (map.containsKey(entity.getDeviceType() + "") && (map.containsValue(entity.getHostSceneInfo().getSceneNo() + ""))) {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_s);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        } else if (type == 26) {
            if (map.containsKey(entity.getDeviceType() + "") && (map.containsValue(entity.getDevInfo().getExpand()))) {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_s);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        } else {
            if (map.containsKey(entity.getDevInfo().getMacAddr()) && (map.containsValue(entity.getDevInfo().getSubDevNo() + ""))) {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_s);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        }
        if (type == -2) {
            entity.getHostSceneInfo().getExpand();
            entity.getHostSceneInfo().getMasterDevUid();
            viewHolder.ll_room.setVisibility(View.GONE);
        } else {
            // A room header is shown only on the first row, in list order, whose room name and
            // room uid both match this row's. A room therefore gets one header only if its rows
            // sit together in the list.
            String roomName = entity.getRoomName();
            String roomUid = entity.getDevInfo().getRoomUid();
            if (position == getPositionSection(roomName, roomUid)) {
                viewHolder.ll_room.setVisibility(View.VISIBLE);
                viewHolder.tv_room.setText(entity.getRoomName());
                viewHolder.ll_room.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                viewHolder.ll_room.setVisibility(View.GONE);
            }
        }
        // Rows from a different master device get no select icon and grey text. Rows from the
        // current master device show the icon and black text.
        if (type == -2) {
            if (entity.getHostSceneInfo().getMasterDevUid().equals(masterDevUid)) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                viewHolder.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
                viewHolder.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
        } else {
            if (entity.getDevInfo().getMasterDevUid().equals(masterDevUid)) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                viewHolder.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
                viewHolder.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views, looked up once per inflated row in the constructor.
     */
    class ViewHolder {
        private ImageView iconIv;
        private TextView deviceNameTv;
        private TextView deviceLocationTv;
        private TextView deviceStateTv;
        private LinearLayout ll_bg;
        private LinearLayout ll_count;
        private LinearLayout ll_state;
        private ImageView iv_select;
        private LinearLayout ll_room;
        private TextView tv_room;

        public ViewHolder(View view) {
            this.deviceNameTv = (TextView) view.findViewById(R.id.item_scene_edit_add_name);
            this.deviceLocationTv = (TextView) view.findViewById(R.id.item_scene_edit_add_location);
            this.iconIv = (ImageView) view.findViewById(R.id.item_scene_edit_add_icon);
            this.deviceStateTv = (TextView) view.findViewById(R.id.item_scene_edit_add_state);
            this.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            this.ll_count = (LinearLayout) view.findViewById(R.id.ll_count);
            this.ll_state = (LinearLayout) view.findViewById(R.id.ll_state);
            this.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            ll_room = (LinearLayout) view.findViewById(R.id.ll_room);
            tv_room = (TextView) view.findViewById(R.id.tv_room);
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Scans rows in order and returns the first whose first character, upper-cased, equals
     * section, or -1 if none does. When the en string resource reads "en", that character comes
     * from the room name; otherwise it comes from the sort letter.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = "";
            if (mContext.getResources().getString(R.string.en).equals("en")) {
                sortStr = mDeviceTypes.get(i).getRoomName().substring(0, 1);
            } else {
                sortStr = mDeviceTypes.get(i).getSortLetters();
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the character code of the row's first room-name character or sort letter, using the
     * same locale test as getPositionForSection.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mContext.getResources().getString(R.string.en).equals("en")) {
            return mDeviceTypes.get(position).getRoomName().substring(0,
                    1).charAt(0);
        } else {
            return mDeviceTypes.get(position).getSortLetters().charAt(0);
        }
    }

    /**
     * Stores the filter text and redraws; getView applies it per row, and an empty or null text
     * shows every row.
     */
    public void search(String text) {
        searchText = text;
        notifyDataSetChanged();
    }

    /**
     * 为ListView填充数据
     */
    public void filledData() {
        // First pass: drops every entry, scene or device, whose master device uid differs from
        // masterDevUid. Removal goes through the iterator to avoid a
        // ConcurrentModificationException while looping.
        Iterator<DeviceTypeEntity> iterator = mDeviceTypes.iterator();
        while (iterator.hasNext()) {
            DeviceTypeEntity device = iterator.next();
            if (device.getDeviceType() == -2) {
                if (!device.getHostSceneInfo().getMasterDevUid().equals(masterDevUid)) {
                    iterator.remove();
                }
            } else {
                if (!device.getDevInfo().getMasterDevUid().equals(masterDevUid)) {
                    iterator.remove();
                }
            }
        }
        // Second pass: sets each entry's upper-case full pinyin from its shown name, falling back
        // to the default device or scene name when the name is blank. It also sets a one-character
        // sort letter.
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            DeviceTypeEntity device = mDeviceTypes.get(i);
            if (device.getDeviceType() != -2) {
            	// 汉字转换成拼音
                //判断设备是否设置了名称，如果没有，获取默认名称
            	String name;
                if(TextUtils.isEmpty(device.getDevInfo().getDeviceName().trim())){
                    name = mContext.getString(DeviceTool.getName(device.getDeviceType()));
                }else{
                    name = device.getDevInfo().getDeviceName();
                }
				String pinyin = characterParser.getSelling(name);
                device.setQuanpin(pinyin.toUpperCase());
            } else {
                String name;
                if (TextUtils.isEmpty(device.getHostSceneInfo().getSceneName().trim())) {
                    name = Constant.getSceneNameByType(mContext, device.getHostSceneInfo().getPicFlag());
                } else {
                    name = device.getHostSceneInfo().getSceneName();
                }
                String pinyin = characterParser.getSelling(name);
                device.setQuanpin(pinyin.toUpperCase());
            }

            // For devices, the sort letter is the first letter of the room name's pinyin,
            // upper-cased. It becomes "#" when that letter is not A to Z or when the room is the
            // noName room; for example, pinyin starting with "k" gives "K".
            if (device.getDeviceType() != -2) {
                String pinyin = characterParser.getSelling(device.getRoomName());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    if (device.getRoomName().equals(mContext.getString(R.string.noName))) {
                        device.setSortLetters("#");
                    } else {
                        device.setSortLetters(sortString.toUpperCase());
                    }
                } else {
                    device.setSortLetters("#");
                }
            } else {
                // For scenes, the sort letter comes from the name that selMainFrameNotNull returns
                // for the scene's master device and family. That name is stored with setExpand
                // first, then read back with getExpand for the pinyin.
                String mainName = wifiDevicesDao.selMainFrameNotNull(mContext, device.getHostSceneInfo().getMasterDevUid(), device.getHostSceneInfo().getFamilyUid());
                device.setExpand(mainName);
                String pinyin = characterParser.getSelling(device.getExpand());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    device.setSortLetters(sortString.toUpperCase());
                } else {
                    device.setSortLetters("#");
                }
            }
        }
    }

    /**
     * Splits the list into devices and scenes (type -2) and sorts each with PinyinNComparator.
     * Devices whose sort letter is "#" are moved after the lettered ones and sorted with
     * PinyinQComparator. The list is rebuilt as lettered devices, then "#" devices, then scenes;
     * for example, [scene, "#" device, "K" device] becomes ["K" device, "#" device, scene].
     */
    public void sortByObject() {
        List<DeviceTypeEntity> mDeviceTypes1 = new ArrayList<DeviceTypeEntity>();
        List<DeviceTypeEntity> mDeviceTypes2 = new ArrayList<DeviceTypeEntity>();
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            DeviceTypeEntity entity = mDeviceTypes.get(i);
            if (entity.getDeviceType() == -2) {
                mDeviceTypes2.add(entity);
            } else {
                mDeviceTypes1.add(entity);
            }
        }
        Collections.sort(mDeviceTypes2, pinyinComparator);
        Collections.sort(mDeviceTypes1, pinyinComparator);
        List<DeviceTypeEntity> list = new ArrayList<DeviceTypeEntity>();
        // The "#" devices are taken out through the iterator so they can be appended after the
        // lettered devices without disturbing the loop.
        Iterator<DeviceTypeEntity> iterator = mDeviceTypes1.iterator();
        while (iterator.hasNext()) {
            DeviceTypeEntity device = iterator.next();
            if (device.getSortLetters().equals("#")) {
                list.add(device);
                iterator.remove();
            }
        }
        Collections.sort(list, new PinyinQComparator());
        mDeviceTypes1.addAll(list);
        mDeviceTypes.clear();
        mDeviceTypes.addAll(mDeviceTypes1);
        mDeviceTypes.addAll(mDeviceTypes2);
    }

    /**
     * 填充右边的快速索引的一些数据
     */
    public void setSideBar(List<String> letters) {
        // Clears the caller's list and fills it with each distinct device sort letter in current
        // list order, skipping scenes. Run sortByObject first if the letters should come out in
        // sorted order.
        letters.clear();
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            DeviceTypeEntity entity = mDeviceTypes.get(i);
            if (!letters.contains(entity.getSortLetters()) && entity.getDeviceType() != -2) {
                letters.add(entity.getSortLetters());
            }
        }
    }

    /**
     * Returns the index of the first entry with an equal room name and an equal room uid, or -1 if
     * there is none. Two null uids count as equal, while a null uid never matches a non-null one.
     */
    public int getPositionSection(String roomName, String roomUid) {
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            String name = mDeviceTypes.get(i).getRoomName();
            String uid = mDeviceTypes.get(i).getDevInfo().getRoomUid();
            if (TextUtils.equals(name, roomName)) {
                if ((roomUid == null && uid == null) || (roomUid != null && uid != null && TextUtils.equals(roomUid, uid))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first scene whose HostSceneInfo expand equals mainName and whose
     * master device uid equals masterDevUid, or -1 if there is none. A null masterDevUid never
     * matches.
     */
    public int getScenePositionSection(String mainName, String masterDevUid) {
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            if (mDeviceTypes.get(i).getDeviceType() == -2) {
                String name = mDeviceTypes.get(i).getHostSceneInfo().getExpand();
                String uid = mDeviceTypes.get(i).getHostSceneInfo().getMasterDevUid();
                if (TextUtils.equals(name, mainName)) {
                    if (masterDevUid != null && uid != null && TextUtils.equals(masterDevUid, uid)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
