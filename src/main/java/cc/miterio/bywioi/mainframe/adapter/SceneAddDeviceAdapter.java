/*
 * Lists a host's sub-devices so the user can pick which ones go into a scene. The constructor and
 * upData fill mDeviceTypes through HostSubDevInfoDao from arrays of device-type codes, then append
 * the type-26 entries, which a second query fetches and dao.sel processes. setSelect toggles a row
 * and records it in selectPositonMap, mSelectedEntitys and mSelectedInfos together, while mFid
 * pins every selection to one master device. getView reads that same state to mark, grey out or
 * hide rows. search and upData only change state and call notifyDataSetChanged.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.PromptPopUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class SceneAddDeviceAdapter extends BaseAdapter {
    /**
     * Backing list for getCount, getItem and getView; upData replaces it, and row positions always
     * index into it.
     */
    private List<DeviceTypeEntity> mDeviceTypes;
    private List<DeviceTypeEntity> searchDeviceTypes;
    private List<DeviceTypeEntity> mIrDeviceTypes;
    private HostDeviceStatusDao mDao;
    private RoomInfoDao mRoomDao;
    private Context mContext;
    private Resources mRessoures;
    private int[] deviceType = null;
    private HostSubDevInfoDao dao;
    /**
     * Kept in step with mSelectedEntitys: each toggle adds or removes the same row's devInfo from
     * both lists.
     */
    private List<HostSubDevInfo> mSelectedInfos;
    /**
     * Master uid shared by all current selections; an empty string means nothing is selected, so
     * any host is accepted.
     */
    private String mFid = "";
    private String searchText;
    private List<DeviceTypeEntity> mSelectedEntitys = new ArrayList<>();
    /**
     * Keys are the selected rows' ids as strings: getExpand() for type 26 and getSubDevNo() for
     * the rest; getView tests membership here to draw the tick icon.
     */
    private Map<String, String> selectPositonMap = new HashMap<>();
    private int selectPosition = -1;
    private int type = 0;
    private HostSubDevInfo selectedInfo;
    /**
     * Loads all rows at once: the standard type list first, then the type-26 rows appended at the
     * end, so those always sort after the other devices.
     */
    public SceneAddDeviceAdapter(Context context) {
        mRessoures = context.getResources();
        mDeviceTypes = new ArrayList<>();
        this.searchDeviceTypes = new ArrayList<>();
        mContext = context;
        mDao = new HostDeviceStatusDao(context);
        mSelectedInfos = new ArrayList<>();
        mRoomDao = new RoomInfoDao(mContext);
        dao = new HostSubDevInfoDao(mContext);
        deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 1, 101, 3, 2, 9, 10};
        mDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        deviceType = new int[]{26};
        mIrDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        mIrDeviceTypes = dao.sel(mIrDeviceTypes);
        mDeviceTypes.addAll(mIrDeviceTypes);
    }

    public HostSubDevInfo getSelectHostSubDevInfo() {
        return selectedInfo;
    }

    public void setFid(String fid) {
        this.mFid = fid;
    }

    /**
     * Toggles the row at position. If its key is already in the map, it is deselected, and
     * clearing the last one resets mFid. Otherwise it is added only if isSameHost allows it.
     * Example: selecting sub-device 5 on master "A" with mFid empty sets mFid to "A" and stores
     * key "5". Calling again on the same position removes "5", empties the map and sets mFid back
     * to "".
     */
    public void setSelect(int position) {
        selectPosition = position;
        // Cached for getSelectHostSubDevInfo even when the selection is refused or undone.
        selectedInfo = ((DeviceTypeEntity) getItem(position)).getDevInfo();
        if (((DeviceTypeEntity) getItem(position)).getDeviceType() == 26) {
            if(selectPositonMap.containsKey(""+selectedInfo.getExpand())){
                mSelectedEntitys.remove(mDeviceTypes.get(position));
                mSelectedInfos.remove(mDeviceTypes.get(position).getDevInfo());
                selectPositonMap.remove(""+selectedInfo.getExpand());
                if(selectPositonMap.size()==0){
                    mFid = "";
                }
            }else{
                if(isSameHost(position)){
                    mSelectedEntitys.add(mDeviceTypes.get(position));
                    mSelectedInfos.add(mDeviceTypes.get(position).getDevInfo());
                    selectPositonMap.put(""+selectedInfo.getExpand(),selectedInfo.getExpand());
                }
            }
        } else {
            if(selectPositonMap.containsKey(""+ selectedInfo.getSubDevNo())){
                mSelectedEntitys.remove(mDeviceTypes.get(position));
                mSelectedInfos.remove(mDeviceTypes.get(position).getDevInfo());
                selectPositonMap.remove(""+ selectedInfo.getSubDevNo());
                if(selectPositonMap.size()==0){
                    mFid = "";
                }
            }else{
                if(isSameHost(position)){
                    mSelectedEntitys.add(mDeviceTypes.get(position));
                    mSelectedInfos.add(mDeviceTypes.get(position).getDevInfo());
                    selectPositonMap.put(""+ selectedInfo.getSubDevNo(),""+ selectedInfo.getSubDevNo());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setMasterId(String masterId) {
        mFid = masterId;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their last text, colors and visibility, so each branch below must
        // set every attribute it touches.
        SceneEditHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_add_device, parent, false);
            holder = new SceneEditHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SceneEditHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled holder still carries the position of the row it
        // last showed.
        holder.position = position;
        DeviceTypeEntity device = (DeviceTypeEntity) getItem(holder.position);
        // A blank stored name falls back to a default string looked up by device type.
        if (TextUtils.isEmpty(device.getDevInfo().getDeviceName().trim())) {
            holder.deviceNameTv.setText(mRessoures.getString(DeviceTool.getName(device.getDevInfo().getDeviceType())));
        } else {
            holder.deviceNameTv.setText(device.getDevInfo().getDeviceName());
        }
        // Devices with app id 10 or 208 use the IR icon set, except type 26, which keeps the
        // normal icon.
        if (device.getDevInfo().getDevAppId() == 10 || device.getDevInfo().getDevAppId() == 208) {
            if (device.getDevInfo().getDeviceType() == 26) {
                holder.iconIv.setImageResource(DeviceTool.getImgByType(device.getDevInfo().getDeviceType()));
            } else {
                holder.iconIv.setImageResource(DeviceTool.getIrImgByType(device.getDevInfo().getDeviceType()));
            }
        } else {
            if (device.getDevInfo().getDeviceType() == 100 && device.getDevInfo().getDevPoint() == 2) {
                holder.deviceNameTv.setText(R.string.socketLight);
                holder.iconIv.setImageResource(DeviceTool.getImgByType(3));
            } else {
                holder.iconIv.setImageResource(DeviceTool.getImgByType(device.getDevInfo().getDeviceType()));
            }
        }
        // Runs after the app-id branch, so a type-100 device with devPoint 2 always shows the
        // socketLight name and the type-3 icon, whatever its app id.
        if (device.getDevInfo().getDeviceType() == 100 && device.getDevInfo().getDevPoint() == 2) {
            holder.deviceNameTv.setText(R.string.socketLight);
            holder.iconIv.setImageResource(DeviceTool.getImgByType(3));
        }
        if (device.getDevInfo().getDeviceType() == 100
                && device.getDevInfo().getDevPoint() == 1) {
        }
        holder.deviceLocationTv.setText("[" + device.getRoomName() + "]");
        holder.data = mDeviceTypes.get(holder.position);
        // Only states 0 and 1 set the label; any other state keeps whatever text the recycled view
        // last showed.
        if (device.getState() == 0) {
            holder.deviceStateTv.setText(R.string.offLine);
            holder.deviceStateTv.setTextColor(Color.RED);
        }
        if (device.getState() == 1) {
            holder.deviceStateTv.setText(R.string.onLine);
            holder.deviceStateTv.setTextColor(mContext.getResources().getColor(R.color.green_text));
        }
        if(device.getDeviceType() == 26){
            if(selectPositonMap.containsKey(device.getDevInfo().getExpand())){
                holder.iv_select.setImageResource(R.drawable.icon_select_s);
            }else{
                holder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        }else{
            if(selectPositonMap.containsKey(""+ device.getDevInfo().getSubDevNo())){
                holder.iv_select.setImageResource(R.drawable.icon_select_s);
            }else{
                holder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        }
        // Colors are set again here: rows from another master are greyed out, and their tick is
        // hidden so they can't be chosen.
        if(isSameHostDevice(holder.position)){
            if (device.getState() == 0) {
                holder.deviceStateTv.setTextColor(Color.RED);
            } else if (device.getState() == 1) {
                holder.deviceStateTv.setTextColor(mContext.getResources().getColor(R.color.green_text));
            }
            holder.deviceNameTv.setTextColor(Color.BLACK);
            holder.deviceLocationTv.setTextColor(mContext.getResources().getColor(R.color.green_text));
            holder.iv_select.setVisibility(View.VISIBLE);
        }else{
            holder.deviceStateTv.setTextColor(Color.GRAY);
            holder.deviceNameTv.setTextColor(Color.GRAY);
            holder.deviceLocationTv.setTextColor(Color.GRAY);
            holder.iv_select.setVisibility(View.INVISIBLE);
        }

        // Filters by the text actually shown, including fallback and socketLight names, with a
        // case-sensitive contains. Non-matching rows are hidden rather than removed, so getCount
        // and positions stay unchanged.
        if (!TextUtils.isEmpty(searchText)) {
            String name = holder.deviceNameTv.getText().toString();
            if (!name.contains(searchText)) {
                holder.rlItem.setVisibility(View.GONE);
            } else {
                holder.rlItem.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rlItem.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Read-only check used while drawing; unlike isSameHost it never changes mFid or shows a hint.
     */
    private boolean isSameHostDevice(int position){
        if(mFid.equals("")){
            return true;
        }else{
            if(mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())){
                return true;
            }else{
                return false;
            }

        }
    }

    /**
     * Accepts the row if nothing is selected yet or if it shares mFid. The first accepted row sets
     * mFid to its master uid. A mismatch shows the "different" hint popup and returns false.
     */
    private boolean isSameHost(int position){
        if(mFid.equals("") || mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())){
            if(mFid.equals("")){
                LogUtil.e("scene--------------put");
                mFid = mDeviceTypes.get(position).getDevInfo().getMasterDevUid();
            }
            return true;
        }else{
            PromptPopUtil.getInstance().showHintTipWindow(mContext,mContext.getString(R.string.different));
            return false;
        }
    }



    class SceneEditHolder {
        private DeviceTypeEntity data;
        private int position;
        private TextView deviceNameTv;
        private TextView deviceLocationTv;
        private ImageView iconIv;
        private TextView deviceStateTv;
        private ImageView iv_select;
        private FrameLayout rlItem;

        public SceneEditHolder(View convertView) {
            deviceNameTv = (TextView) convertView.findViewById(R.id.item_scene_edit_add_name);
            deviceLocationTv = (TextView) convertView.findViewById(R.id.item_scene_edit_add_location);
            iconIv = (ImageView) convertView.findViewById(R.id.item_scene_edit_add_icon);
            deviceStateTv = (TextView) convertView.findViewById(R.id.item_scene_edit_add_state);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            rlItem = (FrameLayout) convertView.findViewById(R.id.flItem);
        }
    }

    /**
     * Maps a category code to the device-type codes to query. Codes 0 to 5 are handled; any other
     * value returns null.
     */
    private int[] getSel(int type) {
        int[] deviceType = null;
        //全部
        if (type == 0) {
            deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 1, 101,
                    3, 2, 9, 10};
            //灯光
        } else if (type == 1) {
            deviceType = new int[]{0, 1, 2, 3, 32};
            //安防
        } else if (type == 2) {
            deviceType = new int[]{5, 6, 7, 31,
                    272, 273, 555, 16711937};
            //节点
        } else if (type == 3) {
            deviceType = new int[]{100, 4, 101};
            //系统
        } else if (type == 5) {
            deviceType = new int[]{40, 41, 70};
            //空调
        } else if (type == 4) {
            deviceType = new int[]{8, 36, 71, 34};
        }
        return deviceType;
    }

    /**
     * Rebuilds the list for a category but keeps the selection map, the selected lists and mFid.
     * The old list object is cleared first, so a list fetched earlier through getmDeviceTypes ends
     * up empty. Type-26 rows are appended only for categories 0 and 2.
     */
    public void upData(int type) {
        mDeviceTypes.clear();
        this.type = type;
        deviceType = getSel(type);
        mDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        if (type == 2 || type == 0) {
            deviceType = new int[]{26};
            mIrDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
            mIrDeviceTypes = dao.sel(mIrDeviceTypes);
            mDeviceTypes.addAll(mIrDeviceTypes);
        }
        notifyDataSetChanged();
    }

    public List<HostSubDevInfo> getSelectedInfo() {
        return mSelectedInfos;
    }

    /**
     * Trims the query before storing it, so searchText must not be null; an empty result shows
     * every row again.
     */
    public void search(String searchText) {
        this.searchText = searchText.trim();
        notifyDataSetChanged();
    }

    /**
     * Deletes entries equal to id from list, matching by string value.
     */
    private void remove(List<String> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            if (str.equals(id)) {
                list.remove(str);
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<DeviceTypeEntity> getmDeviceTypes() {
        return mDeviceTypes;
    }

    /**
     * Returns the live list that setSelect changes, in the order rows were selected.
     */
    public List<DeviceTypeEntity> getSelectedEntitys() {
        return mSelectedEntitys;
    }
}
