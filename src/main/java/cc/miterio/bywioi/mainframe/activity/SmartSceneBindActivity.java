/*
 * Lets the user bind a mission to the single click and the double click of keys 1, 2 and 3 of a
 * sub-device, edit or delete those bindings, and commit them all to table t3 of the master device
 * in one write. Existing bindings are read from the local KeysBindDao when a key-bind push refresh
 * event arrives; the handler then calls initData, which fills the slot fields and draws each row
 * with setView. Picking a new mission goes through PanelSelectActivity and
 * onActivityResult/refresh, and editing goes through the EditFunctionView overlay or
 * TaskRgbControlActivity. bind() serialises the slots in a fixed order followed by editList, and
 * tableWrite() hands out the returned IDs in that same order before saving to the local database
 * and closing.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.core.IPushManage;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeysBind;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.EditFunctionView;
import cc.miterio.bywioi.mainframe.view.SingleSwipeMenuLayout;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuView;
import cc.miterio.bywl.owl.event.PushRefreshEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSceneBindActivity extends BaseFragmentActivity implements MainFrameTableWriteAction.onTableWrite, ICmdListener.OnKookongSuccess{

	/**
	 * Master device UID taken from hostSubDevInfo; it keys the IPushManage reader, and tableWrite
	 * compares replies against the master UID.
	 */
	private String Uid;

	/**
	 * Bindings the user swiped away that already have a device-side bind number; bind() sends them
	 * last with operation "D", and tableWrite deletes them locally after the write succeeds.
	 */
	private List<KeysBind> editList=new ArrayList<KeysBind>();
	/**
	 * One slot per key and action; null means nothing is bound. bind() and tableWrite() walk these
	 * slots in the declared order (out, guest, rest, recycle; click before double), so the order
	 * of IDs in the reply lines up with the request.
	 */
	private KeysBind info_out_click;
	private KeysBind info_out_double;
	private KeysBind info_guest_click;
	private KeysBind info_guest_double;
	private KeysBind info_rest_click;
	private KeysBind info_rest_double;
	private KeysBind info_recycle_click;
	private KeysBind info_recycle_double;


	private IPushManage keyBindRefresh;
	private HostSubDevInfo hostSubDevInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private KeysBindDao keysBindDao;
	public static final String RGB_TIME = "delayTime";
	/**
	 * Binding whose RGB settings are being edited in TaskRgbControlActivity (request code 8);
	 * onActivityResult writes the returned payload back into it.
	 */
	private KeysBind rgb_bind;
	private MainFrameTableWriteAction writeAction;
	private String familyUid;
	private int eventParam;
	private int position;
	/**
	 * Ticks left before the command timeout fires; it is reset to 5 each time the timer starts.
	 */
	private int count;
	private Timer mTimer;
	private int phoneWidth;
	/**
	 * Mission most recently picked in PanelSelectActivity; refresh() and payLoadBack() build the
	 * slot's KeysBind from it.
	 */
	private MissionInfo missInfo;
	/**
	 * Request code whose slot is waiting for a payLoadBack callback, or -1 when none is pending.
	 */
	private int flag=-1;
	private Context context;

	private ImageView title_back;
	private TextView commit;
	private ImageView title_more;
	private TextView title_content;
	private Dialog progDialog;
	private LinearLayout bg_out_click;
	private TextView tv_out_click;
	private TextView tv_out_double;
	private LinearLayout bg_out_double;
	private LinearLayout ll_out_click;
	private LinearLayout ll_out_double;
	private LinearLayout bg_guest_click;
	private TextView tv_guest_click;
	private TextView tv_guest_double;
	private LinearLayout bg_guest_double;
	private LinearLayout ll_guest_click;
	private LinearLayout ll_guest_double;
	private LinearLayout bg_rest_click;
	private TextView tv_rest_click;
	private TextView tv_rest_double;
	private LinearLayout bg_rest_double;
	private LinearLayout ll_rest_click;
	private LinearLayout ll_rest_double;
	/**
	 * Full-screen overlay holding efView_mission; back press and touches on its background hide
	 * it.
	 */
	private LinearLayout bg_edit;
	private EditFunctionView efView_mission;

	@Override
	protected int getContentViewID() {
		return R.layout.smart_scene_bind;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The activity must be registered with EventHelper before readTable runs, so that the
		// PushRefreshEvent produced by the read reaches onEvent.
		AppManager.getAppManager().addActivity(this);
		// 注册监听（事件接受）
		EventHelper.registerEvent(this);
		context=this;
		phoneWidth = PhoneTool.obtainResolution(this)[0];
		Intent intent  = getIntent();
		// The "hostSubDevInfo" extra is required, because getFamilyUid is called on it right away.
		hostSubDevInfo = (HostSubDevInfo) intent.getSerializableExtra("hostSubDevInfo");
		familyUid=hostSubDevInfo.getFamilyUid();
		writeAction=new MainFrameTableWriteAction(this);
		writeAction.setTableWrite(this);
		keysBindDao = new KeysBindDao(this);
		hostSubDevInfoDao=new HostSubDevInfoDao(this);
		progDialog = MyDialog.getMyDialog(context);

		// Uid has to be set before initLayout, which builds keyBindRefresh with it, and initLayout
		// has to run before readTable, because readTable is called on that object.
		Uid = hostSubDevInfo.getMasterDevUid();
		initLayout();
		keyBindRefresh.readTable();
	}

	/**
	 * 开启命令超时定时器
	 */
	private void startSubDevInfoRefreshTimer() {
		// Starts only when no timer is running. The first run is immediate and later runs come
		// every 500 ms, so count goes 5→4→3→2→1→0 over the runs at 0–2000 ms, and the run at about
		// 2500 ms stops the timer and posts the timeout message 1.
		if (mTimer == null) {
			count = 5;
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (count <= 0) {
						// The timer is stopped before the message is posted, so the timeout is
						// reported only once per start.
						stopSubDeviceTimer();
						handler.sendEmptyMessage(1);
					} else {
						count--;
					}
				}
			}, 0, 500);
		}

	}

	/**
	 * 停止命令刷新定时器
	 */
	private void stopSubDeviceTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removed again in onDestroy; while it is registered, payLoadBack receives generated
		// payloads.
		CmdListenerManage.getInstance().addKookongListener(this);;
	}

	/**
	 * 加载布局
	 */
	private void initLayout() {
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setOnClickListener(this);
		commit.setText(R.string.done);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.title_btn_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.banding);

		bg_out_click = (LinearLayout) findViewById(R.id.bg_out_click);
		bg_out_double = (LinearLayout) findViewById(R.id.bg_out_double);
		ll_out_click = (LinearLayout) findViewById(R.id.ll_out_click);
		ll_out_click.setOnClickListener(this);
		ll_out_double = (LinearLayout) findViewById(R.id.ll_out_double);
		ll_out_double.setOnClickListener(this);
		tv_out_click = (TextView) findViewById(R.id.tv_out_click);
		tv_out_double = (TextView) findViewById(R.id.tv_out_double);

		bg_guest_click = (LinearLayout) findViewById(R.id.bg_guest_click);
		bg_guest_double = (LinearLayout) findViewById(R.id.bg_guest_double);
		ll_guest_click = (LinearLayout) findViewById(R.id.ll_guest_click);
		ll_guest_click.setOnClickListener(this);
		ll_guest_double = (LinearLayout) findViewById(R.id.ll_guest_double);
		ll_guest_double.setOnClickListener(this);
		tv_guest_click = (TextView) findViewById(R.id.tv_guest_click);
		tv_guest_double = (TextView) findViewById(R.id.tv_guest_double);

		bg_rest_click = (LinearLayout) findViewById(R.id.bg_rest_click);
		bg_rest_double = (LinearLayout) findViewById(R.id.bg_rest_double);
		ll_rest_click = (LinearLayout) findViewById(R.id.ll_rest_click);
		ll_rest_click.setOnClickListener(this);
		ll_rest_double = (LinearLayout) findViewById(R.id.ll_rest_double);
		ll_rest_double.setOnClickListener(this);
		tv_rest_click = (TextView) findViewById(R.id.tv_rest_click);
		tv_rest_double = (TextView) findViewById(R.id.tv_rest_double);

		bg_edit = (LinearLayout) findViewById(R.id.bg_edit);
		efView_mission = (EditFunctionView) findViewById(R.id.ef_view_mission);
		// Touching the overlay background closes the editor without saving and consumes the touch,
		// so the rows underneath get no clicks.
		findViewById(R.id.bg_mission_edit).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bg_edit.setVisibility(View.GONE);
				return true;
			}
		});

		// The reader is tied to the master device UID; its readTable result comes back as a
		// PushRefreshEvent handled in onEvent.
		keyBindRefresh = new IPushManage(context, Uid, 4);
	}



	/**
	 * Runs on the main thread: 1 is the command timeout, 3 reloads the bindings from the database
	 * after a push refresh, and 4 reports a failed operation. Each case dismisses the progress
	 * dialog.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (handler!=null) {
				switch (msg.what) {
				case 1:
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					break;
				case 3:
					initData();
					MyDialog.dismiss(progDialog);
					break;
				case 4:
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_fail);
					break;
				}
			}
		}
	};

	/**
	 * 初始化绑定设备的各个键的数据
	 */
	private void initData(){
		// Loads every stored binding for this sub-device number (passed as a string) within the
		// family, then sorts each one into a slot by key number and action.
		List<KeysBind> bindList=keysBindDao.selKeysBindByIdAndFamily(""+hostSubDevInfo.getSubDevNo(),familyUid);
		for (KeysBind keysBind : bindList) {
			// keysNo is stored as a string and parsed here; for example, key "2" with action 1
			// goes to info_guest_double. Rows with other key or action values are ignored.
			int keyNo = Integer.valueOf(keysBind.getKeysNo());
			int keyAction = keysBind.getKeysAction();
			if (keyNo==1&&keyAction==0) {
				info_out_click=keysBind;
				info_out_click.init(this);
				// A row without mission info is still kept in its slot but is not drawn. Its delay
				// time is copied onto the mission so that the rule text and the editor show it.
				if (keysBind.getMissionInfo()!=null) {
					info_out_click.getMissionInfo().setDelayTime(info_out_click.getDelayTime());
					setView(bg_out_click, tv_out_click, info_out_click);
				}
			}else if(keyNo==1&&keyAction==1){
				info_out_double = keysBind;
				info_out_double.init(this);
				if (keysBind.getMissionInfo()!=null) {
					info_out_double.getMissionInfo().setDelayTime(info_out_double.getDelayTime());
					setView(bg_out_double, tv_out_double, info_out_double);
				}
			}else if (keyNo==2&&keyAction==0) {
				info_guest_click=keysBind;
				info_guest_click.init(this);
				if (keysBind.getMissionInfo()!=null) {
					info_guest_click.getMissionInfo().setDelayTime(info_guest_click.getDelayTime());
					setView(bg_guest_click, tv_guest_click, info_guest_click);
				}
			}else if (keyNo==2&&keyAction==1) {
				info_guest_double=keysBind;
				info_guest_double.init(this);
				if (keysBind.getMissionInfo()!=null) {
					info_guest_double.getMissionInfo().setDelayTime(info_guest_double.getDelayTime());
					setView(bg_guest_double, tv_guest_double, info_guest_double);
				}
			}else if (keyNo==3&&keyAction==0) {
				info_rest_click=keysBind;
				info_rest_click.init(this);
				if (keysBind.getMissionInfo()!=null) {
					info_rest_click.getMissionInfo().setDelayTime(info_rest_click.getDelayTime());
					setView(bg_rest_click, tv_rest_click, info_rest_click);
				}
			}else if (keyNo==3&&keyAction==1) {
				info_rest_double=keysBind;
				info_rest_double.init(this);
				if (keysBind.getMissionInfo()!=null) {
					info_rest_double.getMissionInfo().setDelayTime(info_rest_double.getDelayTime());
					setView(bg_rest_double, tv_rest_double, info_rest_double);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// One intent serves every row. Its request code tells onActivityResult/refresh which slot
		// gets the chosen mission: 0/1 out click/double, 2/3 guest, 4/5 rest.
		Intent intent = new Intent(this,PanelSelectActivity.class);
		intent.putExtra("hostSubDevInfo", hostSubDevInfo);
		intent.putExtra("type", 2);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.commit:
			bind();
			break;
		case R.id.ll_out_click:
			startActivityForResult(intent,0);
			break;
		case R.id.ll_out_double:
			startActivityForResult(intent,1);
			break;
		case R.id.ll_guest_click:
			startActivityForResult(intent,2);
			break;
		case R.id.ll_guest_double:
			startActivityForResult(intent,3);
			break;
		case R.id.ll_rest_click:
			startActivityForResult(intent,4);
			break;
		case R.id.ll_rest_double:
			startActivityForResult(intent,5);
			break;
		case R.id.ll_recycle_click:
			startActivityForResult(intent,6);
			break;
		case R.id.ll_recycle_double:
			startActivityForResult(intent,7);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定设备
	 */
	private  void bind(){
		// Builds one batch of table t3 rows that share one timestamp, writes it to the master
		// device, and waits for tableWrite. The order of entries must match the ID order used in
		// tableWrite.
		try {
			String timetamp = DateUtil.getTimeStamp();
			JSONArray jArray = new JSONArray();
			if (info_out_click!=null&&info_out_click.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_out_click));
				// The entry is added to the array before its payload is checked, but an empty
				// payload aborts the whole commit with a toast before anything is written.
				if (TextUtils.isEmpty(info_out_click.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}
			if (info_out_double!=null&&info_out_double.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_out_double));
				if (TextUtils.isEmpty(info_out_double.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}
			if (info_guest_click!=null&&info_guest_click.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_guest_click));
				if (TextUtils.isEmpty(info_guest_click.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}
			if (info_guest_double!=null&&info_guest_double.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_guest_double));
				if (TextUtils.isEmpty(info_guest_double.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}

			if (info_rest_click!=null&&info_rest_click.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_rest_click));
				if (TextUtils.isEmpty(info_rest_click.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}
			if (info_rest_double!=null&&info_rest_double.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_rest_double));
				if (TextUtils.isEmpty(info_rest_double.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}

			if (info_recycle_click!=null&&info_recycle_click.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_recycle_click));
				if (TextUtils.isEmpty(info_recycle_click.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}
			if (info_recycle_double!=null&&info_recycle_double.getMissionInfo()!=null) {
				jArray.put(getJSONObject(timetamp, info_recycle_double));
				if (TextUtils.isEmpty(info_recycle_double.getMissionInfo().getPayload())) {
					ToastUtil.showToast(this,R.string.codeFull);
					return;
				}
			}

			// Deleted bindings come after all kept slots, so their IDs are the last ones in the
			// reply.
			for (KeysBind keysBind : editList) {
				jArray.put(getJSONObject(timetamp, keysBind,true));
			}
			JSONObject jObj = new JSONObject();
			jObj.put("Timestamp", timetamp);
			jObj.put("Data", jArray);
			// The payload is wrapped as {"Timestamp":..., "Data":[rows]} and encoded for table t3
			// by CmdManager; this encoding is what the UnsupportedEncodingException catch covers.
			String ss = CmdManager.deviceProperty("t3",jObj.toString());
			writeAction.tableWrite(hostSubDevInfo.getMasterDevUid(), "t3", timetamp, ss);
			// The progress dialog is shown only after the write has been issued; tableWrite or the
			// handler dismisses it.
			MyDialog.show(context, progDialog);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONObject getJSONObject(String timetamp, KeysBind bind){
		return getJSONObject(timetamp, bind, false);
	}

	/**
	 * 发送的jsonObject数据
	 */
	private JSONObject getJSONObject(String timetamp, KeysBind bind, boolean isDelete){
		// Builds one t3 row using numbered keys. For example, a binding with bindNo 7 that is
		// being deleted yields "N":"15", "1":7, "o":"D", followed by the sub-device, key, action,
		// type, target, payload, delay and timestamp.
		JSONObject map = new JSONObject();
		try {
			MissionInfo mInfo = bind.getMissionInfo();
			map.put("N","15");//表t3
			// A bindNo of -1 means the device has not yet assigned a number, so the row is an add
			// ("A") and key "1" is left out. Otherwise the row carries the number and is either a
			// modify ("M") or a delete ("D").
			if (bind.getBindNo()!=-1) {
				map.put("1",bind.getBindNo());//绑定序号
				if (isDelete) {
					map.put("o","D");
				}else{
					map.put("o","M");
				}
			} else {
				map.put("o","A");
			}
			map.put("2",hostSubDevInfo.getSubDevNo());//子设备号
			map.put("3",bind.getKeysNo());//键编号
			map.put("4",bind.getKeysAction());//动作编号 0-单击  1-双击
			// The control type maps to the device's type code: 2 gives "1" and 1 gives "2". Any
			// other type leaves key "5" out.
			if(mInfo.getCtrltype()==2){//红外
				map.put("5","1");
			}
			else if(mInfo.getCtrltype()==1){//继电器
				map.put("5","2");
			}
			map.put("6",bind.getObjectNo());//绑定目标
			map.put("7",bind.getMissionInfo().getPayload());//负载（命令数据段）
			map.put("8",bind.getDelayTime());//延时
			map.put("9",timetamp);//时间戳
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}



	/**
	 * 设置View
	 */
	private void setView(final LinearLayout layout, final TextView tv, final KeysBind bind){
		// Rebuilds one slot's display from scratch. Passing null clears it back to the
		// unconfigured text, which is how a swipe-delete empties a row.
		layout.removeAllViews();
		if (bind == null) {
			tv.setText(R.string.unConfig);
		} else {
			MissionInfo info = bind.getMissionInfo();
			tv.setText(R.string.changeSetting);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_rule_mission, null);
			view.findViewById(R.id.bg).setBackgroundResource(R.color.app_bg);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
			View view1 = view.findViewById(R.id.view1);
			ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
			ivArrow.setVisibility(View.GONE);
			view1.setVisibility(View.VISIBLE);

			// Only control types 2 and 1 get a row; for any other type the slot is left empty and
			// marked unconfigured.
			int type = info.getCtrltype();
			if (type == 2){//红外
				iv_icon.setImageResource(info.getPic());
				tv_name.setText(info.getName());
				BaseMachineMissonInfo entity = BaseMachineMissonInfo.getEntity(context, info);
				String[] strs = entity.getMissionValue(info.getPayload());
				String rule=null;
				// R.string.en resolves to "en" only for the English locale; English puts the rule
				// parts on separate lines, and other locales join them with spaces.
				String string = context.getString(R.string.en);
				if (string.equals("en")) {
					rule = strs[0] + "\n" + strs[1];
				}else{
					rule = strs[0] + " " + strs[1];
				}
				tv_rule.setText(rule);

				tv_status.setVisibility(View.GONE);
			}
			else if (type == 1){//继电器
				iv_icon.setImageResource(info.getPic());
				if (TextUtils.isEmpty(info.getName())) {
					// For device type 100 at point 2, the name, or the type's default name when
					// the name is empty, is placed into the littleNight format string.
					if (info.getDeviceType()==100&&info.getDevPoint()==2) {
						String lightNight = context.getString(R.string.littleNight);
						String str = String.format(lightNight, context.getString(DeviceTool.getName(info.getDeviceType())));
						tv_name.setText(str);
					}else {
						tv_name.setText(getString(DeviceTool.getName(info.getDeviceType())));
					}

				}else{
					if (info.getDeviceType()==100&&info.getDevPoint()==2) {
						String lightNight = context.getString(R.string.littleNight);
						String str = String.format(lightNight, info.getName());
						tv_name.setText(str);
					}else {
						tv_name.setText(info.getName());
					}
				}

				BaseMachineMissonInfo.getEntity(context, info).getIntFromPayLoad();
				BaseMachineMissonInfo entity = BaseMachineMissonInfo.getEntity(context, info);

				entity.setDeviceType(info.getDeviceType());
				String[] strs = BaseMachineMissonInfo.getEntity(this, info).getMissionValue(info.getPayload());
				String rule = "";
				// The rule starts with strs[0], and each later non-empty value is appended (on its
				// own line in English).
				for (int i= 0; i<strs.length; i++) {
					if (i==0) {
						rule += strs[i] + " ";
					}else{
						if (TextUtils.isEmpty(strs[i])) {
							rule += "";
						}else{
							String string = getString(R.string.en);
							if (string.equals("en")) {
								// For type 106 a value equal to hangers_up_down is skipped, and
								// for type 304 every value after index 1 is skipped once values[1]
								// equals close.
								if (((entity.getDeviceType()==106&&entity.getValues()[i].equals(context.getString(R.string.hangers_up_down)))||(entity.getDeviceType()==304&&entity.getValues()[1].equals(context.getString(R.string.close))&&i>1))) {
									rule += "" ;
								}else{
									rule += "\n"+strs[i] + " ";
								}

							}else{
								if (((entity.getDeviceType()==106&&entity.getValues()[i].equals(context.getString(R.string.hangers_up_down)))||(entity.getDeviceType()==304&&entity.getValues()[1].equals(context.getString(R.string.close))&&i>1))) {
									rule += "" ;
								}else{
									rule += strs[i] + " ";
								}

							}

						}
					}

				}

				// Type 32 replaces the rule. Each later value is put in front of the text so far:
				// delay_time plus the value when it is non-empty and differs from Sec formatted
				// with 0, otherwise rightNow. For strs {A, "5s"} this gives the delay_time text
				// followed by "5s", then A.
				if (info.getDeviceType()==32) {
					tv_rule.setText(strs[0]);
					String[] strArr=new String[strs.length];
					String temp = null;
					for (int i = 0; i < strArr.length; i++) {
						if (i == 0) {
							temp = strs[0];
						}else{
							String str = strs[i];
							String secKey = context.getString(R.string.Sec);
							String sec = String.format(secKey, 0);
							if (!TextUtils.isEmpty(str)&&!str.equals(sec)) {
								String string = context.getString(R.string.en);
								if (string.equals("en")) {
									temp = context.getString(R.string.delay_time) + strs[i] +"\n"+temp;
								}else{
									temp = context.getString(R.string.delay_time) + strs[i] +" "+temp;
								}
							}else{
								temp = context.getString(R.string.rightNow) + " "+temp;
							}
						}
					}
					tv_rule.setText(temp);

				}else{
					tv_rule.setText(rule);
				}

				// The status text is the on/off-line word, two spaces and the location. Everything
				// from the two spaces to the end is coloured green, and when offline the first
				// four characters are also coloured red.
				if(info.getState() == 0){
					String str = getString(R.string.offLine) + "  " + info.getLocation();
					SpannableString s = new SpannableString(str);
					s.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.green_text)), str.toString().indexOf("  "), str
							.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_status.setText(s);
				}else{
					String str = getString(R.string.onLine) + "  " + info.getLocation();
					SpannableString s = new SpannableString(str);
					s.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.green_text)), str.toString().indexOf("  "), str
							.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_status.setText(s);
				}

			}
			else{
				tv.setText(R.string.unConfig);
				return;
			}
			SwipeMenuItem deleteItem = new SwipeMenuItem(this);
			deleteItem.setTitle(getString(R.string.delete));
			deleteItem.setTitleColor(getResources().getColor(R.color.white));
			deleteItem.setTitleSize(16);
			deleteItem.setBackground(R.color.red);
			// The delete button is a fifth of the screen width, for example 216 px on a
			// 1080-px-wide screen.
			deleteItem.setWidth(phoneWidth/5);
			SwipeMenu menu = new SwipeMenu(this);
			menu.addMenuItem(deleteItem);
			SwipeMenuView menuView = new SwipeMenuView(menu,null);
			final SingleSwipeMenuLayout menuLayout=new SingleSwipeMenuLayout(this, view, menuView);
			menuView.setTag(bind);
			menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {

				@Override
				public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
					// The binding travels in the view tag. Only bindings that already have a
					// device number need a "D" row on commit; a binding that has never been
					// committed is simply dropped.
					KeysBind temp=(KeysBind) view.getTag();
					if (temp.getBindNo()!=-1) {
						temp.setEditType(2);
						editList.add(temp);
					}

					// Slots are matched by reference, so the swiped binding clears exactly the
					// field it came from.
					if (temp == info_out_click) {
						info_out_click=null;
					}else if (temp== info_out_double) {
						info_out_double=null;
					}else if (temp== info_guest_click) {
						info_guest_click=null;
					}else if (temp== info_guest_double) {
						info_guest_double=null;
					}else if (temp== info_rest_click) {
						info_rest_click=null;
					}else if (temp== info_rest_double) {
						info_rest_double=null;
					}else if (temp== info_recycle_click) {
						info_recycle_click=null;
					}else if (temp== info_recycle_double) {
						info_recycle_double=null;
					}

					setView(layout, tv, null);

				}
			});

			menuLayout.setTag(bind);
			// A tap opens the editor for this binding; tv is passed along with it, but the rule
			// text is found through the tapped row.
			menuLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeysBind temp=(KeysBind) v.getTag();
					showEditView(v,temp,tv);
				}
			});

			layout.addView(menuLayout);
		}
	}

	/**
	 * 编辑dialog
	 */
	private void showEditView(final View view, final KeysBind keysBind, final TextView textView) {
		// Opens the right editor for the binding's mission. The base entity is built from the
		// mission and is used both to show the current values and to write the edited payload back
		// into the mission.
		final MissionInfo info = keysBind.getMissionInfo();
		final BaseMachineMissonInfo base = BaseMachineMissonInfo.getEntity(this, info);
		base.setDeviceType(info.getDeviceType());
		if (info.getCtrltype()==2) {//红外
			efView_mission.setTitle(info.getName());
			efView_mission.setFunction(base);
			efView_mission.setValues(base.getIntFromPayLoad());
			// On OK, a binding that is already on the device is marked as edited (type 1), the
			// chosen values are stored, and the row's rule text is rebuilt in place without
			// calling setView.
			efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {

				@Override
				public void onOkClick(View v, int[] value, String[] unit) {
					if (keysBind.getBindNo()!=-1) {
						keysBind.setEditType(1);
					}
					info.setSelectValues(value);

					bg_edit.setVisibility(View.GONE);
					String rule = "";
					// The first value is the delay: 0 shows rightNow, and anything else shows
					// delay_time plus the first unit. The other units follow, separated by spaces.
					for (int i =0 ; i<value.length ; i++) {
						if (i==0) {
							if (value[i]==0) {
								rule +=getString(R.string.rightNow)+" ";
							}else{
								rule +=getString(R.string.delay_time)+unit[i]+" ";
							}
						}else{
							rule +=unit[i]+" ";
						}
					}
					// Removes the trailing space left by the loop.
					if (rule.length() > 0) rule = rule.substring(0, rule.length()-1);
					TextView tv_rule = (TextView) ((SingleSwipeMenuLayout)view).getContentView().findViewById(R.id.tv_rule);
					tv_rule.setText(rule);

					// The new payload and delay are copied from the mission onto keysBind, because
					// bind() and tableWrite() read the binding's own fields.
					base.createPaylaod(value);
					keysBind.setPayload(info.getPayload());
					keysBind.setDelayTime(info.getDelayTime());

				}

				@Override
				public void onCancelClick(View v) {
					bg_edit.setVisibility(View.GONE);
				}
			});
			bg_edit.setVisibility(View.VISIBLE);
		}
		else if (info.getCtrltype()==1) {
			// Type 32 is edited in TaskRgbControlActivity instead of the overlay. The result comes
			// back with result code 152 and request code 8 and is applied to rgb_bind.
			if(info.getDeviceType() == 32){
				//调光调色界面
				Intent intent = new Intent(this,TaskRgbControlActivity.class);
				// The mission's event parameter holds the target sub-device number, which is
				// parsed to look up that device within the family.
				HostSubDevInfo deviceByIdandFamilyUid = hostSubDevInfoDao.selDeviceBySubDevNoAndFamilyUid(hostSubDevInfo.getMasterDevUid(), Integer.valueOf(info.getEventParam()), familyUid);
				intent.putExtra("hostSubDevInfo", deviceByIdandFamilyUid);
				intent.putExtra("delaytime", info.getDelayTime());
				intent.putExtra("info", base.getFunctionName());
				intent.putExtra("list", (Serializable)base.getFunctionValues());
				intent.putExtra("val", base.getIntFromPayLoad());
				intent.putExtra("mName", base.getName());
				rgb_bind = keysBind;
				startActivityForResult(intent, 8);
			}else{

				efView_mission.setTitle(info.getName());
				efView_mission.setFunction(base);
				efView_mission.setValues(base.getIntFromPayLoad());
				efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {

					@Override
					public void onOkClick(View v, int[] value, String[] unit) {
						if (keysBind.getBindNo()!=-1) {
							keysBind.setEditType(1);
						}
						info.setSelectValues(value);
						base.createPaylaod(value);
						keysBind.setPayload(info.getPayload());
						keysBind.setDelayTime(info.getDelayTime());
						// Here the delay label comes from the first integer decoded from the
						// regenerated payload, not from value[0].
						int[] intFromPayLoad = BaseMachineMissonInfo.getEntity(context, info).getIntFromPayLoad();
						String rule = "";
						for (int i =0 ; i<unit.length ; i++) {
							if (i==0) {
								if (intFromPayLoad[0]==0) {
									rule +=getString(R.string.rightNow)+" ";
								}else{
									rule +=getString(R.string.delay_time)+unit[i]+" ";


								}
							}else{
								// For type 304, the unit at index 2 is prefixed with the temp
								// label and given a ℃ suffix; because the array is changed in
								// place, the shown rule uses the new text.
								if (info.getDeviceType()==304&&i==2&&!TextUtils.isEmpty(unit[i])) {
									unit[i]=getString(R.string.temp) +unit[i]+"℃";
								}

								// A type-106 unit equal to hangers_up_down adds nothing to the
								// rule.
								if ((info.getDeviceType()==106&&unit[i].equals(context.getString(R.string.hangers_up_down)))) {
									rule += "";
								}else{

									rule +=unit[i]+" ";
								}
							}
						}

						if (rule.length() > 0) rule = rule.substring(0, rule.length()-1);
						TextView tv_rule = (TextView) ((SingleSwipeMenuLayout)view).getContentView().findViewById(R.id.tv_rule);
						tv_rule.setText(rule);
						// When the regenerated payload is empty, a toast is shown and the overlay
						// stays open; the binding has already been given the empty payload, and
						// bind() would later stop on it.
						MissionInfo mSinfo = (MissionInfo) base.getmInfo();
						if (TextUtils.isEmpty(mSinfo.getPayLoad())) {
							ToastUtil.showToast(SmartSceneBindActivity.this, R.string.codeFull);
						}else{
							bg_edit.setVisibility(View.GONE);
						}

					}

					@Override
					public void onCancelClick(View v) {
						bg_edit.setVisibility(View.GONE);
					}
				});
				// For type 106, moving the second control (index 1) to value 4 switches the editor
				// to its text form, and any other value switches it back.
				efView_mission.setOnValueChangeListener(new EditFunctionView.OnValueChangeListener() {
					@Override
					public void onValueChange(int value, int index) {
						if (info != null && index == 1 && info.getDeviceType() == 106) {
							if (value == 4) {
								efView_mission.changeFunctionText(base);
							} else{
								efView_mission.changeFunction(base);
							}
						}
					}
				});
				bg_edit.setVisibility(View.VISIBLE);
			}

		}

	}



	/**
	 * 根据keyNo选择要改写的控件
	 */
	private  void choosePushView(KeysBind keysBind) {
		// Key number 1 fills the out slots, 2 the guest slots and 3 the rest slots, as in initData
		// and refresh.
		switch (Integer.valueOf(keysBind.getKeysNo())) {
		case 3:
			// Action 0 is the single click and any other value fills the double-click slot,
			// whereas initData accepts only exactly 1 as a double click.
			if (keysBind.getKeysAction()==0) {
				info_rest_click=keysBind;
				setView(bg_rest_click, tv_rest_click, info_rest_click);
			}else{
				info_rest_double=keysBind;
				setView(bg_rest_double, tv_rest_double, info_rest_double);
			}
			break;
		case 1:
			if (keysBind.getKeysAction()==0) {
				info_out_click=keysBind;
				setView(bg_out_click, tv_out_click, info_out_click);
			}else{
				info_out_double=keysBind;
				setView(bg_out_double, tv_out_double, info_out_double);
			}
			break;
		case 2:
			if (keysBind.getKeysAction()==0) {
				info_guest_click=keysBind;
				setView(bg_guest_click, tv_guest_click, info_guest_click);
			}else{
				info_guest_double=keysBind;
				setView(bg_guest_double, tv_guest_double, info_guest_double);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from PanelSelectActivity arrive with RESULT_OK; only the first mission in the
		// "result" list is used.
		if (resultCode==RESULT_OK&&data != null) {
			List<MissionInfo> missionInfo = (ArrayList<MissionInfo>)data.getSerializableExtra("result");
			missInfo = missionInfo.get(0);
			// For app ids 10 and 208 the slot is remembered in flag, so that payLoadBack can
			// redraw it once the payload arrives. The slot is still filled right away.
			if (missInfo.getDevAppIds()==10||missInfo.getDevAppIds()==208) {
				flag = requestCode;
			}

			refresh(requestCode,resultCode,data);
		}else if (resultCode==152&&data != null) {
			// 152 is the result code TaskRgbControlActivity returns for request 8; the returned
			// payload and delay are applied to rgb_bind.
			if (requestCode==8&&rgb_bind!=null) {
				String rgbPayLoad= data.getStringExtra("rgbPayLoad");
				String delayTime=data.getStringExtra("delayTime");
				if (TextUtils.isEmpty(rgbPayLoad)) {
					// An empty payload is replaced by a payload built from fixed RGB control
					// arguments, so the binding is never left without a command.
					rgbPayLoad = CmdManager.RGBControl(3, 239, 240, 0, 0);
				}
				rgb_bind.setPayload(rgbPayLoad);
				MissionInfo missionInfo=rgb_bind.getMissionInfo();
				missionInfo.setPayload(rgbPayLoad);
				// A 10-character payload is treated as targeting port 2 and point 2, and any other
				// length as port 1 and point 1. The matching device for the mission's MAC address
				// gives the target sub-device number, which becomes the object number.
				if (rgbPayLoad.length() != 10) {
					HostSubDevInfoDao hostSubDevInfoDao = new HostSubDevInfoDao(this);
					HostSubDevInfo deviceByMacAddr = hostSubDevInfoDao
							.selDeviceByDevPortAndFamilyUid(1, missionInfo.getMacAddr(), missionInfo.getMasterDevUid(), familyUid);
					if (deviceByMacAddr != null) {
						missionInfo.setEventParam("" + deviceByMacAddr.getSubDevNo());
					}
					missionInfo.setDevPoint(1);
					missionInfo.setDelayTime(delayTime);
					rgb_bind.setObjectNo(missionInfo.getEventParam());
				} else {
					HostSubDevInfoDao hostSubDevInfoDao = new HostSubDevInfoDao(this);
					HostSubDevInfo deviceByMacAddr = hostSubDevInfoDao
							.selDeviceByDevPortAndFamilyUid(2, missionInfo.getMacAddr(), missionInfo.getMasterDevUid(), familyUid);

					if (deviceByMacAddr != null) {
						missionInfo.setEventParam("" + deviceByMacAddr.getSubDevNo());
					}
					missionInfo.setDevPoint(2);
					missionInfo.setDelayTime(delayTime);
					rgb_bind.setObjectNo(missionInfo.getEventParam());
				}
				// Once the binding has been updated, choosePushView redraws the slot picked by its
				// key and action.
				rgb_bind.setMissionInfo(missionInfo);
				rgb_bind.setDelayTime(delayTime);
				choosePushView(rgb_bind);
			}
		}
	}

	/**
	 * 添加任务到界面
	 */
	private void refresh(int requestCode,int resultCode,Intent data){
		// Puts missInfo into the slot for the request code. When the slot already exists, its bind
		// number is kept so that the commit sends "M" for it instead of "A".
		if (requestCode==0) {
			if (info_out_click!=null) {
				info_out_click = new KeysBind(info_out_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "1", 0, missInfo);
			}else {
				// An empty slot gets a binding built with the shorter constructor, which takes no
				// bind number.
				info_out_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "1", 0, missInfo);
			}
			setView(bg_out_click, tv_out_click, info_out_click);

		}
		else if (requestCode==1) {
			if (info_out_double!=null) {
				info_out_double = new KeysBind(info_out_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "1", 1, missInfo);
			}else {
				info_out_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "1", 1, missInfo);
			}
			setView(bg_out_double, tv_out_double, info_out_double);
		}
		else if (requestCode==2) {
			if (info_guest_click!=null) {
				info_guest_click = new KeysBind(info_guest_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "2", 0, missInfo);
			}else {
				info_guest_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "2", 0, missInfo);
			}
			setView(bg_guest_click, tv_guest_click, info_guest_click);
		}
		else if (requestCode==3) {
			if (info_guest_double!=null) {
				info_guest_double = new KeysBind(info_guest_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "2", 1, missInfo);
			}else {
				info_guest_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "2", 1, missInfo);
			}
			setView(bg_guest_double, tv_guest_double, info_guest_double);
		}
		else if (requestCode==4) {
			if (info_rest_click!=null) {
				info_rest_click = new KeysBind(info_rest_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "3", 0, missInfo);
			}else {
				info_rest_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "3", 0, missInfo);
			}
			setView(bg_rest_click, tv_rest_click, info_rest_click);
		}
		else if (requestCode==5) {
			if (info_rest_double!=null) {
				info_rest_double = new KeysBind(info_rest_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "3", 1, missInfo);
			}else {
				info_rest_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "3", 1, missInfo);
			}
			setView(bg_rest_double, tv_rest_double, info_rest_double);
		}
		else if (resultCode==152&&data != null) {
			if (requestCode==8&&rgb_bind!=null) {
				String rgbPayLoad= data.getStringExtra("rgbPayLoad");
				String delayTime=data.getStringExtra("delayTime");
				rgb_bind.setPayload(rgbPayLoad);
				MissionInfo missionInfo=rgb_bind.getMissionInfo();
				missionInfo.setPayload(rgbPayLoad);
				if (rgbPayLoad.length() != 10) {
					HostSubDevInfoDao hostSubDevInfoDao = new HostSubDevInfoDao(this);
					HostSubDevInfo deviceByMacAddr = hostSubDevInfoDao
							.selDeviceByDevPortAndFamilyUid(1, missionInfo.getMacAddr(), missionInfo.getMasterDevUid(), familyUid);
					missionInfo.setEventParam("" + deviceByMacAddr.getSubDevNo());
					missionInfo.setDevPoint(1);
					missionInfo.setDelayTime(delayTime);
					rgb_bind.setObjectNo(missionInfo.getEventParam());
				} else {
					HostSubDevInfoDao hostSubDevInfoDao = new HostSubDevInfoDao(this);
					HostSubDevInfo deviceByMacAddr = hostSubDevInfoDao
							.selDeviceByDevPortAndFamilyUid(2, missionInfo.getMacAddr(), missionInfo.getMasterDevUid(), familyUid);
					missionInfo.setEventParam("" + deviceByMacAddr.getSubDevNo());
					missionInfo.setDevPoint(2);
					missionInfo.setDelayTime(delayTime);
					rgb_bind.setObjectNo(missionInfo.getEventParam());
				}
				rgb_bind.setMissionInfo(missionInfo);
				choosePushView(rgb_bind);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open editor overlay and only leaves the activity when no overlay is
		// shown.
		if (bg_edit.getVisibility() == View.VISIBLE) {
			bg_edit.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in initView and onResume, then finishes the writer and the
		// push reader.
		AppManager.getAppManager().finishActivity(this);
		EventHelper.unregisterEvent(this);
		CmdListenerManage.getInstance().removeKookongListener(this);
		if (writeAction!=null) {
			writeAction.mFinish();
		}

		if (keyBindRefresh!=null) {
			keyBindRefresh.mFinish();
		}

	}

	@Override
	public void tableWrite(int actiontype, String uid, JSONObject msg) {
		// Ignores replies from other master devices, except that the progress dialog is dismissed
		// in every case.
		if (msg != null && uid.equals(hostSubDevInfo.getMasterDevUid())) {

			MyDialog.dismiss(progDialog);

			if (actiontype == 0) {
				try {
					if (msg.has("S")) {
						String state = msg.getString("S");
						// Status "0" means the write succeeded. IDs then holds one bind number per
						// row sent, in the order bind() built them.
						if (state.equals("0")) {
							JSONArray arr = msg.getJSONArray("IDs");
							// n walks IDs in the same slot order used by bind(). For example, with
							// out_click and rest_double set and one deleted binding, IDs [a,b,c]
							// map to out_click=a, rest_double=b and the deleted binding=c.
							int n = 0;
							if(info_out_click!=null&&info_out_click.getMissionInfo()!=null){
								info_out_click.setBindNo(arr.getInt(n++));
								// The payload is rebuilt after the new bind number is set, and
								// only then is the row stored for this family.
								info_out_click.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_out_click, familyUid);
							}
							if(info_out_double!=null&&info_out_double.getMissionInfo()!=null){
								info_out_double.setBindNo(arr.getInt(n++));
								info_out_double.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_out_double, familyUid);
							}
							if(info_guest_click!=null&&info_guest_click.getMissionInfo()!=null){
								info_guest_click.setBindNo(arr.getInt(n++));
								info_guest_click.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_guest_click, familyUid);
							}
							if(info_guest_double!=null&&info_guest_double.getMissionInfo()!=null){
								info_guest_double.setBindNo(arr.getInt(n++));
								info_guest_double.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_guest_double, familyUid);
							}
							if(info_rest_click!=null&&info_rest_click.getMissionInfo()!=null){
								info_rest_click.setBindNo(arr.getInt(n++));
								info_rest_click.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_rest_click, familyUid);
							}
							if(info_rest_double!=null&&info_rest_double.getMissionInfo()!=null){
								info_rest_double.setBindNo(arr.getInt(n++));
								info_rest_double.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_rest_double, familyUid);
							}
							if(info_recycle_click!=null&&info_recycle_click.getMissionInfo()!=null){
								info_recycle_click.setBindNo(arr.getInt(n++));
								info_recycle_click.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_recycle_click, familyUid);
							}
							if(info_recycle_double!=null&&info_recycle_double.getMissionInfo()!=null){
								info_recycle_double.setBindNo(arr.getInt(n++));
								info_recycle_double.createPayload();
								keysBindDao.updateKeysBindAndFamily(info_recycle_double, familyUid);
							}
							// Deleted bindings take the remaining IDs and are removed from the
							// local table.
							for (KeysBind bind : editList) {
								bind.setBindNo(arr.getInt(n++));
								keysBindDao.deleteKeyBind(bind);
							}
							// The screen closes only on success; on any other status it stays open
							// with the user's edits intact.
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			MyDialog.dismiss(progDialog);
		}
	}

	@Override
	public void payLoadBack(String payLoad, MissionInfo info) {
		// A non-empty generated payload triggers a redraw of the slot saved in flag. A flag of -1
		// matches no branch in refresh, so a callback with no pending slot changes nothing.
		if (!TextUtils.isEmpty(payLoad)) {
			refresh(flag,0,new Intent());
		}
		flag=-1;
	}

	@Subscribe
	public void onEvent(PushRefreshEvent event) {
		// Only key-bind refresh events are handled. Any pending timeout message is dropped first,
		// so a timeout toast cannot follow a successful reload, and then the reload is posted to
		// the handler's thread.
		if (event.getEventType()== PushRefreshEvent.EventType.TYPE_OF_KEYBIND) {
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
