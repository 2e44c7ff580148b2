/*
 * Takes a member name for a lock in one of two modes set by the type extra. In add mode (type 1)
 * the name is passed on to LockZTEKeyListActivity. In edit mode (type 2) the name is sent through
 * CameraRequestUtil.setMember, together with the member id, key pids, gateway uid and mac gathered
 * in initView. The request parameters live in the map field, which initView fills and the save
 * step completes with the new name.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeyInfo;
import cc.miterio.bywioi.mainframe.model.LockUserModel;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.ClearEditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员名字界面，有两种状态、一种是添加成员名字，一种是编辑名字
 * */
public class LockZTEEditMemberNameActivity extends BaseFragmentActivity {
	private Context context;

	private ClearEditText et_name;// 输入成员名字
	private CommonButton btn_next;// 完成
	private int type;// 1添加、2修改
	private int from;// 1.从列表中过来，需要finish
	private HostSubDevInfo hostSubDevInfo;// 主机子设备信息

	private ImageView title_back;// 返回
	private ImageView title_more;// 更多
	private TextView title_content;// 标题
	private LockUserModel lockUserModel;
	private String uid;
	private String mac;
	private String id;
	/**
	 * Parameters for setMember: id, name and pIds are set only in edit mode, while dId and mac are
	 * always set.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private TextView title;
	private String name;
	private List<KeyInfo> keyInfos = new ArrayList<>();

	@Override
	protected int getContentViewID() {
		return R.layout.lock_zte_member_name;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		type = getIntent().getIntExtra("type", -1);
		// Read from the extra named intent, defaulting to 0, and forwarded to the key list as
		// from.
		from = getIntent().getIntExtra("intent", 0);
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		if (type == 2) {
			id = getIntent().getStringExtra("id");
			map.put("id", id);
			name = getIntent().getStringExtra("name");
			map.put("name", name);
			keyInfos = (List<KeyInfo>) getIntent().getSerializableExtra("keyInfos");
			JSONArray array = new JSONArray();
			// pIds is left out when there are no keys; otherwise it holds the JSON array text of
			// each key's pid, in list order.
			if (keyInfos != null && keyInfos.size() != 0) {
				for (KeyInfo keyInfo : keyInfos) {
					array.add(keyInfo.getPid());
				}
				map.put("pIds", array.toString());
			}
		}
		uid = hostSubDevInfo.getMasterDevUid();
		map.put("dId", uid);
		mac = hostSubDevInfo.getMacAddr();
		map.put("mac", mac);
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.title_btn_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		et_name = (ClearEditText) findViewById(R.id.et_name);

		StringUtil.setEditTextInhibitInputSpeChat(et_name);

		btn_next = (CommonButton) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		if (type == 1) {
			title_content.setText(R.string.add_member);
			btn_next.setText(R.string.nextStep);
		} else {
			title_content.setText(R.string.editUserName);
			btn_next.setText(R.string.save);
			// Edit mode relies on the name extra being present, since its length places the cursor
			// at the end.
			et_name.setText(name);
			et_name.setSelection(name.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_next:
			// Trimmed, so leading and trailing spaces neither count toward the limits nor reach
			// the server.
			String newname = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(newname)) {
				ToastUtil.showToast(context, R.string.name_null);
				return;
			}
			// In add mode name is null, so this never matches; in edit mode an unchanged name is
			// refused.
			if (newname.equals(name)) {
				ToastUtil.showToast(context, R.string.irNameTip);
				return;
			}
			// The name must pass Utils.check and be at most 24 characters after trimming.
			if (!Utils.check(newname) || newname.length() > 24) {
				ToastUtil.showToast(context, R.string.check_alert);
				return;
			}
			if (type == 1) {
				Intent intent = new Intent(context, LockZTEKeyListActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				intent.putExtra("name", newname);
				intent.putExtra("type", 1);
				intent.putExtra("from", from);
				startActivity(intent);
				// When from is 1 this screen closes right after starting the key list.
				if (from == 1) {
					finish();
				}
			} else {
				map.put("name", newname);
				CameraRequestUtil.setMember(map, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

					@Override
					public void successCallBack(JSONObject result) {
						// errorCode 0 opens LockZTEMemberActivity and closes this screen; 1301,
						// 1122 and 1123 each show their own message, and any other code shows the
						// general service error.
						int code = result.getIntValue("errorCode");
						if (code == 0) {
							result.getJSONObject("result");
							Intent intent = new Intent(LockZTEEditMemberNameActivity.this, LockZTEMemberActivity.class);
							startActivity(intent);
							finish();
						} else if (code == 1301) {
							ToastUtil.showToast(context, R.string.noAdmin);
						} else if (code == 1122) {
							RegisterErrorUtill.showPop(context, 1);
						} else if (code == 1123) {
							RegisterErrorUtill.showPop(context, 2);
						} else {
							ToastUtil.showToast(context, R.string.service_error);
						}
					}

					@Override
					public void failureCallBack(String result) {
						// Any request failure is shown as an operation timeout.
						ToastUtil.showToast(context, R.string.oper_timeout);
					}

				});
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is passed up to the caller before closing, RESULT_CANCELED just closes, and
		// any other code leaves this screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
