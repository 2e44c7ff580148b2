/*
 * Builds or edits one rule on a host device: triggers, optional limits and tasks, written to the
 * host's "t3" table through MainFrameTableWriteAction. Edit mode loads the stored rows in
 * getEditData, and picks from StewardConditionActivity and the swipe menus change the three lists
 * in memory. Saving in add mode takes two writes: the rule row goes first, then, once tableWrite
 * reads back its number, addStewardStepTwo sends the detail rows. Edit mode sends the rule, the
 * changes and the deletions in one batch. On success updateSteward stores editList with the
 * returned IDs; failures and an 8-second timeout go through the handler.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.adapter.LimitConditionListAdapter;
import cc.miterio.bywioi.mainframe.adapter.TaskListAdapter;
import cc.miterio.bywioi.mainframe.adapter.TriggerConditionListAdapter;
import cc.miterio.bywioi.mainframe.dao.HostLimitInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostTriggerInfoDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostLimitInfo;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.CustomIosButtomPop;
import cc.miterio.bywioi.mainframe.view.EditFunctionView;
import cc.miterio.bywioi.mainframe.view.StewardEditView;
import cc.miterio.bywioi.register.util.CustomAlertDialog;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuLayout;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家添加规则界面
 */
public class StewardAddRuleActivity extends BaseSceneActivity implements MainFrameTableWriteAction.onTableWrite, ICmdListener.OnKookongSuccess  {
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them to decide which
	 * list a returned result goes into and how its extras are read.
	 */
	private static final int ID_ADD_TRIGGER=0;
	private static final int ID_ADD_LIMIT=1;
	private static final int ID_ADD_TASK=2;
	private static final int ID_EDIT_TRIGGER_TIME=3;
	private static final int ID_EDIT_LIMIT_TIME=4;
	private static final int ID_EDIT_RGB=5;
	/**
	 * Public extra key with the same text that onActivityResult uses to read the task delay from
	 * an RGB result.
	 */
	public static final String RGB_TIME = "delayTime";
	private static final String TAG = "StewardAddRuleActivity";
	/**
	 * Static, so every instance shares it; initNumber refills it with the same values each time a
	 * screen is created.
	 */
	private static int[] numbers = new int[32];
	private Context context;
	private int phoneWidth;
	private LinearLayout ll_trigger,ll_mission,bg_edit_mission,ll_limit;
	private ImageView iv_trigger_add,iv_limit,iv_task_add;
	private TextView tv_no_trigger,tv_no_limit,tv_no_task,tv_limit,title_content;
	private SwipeMenuListView triggersSmlv,limitsSmlv,tasksSmlv;
	private TriggerConditionListAdapter triggerConditionListAdapter;
	private LimitConditionListAdapter limitConditionListAdapter;
	private TaskListAdapter taskListAdapter;
	private CustomIosButtomPop bottomPopupOption;
	private LinearLayout bg_edit;
	private StewardEditView efView;
	private EditFunctionView efView_mission;
	/**
	 * Working copies of the rule's rows. Each row carries its own edit type: rows at -1 are not
	 * sent, 0 goes out as an add ("A") and 1 as a modify ("M"). A stored row removed by swipe is
	 * marked 2, after which it lives only in the matching delete_ list and goes out as "D" from
	 * editSteward.
	 */
	private List<HostTriggerInfo> triggers=new ArrayList<HostTriggerInfo>();
	private List<HostTriggerInfo> delete_triggers=new ArrayList<HostTriggerInfo>();
	private List<HostLimitInfo> limits=new ArrayList<HostLimitInfo>();
	private List<HostLimitInfo> delete_limits=new ArrayList<HostLimitInfo>();
	private List<MissionInfo> missions=new ArrayList<MissionInfo>();
	private List<MissionInfo> delete_missions=new ArrayList<MissionInfo>();
	private String name;
	/**
	 * Fixed for the life of the screen. It picks the save path (addStewardStepOne or editSteward),
	 * the title text and how the host uid is chosen for the pickers, and it decides whether
	 * deleting a row queues a delete.
	 */
	private int editType;//编辑方式，0：添加，1:修改
	private String conditRelate="1";//触发表达式，1：meetAll（触发条件全部满足），2：meetOne（触发条件任意一个满足）
	private int stewardNo;
	/**
	 * Rows of the batch currently being written, appended in the same walk as the JSON data array;
	 * tableWrite passes it to updateSteward together with the returned IDs. It is filled only when
	 * a save starts, so in edit mode quit closes without asking until then.
	 */
	private List<Object> editList=new ArrayList<Object>();
	private HostSceneInfoDao hostSceneInfoDao;
	private HostStewardInfo hostStewardInfo;
	private HostTriggerInfoDao hostTriggerInfoDao;
	private HostLimitInfoDao hostLimitInfoDao;
	private HostStewardInfoDao hostStewardInfoDao;
	private MissionInfoDao missionInfoDao;
	private HostSubDevInfoDao  hostSubDevInfoDao;
	private IrInfoDao irInfoDao;
	
