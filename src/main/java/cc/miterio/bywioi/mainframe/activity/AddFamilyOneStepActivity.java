/*
 * Creates a family from a name the user types. A tap on the next-step button validates the name,
 * then createFamily posts it with the app id and access token to the URL built from
 * Constant.NEWWEB and Constant.GETHOMESAVE. On errorCode 0, the success callback passes the
 * returned id to FamilyInfoDao.insFamilyInfo and sends message 1 to the handler. The handler then
 * opens MainFrameRoomActivity with the new name and uid and finishes this screen. The name and the
 * new uid are kept in fields so the callback and the handler can read what the click stored.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.ClearEditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 添加新家庭的Activity
 */
public class AddFamilyOneStepActivity
extends BaseFragmentActivity implements View.OnClickListener {
	private String                                           newHomeName;
	private static final String getFamilySaveBatch = Constant.NEWWEB
			+ Constant.GETHOMESAVE;

	private ImageView                                        title_more;
	private ImageView                                        title_back;
	private TextView                                         title_content;
	private String                                           tokeId;
	private String                                           clientId;
	private Context                                          context;
	private List<FamilyInfo>                                 familyInfos;
	private FamilyInfoDao                                    familyInfoDao;

	private ClearEditText                                    mAddNewHomeEdit;
	private CommonButton                                     mNextStep;

	private String                                           newfamilyUid;

	@Override
	protected int getContentViewID() {
		return R.layout.addfamilyonestep;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		// The token is read once here and reused for every request from this screen.
		tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		context = this;
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		mAddNewHomeEdit = ((ClearEditText) findViewById(R.id.addnewhome_edit));
		mNextStep = ((CommonButton) findViewById(R.id.addnewhome_nextstep));
		mNextStep.setOnClickListener(this);
		familyInfoDao = new FamilyInfoDao(context);
		initLayout();
	}

	private void initLayout() {
		title_content.setText(R.string.addFamily);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_delete:
			mAddNewHomeEdit.setText("");
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.addnewhome_nextstep:
			newHomeName = mAddNewHomeEdit.getText().toString();
			// Empty names are rejected first. Names that fail Utils.check or are longer than 24
			// characters are rejected next, so a 25-character name gets the check_alert toast.
			if (TextUtils.isEmpty(newHomeName)) {
				ToastUtil.showToast(this, R.string.familyNameNull);
			} else if (!Utils.check(newHomeName) || newHomeName.length() > 24) {
				ToastUtil.showToast(context,
						getString(R.string.check_alert));

			} else {
				createFamily();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 *创建一个新家庭
	 */
	private void createFamily() {

		// Parameters are encoded as UTF-8, so non-ASCII family names are sent intact.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("name", newHomeName);
		HttpRequest.getInstance().sendPostRequest(getFamilySaveCallBack,
				getFamilySaveBatch, params);
	}

	BaseRequestCallBack<JSONObject> getFamilySaveCallBack        =
			new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				// errorCode 0 means the family was created; 1122 and 1123 show error popups 1 and
				// 2; any other code is ignored without feedback.
				int errorCode =
						result.getIntValue("errorCode");
				switch (errorCode) {
				case 0:
					JSONObject jsonObject = result
							.getJSONObject("result");
					try {
					// A missing result object throws here and is caught below, so nothing is
					// stored and the screen stays open.
					String id = jsonObject.getString("id");
					String clientId = MicroSmartApplication.getInstance().getU_id();
					FamilyInfo familyInfo = new FamilyInfo();
					familyInfo.setFamilyName(newHomeName);
					familyInfo.setAdministrator(clientId);
					familyInfo.setFamilyUid(id);
					// The family is saved with isDefault 1 and the current user id as both
					// administrator and username.
					familyInfo.setIsDefault(1);
					// newfamilyUid must be set before the message is sent, since the handler reads
					// it when it starts the next screen.
					newfamilyUid = id;
					familyInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
					familyInfoDao.insFamilyInfo(familyInfo);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String msg) {
			// Transport failures and parse failures alike end in the same generic fail toast.
			ToastUtil.showToast(context, R.string.fail);
		}
	};

	private Handler handler;
	{
		// The handler is built in an instance initializer, so it binds to the Looper of the thread
		// that constructs the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (handler != null) {
					if (msg.what == 1) {
						// Passes the typed name and the new family uid on as NewName and
						// NewfamilyUid.
						Intent intent = new Intent(AddFamilyOneStepActivity.this, MainFrameRoomActivity.class);
						intent.putExtra("NewName", newHomeName);
						intent.putExtra("NewfamilyUid", newfamilyUid);
						startActivity(intent);
						AddFamilyOneStepActivity.this.finish();
					}
				}

			};
		};

	};
}
