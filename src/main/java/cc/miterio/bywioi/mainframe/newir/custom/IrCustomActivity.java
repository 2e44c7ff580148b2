/*
 * Lets the user name a new custom IR remote and registers it. On save, the trimmed name must be
 * non-empty, pass Utils.check and be at most 24 characters. The next IR index is then taken from
 * the local DAO, and a POST carries the host device, its MAC and point, the index and the name.
 * Either of two paths then finishes: the HTTP callback on errorCode 0, or a table-write event from
 * the master device relayed through the handler to doResult. Both store an IrInfo locally, make it
 * the application's current IR record, open IrCustomControlActivity and finish this screen.
 */
package cc.miterio.bywioi.mainframe.newir.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 命名自定义遥控器页面
 */
public class IrCustomActivity extends BaseFragmentActivity implements
		View.OnClickListener,MainFrameTableWriteAction.onTableWrite {

	private ImageView title_more, title_back;
	private TextView title_content, commit;
	private Context context;
	private EditText customName;
	/**
	 * Never reassigned here, so every remote created by this screen is sent and saved with type 0.
	 */
	private int irDevType = 0;
	private String deviceUID, customname,irId,masterDevUid;
	private MicroSmartApplication application;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSubDevInfo hostSubDevInfo;
	private IrInfoDao irInfoDao;
	private MainFrameTableWriteAction writeAction;
	/**
	 * Chosen once per save and reused in both the request and the stored record, so the two carry
	 * the same index.
	 */
	private int devices=0;
	private static final String getIrDeviceUrl = Constant.IRWEB
			+ Constant.IRDEVICE_SAVE;
	
	@Override
	protected int getContentViewID() {
		return R.layout.ir_custom;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		AppManager.getAppManager().addActivity(this);
		context = this;

		application = MicroSmartApplication.getInstance();
		deviceUID = application.info.macAddr;
		masterDevUid=application.info.masterDevUid;
		irInfoDao=new IrInfoDao(context);
		
		writeAction=new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		// The host's sub-device of type 26 under this MAC and master; its MAC, point, family and
		// room fill the request and the saved record.
		hostSubDevInfo=hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID, masterDevUid);
		
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);

		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.save);
		commit.setOnClickListener(this);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.editName);

		customName = (EditText) findViewById(R.id.customName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:
			customname = customName.getText().toString().trim();
			if (TextUtils.isEmpty(customname)) {
				ToastUtil.showToast(context, R.string.deviceNameNull);
			} else {
				// For example, a 25-character name that passes Utils.check is still rejected with
				// check_alert.
				if(Utils.check(customname)&&customname.length()<=24){
					
					// The new index is one past the highest index among the IR devices this user
					// already has on this MAC, so it never repeats an index still in use.
					devices=irInfoDao.nextIrIndex(application.getU_id(), deviceUID);
					
					// Sets the charset used to encode the query parameters, including a non-ASCII
					// name.
					RequestParams params = new RequestParams("UTF-8");
					params.addQueryStringParameter("appId", Constant.APPID);
					String tokeId = MicroSmartApplication.getInstance()
							.getCurrentUser().getAccessToken();
					params.addQueryStringParameter("accessToken", tokeId);
					params.addQueryStringParameter("deviceId", masterDevUid);
					params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
					params.addQueryStringParameter("point",  hostSubDevInfo.getDevPoint() +"");
					params.addQueryStringParameter("irIndex", devices+"");
					params.addQueryStringParameter("irName", customname);
					// combined=1 matches the setCombinedCode(1) stored on the local record.
					params.addQueryStringParameter("combined", "1");
					params.addQueryStringParameter("deviceType", irDevType+"");
					HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
					
				}else{
					ToastUtil.showToast(context,R.string.check_alert);
				}
				
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Bound to the thread that creates the activity, so table-write responses reach doResult there
	 * whatever thread tableWrite was called on.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Only S == 0 is acted on. Any other value does nothing, and a missing key
					// throws, is caught and only printed, so the user gets no feedback.
					int result = json.getInt("S");
					if (result == 0) {
						JSONArray ids = json.getJSONArray("IDs");
						// Only the first entry of IDs becomes the record's id.
						int id = ids.getInt(0);
						String Timestamp = json.getString("Timestamp");
						doResult(id, Timestamp);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Unlike the HTTP path, this record also carries the id and timestamp from the table-write
	 * response. irId is whatever the field holds when this runs, and only the HTTP success
	 * callback sets it.
	 */
	private void doResult(int id, String timestamp) {
		IrInfo irInfo = new IrInfo();
		irInfo.setUsername(application.getU_id());
		irInfo.setId(id);
		irInfo.setIrDevID(irId);
		irInfo.setMacAddr(deviceUID);
		irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
		irInfo.setRemoteControlID(0);
		irInfo.setIrDevName(customname);
		irInfo.setIrDevType(irDevType);
		irInfo.setCombinedCode(1);
		irInfo.setIsShake("0");
		irInfo.setIrIndex(devices);
		irInfo.setMasterDevUid(masterDevUid);
		irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
		irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
		irInfo.setTimestamp(timestamp);
		irInfoDao.saveOrUpdateIrInfo(irInfo,"0");
		
		
		// Only the last assignment counts: the current IR record becomes the one just saved, and
		// screens such as IrBoxChangeKeyFragment read the remote's id and MAC from there.
		application.info=null;
		application.info=new IrInfo();
		application.info=irInfo;
		
		
		Intent intent = new Intent(context, IrCustomControlActivity.class);
		startActivity(intent);
		// Finishing removes the naming screen, so going back from the control screen does not land
		// here.
		finish();
		
	}
	
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			// errorCode 0 is success. 1122 and 1123 each open a RegisterErrorUtill popup with a
			// different code, and any other value shows a server error toast.
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				com.alibaba.fastjson.JSONObject object = result
						.getJSONObject("result");
				// Also stored in the field, so a later doResult call uses the same id.
				irId = object.getString("irId");
				IrInfo irInfo = new IrInfo();
				irInfo.setUsername(application.getU_id());
				irInfo.setIrDevID(irId);
				irInfo.setMacAddr(deviceUID);
				irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
				irInfo.setRemoteControlID(0);
				irInfo.setIrDevName(customname);
				irInfo.setIrDevType(irDevType);
				irInfo.setCombinedCode(1);
				irInfo.setIsShake("0");
				irInfo.setIrIndex(devices);
				irInfo.setMasterDevUid(masterDevUid);
				irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
				irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
				irInfoDao.saveOrUpdateIrInfo(irInfo,"0");
				
				application.info=null;
				application.info=new IrInfo();
				application.info=irInfo;
				
				Intent intent = new Intent(context, IrCustomControlActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				ToastUtil.show(context, R.string.serverConnectException,
						Toast.LENGTH_LONG);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException,
					Toast.LENGTH_LONG);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from AppManager's list, where initView added it.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void tableWrite(int opreatAction, String deviceUid, JSONObject response) {
		// Only responses for this master device with action 0 are forwarded; null responses and
		// any other device or action are ignored.
		if(response!=null){
			
			if(deviceUid.equals(masterDevUid)&&opreatAction==0){
				Message message = new Message();
				message.what = 0;
				message.obj = response;
				handler.sendMessage(message);
			}
		}
	}
}
