package cc.miterio.bywioi.mainframe.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the hostSubDevInfo table and turns the rows into HostSubDevInfo objects.
 */
public class HostSubDevInfoDao {
	/**
	 * Every query below reads through this helper. Each call opens the readable database and never
	 * writes.
	 */
	private DBHelper helper;
	
	
	
	/**
	 * 根据用户id查 查该主机某设备
	 * 
	 * @param subDevNo
	 * @param macAddr
	 * @param uid 主机uid
	 * @param username 主用户名
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByAppid(int subDevNo,String macAddr,String uid,String username,String familyUid) {
		// With no matching row or on any failure, this untouched instance is what the method
		// returns.
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			


			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";

			// rawQuery binds only strings, so the int subDevNo is passed as text. For example, 7
			// becomes "7".
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr, uid, username,familyUid });
			// If several rows match, setData runs once per row on the same object, so the last row
			// the cursor returns wins. With no match, the caller gets the fresh HostSubDevInfo
			// from above, never null.
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal path and the exception
			// path. The null check covers a failure before rawQuery returned.
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}

	/**
	 * 根据mac地址和设备port查查询子设备
	 * 
	 * @param devpoint
	 * @param macAddr
	 * @param masterDevUid
	 * @param username 主用户id
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceBymacAddrAndFamily(String devpoint,
			String macAddr, String masterDevUid,String username, String familyUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			// Every filter value is caller-supplied here. A null argument binds SQL NULL, and "=
			// NULL" matches no row.
			c = db.rawQuery(qrystr, new String[] { devpoint, macAddr, masterDevUid,username, familyUid });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	
	/**
	 * 
	 * 根据mac地址和设备port查查询子设备 
	 * 
	 * @param devpoint
	 * @param macAddr
	 * @param masterDevUid
	 * @param userName
	 * @return
	 */
	public HostSubDevInfo selDeviceBymacAddrNoFamily(String devpoint,
		String macAddr, String masterDevUid, String userName) {

	HostSubDevInfo subDevInfo = new HostSubDevInfo();
	Cursor c = null;
	try {

		SQLiteDatabase db = helper.getReadableDatabase();
		// Has no familyUid condition, and userName is caller-supplied instead of taken from the
		// session.
		String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ?";
		c = db.rawQuery(qrystr, new String[] { devpoint, macAddr,
				masterDevUid, userName });
		while (c.moveToNext()) {
			subDevInfo = setData(subDevInfo, c);
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (c != null) {
			c.close();
		}
	}
	return subDevInfo;
	}

	/**
	 * 根据设备port查房间设备
	 * 
	 * @param devPoint
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByDevPort(int devPoint, String macAddr,
			String masterDevUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			// The username and familyUid filters come from the application's current session at
			// call time, not from parameters. The same arguments can therefore match different
			// rows after the user or family changes.
			c = db.rawQuery(qrystr, new String[] { devPoint + "", macAddr,
					masterDevUid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	
	
	/**
	 * 根据设备port查房间设备 
	 * 
	 * @param devPoint
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByDevPortAndFamilyUid(int devPoint, String macAddr,
			String masterDevUid,String familyUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where devPoint = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			// Only the family is caller-supplied here. The username filter still comes from the
			// current session.
			c = db.rawQuery(qrystr, new String[] { devPoint + "", macAddr,
					masterDevUid, MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	
	/**
	 * 根据subDevNo查设备
	 * 
	 * @param subDevNo
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceBySubDevNo(int subDevNo, String macAddr,
			String masterDevUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}

	/**
	 * 根据subDevNo查询设备信息
	 * 
	 * @param subDevNo
	 * @param macAddr 
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDevice(int subDevNo, String macAddr,
			String masterDevUid, String familyUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id(), familyUid });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	
	/**
	 * Returns how many rows match rather than a device. The result is 0 when nothing matches or
	 * when the query fails. The subDevInfo created here is never filled.
	 */
	public int selDevice(String macAddr, String masterDevUid,String familyUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		int count = 0;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// The deviceType value is fixed in the SQL text, so only the mac address, host uid,
			// session username and family are bound.
			String qrystr = "select * from hostSubDevInfo where deviceType = 105 and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(), familyUid });
			// Rows are counted one step at a time because only the row count is used.
			while (c.moveToNext()) {
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}
	
	/**
	 * 根据subDevNo查设备（不限家庭）
	 * 
	 * @param subDevNo
	 * @param macAddr 
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceNpFamily(int subDevNo, String macAddr,
			String masterDevUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Unlike selDevice, this has no familyUid condition. A sub-device number matches in
			// any family of the session user.
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	
	/**
	 * 根据mac地址查询设备
	 * 
	 * @param macAddr
	 * @return
	 */
	public List<HostSubDevInfo> selDeviceByMacAddr(String macAddr) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		// The list starts empty and is returned as is when nothing matches or the query fails.
		List<HostSubDevInfo> hostSubDevInfos = new ArrayList<HostSubDevInfo>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Filters on mac address and a fixed devAppId only. There is no host uid, username or
			// family condition, so rows from every user and family stored for this mac are
			// returned.
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and devAppId = 10";
			c = db.rawQuery(qrystr, new String[] { macAddr });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
				hostSubDevInfos.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return hostSubDevInfos;
	}

	/**
	 * 根据子设备编号
	 *  
	 * @param subDevNo
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceBySubDevNoAndFamily(int subDevNo, String macAddr,
			String masterDevUid, String familyUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where subDevNo = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid = ?";
			c = db.rawQuery(qrystr, new String[] { subDevNo + "", macAddr,
					masterDevUid,MicroSmartApplication.getInstance().getU_id(), familyUid });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}

	/**
	 * 根据设备信息查询设备
	 * 
	 * @param deviceType
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByDeviceType(int deviceType,
			String macAddr, String masterDevUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			// The deviceType is bound as text. The username and family come from the current
			// session.
			c = db.rawQuery(qrystr, new String[] { deviceType + "",
					macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}

	/**
	 * 根据设备类型查询设备信息 
	 * 
	 * @param deviceType
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public HostSubDevInfo selDeviceByType(int deviceType, String macAddr,
			String masterDevUid, String familyUid) {
		HostSubDevInfo subDevInfo = new HostSubDevInfo();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and macAddr = ? and masterDevUid =? and username = ? and familyUid=?";
			// Same as selDeviceByDeviceType, except the family is a parameter.
			c = db.rawQuery(qrystr, new String[] { deviceType + "",
					macAddr, masterDevUid, MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				subDevInfo = setData(subDevInfo, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return subDevInfo;
	}
	
	/**
	 * 查询主机下所有子设备
	 * 
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesBymacAddr(String macAddr, String masterDevUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Ordered by devPoint ascending, so callers receive the sub-devices in port order.
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and username = ? and familyUid=? order by devPoint asc";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				// A new object is created for each row so that every list entry holds its own
				// row's data.
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询主机下所有子设备 加入familyUid参数
	 * 
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesBymacAddr(String macAddr, String masterDevUid,String familyUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Same as the two-argument version, except the family is passed in instead of read
			// from the session.
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and username = ? and familyUid=? order by devPoint asc";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询mac下所有子设备
	 * 
	 * @param macAddr
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesBymacAddrAndFamily(String macAddr, String masterDevUid,String familyUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Same query and result as the three-argument selDevicesBymacAddr.
			String qrystr = "select * from hostSubDevInfo where macAddr = ? and masterDevUid =? and username = ? and familyUid=? order by devPoint asc";
			c = db.rawQuery(qrystr, new String[] { macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据类型devicetype 和端口查询
	 * 
	 * @param deviceType
	 * @param devPoint
	 * @param masterDevUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesByDeviceType(int deviceType,int devPoint,
			String masterDevUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Matching is by type and port under one host uid. There is no mac address condition,
			// so devices at the same port under different macs can all be returned.
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and devPoint = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { deviceType + "",devPoint+"",
					masterDevUid,MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据类型devicetype 和端口查询加入familyUid
	 * 
	 * @param deviceType
	 * @param devPoint
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesByDeviceTypeAndFamily(int deviceType,int devPoint,
			String masterDevUid,String familyUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Same as selDevicesByDeviceType, but with a caller-supplied family.
			String qrystr = "select * from hostSubDevInfo where deviceType = ? and devPoint = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { deviceType + "",devPoint+"",
					masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	

	
	/**
	 * 根据类型devAppId 和端口查询加入familyUid
	 * 
	 * @param devAppId
	 * @param devPoint
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDevicesByDevAppIdAndFamily(int devAppId,int devPoint,
			String masterDevUid,String familyUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Matches on devAppId instead of deviceType. The other filters are those of
			// selDevicesByDeviceTypeAndFamily.
			String qrystr = "select * from hostSubDevInfo where devAppId = ? and devPoint = ? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { devAppId + "",devPoint+"",
					masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据mac和family查询设备列表
	 * 
	 * @param mac
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 */
	public List<HostSubDevInfo> selDeviceByMUFAndFamily(String mac,
			String masterDevUid, String familyUid) {
		List<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Has no ordering clause, so the rows come back in whatever order SQLite returns them,
			// unlike selDevicesBymacAddr.
			String qrystr = "select * from hostSubDevInfo where macAddr =? and masterDevUid =? and username = ? and familyUid=?";
			c = db.rawQuery(qrystr, new String[] { mac, masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid });
			while (c.moveToNext()) {
				HostSubDevInfo subDevInfo = new HostSubDevInfo();
				subDevInfo = setData(subDevInfo, c);
				list.add(subDevInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}



}
