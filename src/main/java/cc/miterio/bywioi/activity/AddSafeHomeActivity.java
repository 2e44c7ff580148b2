/*
 * Builds a new guarding period or edits a given one, then posts it to SAVE_SAFE_HOME. The
 * SafeHomeModel in model is the state the whole screen shares. initView reads the extras and fills
 * defaults. show() repaints every label from the model. Each change writes to the model and then
 * calls show() again; the changes come from the time picker and from the member and repeat
 * screens. save() checks that there is a name and a member, then sends every field as a query
 * parameter. Only errorCode 0 closes the screen.
 */
package cc.miterio.bywioi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.SafeHomeModel;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

/**
 * Adds a guarding period to a lock ("safe home"), or with "type" 1 edits the "model" given: its
 * name, the family member it watches (LockFamilyMemberActivity), from when to when (minutes of the
 * day; an end at or before the start is on the next day, 1440 on), on which days
 * (RepetitionTimeActivity) and the message sent; saved to the cloud for the lock of
 * "hostSubDevInfo".
 */
public class AddSafeHomeActivity extends BaseFragmentActivity {

	/**
	 * The two request codes tell onActivityResult whether a result came from the member list or
	 * from the repeat screen.
	 */
	private static final int REQ_MEMBER = 1;
	private static final int REQ_REPEAT = 2;
	private static final String SAVE_SAFE_HOME = Constant.NEWWEB + Constant.SAVE_SAFE_HOME;

