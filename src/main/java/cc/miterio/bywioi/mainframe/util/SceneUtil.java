/*
 * Builds JSON change sets for scene entries (key "N" set to 9) and task entries ("N" set to 11),
 * wraps each batch with CmdManager.deviceProperty under table "t2" or "t3", and passes it to the
 * MainFrameTableWriteAction built in the constructor, whose listener receives the write result.
 * Every write method stamps its batch with one DateUtil timestamp, and all but delScene return it.
 * Task entries all come from getJson or getDelMissonJson, with the add and modify helpers adding
 * an "o" operation marker. delScene also reads the scene's tasks through MissionInfoDao so they
 * are deleted in the same batch.
 */
package cc.miterio.bywioi.mainframe.util;

import android.content.Context;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneUtil {
	private MainFrameTableWriteAction mWriteAction;
	private MainFrameTableWriteAction.onTableWrite mWriteListener;
	private Context mContext;
	/**
	 * Sent as the first argument of every tableWrite call, and used by getNightInfo to query
	 * devices and as the backup task's master device uid.
	 */
	private String Uid;
	public SceneUtil(Context context, MainFrameTableWriteAction.onTableWrite listener, String Uid) {
		this.mContext=context;
		this.Uid=Uid;
		mWriteAction = new MainFrameTableWriteAction(context);
		this.mWriteListener = listener;
		mWriteAction.setTableWrite(mWriteListener);
	}
	
	
	/**
	 * Key "1" is written only when the task number is not -1, so new tasks (such as those from
	 * getNightInfo) carry no number. Only JSONException is caught here, so a type, event or param
	 * value that Integer.valueOf rejects leaves this method.
	 */
	private JSONObject getJson(MissionInfo info) {
		JSONObject map = new JSONObject();
		try {
			if(info.getTaskNo()!=-1){
				map.put("1", info.getTaskNo());
			}
			map.put("N", 11);
			map.put("2", Integer.valueOf(info.getTaskType()));
			map.put("3", Integer.valueOf(info.getEventNo()));
			map.put("4", Integer.valueOf(info.getEventParam()));
			map.put("5", info.getPayload());
			// The inner catch drops key "6" when the delay fails to convert, so key "8" is still
			// written.
			try{
				map.put("6", Integer.valueOf(info.getDelayTime()));
			}catch(Exception e){
				
			}
			map.put("8", info.getCtrltype());//控制类型，0为子设备发送，1为主设备发送(静音控制和夜间手动模式控制)
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	

	/**
	 * 新增t2表，添加任务列表
	 * @param info 任务列表
	 */
	public String addMissionList(List<MissionInfo> info) {
		// The same timestamp is the batch's "Timestamp", the tableWrite key and the return value.
		String timeStmap=DateUtil.getTimeStamp();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj =new JSONObject();
			// An empty list still produces a write with an empty "Data" array.
			for (int i = 0; i <info.size(); i++) {
				array.put(getJson(info.get(i)));
			}
			obj.put("Timestamp", timeStmap);//时间戳
			obj.put("O", "Add");
			obj.put("Data", array);
			String ss = CmdManager.deviceProperty("t2", obj.toString());
			mWriteAction.tableWrite(Uid , "t2", timeStmap, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStmap;
	}
	/**
	 * 新增t2表，即添加场景
	 * @param info
	 */
	public String addScene(HostSceneInfo info){
		String timeStmap=DateUtil.getTimeStamp();
		try {
			JSONArray array = new JSONArray();
			JSONObject map = new JSONObject();
			map.put("N", 9);
			map.put("2", info.getSceneName());
			map.put("3", info.getIsCommonUse());
			map.put("4", info.getPicFlag());
			map.put("8", info.getRoomUid());
			// A null or empty timing leaves key "5" out.
			if(info.getTiming()!=null&&!info.getTiming().equals("")){
				map.put("5", info.getTiming());
			}
			// Key "6" is written only when the week value is 0.
			if(info.getWeek()==0){
				map.put("6", info.getWeek());
			}
			
			array.put(map);
			JSONObject obj = new JSONObject();
			obj.put("Timestamp", timeStmap);//时间戳
			obj.put("O", "Add");
			obj.put("Data", array);
			String ss=CmdManager.deviceProperty("t2", obj.toString());
			mWriteAction.tableWrite(Uid, "t2", timeStmap,ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStmap;
	}
	/**
	 * 修改t2表，即编辑场景
	 * @param info
	 */
	public String modScene(HostSceneInfo info) {
		String timeStmap=DateUtil.getTimeStamp();
		try {
			JSONArray array = new JSONArray();
			JSONObject map = new JSONObject();
			map.put("N", 9);
			// Unlike addScene, the scene number is sent as key "1" and the operation is "Mod".
			map.put("1", info.getSceneNo());
			map.put("2", info.getSceneName());
			map.put("3", info.getIsCommonUse());
			map.put("4", info.getPicFlag());
			map.put("8", info.getRoomUid());
			if (info.getTiming() != null && !info.getTiming().equals("")) {
				map.put("5", info.getTiming());
			}
			// A null timing leaves out both "5" and "6", while an empty timing can still send "6"
			// when the week is 0.
			if (info.getTiming() != null) {
				if(info.getWeek() == 0){
					map.put("6", info.getWeek());
				}
			}
			
			array.put(map);
			JSONObject obj = new JSONObject();
			obj.put("Timestamp", timeStmap);
			obj.put("O", "Mod");
			obj.put("Data", array);
			String ss =CmdManager.deviceProperty("t2", obj.toString());
			mWriteAction.tableWrite(Uid, "t2", timeStmap, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStmap;
	}
	/**
	 * 删除场景，同时删除t3表中该场景的任务
	 * @param info 要删除的场景
	 */
	public void delScene(HostSceneInfo info) {
		try {
			//删除t2表场景
			JSONArray array = new JSONArray();
			JSONObject map = new JSONObject();
			map.put("N", 9);
			map.put("1", info.getSceneNo());
			// Deletion is marked per entry with a lowercase "o" set to "D", and the batch gets no
			// top-level "O".
			map.put("o", "D");
			MissionInfoDao dao=new MissionInfoDao(mContext);//查询该场景的任务，一并删除
			List<MissionInfo> missionInfos = dao.selMission(String.valueOf(info.getSceneNo()), "1", info);
			array.put(map);
			// The scene's delete entry goes first, followed by one delete entry per task, all in a
			// single "t3" write.
			for (MissionInfo missionInfon : missionInfos) {
				JSONObject json = getDelMissonJson(missionInfon);
				array.put(json);
			}
			
			JSONObject obj = new JSONObject();
			// This timestamp is taken after the task query and is not returned to the caller.
			String timeStmap=DateUtil.getTimeStamp();
			obj.put("Timestamp", timeStmap);
			obj.put("Data", array);
			String ss =CmdManager.deviceProperty("t3", obj.toString());
			mWriteAction.tableWrite(Uid, "t3", timeStmap, ss);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private JSONObject getDelMissonJson(MissionInfo info) {
		JSONObject object = new JSONObject();
		try {
			object.put("N", 11);
			object.put("1", info.getTaskNo());
			object.put("o", "D");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Sets the caller's MissionInfo timestamp to the batch timestamp, so the object records which
	 * write it belongs to.
	 */
	private JSONObject getModMissonJson(MissionInfo info, String timeStamp) {
		JSONObject object = getJson(info);
		info.setTimestamp(timeStamp);
		try {
			object.put("o", "M");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Same as the modify helper but marked "A". The entry has no key "1" only when the task number
	 * is -1.
	 */
	private JSONObject getAddMissonJson(MissionInfo info, String timeStamp) {
		JSONObject object = getJson(info);
		info.setTimestamp(timeStamp);
		try {
			object.put("o", "A");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/*
	 * 修改场景任务，这里需要增加任务，修改任务和删除任务的操作
	 * 任务类型用到o对应的属性，表示Mission的操作方式，一个Mission操作对应一个JSON串。
		要修改的Mission会包含所有的属性，自然也包括未修改的属性。
		A是add, 则该Mission是新增的，不需要TaskNo
		M是Modify，则该Mission是修改的，需要TaskNo
		D是Delete, 则该Mission是删除的，需要TaskNo
	 */

	public String EditMission(List<MissionInfo> addList,
			List<MissionInfo> modList, List<MissionInfo> delList,int sceneNo) {
		// Entries are added in a fixed order: adds, then modifies, then deletes. With all three
		// lists empty, a "t3" write with an empty "Data" array is still sent.
		JSONArray array = new JSONArray();
		String timeStamp = DateUtil.getTimeStamp();
		if (addList.size() > 0) {
			for (MissionInfo missionInfo : addList) {
				// New tasks are bound to the scene before they are serialized, e.g. sceneNo 3
				// gives eventNo "3" and key "3" becomes 3.
				missionInfo.setEventNo(String.valueOf(sceneNo));
				JSONObject json = getAddMissonJson(missionInfo, timeStamp);
				array.put(json);
			}
		}
		if (modList.size() > 0) {
			for (MissionInfo missionInfo : modList) {
				JSONObject json = getModMissonJson(missionInfo, timeStamp);
				array.put(json);
			}
		}
		if (delList.size() > 0) {
			for (MissionInfo missionInfo : delList) {
				JSONObject json=getDelMissonJson(missionInfo);
				array.put(json);
			}
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("Timestamp", timeStamp);
			obj.put("Data", array);
			String ss=CmdManager.deviceProperty("t3", obj.toString());
			mWriteAction.tableWrite(Uid,"t3" ,timeStamp,ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}
	
	/**
	 * 除去setNo后的其他集合
	 * @param setNo
	 * @param getLinkageEndDevices
	 */
	private List<HostSubDevInfo> getOtherDevice(int setNo,
			List<HostSubDevInfo> getLinkageEndDevices) {
		// Removes matches from the passed list itself and returns that same list, not a copy.
		Iterator<HostSubDevInfo> iterator = getLinkageEndDevices.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getSubDevNo()==setNo) {
				iterator.remove();
			}
		}
		return getLinkageEndDevices;
	}
	/**
	 * 根据任务生成主设备执行的备用任务
	 * payLoad（X|Y）拆分后，原任务执行X，备用任务执行Y
	 * 备用任务作用于同一mac地址下的其他子设备中的第一个
	 */
	private MissionInfo getNightInfo(MissionInfo info) {
		// The payload must contain "|". For "X|Y", the original task is changed to X and the
		// backup task gets Y. Without a "|", index 1 throws.
		String[] payLoad = info.getPayLoad().split("\\|");
		info.setPayload(payLoad[0]);
		HostSubDevInfoDao dao = new HostSubDevInfoDao(mContext);
		// 获取同一mac地址下的子设备
		List<HostSubDevInfo> list = dao.selDevicesBymacAddr(info.getMacAddr(),Uid);
		MissionInfo missionInfo = new MissionInfo();
		// Example: eventParam "2" and devices 1, 2, 3 on the same mac give device 1. If no other
		// device is left, get(0) throws.
		HostSubDevInfo hostSubDevInfo = getOtherDevice(Integer.parseInt(info.getEventParam()), list).get(0);
		missionInfo.setEventNo(info.getEventNo());
		missionInfo.setMasterDevUid(Uid);
		// Control type 1 and task number -1 make getJson send key "8" as 1 and leave out key "1".
		missionInfo.setCtrltype(1);
		missionInfo.setTaskNo(-1);
		missionInfo.setEventParam(String.valueOf(hostSubDevInfo.getSubDevNo()));
		missionInfo.setTaskType("1");
		missionInfo.setDelayTime(info.getDelayTime());
		missionInfo.setPayload(payLoad[1]);
		return missionInfo;
	}
    /**
     * 获取场景名称
     * @param context
     * @param picFlag 场景图标标识，1-12
     * @return 对应的场景名称，未知标识返回空串
     */
	public static String getSceneName(Context context, int picFlag) {
		String sceneName = "";
		String[] arrys = context.getResources().getStringArray(R.array.sceneName);
		// Flags 1 to 12 map to array index picFlag-1, e.g. 5 gives arrys[4]. Any other flag
		// returns the empty string.
		switch (picFlag) {
		case 1:
			sceneName = arrys[0];
			break;
		case 2:
			sceneName = arrys[1];
			break;
		case 3:
			sceneName = arrys[2];
			break;
		case 4:
			sceneName = arrys[3];
			break;
		case 5:
			sceneName = arrys[4];
			break;
		case 6:
			sceneName = arrys[5];
			break;
		case 7:
			sceneName = arrys[6];
			break;
		case 8:
			sceneName = arrys[7];
			break;
		case 9:
			sceneName = arrys[8];
			break;
		case 10:
			sceneName = arrys[9];
			break;
		case 11:
			sceneName = arrys[10];
			break;
		case 12:
			sceneName = arrys[11];
			break;
		}
		return sceneName;
	}
	
}
