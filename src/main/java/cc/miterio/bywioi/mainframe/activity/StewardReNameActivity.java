/*
 * Shows the steward's current name for editing, checks a new name with the same rules used when
 * naming a new steward, and sends it to the steward's master device. rename builds the write,
 * marks a rename as pending and shows a waiting dialog. tableWrite turns the writer's answer into
 * a handler message. handleMessage shows the outcome, clears the pending mark, and on success
 * alone stores the name and finishes with RESULT_OK.
 */
package cc.miterio.bywioi.mainframe.activity;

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
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renames a steward (rule) given in the "hostStewardInfo" extra. The new name goes to its host as
 * a "Mod" record of table t2, the same record the steward list sends to switch it; the local row
 * changes only once the host answers S == 0.
 */
public class StewardReNameActivity extends BaseFragmentActivity implements View.OnClickListener,
		MainFrameTableWriteAction.onTableWrite {

	/**
	 * Message codes sent from tableWrite to the handler: a failed or timed-out write, an accepted
	 * rename, and a refused one.
	 */
	private static final int EDIT_TIME_OUT = 2;
	private static final int MODIFICATION_STEWARD = 3;
	private static final int MODIFICATION_FAIL = 4;

	private Context context;
	private ImageView title_back, title_more;
	private TextView title_content, commit;
	private EditText et_steward_name;
	private HostStewardInfo hostStewardInfo;
	private HostStewardInfoDao hostStewardInfoDao;
	private MainFrameTableWriteAction writeAction;
	private Dialog progDialog;
	private String newName;
	/** 1 while a rename waits for the host's answer. */
	private int action = 0;

	@Override
	protected int getContentViewID() {
		return R.layout.steward_name;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// The caller must pass this extra, because its name is read into the field below.
		hostStewardInfo = (HostStewardInfo) getIntent().getSerializableExtra("hostStewardInfo");
		hostStewardInfoDao = new HostStewardInfoDao(this);
		writeAction = new MainFrameTableWriteAction(this);
		// This activity is the writer's callback, so answers arrive in tableWrite.
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.editRule);
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.ok);
		commit.setOnClickListener(this);
		et_steward_name = (EditText) findViewById(R.id.et_steward_name);
		StringUtil.setEditTextInhibitInputSpeChat(et_steward_name);
		et_steward_name.setText(hostStewardInfo.getStewardName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:
			String name = et_steward_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(context, R.string.inputNewname);
			} else if (Utils.check(name) && name.length() <= 24) {
				rename(name);
			} else {
				ToastUtil.showToast(context, R.string.check_alert);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one record with N = "10". Fields 1 to 5 hold the steward number, the new name, the
	 * condition relation, the status and a fresh timestamp. The record is wrapped in a Mod request
	 * with the same timestamp, encoded for table t2 and sent to the master device. An exception
	 * while building the JSON is only printed, and nothing is sent.
	 */
	private void rename(String name) {
		try {
			String timeStmap = DateUtil.getTimeStamp();
			JSONObject map = new JSONObject();
			map.put("N", "10");
			map.put("1", hostStewardInfo.getStewardNo());
			map.put("2", name);
			map.put("3", hostStewardInfo.getConditRelate());
			map.put("4", hostStewardInfo.getStewardStatus());
			map.put("5", timeStmap);
			JSONArray data = new JSONArray();
			data.put(map);
			JSONObject obj = new JSONObject();
			obj.put("Timestamp", timeStmap);
			obj.put("O", "Mod");
			obj.put("Data", data);
			String ss = CmdManager.deviceProperty("t2", obj.toString());
			// The name is held aside rather than written into hostStewardInfo, so a failed rename
			// leaves the steward unchanged.
			newName = name;
			action = 1;
			MyDialog.show(context, progDialog);
			writeAction.tableWrite(hostStewardInfo.getMasterDevUid(), "t2", timeStmap, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void tableWrite(int event, String uid, JSONObject result) {
		MyDialog.dismiss(progDialog);
		// The dialog closes on every answer. Answers that arrive with no rename pending, or after
		// onDestroy has nulled the handler, go no further.
		if (action != 1 || handler == null) {
			return;
		}
		if (event != 0) {
			handler.sendEmptyMessage(EDIT_TIME_OUT);
		} else if (result != null && result.optInt("S", -1) == 0) {
			handler.sendEmptyMessage(MODIFICATION_STEWARD);
		} else {
			handler.sendEmptyMessage(MODIFICATION_FAIL);
		}
	}

	/**
	 * Created with the activity, so messages run on the main thread, where the toasts, the
	 * database update and finish are done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every outcome, so after a failure the user can press OK again.
			action = 0;
			if (msg.what == EDIT_TIME_OUT) {
				ToastUtil.showToast(context, R.string.editTimeOut);
			} else if (msg.what == MODIFICATION_FAIL) {
				ToastUtil.showToast(context, R.string.modificationFail);
			} else if (msg.what == MODIFICATION_STEWARD) {
				hostStewardInfo.setStewardName(newName);
				hostStewardInfoDao.updateStewardInfo(hostStewardInfo);
				ToastUtil.showToast(context, R.string.modificationSucceed);
				// RESULT_OK tells the opener that the name changed.
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (writeAction != null) {
			writeAction.mFinish();
			writeAction = null;
		}
		if (handler != null) {
			// Pending messages are dropped and the handler is nulled; tableWrite checks for null
			// before posting.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
