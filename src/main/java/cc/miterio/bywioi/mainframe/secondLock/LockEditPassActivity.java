/*
 * Changes a lock user's six-digit password on a sub-device behind a host. On confirm, onClick
 * validates both fields, wraps the door-control command in a property request, sends it through
 * DevicePropertyAction and posts an eight-second timeout. The device's answer arrives as a pushed
 * property: onAutoDeviceProperty forwards it to the handler, and analyPayload cancels the timeout,
 * hides the progress dialog and closes the screen on success. initView must run before any click,
 * since it reads the target host and device from the intent and creates the action object and the
 * dialog.
 */
package cc.miterio.bywioi.mainframe.secondLock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LockEditPassActivity extends BaseFragmentActivity implements View.OnClickListener,ICmdListener.DPautoListener,DevicePropertyAction.onDeviceProperty{
	private ImageView title_more,title_back;
	private TextView title_content,ok;
	private LockUser lockUser;
	private EditText firstPass,secondPass;
	private Context context;
	private DevicePropertyAction devicePropertyAction;
    private Dialog myDialog;
	/**
	 * Handler message codes. TIMEOUT is posted both by the delayed send after a request and by a
	 * -1 P4 event, and REFRESH carries a pushed property object.
	 */
	private static final int SUCCESS=0,FAIL=1,TIMEOUT=2,REFRESH=3;
	private String DeviceAddr;
	private int DeviceId;
	private String Uid;
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * Parameter map reused for every request; it is cleared before filling so values from an
	 * earlier command don't carry into the next one.
	 */
	private Map<String, Object> map=new HashMap<String,Object>();
	@Override
	protected int getContentViewID() {
		return R.layout.lock_editpass;
	}

	private void analyPayload(String payLoad)
	{
		// Only replies whose first two hex characters equal 0x05, the action sent from onClick,
		// are handled. For example, payload "0500" gives 5, so the timeout is cancelled, and the
		// next two characters "00" give result 0, a success that closes the screen. Replies with
		// any other first byte are ignored and the timeout keeps running.
		if (Integer.parseInt(payLoad.substring(0,2), 16)==0x05) {
			handler.removeMessages(TIMEOUT);
			MyDialog.dismiss(myDialog);
			int result=Integer.valueOf(payLoad.substring(2, 4))& 0xff;
			if (result==0) {
				ToastUtil.showToast(context, R.string.oper_success);
				LockEditPassActivity.this.finish();
			}else {
				ToastUtil.showToast(context, R.string.oper_fail);
			}
		}
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = LockEditPassActivity.this;
		// Both extras are required: a missing hostSubDevInfo makes the next line throw, and a
		// missing lockUser fails later on confirm.
		lockUser = (LockUser)getIntent().getSerializableExtra("lockeruserinfo");
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId =  hostSubDevInfo.getSubDevNo();
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		myDialog= MyDialog.getMyDialog(context);
		initLayout();
	}

	private void initLayout(){
		title_more=(ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content=(TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.edit_pass);
		firstPass=(EditText) findViewById(R.id.firstPass);
		secondPass=(EditText) findViewById(R.id.secondPass);
		ok=(TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity for pushed device properties; the matching removal is in
		// onDestroy.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ok:
				String first = firstPass.getText().toString().trim();
				String second = secondPass.getText().toString().trim();
				if (!TextUtils.isEmpty(first)&&!TextUtils.isEmpty(second)) {
					// Only the first field's length is checked, and the equality test below forces
					// the second to match it. So "123456" entered twice passes, while "12345"
					// stops here with the six-digit hint.
					if (first.length()==6) {
						if (first.equals(second)) {
							map.clear();
							map.put("userId", lockUser.getLockerId()+"");
							map.put("pwd", first);
							int action=0x05;
							try {
								// The dialog is shown before the request is built, so an exception
								// in any step below is caught and hides it again.
								MyDialog.show(LockEditPassActivity.this, myDialog);
								String timeStmap = DateUtil.getTimeStamp();
								// The same timestamp goes into the request envelope and into the
								// send call below.
								String p4 = JsonTool.getP4Json(DeviceAddr,DeviceId,0x04,CmdManager.getDoorControl(action, map),timeStmap,map);
								if (p4!=null) {
									String ss = CmdManager.deviceProperty("p4",p4);
									devicePropertyAction.deviceProperty(Uid, "p4",timeStmap, ss);
									// Eight seconds after sending, TIMEOUT hides the dialog and
									// shows a timeout toast, unless analyPayload or onDestroy
									// removes it first.
									handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
								}
							} catch (Exception e) {
								MyDialog.dismiss(myDialog);
								ToastUtil.showToast(context, R.string.oper_fail);
								e.printStackTrace();
							}
						}else {
							ToastUtil.showToast(context, R.string.pass_alike);
						}
					}else {
						ToastUtil.showToast(context, R.string.input_six);
					}
				}else {
					ToastUtil.showToast(context, R.string.pwd_no_empty);
				}
				break;
			case R.id.title_back:
				LockEditPassActivity.this.finish();
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown undoes initView and onResume. Dropping the listener stops pushes reaching this
		// instance, removing TIMEOUT stops a toast after the screen is gone, and the action object
		// is finished.
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		handler.removeMessages(TIMEOUT);
		devicePropertyAction.mFinish();
		
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity. All dialog and toast work triggered by the listeners goes through
	 * it.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			if (handler!=null) {
				int msgWhat = msg.what;
				if (msgWhat==TIMEOUT) {
					handler.removeMessages(TIMEOUT);
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				}
				else if (msgWhat==FAIL) {
					MyDialog.show(context, myDialog);
					ToastUtil.showToast(context, R.string.fail);
				}
				else if (msgWhat==SUCCESS)
				{
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.successful);
				}else if (msgWhat==REFRESH) {
					try {
						// REFRESH messages carry the whole pushed object, and the payload string
						// is its W.c field. Any parse error is swallowed, so a malformed push is
						// simply dropped.
						JSONObject jsonObject = (JSONObject)msg.obj;
						if (jsonObject.has("W"))
						{
							JSONObject W = jsonObject.getJSONObject("W");
							String Payload = W.getString("c");
							analyPayload(Payload);
						}
					} catch (Exception e) {}
				}
			}
		}; 
	};
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {}
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// -1 is the only event treated here, as a timeout; other results are ignored and the
		// dialog waits for the pushed reply, or for the timeout posted with the request.
		if (event==-1) {
			handler.sendEmptyMessage(TIMEOUT);
		}
	}
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {}
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj!=null) {
			// Pushes from other hosts are filtered out by comparing with the host uid taken from
			// the intent, and only objects holding a W member are passed on.
			if (uid.equals(Uid)) {
				if (obj.has("W"))
				{
					Message message = new Message();
					message.what=REFRESH;
					message.obj=obj;
					handler.sendMessage(message);
				}
			}
		}
	}
}