	private MainFrameTableWriteAction writeAction;
	private WifiDevicesDao wifiDevicesDao;
	private String familyId;
	private Dialog myDialog;
	/**
	 * Index into missions of the task open in TaskRgbControlActivity; -1 means none, and an RGB
	 * result is ignored while it is -1.
	 */
	private int rgbIndex=-1;
	/**
	 * Static, so it is shared with every other instance. It starts from the intent; in add mode
	 * the pickers overwrite it from the picked items, and the delete menus clear it when the rule
	 * no longer uses a host.
	 */
	public static String masterDevUid;
	/**
	 * Tells tableWrite which reply to expect in add mode: 0 for the rule row sent by
	 * addStewardStepOne, 1 for the detail rows sent by addStewardStepTwo.
	 */
	private int addStep=0;
	/**
	 * Sub-device numbers of types "37" and "38" under the host, loaded at the end of initView.
	 * editSteward scales a trigger or limit value only when the row's object number is in this
	 * list.
	 */
	private List<String> devNos = new ArrayList<>();
	/**
	 * Keyed by identity, not equals, so two rows that compare equal are tracked separately. A row
	 * enters the set when its value is scaled during a save and leaves it when the user edits the
	 * value, which lets the next save scale it again.
	 */
	private final Set<Object> scaledRows = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	//1：操作失败，100：操作超时
	private Handler handler=new Handler(){
		// Both codes dismiss the progress dialog and show a toast. Code 100 is posted with an 8000
		// ms delay when a save starts and is removed only when the write succeeds, so a reply that
		// never arrives ends as a timeout toast.
		@Override
		public void handleMessage(Message msg) {
			if (handler!=null) {
				if (msg.what==1) {
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_fail);
				}
				if (msg.what==100) {
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				}
			}
		}
	};
	
	@Override
	protected int getContentViewID() {
		return  R.layout.activity_add_rule;
	}

	/**
	 * Reads the mode and host from the intent, then sets up the DAOs and views. Order matters:
	 * mMissionInfos and the views must exist before getEditData and setRuleView run, and the write
	 * callback is registered before any save can be sent.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context=this;
		wifiDevicesDao = new WifiDevicesDao(MicroSmartApplication.getInstance());
		phoneWidth = PhoneTool.obtainResolution(this)[0];
		name=getIntent().getStringExtra("name");
		editType=getIntent().getIntExtra("editType", 0);
		masterDevUid=getIntent().getStringExtra("masterDevUid");
		stewardNo=getIntent().getIntExtra("stewardNo", 0);
		conditRelate=getIntent().getStringExtra("conditRelate");
		hostStewardInfo=(HostStewardInfo) getIntent().getSerializableExtra("hostStewardInfo");
		// Add mode has no stored rule, so a new one is built with number -1 and status 1, which
		// addStewardStepOne sends in the first row. In edit mode the stored rule's conditRelate
		// replaces the extra, and its family uid is kept for updateSteward.
		if (hostStewardInfo==null) {
			hostStewardInfo=new HostStewardInfo();
			hostStewardInfo.setStewardNo(-1);
			hostStewardInfo.setStewardName(name);
			hostStewardInfo.setStewardStatus(1);
		}else {
			conditRelate=hostStewardInfo.getConditRelate();
			familyId=hostStewardInfo.getFamilyUid();
		}
		// Neither source is sure to supply a relation; falling back to "1" keeps the
		// conditRelate.equals call in setRuleView from meeting null.
		if (conditRelate==null) {
			conditRelate="1";
		}
		writeAction=new MainFrameTableWriteAction(MicroSmartApplication.getInstance());
		writeAction.setTableWrite(this);
		hostStewardInfoDao=new HostStewardInfoDao(MicroSmartApplication.getInstance());
		hostTriggerInfoDao=new HostTriggerInfoDao(MicroSmartApplication.getInstance());
		hostLimitInfoDao=new HostLimitInfoDao(MicroSmartApplication.getInstance());
		missionInfoDao=new MissionInfoDao(MicroSmartApplication.getInstance());
		hostSceneInfoDao=new HostSceneInfoDao(MicroSmartApplication.getInstance());
		hostSubDevInfoDao = new HostSubDevInfoDao(MicroSmartApplication.getInstance());
		irInfoDao = new IrInfoDao(MicroSmartApplication.getInstance());
		
		mMissionInfos=new ArrayList<BaseMachineMissonInfo>();
		initLayout();
		initNumber();
		// Only edit mode loads stored rows; add mode starts with the empty lists created along
		// with the fields.
		if (editType==1) {
			getEditData();
			setRuleView();
		}
		devNos = hostSubDevInfoDao.selDevNoInfo(new String[]{"37","38"},masterDevUid);
	}
	 /**
	  * Fills the static table by index: 0 gives 0 and 1 to 5 give themselves. 6 to 16 give
	  * (i-4)*5, so 10 to 60, and 17 gives 120. 18 to 29 give (i-17)*300, so 300 to 3600, and 30
	  * and 31 give (i-27)*1800, so 5400 and 7200.
	  */
	 public int[] initNumber() {
	        for (int i = 0; i < numbers.length; i++) {
	            if (i == 0) {
	                numbers[i] = 0;
	            } else if(i<6) {
	                numbers[i] = i;
	            }else if(i<17) {
	                numbers[i] = (i - 4) * 5;
	            }else if(i<18){
	                numbers[i] =120;
	            }else if (i<30){
	                numbers[i] = (i - 17) * 5 * 60;
	            }else {
	                numbers[i] = (i - 27) * 30 * 60;
	            }
	        }
	        return numbers;
	    }
	/**
	 * 编辑时获取所有数据
	 */
	private void getEditData(){
		// Loads the stored triggers, limits and tasks of this rule for the host, then gives each
		// row a display name, icon and selected values. Rows whose scene no longer exists, or
		// tasks whose IR record is gone, are dropped from triggers and missions; limits keep such
		// rows.
		triggers=hostTriggerInfoDao.selHostTriggerInfoById(stewardNo+"", masterDevUid);
		limits=hostLimitInfoDao.selHostLimitInfoById(stewardNo+"", masterDevUid);
		missions=missionInfoDao.selMissionBySteward(stewardNo+"", masterDevUid);
		// Stale scene triggers are gathered here and removed after the loop, because removing from
		// triggers while a for-each walks it would throw ConcurrentModificationException.
		List<HostTriggerInfo> hostTriggerInfos = new ArrayList<>();
		for (HostTriggerInfo hostTriggerInfo:triggers) {
			// Type "1" rows point at a scene and type "2" rows are left as loaded. Any other type
			// is treated as a sub-device whose number is objectNo.
			if (hostTriggerInfo.getTriggerType().equals("1")) {
				HostSceneInfo hostSceneInfo=hostSceneInfoDao.selHostSceneInfoFromSceneNo(masterDevUid, hostTriggerInfo.getObjectNo());
				if (hostSceneInfo!=null) {
					String sceneName = hostSceneInfo.getSceneName();
					if (TextUtils.isEmpty(sceneName)){
						sceneName = Constant.getSceneNameByType(context, hostSceneInfo.getPicFlag());
					}
					hostTriggerInfo.setName(sceneName);
					hostTriggerInfo.setPic(Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag()));
					// The single selected value is the stored objectValue parsed as an integer.
					hostTriggerInfo.setSelect(new int[]{Integer.valueOf(hostTriggerInfo.getObjectValue())});	
				}else {
					hostTriggerInfos.add(hostTriggerInfo);
				}
			}else if (!hostTriggerInfo.getTriggerType().equals("2")) {
				HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNoAndMasterDevUid(masterDevUid,Integer.valueOf(hostTriggerInfo.getObjectNo()));
				if (hostSubDevInfo!=null) {
					// A blank or whitespace-only device name falls back to the generic name for
					// the device type.
					if (hostSubDevInfo.getDeviceName()!=null&&!TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
						hostTriggerInfo.setName(hostSubDevInfo.getDeviceName());
					}else{
						hostTriggerInfo.setName(getResources().getString(DeviceTool.getName(hostSubDevInfo.getDeviceType())));
					}
					hostTriggerInfo.setDeviceType(hostSubDevInfo.getDeviceType());
					hostTriggerInfo.setPic(DeviceTool.getSensorIcon(hostSubDevInfo.getDeviceType()));
					hostTriggerInfo.analySelect();
				}
			}
		}
		if (hostTriggerInfos.size()!=0){
			triggers.removeAll(hostTriggerInfos);
		}
		for (HostLimitInfo hostLimitInfo:limits) {
			if (hostLimitInfo.getLimitType().equals("1")) {
				HostSceneInfo hostSceneInfo=hostSceneInfoDao.selHostSceneInfoFromSceneNo(masterDevUid, hostLimitInfo.getObjectNo());
				if (hostSceneInfo!=null) {
					String sceneName = hostSceneInfo.getSceneName();
					if (TextUtils.isEmpty(sceneName)){
						sceneName = Constant.getSceneNameByType(context, hostSceneInfo.getPicFlag());
					}
					hostLimitInfo.setName(sceneName);
					hostLimitInfo.setPic(Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag()));
				}
				// Unlike triggers, a limit gets its selection even when its scene is missing, and
				// the row stays in limits.
				hostLimitInfo.setSelect(new int[]{Integer.valueOf(hostLimitInfo.getObjectValue())});
			}else if (!hostLimitInfo.getLimitType().equals("2")) {
				HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNoAndMasterDevUid(masterDevUid,Integer.valueOf(hostLimitInfo.getObjectNo()));
				if (hostSubDevInfo!=null) {
					if (hostSubDevInfo.getDeviceName()!=null&&!TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
						hostLimitInfo.setName(hostSubDevInfo.getDeviceName());
					}else{
						hostLimitInfo.setName(getResources().getString(DeviceTool.getName(hostSubDevInfo.getDeviceType())));
					}
					hostLimitInfo.setDeviceType(hostSubDevInfo.getDeviceType());
					hostLimitInfo.setPic(DeviceTool.getSensorIcon(hostSubDevInfo.getDeviceType()));
					hostLimitInfo.analySelect();
				}
			}
		}
		//添加设备状态 parm
		hostSubDevInfoDao.selDevInfoAndState(this,missions,masterDevUid);
		List<MissionInfo> missionInfos = new ArrayList<>();
		for (MissionInfo missionInfo:missions) {
			
			// Ctrltype 2 tasks run the scene named by eventParam and get type -2; ctrltype 1 tasks
			// control a device. Tasks of other ctrltypes pass through unchanged.
			if (missionInfo.getCtrltype()==2) {
				HostSceneInfo hostSceneInfo=hostSceneInfoDao.selHostSceneInfoFromSceneNo(masterDevUid, missionInfo.getEventParam());
				if (hostSceneInfo!=null) {
					String sceneName = hostSceneInfo.getSceneName();
					if (TextUtils.isEmpty(sceneName)){
						sceneName = Constant.getSceneNameByType(context, hostSceneInfo.getPicFlag());
					}
					missionInfo.setName(sceneName);
					missionInfo.setPic(Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag()));
					missionInfo.setType(-2);
				}else {
					missionInfos.add(missionInfo);
				}
			}else if (missionInfo.getCtrltype()==1) {
				// A failure while decoding one task is only printed, and the task stays in the
				// list with whatever fields were set before the exception.
				try {
					missionInfo.setPic(DeviceTool.getImgByType(missionInfo.getDeviceType()));
					missionInfo.setSelectValues(BaseMachineMissonInfo.getEntity(this, missionInfo).getIntFromPayLoad());
					// Tasks with devAppId 10 or 208 take their name from the IR record matched by
					// expand and the current user id; with no record the task is dropped.
					if (missionInfo.getDevAppId() == 10 || missionInfo.getDevAppId() == 208) {
					    IrInfo irInfo = irInfoDao.queryIrInfo(missionInfo.getExpand(),MicroSmartApplication.getInstance().getU_id());
                        if (irInfo == null) {
							missionInfos.add(missionInfo);
						}else {
							missionInfo.setName(irInfo.getIrDevName());
                        }
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// remove(Object) drops the first element equal to each stale row.
		for (int i = 0; i < missionInfos.size(); i++) {
			MissionInfo missionInfo = missionInfos.get(i);
			missions.remove(missionInfo);
		}
	}
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}
	@Override
	protected void onLeftTitleClick(View view) {
		quit();
	}
	@Override
	protected Object setRightId() {
		return getString(R.string.done);
	}
	@Override
	protected String setTitle() {
		return getString(R.string.addRule);
	}
	@Override
	protected void onRightTitleClick(View view) {
		// editType 0 starts the two-step add and 1 sends a single edit batch; any other value does
		// nothing.
		if (editType==0) {
			addStewardStepOne();
		}else {
			if (editType==1) {
				editSteward();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and removed only in onDestroy; payLoadBack receives the
		// callbacks.
		CmdListenerManage.getInstance().addKookongListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the payload listener and calls mFinish on the write action once the screen
		// is gone.
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeKookongListener(this);
		if (writeAction != null) {
			writeAction.mFinish();
		}
	}
	/**
	 * Second add step, run from tableWrite once the rule row has a number. It sets addStep to 1
	 * first so the next reply is read as the detail rows, and it rebuilds editList with the rule
	 * first. It then adds one JSON row for each trigger ("N" "13"), limit ("12") and task ("11")
	 * whose edit type is not -1. All rows share one timestamp and carry stewardNo, which ties them
	 * to the rule.
	 */
	private void addStewardStepTwo(){
		addStep=1;
		try {
			String timeStmap = DateUtil.getTimeStamp();
			JSONArray data=new JSONArray();
			//添加
			editList.clear();
			editList.add(hostStewardInfo);
			for(HostTriggerInfo hostTriggerInfo:triggers){
				JSONObject map=new JSONObject ();
				map.put("N", "13");
				int type=hostTriggerInfo.getEditType();
				if (type!=-1) {
					if (type==0) {
						editList.add(hostTriggerInfo);
						map.put("o", "A");
					}else if (type==1) {
						editList.add(hostTriggerInfo);
						map.put("o", "M");
						map.put("1", hostTriggerInfo.getTriggerNo());
					}
					map.put("2", hostTriggerInfo.getTriggerType());
					map.put("3", hostTriggerInfo.getObjectNo());
					// A null objectValue is sent as 0 in this path.
					int val = 0;
					if (hostTriggerInfo.getObjectValue()!=null){
						val = Integer.parseInt(hostTriggerInfo.getObjectValue());
					}
					// Values for device types 37 and 38 are sent times 100, so 25 goes out as
					// 2500. The scaled value is also written back into the row, so a row is
					// scaled only once until its value is edited again.
					if((hostTriggerInfo.getDeviceType() == 37 || hostTriggerInfo.getDeviceType() == 38) && scaledRows.add(hostTriggerInfo)){
						val *=100;
					}
					hostTriggerInfo.setObjectValue(val+"");
					map.put("4", val+"");
					map.put("5", hostTriggerInfo.getObjectOtherValue());
					map.put("6", hostTriggerInfo.getTriggerTime());
					map.put("7", hostTriggerInfo.getTriggerWeek());
					map.put("8", stewardNo);
					map.put("9", timeStmap);
					data.put(map);
				}
			}
			for(HostLimitInfo hostLimitInfo:limits){
				JSONObject map=new JSONObject ();
				map.put("N", "12");
				int type=hostLimitInfo.getEditType();
				if (type!=-1) {
					if (type==0) {
						editList.add(hostLimitInfo);
						map.put("o", "A");
					}else if (type==1) {
						editList.add(hostLimitInfo);
						map.put("o", "M");
						map.put("1", hostLimitInfo.getLimitNo());
					}
					map.put("2", hostLimitInfo.getLimitType());
					map.put("3", hostLimitInfo.getObjectNo());
					int val = 0;
					if (hostLimitInfo.getObjectValue()!=null){
						val = Integer.parseInt(hostLimitInfo.getObjectValue());
					}
					if((hostLimitInfo.getDeviceType() == 37 || hostLimitInfo.getDeviceType() == 38) && scaledRows.add(hostLimitInfo)){
						val *=100;
					}
					hostLimitInfo.setObjectValue(val+"");
					map.put("4", val+"");
					map.put("5", hostLimitInfo.getObjectOtherValue());
					map.put("6", hostLimitInfo.getBeginTime());
					map.put("7", hostLimitInfo.getEndTime());
					map.put("8", hostLimitInfo.getTimeWeek());
					map.put("9", stewardNo);
					map.put("10", timeStmap);
					data.put(map);
				}
			}
			for(MissionInfo missionInfo:missions){
				JSONObject map=new JSONObject ();
				map.put("N", "11");
				int type = missionInfo.getEditType();
				if (type!=-1) {
					if (type==0) {
						editList.add(missionInfo);
						map.put("o", "A");
					}else if (type==1) {
						editList.add(missionInfo);
						map.put("o", "M");
						// Field "1" is left out when the task has no stored number (-1).
						if (missionInfo.getTaskNo()!=-1) {
							map.put("1", missionInfo.getTaskNo());
						}
					}
					// Field "2" is always "2" for task rows, and the rule number goes in field "3"
					// here, where triggers use "8" and limits "9".
					map.put("2", "2");
					map.put("3", stewardNo);
					map.put("4", missionInfo.getEventParam());
					map.put("5", missionInfo.getPayload());
					map.put("6", missionInfo.getDelayTime());
					map.put("7", timeStmap);
					map.put("8", missionInfo.getCtrltype());
					data.put(map);
				}
			}
			// Wraps the rows with the timestamp, encodes them with CmdManager.deviceProperty for
			// table "t3" and hands the result to the write action; the reply comes back through
			// tableWrite. If building throws, nothing is written and the dialog stays until the
			// timeout posted in step one.
			JSONObject obj=new JSONObject();
			obj.put("Timestamp", timeStmap);
			obj.put("Data", data);
			String ss = CmdManager.deviceProperty("t3","" + obj.toString());
			writeAction.tableWrite(masterDevUid, "t3", timeStmap, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * First add step. It checks that there is at least one trigger and one task, that the host has
	 * a wifi device record with a family uid, and that no task with devAppIds 208 or 10 has an
	 * empty payload. Any failed check shows a toast and sends nothing. It then shows the progress
	 * dialog, arms the 8-second timeout, sets addStep to 0 and writes only the rule row ("N" "10",
	 * "o" "A"). tableWrite passes the number assigned to that row on to addStewardStepTwo.
	 */
	private void addStewardStepOne(){
		if (triggers.isEmpty()) {
			ToastUtil.showToast(this, R.string.addThing);
		}else if (missions.isEmpty()) {
			ToastUtil.showToast(this, R.string.addTeast);
		}else {
			// With a null host uid the click does nothing at all, not even a toast.
			if (masterDevUid!=null) {
				WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(masterDevUid,MicroSmartApplication.getInstance().getU_id());
				if (wifiDevices == null){
					ToastUtil.showToast(context, R.string.systemError);
					return;
				}
				// Kept in the field because updateSteward needs it after the reply arrives.
				familyId = wifiDevices.getFamilyUid();
				if (familyId==null||"".equals(familyId)) {
					ToastUtil.showToast(context, R.string.systemError);
					return;
				}
				// setData must run before the check below, which reads mMissionInfos.
				setData();
				String names = "";
				for (int i = 0; i < mMissionInfos.size(); i++) {
					// Names of such tasks are gathered with a space on each side, so tasks A and B
					// give " A  B ", which is shown before the codeFull text.
					if ((mMissionInfos.get(i).getmInfo().getDevAppIds() == 208 || mMissionInfos.get(i).getmInfo().getDevAppIds() == 10) && TextUtils.isEmpty(mMissionInfos.get(i).getmInfo().getPayLoad())) {
						names += " " + mMissionInfos.get(i).getmName() + " ";
					}
				}
				if (!TextUtils.isEmpty(names)){
					ToastUtil.showToast(this,names+getString(R.string.codeFull));
					return;
				}
				MyDialog.show(this,myDialog);
				handler.sendEmptyMessageDelayed(100, 8000L);
				addStep=0;
				try {
					String timeStmap = DateUtil.getTimeStamp();
					JSONArray data=new JSONArray();
					JSONObject map=new JSONObject ();
					map.put("N", "10");
					map.put("o", "A");
					// In add mode this is the -1 set in initView; the host's reply supplies the
					// real number.
					map.put("1", hostStewardInfo.getStewardNo());
					map.put("2", hostStewardInfo.getStewardName());
					map.put("3", hostStewardInfo.getConditRelate());
					map.put("4", hostStewardInfo.getStewardStatus());
					map.put("5", timeStmap);
					data.put(map);
					JSONObject obj=new JSONObject();
					obj.put("Timestamp", timeStmap);
					obj.put("Data", data);
					String ss = CmdManager.deviceProperty("t3","" + obj.toString());
					writeAction.tableWrite(masterDevUid, "t3", timeStmap, ss);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	private List<BaseMachineMissonInfo> mMissionInfos;
	/**
	 * Rebuilds mMissionInfos from missions. The event params of all tasks are looked up in one
	 * query, and a task gets a BaseMachineMissonInfo only when a device entity with the same
	 * sub-device number is found; tasks without one are skipped.
	 */
	private void setData() {
		mMissionInfos.clear();
		int i;
		String[] ss = new String[missions.size()];
		for (i = 0; i < missions.size(); i++) {
			ss[i] = missions.get(i).getEventParam();
		}
		HostSubDevInfoDao dao = new HostSubDevInfoDao(this);
		List<DeviceTypeEntity> entities = dao.selDevInfoAndState(ss);
		for (i = 0; i < missions.size(); i++) {
			MissionInfo info = missions.get(i);
			DeviceTypeEntity entity = searchState(entities, Integer.parseInt(missions.get(i).getEventParam()));
			if (entity == null) {
			} else {
				BaseMachineMissonInfo bInfo = BaseMachineMissonInfo.getEntity(this, missions.get(i));
				mMissionInfos.add(bInfo);
			}
		}
	}
	/**
	 * Linear search returning the first entity whose sub-device number equals devNo, or null when
	 * none does.
	 */
	private DeviceTypeEntity searchState(List<DeviceTypeEntity> entities,int devNo){
		DeviceTypeEntity entity = null;
		for (DeviceTypeEntity e : entities) {
			if(e.getDevInfo().getSubDevNo() == devNo){
				entity = e;
				break;
			}
		}
		return entity;
	}
	/**
	 * Edit-mode save. It stops with a toast when no trigger or no task is left, and when a task
	 * with devAppIds 208 or 10 has no payload. Otherwise it shows the progress dialog, arms the
	 * timeout and sends one batch: the rule as "M", then triggers, deleted triggers, limits,
	 * deleted limits, tasks and deleted tasks. Rows are appended to data and editList in the same
	 * walk, and tableWrite hands the reply's IDs straight to updateSteward with editList.
	 */
	private void editSteward(){
		boolean needToContrl = true;
		// Stays true when every trigger is marked 2 or when the list is empty, which is what
		// happens after all triggers are swiped away, since deleted rows leave triggers.
		for (HostTriggerInfo hostTriggerInfo : triggers) {
			if(hostTriggerInfo.getEditType() != 2){
				needToContrl = false;
				break;
			}
		}
		if(needToContrl){
			ToastUtil.showToast(this, R.string.addThing);
			return;
		}
		boolean needTaskControl = true;
		for (MissionInfo missionInfo : missions) {
			if(missionInfo.getEditType() != 2){
				needTaskControl = false;
				break;
			}
		}
		if (needTaskControl){
			ToastUtil.showToast(this, R.string.addTeast);
			return;
		}
		String names = "";
		for (int i = 0; i < missions.size(); i++) {
			// Unlike the add path, this check reads the task rows directly instead of going
			// through setData.
			if ((missions.get(i).getDevAppIds() == 208 || missions.get(i).getDevAppIds() == 10) && TextUtils.isEmpty(missions.get(i).getPayLoad())) {
				names += " " + missions.get(i).getName() + " ";
			}
		}
		if (!TextUtils.isEmpty(names)){
			ToastUtil.showToast(this,names+getString(R.string.codeFull));
			return;
		}
		MyDialog.show(this,myDialog);
		editList.clear();
		handler.sendEmptyMessageDelayed(100, 8000L);
		try {
			String timeStmap = DateUtil.getTimeStamp();
			//管家
			JSONArray data=new JSONArray();
			JSONObject map=new JSONObject ();
			map.put("N", "10");
			map.put("o", "M");
			map.put("1", hostStewardInfo.getStewardNo());
			map.put("2", hostStewardInfo.getStewardName());
			map.put("3", hostStewardInfo.getConditRelate());
			map.put("4", hostStewardInfo.getStewardStatus());
			map.put("5", timeStmap);
			data.put(map);
			editList.add(hostStewardInfo);
			//添加添加的触发条件
			for(HostTriggerInfo hostTriggerInfo:triggers){
				JSONObject map1=new JSONObject ();
				map1.put("N", "13");
				int type=hostTriggerInfo.getEditType();
				if (type!=-1) {
					if (type==0) {
						editList.add(hostTriggerInfo);
						map1.put("o", "A");
					}else if (type==1) {
						editList.add(hostTriggerInfo);
						map1.put("o", "M");
						map1.put("1", hostTriggerInfo.getTriggerNo());
					}
					map1.put("2", hostTriggerInfo.getTriggerType());
					map1.put("3", hostTriggerInfo.getObjectNo());
					// Unlike the add path, a null value is sent here as -1.
					int val = -1;
					if (hostTriggerInfo.getObjectValue()!=null){
						val = Integer.parseInt(hostTriggerInfo.getObjectValue());
					}
					// In edit mode scaling also requires the row's object number to be one of the
					// host's type 37 or 38 sub-devices held in devNos.
					if((hostTriggerInfo.getDeviceType() == 37|| hostTriggerInfo.getDeviceType() == 38) && devNos.contains(hostTriggerInfo.getObjectNo()) && scaledRows.add(hostTriggerInfo)){
						val *=100;
					}
					hostTriggerInfo.setObjectValue(val+"");
					map1.put("4", val+"");
					map1.put("5", hostTriggerInfo.getObjectOtherValue());
					map1.put("6", hostTriggerInfo.getTriggerTime());
					map1.put("7", hostTriggerInfo.getTriggerWeek());
					map1.put("8", stewardNo);
					map1.put("9", timeStmap);
					data.put(map1);
				} 
			}
			//删除触发条件
			for(HostTriggerInfo hostTriggerInfo:delete_triggers){
				JSONObject map1=new JSONObject ();
				map1.put("N", "13");
				// Only rows marked 2 get "o" "D" and their stored number; the swipe menu marks a
				// row 2 before it puts it in delete_triggers.
				int type=hostTriggerInfo.getEditType();
				if (type!=-1) {
					if (type==2) {
						editList.add(hostTriggerInfo);
						map1.put("o", "D");
						map1.put("1", hostTriggerInfo.getTriggerNo());
					}
					map1.put("2", hostTriggerInfo.getTriggerType());
					map1.put("3", hostTriggerInfo.getObjectNo());
					// Deleted rows send their stored value as it is, neither parsed nor scaled.
					map1.put("4", hostTriggerInfo.getObjectValue());
					map1.put("5", hostTriggerInfo.getObjectOtherValue());
					map1.put("6", hostTriggerInfo.getTriggerTime());
					map1.put("7", hostTriggerInfo.getTriggerWeek());
					map1.put("8", stewardNo);
					map1.put("9", timeStmap);
					data.put(map1);
				} 
			}
			//添加添加的限制条件
			for(HostLimitInfo hostLimitInfo:limits){
				JSONObject map1=new JSONObject ();
				map1.put("N", "12");
				int type=hostLimitInfo.getEditType();
				if (type!=-1) {
					if (type==0) {
						editList.add(hostLimitInfo);
						map1.put("o", "A");
					}else if (type==1) {
						editList.add(hostLimitInfo);
						map1.put("o", "M");
						map1.put("1", hostLimitInfo.getLimitNo());
					}
					map1.put("2", hostLimitInfo.getLimitType());
					map1.put("3", hostLimitInfo.getObjectNo());
					int val = -1;
					if (hostLimitInfo.getObjectValue()!=null){
						val = Integer.parseInt(hostLimitInfo.getObjectValue());
					}
					if((hostLimitInfo.getDeviceType() == 37 || hostLimitInfo.getDeviceType() == 38) && devNos.contains(hostLimitInfo.getObjectNo()) && scaledRows.add(hostLimitInfo)){
						val *=100;
					}
					hostLimitInfo.setObjectValue(val+"");
					map1.put("4", val+"");
					map1.put("5", hostLimitInfo.getObjectOtherValue());
					map1.put("6", hostLimitInfo.getBeginTime());
					map1.put("7", hostLimitInfo.getEndTime());
					map1.put("8", hostLimitInfo.getTimeWeek());
					map1.put("9", stewardNo);
					map1.put("10", timeStmap);
					data.put(map1);
				}
			}
			//删除添加的限制条件
			for(HostLimitInfo hostLimitInfo:delete_limits){
				JSONObject map1=new JSONObject ();
				map1.put("N", "12");
				int type=hostLimitInfo.getEditType();
				if (type!=-1) {
					if (type==2) {
						editList.add(hostLimitInfo);
						map1.put("o", "D");
						map1.put("1", hostLimitInfo.getLimitNo());
					}
					map1.put("2", hostLimitInfo.getLimitType());
					map1.put("3", hostLimitInfo.getObjectNo());
					map1.put("4", hostLimitInfo.getObjectValue());
					map1.put("5", hostLimitInfo.getObjectOtherValue());
					map1.put("6", hostLimitInfo.getBeginTime());
					map1.put("7", hostLimitInfo.getEndTime());
					map1.put("8", hostLimitInfo.getTimeWeek());
					map1.put("9", stewardNo);
					map1.put("10", timeStmap);
					data.put(map1);
				}
			}
			//添加未删除的任务
			for(MissionInfo missionInfo:missions){
				JSONObject map1=new JSONObject ();
				map1.put("N", "11");
				int type = missionInfo.getEditType();
				if (type!=-1) {
					if (type==0) {
						editList.add(missionInfo);
						map1.put("o", "A");
					}else if (type==1) {
						editList.add(missionInfo);
						map1.put("o", "M");
						if (missionInfo.getTaskNo()!=-1) {
							map1.put("1", missionInfo.getTaskNo());
						}
					}
					map1.put("2", "2");
					map1.put("3", stewardNo);
					map1.put("4", missionInfo.getEventParam());
					map1.put("5", missionInfo.getPayload());
					map1.put("6", missionInfo.getDelayTime());
					map1.put("7", timeStmap);
					map1.put("8", missionInfo.getCtrltype());
					data.put(map1);
				}
			}
			//删除原任务
			for(MissionInfo missionInfo:delete_missions){
				JSONObject map1=new JSONObject ();
				map1.put("N", "11");
				int type = missionInfo.getEditType();
				if (type!=-1) {
					if (type==2) {
						editList.add(missionInfo);
						map1.put("o", "D");
						if (missionInfo.getTaskNo()!=-1) {
							map1.put("1", missionInfo.getTaskNo());
						}
					}
					map1.put("2", "2");
					map1.put("3", stewardNo);
					map1.put("4", missionInfo.getEventParam());
					map1.put("5", missionInfo.getPayload());
					map1.put("6", missionInfo.getDelayTime());
					map1.put("7", timeStmap);
					map1.put("8", missionInfo.getCtrltype());
					data.put(map1);
				}
			}
			//增删改
			JSONObject obj=new JSONObject();
			obj.put("Timestamp", timeStmap);
			obj.put("Data", data);
			String ss = CmdManager.deviceProperty("t3", "" + obj.toString());
			writeAction.tableWrite(masterDevUid, "t3", timeStmap, ss);
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds views and listeners. The touch listeners on the edit backgrounds consume every touch
	 * and hide their panel, and the bottom popup switches the limit relation. One swipe menu
	 * creator is shared by all three lists.
	 */
	private void initLayout() {
		title_content=(TextView) findViewById(R.id.title_content);
		if (editType==0) {
			title_content.setText(R.string.addRule);
			
		}else {
			title_content.setText(R.string.editRule);
		}
		iv_trigger_add=(ImageView) findViewById(R.id.iv_trigger_add);
		iv_trigger_add.setOnClickListener(this);
		iv_limit=(ImageView) findViewById(R.id.iv_limit_add);
		iv_limit.setOnClickListener(this);
		iv_task_add=(ImageView) findViewById(R.id.iv_task_add);
		iv_task_add.setOnClickListener(this);
		tv_limit=(TextView) findViewById(R.id.tv_limit);
		tv_limit.setOnClickListener(this);
		tv_no_trigger=(TextView) findViewById(R.id.tv_no_trigger);
		tv_no_limit=(TextView) findViewById(R.id.tv_no_limit);
		tv_no_task=(TextView) findViewById(R.id.tv_no_task);
		ll_trigger=(LinearLayout) findViewById(R.id.ll_trigger);
		ll_limit=(LinearLayout) findViewById(R.id.ll_limit);
		ll_mission=(LinearLayout) findViewById(R.id.ll_task);
		efView=(StewardEditView) findViewById(R.id.ef_view);
		bg_edit=(LinearLayout) findViewById(R.id.bg_edit);
		efView_mission=(EditFunctionView) findViewById(R.id.ef_view_mission);
		bg_edit_mission=(LinearLayout) findViewById(R.id.bg_edit_mission);
		findViewById(R.id.bg_steward_edit).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bg_edit.setVisibility(View.GONE);
				return true;
			}
		});
		findViewById(R.id.bg_mission_edit).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bg_edit_mission.setVisibility(View.GONE);
				return true;
			}
		});
		bottomPopupOption=new CustomIosButtomPop(context);
		ArrayList<String> list=new ArrayList<String>();
		list.add(getString(R.string.meetAll));
		list.add(getString(R.string.meetOne));
		bottomPopupOption.setItemText(list);
		bottomPopupOption.setItemClickListener(new CustomIosButtomPop.onPopupWindowItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Position 0 is meetAll ("1") and any other position meetOne ("2"). The value is
				// written into hostStewardInfo, which the save sends as field "3".
				if (position==0) {
					conditRelate="1";
					hostStewardInfo.setConditRelate(conditRelate);
					tv_limit.setText(R.string.limiteMeetAll);
				}else {
					conditRelate="2";
					hostStewardInfo.setConditRelate(conditRelate);
					tv_limit.setText(R.string.limiteMeetOne);
				}
				bottomPopupOption.dismiss();
			}
		});
		myDialog = MyDialog.getMyDialog(this);
		final int phoneWith = PhoneTool.obtainResolution(this)[0]; 
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				
				SwipeMenuItem item = new SwipeMenuItem(context);
				item.setTitle(getString(R.string.delete));
				item.setTitleColor(getResources().getColor(R.color.white));
				item.setTitleSize(16);
				item.setBackground(R.color.red);
				// Each list's delete button is one fifth of the screen width, e.g. 216 px on a
				// screen 1080 px wide.
				item.setWidth(phoneWith/5);
				menu.addMenuItem(item);
			}
		};
		triggersSmlv=(SwipeMenuListView) findViewById(R.id.lv_trigger);
		triggersSmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				System.out.println(id);
				onTriggerItemClick(view,position);
			}
		});
		triggersSmlv.setMenuCreator(creator);
		triggersSmlv.setOnMenuItemClickListener(onTriggerMenuItemClickListener);
		limitsSmlv=(SwipeMenuListView) findViewById(R.id.lv_limit);
		limitsSmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				System.out.println(id);
				onLimitItemClick(view,position);
			}
		});
		limitsSmlv.setMenuCreator(creator);
		limitsSmlv.setOnMenuItemClickListener(onLimitMenuItemClickListener);
		tasksSmlv=(SwipeMenuListView) findViewById(R.id.lv_task);
		tasksSmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				System.out.println(id);
				// Taps on tasks are ignored while the task editor panel is open.
				if (bg_edit_mission.getVisibility() == View.GONE) {
					onTaskItemClick(view,position);
				}
			}
		});
		tasksSmlv.setMenuCreator(creator);
		tasksSmlv.setOnMenuItemClickListener(onTaskMenuItemClickListener);
	}

	private SwipeMenuCreator creator;
	/**
	 * Sets the list's height to the sum of its measured rows plus dividers, so every row shows at
	 * full height without the list scrolling. Each row is built through the adapter and measured
	 * unconstrained; e.g. three rows of 120 px with a 2 px divider give 360 + 2*2 = 364 px. A list
	 * without an adapter is left alone.
	 */
	public void fixListViewHeight(ListView listView) { 
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) { 
			return; 
		}
		int totalHeight = 0; 
		int len = listAdapter.getCount();
		for (int index = 0; index < len; index++) { 
			View listViewItem = listAdapter.getView(index, null, listView); 
			listViewItem.measure(0, 0); 
			totalHeight += listViewItem.getMeasuredHeight(); 
		} 
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		int height = totalHeight+ (listView.getDividerHeight() * (listAdapter .getCount() - 1));
		params.height = height; 
		listView.setLayoutParams(params); 
	} 
	
	/**
	 * Refreshes the three sections from the in-memory lists: the empty-list hints, the adapters
	 * (created once, then handed the lists again) and the list heights. The limit header shows the
	 * relation and an arrow only with two or more limits, the same case in which onClick opens the
	 * relation popup.
	 */
	private void setRuleView(){
		if (triggers.size()>0) {
			tv_no_trigger.setVisibility(View.GONE);
		}else {
			tv_no_trigger.setVisibility(View.VISIBLE);
		}
		if (triggerConditionListAdapter==null) {
			triggerConditionListAdapter=new TriggerConditionListAdapter(context, triggers);
			triggersSmlv.setAdapter(triggerConditionListAdapter);
			fixListViewHeight(triggersSmlv);
		}else {
			triggerConditionListAdapter.setData(triggers);
			fixListViewHeight(triggersSmlv);
		}
		if (limits.isEmpty()) {
			tv_no_limit.setVisibility(View.VISIBLE);
			tv_limit.setText(R.string.limite);
			tv_limit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_two), null, null, null);
		}else {
			tv_no_limit.setVisibility(View.GONE);
			if (limits.size()>1) {
				if (conditRelate.equals("1")) {
					tv_limit.setText(R.string.limiteMeetAll);
				}else {
					tv_limit.setText(R.string.limiteMeetOne);
				}
				tv_limit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_two), null, getResources().getDrawable(R.drawable.indicator_arrow_b), null);
			}else {
				tv_limit.setText(R.string.limite);
				tv_limit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_two), null, null, null);
			}
		}
		if (limitConditionListAdapter==null) {
			limitConditionListAdapter=new LimitConditionListAdapter(context, limits);
			limitsSmlv.setAdapter(limitConditionListAdapter);
			fixListViewHeight(limitsSmlv);
		}else {
			limitConditionListAdapter.setData(limits);
			fixListViewHeight(limitsSmlv);
		}
		if (!missions.isEmpty()) {
			tv_no_task.setVisibility(View.GONE);
		}else {
			tv_no_task.setVisibility(View.VISIBLE);
		}
		
		if (taskListAdapter==null) {
			taskListAdapter=new TaskListAdapter(context, missions);
			tasksSmlv.setAdapter(taskListAdapter);
			fixListViewHeight(tasksSmlv);
		}else {
			taskListAdapter.setData(missions);
			fixListViewHeight(tasksSmlv);
		}
		
	}
	/**
	 * Dims the title_more view to half-transparent white (alpha 128 of 255) when triggers or tasks
	 * are empty or all marked 2, and makes it plain white otherwise.
	 */
	private void setTitleMore(){
		boolean needControl = true;
		for (HostTriggerInfo hostTriggerInfo : triggers) {
			if(hostTriggerInfo.getEditType() != 2){
				needControl = false;
				break;
			}
		}
		if(needControl){
			((TextView)title_more).setTextColor(Color.argb(128, 255, 255, 255));
			return;
		}
		boolean needTaskControl = true;
		for (MissionInfo missionInfo : missions) {
			if(missionInfo.getEditType() != 2){
				needTaskControl = false;
				break;
			}
		}
		if (needTaskControl){
			((TextView)title_more).setTextColor(Color.argb(128, 255, 255, 255));
			return;
		}
		((TextView)title_more).setTextColor(getResources().getColor(R.color.white));
	}
	/**
	 * Opens StewardConditionActivity with type 0, 1 or 2 to pick triggers, limits or tasks. Items
	 * already in the lists go in as disableScene and disableSensor, along with the host uid: the
	 * intent's host in edit mode, or the host of existing rows from getMasterUid in add mode.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_trigger_add:
			// Adding is refused with a dialog once there are 10 triggers; limits are capped at 5,
			// and tasks have no cap here.
			if (triggers.size()>=10) {
				final CustomAlertDialog dialog=new CustomAlertDialog(this);
				dialog.setTitle(R.string.remind);
				dialog.setContent(getString(R.string.limiteSize));
				dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else {
				intent = new Intent(context,StewardConditionActivity.class);
				intent.putExtra("type", 0);
				ArrayList<String> disableScene=new ArrayList<String>();
				ArrayList<String> disableSensor=new ArrayList<String>();
				ArrayList<Integer> selectSensor=new ArrayList<Integer>();
				for(HostTriggerInfo hostTriggerInfo:triggers){
					if (hostTriggerInfo.getTriggerType().equals("1")) {
						disableScene.add(hostTriggerInfo.getObjectNo()+"");
					}else if (!hostTriggerInfo.getTriggerType().equals("2")) {
						disableSensor.add(hostTriggerInfo.getObjectNo()+"");
					}
					if (hostTriggerInfo.getObjectNo()!=null) {
						selectSensor.add(Integer.valueOf(hostTriggerInfo.getObjectNo()));
					}
				}
				String masterUid = "";
				if (editType==1) {
					masterUid=masterDevUid;
				}else{
					masterUid = getMasterUid();
				}
				intent.putExtra("disableScene", disableScene);
				intent.putExtra("disableSensor", disableSensor);
				intent.putExtra("masterUid", masterUid);
				startActivityForResult(intent, ID_ADD_TRIGGER);
			}
			break;
		case R.id.tv_limit:
			if (limits.size()>1) {
				bottomPopupOption.showPopupWindow();
			}
			break;
		case R.id.iv_limit_add:
			if (limits.size()>=5) {
				final CustomAlertDialog dialog=new CustomAlertDialog(this);
				dialog.setTitle(getString(R.string.remind));
				dialog.setContent(getString(R.string.limiteCount));
				dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else {
				intent = new Intent(context,StewardConditionActivity.class);
				intent.putExtra("type", 1);
				ArrayList<String> disableScene=new ArrayList<String>();
				ArrayList<String> disableSensor=new ArrayList<String>();
				for(HostLimitInfo hostLimitInfo:limits){
					if (hostLimitInfo.getLimitType().equals("1")) {
						disableScene.add(hostLimitInfo.getObjectNo()+"");
					}else if (!hostLimitInfo.getLimitType().equals("2")) {
						disableSensor.add(hostLimitInfo.getObjectNo()+"");
					}
				}
				String masterUid ="";
				if (editType==1) {
					masterUid=masterDevUid;
				}else{
					masterUid = getMasterUid();
				}
				intent.putExtra("disableScene", disableScene);
				intent.putExtra("disableSensor", disableSensor);
				intent.putExtra("masterUid", masterUid);
				startActivityForResult(intent, ID_ADD_LIMIT);
			}
			break;
		case R.id.iv_task_add:
			intent = new Intent(context,StewardConditionActivity.class);
			intent.putExtra("type", 2);
			ArrayList<String> disableScene=new ArrayList<String>();
			ArrayList<String> selectDevice =new ArrayList<String>();
			ArrayList<String> disableSensor=new ArrayList<String>();
			for(MissionInfo missionInfo:missions){
				// Rows marked 2 are left out of the disable lists but still go into selectDevice.
				// Tasks with devAppId 10 or 208 are listed by expand, other device tasks by event
				// param.
				if (missionInfo.getEditType()!=2) {
					if (missionInfo.getCtrltype()==2) {
						disableScene.add(missionInfo.getEventParam()+"");
					}else if (missionInfo.getCtrltype()==1) {
						if (missionInfo.getDevAppId() == 10 || missionInfo.getDevAppId() == 208) {
							disableSensor.add(missionInfo.getExpand());
						}else {
							disableSensor.add(missionInfo.getEventParam()+"");
						}
					}
				}
				selectDevice.add(missionInfo.getEventParam());
			}
			String masterUid = "";
			if (editType==1) {
				masterUid=masterDevUid;
			}else{
				masterUid = getMasterUid();
			}
			intent.putExtra("disableScene", disableScene);
			intent.putExtra("selectDevice", selectDevice);
			intent.putExtra("disableSensor", disableSensor);
			intent.putExtra("masterUid", masterUid);
			startActivityForResult(intent, ID_ADD_TASK);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the host uid of the first task if there is one, else of the first limit, else of the
	 * first trigger, because each later list overwrites the earlier result. With all lists empty
	 * it returns "".
	 */
	private String getMasterUid(){
		String masterUid = "";
		if (triggers.size()>0){
			masterUid = triggers.get(0).getMasterDevUid();
		}
		if (limits.size()>0){
			masterUid = limits.get(0).getMasterDevUid();
		}
		if (missions.size()>0){
			masterUid = missions.get(0).getMasterDevUid();
		}
		return masterUid;
	}

	/**
	 * Merges picker and editor results into the lists and redraws. Results with RESULT_OK and data
	 * are read by request code and the "type" extra: 0 is a list of scenes, 1 a list of
	 * sub-devices, 2 a single ready row, and tasks use 3 for a list of task rows. The RGB editor
	 * reports with result code 152 instead of RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			if (data!=null) {
				if (requestCode==ID_ADD_TRIGGER) {
					int type=data.getIntExtra("type", -1);
					if (type==0) {
						List<HostTriggerInfo> list=new ArrayList<HostTriggerInfo>();
						ArrayList<HostSceneInfo> hostSceneInfos=(ArrayList<HostSceneInfo>) data.getSerializableExtra("result");
						for (HostSceneInfo hostSceneInfo:hostSceneInfos) {
							HostTriggerInfo hostTriggerInfo=new HostTriggerInfo(hostSceneInfo);
							// In add mode the host follows the picked items, with the last one
							// winning; in edit mode the intent's host is kept and set on each new
							// row.
							if (editType == 0){
								masterDevUid = hostTriggerInfo.getMasterDevUid()+"";
							}
							hostTriggerInfo.setMasterDevUid(masterDevUid);
							list.add(hostTriggerInfo);
						}
						// Existing rows without a host, such as those cleared by the trigger
						// delete menu when only time triggers remained, get the current host.
						if (!TextUtils.isEmpty(masterDevUid)){
							for (HostTriggerInfo infoList:triggers){
								if (TextUtils.isEmpty(infoList.getMasterDevUid())){
									infoList.setMasterDevUid(masterDevUid);
								}
							}
						}
						triggers.addAll(list);
						setRuleView();
					}else if (type==1) {
						List<HostTriggerInfo> list=new ArrayList<HostTriggerInfo>();
						ArrayList<HostSubDevInfo> hostSubDevInfos=(ArrayList<HostSubDevInfo>) data.getSerializableExtra("result");
						for (HostSubDevInfo hostSubDevInfo:hostSubDevInfos) {
							HostTriggerInfo hostTriggerInfo=new HostTriggerInfo(hostSubDevInfo);
							if (editType == 0){
								masterDevUid = hostTriggerInfo.getMasterDevUid()+"";
							}
							hostTriggerInfo.setMasterDevUid(masterDevUid);
							list.add(hostTriggerInfo);
						}
						if (!TextUtils.isEmpty(masterDevUid)){
							for (HostTriggerInfo infoList:triggers){
								if (TextUtils.isEmpty(infoList.getMasterDevUid())){
									infoList.setMasterDevUid(masterDevUid);
								}
							}
						}
						triggers.addAll(list);
						setRuleView();
					}else if (type==2) {
						HostTriggerInfo hostTriggerInfo=(HostTriggerInfo) data.getSerializableExtra("result");
						hostTriggerInfo.setMasterDevUid(masterDevUid);
						triggers.add(hostTriggerInfo);
						setRuleView();
					}
					
				}else if (requestCode==ID_ADD_LIMIT) {
					int type=data.getIntExtra("type", -1);
					if (type==0) {
						List<HostLimitInfo> list=new ArrayList<HostLimitInfo>();
						ArrayList<HostSceneInfo> hostSceneInfos=(ArrayList<HostSceneInfo>) data.getSerializableExtra("result");
						for (HostSceneInfo hostSceneInfo:hostSceneInfos) {
							HostLimitInfo hostLimitInfo=new HostLimitInfo(hostSceneInfo);
							if (editType == 0){
								masterDevUid = hostLimitInfo.getMasterDevUid()+"";
							}
							hostLimitInfo.setMasterDevUid(masterDevUid);
							list.add(hostLimitInfo);
						}
						if (!TextUtils.isEmpty(masterDevUid)){
							for (HostLimitInfo infoList:limits){
								if (TextUtils.isEmpty(infoList.getMasterDevUid())){
									infoList.setMasterDevUid(masterDevUid);
								}
							}
						}
						limits.addAll(list);
						setRuleView();
					}else if (type==1) {
						List<HostLimitInfo> list=new ArrayList<HostLimitInfo>();
						ArrayList<HostSubDevInfo> hostSubDevInfos=(ArrayList<HostSubDevInfo>) data.getSerializableExtra("result");
						for (HostSubDevInfo hostSubDevInfo:hostSubDevInfos) {
							HostLimitInfo hostLimitInfo=new HostLimitInfo(hostSubDevInfo);
							if (editType == 0){
								masterDevUid = hostLimitInfo.getMasterDevUid()+"";
							}
							hostLimitInfo.setMasterDevUid(masterDevUid);
							list.add(hostLimitInfo);
						}
						if (!TextUtils.isEmpty(masterDevUid)){
							for (HostLimitInfo infoList:limits){
								if (TextUtils.isEmpty(infoList.getMasterDevUid())){
									infoList.setMasterDevUid(masterDevUid);
								}
							}
						}
						limits.addAll(list);
						setRuleView();
					}else if (type==2) {
						HostLimitInfo hostLimitInfo=(HostLimitInfo) data.getSerializableExtra("result");
						hostLimitInfo.setMasterDevUid(masterDevUid);
						limits.add(hostLimitInfo);
						setRuleView();
					}
				}else if (requestCode==ID_ADD_TASK) {
					int type=data.getIntExtra("type", -1);
					if (type==0) {
						List<MissionInfo> list=new ArrayList<MissionInfo>();
						ArrayList<HostSceneInfo> hostSceneInfos=(ArrayList<HostSceneInfo>) data.getSerializableExtra("result");
						for (HostSceneInfo hostSceneInfo:hostSceneInfos) {
							MissionInfo missionInfo=new MissionInfo(hostSceneInfo);
							if (editType == 0){
								masterDevUid = missionInfo.getMasterDevUid()+"";
							}
							missionInfo.setMasterDevUid(masterDevUid);
							list.add(missionInfo);
						}
						// Unlike the trigger and limit branches, existing tasks without a host uid
						// are not filled in here.
						missions.addAll(list);
						setRuleView();
					}else if (type==3) {
						ArrayList<MissionInfo> result = (ArrayList<MissionInfo>) data.getSerializableExtra("result");
						List<MissionInfo> list=new ArrayList<MissionInfo>();
						for (MissionInfo missionInfo : result) {
							// Each picked task is matched to its sub-device on the host to fill in
							// the mac address, device point and devAppId, which stays -1 when no
							// device is found. The copy made by new MissionInfo(this, missionInfo)
							// is what goes into missions.
							int deviceNo = Integer.parseInt(missionInfo.getEventParam());
							if (editType == 0){
								masterDevUid = missionInfo.getMasterDevUid()+"";
							}
							HostSubDevInfo device = hostSubDevInfoDao.selDeviceBySubDevNo(deviceNo,masterDevUid);
							String macAddr="";
							int devAppId = -1;
							if (device != null){
								devAppId = device.getDevAppId();
								macAddr = device.getMacAddr();
							}
							missionInfo.setMacAddr(macAddr);
							if (device != null){
								missionInfo.setDevPoint(device.getDevPoint());
							}
							missionInfo.setDevAppId(devAppId);
							MissionInfo temp = new MissionInfo(this, missionInfo);
							temp.setMasterDevUid(masterDevUid);
							list.add(temp);
						}
						missions.addAll(list);
						setRuleView();
					}
				}else if (requestCode==ID_EDIT_TRIGGER_TIME) {
					HostTriggerInfo hostTriggerInfo=(HostTriggerInfo) data.getSerializableExtra("result");
					// The editor returns the row's position as "index". Only the time fields are
					// copied, and the row is marked 1 so the save sends it as a modify.
					int index=data.getIntExtra("index", 0);
					triggers.get(index).setTriggerTime(hostTriggerInfo.getTriggerTime());
					triggers.get(index).setTriggerWeek(hostTriggerInfo.getTriggerWeek());
					triggers.get(index).setEditType(1);
					setRuleView();
				}else if (requestCode==ID_EDIT_LIMIT_TIME) {
					
					HostLimitInfo hostLimitInfo=(HostLimitInfo) data.getSerializableExtra("result");
					int index=data.getIntExtra("index", 0);
					limits.get(index).setBeginTime(hostLimitInfo.getBeginTime());
					limits.get(index).setEndTime(hostLimitInfo.getEndTime());
					limits.get(index).setTimeWeek(hostLimitInfo.getTimeWeek());
					limits.get(index).setEditType(1);
					setRuleView();
				}
			}
		}
		// Payload length picks the port: exactly 10 characters selects the sub-device on port 2 of
		// the same mac, any other length port 1, and the task then points at that sub-device. The
		// task is marked 0 in add mode and 1 in edit mode, and rgbIndex is reset.
		if (requestCode==ID_EDIT_RGB&&resultCode==152) {
			if (rgbIndex!=-1) {
				String payLoad=data.getStringExtra("rgbPayLoad");
				String delayTime=data.getStringExtra("delayTime");
				if (payLoad.length()!=10) {
					HostSubDevInfo hostSubDevInfo=hostSubDevInfoDao.selDeviceByDevPort(1, missions.get(rgbIndex).getMacAddr(),missions.get(rgbIndex).getMasterDevUid());
					missions.get(rgbIndex).setEventParam(hostSubDevInfo.getSubDevNo()+"");
					missions.get(rgbIndex).setDevPoint(1);
				}else {
					HostSubDevInfo hostSubDevInfo=hostSubDevInfoDao.selDeviceByDevPort(2, missions.get(rgbIndex).getMacAddr(),missions.get(rgbIndex).getMasterDevUid());

					missions.get(rgbIndex).setEventParam(hostSubDevInfo.getSubDevNo()+"");
					missions.get(rgbIndex).setDevPoint(2);
				}
				missions.get(rgbIndex).setPayload(data.getStringExtra("rgbPayLoad"));
				missions.get(rgbIndex).setDelayTime(delayTime);
				if (editType==0) {
					missions.get(rgbIndex).setEditType(0);
				}else {
					missions.get(rgbIndex).setEditType(1);
				}
				rgbIndex=-1;
				setRuleView();
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Add mode always asks before discarding. Edit mode closes at once while no save has filled
	 * editList, and asks otherwise; confirming sets RESULT_CANCELED.
	 */
	private void quit(){
		if (editType==0) {
			final CustomAlertDialog dialog=new CustomAlertDialog(this);
			dialog.setTitle(getString(R.string.notice));
			dialog.setContent(getString(R.string.isGiveUp));
			dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			dialog.show();
		}else {
			if (editList.isEmpty()) {
				finish();
			}else {
				final CustomAlertDialog dialog=new CustomAlertDialog(this);
				dialog.setTitle(getString(R.string.notice));
				dialog.setContent(getString(R.string.isGiveUp));
				dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				dialog.show();
			}
		}
	}
	/**
	 * Back first closes an open edit panel, the trigger and limit one before the task one, and
	 * only then goes through quit.
	 */
	@Override
	public void onBackPressed() {
		if (bg_edit.getVisibility()==View.VISIBLE) {
			bg_edit.setVisibility(View.GONE);
		}else if (bg_edit_mission.getVisibility()==View.VISIBLE) {
			bg_edit_mission.setVisibility(View.GONE);
		}else{
			quit();
		}
	}

	/**
	 * Reply to a "t3" write. A failure code, a null table or a reply for another host sends
	 * message 1. On success the IDs are scanned and the loop stops at the first negative one, so
	 * [5, -1, 7] fails while [5, 6] passes; an empty array leaves id at 0 and passes. In add step
	 * 0 the first ID becomes the rule number and step two is sent. In add step 1 and in edit mode
	 * the rows in editList are stored with the IDs, and the screen then closes.
	 */
	@Override
	public void tableWrite(int result, String uid, JSONObject jtable) {
		if (jtable!=null && uid.equals(masterDevUid)) {
			
			if (result==0) {
				try {
					JSONArray ids=jtable.getJSONArray("IDs");
					if (ids!=null) {
						int id = 0;
						for(int i=0;i<ids.length();i++){
							id = ids.getInt(i);
							if(id < 0){
								break;
							}
						}
						if(id < 0){
							handler.sendEmptyMessage(1);
							return;
						}
						if (editType==0) {
							if (addStep == 0){
								stewardNo=ids.getInt(0);
								hostStewardInfo.setStewardNo(stewardNo);
								addStewardStepTwo();
							}else if (addStep == 1){
								// The rule's number is put first because editList begins with
								// hostStewardInfo while this reply covers only the detail rows, so
								// the ID list also begins with the rule.
								JSONArray newIds = new JSONArray();
								newIds.put(stewardNo);
								for(int i=0;i<ids.length();i++){
									newIds.put(ids.getInt(i));
								}
								hostStewardInfoDao.updateSteward(editList, masterDevUid, newIds,familyId);
								// The pending timeout is removed before finish, and both are
								// posted to the UI thread with runOnUiThread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (StewardAddRuleActivity.this!=null && !StewardAddRuleActivity.this.isFinishing())
											MyDialog.dismiss(myDialog);
										handler.removeMessages(100);
										finish();
									}
								});
							}
						}else if (editType==1) {
							hostStewardInfoDao.updateSteward(editList, masterDevUid, ids,familyId);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									handler.removeMessages(100);
									finish();
								}
							});
						}
					}else{
						handler.sendEmptyMessage(1);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				handler.sendEmptyMessage(1);
			}
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	

	/**
	 * Swipe delete for a trigger. In edit mode a stored row (number not -1) is marked 2 and queued
	 * once in delete_triggers, while rows added in this session simply vanish. If only time
	 * triggers ("2") remain, their host uids are cleared, and in add mode the screen's host is
	 * released as well.
	 */
	private SwipeMenuListView.OnMenuItemClickListener onTriggerMenuItemClickListener =new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			HostTriggerInfo hostTriggerInfo = triggers.get(position);
			if (editType==1) {
				if (hostTriggerInfo.getTriggerNo()!=-1) {
					hostTriggerInfo.setEditType(2);
					if (!delete_triggers.contains(hostTriggerInfo)) {
						delete_triggers.add(hostTriggerInfo);
					}
				}
			}
			triggers.remove(hostTriggerInfo);
			boolean isHasTime = false;
			for (int i =0 ;i<triggers.size();i++){
				if (!triggers.get(i).getTriggerType().equals("2")){
					isHasTime = true;
					break;
				}
			}
			if (!isHasTime){
				for (int i =0 ;i<triggers.size();i++){
					triggers.get(i).setMasterDevUid("");
				}
			}
			if ((triggers.size() == 0 || !isHasTime)&&editType == 0){
				masterDevUid = "";
			}
			setRuleView();
		}
	};
	private SwipeMenuListView.OnMenuItemClickListener onLimitMenuItemClickListener =new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			HostLimitInfo hostLimitInfo = limits.get(position);
			if (editType==1) {
				if (hostLimitInfo.getLimitNo()!=-1) {
					hostLimitInfo.setEditType(2);
					if (!delete_limits.contains(hostLimitInfo)) {
						delete_limits.add(hostLimitInfo);
					}
				}
			}
			limits.remove(hostLimitInfo);
			boolean isHasTime = false;
			for (int i =0 ;i<limits.size();i++){
				if (!limits.get(i).getLimitType().equals("2")){
					isHasTime = true;
					break;
				}
			}
			if (!isHasTime){
				for (int i =0 ;i<limits.size();i++){
					limits.get(i).setMasterDevUid("");
				}
			}
			// The same host release applies to limits when no trigger or task still holds the
			// host; for tasks it happens only when the task list is empty.
			if ((limits.size() == 0 || !isHasTime)&&editType == 0&&!isHostInUse()){
				masterDevUid = "";
			}
			setRuleView();
		}
	};

	/**
	 * True while any task exists or any trigger still carries a host uid; the limit delete menu
	 * keeps the host as long as this holds.
	 */
	private boolean isHostInUse(){
		if (!missions.isEmpty()) {
			return true;
		}
		for (HostTriggerInfo info : triggers) {
			if (!TextUtils.isEmpty(info.getMasterDevUid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same delete handling for tasks. In add mode the host is released only when no task remains,
	 * whatever triggers and limits still hold.
	 */
	private SwipeMenuListView.OnMenuItemClickListener onTaskMenuItemClickListener =new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			MissionInfo hostMissionInfo = missions.get(position);
			if(editType==1){
				if (hostMissionInfo.getTaskNo()!=-1) {
					hostMissionInfo.setEditType(2);
					if (!delete_missions.contains(hostMissionInfo)) {
						delete_missions.add(hostMissionInfo);
					}
				}
			}
			missions.remove(hostMissionInfo);
			if (missions.size()==0 && editType == 0){
				masterDevUid = "";
			}
			setRuleView();
		}
	};

	/**
	 * Opens the editor that fits the tapped trigger. Scene triggers ("1") are not editable, and
	 * time triggers ("2") open SetTimeActivity with the row index. Type "8" opens the value panel
	 * only for device types 40, 41 and 60, and any other type always opens it. On OK a stored row
	 * in edit mode is marked 1 and keeps the new selection. The row also leaves scaledRows so the
	 * next save scales it again, and its text is updated on the tapped view directly.
	 */
	private void onTriggerItemClick(final View view,int index){
		final HostTriggerInfo hostTriggerInfo = triggers.get(index);
		if (hostTriggerInfo!=null) {
			if (hostTriggerInfo.getTriggerType().equals("1")) {
			}else if (hostTriggerInfo.getTriggerType().equals("2")) {
				Intent intent = new Intent(this,SetTimeActivity.class);
				intent.putExtra("time",hostTriggerInfo.getTriggerTime());
				intent.putExtra("week", hostTriggerInfo.getTriggerWeek());
				intent.putExtra("index", triggers.indexOf(hostTriggerInfo));
				startActivityForResult(intent, ID_EDIT_TRIGGER_TIME);
			}else if (hostTriggerInfo.getTriggerType().equals("8")) {
				if (hostTriggerInfo.getDeviceType() == 40 || hostTriggerInfo.getDeviceType() == 41 || hostTriggerInfo.getDeviceType() == 60){
					efView.setTitle(hostTriggerInfo.getName());
					efView.addFunction(hostTriggerInfo.getStatusArray());
					efView.setSelect(hostTriggerInfo.getSelectValues());
					efView.setEditListener(new StewardEditView.editListener() {
						
						@Override
						public void onOkClick(View v, int[] values) {
							if (editType==1) {
								if (hostTriggerInfo.getTriggerNo()>0) {
									hostTriggerInfo.setEditType(1);
								}
							}
							bg_edit.setVisibility(View.GONE);
							hostTriggerInfo.setSelect(values);
							scaledRows.remove(hostTriggerInfo);
							((TextView) ((SwipeMenuLayout) view).getContentView().findViewById(R.id.tv_rule)).setText(hostTriggerInfo.getStatusText());
						}
						
						@Override
						public void onCancel(){
							bg_edit.setVisibility(View.GONE);
						}
					});
					bg_edit.setVisibility(View.VISIBLE);
				}
				
			}else {
				efView.setTitle(hostTriggerInfo.getName());
				efView.addFunction(hostTriggerInfo.getStatusArray());
				efView.setSelect(hostTriggerInfo.getSelectValues());
				efView.setEditListener(new StewardEditView.editListener() {

					@Override
					public void onOkClick(View v, int[] values) {
						if (editType==1) {
							if (hostTriggerInfo.getTriggerNo()>0) {
								hostTriggerInfo.setEditType(1);
							}
						}
						bg_edit.setVisibility(View.GONE);
						hostTriggerInfo.setSelect(values);
						scaledRows.remove(hostTriggerInfo);
						if(hostTriggerInfo.getDeviceType() == 40 || hostTriggerInfo.getDeviceType() == 41 || hostTriggerInfo.getDeviceType() == 60){
						}
						((TextView) ((SwipeMenuLayout) view).getContentView().findViewById(R.id.tv_rule)).setText(hostTriggerInfo.getStatusText());
					}
					
					@Override
					public void onCancel(){
						bg_edit.setVisibility(View.GONE);
					}
				});
				bg_edit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same pattern for limits: scenes ("1") and type "8" are not editable, time limits ("2") open
	 * StewardSetTimeActivity, and every other type uses the shared value panel.
	 */
	private void onLimitItemClick(final View view, int index){
		
		final HostLimitInfo hostLimitInfo = limits.get(index);
		if (hostLimitInfo!=null) {
			if (hostLimitInfo.getLimitType().equals("1")) {
			}else if (hostLimitInfo.getLimitType().equals("2")) {
				Intent intent = new Intent(this,StewardSetTimeActivity.class);
				intent.putExtra("beginTime", hostLimitInfo.getBeginTime());
				intent.putExtra("endTime", hostLimitInfo.getEndTime());
				intent.putExtra("week", hostLimitInfo.getTimeWeek());
				intent.putExtra("index", limits.indexOf(hostLimitInfo));
				startActivityForResult(intent, ID_EDIT_LIMIT_TIME);
			}else if (hostLimitInfo.getLimitType().equals("8")) {

			}else {
				efView.setTitle(hostLimitInfo.getName());
				efView.addFunction(hostLimitInfo.getStatusArray());
				efView.setSelect(hostLimitInfo.getSelectValues());
				efView.setEditListener(new StewardEditView.editListener() {

					@Override
					public void onOkClick(View v, int[] values) {
						if (editType==1) {
							if (hostLimitInfo.getLimitNo()>0) {
								hostLimitInfo.setEditType(1);
							}
						}
						bg_edit.setVisibility(View.GONE);
						hostLimitInfo.setSelect(values);
						scaledRows.remove(hostLimitInfo);
						((TextView) ((SwipeMenuLayout) view).getContentView().findViewById(R.id.tv_rule)).setText(hostLimitInfo.getStatusText());
					}
					
					@Override
					public void onCancel(){
						bg_edit.setVisibility(View.GONE);
					}
				});
				bg_edit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the task editor. For device tasks the devAppId is first refreshed from the host's
	 * sub-device record, because the panel layout and the payload check below depend on it. Scene
	 * tasks and most device tasks use the in-screen panel. Device type 32 opens
	 * TaskRgbControlActivity instead, with the task's index kept in rgbIndex for onActivityResult.
	 */
	private void onTaskItemClick(final View view,final int index) {

		final MissionInfo missionInfo = missions.get(index);
		HostSubDevInfo hostSubDevInfo = null;
		if (missionInfo.getCtrltype()==1) {
			hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNoAndMasterDevUid(masterDevUid,Integer.valueOf(missionInfo.getEventParam()));
			if(hostSubDevInfo!=null){
				missionInfo.setDevAppId(hostSubDevInfo.getDevAppId());
			}
		}
		final BaseMachineMissonInfo base = BaseMachineMissonInfo.getEntity(this, missionInfo);
		if (missionInfo.getCtrltype()==2) {
			efView_mission.setTitle(missionInfo.getName());
			efView_mission.setFunction(base);
			int[] selected = BaseMachineMissonInfo.getEntity(this, missionInfo).getIntFromPayLoad();
			efView_mission.setSelect(selected);
			efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {
				
				@Override
				public void onOkClick(View v, int[] values,String[] strings) {
					if (editType==1) {
						if (missionInfo.getTaskNo()>0) {
							missionInfo.setEditType(1);
						}
					}
					missionInfo.setSelectValues(values);
					bg_edit_mission.setVisibility(View.GONE);
					// Summary text: a value of 0 at position 0 gives the rightNow text, and any
					// other value gives delay_time followed by its label. Each later label gets a
					// trailing space and the last character is cut, so labels "On" and "Low" after
					// rightNow give rightNow + "On Low".
					String rule = "";
					for (int i = 0; i < values.length; i++) {
						if (i==0) {
							if (values[i]==0) {
								rule+=getString(R.string.rightNow);
							}else {
								rule+=getString(R.string.delay_time)+strings[i];
							}
						}else {
							rule+=strings[i]+" ";
						}
					}
					if (rule.length()>0) {
						rule=rule.substring(0, rule.length()-1);
					}
					((TextView) ((SwipeMenuLayout) view).getContentView().findViewById(R.id.tv_rule)).setText(rule);
					base.createPaylaod(values);
				}
				
				@Override
				public void onCancelClick(View v){
					bg_edit_mission.setVisibility(View.GONE);
				}
			});
			bg_edit_mission.setVisibility(View.VISIBLE);
		}else if (missionInfo.getCtrltype()==1) {
			
			if(missionInfo.getDeviceType()==32){
				rgbIndex=missions.indexOf(missionInfo);
				Intent intent=new Intent(this,TaskRgbControlActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				intent.putExtra("delaytime",missionInfo.getDelayTime());
				intent.putExtra("info", base.getFunctionName());
				intent.putExtra("list", (Serializable)base.getFunctionValues());
				intent.putExtra("val", base.getIntFromPayLoad());
				intent.putExtra("mName", base.getName());
				startActivityForResult(intent, ID_EDIT_RGB);
			}else {
				if (missionInfo.getDeviceType()==26) {
                    // Device type 26 tasks take the panel title from the IR record matched by
                    // expand, falling back to the task name.
                    IrInfoDao irInfoDao = new IrInfoDao(context);
					IrInfo irInfo = irInfoDao.queryIrInfo(missionInfo.getExpand(),MicroSmartApplication.getInstance().getU_id());
                    if (irInfo!=null) {
						efView_mission.setTitle(irInfo.getIrDevName());
					}else {
						efView_mission.setTitle(missionInfo.getName());
					}
                }else {
					efView_mission.setTitle(missionInfo.getName());
				}
				base.setDeviceType(missionInfo.getDeviceType());
				// Type 26, and type 5 with devAppId 208, use setAirFunction; all other device
				// tasks use setFunction.
				if (missionInfo.getDeviceType() == 26 || (missionInfo.getDevAppId()==208&&missionInfo.getDeviceType()==5)) {
					efView_mission.setAirFunction(base);
				}else {
					efView_mission.setFunction(base);
				}
				
				int[] selected = BaseMachineMissonInfo.getEntity(this, missionInfo).getIntFromPayLoad();
				efView_mission.setSelect(selected);
				efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {
					
					@Override
					public void onOkClick(View v, int[] values,String[] strings) {
						if (editType==1) {
							if (missionInfo.getTaskNo()>0) {
								missionInfo.setEditType(1);
							}
						}
						missionInfo.setSelectValues(values);
						// Builds the same kind of summary as for scenes, but some labels are
						// hidden. Type 106 drops the hangers_up_down label, and when the second
						// label is close for type 304, or air_off for the setAirFunction types,
						// the labels after it are dropped. Type 304 also wraps its third label in
						// the temp text and ℃. E.g. type 304 with labels "", close and "26" gives
						// rightNow + " " + close, with the trailing space trimmed.
						String rule = "";
						for (int i = 0; i < values.length; i++) {
							if (i==0) {
								if (values[i]==0) {
									rule+=getString(R.string.rightNow)+" ";
								}else {
									rule+=getString(R.string.delay_time)+strings[i]+" ";
								}
							}else {
								if (missionInfo.getDeviceType()==304&&i==2&&!TextUtils.isEmpty(strings[i])) {
									strings[i]=getString(R.string.temp)+strings[i]+"℃";
								}
								if (!(missionInfo.getDeviceType()==106&&strings[i].equals(context.getString(R.string.hangers_up_down)))) {
	                                if (!(missionInfo.getDeviceType()==304&&strings[1].equals(context.getString(R.string.close))&&i>1)) {
										if (!((missionInfo.getDeviceType() == 26 || (missionInfo.getDevAppId()==208&&missionInfo.getDeviceType()==5))&&strings[1].equals(context.getString(R.string.air_off))&&i>1)) {
											rule+=strings[i]+" ";
										}
									}
								}
							}
						}
						if (rule.length()>0) {
							rule=rule.substring(0, rule.length()-1);
						}
						((TextView) ((SwipeMenuLayout) view).getContentView().findViewById(R.id.tv_rule)).setText(rule);
						base.createPaylaod(values);
						// The task's payload is checked after createPaylaod; for devAppId 208 or
						// 10 an empty payload keeps the panel open and shows a codeFull toast.
						if (TextUtils.isEmpty(missionInfo.getPayLoad())&&(missionInfo.getDevAppId()==208||missionInfo.getDevAppId()==10)) {
							ToastUtil.showToast(StewardAddRuleActivity.this,R.string.codeFull);
						}else {
							bg_edit_mission.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onCancelClick(View v){
						bg_edit_mission.setVisibility(View.GONE);
					}
				});
				// When the value at position 1 changes, the panel swaps its remaining functions.
				// Type 106 switches to the text form at value 4, while type 304 and the
				// setAirFunction types switch at value 1; at other values each restores its full
				// function set.
				efView_mission.setOnValueChangeListener(new EditFunctionView.OnValueChangeListener() {
					
					@Override
					public void onValueChange(int values, int index) {
						if (missionInfo!=null&&index==1) {
							if (missionInfo.getDeviceType()==106) {
								if (values==4) {
									efView_mission.changeFunctionText(base);
								}else {
									efView_mission.changeFunction(base);
								}
							}else if (missionInfo.getDeviceType()==304) {
								if (values==1) {
									efView_mission.changeFunctionAirText(base);
								}else {
									efView_mission.changeAirFunction(base);
								}
							}else if (missionInfo.getDeviceType() == 26 || (missionInfo.getDevAppId()==208&&missionInfo.getDeviceType()==5)) {
								if (values==1) {
									efView_mission.changeFunctionAirText(base);
								}else {
									efView_mission.changeIrAirFunction(base);
								}
							}
						}
					}
				});
				bg_edit_mission.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Callback from CmdListenerManage with a fetched payload. A non-empty payload goes to the
	 * first task with the same mac address and expand as the given info; the lists are redrawn on
	 * the UI thread in both cases.
	 */
	@Override
	public void payLoadBack(String param,MissionInfo hongWaiInfo) {
		if (param!=null&&!"".equals(param)) {
			for (MissionInfo missionInfo : missions) {
				if (hongWaiInfo.getMacAddr().equals(missionInfo.getMacAddr())&& hongWaiInfo.getExpand().equals(missionInfo.getExpand())) {
					missionInfo.setPayload(param);
					break;
				}
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRuleView();
			}
		});
	}
}
