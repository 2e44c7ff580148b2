/*
 * Binds a two-group expandable device list: a common-devices group and an all-devices group, whose
 * titles are fixed in the constructor, with children taken from a list of DeviceItem lists that
 * setData can replace. getChildView reuses row views through a tag-held holder and picks one of
 * three binding paths from the item's device model. Each path fills the name, icon, bracketed
 * status text and colour, and any light or playback lines. Playback lines depend on the live
 * status map in DeviceStatusManage. getGroupView sets up the header row, with a count drawn from
 * HostSubDevInfoDao on every call and a pop-up trigger wired to the listener passed to the
 * constructor.
 */
package cc.miterio.bywioi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.IphoneTreeView;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;

import java.util.HashMap;
import java.util.List;

/**
 * expandlist的数据适配器
 */
public class IphoneTreeViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	TextView tv_all_device_pop ;
	private LayoutInflater mInflater;
	private HashMap<Integer, Integer> groupStatusMap;
	private String[] groupList;//group显示的内容
	private List<List<DeviceItem>> childList;//child显示的内容
	/**
	 * Opaque ARGB colours: green for online, on and connecting states, gray for offline, off and
	 * connect-timeout states.
	 */
	private int greenColor = 0xFF0ABB87;
	private int grayColor = 0xFF807F7F;
	private IphoneTreeView iphoneTreeView;
	
	/**
	 * Queried by getGroupView on every header bind to get the number of favourite devices that are
	 * offline.
	 */
	private HostSubDevInfoDao hostSubDevInfoDao;
	/**
	 * Attached to the all-devices header's pop-up text view; that view is shown only for the
	 * second group.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * Swaps in new child lists and asks the list to rebind; the list needs an entry for each of
	 * the two groups, because getChildrenCount indexes it by group position.
	 */
	public void setData(List<List<DeviceItem>> childList) {
		this.childList = childList;
		notifyDataSetChanged();
	}

	public interface Text {
		void click(View v);
	}

	private Text text;

	public void setText(Text text) {
		this.text = text;
	}

	private Resources resources;

	/**
	 * The group titles are two localized strings, so getGroupCount always returns 2 and childList
	 * is indexed by 0 or 1.
	 */
	public IphoneTreeViewAdapter(Context context, IphoneTreeView iphoneTreeView,
			List<List<DeviceItem>> childList, View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		groupStatusMap = new HashMap<Integer, Integer>();
		this.childList = childList;
		
		groupList = new String[] { context.getString(R.string.commonDevice),context.getString(R.string.all_device) };

		resources = context.getResources();
		
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Direct double index with no bounds check; a position past the end throws
		// IndexOutOfBoundsException.
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList[groupPosition];//获取group显示名称
	}

	@Override
	public int getGroupCount() {
		return groupList.length;//返回组的数量
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Caches the row's view lookups so that a recycled row skips findViewById; it is stored as the
	 * row view's tag.
	 */
	class Hodler {
		ImageView icon2;
		TextView name;
		TextView status;
		TextView light_status;
		TextView player_status;
		FrameLayout frameLayout;
		View lineView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.device_list, null);
			hodler.icon2 = (ImageView) convertView.findViewById(R.id.top_img_1);
			hodler.name = (TextView) convertView.findViewById(R.id.buttom_text);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			hodler.light_status = (TextView) convertView.findViewById(R.id.light_status);
			hodler.player_status = (TextView) convertView.findViewById(R.id.player_status);
			hodler.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
			hodler.lineView = convertView.findViewById(R.id.lineView);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
			// Restores light_status visibility on a recycled row, because the type "4" path hides
			// it.
			hodler.light_status.setVisibility(View.VISIBLE);
		}
		// If the group list is null or empty, or the position is past its end, the row is returned
		// without being rebound and keeps whatever it showed before.
		if(childList.get(groupPosition) != null&&childList.get(groupPosition).size()>0&&childPosition<childList.get(groupPosition).size()){
		DeviceItem deviceItem = childList.get(groupPosition).get(childPosition);
		// Parsed with Integer.valueOf, so "002" gives 2 and a non-numeric type throws
		// NumberFormatException.
		int deviceType = Integer.valueOf(deviceItem.getDevice_type());
		// Rows bind one of three ways by device model: "mainFrame", "irDevice", or every other
		// model through DeviceIconAndStatusUtil.
		if(deviceItem.getDeviceModel().equals("mainFrame")){
			String deviceName = deviceItem.getDevice_name().trim();
			// A blank name after trimming falls back to a generated name; for example, type 3 with
			// icon 2 shows the type's resource string plus "-2".
			if (TextUtils.isEmpty(deviceName)) {
				if (deviceType == 3) {
					if (deviceItem.getDevice_icon() == 1) {
						hodler.name.setText(resources.getString(DeviceTool.getName(deviceType)) + "-1");
					} else if (deviceItem.getDevice_icon() == 2) {
						hodler.name.setText(resources.getString(DeviceTool.getName(deviceType)) + "-2");
					} else if (deviceItem.getDevice_icon() == 3) {
						hodler.name.setText(resources.getString(DeviceTool.getName(deviceType)) + "-3");
					}
				}else if(deviceType == 100){
					if(deviceItem.getDevice_icon()==1){
						hodler.name.setText(resources.getString(R.string.zigbeeSec));//无线单品
					}else if(deviceItem.getDevice_icon()==2){
						hodler.name.setText(resources.getString(R.string.socketLight));//无线灯开关
					}
				}else if(deviceItem.getDevAppId()==11){
					// DeviceTool.getName returns a resource id (it is passed to getString above),
					// so this uses the setText(int) overload that loads the string resource.
					hodler.name.setText(DeviceTool.getName(10));
				}
				else {
					hodler.name.setText(DeviceTool.getName(deviceType));
				}
				
			} else {
				hodler.name.setText(deviceItem.getDevice_name());
			}
			// The icon comes from the parsed numeric type, not the raw string.
			hodler.icon2.setImageResource(DeviceTool.getImgByType(deviceType));
			hodler.light_status.setText("");
			hodler.player_status.setText("");
			// Online shows a green "[online]" and hides frameLayout; any other value shows a gray
			// "[offline]" and shows frameLayout.
			if (deviceItem.getDevice_status() == 1) {// 1在线,0离线
				hodler.status.setText("["+resources.getString(R.string.status_online)+"]");
				hodler.status.setTextColor(greenColor);
				hodler.frameLayout.setVisibility(View.GONE);
			} else {
				hodler.status.setText("["+resources.getString(R.string.status_offline)+"]");
				hodler.status.setTextColor(grayColor);
				hodler.frameLayout.setVisibility(View.VISIBLE);
			}
		}else if(deviceItem.getDeviceModel().equals("irDevice")){//设备是虚拟红外宝
			// Virtual IR devices show their stored name as-is, with no fallback for a blank one.
			hodler.name.setText(deviceItem.getDevice_name());
			hodler.icon2.setImageResource(DeviceTool.getIrImgByType(deviceType));
			hodler.light_status.setText("");
			hodler.player_status.setText("");
			if (deviceItem.getDevice_status() == 1) {// 1在线,0离线
				hodler.status.setText("["+resources.getString(R.string.status_online)+"]");
				hodler.status.setTextColor(greenColor);
				hodler.frameLayout.setVisibility(View.GONE);
			} else {
				hodler.status.setText("["+resources.getString(R.string.status_offline)+"]");
				hodler.status.setTextColor(grayColor);
				hodler.frameLayout.setVisibility(View.VISIBLE);
			}
		}
		else{
		// Generic devices match on the raw type string, so "002" here differs from "2".
		hodler.icon2.setImageResource(DeviceIconAndStatusUtil
				.getDeviceTopIcon(deviceItem.getDevice_type()));
		String name = deviceItem.getDevice_name();
		// A null or empty name falls back to a label chosen by type string, and unlisted types get
		// the new_remote label.
		if (name == null || name.length() == 0) {
			if (deviceItem.getDevice_type().equals("1")) {
				name = resources.getString(R.string.newSocket);//"智能插座";
			} else if (deviceItem.getDevice_type().equals("002")) {
				name = resources.getString(R.string.newCamera);//"智能摄像头";
			} else if (deviceItem.getDevice_type().equals("3")) {
				name = resources.getString(R.string.newCloud);
			} else if (deviceItem.getDevice_type().equals("4")) {
				name = resources.getString(R.string.bamboo);
			} else if (deviceItem.getDevice_type().equals("5")) {
				name = resources.getString(R.string.AP);
			} else if (deviceItem.getDevice_type().equals("6")) {
				name = resources.getString(R.string.mainframe);
			} else {
				name = resources.getString(R.string.new_remote);
			}
		}
		// Appending "" turns a null name into the text "null" rather than passing null to setText.
		hodler.name.setText(name + "");
		if("002".equals(deviceItem.getDevice_type())){//改变状态和文字
			String msg = "";
			// Type "002" always shows frameLayout and a green bracketed status without looking up
			// device status.
			hodler.frameLayout.setVisibility(View.VISIBLE);
			hodler.status.setText("["+msg+"]");
			hodler.status.setTextColor(greenColor);
		}else{
			// The utility returns a string resource id, and the id picks the text and colour; only
			// the offline and online cases change frameLayout's visibility.
			int statusID = DeviceIconAndStatusUtil
					.getDeviceStatusString(deviceItem);
			if(statusID==R.string.status_offline){
				hodler.frameLayout.setVisibility(View.VISIBLE);
				hodler.status.setText("["+resources.getString(statusID)+"]");
				hodler.status.setTextColor(grayColor);
			}else if(statusID == R.string.status_online){
				hodler.frameLayout.setVisibility(View.GONE);
				hodler.status.setText("["+resources.getString(statusID)+"]");
				hodler.status.setTextColor(greenColor);
			}else if(statusID==R.string.status_off){
				hodler.status.setText("["+resources.getString(R.string.status_off)+"]");
				hodler.status.setTextColor(grayColor);
			}else if(statusID==R.string.status_on){
				hodler.status.setText("["+resources.getString(R.string.status_on)+"]");
				hodler.status.setTextColor(greenColor);
			}else if(statusID==R.string.status_connecting){
				hodler.status.setText("["+resources.getString(R.string.status_connecting)+"]");
				hodler.status.setTextColor(greenColor);
			}else if(statusID==R.string.status_connect_timeout){
				hodler.status.setText("["+resources.getString(R.string.status_connect_timeout)+"]");
				hodler.status.setTextColor(grayColor);
			}
		}
		// Type "3" fills the light and playback lines from its reported state, but only while
		// DeviceStatusManage holds status 0 or 1 for its id.
		if("3".equals(deviceItem.getDevice_type())){
			int status = -1;//默认离线
			// The status map is keyed by the device id as stored; an id missing from the map
			// leaves status at -1, and both lines are cleared.
			Integer i = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id());
			if(i!=null){
				status = i;
			}
			if(status == 0||status == 1){
				//显示音量及播放信息  首先判断播放模式和播放内容 播放内容不为空 则表示有声音在播放
				if(deviceItem.getPlayResource() != null && !"".equals(deviceItem.getPlayResource()) && deviceItem.getPlayControl() != null && !"".equals(deviceItem.getPlayControl())){
					// Hue, SHL and ambient light types show the colour-light-on label; MoveSHL and
					// MoveToLevel show lights-off when the level is 0.
					if("MoveHue".equalsIgnoreCase(deviceItem.getLightType())||"SHLMode".equalsIgnoreCase(deviceItem.getLightType())||"Ambient".equalsIgnoreCase(deviceItem.getLightType())){
						String light_msg = resources.getString(R.string.RGB_open);//"彩灯开启";
						hodler.light_status.setText(light_msg);
					}
					if("MoveSHL".equalsIgnoreCase(deviceItem.getLightType())){
						String light_msg = resources.getString(R.string.RGB_open);//"彩灯开启";
						int light = deviceItem.getLight();
						if(light==0){
							light_msg = resources.getString(R.string.Lighting_close);//"关灯";
						}
						hodler.light_status.setText(light_msg);
					}
					if("MoveToLevel".equalsIgnoreCase(deviceItem.getLightType())){
						int light = deviceItem.getLight();
						if(light==0){
							String light_msg = resources.getString(R.string.Lighting_close);//"关灯";
							hodler.light_status.setText(light_msg);
						}else{
							String light_msg = resources.getString(R.string.white_lights_on);//"白灯开启";
							hodler.light_status.setText(light_msg);
						}
					}
					String playControl = deviceItem.getPlayControl();//获取播放状态
					String playResource =  deviceItem.getPlayResource();//获取播放模式
					String modeOrder = deviceItem.getModeOrder();
					// When modeOrder is "Open" and the source is Child or Sleep, the mode label
					// replaces track details.
					if("Open".equalsIgnoreCase(modeOrder)&&("Child".equalsIgnoreCase(playResource)||"Sleep".equalsIgnoreCase(playResource))){
						if("Child".equalsIgnoreCase(playResource)){//儿童模式
							String msg = resources.getString(R.string.Children_Playing);//"儿童音频播放中";
							hodler.player_status.setText(msg);
						}
						if("Sleep".equalsIgnoreCase(playResource)){//睡眠模式
							String msg = resources.getString(R.string.Sleep_mode);//"睡眠音频播放中";
							hodler.player_status.setText(msg);
						}						
					}else{//普通模式
						// Playing online radio shows the radio name, a single Himalaya track shows
						// its name, and an album or anchor shows the track name; any other playing
						// source shows the local music name.
						if("Playing".equalsIgnoreCase(playControl)&&"OnlineRadio".equalsIgnoreCase(playResource)){//网络电台播放中
							String msg = "";
							if(deviceItem.getRadioName()!=null&&!"".equals(deviceItem.getRadioName())){
								msg =  deviceItem.getRadioName();
							}
							hodler.player_status.setText(msg);
						}else if("Playing".equalsIgnoreCase(playControl)&&"HimalayaSingle".equalsIgnoreCase(playResource)){//单集音频播放中
							String msg = "";
							if(deviceItem.getHimalayaName()!=null&&!"".equals(deviceItem.getHimalayaName())){
								msg =  deviceItem.getHimalayaName();
							}
							hodler.player_status.setText(msg);
						}else if("Playing".equalsIgnoreCase(playControl)&&("HimalayaAlbum".equalsIgnoreCase(playResource)||"HimalayaAnchor".equalsIgnoreCase(playResource))){//连续音频播放中
							String msg = "";
							if(deviceItem.getAlbumTrackName()!=null&&!"".equals(deviceItem.getAlbumTrackName())){
								msg =  deviceItem.getAlbumTrackName();
							}
							hodler.player_status.setText(msg);
						}else if("Playing".equalsIgnoreCase(playControl)){//播放本地文件
							if(deviceItem.getMusicName()!=null&&!"".equals(deviceItem.getMusicName())){
								String musicName = deviceItem.getMusicName();
								hodler.player_status.setText(musicName);
							}
						}else{
							hodler.player_status.setText("");	
						}
					}										
				}else{
					hodler.light_status.setText("");
					hodler.player_status.setText("");						
				}						
			}else{
				hodler.light_status.setText("");
				hodler.player_status.setText("");					
			}
		}else if("4".equals(deviceItem.getDevice_type())){
			// Type "4" uses the same status gate and playback text as type "3" but has no light
			// line.
			int status = -1;//默认离线
			Integer i = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id());
			if(i!=null){
				status = i;
			}
			if(status == 0||status == 1){
				//显示音量及播放信息
				//首先判断播放模式和播放内容  播放内容不为空 则表示有声音在播放
				if(deviceItem.getPlayResource()!=null&&!"".equals(deviceItem.getPlayResource())&&deviceItem.getPlayControl()!=null&&!"".equals(deviceItem.getPlayControl())){
					// light_status is hidden here. A recycled row makes it visible again when it is
					// bound to the next item.
					hodler.light_status.setVisibility(View.GONE);
					String playControl = deviceItem.getPlayControl();//获取播放状态
					String playResource =  deviceItem.getPlayResource();//获取播放模式
					if("Playing".equalsIgnoreCase(playControl)&&"OnlineRadio".equalsIgnoreCase(playResource)){//网络电台播放中
						String msg = "";
						if(deviceItem.getRadioName()!=null&&!"".equals(deviceItem.getRadioName())){
							msg =  deviceItem.getRadioName();
						}
						hodler.player_status.setText(msg);
					}else if("Playing".equalsIgnoreCase(playControl)&&"HimalayaSingle".equalsIgnoreCase(playResource)){//单集音频播放中
						String msg = "";
						if(deviceItem.getHimalayaName()!=null&&!"".equals(deviceItem.getHimalayaName())){
							msg =  deviceItem.getHimalayaName();
						}
						hodler.player_status.setText(msg);
					}else if("Playing".equalsIgnoreCase(playControl)&&("HimalayaAlbum".equalsIgnoreCase(playResource)||"HimalayaAnchor".equalsIgnoreCase(playResource))){//连续音频播放中
						String msg = "";
						if(deviceItem.getAlbumTrackName()!=null&&!"".equals(deviceItem.getAlbumTrackName())){
							msg =  deviceItem.getAlbumTrackName();
						}
						hodler.player_status.setText(msg);
					}else if("Playing".equalsIgnoreCase(playControl)){//播放本地文件
						if(deviceItem.getMusicName()!=null&&!"".equals(deviceItem.getMusicName())){
							String musicName = deviceItem.getMusicName();
							hodler.player_status.setText(musicName);
						}
					}else{
						hodler.player_status.setText("");	
					}
				}else{
					hodler.light_status.setText("");
					hodler.player_status.setText("");					
				}
			}else{
				hodler.light_status.setText("");
				hodler.player_status.setText("");					
			}
		}else if("5".equals(deviceItem.getDevice_type())){
			// Types "5" and "6" clear both extra lines; their status lookup uses the upper-cased
			// device id.
			hodler.light_status.setText("");
			hodler.player_status.setText("");
			int status = -1;//默认离线
			Integer i = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id().toUpperCase());
			if(i!=null){
				status = i;
			}
		}else if("6".equals(deviceItem.getDevice_type())){
			hodler.light_status.setText("");
			hodler.player_status.setText("");
			int status = -1;//默认离线
			Integer i = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id().toUpperCase());
			if(i!=null){
				status = i;
			}
		}
		else{
			hodler.light_status.setText("");
			hodler.player_status.setText("");
		}
		}
		//在所有同类目里的最后一个item 去掉分割线
		if(childPosition == childList.get(groupPosition).size()-1){
			// The divider is hidden for the last child and set back to visible for every other
			// child, so recycled rows get it back.
			hodler.lineView.setVisibility(View.GONE);
		}else{
			hodler.lineView.setVisibility(View.VISIBLE);
		}
		}
		return convertView;
	}

	/**
	 * Header rows inflate once and then re-find their views on each bind, because no holder is
	 * kept.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_group_view, null);
		}
		TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
		groupName.setText(groupList[groupPosition]);

		ImageView indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
		TextView onlineNum = (TextView) convertView.findViewById(R.id.online_count);
		// The field is overwritten on each header bind, so it holds whichever header row was bound
		// last.
		tv_all_device_pop = (TextView) convertView.findViewById(R.id.tv_all_device_pop);
		tv_all_device_pop.setOnClickListener(onClickListener);
		View hidden = convertView.findViewById(R.id.hidden);
		// The hidden view shows on every group except the first.
		if(groupPosition!=0){
			hidden.setVisibility(View.VISIBLE);
		}else{
			hidden.setVisibility(View.GONE);
		}
		
		if(groupPosition == 0){
			onlineNum.setVisibility(View.VISIBLE);
			tv_all_device_pop.setVisibility(View.GONE);
		}
		if(groupPosition ==1){
			onlineNum.setVisibility(View.GONE);
			tv_all_device_pop.setVisibility(View.VISIBLE);
		}
		
		//收藏并且离线的设备
		int favorCount = hostSubDevInfoDao.selDeviceIsFavorOffline();
		// With 2 favourite offline devices and 5 children in the group, the text reads "2/5"; it
		// is set for both groups but shown only in group 0.
		onlineNum.setText(favorCount+"/"+ getChildrenCount(groupPosition));
		// The indicator drawable follows the expanded state passed in by the list on each bind.
		if (isExpanded) {
			indicator.setImageResource(R.drawable.device_show);
		} else {
			indicator.setImageResource(R.drawable.device_hidden);
		}

		return convertView;
	}
	
}
