/*
 * Decodes one framed packet from a device or host and routes it by a two-character command code to
 * the matching handling. The frame holds a two-byte address length, the address bytes, a two-byte
 * command length, then the command block; the address becomes an identifier string (xmac) passed
 * to every handler. Most branches fetch a listener list from CmdListenerManage and notify each
 * entry. Some branches instead update cached device state through DeviceStatusManage, the two
 * DAOs, DeviceTool or sync managers. The constructor must run before packets arrive, because the
 * static context and DAOs it sets are used by the static decoder.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.text.TextUtils;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.core.FamilyAndRoomManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywl.owl.event.LockOpenEvent;
import cc.miterio.wioi.sdk.ICmdListener.*;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Holds shared state for the static decoder, so the most recent constructor call decides which
 * context and DAOs every later packet uses.
 */
public class SecondProtocal {

	/**
	 * Used for the error popups in "cl" and for DeviceTool calls in "p3" and "pt"; it stays null
	 * until an instance is created.
	 */
	private static Context context;
    /**
     * Read and written by the "tf" and "p3" branches; if no instance was created, those branches
     * throw and the outer catch ends decoding.
     */
    public static HostDeviceStatusDao hostDeviceStatusDao ;
    public static HostSubDevInfoDao hostSubDevInfoDao ;
	
