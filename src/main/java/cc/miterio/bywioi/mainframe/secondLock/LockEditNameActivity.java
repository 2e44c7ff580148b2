/*
 * Edits a lock user's display name by writing it to the host device, then stores it locally.
 * initView reads the LockUser and HostSubDevInfo extras and registers this activity as the
 * MainFrameTableWriteAction listener. Tapping ok checks the name, shows a progress dialog and
 * sends a Mod command for table t2. tableWrite then handles the reply for this device uid. On
 * success it updates LockUserDao and returns the name as the activity result; otherwise message 1
 * makes the handler close the dialog and show a failure toast.
 */
package cc.miterio.bywioi.mainframe.secondLock;

import android.app.Activity;
import android.app.Dialog;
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

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockEditNameActivity extends BaseFragmentActivity implements View.OnClickListener,
		MainFrameTableWriteAction.onTableWrite {
	private Context context;
	private ImageView title_back, title_more;
	private TextView title_content, ok, commit;
	private EditText username;
	private LockUser lockUser;
	private Dialog myDialog;
	private MainFrameTableWriteAction writeAction;
	private LockUserDao lockUserDao;
	private HostSubDevInfo hostSubDevInfo;
	private String Uid, DeviceAddr;
	private int DeviceId;
	/**
	 * Set in onClick and read later in tableWrite, so the name saved and returned is the last one
	 * that passed the checks.
	 */
	private String name;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. Message 1 is its only case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (handler != null) {
				switch (msg.what) {
				case 1:
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_fail);
					break;
				}
			}
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.lock_editname;
	}

	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
		// Both extras are required; hostSubDevInfo is read right away for the uid, MAC and
		// sub-device number.
		lockUser = (LockUser) getIntent().getSerializableExtra("lockeruserinfo");
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		writeAction = new MainFrameTableWriteAction(context);
		// Registers this activity so that replies to the write below arrive in tableWrite.
		writeAction.setTableWrite(this);
		lockUserDao=new LockUserDao(context);
		myDialog = MyDialog.getMyDialog(context);
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.editUserName);
		username = (EditText) findViewById(R.id.username);
		// A nickname that is empty after trimming is shown as the locker id in its place, for
		// example id 3 becomes the text "3".
		if (!TextUtils.isEmpty(lockUser.getNickName().trim())) {
			username.setText(lockUser.getNickName());
		} else {
			username.setText(String.valueOf(lockUser.getLockerId()));
		}
		ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			name = username.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(context, R.string.name_null);
			} else if (Utils.check(name) && name.length() <= 24) {
				try {
					MyDialog.show(LockEditNameActivity.this, myDialog);
					JSONArray array = new JSONArray();
					JSONObject map = new JSONObject();
					// The payload is
					// {"O":"Mod","Timestamp":ts,"Data":[{"N":22,"1":lockerNo,"11":name}]}, which
					// CmdManager.deviceProperty wraps for table t2.
					map.put("N", 22);
					map.put("1", lockUser.getLockerNo());
					map.put("11", name);
					array.put(map);
					JSONObject obj = new JSONObject();
					obj.put("O", "Mod");
					// The same timestamp goes into the payload and into the tableWrite call.
					String timeStmap = DateUtil.getTimeStamp();
					obj.put("Timestamp", timeStmap);
					obj.put("Data", array);
					String ss = CmdManager.deviceProperty("t2", obj.toString());
					// The progress dialog stays up until tableWrite receives a response. A success
					// with a nonzero status is reported as a failure.
					writeAction.tableWrite(Uid, "t2", timeStmap, ss);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(context, R.string.check_alert);
			}
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void tableWrite(int event, String kid, JSONObject jsonObject) {
		// A null reply is ignored, and the dialog is not closed here.
		if (jsonObject == null) {
			return;
		}
		// Replies for other device uids are ignored, because the listener may receive them too.
		if (kid.equals(Uid)) {
			if (event == 0) {
				try {
					// A reply without an integer "S" throws; the exception is only logged.
					int status = jsonObject.getInt("S");
					if (status == 0) {
						MyDialog.dismiss(myDialog);
						// The local record is matched by locker id, sub-device number and master
						// uid.
						lockUserDao.updLockeruserName(name, lockUser.getLockerId(), DeviceId, Uid);
						Intent intent = new Intent();
						intent.putExtra("lockName", name);
						setResult(Activity.RESULT_OK, intent);
						// The result is already set, so the caller receives lockName when the
						// activity finishes 1200 ms later.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1200);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A nonzero event is handled the same way as a nonzero status: the dialog closes
				// and the failure toast is shown.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}

	}
}