	private HostSubDevInfo hostSubDevInfo;
	private SafeHomeModel model;
	private EditText nameEdit;
	private EditText messageEdit;
	private TextView memberText;
	private TextView startText;
	private TextView endText;
	private TextView repeatText;
	private Dialog progDialog;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_add_safe_home;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		progDialog = MyDialog.getMyDialog(this);
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		// The given model is used only when type is 1. Any other type, or type 1 without a "model"
		// extra, leaves null, so the defaults below are built.
		model = getIntent().getIntExtra("type", 0) == 1 ? (SafeHomeModel) getIntent().getSerializableExtra("model")
				: null;
		if (model == null) {
			model = new SafeHomeModel();
			// The defaults are 480 (08:00) to 1080 (18:00), all seven repeat flags set, and status
			// 0.
			model.setStartTime(8 * 60);
			model.setEndTime(18 * 60);
			model.setRepeat("1_1_1_1_1_1_1");
			model.setStatus(0);
		}
		TextView title = getView(R.id.title_content);
		title.setText(R.string.safe_home);
		getView(R.id.title_back).setOnClickListener(this);
		nameEdit = getView(R.id.et_safe_name);
		messageEdit = getView(R.id.et_safe_message);
		memberText = getView(R.id.tv_safe_member);
		startText = getView(R.id.tv_safe_start);
		endText = getView(R.id.tv_safe_end);
		repeatText = getView(R.id.tv_safe_repeat);
		memberText.setOnClickListener(this);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		repeatText.setOnClickListener(this);
		getView(R.id.btn_safe_save).setOnClickListener(this);
		// Name and message are filled once here, not in show(), so text the user types is not
		// overwritten each time show() repaints.
		nameEdit.setText(model.getName());
		messageEdit.setText(model.getMessage());
		show();
	}

	private void show() {
		// The lock_member prompt shows until a member has been picked.
		memberText.setText(TextUtils.isEmpty(model.getuName()) ? getString(R.string.lock_member) : model.getuName());
		startText.setText(getString(R.string.start_time) + ": " + Utils.getTimes(model.getStartTime()));
		int end = model.getEndTime();
		// A next-day end is shown as its time of day plus the next_day text. For example, 1500
		// shows as Utils.getTimes(60) followed by next_day.
		endText.setText(getString(R.string.end_time) + ": "
				+ (end >= 1440 ? Utils.getTimes(end - 1440) + getString(R.string.next_day) : Utils.getTimes(end)));
		repeatText.setText(getString(R.string.repeat_num) + ": " + Utils.fixTypeByTimes(this, model.getRepeat()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_safe_member) {
			Intent intent = new Intent(this, LockFamilyMemberActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			// The current member is passed along. The result comes back as the "name" and "id"
			// extras.
			intent.putExtra("name", model.getuName());
			intent.putExtra("id", model.getuId());
			startActivityForResult(intent, REQ_MEMBER);
		} else if (id == R.id.tv_safe_start) {
			pickTime(true);
		} else if (id == R.id.tv_safe_end) {
			pickTime(false);
		} else if (id == R.id.tv_safe_repeat) {
			Intent intent = new Intent(this, RepetitionTimeActivity.class);
			// The current repeat string goes out as defineTime. The new one comes back as the
			// "time" extra.
			intent.putExtra("defineTime", model.getRepeat());
			startActivityForResult(intent, REQ_REPEAT);
		} else if (id == R.id.btn_safe_save) {
			save();
		} else {
			super.onClick(v);
		}
	}

	private void pickTime(final boolean start) {
		// Taking the value modulo 1440 keeps the picker's hour in range. A next-day end of 1500
		// opens the picker at 01:00.
		int minutes = (start ? model.getStartTime() : model.getEndTime()) % 1440;
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// For example, 07:30 gives 7 * 60 + 30 = 450.
				int value = hourOfDay * 60 + minute;
				if (start) {
					model.setStartTime(value);
				} else {
					model.setEndTime(value);
				}
				// After either change, the end is brought back into the next 24 hours after the
				// start. Start 1320 (22:00) with end 360 (06:00) gives 360 <= 1320, so the end
				// becomes 1800. Moving the start from 480 to 1200 while the end is 1080 pushes the
				// end to 2520. Equal times give a full day: 480 to 1920.
				int begin = model.getStartTime();
				int end = model.getEndTime() % 1440;
				model.setEndTime(end <= begin ? end + 1440 : end);
				show();
			}
		}, minutes / 60, minutes % 60, true).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, leaves the model as it was.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQ_MEMBER) {
			// Both fields are overwritten. If the extras are absent they become null, and save()
			// then refuses for lack of a member id.
			model.setuName(data.getStringExtra("name"));
			model.setuId(data.getStringExtra("id"));
		} else if (requestCode == REQ_REPEAT && !TextUtils.isEmpty(data.getStringExtra("time"))) {
			model.setRepeat(data.getStringExtra("time"));
		}
		show();
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(this, R.string.name_null);
			return;
		}
		// A member id is required. The toast reuses the lock_member prompt text.
		if (TextUtils.isEmpty(model.getuId())) {
			ToastUtil.showToast(this, R.string.lock_member);
			return;
		}
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
		// The device uid and MAC go through AESNewutil.Encode2str before they are sent.
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(hostSubDevInfo.getMasterDevUid(), 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(hostSubDevInfo.getMacAddr(), 0));
		// The id is sent only when the model already has one. A period built on this screen has
		// none.
		if (!TextUtils.isEmpty(model.getId())) {
			params.addQueryStringParameter("id", model.getId());
		}
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("uId", model.getuId());
		params.addQueryStringParameter("uName", model.getuName());
		// Both times are in minutes. The end can reach 1439 + 1440 = 2879 when the period ends on
		// the next day.
		params.addQueryStringParameter("startTime", String.valueOf(model.getStartTime()));
		params.addQueryStringParameter("endTime", String.valueOf(model.getEndTime()));
		params.addQueryStringParameter("repeat", model.getRepeat());
		params.addQueryStringParameter("message", messageEdit.getText().toString().trim());
		// Status is sent unchanged: 0 for a new period, or the edited model's own value.
		params.addQueryStringParameter("status", String.valueOf(model.getStatus()));
		// The progress dialog is dismissed in both callbacks below.
		MyDialog.show(this, progDialog);
		HttpRequest.getInstance().sendPostRequest(new BaseRequestCallBack<JSONObject>(JSONObject.class) {
			@Override
			public void successCallBack(JSONObject result) {
				MyDialog.dismiss(progDialog);
				// Any code other than 0 shows the generic fail toast and keeps the screen and its
				// model, so the user can save again.
				if (result.getIntValue("errorCode") == 0) {
					finish();
				} else {
					ToastUtil.showToast(AddSafeHomeActivity.this, R.string.fail);
				}
			}

			@Override
			public void failureCallBack(String result) {
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(AddSafeHomeActivity.this, R.string.fail);
			}
		}, SAVE_SAFE_HOME, params);
	}

	@Override
	protected void onDestroy() {
		// This drops the screen from the AppManager stack. finish() is skipped there because the
		// screen is already finishing.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
