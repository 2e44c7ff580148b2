/*
 * Models one key binding: which press action (tap, double tap, long press) on which key of a
 * device triggers a scene or a device mission. Both filling constructors copy the target out of a
 * MissionInfo, and take the family and user IDs from the application singleton at that moment.
 * init(Context) works the other way: from the stored bindType, objectNo, masterDevUid and payload
 * it looks up the scene or sub-device in the local DAOs and rebuilds missionInfo with a current
 * name, icon, room and online state. createPayload copies the payload back after missionInfo has
 * been edited.
 */
package cc.miterio.bywioi.mainframe.model;

import android.content.Context;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

public class KeysBind {
	/**
	 * Stays -1 when the no-argument constructor or the constructor without a binding number is
	 * used, until setBindNo is called.
	 */
	private int bindNo = -1;// 绑定编号(4bytes)
	private int devNo;// 设备编号(4bytes)
	private int editType;
	private String keysNo;// 子设备信息:可为MAC或者K1/K2/K3
	private int keysAction= 0;// 0单击1双击2长按(1bytes)
	private int bindType;// 0: 不执行动作 1：执行情景 2：执行任务3:场景中设置控制27D操作
	private String objectNo;// 绑定的对象编号，如：情景编号、设备编号
	private String payload;// 控制码
	private String delayTime;// 延时执行时长（s）
	private String masterDevUid;
	private String timestamp;
	private String expand;
	private String familyUid;
	private String username;
	private MissionInfo missionInfo;
	private int pic;// 图片资源的索引
	private String name;

	public KeysBind() {
	}

	/**
	 * 创建一个新的按钮绑定
	 * @param bindNo 绑定编号
	 * @param devNo  设备编号
	 * @param keysNo 按钮编号
	 * @param keysAction 按键动作
	 * @param missionInfo 绑定的任务信息
	 */
	public KeysBind(int bindNo, int devNo, String keysNo, int keysAction, MissionInfo missionInfo) {
		// missionInfo must not be null, since it is dereferenced straight away. objectNo, payload,
		// delay, host UID, expand, icon and name are all copied from it, so later edits to
		// missionInfo do not reach these fields unless they are copied again.
		super();
		this.bindNo = bindNo;
		this.devNo = devNo;
		this.keysNo = keysNo;
		this.keysAction = keysAction;
		this.missionInfo = missionInfo;
		// A ctrltype of 1 (device mission) gives bindType 2 and any other ctrltype gives bindType
		// 1 (scene); for example ctrltype 2 gives 1. Neither constructor ever produces bindType 0
		// or 3. init writes ctrltype 2 for scenes and 1 for devices, so the two directions agree.
		if (missionInfo.getCtrltype() == 1) {
			bindType = 2;
		} else {
			bindType = 1;
		}
		objectNo = missionInfo.getEventParam();
		payload = missionInfo.getPayload();
		delayTime = missionInfo.getDelayTime();
		masterDevUid = missionInfo.getMasterDevUid();
		expand = missionInfo.getExpand();
		familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		username = MicroSmartApplication.getInstance().getU_id();
		pic = missionInfo.getPic();
		name = missionInfo.getName();
	}

	/**
	 * 创建一个新的按钮绑定（不指定绑定编号）
	 * @param devNo  设备编号
	 * @param keysNo 按钮编号
	 * @param keysAction 按键动作
	 * @param missionInfo 绑定的任务信息
	 */
	public KeysBind(int devNo, String keysNo, int keysAction, MissionInfo missionInfo) {
		// Same mapping as the five-argument constructor, but bindNo keeps its default of -1.
		super();
		this.devNo = devNo;
		this.keysNo = keysNo;
		this.keysAction = keysAction;
		this.missionInfo = missionInfo;
		if (missionInfo.getCtrltype() == 1) {
			bindType = 2;
		} else {
			bindType = 1;
		}
		objectNo = missionInfo.getEventParam();
		payload = missionInfo.getPayload();
		delayTime = missionInfo.getDelayTime();
		masterDevUid = missionInfo.getMasterDevUid();
		expand = missionInfo.getExpand();
		familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		username = MicroSmartApplication.getInstance().getU_id();
		pic = missionInfo.getPic();
		name = missionInfo.getName();
	}

	public int getBindNo() {
		return bindNo;
	}

	public void setBindNo(int bindNo) {
		this.bindNo = bindNo;
	}

