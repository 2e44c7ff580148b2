/*
 * Lets the user move one sub-device of a gateway into another room of the same family, using a
 * grid of the family's rooms. initView reads the device from the launching intent and loads the
 * rooms. The ok button sends a p1 property command to the master device. The reply reaches
 * devicePropertySet, which hands a result code to the handler on the UI thread; on success the
 * handler updates the local record, broadcasts the chosen room and closes. MyReveicer rebuilds the
 * grid when rooms change.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.adapter.DeviceChooseRoomAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 将某个设备的房间号地址改为其他房间
 */
public class DeviceChooseRoomActivity extends BaseFragmentActivity implements View.OnClickListener,DevicePropertyAction.onDeviceProperty,ICmdListener.DPautoListener{
	private ImageView title_more;  //更多按钮
	private ImageView title_back; //返回按钮
	private TextView title_content; //标题文字
	private RoomInfoDao infoDao;
	private GridView roomgridview;
	private HostSubDevInfo hostSubDevInfo;
	private RoomInfo info=null;
	private CommonButton ok; //提交按钮
	private Dialog progDialog;
	private List<RoomInfo> roomInfos;
	private DeviceChooseRoomAdapter adapter;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private Context context;
	private DevicePropertyAction devicePropertyAction;
	private String Uid;
	private String familyUid;
	private String DeviceAddr;
	private int DeviceId;
	/**
	 * Passed to JsonTool.getP1Json on every submit; nothing in this class puts entries into it.
	 */
	private  Map<String, Object> map = new HashMap<String, Object>();
	private ImageView clear;
	private MyReveicer reveicer;
	/**
	 * Broadcast action read from the "activity" extra; the success path sends the chosen RoomInfo
	 * to that action.
	 */
	private String flag=null;
	/**
	 * Created while the activity is constructed on the main thread, so results posted from
	 * devicePropertySet are handled on the UI thread. The codes are 1 for no matching reply, 2 for
	 * accepted and 3 for refused, and each one closes the progress dialog.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			// onDestroy sets handler to null, so a message delivered after that point does
			// nothing.
			if (handler != null) {
				if (msg.what == 1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context,R.string.oper_timeout);
				} if (msg.what == 2) {
					MyDialog.dismiss(progDialog);
					// The local record is moved to the new room only after the device reports
					// Status 0. It is keyed by sub-device number, master uid and family.
					hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid, familyUid);
					ToastUtil.showToast(context, R.string.successful);
					// Tells the screen that opened this one which room was chosen; flag 0 goes
					// with it.
					Intent intent =new Intent(flag);
					intent.putExtra("RoomInfo", info);
					intent.putExtra("flag", 0);
					BroadcastUtil.sendBroadcast(context, intent);
					finish();
				} else if (msg.what == 3) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.fail);
				}
			}
		}
	};
	@Override
	protected int getContentViewID() {
		return R.layout.device_chooseroom;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context=this;
		// The launching screen must pass hostSubDevInfo. Uid is the master device that receives
		// the command, and DeviceAddr and DeviceId identify the sub-device on it.
		hostSubDevInfo=(HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag=getIntent().getStringExtra("activity");
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		familyUid=hostSubDevInfo.getFamilyUid();
		infoDao=new RoomInfoDao(context);
		hostSubDevInfoDao=new HostSubDevInfoDao(context);
		devicePropertyAction= new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);  
		progDialog=MyDialog.getMyDialog(context);
		// Removes a receiver left from an earlier initView, so only one stays registered.
		if (reveicer != null) {
			BroadcastUtil.unregisterBroadcast(reveicer, context);
			reveicer = null;
		}
		reveicer=new MyReveicer();
		BroadcastUtil.recBroadcast(reveicer,context, "DeviceChooseRoomActivity");
		// Only rooms of the device's own family are offered.
		roomInfos=infoDao.selRoomsByFamilyUid(familyUid);
		initLayout();
	}
	/**
	 * 加载页面
	 */
	private void initLayout(){
		title_more=(ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content=(TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.belowRoom);
		roomgridview=(GridView) findViewById(R.id.roomgridview);
		roomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice is only stored and highlighted here; nothing is sent until ok is
				// pressed.
				info=roomInfos.get(position);
				adapter.refresh(position);
			}
		});
		adapter=new DeviceChooseRoomAdapter(context, roomInfos);
		roomgridview.setAdapter(adapter);
		ok=(CommonButton) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			// A room uid of "-1" marks the add entry appended by MyReveicer, which is not a real
			// room.
			if (info == null || "-1".equals(info.getRoomUid())) {
				ToastUtil.showToast(context,R.string.roomImage);
				return;
			}
			// Choosing the room the device is already in is refused, so no command is sent.
			if(hostSubDevInfo.getRoomUid().equals(info.getRoomUid())) {
				ToastUtil.showToast(context,R.string.changeRoomError);
				return;
			}
			try {
				String timeStmap=DateUtil.getTimeStamp();
				// The timestamp is built once and used both inside the p1 JSON and as an argument
				// to deviceProperty.
				String p1=JsonTool.getP1Json(DeviceAddr, DeviceId,2, info.getRoomUid(), timeStmap, map);
				if (p1!=null) {
					String ss=CmdManager.deviceProperty("p1", p1);
					// The answer arrives through devicePropertySet; the dialog stays open until
					// the handler gets a code.
					devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
					MyDialog.show(context,progDialog);
				}else{
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is added on every resume and removed only in onDestroy.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if(devicePropertyAction!=null){
			devicePropertyAction=null;
		}
		if (handler != null) {
			// Pending result messages are dropped before the handler is cleared, so none runs
			// after the activity is gone.
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		if (reveicer != null) {
			BroadcastUtil.unregisterBroadcast(reveicer, context);
			reveicer = null;
		}
	}
	
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// A null result, or a reply from a different master device, is reported as a timeout with
		// code 1. Status 0 gives code 2 and any other status gives code 3.
		if (result != null&&uid.equals(Uid)) {
			try {
				int Status = result.getInt("Status");
				if (Status == 0) {// 成功
					final Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					final Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			final Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		
	}
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		
	}
	/**
	 * 监听房间的增加和删除
	 */
	private class MyReveicer extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 1 rebuilds the list: rooms are reloaded from the DAO, and the add entry
			// (type 20, uid "-1") is appended last before the adapter gets the new data.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 1) {
				roomInfos.clear();
				roomInfos = infoDao.selRoomsByFamilyUid(familyUid);
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setRoomType(20);
				roomInfo.setRoomUid("-1");
				roomInfo.setRoomName(getString(R.string.add));
				roomInfos.add(roomInfo);
				adapter.setData(roomInfos);
			}
		}
	}
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		
	}

}
