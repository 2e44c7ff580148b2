/*
 * Pulls the signed-in user's families, rooms, room device assignments and members from the server
 * into local DAOs as a chain of steps. beginSync posts a message to a handler, and each step then
 * sends one POST from an AsyncTask. All steps share one response callback, and the action field
 * tells that callback which response shape to parse. The family step uses stored timestamps to
 * decide which family ids go into three queues (rooms, devices, members), and each later step
 * moves on to the next non-empty queue. When the chain ends, sync-finish listeners are told
 * through refresh; a failed request instead notifies room-refresh and home-change listeners.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.dao.NewCameraDao;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.FamilyMemberInfoDao;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

public class FamilyAndRoomManage {
	/**
	 * Single process-wide instance, created lazily by getInstance.
	 */
	private static FamilyAndRoomManage instance;
	private FamilyInfoDao familyInfoDao;
	private RoomInfoDao roomInfoDao;
	private WifiDevicesDao wifiDevicesDao;
	private FamilyMemberInfoDao memberInfoDao;
	private FamilyInfo familyInfo;
	private NewCameraDao newCameraDao;
	/**
	 * Tells the shared callback which request it is answering: 6 families, 5 rooms, 4 room
	 * devices, 3 members; the failure path resets it to 0.
	 */
	private int action = 0;
	/**
	 * Handler message codes, one per sync step; they must stay distinct for the dispatch in
	 * handleMessage to work.
	 */
	private int FamilyList = 1;
	private int RoomList = 2;
	private int RoomDevice = 3;
	private int MemberList = 4;
	private String FILE_NAME = Constant.FILE_NAME;
		/**
		 * Full endpoint URLs, each built from the base address plus one step's path.
		 */
		private static final String getHomeList = Constant.NEWWEB + Constant.GETHOMELIST;
		private static final String getHomeRoomList = Constant.NEWWEB + Constant.GETHOMEROOMLIST;
		private static final String getHomeRoomDeviceList = Constant.NEWWEB + Constant.GETHOMEROOMDEVICELIST;
		private static final String getHomeMemberList = Constant.NEWWEB + Constant.GETHOMEMEMBERLIST;
	/**
	 * Uid of the family chosen as current during the family step; room-refresh listeners receive
	 * it.
	 */
	private String familyUid;
	private Context context;
	/**
	 * Family ids queued for the rooms, room-device and member requests. The family step replaces
	 * all three on every successful response, and each request sends its queue as a JSON array
	 * string in homeIds, for example ["h1","h2"].
	 */
	private JSONArray roomArray = new JSONArray();
	private JSONArray roomDeviceArray = new JSONArray();
	private JSONArray memberArray = new JSONArray();
	/**
	 * Families parsed from the latest family-list response; all of them are passed to the store,
	 * not only those queued for resync.
	 */
	private List<FamilyInfo> familyInfos;
	private SharedPreferences sharedPreferences;
	/**
	 * Reused buffer for parsed rooms; it is cleared at the start of each room response.
	 */
	List<RoomInfo> infos = new ArrayList<>();
	private List<FamilyInfo> familyInfoList;

	/**
	 * Built once from the context getInstance supplies; all DAOs and the preferences file share
	 * that context.
	 */
	private FamilyAndRoomManage(Context context){
		this.context=context;
		familyInfoDao=new FamilyInfoDao(context);
		roomInfoDao=new RoomInfoDao(context);
		wifiDevicesDao=new WifiDevicesDao(context);
		memberInfoDao=new FamilyMemberInfoDao(context);
		newCameraDao=new NewCameraDao(context);
		sharedPreferences=context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/*
	 同步完成
	 */
	private void refresh() {
		// Ends a sync by telling each registered sync-finish listener; a null or empty listener
		// list is skipped.
		List<ICmdListener.UserDeviceSyncFinishListener> list = CmdListenerManage.getUserDeviceSyncFinishListener();
		if (list != null && list.size() > 0) {
			for (ICmdListener.UserDeviceSyncFinishListener listener : list) {
				listener.onDeviceSyncFinish();
			}
		}
	}
	/**
	 * 获取FamilyAndRoomManage实例
	 */
	public static final synchronized FamilyAndRoomManage getInstance() {
		// The method is already synchronized, so the inner lock repeats the same guard; either way
		// only one instance is ever built.
		if (instance == null) {
			synchronized (FamilyAndRoomManage.class) {
				if(instance == null) {
					instance = new FamilyAndRoomManage(MicroSmartApplication.getInstance());
				}
			}
		}
		return instance;
	}
	public void beginSync() {
		// Only the family step is started here; the response callback queues every later step, not
		// the caller.
		handler.sendEmptyMessage(FamilyList);
	}

	/**
	 * A Handler built with no looper argument binds to the looper of the thread that creates this
	 * singleton, so steps are dispatched there and each AsyncTask moves its request to a
	 * background thread. Unknown codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgWhat=msg.what;
			if (msgWhat==FamilyList) {
				getFamilyList();
			}else if(msgWhat==RoomList){
				getRoomList();
			}else if(msgWhat ==RoomDevice){
				getRoomDevice();
			}else if (msgWhat ==MemberList) {
				getMemberList();
			}
		};
	};
	/**
	 * 获取家信息
	 */
	public void getFamilyList() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				RequestParams param = new RequestParams("UTF-8");
				// Only appId and the access token are sent, since the family list needs no
				// homeIds.
				param.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				param.addQueryStringParameter("accessToken", tokeId);
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeList, param);
				// Marks the pending response as a family list for the shared callback.
				action = 6;
				return 0;
			};

			protected void onPostExecute(Integer result) {
			};
		}.execute();
	}
	/**
	 * 获取房间
	 */
	public void getRoomList(){
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				RequestParams param = new RequestParams("UTF-8");
				param.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				param.addQueryStringParameter("accessToken", tokeId);
				// Sends the ids queued by the family step; the callback posts RoomList only when
				// roomArray has entries.
				param.addQueryStringParameter("homeIds", roomArray.toString());
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomList, param);
				action = 5;
				return 0;
			};

			protected void onPostExecute(Integer result) {
			};
		}.execute();
	}
	/**
	 * 房间设备
	 */
	private void getRoomDevice(){
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				RequestParams param = new RequestParams("UTF-8");
				param.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				param.addQueryStringParameter("accessToken", tokeId);
				
				// Ids queued for device assignment; this step is posted either after the room step
				// or straight from the family step when no rooms are queued.
				param.addQueryStringParameter("homeIds", roomDeviceArray.toString());
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomDeviceList, param);
				action = 4;
				return 0;
			};

			protected void onPostExecute(Integer result) {
			};
		}.execute();
	}

	/**
	 * 获取家庭成员
	 */
	private void getMemberList() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				RequestParams param = new RequestParams("UTF-8");
				param.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				param.addQueryStringParameter("accessToken", tokeId);
				// Ids queued for members; this step can follow the family, room or device step,
				// whichever last had work.
				param.addQueryStringParameter("homeIds", memberArray.toString());
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeMemberList, param);
				action = 3;
				return 0;
			};

			protected void onPostExecute(Integer result) {
			};
		}.execute();
	}
	
	
	
	/**
	 * 公共回调处理
	 */
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			// Any exception while parsing or storing, such as a missing array, is caught at the
			// end and logged, which stops the chain without notifying any listener.
			try {
				int value = result.getIntValue("errorCode");
				// Only errorCode 0 is handled; any other code stops the chain with no listener
				// called.
				switch (value) {
				case 0:
					JSONObject object = result.getJSONObject("result");
					if (action == 3) {//成员
						// Each home's members are collected, stored in one insert, and the list is
						// cleared before the next home, so a home with no members writes nothing.
						List<FamilyMemberInfo> memberInfos = new ArrayList<FamilyMemberInfo>();
						com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("hMember");
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("members");
							String hId = jsonObject.getString("hId");
							for (int m = 0; m < array.size(); m++) {
								FamilyMemberInfo memberInfo = new FamilyMemberInfo();
								JSONObject obj = array.getJSONObject(m);
								String rid = obj.getString("id");
								String dId = obj.getString("uId");
								// The server's uId is stored only after Encode2str converts it,
								// the same conversion the family step applies to administrators.
								dId=AESNewutil.Encode2str(dId, 0);
								String nickName = obj.getString("nickName");
								String numberName = obj.getString("numberName");
								String avator = obj.getString("avator");
								String phone = obj.getString("phoneNum");
								memberInfo.setServerId(rid);
								memberInfo.setMemberUid(dId);
								memberInfo.setMemberName(nickName);
								memberInfo.setNumberName(numberName);
								memberInfo.setMemberPortrait(avator);
								memberInfo.setPhoneNum(phone);
								memberInfo.setFamilyUid(hId);
								// Every member row is tagged with the signed-in user id.
								memberInfo.setUserName(MicroSmartApplication.getInstance().getU_id());
								memberInfos.add(memberInfo);
							}
							if (memberInfos.size() > 0) {
								memberInfoDao.insFamilyMemberInfos(memberInfos);
								memberInfos.clear();
							}
						}
						// Members are the last step, so every member response ends the chain here.
						refresh();
					} else if (action == 4) {//设备
						com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("hRoomsR");
						// A missing hRoomsR skips the assignment updates but still runs the
						// default-family step below.
						if (jsonArray!=null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("rds");
								String hId = jsonObject.getString("hId");
								for (int m = 0; m < array.size(); m++) {
									JSONObject obj = array.getJSONObject(m);
									String rid = obj.getString("rId");
									String dId = obj.getString("dId");
									// Device ids are upper-cased before they are matched against
									// stored devices.
									wifiDevicesDao.updWifiDeviceRoomUid(rid, hId, dId.toUpperCase());
								}
							}
						}
						// After room assignment, each stored wifi device and camera with no family
						// gets the default family's uid, so this needs a default family row; a null
						// result throws and is caught below, ending the sync without notifying
						// listeners.
						FamilyInfo info = familyInfoDao.queryDefaultFamilyInfo();
						wifiDevicesDao.updWifiDevicesFamilyUid(info.getFamilyUid());
						newCameraDao.updCameraFamilyUid(info.getFamilyUid());
						// Builds a log line from the queued member ids and then moves on to the
						// member step; with none queued the sync ends.
						if (memberArray.length() > 0) {
							String a = " ";
							for (int i = 0; i < memberArray.length(); i++) {
								a = a + memberArray.getString(i);
							}
							LogUtil.e("familyUid"+a+" ");
							handler.sendEmptyMessage(MemberList);
						} else {
							refresh();
						}
					} else if (action == 5) {
						//房间
						infos.clear();
						// Each room takes the hId of the home entry it is listed under, and every
						// row is tagged with the signed-in user id.
						com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("hRooms");
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("rooms");
							for (int m = 0; m < array.size(); m++) {
								JSONObject obj = array.getJSONObject(m);
								RoomInfo info = new RoomInfo();
								info.setRoomUid(obj.getString("id"));
								info.setRoomName(obj.getString("roomName"));
								info.setRoomType(obj.getIntValue("roomType"));
								info.setFamilyUid(jsonObject.getString("hId"));
								info.setUsername(MicroSmartApplication.getInstance().getU_id());
								infos.add(info);
							}
						}
						if (infos.size()>0) {
							// The queued family ids are passed along with the rooms; an empty
							// response inserts nothing.
							roomInfoDao.insRoomInfoes(infos,roomArray);
						}
						// Continues the chain to devices; when no device ids are queued it goes
						// on to members, and ends the sync when neither list is queued.
						if (roomDeviceArray.length() > 0) {
							handler.sendEmptyMessage(RoomDevice);
						} else if (memberArray.length() > 0) {
							handler.sendEmptyMessage(MemberList);
						} else {
							refresh();
						}
						//刷新房间
						List<ICmdListener.RefreshRoom> list = CmdListenerManage.getRefreshRoomListener();
						if (list != null && list.size() > 0) {
							for (ICmdListener.RefreshRoom listener : list) {
								listener.onRefreshRoom(familyUid);
							}
						}
					} else if (action == 6) {//家
						com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("homes");
						familyInfos = new ArrayList<FamilyInfo>();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								FamilyInfo familyInfo = new FamilyInfo();
								String uid = jsonObject.getString("uId");
								// The home's uId is run through Encode2str; the result,
								// upper-cased, becomes the administrator.
								uid=AESNewutil.Encode2str(uid, 0);
								familyInfo.setAdministrator(uid.toUpperCase());
								familyInfo.setIsDefault(jsonObject.getInteger("isDefault"));
								familyInfo.setRoomDevicesTime(jsonObject.getString("roomDevicesTime"));
								familyInfo.setMembersTime(jsonObject.getString("membersTime"));
								familyInfo.setRoomsTime(jsonObject.getString("roomsTime"));
								familyInfo.setFamilyUid(jsonObject.getString("id"));
								// A blank name becomes the mine string when the converted uid
								// equals the signed-in user id, and the eHome string otherwise.
								if (TextUtils.isEmpty(jsonObject.getString("name"))&&uid.equals(MicroSmartApplication.getInstance().getU_id())) {
									familyInfo.setFamilyName(context.getString(R.string.mine));
								}else if (TextUtils.isEmpty(jsonObject.getString("name"))) {
									familyInfo.setFamilyName(context.getString(R.string.eHome));
								}else {
									familyInfo.setFamilyName(jsonObject.getString("name"));
								}
								familyInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
								familyInfos.add(familyInfo);
							}
						}
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Keeps the app's current family when it is still in the server list,
						// refreshing only its saved name.
						if (!TextUtils.isEmpty(MicroSmartApplication.getInstance().getFamilyUid())) {
							familyUid = MicroSmartApplication.getInstance().getFamilyUid();
							boolean isExist = false;
							for (int i = 0; i < familyInfos.size(); i++) {
								if (familyInfos.get(i).getFamilyUid().equals(familyUid)) {
									MicroSmartApplication.getInstance().setFamilyName(familyInfos.get(i).getFamilyName());
									editor.putString("familyName", familyInfos.get(i).getFamilyName());
									editor.commit();
									isExist = true;
									break;
								}
							}
							if (!isExist) {
								// When the current family is gone, the first family with isDefault
								// 0 administered by the signed-in user is chosen. If none matches,
								// info stays null, the next line throws, and the catch ends the
								// sync.
								FamilyInfo info = null;
								for (int i = 0; i < familyInfos.size(); i++) {
									if (familyInfos.get(i).getIsDefault()==0&&MicroSmartApplication.getInstance().getU_id().equals(familyInfos.get(i).getAdministrator())) {
										familyUid = familyInfos.get(i).getFamilyUid();
										info = familyInfos.get(i);
										break;
									}
								}
								MicroSmartApplication.getInstance().setFamilyName(info.getFamilyName());
								MicroSmartApplication.getInstance().setFamilyUid(familyUid);
								editor.putString("familyUid",familyUid);
								editor.putString("familyName", info.getFamilyName());
								editor.commit();
							}
						} else {
							// With no current family stored, the same pick rule applies; here the
							// administrator is upper-cased again before the comparison.
							FamilyInfo info = null;
							for (int j = 0; j < familyInfos.size(); j++) {
								if (familyInfos.get(j).getIsDefault()==0&&MicroSmartApplication.getInstance().getU_id().equals(familyInfos.get(j).getAdministrator().toUpperCase())) {
									familyUid = familyInfos.get(j).getFamilyUid();
									info = familyInfos.get(j);
									break;
								}
							}
							MicroSmartApplication.getInstance().setFamilyName(info.getFamilyName());
							MicroSmartApplication.getInstance().setFamilyUid(familyUid);
							editor.putString("familyUid", familyUid);
							editor.putString("familyName", info.getFamilyName());
							editor.commit();
						}
						
						// The stored row of the chosen family decides how much to resync; having
						// no row means a first sync.
						FamilyInfo info = familyInfoDao.queryFamilyInfo(familyUid);
						if (info == null) {
							// Every family id goes into all three queues, then all families are
							// stored and the chain starts at rooms.
							roomArray=new JSONArray();
							roomDeviceArray=new JSONArray();
							memberArray=new JSONArray();
							for (int i = 0; i < familyInfos.size(); i++) {
								roomArray.put(familyInfos.get(i).getFamilyUid());
								roomDeviceArray.put(familyInfos.get(i).getFamilyUid());
								memberArray.put(familyInfos.get(i).getFamilyUid());
								LogUtil.e("familyUid"+familyInfos.get(i).getFamilyUid());
							}
							familyInfoDao.insFamilyInfos(familyInfos);
							if (roomArray.length() > 0) {
								handler.sendEmptyMessage(RoomList);
							} else if (roomDeviceArray.length() > 0) {
								handler.sendEmptyMessage(RoomDevice);
							} else if (memberArray.length() > 0) {
								handler.sendEmptyMessage(MemberList);
							} else {
								refresh();
							}
						} else {
							// A stored row without a rooms time is treated the same as a first
							// sync.
							if (info.getRoomsTime()==null) {
								roomArray=new JSONArray();
								roomDeviceArray=new JSONArray();
								memberArray=new JSONArray();
								for (int i = 0; i < familyInfos.size(); i++) {
									roomArray.put(familyInfos.get(i).getFamilyUid());
									roomDeviceArray.put(familyInfos.get(i).getFamilyUid());
									memberArray.put(familyInfos.get(i).getFamilyUid());
									LogUtil.e("familyUid"+familyInfos.get(i).getFamilyUid());
								}
								familyInfoDao.insFamilyInfos(familyInfos);
								if (roomArray.length() > 0) {
									handler.sendEmptyMessage(RoomList);
								} else if (roomDeviceArray.length() > 0) {
									handler.sendEmptyMessage(RoomDevice);
								} else if (memberArray.length() > 0) {
									handler.sendEmptyMessage(MemberList);
								} else {
									refresh();
								}
							}else {
								// Compares each server family with its stored row. Families not
								// stored yet, or administered by someone other than the signed-in
								// user, are queued for all three steps. For the user's own
								// families, each list is queued only when its stored time is empty
								// or differs from the server's. Example: stored roomsTime T1 and
								// server T2, equal device times, empty stored membersTime; the id
								// joins the rooms and members queues only, and the chain runs
								// rooms then members, skipping devices.
								roomArray=new JSONArray();
								roomDeviceArray=new JSONArray();
								memberArray=new JSONArray();
								familyInfoList = new ArrayList<FamilyInfo>();
								for (int i = 0; i < familyInfos.size(); i++) {
									familyInfo = familyInfos.get(i);
									FamilyInfo faInfo = familyInfoDao.queryFamilyInfo(familyInfos.get(i).getFamilyUid());
									if (faInfo == null) {
										roomArray.put(familyInfos.get(i).getFamilyUid());
										roomDeviceArray.put(familyInfos.get(i).getFamilyUid());
										memberArray.put(familyInfos.get(i).getFamilyUid());
										familyInfoList.add(familyInfo);
									} else {	
										boolean isExist=false;
										if (!faInfo.getAdministrator().equals(MicroSmartApplication.getInstance().getU_id())) {
											roomArray.put(familyInfos.get(i).getFamilyUid());
											roomDeviceArray.put(familyInfos.get(i).getFamilyUid());
											memberArray.put(familyInfos.get(i).getFamilyUid());
											familyInfoList.add(familyInfo);
										}else {
											if (TextUtils.isEmpty(faInfo.getRoomsTime())) {
												roomArray.put(familyInfo.getFamilyUid());
												isExist=true;
											} else {
												if (!faInfo.getRoomsTime().equals(familyInfo.getRoomsTime())) {
													roomArray.put(familyInfo.getFamilyUid());
													isExist=true;
												}
											}
											if (TextUtils.isEmpty(faInfo.getRoomDevicesTime())) {
												roomDeviceArray.put(familyInfo.getFamilyUid());
												isExist=true;
											} else {
												if (!faInfo.getRoomDevicesTime().equals(familyInfo.getRoomDevicesTime())) {
													roomDeviceArray.put(familyInfo.getFamilyUid());
													isExist=true;
												}
											}
											if (TextUtils.isEmpty(faInfo.getMembersTime())) {
												memberArray.put(familyInfo.getFamilyUid());
												isExist=true;
											} else {
												if (!faInfo.getMembersTime().equals(familyInfo.getMembersTime())) {
													memberArray.put(familyInfo.getFamilyUid());
													isExist=true;
												}
											}
											if (isExist) {
												familyInfoList.add(familyInfo);
											}
										}
									}
								}
								// All parsed families are passed to the store, whatever was
								// queued.
								familyInfoDao.insFamilyInfos(familyInfos);
								// Starts at the first non-empty queue in the order rooms, devices,
								// members; with nothing queued the sync ends at once.
								if (roomArray.length() > 0) {
									handler.sendEmptyMessage(RoomList);
								} else if (roomDeviceArray.length() > 0) {
									handler.sendEmptyMessage(RoomDevice);
								} else if (memberArray.length() > 0) {
									handler.sendEmptyMessage(MemberList);
								} else {
									refresh();
								}
							}
						}
						/*
						 * 改变首页
						 */
						List<ICmdListener.ChangeTop> changeTopList = CmdListenerManage.getChangeTopListener();
						if (changeTopList != null && changeTopList.size() > 0) {
							for (ICmdListener.ChangeTop changeTop : changeTopList) {
								changeTop.onChangeTop();
							}
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("familyUiderror");
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A failure in any step resets action and stops the chain. Sync-finish listeners are
			// not called; only the room-refresh and home-change listeners below are notified.
			action = 0;
			/*
			 * 刷新房间
			 */
			List<ICmdListener.RefreshRoom> list = CmdListenerManage.getRefreshRoomListener();
			if (list != null && list.size() > 0) {
				for (ICmdListener.RefreshRoom listener : list) {
					listener.onRefreshRoom(familyUid);
				}
			}
			/*
			 * 改变首页
			 */
			List<ICmdListener.ChangeTop> changeTopList = CmdListenerManage.getChangeTopListener();
			if (changeTopList != null && changeTopList.size() > 0) {
				for (ICmdListener.ChangeTop changeTop : changeTopList) {
					changeTop.onChangeTop();
				}
			}
		}
	};
}
