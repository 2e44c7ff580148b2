/*
 * Declares the callback interfaces that device command replies and app events are delivered
 * through, each nested under ICmdListener. Most methods take the device uid plus a result code,
 * raw payload bytes or parsed JSON. The action classes implement one interface each and register
 * with CmdListenerManage: IRLearnAction implements DCListener, MainFrameTableReadAction implements
 * TableReadListener and MainFrameTableWriteAction implements TableWriteListener. Those classes
 * unregister in their finish or terminate paths. Some nested interfaces extend ICmdListener and
 * some do not.
 */
package cc.miterio.wioi.sdk;

import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no methods of its own; it is only the common supertype of the nested interfaces that
 * extend it.
 */
public interface ICmdListener {
	
	
	public interface DNListener extends ICmdListener{
		public void onDeviceNetStatus(String uid,int version);
	}
	public interface RBListener extends ICmdListener{
		public void onDeviceRb(String uid,int result);
	}
	
	public interface UserDeviceSyncFinishListener extends ICmdListener{
		public void onDeviceSyncFinish();
	}
	
	public interface SDListener extends ICmdListener{
		public void onDeviceSd(String uid,int result);
	}
	
	public interface DeviceUpGrade extends ICmdListener{
		public void onDeviceUpGrade(String uid,int result);
		/**
		 * Reports transfer progress as current_pack out of total_pack, with total_len as a total
		 * length; onDeviceUpGrade carries the final result.
		 */
		public void onDeviceUpGradeProgress(String uid, int current_pack, int total_pack,int total_len);
	}
	
	public interface QAListener extends ICmdListener{
		public void onFindDevice(String uid,String device_id,int serviceid,long major_ver);
	}
	
	public interface QGListener extends ICmdListener{
		public void onQueryDevice(String uid,String device_id,int serviceid,long major_ver);
	}
	
	public interface NSListener extends ICmdListener{
		public void onNetConfig(String uid,byte[] data);
	}
	
	public interface TOListener extends ICmdListener{
		public void onTimerOperation(String uid,byte[] data);
	}
	
	/**
	 * CLListener, CNListener, DCListener, BDListener and several later interfaces do not extend
	 * ICmdListener, so they cannot be held as ICmdListener references.
	 */
	public interface CLListener {
		public void onLoginDevice(String uid,int result);
	}
	
	public interface CNListener {
		public void onCnDevice(String uid,int result);
	}
	
	public interface DCListener {
		/**
		 * IRLearnAction implements this for infrared learning: it reads data[2] as the result code
		 * and, on success, reads a property id, a length, a status, a frequency and code bytes at
		 * fixed offsets.
		 */
		public void onDcDevice(String uid,byte[] data);
	}
	
	public interface BDListener {
		public void onBdDevice(String uid, int expire, String sessionkey, String manufacture);
	}
	
	public interface TSListener extends ICmdListener{
		public void onTableSearch(String uid,byte[] data);
	}
	
	public interface MTListener extends ICmdListener{
		public void onModifyTable(String uid,int result);
	}
	
	public interface CSListener extends ICmdListener{
		public void onClockSynchronization(String uid,int result);
	}

	public interface RSListener extends ICmdListener{
		public void onDeviceRet(String uid,int result);
	}
	
	public interface MPListener extends ICmdListener{
		public void onModifyPwd(String uid,int result);
	}
	
	public interface USListener extends ICmdListener{
		public void onDeviceGrade(String uid,int result,byte[] data);
	}
	
	public interface TFListener extends ICmdListener{
		public void onTransparent(String uid,JSONObject encry_bodyObject,byte[] payLoad);
	}
	
	public interface DPListener extends ICmdListener {
		public void onDeviceProperty(String uid, String level,byte[] data);
	}
	
	public interface DPautoListener extends ICmdListener {
		public void onAutoDeviceProperty(String uid, JSONObject obj);
	}
	
	public interface AlarmUpListener extends ICmdListener {
		public void onAlarmUp(String uid,int event_id,String tm);
	}
	
	public interface AlarmHomePage extends ICmdListener {
		public void onAlarm(String uid,String name,int which);
	}
	
	public interface ChangeTop extends ICmdListener {
		public void onChangeTop();
	}
	
	public interface AlarmAndOperUpListener extends ICmdListener {
		public void onAlarmAndOperUp(String uid,JSONObject data);
	}
	
	public interface TUListener extends ICmdListener {
		public void onTableUpdate(String uid);
	}
	
	public interface PtUpListener extends ICmdListener {
		public void onPtUp(String uid,JSONArray array,String timestamp);
	}
	
	public interface QGFirstListener extends ICmdListener {
		public void onQueryDevice(String uid,int isFirst);
	}
	
	public interface TableReadListener extends ICmdListener {
		/**
		 * MainFrameTableReadAction implements this: data is JSON text with N as the table number,
		 * a Timestamp matched against the request, Data as the page of rows and, optionally, ids.
		 */
		public void onTableRead(String uid,String data);
	}
	
	public interface TableWriteListener extends ICmdListener {
		/**
		 * MainFrameTableWriteAction implements this by parsing data as JSON text and reading
		 * Timestamp from it; it does not read object.
		 */
		public void onTableWrite(String uid,JSONObject object,byte[] data);
	}
	
	public interface RtFinishListener {
		public void onRtFinish(String uid, int tableNo);
	}

	public interface RefreshTokenDeviceListener extends ICmdListener {
		public void onRefreshTokenDeviceFinish();
	}
	public interface RefreshTokenListener extends ICmdListener {
		public void onRefreshTokenFinish();
	}
	
	public interface SocketStatusChangeListener extends ICmdListener{
		public void onSocketStatusChange(String uid,int status,int locate);
	}
	
	public interface YunduoStatusChangeListener extends ICmdListener{
		public void onYunduoStatusChange(String uid,String status);
	}
	
	public interface IrStatusChangeListener extends ICmdListener{
		public void onIrStatusChange(String uid);
	}
	
	public interface YunduoDfChangeListener extends ICmdListener{
		public void onYunduoDfChangeListener(String uid,byte[] data,int tp);
	}
	
	public interface YunduoStatusRefreshListener {
		public void onYunduoStatusRefresh(String uid,byte[] data);
	}
	
	public interface OnKookongSuccess extends ICmdListener {
		public void payLoadBack(String uid,MissionInfo info);
	}
	
	public interface RefreshRoom extends ICmdListener{
		public void onRefreshRoom(String uid);
	}
	
	public interface ServiceConnect extends ICmdListener{
		public void onServiceConnect();
	}
	
	public interface NetChangeListener extends ICmdListener{
		public void onNetChange();
	}
	
	public interface WelfareChange  {
		public void refrshWelfareState();
	}
	
	public interface AppExit{
		public void appExit();
	}
	public interface NativeOnExit{
		public void nativeExit();
	}
	
	public interface ActivityFinishListener {
		public void onActivityFinishListener();
	}
	public interface WebShopGoBackListener {
		public void shopGoBack();
	}
	/**
	 * 登出
	 */
	public interface AccountExit{
		/**
		 * 退出
		 */
		public void accountExit(int result);
	}
	
	/**
	 * Told when the data of a device has been refreshed.
	 */
	public interface DataUpdateListener extends ICmdListener {
		public void onDataUpdate(String uid, int result);
	}

	public interface CameraAddListener extends ICmdListener{
		public void onCameraAdd(String uid,JSONObject playload,int result);
	}
}
