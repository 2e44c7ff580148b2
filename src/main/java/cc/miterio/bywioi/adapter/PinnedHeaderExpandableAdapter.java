/*
 * Feeds an IphoneTreeView with two fixed groups of DeviceItem rows and keeps its pinned group
 * header in step with them. Callers supply the child lists through the constructor or setData,
 * pick a highlighted device with selPosition and set the header filter label with setChooseText;
 * each of these calls notifyDataSetChanged so the list rebinds. getChildView chooses a name, icon
 * and bracketed status text for each item by its model (mainFrame, irDevice or other), decoding
 * payloads through getStatus, while getGroupView and configureTreeHeader count online items
 * against the totals. Header clicks, expand state and refresh requests go back to the host through
 * groupStatusMap and the RefreshGroup and ShowPop callbacks.
 */
package cc.miterio.bywioi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.IphoneTreeView;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
	/**
	 * Position and expanded flag of the group most recently bound by getGroupView.
	 */
	private int groupPosi;
	private boolean isexpanded;
	/**
	 * 父列表
	 */
	private String[] groupList = new String[2];

	/**
	 * Set to 1 or 0 when group 0 expands or collapses; it stays -1 until either happens.
	 */
	private int GroupExpanded=-1;
	private Context context;
	/**
	 * 孩子列表
	 */
	private List<List<DeviceItem>> childList = new ArrayList<List<DeviceItem>>();

	private LayoutInflater mInflater;

	/**
	 * 列表部分点击展开
	 */
	private HashMap<Integer, Integer> groupStatusMap;

	private IphoneTreeView iphoneTreeView;

	/**
	 * Colours are ARGB ints. getStatus returns them as decimal text, so grayColor travels as
	 * "-8355969" and getChildView parses it back with Integer.parseInt.
	 */
	private int greenColor = 0xFF0ABB87;// 浅绿色, 灯，插座，风扇，安防

	private int grayColor = 0xFF807F7F;// 灰色

	private int redColor = 0xFFFF0000;

	private Resources resources;

	/**
	 * Public handle on the filter button of whichever group row getGroupView bound last; each bind
	 * reassigns it and attaches onClickListener.
	 */
	public TextView tv_all_device_pop;
	/**
	 * Spacer shown above groups other than the first, sized to 10 dp in getGroupView.
	 */
	View hidden;

	/**
	 * Alternating guards for configureTreeHeader. Both start true, and each refresh request clears
	 * its own flag and sets the other, so onRefresh(1) and onRefresh(2) fire only when the pinned
	 * header moves from one group to the other.
	 */
	private boolean isFir = true;

	private boolean isSec = true;

	private String alarm;
	/**
	 * Set by setData; the value 1 restricts type 002 items in the last model branch of
	 * getChildView to online or offline text.
	 */
	private int refreshType = 0;

	/**
	 * Device id from selPosition. A mainFrame child whose irId equals it gets the arm/alarm
	 * highlight, unless mesgType is 2.
	 */
	private String mac;

	/**
	 * Pixel sizes computed once in the constructor from the display density and the screen width.
	 */
	private int phoneheight,phoneheight2,phonewidth;

	/**
	 * Display density; it is static, so the most recently constructed adapter sets it for all
	 * instances.
	 */
	public static float scale ;

	private RefreshGroup refresh;

	private ShowPop showPop;

	private View.OnClickListener onClickListener;
	private int mesgType;

	private HostSubDevInfoDao hostSubDevInfoDao;

	private HostDeviceStatusDao hostDeviceStatusDao;

	/**
	 * context must be an Activity because it is cast for PhoneTool.getViewWandH; any other Context
	 * throws ClassCastException. childs is kept by reference, with index 0 for the first group and
	 * 1 for the second.
	 */
	public PinnedHeaderExpandableAdapter(Context context, IphoneTreeView iphoneTreeView, List<List<DeviceItem>> childs, View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		groupStatusMap = new HashMap<Integer, Integer>();
		this.iphoneTreeView = iphoneTreeView;
		this.childList = childs;
		// Group labels in display order; getGroupCount returns this length, so the list shows
		// exactly these two groups.
		groupList = new String[]{context.getString(R.string.commonDevice),context.getString(R.string.myDevice)};
		resources = context.getResources();
		this.hostSubDevInfoDao = new HostSubDevInfoDao(context);
		this.hostDeviceStatusDao = new HostDeviceStatusDao(context);
		this.onClickListener = onClickListener;
		// dp to px with rounding: at density 2.0, 50 dp gives (int)(100 + 0.5) = 100 px and 57 dp
		// gives 114 px.
		scale = context.getResources().getDisplayMetrics().density;
		phoneheight=(int)(50*scale+0.5f);
		phoneheight2=(int)(57 *scale + 0.5f);
		// Index 0 of the returned pair is used as the screen width for the room-name margin in
		// getChildView.
		phonewidth=PhoneTool.getViewWandH((Activity)context)[0];

	}

	/**
	 * 传递数据 刷新
	 *
	 * @param childs
	 */
	public void setData(List<List<DeviceItem>> childs, int isIr) {
		// The list is replaced as a whole. childs must hold exactly two lists, or getChildrenCount
		// reports 0 for both groups.
		this.childList = childs;
		// isIr becomes refreshType, which changes only how type 002 items show their status.
		this.refreshType = isIr;
		notifyDataSetChanged();
	}

	/**
	 * 选中 页面
	 *
	 * @param mac
	 */
	public void selPosition(String mac, int mesgType) {
		// Nothing clears these; the highlight stays across rebinds until another call replaces mac
		// or mesgType.
		this.mac = mac;
		this.mesgType = mesgType;
		notifyDataSetChanged();
	}

	public void setChooseText(String text) {
		// Stored for configureTreeHeader, where null means the header shows the all-devices label.
		this.text = text;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds check; positions must fall within the current lists, or List.get throws.
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position within its group.
		return childPosition;
	}

	/**
	 * Optional: configureTreeHeader skips the refresh call when this is null.
	 */
	public void setRefresh(RefreshGroup refresh) {
		this.refresh = refresh;
	}

	/**
	 * Must be set before any header click, because onHeadViewClick calls showPop without a null
	 * check.
	 */
	public void setShowPop(ShowPop showPop) {
		this.showPop = showPop;
	}

	/**
	 * Reads group 1 whatever groupPosition is and returns the char code of the first sort letter,
	 * so 'B' gives 66. type 1 selects getSortLetters and any other value getSortLetterstwo. An
	 * empty sort string throws StringIndexOutOfBoundsException.
	 */
	public int getSectionForPosition(int groupPosition, int position, int type) {

		return type == 1 ? childList.get(1).get(position).getSortLetters().charAt(0) : childList.get(1).get(position).getSortLetterstwo().charAt(0);
	}


	/**
	 * Scans group 1 in order for the first item whose upper-cased first sort letter equals section
	 * and returns its index, or -1 if none match. With letters B, B, K, section 75 ('K') returns
	 * 2.
	 */
	public int getPositionForSection(int section, int type) {
		String sortStr;
		for (int i = 0; i < childList.get(1).size(); i++) {
			if (type == 1) {
				sortStr = childList.get(1).get(i).getSortLetters();

			} else {
				sortStr = childList.get(1).get(i).getSortLetterstwo();
			}

			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}

		}
		return -1;

	}

	/**
	 * Binds one device row. It reuses the Hodler stored in the view tag, sizes the row, decides
	 * whether a room heading shows, then fills the name, icon and bracketed status by deviceModel.
	 * Status text is coloured gray, green or red, and the offline overlay (frameLayout) is made
	 * visible in the offline branches.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup paramViewGroup) {
		Hodler hodler;
		// Views are inflated and looked up only on first use; recycled views carry their Hodler in
		// the tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.device_list, null);
			hodler.roomName = (TextView) convertView.findViewById(R.id.roomName);
			hodler.icon2 = (ImageView) convertView.findViewById(R.id.top_img_1);
			hodler.name = (TextView) convertView.findViewById(R.id.buttom_text);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			hodler.light_status = (TextView) convertView.findViewById(R.id.light_status);
			hodler.player_status = (TextView) convertView.findViewById(R.id.player_status);
			hodler.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
			hodler.lineView = (View) convertView.findViewById(R.id.lineView);
			hodler.item = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// Layout params are rebuilt on every bind. On a 1080 px wide screen the left margin is
		// 1080*20/640 = 33 px, because integer division drops the fraction.
		LinearLayout.LayoutParams parameter=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,phoneheight);
		parameter.leftMargin=phonewidth*20/640;
		hodler.roomName.setLayoutParams(parameter);

		LinearLayout.LayoutParams parameter2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,phoneheight2);
		hodler.item.setLayoutParams(parameter2);

		// These guards return the row with only its sizes updated, so a recycled view keeps the
		// previous item's texts.
		if (childList.get(groupPosition) == null) {
			return convertView;
		}
		if (childList.get(groupPosition).size() <= 0) {
			return convertView;
		}
		if (childPosition >= childList.get(groupPosition).size()) {
			return convertView;
		}
		// Only the second group shows room headings. A heading appears on the first item of its
		// sort-letter section, or when the room name differs from the previous item's. With rooms
		// R1, R1, R2 under one letter, rows 0 and 2 get headings.
		if (groupPosition == 1) {
			String sortLetter = childList.get(groupPosition).get(childPosition).getSortLetters();
			int type=1;
			// The section is the char code of the first sort letter, for example 'A' gives 65.
			// It is upper-cased here to match getPositionForSection, which upper-cases before
			// comparing.
			int section = Character.toUpperCase(getSectionForPosition(groupPosition, childPosition, type));

			int position = getPositionForSection(section, type);
			if (childPosition == position) {
				hodler.roomName.setVisibility(View.VISIBLE);
				hodler.roomName.setText(childList.get(groupPosition).get(childPosition).getRoomName());
			} else {
				// This branch is reached only when the item is not the first of its section, so
				// childPosition is at least 1 and the previous index exists.
				String title = childList.get(groupPosition).get(childPosition - 1).getRoomName();
				String titles = childList.get(groupPosition).get(childPosition).getRoomName();
				if(!title.equals(titles)){
					hodler.roomName.setVisibility(View.VISIBLE);
					hodler.roomName.setText(childList.get(groupPosition).get(childPosition).getRoomName());
				}else{
					hodler.roomName.setVisibility(View.GONE);
				}
			}
		} else {
			hodler.roomName.setVisibility(View.GONE);
		}

		final DeviceItem deviceItem = childList.get(groupPosition).get(childPosition);
		// Integer.valueOf turns "002" into 2, so the string comparisons on device_type further
		// down still tell 002 apart from 2.
		int type = Integer.valueOf(deviceItem.getDevice_type());
		int devAppId = deviceItem.getDevAppId();
		// mainFrame items: null names and blank names get the same fallback, chosen by type; a
		// name with text is shown as it is.
		if (deviceItem.getDeviceModel().equals("mainFrame")) {
			if (TextUtils.isEmpty(deviceItem.getDevice_name())) {
				// If the sub-device DAO finds a matching record for this irId, device id and
				// family, the brand label is used. Otherwise the type name gets the suffix -1, -2
				// or -3 from the device icon, and any other icon value leaves the previous text in
				// place.
				if (type == 3) {//红外
					int count = hostSubDevInfoDao.selDevice(deviceItem.getIrId(), deviceItem.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
					if (count > 0) {
						String str = resources.getString(R.string.scene_brand_2);
						hodler.name.setText(str);
					} else {
						if (deviceItem.getDevice_icon() == 1) {
							hodler.name.setText(resources.getString(DeviceTool.getName(type)) + "-" + 1);
						} else if (deviceItem.getDevice_icon() == 2) {
							hodler.name.setText(resources.getString(DeviceTool.getName(type)) + "-" + 2);
						} else if (deviceItem.getDevice_icon() == 3) {
							hodler.name.setText(resources.getString(DeviceTool.getName(type)) + "-" + 3);
						}
					}
				} else if (type == 100) {//智能插座

					if (deviceItem.getDevice_icon() == 1) {
						hodler.name.setText(resources.getString(R.string.zigbeeSec));
					} else if (deviceItem.getDevice_icon() == 2) {
						hodler.name.setText(resources.getString(R.string.socketLight));
					}

				} else if (type == 304) {
					// Masking with 0xFF reads the icon as an unsigned byte, so -1 becomes 255 and
					// 3 stays 3; that number is appended to the type name.
					int no = deviceItem.getDevice_icon()&0xFF;
					hodler.name.setText(context.getString(DeviceTool.getName(type)) + no);
				} else {
					// devAppId 11 uses the name resource of type 10.
					if(deviceItem.getDevAppId()==11){
						hodler.name.setText(DeviceTool.getName(10));

					}else{
						hodler.name.setText(DeviceTool.getName(type));
					}
				}
			} else if (TextUtils.isEmpty(deviceItem.getDevice_name().trim())) {
				if (type == 3) {//红外
					int count = hostSubDevInfoDao.selDevice(deviceItem.getIrId(), deviceItem.getDevice_id(), MicroSmartApplication.getInstance().getFamilyUid());
					if (count > 0) {
						String str = resources.getString(R.string.scene_brand_2);
						hodler.name.setText(str);
					} else {
						if (deviceItem.getDevice_icon() == 1) {
							hodler.name.setText(resources.getString(DeviceTool.getName(type)) + "-" + 1);
						} else if (deviceItem.getDevice_icon() == 2) {
							hodler.name.setText(resources.getString(DeviceTool.getName(type)) + "-" + 2);
						} else if (deviceItem.getDevice_icon() == 3) {
							hodler.name.setText(resources.getString(DeviceTool.getName(type)) + "-" + 3);
						}
					}
				} else if (type == 100) {//智能插座

					if (deviceItem.getDevice_icon() == 1) {
						hodler.name.setText(resources.getString(R.string.zigbeeSec));
					} else if (deviceItem.getDevice_icon() == 2) {
						hodler.name.setText(resources.getString(R.string.socketLight));
					}

				} else if (type == 304) {
					int no = deviceItem.getDevice_icon()&0xFF;
					hodler.name.setText(context.getString(DeviceTool.getName(type)) + no);
				} else {
					if(deviceItem.getDevAppId()==11){
						hodler.name.setText(DeviceTool.getName(10));

					}else{
						hodler.name.setText(DeviceTool.getName(type));
					}
				}
			} else {
				hodler.name.setText(deviceItem.getDevice_name());
			}
			hodler.icon2.setImageResource(DeviceTool.getImgByType(type));
			// Cleared first so a recycled row does not keep another item's secondary status.
			hodler.light_status.setText("");
			hodler.player_status.setText("");
			// Type 304 status is recomputed on every bind. The shared status map must hold 5 for
			// device_id before the onlineStatus stored through HostDeviceStatusDao is used;
			// otherwise the status becomes 0. The result is written back into the item, so later
			// reads of getDevice_status see it.
			if (type == 304) {
				int subNo = (hostSubDevInfoDao.selSubDevNoFromMac(deviceItem.getDevice_id(), deviceItem.getIrId(), "306"));
				DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatus(deviceItem.getDevice_id(), deviceItem.getIrId(), subNo + "");
				if (DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id()) != null) {
					if (DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id()) != 5) {
						deviceItem.setDevice_status(0);
					} else {
						if (deviceStatus != null) {
							deviceItem.setDevice_status(deviceStatus.getOnlineStatus());
						}
					}
				} else {
					deviceItem.setDevice_status(0);
				}
			}
			// Status 1 means online; any other value leads to the offline text and overlay.
			if (deviceItem.getDevice_status() == 1) {
				// Highlight path for the selected device. For types "40" and "41", a disarmed
				// label turns the secondary text gray, and an armed label adds an alarm label in
				// red.
				if (!TextUtils.isEmpty(mac) && deviceItem.getIrId().equals(mac) && mesgType != 2) {
					int color = redColor;
					String[] list = getStatus(deviceItem.getStatusPayLoad(), type, deviceItem.getDoorBoltStatus(), deviceItem.getDoorBoltStatus());
					if (deviceItem.getDevice_type().equals("40")) {
						if (list[0].equals(context.getString(R.string.chefang))) {
							color = grayColor;
						} else if (list[0].equals(context.getString(R.string.bufang))) {
							hodler.light_status.setText("[" + context.getString(R.string.doorsorwindows_open_alarm2) + "]");
						}
					} else if (deviceItem.getDevice_type().equals("41")) {
						if (list[0].equals(context.getString(R.string.chefang))) {
							color = grayColor;
						} else if (list[0].equals(context.getString(R.string.bufang))) {
							hodler.light_status.setText("[" + context.getString(R.string.ir_alarm3) + "]");

						}
					}
					hodler.light_status.setTextColor(color);
					hodler.status.setText("[" + list[0] + "]");
					hodler.status.setTextColor(grayColor);
					hodler.frameLayout.setVisibility(View.GONE);
				} else {
					// Empty payload: type 103 is excluded because its state comes from
					// doorBoltStatus instead. Types 3 and 1 and devAppId 11 show closed, and other
					// types show online.
					if (TextUtils.isEmpty(deviceItem.getStatusPayLoad()) && type != 103) {
						if (TextUtils.isEmpty(deviceItem.getStatusPayLoad()) && type == 3) {
							hodler.status.setText("[" + resources.getString(R.string.close) + "]");
							hodler.status.setTextColor(grayColor);
							hodler.light_status.setTextColor(grayColor);
							hodler.frameLayout.setVisibility(View.GONE);
						} else {
							hodler.status.setText("[" + resources.getString(R.string.status_online) + "]");
							hodler.status.setTextColor(grayColor);
							hodler.light_status.setTextColor(grayColor);
							hodler.frameLayout.setVisibility(View.GONE);
							if (type == 3 || type == 1 || devAppId==11) {
								hodler.status.setText("[" + resources.getString(R.string.close) + "]");
							}

						}

					} else {
						// list holds the label, the colour as decimal text and the secondary
						// state. A type 40 item that is armed with its alarm flag set shows the
						// alarm label in red; the same alarm while disarmed stays gray.
						String[] list = getStatus(deviceItem.getStatusPayLoad(), type, deviceItem.getDoorBoltStatus(), devAppId);
						String temp = list[0];
						int color = Integer.parseInt(list[1]);

						hodler.status.setText("[" + temp + "]");
						if (type == 40) {
							hodler.light_status.setText("[" + list[2] + "]");

							String state = context.getString(R.string.doorsorwindows_open_alarm2);
							if (!list[2].equals(state)) {
								hodler.light_status.setTextColor(grayColor);
							} else {
								if (temp.equals(context.getString(R.string.bufang))) {
									hodler.light_status.setTextColor(redColor);
								} else {
									hodler.light_status.setTextColor(grayColor);
								}
							}
						} else if (type == 41) {
							String state = context.getString(R.string.ir_alarm3);
							// The secondary state of type 41 is empty when no alarm is raised, so
							// the text is set only when it is present.
							if (!TextUtils.isEmpty(list[2]))
								hodler.light_status.setText("[" + list[2] + "]");
							if (!list[2].equals(state)) {
								hodler.light_status.setTextColor(grayColor);
							} else {
								if (temp.equals(context.getString(R.string.bufang))) {
									hodler.light_status.setTextColor(redColor);
								} else {
									hodler.light_status.setTextColor(grayColor);
								}
							}
						} else if (type == 106) {
							if (!TextUtils.isEmpty(list[2]))
								hodler.light_status.setText("[" + list[2] + "]");
							hodler.light_status.setTextColor(color);
						} else {
							hodler.light_status.setText("");
						}
						hodler.status.setTextColor(color);
						hodler.frameLayout.setVisibility(View.GONE);
					}
				}

			} else {
				// Offline mainFrame rows show the overlay frame.
				hodler.status.setText("[" + resources.getString(R.string.status_offline) + "]");
				hodler.status.setTextColor(grayColor);
				hodler.frameLayout.setVisibility(View.VISIBLE);
			}
		} else if (deviceItem.getDeviceModel().equals("irDevice")) {
			// irDevice rows use the stored name with no fallback and show only online or offline
			// from device_status.
			hodler.name.setText(deviceItem.getDevice_name());
			hodler.icon2.setImageResource(DeviceTool.getIrImgByType(type));
			hodler.light_status.setText("");
			hodler.player_status.setText("");

			if (deviceItem.getDevice_status() == 1) {
				hodler.status.setText("[" + resources.getString(R.string.status_online) + "]");
				hodler.status.setTextColor(grayColor);
				hodler.frameLayout.setVisibility(View.GONE);
			} else {
				hodler.status.setText("[" + resources.getString(R.string.status_offline) + "]");
				hodler.status.setTextColor(grayColor);
				hodler.frameLayout.setVisibility(View.VISIBLE);
			}

		} else {

			// Other models take their icon and status from DeviceIconAndStatusUtil, keyed on
			// device_type and the item.
			hodler.icon2.setImageResource(DeviceIconAndStatusUtil.getDeviceTopIcon(deviceItem.getDevice_type()));

			// Null, empty and blank names fall back by type: 6 to the mainframe label, 7 and 8 or
			// 002 to camera names, and anything else to the new-remote label.
			String text = deviceItem.getDevice_name();
			if (text == null || text.length() == 0) {
				if (deviceItem.getDevice_type().equals("6")) {
					text = resources.getString(R.string.mainframe);

				} else if (deviceItem.getDevice_type().equals("7")) {
					text = resources.getString(DeviceTool.getCameraName(7));
				} else if (deviceItem.getDevice_type().equals("8") || deviceItem.getDevice_type().equals("002")) {
					text = resources.getString(DeviceTool.getCameraName(8));
				} else {
					text = resources.getString(R.string.new_remote);
				}
			} else {
				if (TextUtils.isEmpty(text.trim())) {
					if (deviceItem.getDevice_type().equals("6")) {
						text = resources.getString(R.string.mainframe);

					} else if (deviceItem.getDevice_type().equals("7")) {
						text = resources.getString(DeviceTool.getCameraName(7));
					} else if (deviceItem.getDevice_type().equals("8") || deviceItem.getDevice_type().equals("002")) {
						text = resources.getString(DeviceTool.getCameraName(8));
					} else {
						text = resources.getString(R.string.new_remote);
					}
				}
			}
			hodler.name.setText(text);
			int deviceStatusString = DeviceIconAndStatusUtil.getDeviceStatusString(deviceItem);
			// With refreshType 1, type 002 shows only online or offline; other status ids leave
			// the previous text.
			if (refreshType == 1 && deviceItem.getDevice_type().equals("002")) {
				if (deviceStatusString == R.string.status_offline) {
					hodler.frameLayout.setVisibility(View.VISIBLE);
					hodler.status.setText("[" + resources.getString(deviceStatusString) + "]");
					hodler.status.setTextColor(grayColor);
				} else if (deviceStatusString == R.string.status_online) {
					hodler.frameLayout.setVisibility(View.GONE);
					hodler.status.setText("[" + resources.getString(deviceStatusString) + "]");
					hodler.status.setTextColor(grayColor);
				}

			} else {
				// Only the offline and online cases set the overlay; the other four states set the
				// text and leave frameLayout as it was.
				if (deviceStatusString == R.string.status_offline) {
					hodler.frameLayout.setVisibility(View.VISIBLE);
					hodler.status.setText("[" + resources.getString(deviceStatusString) + "]");
					hodler.status.setTextColor(grayColor);
				} else if (deviceStatusString == R.string.status_online) {
					hodler.frameLayout.setVisibility(View.GONE);
					hodler.status.setText("[" + resources.getString(deviceStatusString) + "]");
					hodler.status.setTextColor(grayColor);
				} else if (deviceStatusString == R.string.status_off) {
					hodler.status.setText("[" + resources.getString(R.string.status_off) + "]");
					hodler.status.setTextColor(grayColor);

				} else if (deviceStatusString == R.string.status_on) {
					hodler.status.setText("[" + resources.getString(R.string.status_on) + "]");
					hodler.status.setTextColor(grayColor);

				} else if (deviceStatusString == R.string.status_connecting) {
					hodler.status.setText("[" + resources.getString(R.string.status_connecting) + "]");
					hodler.status.setTextColor(grayColor);
				} else if (deviceStatusString == R.string.status_connect_timeout) {
					hodler.status.setText("[" + resources.getString(R.string.status_connect_timeout) + "]");
					hodler.status.setTextColor(grayColor);
				}
			}

			if ("6".equals(deviceItem.getDevice_type())) {
				hodler.light_status.setText("");
				hodler.player_status.setText("");
				int device_status = -1;
				Integer deviceStatus = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id().toUpperCase());
				if (deviceStatus != null) {
					device_status = deviceStatus;
				}
			} else {
				hodler.light_status.setText("");
				hodler.player_status.setText("");
			}


		}
		hodler.lineView.setVisibility(View.VISIBLE);

		return convertView;

	}

	/**
	 * Both arrays must have exactly two entries. Otherwise every group reports 0 children, and
	 * getTreeHeaderState then treats position -1 as the last child.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupList.length == 2 && childList.size() == 2) {
			return childList.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Group labels from the constructor; no bounds check.
		return groupList[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupList.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds a group row: its label, indicator icon, a 10 dp spacer above groups after the first,
	 * the filter button on group 1 only, and an online/total count. It also records the expanded
	 * state in groupStatusMap.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_group_view, null);
		}

		TextView tvf = (TextView) convertView.findViewById(R.id.group_name);
		tvf.setText(groupList[groupPosition]);

		ImageView image = (ImageView) convertView.findViewById(R.id.group_indicator);

		TextView tv = (TextView) convertView.findViewById(R.id.online_count);
		// Reassigned on every group bind, so the public field ends up pointing at the last group
		// row bound.
		tv_all_device_pop = (TextView) convertView.findViewById(R.id.tv_all_device_pop);
		tv_all_device_pop.setOnClickListener(onClickListener);
		LinearLayout topView = (LinearLayout) convertView.findViewById(R.id.topView);
		LinearLayout.LayoutParams parameter=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,phoneheight2);
		topView.setLayoutParams(parameter);

		hidden=convertView.findViewById(R.id.hidden);
		// 10 dp with rounding, for example 20 px at density 2.0.
		LinearLayout.LayoutParams parameter2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(10 *scale+0.5f));
		hidden.setLayoutParams(parameter2);
		if(groupPosition!=0){
			hidden.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.homedevice);
		}else{
			hidden.setVisibility(View.GONE);
			image.setImageResource(R.drawable.device_show);
		}
		if (groupPosition == 0) {
			tv.setVisibility(View.VISIBLE);
			tv_all_device_pop.setVisibility(View.GONE);
		}else if(groupPosition == 1){
			tv.setVisibility(View.VISIBLE);
			tv_all_device_pop.setVisibility(View.VISIBLE);

		}
		// Online count: mainFrame items count when device_status is 1, type 002 items when
		// DeviceIconAndStatusUtil reports online, and the rest when the shared status map holds 5
		// under the upper-cased device id.
		int num = 0;
		// Guards against having fewer child lists than groups; in that case the count stays 0.
		if (groupPosition < childList.size())
			for (int i = 0; i < childList.get(groupPosition).size(); i++) {
				final DeviceItem deviceItem = childList.get(groupPosition).get(i);
				if (deviceItem.getDeviceModel().equals("mainFrame")) {
					if (deviceItem.getDevice_status() == 1) {
						num++;
					}
				} else {
					if (deviceItem.getDevice_type().equals("002")) {
						int deviceStatusString = DeviceIconAndStatusUtil.getDeviceStatusString(deviceItem);
						if (deviceStatusString == R.string.status_online) {
							num++;
						}
					} else {
						int device_status = -1;
						Integer deviceStatus = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id().toUpperCase());
						if (deviceStatus != null) {
							device_status = deviceStatus;
						}
						if (device_status == 5) {
							num++;
						}

					}
				}
			}

		// Shows online over total, for example "3/7". The total comes from getChildrenCount, so it
		// reads 0 when childList does not hold two lists.
		tv.setText(num + "/" + getChildrenCount(groupPosition));

		LogUtil.e("isExpanded  " + groupPosition+isExpanded +" ");
		isexpanded=isExpanded;
		groupPosi=groupPosition;
		// Resets the indicator set above: group 0 switches between the show and hidden icons,
		// while other groups keep a single icon.
		if (isExpanded) {
			if(groupPosition!=0){
				image.setImageResource(R.drawable.homedevice);
			}else{
				image.setImageResource(R.drawable.device_show);
			}
			// 1 means expanded and 0 collapsed; getHeadViewClickStatus reads these values back.
			groupStatusMap.put(groupPosition, 1);
			LogUtil.e("groupPositiontrue");
		} else {
			if(groupPosition!=0){
				image.setImageResource(R.drawable.homedevice);

			}else{
				image.setImageResource(R.drawable.device_hidden);
			}
			groupStatusMap.put(groupPosition, 0);
			LogUtil.e("groupPositionfalse");
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 控制 head view 是否显示 和 其显示的内容
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {

		// Cases: 2 when childPosition is the group's last child, 0 for the group row itself (-1)
		// while the group is collapsed, and 1 otherwise. For an empty group childCount - 1 is -1,
		// so the group row gets 2 before the collapsed check is reached.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !iphoneTreeView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Decodes a device's status into three strings: [0] the main label, [1] the colour as decimal
	 * text, and [2] a secondary state used by types 40 and 41. Branches are tested in order: type
	 * 32, type 103, devAppId 11, type 304, type 106, then a shared BYData map for the rest. Types
	 * that match no branch end with the online label in gray.
	 */
	private String[] getStatus(String payload, int irType, int doorBolt, int devAppId) {
		String temp = "";
		String state = "";
		int color = 0;
		int num = 0;
		// Type 32 payload is hex text, and fewer than 13 characters shows closed. Otherwise the
		// hex from index 12 to the end is parsed and passed through StringUtil.intToString; the
		// digits from index 7 on give open when above zero and closed otherwise.
		if (irType == 32) {
			if (payload.length() < 13) {
				temp = context.getString(R.string.close);
				color = grayColor;
			} else {
				num = Integer.parseInt(payload.substring(12), 16);
				String statu = StringUtil.intToString(num);
				int status = Integer.valueOf(statu.substring(5, 6));
				// cv*360/255 is integer arithmetic done before widening, so cv 128 gives 180
				// rather than 180.7.
				int cv = Integer.parseInt(payload.substring(10, 12), 16);
				float cvalue = cv * 360 / 255;

				if (Integer.valueOf(statu.substring(7)) > 0) {
					temp = context.getString(R.string.Open);
					color = greenColor;
				} else {
					temp = context.getString(R.string.close);
					color = grayColor;
				}
			}
		} else if (irType == 103) {
			// doorBolt 0 means open; any other value means closed.
			if (doorBolt == 0) {
				temp = context.getString(R.string.Open);
				color = greenColor;
			} else {
				temp = context.getString(R.string.close);
				color = grayColor;
			}
		}else if(devAppId==11){
			Map<String, BYData> parsingResult = ProtocolUtil.resolveBYData(payload);
			if (parsingResult.containsKey("0")) {
				BYData baoj = parsingResult.get("0");
				try {
					Boolean isOn = (Boolean) baoj.getValue();
					if(isOn){
						temp = context.getString(R.string.Open);
						color = greenColor;
					}else{
						temp = context.getString(R.string.close);
						color = grayColor;
					}
				} catch (Exception e) {
					e.printStackTrace();
					temp = context.getString(R.string.close);
					color = grayColor;
				}
			}else {
				temp = context.getString(R.string.close);
				color = grayColor;
			}
		} else if (irType == 304 && payload.length() >= 8) {
			byte[] bytes = ProtocolUtil.resolveBYDataN(payload);
			int length=bytes.length;
			if (bytes[0] == 1) {
				temp = temp + context.getString(R.string.temp) + bytes[1] + ("℃");
				// Byte 2 picks the cold, Dehumidify or songfeng label for 1, 2 or 4, and the hot
				// label for anything else. Bytes 1, 26, 1, 4 give the temp label, 26℃, the cold
				// label and the low_wind label.
				if (bytes[2] == 1) {
					temp = temp + " " + context.getString(R.string.cold);
				} else if (bytes[2] == 2) {
					temp = temp + " " + context.getString(R.string.Dehumidify);
				} else if (bytes[2] == 4) {
					temp = temp + " " + context.getString(R.string.songfeng);
				} else {
					temp = temp + " " + context.getString(R.string.hot);
				}

				// Fan values other than 1, 2 and 4 add no wind label.
				if (bytes[3] == 1) {
					temp = temp + " " + context.getString(R.string.high_wind);
				} else if (bytes[3] == 2) {
					temp = temp + " " + context.getString(R.string.midd_wind);
				} else if (bytes[3] == 4) {
					temp = temp + " " + context.getString(R.string.low_wind);
				}
				color = greenColor;
			} else {
				temp = temp + context.getString(R.string.close);
				color = grayColor;
			}

		} else if (irType == 106) {
			// Type 106 needs at least six bytes. Bytes 2 to 5 each add a label when they equal 1,
			// joined with '、'; bytes 0,0,1,0,1,0 give the light and dry labels with one separator
			// between them.
			byte[] bytes = ProtocolUtil.resolveBYDataN(payload);
			int length=bytes.length;
			if(length<6){
				temp="";
				color = grayColor;
			}else{
				if (bytes[2] == 1) {
					temp = temp + context.getString(R.string.hangers_light);
				}
				if (bytes[3] == 1) {
					if(!TextUtils.isEmpty(temp)){
						temp=temp+"、";
					}
					temp = temp + context.getString(R.string.hangers_wind);
				}
				if (bytes[4] == 1) {
					if(!TextUtils.isEmpty(temp)){
						temp=temp+"、";
					}
					temp = temp + context.getString(R.string.hangers_dry);
				}
				if (bytes[5] == 1) {
					if(!TextUtils.isEmpty(temp)){
						temp=temp+"、";
					}
					temp = temp + context.getString(R.string.hangers_kill);
				}
				color = grayColor;
			}	
		}else {
			// The remaining types share the BYData map parsed from the payload, keyed by field
			// numbers as strings.
			Map<String, BYData> parsingResult = ProtocolUtil.resolveBYData(payload);
			// Key "2" holds the alarm flag and key "1" the arm flag, and a missing "1" counts as
			// armed (bufang). Type 40 without an alarm flag reports the closed-alarm label, type
			// 41 gets a state only when the flag is true, and type 60 gets no state.
			if (irType == 40 || irType == 41 || irType == 60) {
				if (parsingResult.containsKey("2")) {
					BYData baoj = parsingResult.get("2");
					try {
						Boolean isAlarm = (Boolean) baoj.getValue();
						if (irType == 40) {
							if (isAlarm) {
								state = context.getString(R.string.doorsorwindows_open_alarm2);
							} else {
								state = context.getString(R.string.doorsorwindows_close_alarm2);
							}
						} else if (irType == 41) {
							if (isAlarm) {
								state = context.getString(R.string.ir_alarm3);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (irType == 40) {
							state = context.getString(R.string.doorsorwindows_close_alarm2);
						}

					}
				} else {
					if (irType == 40) {
						state = context.getString(R.string.doorsorwindows_close_alarm2);
					}
				}
				if (!parsingResult.containsKey("1")) {
					temp = context.getString(R.string.bufang);
				} else {
					String zone = "1";
					BYData value = parsingResult.get(zone);
					Boolean bv = (Boolean) value.getValue();
					// 布防为开
					if (bv.booleanValue()) {
						temp = context.getString(R.string.bufang);
					} else {
						temp = context.getString(R.string.chefang);
					}
				}
				color = grayColor;
			} else if (irType == 0 || irType == 2) {

				// Types 0 and 2 read an Integer level from key "0": 0 is closed, and any other
				// level, 255 included, is open.
				if (!parsingResult.containsKey("0")) {
					temp = context.getString(R.string.close);
				} else {
					BYData baoj = parsingResult.get("0");
					try {
						Integer level = (Integer) baoj.getValue();
						if (level == 0) {
							temp = context.getString(R.string.close);
						} else if (level == 255) {
							temp = context.getString(R.string.Open);
						} else {
							temp = context.getString(R.string.Open);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (temp != null) {
					if (temp.equals(context.getString(R.string.close))) {
						color = grayColor;
					} else {
						color = greenColor;
					}
				} else {
					color = grayColor;
				}

			} else if (irType == 3 || irType == 1) {
				// Types 3 and 1 read a Boolean from key "0"; a missing key or a value of the wrong
				// type shows closed, and the colour follows the label.
				if (!parsingResult.containsKey("0")) {
					temp = context.getString(R.string.close);
				} else {
					BYData baoj = parsingResult.get("0");
					try {
						Boolean isOn = (Boolean) baoj.getValue();
						if (isOn) {
							temp = context.getString(R.string.Open);
						} else {
							temp = context.getString(R.string.close);
						}
					} catch (Exception e) {
						e.printStackTrace();
						temp = context.getString(R.string.close);
					}
				}
				if (temp != null) {
					if (temp.equals(context.getString(R.string.close))) {
						color = grayColor;
					} else {
						color = greenColor;
					}
				} else {
					color = grayColor;
				}
			} else if (irType == 4 || irType == 100) {
				// Types 4 and 100 use the same Boolean rule as types 3 and 1.
				if (!parsingResult.containsKey("0")) {
					temp = context.getString(R.string.close);
				} else {
					BYData baoj = parsingResult.get("0");
					try {
						Boolean isOn = (Boolean) baoj.getValue();
						if (isOn) {
							temp = context.getString(R.string.Open);
						} else {
							temp = context.getString(R.string.close);
						}
					} catch (Exception e) {
						e.printStackTrace();
						temp = context.getString(R.string.close);
					}
				}
				if (temp != null) {
					if (temp.equals(context.getString(R.string.close))) {
						color = grayColor;
					} else {
						color = greenColor;
					}
				} else {
					color = grayColor;
				}
			} else if(irType == 101 || irType == 70){
				// Types 101 and 70 follow the same rule, and both map to the same labels.
				if (!parsingResult.containsKey("0")) {
					if(irType==101){
						temp = context.getString(R.string.close);
					}else if(irType==70){
						temp = context.getString(R.string.close);
					}
				} else {
					BYData baoj = parsingResult.get("0");
					try {
						Boolean isOn = (Boolean) baoj.getValue();
						if (isOn) {
							if(irType==101){
								temp = context.getString(R.string.Open);
							}else if(irType==70){
								temp = context.getString(R.string.Open);
							}
						} else {
							if(irType==101){
								temp = context.getString(R.string.close);
							}else if(irType==70){
								temp = context.getString(R.string.close);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						temp = context.getString(R.string.close);
					}
				}
				if (temp != null) {
					if (temp.equals(context.getString(R.string.close))) {
						color = grayColor;
					} else {
						color = greenColor;
					}
				} else {
					color = grayColor;
				}
			}
			else if (irType == 34) {
				// Type 34 reads the flag inverted: true shows closed and false shows open.
				if (!parsingResult.containsKey("0")) {
					temp = context.getString(R.string.close);
				} else {
					BYData baoj = parsingResult.get("0");
					try {
						Boolean isOn = (Boolean) baoj.getValue();
						if (isOn) {
							temp = context.getString(R.string.close);
						} else {
							temp = context.getString(R.string.Open);
						}
					} catch (Exception e) {
						e.printStackTrace();
						temp = context.getString(R.string.close);
					}
				}
				if (temp != null) {
					if (temp.equals(context.getString(R.string.close))) {
						color = grayColor;
					} else {
						color = greenColor;
					}
				} else {
					color = grayColor;
				}
			} else {
				// Sensor types: the Integer under key "0" is divided by 100 for 38 and 37 and used
				// as it is for 43, 27 and 45. A missing or non-Integer value counts as 0.
				if (irType == 38 || irType == 37 || irType == 43 || irType == 27|| irType == 45) {// 温 湿度

					int value = 0;
					int num1 = 0;
					if (parsingResult.containsKey("0")) {
						BYData baoj = parsingResult.get("0");
						try {
							num1 = (Integer) baoj.getValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (irType == 38 || irType == 37) {
						value = num1 / 100;
					} else if (irType == 43 || irType == 27 || irType == 45) {
						value = num1;
					}

					// Type 38 bands: below 40 is dry, 40 to 70 comfortable, and 71 and up damp. A
					// raw value of 5500 gives 55 and the comfort label.
					if (irType == 38) {
						if (value >= 20 && value < 40) {
							temp = context.getString(R.string.dampness_dry);
						} else if (value >= 40 && value < 71) {
							temp = context.getString(R.string.dampness_comfort);
						} else if (value >= 71) {
							temp = context.getString(R.string.dampness_damp);
						} else {
							temp = context.getString(R.string.dampness_dry);
						}
					} else if (irType == 37) {
						// Type 37: a raw value of 2350 gives 23, which falls in 23 to 29 and shows
						// the comfort label. Values below -50 also get the much_cold label through
						// the final else.
						if (value >= -50 && value <= 4) {
							temp = context.getString(R.string.much_cold);
						} else if (value <= 12 && value > 4) {
							temp = context.getString(R.string.so_cold);
						} else if (value >= 13 && value <= 22) {
							temp = context.getString(R.string.so_cool);
						} else if (value > 22 && value <= 29) {
							temp = context.getString(R.string.temp_comfort);
						} else if (value > 29) {
							temp = context.getString(R.string.temp_hot);
						} else {
							temp = context.getString(R.string.much_cold);
						}
					} else if (irType == 43) {
						// Type 43 bands end at 50, 100, 150 and 200, each upper bound inclusive.
						if (value <= 50) {
							temp = context.getString(R.string.you);
						} else if (value <= 100) {
							temp = context.getString(R.string.liang);
						} else if (value <= 150) {
							temp = context.getString(R.string.qingdu);
						} else if (value <= 200) {
							temp = context.getString(R.string.zhondu);
						} else {
							temp = context.getString(R.string.zhongdu);
						}
					} else if (irType == 27) {// 光

						// Type 27 bands: under 15, 15 to 84, 85 to 199, 200 to 699, and 700 or
						// more.
						if (value < 15) {
							temp = context.getString(R.string.qihei);
						} else if (value >= 15 && value < 85) {
							temp = context.getString(R.string.pianan);
						} else if (value >= 85 && value < 200) {
							temp = context.getString(R.string.lian);

						} else if (value >= 200 && value < 700) {
							temp = context.getString(R.string.mingliang);
						} else {
							temp = context.getString(R.string.ciyang);
						}
					} else if (irType == 45) {
						// Type 45 splits at 70: below 70 is bad air, and 70 and above is good.
						if (value < 70) {
							temp = context.getString(R.string.str_bad_air);
						}
						if(value >= 70){
							temp = context.getString(R.string.str_good_air);
						}
					}
					color = grayColor;
					// The number is put in front with a unit: 23 for type 37 becomes "23℃," plus
					// the label and 55 for type 38 becomes "55%," plus the label, while type 45
					// gets no unit.
					if(irType == 37){
						temp = value + "℃," + temp;
					}else if(irType == 27){
						temp = value + "LUX," + temp;
					}else if(irType == 38){
						temp = value + "%," + temp;
					}else if(irType == 43){
						temp = value + "ug/m"+"³"+"," + temp;
					}else{
						temp = value+ "," + temp;
					}

				} else {
					// Any other type shows the online label.
					temp = context.getString(R.string.status_online);
					color = grayColor;
				}
			}
		}

		String[] string = new String[3];
		string[0] = temp;
		string[1] = color + "";
		string[2] = state;
		return string;
	}

	/**
	 * Fills the pinned header for groupPosition. It fires a refresh request when the header
	 * switches between group 0 and group 1, writes the group name and filter label, and shows the
	 * online count. The filter label turns green when it differs from the all-devices text and
	 * black when it matches; with text null the label is reset to all-devices and its colour is
	 * left as it was.
	 */
	@Override
	public void configureTreeHeader(View header, final int groupPosition, int childPosition, int alpha) {
		// Starting with both flags true, a first call for group 1 fires onRefresh(2) and sets
		// isFir true and isSec false, and the next call for group 0 fires onRefresh(1). Repeated
		// calls for the same group do not repeat the request.
		if (groupPosition == 0 && isFir) {
			if (refresh != null) {
				refresh.onRefresh(1);
			}

			// 第一次进入
			isFir = false;
			isSec = true;
			Log.e("text0", isFir + "  " + isSec);
		} else if (groupPosition == 1 && isSec) {
			Log.e("text1", isFir + "  " + isSec);

			// 第二次进入
			if (refresh != null) {
				Log.e("text onRefresh", "onRefresh");
				refresh.onRefresh(2);
			}
			isFir = true;
			isSec = false;
		}
		TextView textView;
		textView = (TextView) header.findViewById(R.id.group_name);
		textView.setText(groupList[groupPosition]);// 设置组名

		if(text!=null){
			textView = (TextView) header.findViewById(R.id.device_pops);
			textView.setText(text);

			if (!text.equals(context.getString(R.string.all_devices))) {
				textView = (TextView) header.findViewById(R.id.device_pops);
				textView.setTextColor(context.getResources().getColor(R.color.green_text));
			} else {
				textView.setTextColor(0xFF000000);
			}
		}else{
			textView = (TextView) header.findViewById(R.id.device_pops);
			textView.setText(R.string.all_devices);
		}

		// Online count: mainFrame items with device_status 1, and any other item when the shared
		// status map holds 5 under its upper-cased device id.
		int num = 0;

		for (int i = 0; i < childList.get(groupPosition).size(); i++) {
			final DeviceItem deviceItem = childList.get(groupPosition).get(i);
			if (deviceItem.getDeviceModel().equals("mainFrame")) {
				if (deviceItem.getDevice_status() == 1) {
					num++;
				}
			} else {
				int device_status = -1;
				Integer deviceStatus = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id().toUpperCase());
				if (deviceStatus != null) {
					device_status = deviceStatus;
				}
				if (device_status == 5) {
					num++;
				}
			}
		}

		// Only group 1 resets its indicator icon here; group 0's icon is set by onHeadViewClick.
		if(groupPosition==1){
			ImageView image = (ImageView) header.findViewById(R.id.group_indicator);
			image.setImageResource(R.drawable.homedevice);
		}
		textView = (TextView) header.findViewById(R.id.online_count);
		textView.setText(num + "/" + getChildrenCount(groupPosition));

	}

	/**
	 * Filter label set by setChooseText and shown in the pinned header.
	 */
	private String text;

	/**
	 * Records group 0's expansion in GroupExpanded before the base behaviour runs.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		if (groupPosition == 0) {
			GroupExpanded=1;
			LogUtil.e("groupPosition" + GroupExpanded);
		}
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Only group 0 updates GroupExpanded and reaches the base implementation; collapsing any other
	 * group does nothing here.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		if (groupPosition == 0) {
			GroupExpanded=0;
			LogUtil.e("groupPosition" + GroupExpanded);
			super.onGroupCollapsed(groupPosition);
		}

	}

	/**
	 * Stores the clicked status for the group, then notifies showPop when status is -1 or the
	 * group is 1. For group 0 the indicator follows status. With an empty first group, 0 means
	 * hidden and anything else show; otherwise 1 means show and anything else hidden, so status -1
	 * shows the icon for an empty group but hides it for a non-empty one.
	 */
	@Override
	public void onHeadViewClick(int groupPosition, int status, View header) {
		groupStatusMap.put(groupPosition, status);
		if (status == -1) {
			showPop.onShow(groupPosition, status);
		} else {
			if(groupPosition==1){
				showPop.onShow(groupPosition, status);
			}

		}

		ImageView imageView = (ImageView) header.findViewById(R.id.group_indicator);

		LogUtil.e("groupPositionstatus  "+status);
		if(childList.get(0).size()==0){
			if(groupPosition==0){
				if (status == 0) {
					imageView.setImageResource(R.drawable.device_hidden);
					LogUtil.e("groupPositiondevice_hidden");
				} else {
					imageView.setImageResource(R.drawable.device_show);
					LogUtil.e("groupPositiondevice_show");
				}
			}
		} else {
			if(groupPosition==0){


				if (status == 1) {
					Log.e("GROUP", "11");
					imageView.setImageResource(R.drawable.device_show);
				} else {
					Log.e("GROUP", "00");
					imageView.setImageResource(R.drawable.device_hidden);
				}
			}
		}


	}

	/**
	 * Returns the last status stored by getGroupView or onHeadViewClick, or 0 for a group never
	 * seen.
	 */
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}

	}

	/**
	 * View holder cached in each child row's tag so that getChildView does not repeat
	 * findViewById.
	 */
	class Hodler {
		ImageView icon2;

		TextView name;

		TextView status;

		TextView light_status;

		TextView player_status, roomName;
		FrameLayout frameLayout;
		View lineView;
		RelativeLayout item;
	}

	/**
	 * Implemented by the host to reload data; configureTreeHeader passes 1 for the first group and
	 * 2 for the second.
	 */
	public interface RefreshGroup {
		void onRefresh(int what);
	}

	/**
	 * Implemented by the host to open a popup; it receives the group position and the header click
	 * status.
	 */
	public interface ShowPop {
		void onShow(int position, int mark);
	}
}
