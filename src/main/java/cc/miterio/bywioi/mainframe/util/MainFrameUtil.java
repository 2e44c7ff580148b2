/*
 * Routes table numbers to the DAO that owns that table, either to read the table's stored
 * timestamp or to delete a host's rows. Each call builds a fresh DAO from the saved context, so
 * the class holds no state beyond that context.
 */
package cc.miterio.bywioi.mainframe.util;

import android.content.Context;

import cc.miterio.bywioi.mainframe.dao.HostDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostLimitInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostTriggerInfoDao;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;

public class MainFrameUtil {
	/**
	 * Context handed to every DAO this class constructs.
	 */
	private Context context;
	public MainFrameUtil(Context context)
	{
		this.context = context;
	}
	/**
	 * Returns the stored timestamp for the given table and host, or null for any table number not
	 * listed. For example, 11 asks MissionInfoDao and 99 returns null.
	 */
	public String getNewTimestamp(int tableNo,String uid,String username,String familyId){ 
		String timestamp = null;
		switch (tableNo) {
			case 5: // host device info
				HostDevInfoDao hostDevInfoDao = new HostDevInfoDao(context);
				timestamp=hostDevInfoDao.selHostDevInfoTimestamp(uid, username, familyId);
				break;
			case 6: // sub device info
				HostSubDevInfoDao hostSubDevInfoDao = new HostSubDevInfoDao(context);
				timestamp =	hostSubDevInfoDao.selHostSubDevInfoTimestamp(uid, username, familyId);
				break;
			case 15: // key bindings
				KeysBindDao keysBindDao = new KeysBindDao(context);
				timestamp=keysBindDao.selHostDevInfoTimestamp(uid, username, familyId);
				break;
			case 3: // device status
				HostDeviceStatusDao hostDeviceStatusDao = new HostDeviceStatusDao(context);
				timestamp=hostDeviceStatusDao.selDeviceStatusTimestamp(uid, username, familyId);
				break;
			case 11: // missions
				MissionInfoDao missionInfoDao = new MissionInfoDao(context);
				timestamp=missionInfoDao.selHostTaskInfoTime(uid, username, familyId);
				break;
			case 10: // steward
				HostStewardInfoDao stewardInfoDao = new HostStewardInfoDao(context);
				timestamp=stewardInfoDao.selHostStewardTime(uid, username, familyId);
				break;
			case 12: // limits
				HostLimitInfoDao hostLimitInfoDao = new HostLimitInfoDao(context);
				timestamp=hostLimitInfoDao.selHostLimintTime(uid, username, familyId);
				break;
			case 13: // triggers
				HostTriggerInfoDao hostTriggerInfoDao = new HostTriggerInfoDao(context);
				timestamp = hostTriggerInfoDao.selHostTriggerime(uid, username, familyId);
				break;
			case 9: // scenes
				HostSceneInfoDao hostSceneInfoDao = new HostSceneInfoDao(context);
				timestamp = hostSceneInfoDao.selHostSceneInfoTime(uid, username, familyId);
				break;
			// Tables 23, 22 and 21 are queried by uid and username only, so familyId has no effect
			// for them.
			case 23: // infrared
				IrInfoDao irInfoDao = new IrInfoDao(context);
				timestamp = irInfoDao.selIrInfoTime(uid, username);
				break;
			case 22: // lock users
				LockUserDao lockUserDao = new LockUserDao(context);
				timestamp = lockUserDao.selLockeruserinfoTime(uid, username);
				break;
			case 21: // lock settings
				LockSettingDao lockSettingDao = new LockSettingDao(context);
				timestamp = lockSettingDao.selLockersettinginfoTime(uid, username);
				break;
		}
		return timestamp;
	}
	/**
	 * Deletes a host's rows only for tables 5, 6 and 3; every other number returns without
	 * touching storage.
	 */
	public void delDeviceInfos(int tableNo,String uid,String family)
	{
		switch (tableNo) {
		case 5: // host device info
			HostDevInfoDao hostDevInfoDao = new HostDevInfoDao(context);
			hostDevInfoDao.delHostDevInfoByUid(uid, family);
			break;
		case 6: // sub device info
			HostSubDevInfoDao hostSubDevInfoDao = new HostSubDevInfoDao(context);
			hostSubDevInfoDao.delHostSubDevInfoByUid(uid,family);
			break;
		case 3: // device status
			HostDeviceStatusDao hostDeviceStatusDao = new HostDeviceStatusDao(context);
			hostDeviceStatusDao.delDeviceStatusByUid(uid, family);
			break;
		}
	}
}
