/*
 * Shows a grid of scenes read from HostSceneInfoDao: either the common-use set (flg 3) or the
 * scenes of one room. Each tile's icon follows the on/off state reported by mainframe devices. On
 * resume the list is reloaded and a p2 query goes to each mainframe; replies in devicePropertyGet
 * and pushed updates in onAutoDeviceProperty write status to the DAO, then post a message so the
 * handler reloads and redraws. Tapping a tile's image sends a p4 command to switch the scene, and
 * the tile menu renames, retags, moves or deletes scenes through SceneUtil. Those edits record
 * their kind in action, and tableWrite commits them through the handler or rolls them back.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.adapter.SceneListAdapter;
import cc.miterio.bywioi.mainframe.adapter.SceneRenamepopAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.ICmdListener.DPautoListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction.onTableWrite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景列表
 * 
 */
public class SceneListActivity extends BaseFragmentActivity implements OnItemClickListener,onDeviceProperty,DPautoListener,onTableWrite,OnClickListener{
	/**
	 * Preset scenes from Constant.addHostScene. A scene's picFlag selects entry picFlag-1 here,
	 * with 0 treated as 1, so picFlag "3" uses index 2.
	 */
	private List<HostSceneInfo> sceneList;
	private SceneListAdapter adapter;
	public int phonewidth;
	/**
	 * Backing list given to the adapter. Refreshes clear and refill it rather than replacing it,
	 * and mPosition indexes into it.
	 */
	private List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
	private String masterWifeUid;
	private String masterDevUid;
	private boolean sceneTurnOn;
	private Context context;
	private HostSceneInfoDao hostSceneInfoDao;
	private WifiDevicesDao wifiDevicesDao;
	private DevicePropertyAction devicePropertyAction;
	public int phoneheight;
	private PopupWindow popupWindow;
	private PopupWindow popupwindow;
	private String newSceneName;
	private int sceneStatus; // 1：开启；0：关闭
	private int sceneOnOff; // 场景总开关值
	private int sceneStatusFlag;
	private int delScemeNo; // 要删除的场景编号
	private String mac; // 要删除的场景所属的IOT设备mac
	private Dialog progDialog;
	private List<MissionInfo> mDelList;
	private GridView gridView;
	private List<HostSceneInfo> sceneinfo=new ArrayList<HostSceneInfo>();
	private TextView title_content;
	private List<MainframeInfo> list;
	private Map<String,Object> map=new HashMap<String,Object>();
	/**
	 * Kind of scene-table write awaiting tableWrite: 0 none, 1 name and icon change from
	 * renamePop, 2 common-use toggle, 3 delete. It is reset to 0 once handled.
	 */
	private int action=0;
	private String first;
	/**
	 * Tile index that the popups and the handler's 3, 4 and 5 messages act on. It is set by a long
	 * press and by the menu button's ClickListener.
	 */
	private int mPosition;
	private ImageView title_back;
	private ImageView title_more;
	/**
	 * 3 lists the common-use scenes; any other value lists the scenes of roomUid, which initView
	 * reads only when flg is 100.
	 */
	private int flg;
	/**
	 * Icon chosen in renamePop; it is stored as picFlag positionmm+1.
	 */
	private int positionmm;
	private String roomUid;
	private String firstPicFlag;
	private JSONArray ids=new JSONArray();
	/**
	 * Created with the activity, so it runs on the main thread; SDK callbacks post messages here
	 * instead of touching the adapter. what 0 and 1 reload after a status reply or push, 3 and 4
	 * commit an edit, and 5 commits a delete.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls the field after clearing its queue, so a message already being
			// dispatched stops here.
			if(handler==null){
				return;
			}
			if(msg.what==0){
				// Re-reads the scenes from the DAO, which devicePropertyGet has just updated. Each
				// icon comes from sceneList by picFlag: status 0 uses getPic, any other status
				// uses getSelectedPic.
				if(flg==3){
					sceneinfo=hostSceneInfoDao.selHostSceneInfoByIsCommonUse();	
				}else{

					sceneinfo=hostSceneInfoDao.selHostSceneInfosByRoomUid(roomUid);
				}
				if(sceneinfo.size()!=0){
					for(int i=0;i<sceneinfo.size();i++){
						int picFlag=Integer.valueOf(sceneinfo.get(i).getPicFlag());
						if(picFlag==0){
							picFlag=1;
						}
						int picNum=picFlag-1;
						if(sceneinfo.get(i).getSceneStatus()==0){
							sceneinfo.get(i).setPic(sceneList.get(picNum).getPic());
						}else{
							sceneinfo.get(i).setPic(sceneList.get(picNum).getSelectedPic());
						}
					}
				}
				infos.clear();
				infos.addAll(sceneinfo);
				adapter.notifyDataSetChanged();
				try {
					hostSceneInfoDao.updateSceneInfos(infos, ids,"","");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what==1){
				// Same reload as what 0, for a pushed status change; here any failure, including
				// the table update, is caught together.
				try {	  		   
					if(flg==3){
						sceneinfo=hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
					}else{
						sceneinfo=hostSceneInfoDao.selHostSceneInfosByRoomUid(roomUid);
					}
					if(sceneinfo.size()!=0){
						for(int i=0;i<sceneinfo.size();i++){
							int picNuma=Integer.valueOf(sceneinfo.get(i).getPicFlag());
							if(picNuma==0){
								picNuma=1;
							}
							int picNum=picNuma-1;
							if(sceneinfo.get(i).getSceneStatus()==0){
								sceneinfo.get(i).setPic(sceneList.get(picNum).getPic());
							}else{
								sceneinfo.get(i).setPic(sceneList.get(picNum).getSelectedPic());
							}
						}
					}
					infos.clear();
					infos.addAll(sceneinfo);
					adapter.notifyDataSetChanged();
					hostSceneInfoDao.updateSceneInfos(infos, ids,"","");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what==3){
				// Rename confirmed. The new name and picFlag already sit in infos, so they are
				// only persisted here.
				hostSceneInfoDao.updateHostSceneInfo(infos.get(mPosition));
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(context, R.string.modificationSucceed);
				try {
					hostSceneInfoDao.updateSceneInfos(infos, ids,"","");
				} catch (Exception e) {
					e.printStackTrace();
				}
				action=0;
			}else if(msg.what==4){
				// Common-use toggle confirmed. The list is then rebuilt from the DAO rather than
				// edited in place, so it reflects the new flag.
				hostSceneInfoDao.updateHostSceneInfoByNo(infos.get(mPosition));
				initLayout();
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(context, R.string.successfullySet);
				try {
					hostSceneInfoDao.updateSceneInfos(infos, ids,"","");
				} catch (Exception e) {
					e.printStackTrace();
				}
				action=0;
			}else if(msg.what==5){
				// Delete confirmed: the tile is dropped, then the scene row keyed by number and
				// master uid, then the mission rows matched by that scene number and "1".
				infos.remove(mPosition);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(context, R.string.delSucc);
				hostSceneInfoDao.delHostSceneInfo(delScemeNo, mac);
				MissionInfoDao dao=new MissionInfoDao(context);
				dao.delMissionInfos(String.valueOf(delScemeNo), "1");
				action=0;
			}
		}

	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// Preset scene names, indexed by the same icon position that renamePop's grid uses.
		senceNames=context.getResources().getStringArray(R.array.devicetype);
		gridView=(GridView) findViewById(R.id.gridview);
		Intent getIntent=getIntent();
		// The starting intent must carry extras holding "flg".
		flg=getIntent.getExtras().getInt("flg");
		sceneList = Constant.addHostScene(context);
		progDialog = MyDialog.getMyDialog(context);

		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more=(ImageView) findViewById(R.id.title_more);
		title_more.setOnClickListener(this);
		title_content=(TextView) findViewById(R.id.title_content);
		// Only the room view reads RoomUid and shows the add button; the common-use view hides it.
		if(flg==100){
			roomUid=getIntent.getExtras().getString("RoomUid");
			title_content.setText(R.string.Sence);
			title_more.setVisibility(View.VISIBLE);
		}else {
			title_content.setText(R.string.usual_scene);
			title_more.setVisibility(View.INVISIBLE);
		}
		title_back.setImageResource(R.drawable.newback_head);
		title_more.setImageResource(R.drawable.icon_add);
		this.devicePropertyAction = new DevicePropertyAction(this.context);
		this.devicePropertyAction.setDeviceProperty(this);
		this.hostSceneInfoDao = new HostSceneInfoDao(this);
		this.wifiDevicesDao = new WifiDevicesDao(this.context);
		this.phonewidth = PhoneUtil.getViewWandH(this)[0];
		this.phoneheight = PhoneUtil.getViewWandH(this)[1];
		// initLayout fills infos before the adapter is built on it, and the status query is
		// skipped when the list is empty.
		initLayout();
		adapter = new SceneListAdapter(this, infos,new ClickListener(),new ImageClickListener());
		gridView.setAdapter(adapter);
		if (infos.size() != 0) {
			searchceneStatus();
		}
		// A long press only records the position and consumes the event; it opens no menu.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				mPosition = position;
				return true;
			}
		});

	}
	/**
	 * Builds the full-screen options menu for the tile at mPosition. common is that scene's
	 * isCommonUse value and picks the label of the toggle entry.
	 */
	private void initpop(final int common){
		View view=LayoutInflater.from(context).inflate(R.layout.sceneactivity_pop, null);
		popupWindow=null;
		popupWindow=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent), R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Any touch on the background closes the menu; returning false lets the touch go on.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow!=null&&popupWindow.isShowing())
				{
					popupWindow.dismiss();
					popupWindow=null;
				}
				return false;
			}
		});
		TextView texta=(TextView) view.findViewById(R.id.title1);
		texta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent=new Intent(context, MissionListActivity.class);
				// Re-reads the list from the DAO and takes the same index, so it relies on the DAO
				// returning scenes in the order that infos holds them.
				List<HostSceneInfo> infoss;
				if(flg==3){
					infoss=hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
				}else {
					infoss=hostSceneInfoDao
							.selHostSceneInfosByRoomUid(roomUid);	
				}
				intent.putExtra("HostScene", infoss.get(mPosition));
				startActivity(intent);
			}
		});

		TextView textc=(TextView) view.findViewById(R.id.title3);
		textc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent=new Intent(SceneListActivity.this, SceneRenameActivity.class);
				intent.putExtra("mHostInfo", (Serializable) infos.get(mPosition));
				startActivity(intent);
			}
		});
		TextView textd=(TextView) view.findViewById(R.id.title4);
		textd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent=new Intent(context, SceneToRoomActivity.class);
				List<HostSceneInfo> infoss;
				if(flg==3){
					infoss=hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
				}else {
					infoss=hostSceneInfoDao
							.selHostSceneInfosByRoomUid(roomUid);	
				}
				// Same index-based re-read as the mission entry above.
				HostSceneInfo scene = infoss.get(mPosition);
				intent.putExtra("HostSceneInfo", scene);
				startActivity(intent);
			}
		});

		TextView texte=(TextView) view.findViewById(R.id.title5);
		if(common==1){
			texte.setText(R.string.removeCommonUse);
		}else{
			texte.setText(R.string.addCommonUse);
		}
		texte.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The flag is changed locally before sending. action=2 lets tableWrite either
				// confirm the change or restore the previous value when the write fails.
				if(common==0){
					HostSceneInfo scene = infos.get(mPosition);
					scene.setIsCommonUse(1);
					SceneUtil mUtil=new SceneUtil(context, SceneListActivity.this,infos.get(mPosition).getMasterDevUid());
					mUtil.modScene(scene);
					
				}else{
					HostSceneInfo scene = infos.get(mPosition);
					scene.setIsCommonUse(0);
					SceneUtil mUtil=new SceneUtil(context, SceneListActivity.this,infos.get(mPosition).getMasterDevUid());
					mUtil.modScene(scene);
				}
				MyDialog.show(context, progDialog);
				action=2;
			}
		});

		TextView textf=(TextView) view.findViewById(R.id.title6);
		textf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				PromptPopUtil.getInstance().showFinishHint(context,context.getString(R.string.notice),getString(R.string.isDelSence) , new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs only after the user confirms. delScemeNo and mac are kept so the
						// handler's delete step can remove the local rows once tableWrite reports
						// success.
						HostSceneInfo scene = infos.get(mPosition);	
						String masterUid=scene.getMasterDevUid();
						delScemeNo=scene.getSceneNo();
						mac=scene.getMasterDevUid();
						SceneUtil mUtil=new SceneUtil(context, SceneListActivity.this,masterUid);
						mUtil.delScene(scene);
						MyDialog.show(context, progDialog);
						action=3;
					}
				});

			}
		});
		TextView cancle =(TextView) view.findViewById(R.id.btn_cancel);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}
	private String[] senceNames=null;
	/**
	 * Popup for picking a preset icon and name for the tile at mPosition. Confirming sends the
	 * change through SceneUtil with action 1.
	 */
	public void renamePop(){
		View view=LayoutInflater.from(context).inflate(R.layout.scenerename_pop, null);
		popupwindow=null;
		popupwindow=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupwindow, context.getResources().getDrawable(R.color.transparent), R.style.gender_dialog);
		popupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupwindow!=null&&popupwindow.isShowing())
				{
					popupwindow.dismiss();
					popupwindow=null;
				}
				return false;
			}
		});
		LinearLayout poplinearlayout=(LinearLayout) view.findViewById(R.id.poplinearlayout);
		// The popup is 500/640 of the screen width: 1080 px gives 843.
		int width=phonewidth*500/640;
		int i1=phoneheight*780/1080;
		LayoutParams params=new LayoutParams(width, LayoutParams.MATCH_PARENT);
		poplinearlayout.setLayoutParams(params);
		final EditText nameedit=(EditText) view.findViewById(R.id.nameedit);

		GridView roomicongridview=(GridView) view.findViewById(R.id.roomicongridview);
		// Spacing is 20/640 of the screen width, so 33 px at 1080.
		roomicongridview.setVerticalSpacing(phonewidth*20/640);
		final SceneRenamepopAdapter adapterm=new SceneRenamepopAdapter((Activity) context);
		roomicongridview.setAdapter(adapterm);
		roomicongridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				adapterm.refresh(postion);
				positionmm=postion;
				// The tapped icon's preset name replaces the text when the text is empty or is
				// itself a preset name. Switching icons therefore updates an untouched name but
				// keeps one the user typed.
				String string=senceNames[postion];
				String name=nameedit.getText().toString();
				if(name.trim().equals("")){
					nameedit.setText(string.trim());
				}else{
					if(checkUserEdit(name)){
						nameedit.setText(string.trim());
					}else{
						nameedit.setText(name.trim());
					}
				}
			}
		});
		Button cancle=(Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});

		Button confirm=(Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old name and picFlag are kept in first and firstPicFlag so tableWrite can
				// restore them if the write fails.
				first=infos.get(mPosition).getSceneName();
				if(nameedit.getText()!=null){
					newSceneName=String.valueOf(nameedit.getText());
					infos.get(mPosition).setSceneName(newSceneName);
					popupwindow.dismiss();
				}else{
					ToastUtil.showToast(context, R.string.inputNewname);
				}
				firstPicFlag=infos.get(mPosition).getPicFlag();
				// picFlag is one-based: icon 0 is stored as "1", and the loaders map it back with
				// picFlag-1. If no icon was tapped, positionmm keeps its last value (0 at first).
				infos.get(mPosition).setPicFlag(String.valueOf(positionmm+1));
				if(infos.get(mPosition).getSceneStatus()==0){
					infos.get(mPosition).setPic(sceneList.get(positionmm).getPic());
				}else{
					infos.get(mPosition).setPic(sceneList.get(positionmm).getSelectedPic());
				}
				SceneUtil mUtil=new SceneUtil(context, SceneListActivity.this,infos.get(mPosition).getMasterDevUid());
				mUtil.modScene(infos.get(mPosition));
				MyDialog.show(context, progDialog);
				action=1;
			}
		});
	}

	@Override
	protected int getContentViewID() {
		return R.layout.scene_list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		// Queued messages are dropped and the field is nulled; handleMessage and devicePropertyGet
		// check for null before using it.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers for pushed properties, then reloads from the DAO so that edits made in
		// activities started from the menu appear, and queries the status again.
		CmdListenerManage.getInstance().addDpautoListener(this);
		initLayout();
		adapter.notifyDataSetChanged();
		if (infos.size() != 0) {
			searchceneStatus();			
		}

	}

	/**
	 * Sends a p2 query for "Y" to every mainframe. masterWifeUid ends up holding the last uid, and
	 * devicePropertyGet applies each reply to the uid that sent it.
	 */
	private void searchceneStatus() {
		// Each query is a "p2" payload holding ["Y"] and a Timestamp, wrapped by CmdManager and
		// sent to one mainframe. A failure on one uid is printed and the loop moves on.
		list = wifiDevicesDao.selMainFrame();
		for (int i = 0; i < list.size(); i++) {
			masterWifeUid = list.get(i).getUid();
			try {
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				array.put("Y");
				obj.put("p2", array);
				String timeStmap = DateUtil.getTimeStamp();
				obj.put("Timestamp", timeStmap);
				String ss = CmdManager.deviceProperty("p2", obj.toString());
				this.devicePropertyAction.deviceProperty(masterWifeUid, "p2", timeStmap, ss);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void initLayout() {
		// Rebuilds infos from the DAO. A status other than 0 or 1 keeps the pic as loaded, and a
		// picFlag past the end of sceneList is swallowed by the catch, leaving that pic as loaded.
		infos.clear();
		if(flg==3){
			sceneinfo=hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
		}else {
			sceneinfo=hostSceneInfoDao.selHostSceneInfosByRoomUid(roomUid);
		}

		infos.addAll(sceneinfo);
		for(int i=0;i<infos.size();i++){
			int picFlag=Integer.valueOf(infos.get(i).getPicFlag());
			if(picFlag==0){
				picFlag=1;
			}
			int picNum=picFlag-1;
			try {
				if(infos.get(i).getSceneStatus()==0){
					infos.get(i).setPic(sceneList.get(picNum).getPic());	
				}else if (infos.get(i).getSceneStatus()==1) {
					infos.get(i).setPic(sceneList.get(picNum).getSelectedPic());	
				}
			} catch (Exception e) {
			}

		}		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// Off sends turn-on, and any other status sends turn-off. The icon set here matches the
		// current state, not the new one; the drawn tile changes when the device reports back and
		// the list is reloaded.
		if (infos.size() != 0) {
			int picFlag=Integer.valueOf(infos.get(i).getPicFlag());
			if(picFlag==0){
				picFlag=1;
			}
			masterDevUid=infos.get(i).getMasterDevUid();
			int num=picFlag-1;
			if (infos.get(i).getSceneStatus() == 0) {
				infos.get(i).setPic(sceneList.get(num).getPic());
				sceneTurnOn = true;
				send(infos.get(i).getSceneNo(), sceneTurnOn, infos.get(i).getMasterDevUid());
			} else {
				sceneTurnOn = false;
				infos.get(i).setPic(sceneList.get(num).getSelectedPic());
				send(infos.get(i).getSceneNo(), sceneTurnOn, infos.get(i).getMasterDevUid());
			}
		}
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Handles a pushed "S" object, where a is the scene number and b whether it is on. Every
		// scene of the uid first gets sceneStatusFlag, then scene a gets 1 or 0, and message 1
		// reloads the grid.
		if (obj != null) {
			boolean has = obj.has("S");
			try {				
				if (has) {
					JSONObject object = obj.getJSONObject("S");
					int sceneNO = object.getInt("a");
					boolean on = object.getBoolean("b");
					if (on) {
						sceneStatus = 1;
					} else {
						sceneStatus = 0;
					}
					hostSceneInfoDao.upSceneStatusByMasterDevUid(uid,
							this.sceneStatusFlag);
					hostSceneInfoDao.upDeviceSceneStatus(sceneStatus, sceneNO,
							uid);
					Message message=new Message();
					message.what=1;
					message.obj=obj;
					// If onDestroy has nulled the handler, this throws inside the try and is
					// swallowed.
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Replies to set and p4 commands are ignored; scene state is refreshed from the p2 reply and
	 * from pushed S updates.
	 */
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		// Reply to the p2 query, where "Y".a holds a scene number. Every scene of the uid is set
		// off, and a non-zero a then marks that one scene on; for example, a=2 leaves only scene 2
		// on, while 0 leaves all off.
		if (obj != null) {
			if (obj.has("Y")) {
				try {
					sceneOnOff = obj.getJSONObject("Y").getInt("a");
					if (sceneOnOff == 0) {
						hostSceneInfoDao.upSceneStatusByMasterDevUid(
								uid, 0);
					} else {
						hostSceneInfoDao.upSceneStatusByMasterDevUid(
								uid, 0);
						hostSceneInfoDao.upDeviceSceneStatus(1, sceneOnOff,
								uid);
					}
					Message message=new Message();
					message.what=0;
					if (handler != null) {
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 
	 * @param sceneNo
	 *            场景编号
	 * @param t
	 *            场景状态
	 * @param masterUid
	 *            主设备UID
	 */
	private void send(int sceneNo, boolean t, String masterUid) {
		// Builds the p4 scene command for sceneNo and on/off state t with JsonTool; a null payload
		// sends nothing.
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4SceneJson(sceneNo, t, timeStmap);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				this.devicePropertyAction.deviceProperty(masterUid, "p4",timeStmap, ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result of a write started through SceneUtil. On success the handler message for action 1, 2
	 * or 3 is posted; a null result closes the dialog but posts nothing and leaves action
	 * unchanged.
	 */
	@Override
	public void tableWrite(int event, String uid, JSONObject result) {
		// Result of a scene table write. Event 0 with S equal to 0 confirms the pending action; a
		// non-zero S is a failure like any other event.
		if (event == 0 && (result == null || result.optInt("S", -1) == 0)) { // 执行成功
			MyDialog.dismiss(progDialog);
			if (result != null) {
				try {
					int num = result.getInt("S");
					if (num == 0) {
						if(action==1){
							Message message=new Message();
							message.what=3;
							handler.sendMessage(message);
						}else if(action==2){
							Message message=new Message();
							message.what=4;
							handler.sendMessage(message);
						}else if(action==3){
							Message message=new Message();
							message.what=5;
							handler.sendMessage(message);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		} else {
			MyDialog.dismiss(progDialog);
			if(action==1){
				// Failed rename: the name and picFlag come back from first and firstPicFlag and
				// are written to the DAO again.
				infos.get(mPosition).setSceneName(first);
				infos.get(mPosition).setPicFlag(firstPicFlag);
				hostSceneInfoDao.updateHostSceneInfo(infos.get(mPosition));
				ToastUtil.showToast(context, R.string.modificationFail);
				action=0;
			}else if(action==2){
				// Failed toggle: isCommonUse is flipped back, undoing the change made before the
				// send.
				infos.get(mPosition).setIsCommonUse(infos.get(mPosition).getIsCommonUse()==1?0:1);
				hostSceneInfoDao.updateHostSceneInfo(infos.get(mPosition));
				ToastUtil.showToast(context, R.string.modificationFail);
				action=0;
			}
			else if(action==3){
				// A failed delete changes nothing locally, and its toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showToast(context, R.string.delFail);
					}
				});
				action=0;
			}

		}
	}

	/**
	 * 判断该名称是否与预置场景名称重复 true 重复
	 */
	private boolean checkUserEdit(String string) {
		// Compares the trimmed text with every preset scene name from Constant.addHostScene and
		// returns true on any match.
		boolean isFile = false;
		List<HostSceneInfo> infos = Constant.addHostScene(context);
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getSceneName().equals(string.trim())) {
				isFile = true;
			}
		}
		return isFile;
	}

	private boolean checkInfo(HostSceneInfo info) {
		boolean b = false;
		// True when infos already holds a scene with the same number.
		for (HostSceneInfo hostInfo : infos) {
			if (hostInfo.getSceneNo() == info.getSceneNo()) {
				b = true;
				break;
			}
		}
		return b;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			// Adding a scene passes the same view mode on, with the room uid when in the room
			// view.
			if(flg==3){
				Intent intent=new Intent(this, SceneAddActivity.class);
				intent.putExtra("flg", 3);
				startActivity(intent);
			}else{
				Intent intent=new Intent(this, SceneAddActivity.class);
				intent.putExtra("flg", 100);
				intent.putExtra("RoomUid", roomUid);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
	private class ClickListener implements OnClickListener{

		public void onClick(View v) {
			// Each menu button carries its tile position as its tag; the size check skips a tag
			// that lies beyond the current list.
			final int posi = (Integer) v.getTag();
			mPosition=posi;
			if(infos.size()>posi){
				initpop(infos.get(posi).getIsCommonUse());
			}

		}
	}

	private class ImageClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Same toggle as onItemClick, except that the progress dialog is shown while the
			// command is out.
			int i = (Integer) v.getTag();
			if (infos.size() != 0) {
				int picFlag=Integer.valueOf(infos.get(i).getPicFlag());
				if(picFlag==0){
					picFlag=1;
				}
				masterDevUid=infos.get(i).getMasterDevUid();
				int num=picFlag-1;
				if (infos.get(i).getSceneStatus() == 0) {
					infos.get(i).setPic(sceneList.get(num).getPic());
					sceneTurnOn = true;
					send(infos.get(i).getSceneNo(), sceneTurnOn, infos.get(i).getMasterDevUid());
					MyDialog.show(context, progDialog);
				} else {
					sceneTurnOn = false;
					infos.get(i).setPic(sceneList.get(num).getSelectedPic());
					send(infos.get(i).getSceneNo(), sceneTurnOn, infos.get(i).getMasterDevUid());
					MyDialog.show(context, progDialog);
				}
			}
		}

	}
}
