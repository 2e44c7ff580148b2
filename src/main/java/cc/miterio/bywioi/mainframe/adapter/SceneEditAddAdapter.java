/*
 * Shows the host's sub-devices as rows for building or editing a scene. The constructor loads
 * every device with its state, copies each one, drops some device kinds, and fills both the full
 * list and the shown list from the same copies. In add mode (editType 0), each row has plus and
 * minus buttons. A tap changes the count kept on the row's entity and appends to, or removes from,
 * two parallel selection lists. In edit mode (editType 1), one row is marked through setSelect.
 * upData narrows the shown rows by type, and search hides rows by their name text.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 编辑场景适配器
 */
public class SceneEditAddAdapter extends BaseAdapter{
	private Resources mRessoures;
	private List<DeviceTypeEntity> mDeviceTypes;//显示的列表
	private List<DeviceTypeEntity> mAllDeviceTypes;
	private Context mContext;
	private HostDeviceStatusDao mDao;
	/**
	 * Master uid that every added device must match. Empty means none is fixed yet, and the first
	 * accepted plus tap fills it.
	 */
	private String mFid="";
	private List<HostSubDevInfo> mSelectedInfos;// 被选择的实体
	private RoomInfoDao mRoomDao;// 房间的Dao
	private int editType = 0;// 0--添加 1--编辑
	private String searchText;// 查询的关键字
	/**
	 * Kept parallel to mSelectedInfos: each plus tap appends the row's entity here and its DevInfo
	 * there, and each minus tap removes one occurrence from both.
	 */
	private List<DeviceTypeEntity> mSelectedEntitys =new ArrayList<DeviceTypeEntity>();
	/**
	 * Row chosen in edit mode; null until setSelect runs.
	 */
	private HostSubDevInfo selectedInfo;
	
	public HostSubDevInfo getSelectHostSubDevInfo(){
	    return selectedInfo;
	}
	
    /**
     * The index refers to the currently shown rows, not the full list, so it must be taken after
     * any upData filter.
     */
    public void setSelect(int index){
        selectedInfo = getmDeviceTypes().get(index).getDevInfo();
        this.notifyDataSetChanged();
    }
	
    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setMasterId(String fid){
		mFid = fid;
	}
	public SceneEditAddAdapter(Context mContext) {
		super();
		mRessoures = mContext.getResources();
		mDeviceTypes = new ArrayList<DeviceTypeEntity>();
		this.mContext = mContext;
		mDao = new HostDeviceStatusDao(mContext);
		mSelectedInfos = new ArrayList<HostSubDevInfo>();
		mAllDeviceTypes = new ArrayList<DeviceTypeEntity>();
		mRoomDao = new RoomInfoDao(mContext);
		//去除插座和插座灯
		HostSubDevInfoDao dao = new HostSubDevInfoDao(mContext);
		List<DeviceTypeEntity> dt = dao.selAllDevInfoAndState(null);//存在的全部的
		// mAllDeviceTypes and mDeviceTypes share the same copies, so counts set on shown rows
		// are kept when upData later shows them.
		List<DeviceTypeEntity> clone = clone(dt);
		for(DeviceTypeEntity dte:clone){
			if(checkTypes(dte.getDeviceType())){
				mAllDeviceTypes.add(dte);
			}
		}
		for(DeviceTypeEntity dtee:clone){
			if(checkTypes(dtee.getDeviceType())){
				mDeviceTypes.add(dtee);
			}
		}
	}
	/**
	 * Builds a fresh DeviceTypeEntity for each input entry, copying the device fields, state and
	 * room name, so count changes here never touch the DAO's objects. The count itself is not
	 * copied.
	 */
	private List<DeviceTypeEntity> clone(List<DeviceTypeEntity> types){
		List<DeviceTypeEntity> clones = new ArrayList<DeviceTypeEntity>();
		for(DeviceTypeEntity data : types){
			int subdevno = data.getDevInfo().getSubDevNo();
			String macaddr = data.getDevInfo().getMacAddr();
			int devPoint = data.getDevInfo().getDevPoint();
			String devName = data.getDevInfo().getDeviceName();
			String masterUid = data.getDevInfo().getMasterDevUid();
			int deviceType = data.getDevInfo().getDeviceType();
			int openid = data.getDevInfo().getDevAppId();
			String roomName = data.getRoomName();
			// A null or empty room name is replaced by the noName string, so the row shows that
			// text in brackets instead of an empty or null name.
			if (roomName == null || roomName.equals("")) {
				roomName = mContext.getString(R.string.noName);
			}
			int onLine = data.getState();
			DeviceTypeEntity clone = new DeviceTypeEntity(deviceType);
			clone.getDevInfo().setSubDevNo(subdevno);
			clone.getDevInfo().setMacAddr(macaddr);
			clone.getDevInfo().setDevPoint(devPoint);
			clone.getDevInfo().setDeviceName(devName);
			clone.getDevInfo().setDevAppId(openid);
			clone.getDevInfo().setDeviceType(deviceType);
			clone.getDevInfo().setMasterDevUid(masterUid);
			clone.getDevInfo().setExpand(data.getDevInfo().getExpand());
			clone.setState(onLine);
			clone.setRoomName(roomName);
			clone.setDeviceType(deviceType);
			// Entries at device point 2 are left out when their device type is 8, 35 or 32, or
			// their app id is 14, 13 or 264. The same kinds at any other point are kept.
			if((deviceType == 8 || openid == 14 || deviceType == 35 || openid== 13 || deviceType == 32 || openid== 264)&&devPoint ==2){
			}else{
				clones.add(clone);
			}
			
		}
		return clones;
	}
	public int getCount() {
		return mDeviceTypes.size();
	}

