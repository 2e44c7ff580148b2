/*
 * Shows a door lock's unlock-record screen for the device passed in the "hostSubDevInfo" intent
 * extra. On creation it registers with AppManager, wires the title bar, a pair of all/by-user tabs
 * and a user-picker icon, then sends one "a3" request built from the device's master Uid, MAC
 * address and point. The tab listener restyles both buttons so the checked one stands out, and the
 * picker icon opens a full-screen popup. The activity leaves AppManager again in onDestroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.wioi.sdk.AlarmAndOperUpAction;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

//门锁开锁记录
public class LockRecordShowActivity extends BaseFragmentActivity implements View.OnClickListener, AlarmAndOperUpAction.onAlarmAndOper {
	private ImageView title_back, title_more, lock_user_choose_iv;
	private TextView title_content;
	private Context context;
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * Popup opened from the user-picker icon. Each click replaces it, and the popup's own touch
	 * listener reads this field to dismiss it.
	 */
	private PopupWindow popupWindow;
	private RadioButton lock_record_all_rb, lock_record_user_rb;
	private RadioGroup main_title;
	/** 声明Uid,mac,point */
	private String Uid, mac;
	private int point;

	protected int getContentViewID() {
		return R.layout.lock_record_show;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
		// Requires the "hostSubDevInfo" extra. The Uid, MAC and point taken from it all feed the
		// a3 request below.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		Uid = hostSubDevInfo.getMasterDevUid();
		mac = hostSubDevInfo.getMacAddr();
		point = hostSubDevInfo.getDevPoint();
		initLayout();
		try {
			// Sends an a3 request with the literal arguments 1, "" and 0, an empty data array and
			// the current timestamp. The string returned by deviceProperty is not used, and an
			// exception only prints a stack trace, so the screen still opens.
			String timeStmap = DateUtil.getTimeStamp();
			JSONArray Data = new JSONArray();
			String a3str = JsonTool.getA3Json(1, Uid, mac, point, "", 0, Data, timeStmap);
			if (a3str != null) {
				CmdManager.deviceProperty("a3", a3str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.lock_openrecorder_show);
		lock_record_all_rb = (RadioButton) findViewById(R.id.lock_record_all_rb);
		// The checked-change listener is attached only afterwards, so this initial check does not
		// run the restyling code, and the buttons start with the look set in the layout.
		lock_record_all_rb.setChecked(true);
		lock_record_user_rb = (RadioButton) findViewById(R.id.lock_record_user_rb);
		main_title = (RadioGroup) findViewById(R.id.main_title);
		main_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button gets the ir_tvchannel_shape background with white text, and
				// the other gets doorlock_shape with grey (131, 134, 141) text. Any other id
				// leaves both unchanged.
				if (checkedId == R.id.lock_record_all_rb) {
					lock_record_all_rb.setBackgroundResource(R.drawable.ir_tvchannel_shape);
					lock_record_all_rb.setTextColor(0xFFFFFFFF);
					lock_record_user_rb.setBackgroundResource(R.drawable.doorlock_shape);
					lock_record_user_rb.setTextColor(Color.rgb(131, 134, 141));
				} else if (checkedId == R.id.lock_record_user_rb) {
					lock_record_user_rb.setBackgroundResource(R.drawable.ir_tvchannel_shape);
					lock_record_user_rb.setTextColor(0xFFFFFFFF);
					lock_record_all_rb.setBackgroundResource(R.drawable.doorlock_shape);
					lock_record_all_rb.setTextColor(Color.rgb(131, 134, 141));
				}

			}
		});
		lock_user_choose_iv = (ImageView) findViewById(R.id.lock_user_choose_iv);
		lock_user_choose_iv.setOnClickListener(this);
	}

	@Override
	public void alarmAndOper(int taskId, String devUid, JSONObject response) {
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.lock_user_choose_iv:
			// Each click inflates a fresh popup. The touch listener reads this field when it runs,
			// so it dismisses whichever popup is current.
			popupWindow = null;
			View layout = LayoutInflater.from(context).inflate(R.layout.lock_record_user_choose, null);
			layout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Returning false leaves the touch unconsumed, so the view's own touch
					// handling still runs after the dismiss.
					return false;
				}
			});
			// 创建一个全屏的PopupWindow并居中显示
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
