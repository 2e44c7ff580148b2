/*
 * Lets the user name a camera, then records it locally, first binding it to the server account
 * when the cameraType extra is 2. initView loads the device by uid and prefills the name unless a
 * new device is being added. submit validates the trimmed name and stores it on the shared device.
 * It then either posts a bind request, whose callback routes to bindSuccess or bindFail, or goes
 * straight to bindFail. Both paths insert a camera row that differs only in bind status and return
 * to MainActivity. The gesture password helper is forwarded the start, resume, stop and destroy
 * calls.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.tools.KeyboardUtil;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.camera.dao.NewCameraDao;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rename_camera)
public class CameraRenameActivity extends BaseActivity implements
		TextView.OnEditorActionListener {
	/**
	 * Created in initView; each lifecycle override null-checks it before forwarding.
	 */
	private GesturePasswordUtils gesturePasswordUtils;
	private Context context;
	@ViewInject(R.id.et_camera_name)
	private EditText nameET;
	@ViewInject(R.id.img_camera)
	private ImageView imgCamera;
	/**
	 * Camera type from the intent, defaulting to 1; only the value 2 triggers a server bind.
	 */
	private int type;
	private NewCameraDao cameraDao;
	private static final String getDeviceBindUrl = Constant.NEWWEB
			+ Constant.DEVICE_BIND;
	private String uid;
	private Device device;
	/**
	 * When true, the name field starts empty instead of holding the device's stored name.
	 */
	private boolean isAddDevice;

	@Override
	public void initView() {
		context=this;
		gesturePasswordUtils = new GesturePasswordUtils(mContext);
		cameraDao = new NewCameraDao(context);
		type = getIntent().getIntExtra("cameraType", 1);
		showBack();
		showTitle(getString(R.string.camera_name));
		isAddDevice = getIntent().getBooleanExtra("is_add_device", false);
		uid = getIntent().getStringExtra("intent_uid");
		device = App.getInstance().getDevice(uid);
		if (!isAddDevice) {
			nameET.setText(device.getName());
			// Places the cursor after the prefilled name.
			nameET.setSelection(nameET.length());
		}
		// The editor action only hides the keyboard and consumes the event; it does not submit.
		nameET.setOnEditorActionListener(this);
		if ("zhijia".equals("amy")) {
			imgCamera.setImageResource(R.mipmap.icon_camera_amy);
		}else {
			imgCamera.setImageResource(R.mipmap.icon_camera);
		}
	}

	@Override
	protected void initData() {
	}

	@Event(2131690628)
	private void submit(View view) {
		// The name is trimmed before every check and stored trimmed: "  Door  " becomes "Door",
		// length 4.
		final String name = nameET.getText().toString().trim();
		if (name.trim().isEmpty()) {
			ProgressUtils.getInstance(mContext).showInfo(
					getString(R.string.input_a_name));
			nameET.setText("");
			nameET.requestFocus();

		} else if (!Utils.check(name) || name.length() > 24) {
			ProgressUtils.getInstance(mContext).showInfo(
					getString(R.string.check_alert));
		} else {
			device.setName(name);
			// The new name is put back into App before the bind outcome is known, so other screens
			// reading App see it even if binding fails.
			App.getInstance().putDevice(uid, device);

			if (type == 2) {
				bindDevice();
			} else {
				// Cameras of other types are never bound; they are saved with bind status 0
				// through the same path as a failed bind.
				bindFail();
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		KeyboardUtil.hideInput(mContext);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onDestroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onStop();
		}
	}

	private void bindDevice() {
		// The uid is sent twice, as deviceId and as loginName. The uid and the password each go
		// through AESNewutil.Encode2str with argument 0, while the display name is sent as it
		// stands.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("accessToken",
				MicroSmartApplication.getInstance().getAccessToken(2));
		params.addQueryStringParameter("deviceId",
				AESNewutil.Encode2str(device.getUid(), 0));
		params.addQueryStringParameter("loginName",
				AESNewutil.Encode2str(device.getUid(), 0));
		params.addQueryStringParameter("loginPwd",
				AESNewutil.Encode2str(device.getPassword(), 0));
		params.addQueryStringParameter("homeId", MicroSmartApplication
				.getInstance().getFamilyUid());
		params.addQueryStringParameter("deviceModel", "camera");
		params.addQueryStringParameter("deviceOtherName", device.getName());
		HttpRequest.getInstance().sendPostRequest(bindCallBack,
				getDeviceBindUrl, params);

	}

	/**
	 * errorCode 0 saves the camera as bound. Codes 1122 and 1123 show a popup with argument 1 or 2
	 * and stay on this screen without saving. Every other code, and a request failure, saves the
	 * camera as unbound.
	 */
	BaseRequestCallBack<JSONObject> bindCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject json) {
			int code = json.getIntValue("errorCode");
			switch (code) {
			case 0:
				bindSuccess();
				break;
			case -1:
			case 1:
			case 2:
			case 3:
				bindFail();
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;

			default:
				bindFail();
				break;
			}

		}

		@Override
		public void failureCallBack(String result) {
			bindFail();
		}

	};

	/**
	 * Stores the camera with bind status 1. CLEAR_TOP closes any activities above an existing
	 * MainActivity in the task.
	 */
	private void bindSuccess() {
		OCamera ocamera = new OCamera();
		ocamera.setUsername(MicroSmartApplication.getInstance().getU_id());
		ocamera.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
		ocamera.setName(device.getName());
		ocamera.setDid(device.getUid());
		ocamera.setPwd(device.getPassword());
		ocamera.setBindStatus(1);
		cameraDao.insCamera(ocamera);
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Same record and navigation as bindSuccess, except that the bind status is 0.
	 */
	private void bindFail() {
		OCamera ocamera = new OCamera();
		ocamera.setUsername(MicroSmartApplication.getInstance().getU_id());
		ocamera.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
		ocamera.setName(device.getName());
		ocamera.setDid(device.getUid());
		ocamera.setPwd(device.getPassword());
		ocamera.setBindStatus(0);
		cameraDao.insCamera(ocamera);
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