	public Object getItem(int position) {
		return mDeviceTypes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		SceneEditHolder holder;
		if(null==convertView){
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_scene_edit_add, parent, false);
			holder=new SceneEditHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(SceneEditHolder) convertView.getTag();
		}
		final DeviceTypeEntity entity=(DeviceTypeEntity) getItem(postion);
		String name = entity.getDevInfo().getDeviceName();//名字
		// A blank stored name falls back to the default name resource for the device type.
		if(TextUtils.isEmpty(name.trim())){
			holder.deviceNameTv.setText(mRessoures.getString(DeviceTool.getName(
					entity.getDevInfo().getDeviceType())));
		}else{
			holder.deviceNameTv.setText(entity.getDevInfo().getDeviceName());
		}
		holder.iconIv.setImageResource(DeviceTool.getImgByType(
				entity.getDevInfo().getDeviceType()));//图标
		// Runs after the general name and icon, so a type 100 device at point 2 always shows the
		// socketLight text and the type 3 icon, whatever its stored name.
		if(entity.getDevInfo().getDeviceType() == 100 &&entity.getDevInfo().getDevPoint() == 2){
			holder.deviceNameTv.setText(R.string.socketLight);
			holder.iconIv.setImageResource(DeviceTool.getImgByType(3));
		}
		holder.deviceLocationTv.setText("["+entity.getRoomName()+"]");//房间名字
		holder.deviceCountTv.setText(String.valueOf(entity.getCount()));//显示数量
		// This is the same entity getItem returned, so onClick changes the count on the shared
		// object that later rebinds read.
		holder.data=mDeviceTypes.get(postion);
		// Hides the count and minus button at zero and shows them otherwise.
		if (entity.getCount() == 0) {
			holder.deviceCountTv.setVisibility(View.INVISIBLE);
			holder.reduceIv.setVisibility(View.INVISIBLE);
		} else {
			holder.deviceCountTv.setVisibility(View.VISIBLE);
			holder.reduceIv.setVisibility(View.VISIBLE);
		}
		
		if (entity.getState() == 0) {
			holder.deviceStateTv.setText(R.string.offLine);
			holder.deviceStateTv.setTextColor(0xffff0000);
		}
		if (entity.getState() == 1) {
			holder.deviceStateTv.setText(R.string.onLine);
			holder.deviceStateTv.setTextColor(mContext.getResources().getColor(R.color.green_text));
		} 
		
