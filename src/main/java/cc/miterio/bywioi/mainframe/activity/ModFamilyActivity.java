/*
 * Lets the user rename the selected family, or delete or quit it, and reports the outcome back to
 * the caller. initView reads the family list, the selected index and the sign from the intent. The
 * Delete button validates the typed name and calls changeName, while the title_more popup sends a
 * delete or quit request depending on sign. Both requests share getFamilySaveCallBack, which reads
 * the choose field to tell which operation answered, so choose must be set before each request is
 * sent. On success the callback updates FamilyInfoDao where needed and posts to handler, which
 * finishes the activity.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description:修改家庭名称、退出家庭、删除家庭界面
 */
public class ModFamilyActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView title_content;
	private ImageView title_back;
	private EditText mModificationName;
	private CommonButton mDelete;
	private ImageView editDelete;
	private PopupWindow popupWindowt;
	private Context context;
	private ImageView title_more;
	private int choose = 0;// 选择是哪个方法 1：家庭重命名 2：删除或退出家庭
	private String DELETEITEM = "DELETE";
	private FamilyInfoDao familyInfoDao;
	private String tokeId;
	// 定义handler,处理改名和删除家庭的结果
	private Handler handler = new Handler() {
		// Runs on the main thread. what 0 is a finished rename: it posts a "change" Event and
		// returns the trimmed new name to the caller under result code 1104. what 1 is a finished
		// delete or quit: it removes the family from the local table by administrator and uid. The
		// null check skips work once onDestroy has cleared the handler.
		public void handleMessage(android.os.Message msg) {
			if (handler != null) {
				switch (msg.what) {
				case 0:
					EventBus.getDefault().post(new Event("change", 1));
					Intent intent = new Intent();
					intent.putExtra("name", mModificationName.getText()
							.toString().trim());
					setResult(1104, intent);
					finish();
					choose = 0;
					break;
				case 1:
					familyInfoDao.delFamilyInfo(familyInfos.get(selectum)
							.getAdministrator(), familyInfos.get(selectum)
							.getFamilyUid());
					choose = 0;
					ToastUtil.showToast(context, R.string.delSucc);
					finish();
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Each endpoint is Constant.NEWWEB plus a path: the first is used for delete, the second for
	 * rename and the third for quit.
	 */
	private static final String getDeleteFamilyList = Constant.NEWWEB
			+ Constant.GETHOMEDELETE;
	private static final String getFamilySaveBatch = Constant.NEWWEB
			+ Constant.GETHOMESAVE;
	private static final String QUIT_FAMILY = Constant.NEWWEB
			+ Constant.GETHOMEMEMBERQUIT;
	private List<FamilyInfo> familyInfos;
	/**
	 * selectum indexes familyInfos to pick the family being edited. sign 1 sends a delete request
	 * keyed by "id", sign 2 sends a quit request keyed by "homeId", and any other value sends
	 * nothing.
	 */
	private int selectum;
	private int sign;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_modificationname;
	}

	@Override
	public void onBackPressed() {
		// An open confirmation popup takes the back press, so it closes without leaving the
		// activity.
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		context = this;
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setOnClickListener(this);
		title_more.setVisibility(View.GONE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		// The token is read once here and reused by rename and delete; the quit branch reads it
		// again when the request is built.
		tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		familyInfoDao = new FamilyInfoDao(context);
		mModificationName = (EditText) findViewById(R.id.addnewhome_edit);
		StringUtil.setEditTextInhibitInputSpeChat(mModificationName);
		editDelete = (ImageView) findViewById(R.id.edit_delete);
		mDelete = (CommonButton) findViewById(R.id.delete);

		Intent getIntent = getIntent();
		familyInfos = (List<FamilyInfo>) getIntent
				.getSerializableExtra("FamilyInfos");
		// A missing key yields 0, so with no extras the first family is edited and neither delete
		// nor quit is sent.
		selectum = getIntent.getExtras().getInt("SELECTUM");
		sign = getIntent.getExtras().getInt("SIGN");

		title_more.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		editDelete.setOnClickListener(this);
		initLayout();

	}

	/**
	 * Pre-fills the field with the current name so the user edits it rather than typing from
	 * scratch; the attached TextWatcher has empty bodies.
	 */
	private void initLayout() {
		String name = familyInfos.get(selectum).getFamilyName();
		mModificationName.setText(name);
		title_content.setText(R.string.editFam);
		mModificationName.addTextChangedListener(new TextWatcher() {
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.edit_delete:
			mModificationName.setText("");
			break;
		case R.id.delete:
			// 1，先判断家庭名是否存在 2，如果已存在则给出提示说此家庭名已存在 3，如果没存在则改名
			int nameExists = 0;
			// A name that is only spaces counts as empty, so it triggers the prompt for a new
			// name.
			if (mModificationName.getText().toString().trim().equals("")) {
				ToastUtil.showToast(context, R.string.inputNewname);
			} else {
				String name = mModificationName.getText().toString().trim();
				boolean isCorrectName = Utils.check(name);
				// The trimmed name must pass Utils.check and be at most 24 characters; otherwise
				// only the check_alert toast is shown.
				if (isCorrectName && name.length() <= 24) {
					// The comparison includes the selected family itself, so resubmitting the
					// unchanged name is rejected. For example, if "Home" exists and " Home " is
					// typed, both trim to "Home" and the hasName toast is shown.
					for (int i = 0; i < familyInfos.size(); i++) {
						if (familyInfos.get(i).getFamilyName() == null)
							continue;
						if (familyInfos.get(i).getFamilyName().trim()
								.equals(mModificationName.getText().toString().trim())) {
							nameExists = 1; // 0无相同家庭名
							ToastUtil.showToast(this, R.string.hasName);
							break;
						}
					}
					if (nameExists == 0)
						changeName();
				}else {
					ToastUtil.showToast(context, getString(R.string.check_alert));
					
				}
			}
			break;
		case R.id.title_more:
			popupWindowt = PromptPopUtil.getInstance().showFinishQ(context,
					getString(R.string.familydelete),
					getString(R.string.delete_add_family),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Set before the request so the shared callback routes success to
							// handler message 1 instead of the rename path.
							choose = 2;
							PromptPopUtil.getInstance().dismissPop();
							RequestParams params;
							String familyUid = familyInfos.get(selectum).getFamilyUid();
							if (sign == 1) {
								params = new RequestParams("UTF-8");
								params.addQueryStringParameter("appId", Constant.APPID);
								params.addQueryStringParameter("accessToken", tokeId);
								params.addQueryStringParameter("id", familyUid);
								HttpRequest.getInstance().sendPostRequest(getFamilySaveCallBack, getDeleteFamilyList, params);
							}else if (sign == 2) {
								params = new RequestParams("UTF-8");
								params.addQueryStringParameter("appId", Constant.APPID);
								String tokeId = MicroSmartApplication.getInstance()
										.getAccessToken(2);
								params.addQueryStringParameter("accessToken", tokeId);
								params.addQueryStringParameter("homeId", familyUid);
								HttpRequest.getInstance().sendPostRequest(getFamilySaveCallBack, QUIT_FAMILY, params);
							}
						}
					});
			break;
		default:
			break;
		}

	}

	/**
	 * Clears queued messages and the handler. A response that arrives later then hits a null
	 * handler, and the callback's catch blocks print the resulting exception.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

	/**
	 * Marks the pending operation as a rename. The "name" parameter is sent as typed, while the
	 * local update and the returned extra use the trimmed text.
	 */
	private void changeName() {
		choose = 1;

		RequestParams params2;
		String familyUid = familyInfos.get(selectum).getFamilyUid();
		params2 = new RequestParams("UTF-8");
		params2.addQueryStringParameter("appId", Constant.APPID);
		params2.addQueryStringParameter("accessToken", tokeId);
		params2.addQueryStringParameter("id", familyUid);
        params2.addQueryStringParameter("name",
				mModificationName.getText().toString());
		HttpRequest.getInstance().sendPostRequest(getFamilySaveCallBack, getFamilySaveBatch, params2);
	}

	/**
	 * errorCode 0 is success and is dispatched by choose. Codes 1122 and 1123 show
	 * RegisterErrorUtill popups 1 and 2, and 1302 shows the morenFamily toast. Any other code is
	 * ignored, leaving the screen open.
	 */
	BaseRequestCallBack<JSONObject> getFamilySaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				switch (errorCode) {
				case 0:
					result.getJSONObject("result");
					if (choose == 1) {
						try {

							// The local table is updated before the handler finishes the activity,
							// so the caller sees the new name in stored data. A failure here is
							// caught, and no message is sent.
							familyInfoDao.upFamilyName(
									familyInfos.get(selectum).getAdministrator(),
									familyInfos.get(selectum).getFamilyUid(),
									mModificationName.getText().toString().trim());
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (choose == 2) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;

				case 1302:
					ToastUtil.showToast(context, R.string.morenFamily);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A transport failure only shows a toast; choose keeps its value until the next
			// request sets it again.
			ToastUtil.showToast(context, R.string.fail);
		}

	};
}
