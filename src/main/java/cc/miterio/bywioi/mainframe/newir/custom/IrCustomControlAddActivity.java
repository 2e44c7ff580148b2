/*
 * Lets the user add a new custom key to the current remote or rename or delete an existing one,
 * then keeps the local code table in step with the server's answer. The intent's irDevID picks the
 * mode: "-1" means add, and any other value means edit the key at position in the custom-code list
 * loaded for application.info. Saving checks the name, then posts a one-element JSON array to the
 * save URL, and IrDeviceCallBack either inserts a new local IrCode and offers the learn screen, or
 * updates the local name and finishes. Deleting asks for confirmation, posts the encrypted code
 * id, and IrCodeDelCallBack removes the local row. The callbacks share the irCode, irCodes, fid,
 * fkey and fname fields with the click handler.
 */
package cc.miterio.bywioi.mainframe.newir.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrCustomControlAddActivity extends BaseFragmentActivity implements OnClickListener {
	private ImageView title_more, title_back;
	private TextView title_content;
	private Context context;
	private EditText controlName;
	private LinearLayout learn, save;
	private MicroSmartApplication application;
	private IrInfoDao infoDao;
	private IrCodeDao irCodeDao;
	private IrCode irCode;
	private IrInfo irInfo;
	/**
	 * Custom codes for the current remote; its size supplies the fid and fkey of a newly added
	 * key.
	 */
	private List<IrCode> irCodes = new ArrayList<IrCode>();
	private String irDevID, irCodeID;
	/**
	 * position indexes irCodes in edit mode; fid defaults to -1 when the extra is absent.
	 */
	private int position,fid;
	/**
	 * Both URLs are built once from constants: one for saving keys, one for deleting them.
	 */
	private static final String getIrCodeUrl = Constant.IRWEB + Constant.IRCODE_SAVE;
	private static final String getIrCodeDelUrl = Constant.IRWEB + Constant.IRCODE_DEL;
	private Dialog myDialog;
	private String fkey; 		// 遥控器按键编号
	private String fname; 		// 自定义按键名
	@Override
	protected int getContentViewID() {
		return R.layout.ir_customcontrol_add;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
		application = MicroSmartApplication.getInstance();
		irInfo = application.info;
		// Progress dialog shown while a save request runs; only IrDeviceCallBack dismisses it.
		myDialog = MyDialog.getMyDialog(this);
		irCodeID = getIntent().getStringExtra("irCodeID");
		irDevID = getIntent().getStringExtra("irDevID");
		position = getIntent().getIntExtra("position", -1);
		fid = getIntent().getIntExtra("fid", -1);
		fkey  = getIntent().getStringExtra("fkey");
		fname = getIntent().getStringExtra("fname");
		infoDao = new IrInfoDao(context);
		irCodeDao = new IrCodeDao(context);
		// The list is queried by the application's current remote, not by the irDevID extra. In
		// this class that extra is only compared with "-1" and forwarded to the learn screen.
		irCodes = infoDao.queryCustomCodes(irInfo.irDevID, application.getU_id());
		if(irDevID.equals("-1")){
		}
		initLayout();
	}
	/**
	 * 初始化页面
	 */
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		controlName = (EditText) findViewById(R.id.controlName);
		learn = (LinearLayout) findViewById(R.id.learn);
		learn.setOnClickListener(this);
		save = (LinearLayout) findViewById(R.id.save);
		save.setOnClickListener(this);
		// Add mode hides delete and learn and pre-fills a default name with the cursor at its end,
		// so learning is reached only after the key exists on the server.
		if(irDevID.equals("-1")){
			title_content.setText(R.string.addKey);
			title_more.setVisibility(View.INVISIBLE);
			learn.setVisibility(View.INVISIBLE);
			controlName.setText(R.string.new_button);
			controlName.setSelection(controlName.getText().length());
		}else{
			title_content.setText(R.string.main_edit);
			title_more.setVisibility(View.VISIBLE);
			// In edit mode, position must be a valid index into irCodes; the irCode taken here is
			// what save, delete and both callbacks read.
			irCode = irCodes.get(position);
			controlName.setText(irCode.getfName());
		}
	}
	/**
	 * 检查数据库是否有重复名字
	 */
	private Boolean checkName(String name) {
		// Reloads irCodes before scanning, so later size-based fid values also change. Returns
		// false on the first exact, case-sensitive name match.
		irCodes =  infoDao.queryCustomCodes(irInfo.irDevID, application.getU_id());
		for (int i = 0; i < irCodes.size(); i++) {
			if (name.equals(irCodes.get(i).getfName())) {
				return false;
			}
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			//删除遥控器按键；
			PromptPopUtil.getInstance().showRestartPop(context, getString(R.string.delCode),
					getString(R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							RequestParams params = new RequestParams("UTF-8");
							params.addQueryStringParameter("appId",
									Constant.APPID);
							String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
							params.addQueryStringParameter("accessToken",
									tokeId);
							// The server receives the code id encrypted with AESNewutil.Encode2str
							// and mode 0, as the save request does.
							params.addQueryStringParameter("irCodeId", AESNewutil.Encode2str(irCode.getIrCodeID(), 0));
							HttpRequest.getInstance().sendPostRequest(IrCodeDelCallBack,
									getIrCodeDelUrl, params);
						}
					});
			break;
		case R.id.save:
			String name = controlName.getText().toString().trim();
			// The checks run in order: an empty trimmed name asks for input; otherwise a name
			// failing Utils.check or longer than 24 characters gets check_alert. For example, a
			// 25-character name is rejected.
			if (name.length() == 0) {
				ToastUtil.show(context, R.string.inputControlName, Toast.LENGTH_SHORT);
			}else if (!Utils.check(name) || name.length() > 24) {
				ToastUtil.showToast(context, R.string.check_alert);
			}
			else{
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				params.addQueryStringParameter("accessToken", tokeId);
				params.addQueryStringParameter("irId", irInfo.irDevID);
				JSONArray array = new JSONArray();
				Map<String, String> map = new HashMap<String, String>();
				// Edit mode resends the stored fid, fre, fkey and pulse unchanged with the new
				// name, so only the name changes on the server.
				if(!irDevID.equals("-1")){
					map.put("id", AESNewutil.Encode2str(irCode.getIrCodeID(), 0));
					map.put("fid", irCode.getfID() + "");
					map.put("fre", irCode.getFre() + "");
					map.put("fkey", irCode.getfKey());
					map.put("fname", controlName.getText().toString().trim());
					map.put("pulse", irCode.getIrCodeValue());
				}else{
					// Add mode numbers the new key after the existing ones. With 3 custom codes,
					// fid and fkey are both "4".
					map.put("fid", (irCodes.size() + 1) + "");
					map.put("fkey", (irCodes.size() + 1) + "");
					map.put("fname", controlName.getText().toString().trim());
				}
				array.add(map);
				params.addQueryStringParameter("irs", array.toString());
				HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack,
						getIrCodeUrl, params);
				// The dialog is shown after the request is queued; both branches of
				// IrDeviceCallBack dismiss it.
				MyDialog.show(IrCustomControlAddActivity.this, myDialog);
			}
			break;
		case R.id.learn:
				// Forwards the identity extras, which the add branch of IrDeviceCallBack
				// overwrites after a new key is created.
				Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
				intent.putExtra("irCodeID", irCodeID);
				intent.putExtra("flag", "IrCustomControlAddActivity");
				intent.putExtra("irDevID", irDevID);
				intent.putExtra("fid", fid);
				intent.putExtra("fKey", fkey);
				intent.putExtra("fName", fname);
				startActivity(intent);
			break;
		}
	}
	//保存按键的回调
	BaseRequestCallBack<JSONObject> IrDeviceCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			MyDialog.dismiss(myDialog);
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				// On success the server returns result.ids, and the first entry's id becomes
				// irCodeID for the new or edited key.
				JSONArray array = result.getJSONObject("result").getJSONArray("ids");
				JSONObject obj = (JSONObject) array.get(0);
				irCodeID = obj.getString("id");
				if (irDevID.equals("-1")) {
					// The local row reuses the irCodes.size() + 1 numbering from the request, so
					// the stored fid and fkey match what was sent as long as irCodes is not
					// reassigned in between.
					IrCode code = new IrCode();
					code.setIrCodeID(irCodeID);
					code.setIrDevID(irInfo.irDevID);
					code.setLocalFlag(0);
					code.setfID(irCodes.size() +1);
					code.setfKey((irCodes.size() + 1) +"");
					code.setfName(controlName.getText().toString().trim());
					code.setCombinedCode(1);
					code.setIrCodeIndex(0);
					code.setUsername(application.getU_id());
					irCodeDao.insIrCode(code);
					// Stored in the fields so the learn screen opened from the popup gets the new
					// key's fid, fkey and name. irDevID stays "-1".
					fid = irCodes.size() +1;
					fkey = (irCodes.size() + 1)+"";
					fname = controlName.getText().toString().trim();
					// The first listener only closes the popup and this screen; the second closes
					// it and opens the learn screen for the new key.
					PromptPopUtil.getInstance().showIsShowLearnPopupwindow(context, new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									PromptPopUtil.getInstance().dismissPop();
									finish();
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									PromptPopUtil.getInstance().dismissPop();
									Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
									intent.putExtra("irCodeID", irCodeID);
									intent.putExtra("flag", "IrCustomControlAddActivity");
									intent.putExtra("irDevID", irDevID);
									intent.putExtra("fid", fid);
									intent.putExtra("fKey", fkey);
									intent.putExtra("fName", fname);
									startActivity(intent);
								}
							});
				} else {
					// The local rename is keyed by code id, remote id and user, matching the row
					// loaded at startup.
					irCodeDao.updateIrCodefName(controlName.getText().toString().trim(), irCode.getIrCodeID(), irCode.getIrDevID(), irCode.getUsername());
					ToastUtil.showToast(context, R.string.successful);
					finish();
				}
				break;
			// Error codes 1122 and 1123 are passed to RegisterErrorUtill as popup kinds 1 and 2.
			// Other non-zero codes show a generic failure.
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				ToastUtil.showToast(context, R.string.fail);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			MyDialog.dismiss(myDialog);
			ToastUtil.showToast(context, R.string.fail);
		}
	};
	//删除按键的回调
	BaseRequestCallBack<JSONObject> IrCodeDelCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			// The delete flow never shows myDialog, so this callback doesn't dismiss it.
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				// The local row is removed only after the server reports success.
				irCodeDao.deleteIrCode(irCode.getUsername(), irCode.getIrDevID(), irCode.getIrCodeID());
				ToastUtil.showToast(context, R.string.successful);
				finish();
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			// Any other error code leaves the screen open without a message.
			default:

				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A transport failure shows a connection-error toast; the local row is kept.
			ToastUtil.show(context, R.string.serverConnectException,Toast.LENGTH_LONG);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances addActivity in initView so AppManager stops tracking this screen.
		AppManager.getAppManager().finishActivity(this);
	}
}