		holder.position = postion;
		if(editType == 0){
		    holder.ll_count.setVisibility(View.VISIBLE);
		    holder.iv_select.setVisibility(View.GONE);
		}else if(editType == 1){
            holder.ll_count.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);
            // Reference comparison: only the row holding the exact DevInfo object taken by
            // setSelect gets the selected icon.
            holder.iv_select.setImageResource(selectedInfo == entity.getDevInfo() ?
                    R.drawable.icon_select_s :R.drawable.icon_select_d);
        }
		
		// The filter reads the text already set on the name view, so it also matches fallback and
		// socketLight names; contains is case-sensitive. Hidden rows still count in getCount and
		// keep their position; only their content goes GONE.
		if (!TextUtils.isEmpty(searchText)) {
			String str = holder.deviceNameTv.getText().toString();
			if (!str.contains(searchText)) {
				holder.rlItem.setVisibility(View.GONE);
			}else{
				holder.rlItem.setVisibility(View.VISIBLE);
			}
		}else{
			holder.rlItem.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	//去除不显示的
	private boolean checkTypes(int type){
		// Returns false for the nine listed type codes, logging each one, and true for every other
		// code.
		boolean isShow = true;
		switch (type) {
		case 0x2a:
		case 0x12:
		case 0x2b:
		case 0x2d:
		case 0x2e:
		case 0x3c:
		case 0x26:
		case 0x25:
		case 0x1b:
			isShow = false;
			LogUtil.d("NoShowDevice"+String.valueOf(type));
			break;
		default:
			break;
		}
		return isShow;
	}
	
	/**
	 * Type 0 returns mAllDeviceTypes itself rather than a copy. Any other value builds a new list
	 * of the entries whose getType equals it, in stored order.
	 */
	private List<DeviceTypeEntity> getTypeList(int type){
		List<DeviceTypeEntity> selTypes = new ArrayList<DeviceTypeEntity>();
		if(type == 0){
			selTypes = mAllDeviceTypes;
		}else{
			for(DeviceTypeEntity dt :mAllDeviceTypes){
				if(dt.getType() == type){
					selTypes.add(dt);
				}
			}
		}
		return selTypes;
	}
	
	/**
	 * Refills the existing mDeviceTypes rather than replacing it, so holders of getmDeviceTypes
	 * keep the same list. The selection lists are left untouched.
	 */
	public void upData(int type) {
		mDeviceTypes.clear();
		List<DeviceTypeEntity> list = getTypeList(type);
		for(DeviceTypeEntity data:list){
			mDeviceTypes.add(data);
		}
		notifyDataSetChanged();
	}
	public List<HostSubDevInfo> getSelectedInfo(){
		return mSelectedInfos;
	}
	/**
	 * Holds one row's views and handles its plus and minus taps. getView rewrites data and
	 * position on every bind, since the view may be recycled for another row.
	 */
	class SceneEditHolder implements View.OnClickListener {
		private TextView deviceNameTv;// 灯的名字
		private TextView deviceLocationTv;// 房间
		private ImageView iconIv;// 图标
		private TextView deviceCountTv;// 数量
		private ImageView addIv;// 加
		private ImageView reduceIv;// 减
		private TextView deviceStateTv;// 状态 0 不在线 1 在线
		private DeviceTypeEntity data;
		private View itemView;
		private LinearLayout ll_count;
		private ImageView iv_select;
		private int position;
        private LinearLayout rlItem;

		public SceneEditHolder(View itemView) {
			this.itemView = itemView;
			deviceNameTv = (TextView) itemView.findViewById(R.id.item_scene_edit_add_name);
			deviceLocationTv = (TextView) itemView.findViewById(R.id.item_scene_edit_add_location);
			iconIv = (ImageView) itemView.findViewById(R.id.item_scene_edit_add_icon);
			deviceCountTv = (TextView) itemView.findViewById(R.id.item_scene_edit_add_device_count);
			addIv = (ImageView) itemView.findViewById(R.id.item_scene_edit_add_add_count);
			reduceIv = (ImageView) itemView.findViewById(R.id.item_scene_edit_add_reduce_count);
			deviceStateTv = (TextView) itemView.findViewById(R.id.item_scene_edit_add_state);
			addIv.setOnClickListener(this);
			reduceIv.setOnClickListener(this);
			ll_count = (LinearLayout) itemView.findViewById(R.id.ll_count);
			iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            rlItem = (LinearLayout) itemView.findViewById(R.id.flItem);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_scene_edit_add_reduce_count:// 减
				// Minus does nothing at zero, so counts never go negative. mFid stays set even
				// after every count returns to zero.
				if(data.getCount()>0){
					data.setCount(data.getCount()-1);
					mSelectedInfos.remove(mDeviceTypes.get(position).getDevInfo());
					mSelectedEntitys.remove(mDeviceTypes.get(position));
				}
				break;
			case R.id.item_scene_edit_add_add_count:// 加
				// When a master uid is fixed and this device's uid differs, the tap is refused
				// with a toast and the count is not changed. Example: a first add on a device
				// under uid A sets mFid to A, so a later plus on a device under B is refused.
				if(!mFid.equals("")&&!mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())){
					ToastUtil.showToast(mContext, R.string.diffGetway);
					return ;
				}
				if(mFid.equals("")){
					mFid=mDeviceTypes.get(position).getDevInfo().getMasterDevUid();
				}
				data.setCount(data.getCount() + 1);
				mSelectedInfos.add(mDeviceTypes.get(position).getDevInfo());
				mSelectedEntitys.add(mDeviceTypes.get(position));

				break;
			}
			// Updates only this row's views instead of calling notifyDataSetChanged. The count
			// text is rewritten only when it stays visible.
			if (data.getCount() == 0) {
					deviceCountTv.setVisibility(View.INVISIBLE);
					reduceIv.setVisibility(View.INVISIBLE);
				} else {
					deviceCountTv.setVisibility(View.VISIBLE);
					reduceIv.setVisibility(View.VISIBLE);
					deviceCountTv.setText(String.valueOf(data.getCount()));// 显示数量
				}
		}
	}
	/**
	 * 搜索数据
	 * @param Str
	 */
	public void search(String Str) {
		// Keeps the trimmed text and redraws. An empty string shows every row.
		searchText = Str.trim();
		notifyDataSetChanged();
	}
	private void remove(List<String> list,String s){
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			if(item.equals(s)){
				list.remove(item);
			}
		}
		
	}
	public List<DeviceTypeEntity> getmDeviceTypes() {
		return mDeviceTypes;
	}
	public List<DeviceTypeEntity> getSelectedEntitys() {
		return mSelectedEntitys;
	}
}