	/**
	 * Overwrites the static fields on each call, replacing the DAOs held for all callers with ones
	 * built on the given context.
	 */
	public SecondProtocal(Context context){
		SecondProtocal.context = context;
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
	}
	
	
	/**
	 * 解析报文并分发给对应的监听器
	 * @param buff
	 */
	public static void doSecondProtocal(byte buff[]){
		// Any exception, such as a short buffer, a bad length or malformed JSON, is caught at the
		// end and only printed, so a bad packet stops silently after any listeners already
		// notified.
		try {
			// ld is the byte length of the address field that starts at offset 2.
			int ld = StringUtil.byte2Int2(buff, 0);
			// The first two address bytes are also read as a number to decide how the address is
			// turned into text.
			int ldType = StringUtil.byte2Int2(buff, 2);
			String xmac = "";
			// Addresses whose type word falls in 0xf000..0xf9ff are built as hex of the two type
			// bytes plus the remaining ld-2 bytes read as text; all others are the whole field in
			// hex.
			if(ldType>=0xf000&&ldType<=0xf9ff){
				String type = StringUtil.bytesToHexString(buff, 2, 2).trim();
				String mac = StringUtil.bytesToString(buff, ld-2, 4).trim();
				xmac = type+mac;
			}else{
				xmac = StringUtil.bytesToHexString(buff, 2, ld).trim();

			}
			
			// The command length sits right after the address; for example ld=8 puts lc at offsets
			// 10-11 and the command block at offset 12.
			int lc = StringUtil.byte2Int2(buff, ld+2);
			byte c[] = new byte[lc];
			System.arraycopy(buff, ld+2+2, c, 0, lc);
			// The first two bytes of the command block are the command code; in most branches the
			// next byte, c[2], is a status or result byte.
			String cmd = StringUtil.bytesToString(c, 2, 0);
			LogUtil.e("cmd11111111111111111111111111111="+cmd);
			/** qa 返回设备类型 */
			if(cmd.equals("qa")){
				// A status of 1 skips discovery reporting; otherwise fixed offsets supply the
				// model text, a control byte at c[9] and a four-byte value at c[10].
				int status = c[2]&0xff;
				if(status!=1){
					String modelNo = StringUtil.bytesToString(c, 6, 3).trim();
					int controlValue = c[9]&0xff;
					String yVal = StringUtil.bytesToHexString(c, 10, 4);
					// Four bytes give at most eight hex digits, so the radix-16 parse fits a long
					// without overflow; for example "000000ff" gives 255.
					long yVal2 = Long.parseLong(yVal, 16);
					List<QAListener> qaListeners = CmdListenerManage.getQaLister();
					if(qaListeners!=null&&qaListeners.size()>0){
						for (QAListener listener : qaListeners) {
							listener.onFindDevice(xmac, modelNo, controlValue, yVal2);
						}
					}
				}
				
			}
			/** qg 返回设备类型 */
			else if(cmd.equals("qg")){
				// Same layout as "qa", but reported through QGListener as a query answer rather
				// than a discovery.
				int status = c[2]&0xff;
				if(status!=1){
					String modelNo = StringUtil.bytesToString(c, 6, 3).trim();
					int controlValue = c[9]&0xff;
					String yVal = StringUtil.bytesToHexString(c, 10, 4);
					long yVal2 = Long.parseLong(yVal, 16);
					List<QGListener> qgLister = CmdListenerManage.getQgLister();
					if(qgLister!=null&&qgLister.size()>0){
						for (QGListener listener : qgLister) {
							listener.onQueryDevice(xmac, modelNo, controlValue, yVal2);
						}
					}
				}
				
			}/** ld 本地在线状态 */
			else if(cmd.equals("ld")){
				int status = c[2]&0xff;
				// Local online status goes only to DeviceStatusManage; no listener list is
				// involved.
				DeviceStatusManage.getInstance().dealLocalOnStatus(xmac, status);
			}
			/** ns 配网回调 */
			else if(cmd.equals("ns")){
				List<NSListener> nsLister = CmdListenerManage.getNsLister();
				if(nsLister!=null&&nsLister.size()>0){
					for (NSListener nsListener : nsLister) {
						nsListener.onNetConfig(xmac, c);
					}
				}
			}/** dc 分发设备 */
			else if(cmd.equals("dc")){
				int status = c[2]&0xff;
				List<DCListener> dcLister = CmdListenerManage.getDcLister();
				if(dcLister!=null&&dcLister.size()>0){
					for (DCListener dcListener : dcLister) {
						dcListener.onDcDevice(xmac, c);
					}
				}
			}/** to 定时操作 */
			else if(cmd.equals("to")){
				List<TOListener> toLister = CmdListenerManage.getToLister();
				if(toLister!=null&&toLister.size()>0){
					for (TOListener to : toLister) {
						to.onTimerOperation(xmac, c);
					}
				}
			}
			/** 配对多设备  pr*/
			else if(cmd.equals("pr")){
				
				// Pairing of several devices is handled entirely in DealBufferUtil with the raw
				// command block.
				DealBufferUtil.doPrCmd(c,xmac);
			}
			/** ts 返回数据表结构 */
			else if(cmd.equals("ts")){
				List<TSListener> tsLister = CmdListenerManage.getTsLister();
				if(tsLister!=null&&tsLister.size()>0){
					for (TSListener ts : tsLister) {
						ts.onTableSearch(xmac, c);
					}
				}
				
			}
			/** mt 修改定时 */
			else if(cmd.equals("mt")){
				int status = c[2]&0xff;
				List<MTListener> mtLister = CmdListenerManage.getMtLister();
				if(mtLister!=null&&mtLister.size()>0){
					for (MTListener mt : mtLister) {
						mt.onModifyTable(xmac, status);
						
					}
				}
			}
			/** cs 时间同步 */
			else if(cmd.equals("cs")){
				int status = c[2]&0xff;
				List<CSListener> csLister = CmdListenerManage.getCsLister();
				if(csLister!=null&&csLister.size()>0){
					for (CSListener cs : csLister) {
						cs.onClockSynchronization(xmac, status);
						
					}
				}
			}
			/** rs 设备返回，状态置为关 */
			else if(cmd.equals("rs")){
				int status = c[2]&0xff;
				// The device is marked off (0) in the status cache before listeners hear of it, so
				// listeners see the updated state.
				DeviceStatusManage.getInstance().dealDeviceStatusOnOrOff(xmac, 0);
				List<RSListener> rsLister = CmdListenerManage.getRsLister();
				if(rsLister!=null&&rsLister.size()>0){
					for (RSListener rs : rsLister) {
						rs.onDeviceRet(xmac, status);
					}
				}
			}
			else if(cmd.equals("rb")){
				int status = c[2]&0xff;
				List<RBListener> rbLister = CmdListenerManage.getRbLister();
				if(rbLister!=null&&rbLister.size()>0){
					for (RBListener rb : rbLister) {
						rb.onDeviceRb(xmac, status);
						
					}
				}
			}
			else if(cmd.equals("sd")){
				int status = c[2]&0xff;
				List<SDListener> sdLister = CmdListenerManage.getSdLister();
				if(sdLister!=null&&sdLister.size()>0){
					for (SDListener sd : sdLister) {
						sd.onDeviceSd(xmac, status);
					}
				}
			}
			/** mp 修改密码 */
			else if(cmd.equals("mp")){
				int statu = c[2]&0xff;
				List<MPListener> mpLister = CmdListenerManage.getMpLister();
				if(mpLister!=null&&mpLister.size()>0){
					for (MPListener mp : mpLister) {
						mp.onModifyPwd(xmac, statu);
						
					}
				}
			}
			/** us 设备管理员 */
			else if(cmd.equals("us")){
				int status = c[2]&0xff;
				int model = c[3]&0xff;
				List<USListener> usLister = CmdListenerManage.getUsLister();
				if(usLister!=null&&usLister.size()>0){
					for (USListener us : usLister) {
						// Listeners get the whole command block as well as the status, so they can
						// read further fields themselves.
						us.onDeviceGrade(xmac, status,c);
						
					}
				}
			}
			/** cn 注销回调 */
			else if(cmd.equals("cn")){
				int status = c[2]&0xff;
				List<CNListener> cnLister = CmdListenerManage.getCnLister();
				if(cnLister!=null&&cnLister.size()>0){
					for (CNListener cn : cnLister) {
						cn.onCnDevice(xmac, status);
					}
				}
				
			}/** bd 绑定设备回调，CAZ001、CAZ002 型号不通知 */
			else if(cmd.equals("bd")){
				int status = c[2]&0xff;
				// loop walks the variable-length fields: byte 3 gives the length of a field that
				// starts at offset 4, and the byte after that field gives the model-code length;
				// for example c[3]=5 makes loop 9 and reads the model-code length from c[9].
				int loop = 4;
				String iotPhone = "";
				String zcode ="";
				// Each bound check leaves zcode empty when the block is too short, so short
				// packets still notify listeners with an empty code.
				if(loop<c.length){
					int temLength = c[3]&0xff;
					loop += temLength;
					if(loop<c.length){
						int zcodeLength = c[loop]&0xff;
						zcode = StringUtil.bytesToString(c, 6, loop+zcodeLength+1).trim();
					}
				}
				List<BDListener> bdLister = CmdListenerManage.getBdLister();
				if(bdLister!=null&&bdLister.size()>0){
				// Packets whose model code is CAZ001 or CAZ002 reach no listener; iotPhone is
				// always passed as an empty string.
				if(!zcode.equals("CAZ001")&&!zcode.equals("CAZ002")){
					for (BDListener bd : bdLister) {
						bd.onBdDevice(xmac, status,zcode,iotPhone);
					}
				 }
				}
			}else if(cmd.equals("03")){//缓存所有数据的状态
				// The status text starts right after the two-byte command code, with no status
				// byte in between.
				byte bs [] = new byte[c.length-2];
				System.arraycopy(c, 2, bs, 0, c.length-2);
				DeviceStatusManage.getInstance().dealDeviceStatus(new String(bs).trim());
			}
			/** cl 错误码提示 */
			else if(cmd.equals("cl")){
				int errorCode = c[2]&0xff;
				// Only codes 19 and 20 show a popup, as popup types 1 and 2; any other error code
				// is ignored.
				if(errorCode == 19){
					RegisterErrorUtill.showPop(context, 1);
				}
				if(errorCode == 20){
					RegisterErrorUtill.showPop(context, 2);
				}
				
			}
			/** dn 设备在线状态 */
			else if(cmd.equals("dn")){
				int status = c[2]&0xff;
				// The affected device is identified by an id read from offset 3 of the block and
				// upper-cased, not by the packet address xmac.
				String mac = StringUtil.getIdStringFormat(c, 3).trim().toUpperCase();
				DeviceStatusManage.getInstance().dealDeviceStatusOnOrOff(mac, status);
				
			}
			/** tf 透传数据 */
			else if(cmd.equals("tf")){
				// The JSON text starts at offset 2; listeners receive both the parsed object and
				// the raw bytes.
				byte bs2 [] = new byte[c.length-2];
				System.arraycopy(c, 2, bs2, 0, c.length-2);
				String str = new String(bs2);
				JSONObject obj = new JSONObject(str);
				/** HOPE 设备单独更新状态 */
				if(obj.has("d")&&obj.getString("d").equals("HOPE")){
					String mac = obj.getString("m");
					int status = obj.getInt("o");
					if(!TextUtils.isEmpty(mac)){
						hostDeviceStatusDao.upDateHopeStatus(status, mac, xmac);
					}
				}
				List<TFListener> tfListeners = CmdListenerManage.getTfListeners();
				if(tfListeners!=null&&tfListeners.size()>0){
					for (TFListener tfListener : tfListeners) {
						tfListener.onTransparent(xmac, obj, bs2);
					}
				}
			}
			else if(cmd.equals("p2")){
				// The property commands p1 to p4 skip the code and one status byte, so the data
				// starts at offset 3; p1, p2 and p4 pass it to listeners unparsed, together with
				// the code.
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				List<DPListener> dpListeners = CmdListenerManage.getDpLister();
				if(dpListeners!=null&&dpListeners.size()>0){
					for (DPListener dpListener : dpListeners) {
						dpListener.onDeviceProperty(xmac,cmd,bs2);
					}
				}
			}
			else if(cmd.equals("p1")){
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				List<DPListener> dpListeners = CmdListenerManage.getDpLister();
				if(dpListeners!=null&&dpListeners.size()>0){
					for (DPListener dpListener : dpListeners) {
						dpListener.onDeviceProperty(xmac,cmd,bs2);
					}
				}
			}
			else if(cmd.equals("p4")){
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				List<DPListener> dpListeners = CmdListenerManage.getDpLister();
				if(dpListeners!=null&&dpListeners.size()>0){
					for (DPListener dpListener : dpListeners) {
						dpListener.onDeviceProperty(xmac,cmd,bs2);
					}
				}
			}
			/** dp 设备属性*/
			else if(cmd.equals("p3")){
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				String str = new String(bs2);
				JSONObject obj = new JSONObject(str);
				LogUtil.e("obj="+obj);
				// This inner catch keeps a database or JSON failure from stopping the DPauto
				// listeners notified after it.
				try {
					if(obj.has("I")){
						JSONObject deviceObj = obj.getJSONObject("I");
						String id = deviceObj.getString("b");//设备编号
						String macId = deviceObj.getString("a");
						String payload = deviceObj.getString("c");//状态
						// A status row must already exist for the sub-device; without one, the
						// branches below never write a payload.
						DeviceStatus statusDevice = hostDeviceStatusDao.searchHostDeviceStatusNoFamily(xmac, id);
						if(macId!=null){
							HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceNpFamily(Integer.valueOf(id),macId, xmac);
							subDevInfo.getDeviceType();
							// Types 40, 41 and 60 keep a segmented payload, so a partial update is
							// merged into the stored one.
							if(subDevInfo.getDeviceType()==40||subDevInfo.getDeviceType()==41||subDevInfo.getDeviceType()==60) {
								if(!TextUtils.isEmpty(payload)){
									// 非 26 位的数据与旧状态合并
									if(statusDevice!=null){
										String oldStatus = statusDevice.getStatusPayLoad();
										if(oldStatus!=null){
											if(payload.length()==26){
												//26位的数据无需合并
											}else {
												String oneByte;
												String twoByte;
												String threeByte = "";
												Map<String, BYData> mapData = ProtocolUtil.resolveBYData(payload);
												// A 26-character old status is split as 10+8+8
												// characters, and each segment is replaced by the
												// new payload when its key "0", "1" or "2" is
												// present; for example an 8-character payload with
												// key "1" gives old[0..10] + payload + old[18..26],
												// 26 characters again.
												if(oldStatus.length()==26){
													oneByte = oldStatus.substring(0, 10);
													twoByte = oldStatus.substring(10,18);
													threeByte = oldStatus.substring(18,26);
													if(mapData.containsKey("0")){
														oneByte = payload;
													}
													if(mapData.containsKey("1")){
														twoByte = payload;
													}
													if(mapData.containsKey("2")){
														threeByte = payload;
													}
													payload = oneByte+twoByte+threeByte;
												}else if(oldStatus.length()==8){
													oneByte = oldStatus.substring(0, 8);
													if(mapData.containsKey("1")){
														oneByte = payload;
													}
													if(mapData.containsKey("2")){
														threeByte = payload;
													}
													payload = oneByte+threeByte;
												}else if(oldStatus.length()==16){
													oneByte = oldStatus.substring(0, 8);
													twoByte = oldStatus.substring(8,16);
													if(mapData.containsKey("1")){
														oneByte = payload;
													}
													if(mapData.containsKey("2")){
														twoByte = payload;
													}
													payload = oneByte+twoByte;
												}
											}
										}
									}
									if(statusDevice!=null){
										if(!TextUtils.isEmpty(payload)){
											hostDeviceStatusDao.upDateDevicesPayload(id, payload, macId, xmac);
										}
									}
								}
							}else if(subDevInfo.getDeviceType()==304||subDevInfo.getDeviceType()==306){
								if(!TextUtils.isEmpty(payload)&&statusDevice!=null&&payload!=null){
									// For these types the hex payload is converted to bytes so a
									// data-point number can be read from it.
									byte bs304[] = ProtocolUtil.resolveBYDataN(payload);
									if(payload.length()==16){
										// For 16-character payloads, bytes 2 and 3 form the point
										// number high byte first; bytes 0x01,0x02 give 258.
										int devPoint = (bs304[2]&0xff)<<8|bs304[3]&0xff;
										int no = hostSubDevInfoDao.selSubDevNoFromDevPoint(macId, String.valueOf("304"),devPoint+"");
										// -1 means no sub-device matches the point; then nothing
										// is stored, and otherwise only the last 8 characters are
										// stored under the sub-device number found.
										if(no != -1){
											payload = payload.substring(8);
											hostDeviceStatusDao.upDateDevicePayload(String.valueOf(no), payload, macId, xmac);											
										}
									}else if(payload.length()==22){
										// For 22-character payloads the point number comes from
										// bytes 3 and 4, and characters 10 to 17 are stored.
										int devPoint = (bs304[3]&0xff)<<8|bs304[4]&0xff;
										int no = hostSubDevInfoDao.selSubDevNoFromDevPoint(macId, String.valueOf("304"),devPoint+"");
										if(no != -1){
											payload = payload.substring(10,18);
											hostDeviceStatusDao.upDateDevicePayload(String.valueOf(no), payload, macId, xmac);											
										}
									}else {
										hostDeviceStatusDao.upDateDevicesPayload(id, payload, macId, xmac);
									}
								}
								
								
							}else{
								if(statusDevice!=null){
									hostDeviceStatusDao.upDateDevicesPayload(id, payload, macId, xmac);
								}
							}
						}
					}else if(obj.has("J")){
						JSONObject deviceObj = obj.getJSONObject("J");
						String macId = deviceObj.getString("a");
						int deviceNo = deviceObj.getInt("b");
						int isOnLine = deviceObj.getInt("c");
						// The online flag is written only when a status row exists for that device
						// number.
						if(hostDeviceStatusDao.searchHostDeviceStatusByDevNo(deviceNo, xmac,macId, null) != null){
							hostDeviceStatusDao.upDevicesOnlineStatus(isOnLine, macId, deviceNo);
						}
					}else if(obj.has("L")){
						 DeviceTool.doDeviceJoin(context,obj,xmac);
					 }
					} catch (Exception e) {
						e.printStackTrace();
				}
					// DPauto listeners get the parsed object whether or not a branch above stored
					// anything.
					List<DPautoListener> dpautoListeners = CmdListenerManage.getDpautoLister();
					if(dpautoListeners!=null&&dpautoListeners.size()>0){
						for (DPautoListener dpautoListener : dpautoListeners) {
							dpautoListener.onAutoDeviceProperty(xmac,obj);
						}
					}
				
			}
			else if(cmd.equals("a1")){
				byte bs2 [] = new byte[c.length-2];
				System.arraycopy(c, 2, bs2, 0, c.length-2);
				String str = new String(bs2);
				JSONObject obj = new JSONObject(str);
				
			}
			else if(cmd.equals("a3")){
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				String str = new String(bs2);
				JSONObject obj = new JSONObject(str);
				List<AlarmAndOperUpListener> alarmUp = CmdListenerManage.getAlarmAndOperUp();
				if(alarmUp!=null&&alarmUp.size()>0){
					for (AlarmAndOperUpListener alarmAndOperUpListener : alarmUp) {
						alarmAndOperUpListener.onAlarmAndOperUp(xmac, obj);
					}
				}
			}/** 透传 */
			else if(cmd.equals("pt")){
				byte bs2 [] = new byte[c.length-2];
				System.arraycopy(c, 2, bs2, 0, c.length-2);
				String str = new String(bs2).trim();
				JSONArray getDevice = new JSONArray(str);
				// The parsed JSON array is handed, together with the address, to
				// DeviceTool.doPtUp.
				if(getDevice!=null){
					DeviceTool.doPtUp(context,getDevice,xmac);
				}
				
			}
			
			/**
			 * 设备返回数据表内容
			 */
			else if(cmd.equals("t1")){
				int status = c[2]&0xff;
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				// Only the text after the status byte reaches listeners; the status byte itself is
				// not passed on.
				String str = new String(bs2);
				
				List<TableReadListener> trLister = CmdListenerManage.getTrLister();
				if(trLister!=null&&trLister.size()>0){
					for (TableReadListener tr : trLister) {
						tr.onTableRead(xmac, str);
					}
				}
			}
			/**
			 * 设备返回写表结果
			 */
			else if(cmd.equals("t2")){
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				String str = new String(bs2);
				JSONObject obj = new JSONObject(str);
				List<TableWriteListener> twLister = CmdListenerManage.getTwLister();
				if(twLister!=null&&twLister.size()>0){
					for (TableWriteListener tw : twLister) {
						tw.onTableWrite(xmac, obj, bs2);
					}
				}
				
			}/**
			 * 设备返回写表结果
			 */
			else if(cmd.equals("t3")){
				// "t3" is decoded exactly like "t2" and reaches the same table-write listeners, so
				// they cannot tell the two apart.
				byte bs2 [] = new byte[c.length-3];
				System.arraycopy(c, 3, bs2, 0, c.length-3);
				String str = new String(bs2);
				JSONObject obj = new JSONObject(str);
				List<TableWriteListener> twLister = CmdListenerManage.getTwLister();
				if(twLister!=null&&twLister.size()>0){
					for (TableWriteListener tw : twLister) {
						tw.onTableWrite(xmac, obj, bs2);
					}
				}
				
			}/**
			 * 账号退出提醒
			 */
			else if(cmd.equals("tl")){
				System.out.println("tl-------------------：退出提醒");
				List<AccountExit> listener = CmdListenerManage.getAccountExits();
				if(listener!=null&&listener.size()>0){
					for (AccountExit ls : listener) {
						// Every listener receives the fixed value 1; the packet contents are not
						// read.
						ls.accountExit(1);
					}
				}
			}/**
			 * 设备更新
			 */
			else if(cmd.equals("u1")){
				byte b[] = new byte[c.length-3];
				System.arraycopy(c, 3, b, 0, c.length-3);
				String str = new String(b);
				JSONObject obj = new JSONObject(str);
				CmdListenerManage mge = CmdListenerManage.getInstance();
				List<DeviceUpGrade> upGradeList = mge.getUpGradeList();
				// Upgrade listeners always get status 0 here; the parsed JSON is not passed on.
				int stat = 0;
				if(upGradeList != null && upGradeList.size()>0){
					for (DeviceUpGrade upGrade : upGradeList) {
						upGrade.onDeviceUpGrade(xmac, stat);
					}
				}
			}/**
			 * 设备更新进度*/
			else if(cmd.equals("u3")){
				byte b[] = new byte[c.length-2];
				System.arraycopy(c, 2, b, 0, c.length-2);
				String str = new String(b);
				JSONObject obj = new JSONObject(str);
				CmdListenerManage mge = CmdListenerManage.getInstance();
				List<DeviceUpGrade> upGradeList = mge.getUpGradeList();
				// Progress comes from a nested object "s" whose fields "s", "f" and "p" give
				// status, type and progress; a missing field throws and ends decoding.
				JSONObject val = obj.getJSONObject("s");
				int stat = val.getInt("s");
				int type = val.getInt("f");
				int progress = val.getInt("p");
				if(upGradeList != null && upGradeList.size()>0){
					for (DeviceUpGrade upGrade : upGradeList) {
						upGrade.onDeviceUpGradeProgress(xmac, stat,type,progress);
					}
				}
			}
			/**
			 * 家庭房间树形结构过期，更新标志位
			 */
			else if(cmd.equals("tu")){
				// Family and room sync is started before the device manager handles the notice for
				// this address.
				FamilyAndRoomManage.getInstance().beginSync();//开始同步家庭房间树形结构
				DeviceStatusManage.getInstance().dealTu(xmac);
			}/**
			 * 设备状态过期，同步设备状态
			 */
			else if(cmd.equals("sy")){
				DeviceSynchronizationManage.getInstance().beginSyncDevices();
			}
			//锁-开门状态
			else if(cmd.equals("c1")){
				int openResult = c[2]&0xff;
				// The lock id is hex text of the bytes after the result byte, posted with the
				// result and address as a LockOpenEvent.
				String id = StringUtil.bytesToHexString(c, 4, 8).trim();
				EventHelper.post(new LockOpenEvent(id,openResult,xmac));
			}/**
			 * 摄像头添加
			 */
			else if(cmd.equals("b5")){
				byte b[] = new byte[c.length-3];
				// Camera-add data is JSON after the status byte at c[2], delivered with that
				// status.
				int status = c[2]&0xff;
				System.arraycopy(c, 3, b, 0, c.length-3);
				String str = new String(b);
				JSONObject obj = new JSONObject(str);
				List<CameraAddListener> cameraAddListeners = CmdListenerManage.getCameraAddListeners();
				if(cameraAddListeners!=null&&cameraAddListeners.size()>0){
					for (CameraAddListener cameraAddListener : cameraAddListeners) {
						cameraAddListener.onCameraAdd(xmac, obj, status);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