	public int getDevNo() {
		return devNo;
	}

	public void setDevNo(int devNo) {
		this.devNo = devNo;
	}

	public String getKeysNo() {
		return keysNo;
	}

	public void setKeysNo(String keysNo) {
		this.keysNo = keysNo;
	}

	public int getKeysAction() {
		return keysAction;
	}

	public void setKeysAction(int keysAction) {
		this.keysAction = keysAction;
	}

	public int getBindType() {
		return bindType;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public String getObjectNo() {
		return objectNo;
	}

	public void setObjectNo(String objectNo) {
		this.objectNo = objectNo;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public String getMasterDevUid() {
		return masterDevUid;
	}

	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public MissionInfo getMissionInfo() {
		return missionInfo;
	}

	public void setMissionInfo(MissionInfo missionInfo) {
		this.missionInfo = missionInfo;
	}

	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	/**
	 * The branch follows bindType. With 1 it looks up a scene. With 2 or 3 it looks up a
	 * sub-device. With any other value, or when the scene is not found, the fresh empty
	 * MissionInfo replaces missionInfo at the end. The device branches return early and keep the
	 * old missionInfo when objectNo is empty, when the device is missing, or when bindType 3
	 * targets a type other than 0x22.
	 */
	public void init(Context mContext) {
		HostSubDevInfoDao subDao = new HostSubDevInfoDao(mContext);
		HostDeviceStatusDao statusDao = new HostDeviceStatusDao(mContext);
		HostSceneInfoDao hostSceneInfoDao = new HostSceneInfoDao(mContext);
		RoomInfoDao roomInfoDao = new RoomInfoDao(mContext);
		MissionInfo info = new MissionInfo();
		IrInfoDao irInfoDao = new IrInfoDao(mContext);
		if (bindType == 1) {
			// For a scene binding, objectNo holds the scene number, and it is looked up under this
			// binding's host.
			HostSceneInfo hostSceneInfo = hostSceneInfoDao.selHostSceneInfoFromSceneNo(masterDevUid, objectNo);
			if (hostSceneInfo != null) {
				// A blank scene name falls back to a default name chosen by the scene's picFlag.
				info.setName(TextUtils.isEmpty(hostSceneInfo.getSceneName()) ? Constant.getSceneNameByType(mContext, hostSceneInfo.getPicFlag()) : hostSceneInfo.getSceneName());
				info.setPic(Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag()));
				info.setPayload(payload);
				// ctrltype 2 together with type -2 marks the rebuilt mission as a scene, which the
				// constructors map back to bindType 1.
				info.setCtrltype(2);
				info.setType(-2);
			}
		} else if (bindType == 2 || bindType == 3) {
			// The check comes before Integer.valueOf, which would throw NumberFormatException on
			// an empty or null string; a non-numeric objectNo still throws.
			if(TextUtils.isEmpty(objectNo)){
				return;
			}
			HostSubDevInfo subDevInfo = subDao.selDeviceBySubDevNo(Integer.valueOf(objectNo), masterDevUid);
			if (subDevInfo != null) {
				if (bindType == 3 && subDevInfo.getDeviceType() != 0x22) {
					return;
				}
				// A null or whitespace-only device name means a display name has to be made up
				// from the device type and mount point.
				if (subDevInfo.getDeviceName() == null || TextUtils.isEmpty(subDevInfo.getDeviceName().trim())) {
					if (subDevInfo.getDeviceType() == 100 && subDevInfo.getDevPoint() == 2) {
						String forma = mContext.getString(R.string.littleNight);
						String name = String.format(forma, mContext.getString(DeviceTool.getName(subDevInfo.getDeviceType())));
						info.setName(name);
					} else if (subDevInfo.getDeviceType() == 26) {
						// An IR device (type 26) is named after its IR record, found by the IR
						// device ID parsed from payload and the device MAC.
						info.setName(irInfoDao.selIrNameById(BaseMachineMissonInfo.getIrDevID(payload), subDevInfo.getMacAddr()));
					} else if (subDevInfo.getDeviceType() == 3) {
						// A positive count from selDevice gives a fixed name. Otherwise points 1
						// to 3 get the type name plus "-1", "-2" or "-3", and any other point
						// leaves the name unset.
						if (subDao.selDevice(subDevInfo.getMacAddr(), subDevInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getFamilyUid()) > 0) {
							info.setName(mContext.getString(R.string.scene_brand_2));
						} else if (subDevInfo.getDevPoint() == 1) {
							info.setName(mContext.getString(DeviceTool.getName(subDevInfo.getDeviceType())) + "-1");
						} else if (subDevInfo.getDevPoint() == 2) {
							info.setName(mContext.getString(DeviceTool.getName(subDevInfo.getDeviceType())) + "-2");
						} else if (subDevInfo.getDevPoint() == 3) {
							info.setName(mContext.getString(DeviceTool.getName(subDevInfo.getDeviceType())) + "-3");
						}
					} else if (subDevInfo.getDeviceType() == 304) {
						// Only the low 8 bits of devPoint are appended; for example devPoint 258
						// (0x102) gives the type name followed by "2".
						int num = subDevInfo.getDevPoint() & 0xFF;
						info.setName(mContext.getResources().getString(DeviceTool.getName(subDevInfo.getDeviceType())).toString() + num);
					} else {
						info.setName(mContext.getResources().getString(DeviceTool.getName(subDevInfo.getDeviceType())));
					}
				} else {
					// For app IDs 10 and 208 only type 26 gets a name here, so other device types
					// under these app IDs are left unnamed even though deviceName is set.
					if (subDevInfo.getDevAppId() == 10 || subDevInfo.getDevAppId() == 208) {
						if (subDevInfo.getDeviceType() == 26) {
							info.setName(irInfoDao.selIrNameById(BaseMachineMissonInfo.getIrDevID(payload), subDevInfo.getMacAddr()));
						}
					} else if (subDevInfo.getDeviceType() == 100 && subDevInfo.getDevPoint() == 2) {
						String forma = mContext.getString(R.string.littleNight);
						String name = String.format(forma, subDevInfo.getDeviceName());
						info.setName(name);
					} else {
						info.setName(subDevInfo.getDeviceName());
					}

				}
				// The icon defaults to the device type's image, and IR devices under app IDs 10
				// and 208 replace it with an image for the IR type looked up by familyUid.
				info.setPic(DeviceTool.getImgByType(subDevInfo.getDeviceType()));
				if (subDevInfo.getDevAppId() == 10 || subDevInfo.getDevAppId() == 208) {
					if (subDevInfo.getDeviceType() == 26) {
						info.setPic(DeviceTool.getIrImgByType(irInfoDao.selIrTypeById(BaseMachineMissonInfo.getIrDevID(payload), familyUid)));
					}
				}
				info.setEventParam(String.valueOf(subDevInfo.getSubDevNo()));
				info.setMasterDevUid(subDevInfo.getMasterDevUid());
				info.setType(subDevInfo.getDeviceType());
				info.setCtrltype(1);
				info.setDevAppId(subDevInfo.getDevAppId());
				info.setDevPoint(subDevInfo.getDevPoint());
				info.setMacAddr(subDevInfo.getMacAddr());
				// A missing status row counts as state 0.
				DeviceStatus deviceStatus = statusDao.searchHostDeviceStatus(subDevInfo.getMasterDevUid(), subDevInfo.getMacAddr());
				if (deviceStatus == null) {
					info.setState(0);
				} else {
					info.setState(deviceStatus.getOnlineStatus());
				}
				String temp;
				// A null room UID and any exception during the room lookup, such as a null
				// RoomInfo, both fall back to the unassigned-room string.
				if (subDevInfo.getRoomUid() != null) {
					try {
						// 根据分区uid查询分区
						RoomInfo roomInfo = roomInfoDao.selRoomsByRoomUid(subDevInfo.getRoomUid(), subDevInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id());
						temp = roomInfo.getRoomName();
					} catch (Exception e) {
						temp = mContext.getString(R.string.unFenqu);
					}
				} else {
					temp = mContext.getString(R.string.unFenqu);
				}
				info.setLocation(temp);
				info.setPayload(payload);
				info.setExpand(BaseMachineMissonInfo.getIrDevID(payload));
				// getEntity receives the info built so far, so this line has to stay after the
				// type, payload and other fields are set.
				info.setSelectValues(BaseMachineMissonInfo.getEntity(mContext, info).getIntFromPayLoad());
			} else {
				// 找不到设备时保留原有任务信息
				return;
			}
		}
		missionInfo = info;
	}

	/**
	 * Call this after missionInfo has been changed so that payload matches it; it throws if
	 * missionInfo is null.
	 */
	public void createPayload() {
		payload = missionInfo.getPayload();
	}
}
