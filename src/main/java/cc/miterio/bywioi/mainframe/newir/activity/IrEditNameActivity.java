/*
 * Reads the remote kind, brand and title from the intent and fills the name field. On save it
 * checks the name, then branches on the transmitter's app id. For app id 10, register posts the
 * remote to the IR web service; on error code 0, registerCallBack stores the remote locally with
 * the returned id and index and opens the control screen with flag "add". Otherwise the remote is
 * built in memory and the control screen gets the name, cname and brandId. Either way the remote
 * goes into application.info, controlScreen picks the screen from irDevType, and this activity
 * finishes.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;

import com.lidroid.xutils.http.RequestParams;

/**
 * Names a new remote of the kind in "Action" (stb, tv, box, dvd, ac) on the IR transmitter held in
 * application.subDevInfo, then opens its control screen. A transmitter that learns codes (app id
 * 10) gets the remote registered with the IR web service first and opens it for learning; one
 * that uses the code library (brand "cname" and "brandId" given) opens the screen that matches the
 * brand's codes, which stores the remote itself.
 */
public class IrEditNameActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;

	private Context context;
	private MicroSmartApplication application;
	private HostSubDevInfo hostSubDevInfo;
	private IrInfoDao irInfoDao;
	private EditText editName;
	private String action, cname, name;
	/**
	 * brandId is -1 when the intent has none. devices holds the index register chose and
	 * registerCallBack reuses it, so it must be set before the request goes out.
	 */
	private int brandId, irDevType, devices;

	@Override
	protected int getContentViewID() {
		return R.layout.ir_edit_name;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		hostSubDevInfo = application.subDevInfo;
		irInfoDao = new IrInfoDao(context);
		action = getIntent().getStringExtra("Action");
		cname = getIntent().getStringExtra("cname");
		brandId = getIntent().getIntExtra("brandId", -1);
		// An explicit irDevType extra wins over the type derived from Action; an unknown or
		// missing Action gives 0.
		irDevType = getIntent().getIntExtra("irDevType", typeOf(action));

		TextView title_content = (TextView) findViewById(R.id.title_content);
		String title = getIntent().getStringExtra("title");
		title_content.setText(TextUtils.isEmpty(title) ? getString(R.string.editName) : title);
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		ImageView title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		TextView commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.save);
		commit.setOnClickListener(this);
		editName = (EditText) findViewById(R.id.editName);
		// Starts the name as cname followed by the title. For example, cname "Sony" with title
		// "TV" gives "SonyTV", and with no cname the title alone is used.
		editName.setText(TextUtils.isEmpty(cname) ? title : cname + (title == null ? "" : title));
	}

	/** The irDevType of each kind: 1 set-top box, 2 TV, 3 box, 4 DVD, 5 air conditioner. */
	private static int typeOf(String action) {
		if ("stb".equals(action)) {
			return 1;
		} else if ("tv".equals(action)) {
			return 2;
		} else if ("box".equals(action)) {
			return 3;
		} else if ("dvd".equals(action)) {
			return 4;
		} else if ("ac".equals(action)) {
			return 5;
		}
		// 0 falls to the default branch of controlScreen, which opens an air-conditioner screen.
		return 0;
	}

	private Class<?> controlScreen() {
		switch (irDevType) {
			case 1:
				return IrStbControlActivity.class;
			case 2:
				return IrTVControlActivity.class;
			case 3:
				return IrBoxControlActivity.class;
			case 4:
				return IrDvdControlActivity.class;
			default:
				// Types 5, 0 and any other value land here: app id 10 opens
				// IrOldAirControlActivity, and every other app id opens IrAirControlActivity.
				return hostSubDevInfo.getDevAppId() == 10 ? IrOldAirControlActivity.class : IrAirControlActivity.class;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.commit:
				// The name is trimmed before the checks, so a name of only spaces counts as empty.
				name = editName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showToast(context, R.string.deviceNameNull);
				} else if (!Utils.check(name) || name.length() > 24) {
					ToastUtil.showToast(context, R.string.check_alert);
				} else if (hostSubDevInfo.getDevAppId() == 10) {
					// Nothing is stored and the screen stays open until the service answers.
					register();
				} else {
					// The control screen matches the brand's codes and stores the remote; it reads
					// the transmitter from application.info.
					IrInfo info = newInfo();
					application.info = info;
					Intent intent = new Intent(context, controlScreen());
					intent.putExtra("IrDevName", name);
					intent.putExtra("cname", cname);
					intent.putExtra("brandId", brandId);
					startActivity(intent);
					// Finishing here means back from the control screen skips this one.
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the fields both paths share from the signed-in user and the transmitter. combinedCode
	 * is fixed at 1, matching the "combined" parameter that register sends. The service path adds
	 * the ID and index afterwards.
	 */
	private IrInfo newInfo() {
		IrInfo irInfo = new IrInfo();
		irInfo.setUsername(application.getU_id());
		irInfo.setMacAddr(hostSubDevInfo.getMacAddr());
		irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
		irInfo.setIrDevName(name);
		irInfo.setIrDevType(irDevType);
		irInfo.setBrandID(brandId);
		irInfo.setCombinedCode(1);
		irInfo.setIsShake("0");
		irInfo.setMasterDevUid(hostSubDevInfo.getMasterDevUid());
		irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
		irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
		return irInfo;
	}

	/** Registers the remote with the IR web service; the reply comes to registerCallBack. */
	private void register() {
		// The DAO gives the next index for this user and transmitter; the same number goes to the
		// service as irIndex and into the stored IrInfo.
		devices = irInfoDao.nextIrIndex(application.getU_id(), hostSubDevInfo.getMacAddr());
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("accessToken", application.getAccessToken(2));
		params.addQueryStringParameter("deviceId", hostSubDevInfo.getMasterDevUid());
		params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
		params.addQueryStringParameter("point", hostSubDevInfo.getDevPoint() + "");
		params.addQueryStringParameter("irIndex", devices + "");
		params.addQueryStringParameter("irName", name);
		params.addQueryStringParameter("combined", "1");
		params.addQueryStringParameter("deviceType", irDevType + "");
		HttpRequest.getInstance().sendPostRequest(registerCallBack, getIrDeviceUrl, params);
	}

	private final BaseRequestCallBack<com.alibaba.fastjson.JSONObject> registerCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			// On 0 the id is read from result.irId. 1122 and 1123 open RegisterErrorUtill's pop-up
			// with 1 or 2, and any other code shows the connection error with the screen left
			// open.
			switch (result.getIntValue("errorCode")) {
				case 0:
					IrInfo irInfo = newInfo();
					irInfo.setIrDevID(result.getJSONObject("result").getString("irId"));
					irInfo.setIrIndex(devices);
					// Saved under the id the service returned, updating any entry already stored
					// under it.
					irInfoDao.saveOrUpdateIrInfo(irInfo, irInfo.getIrDevID());
					application.info = irInfo;
					// A flag tells the control screen the remote was just added, to be learned.
					Intent intent = new Intent(context, controlScreen());
					intent.putExtra("flag", "add");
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
					ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
					break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A failed request shows the same message as an unknown error code, and the user can
			// save again.
			ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
