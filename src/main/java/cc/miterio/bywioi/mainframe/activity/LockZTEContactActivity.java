/*
 * Edits one lock contact, made up of a name and a phone number, and returns it to the caller. The
 * caller passes the existing contacts, the contact being edited, a type and a position, and the
 * form is pre-filled from that contact. The form can also be filled from the device contact list,
 * reached through the phone field's right icon after a READ_CONTACTS check. The done button
 * validates the input and returns a new PhoneInfos under result code 111, adding the position when
 * one was passed in. The done button's background tracks whether the phone field is empty.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.invite.activity.ContactListActivity;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.model.PhoneInfos;
import cc.miterio.bywioi.sortlist.CustomEditText;
import cc.miterio.bywioi.util.DialogUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁联系人编辑界面
 */
public class LockZTEContactActivity extends BaseFragmentActivity implements CustomEditText.RightPicOnclickListener {

	private Context context;

	private TextView title_content;// 标题
	private ImageView title_back;// 返回
	private ImageView title_more;// 标题更多
	private TextView done;
	private CustomEditText phone;
	private EditText name;
	/**
	 * Replaced by the phoneInfos extra in initView and used only for the duplicate-number check on
	 * done.
	 */
	private List<PhoneInfos> phoneInfos = new ArrayList<>();
	/**
	 * -1 when the caller sent no position; in that case none is put in the result.
	 */
	private int position;
	private PhoneInfos infos;
	private int type;
	private Intent intent = null;

	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100; // 通讯录权限-读取
	private int atmospherecbw;

	private int phonewidth;

	private int phoneheight;

	@Override
	protected int getContentViewID() {
		return R.layout.lock_zte_contact;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		phoneInfos = (List<PhoneInfos>) getIntent().getSerializableExtra("phoneInfos");
		infos = (PhoneInfos) getIntent().getSerializableExtra("infos");
		// Type 1 turns on the duplicate-number check on done.
		type = getIntent().getIntExtra("type", -1);
		position = getIntent().getIntExtra("position", -1);
		phonewidth = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		// Scales 90 on a 1080-wide screen to the real width; for example, a 720 px wide view gives
		// 720 * 90 / 1080 = 60.
		atmospherecbw = phonewidth * 90 / 1080;
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);

		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.addLockContact);
		done = (TextView) findViewById(R.id.done);
		done.setOnClickListener(this);
		phone = (CustomEditText) findViewById(R.id.phone);
		phone.setRightPicOnclickListener(this);
		// Keeps the done background green while the phone field has text and white while it is
		// empty.
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				String text = phone.getText().toString();
				if (TextUtils.isEmpty(text)) {
					done.setBackgroundResource(R.drawable.shape_w_bg);
				} else {
					done.setBackgroundResource(R.drawable.shape_green_bg);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = phone.getText().toString();
				if (TextUtils.isEmpty(text)) {
					done.setBackgroundResource(R.drawable.shape_w_bg);
				} else {
					done.setBackgroundResource(R.drawable.shape_green_bg);
				}
			}
		});
		name = (EditText) findViewById(R.id.name);
		StringUtil.setEditTextInhibitInputSpeChat(name);
		if (infos != null) {
			if (!TextUtils.isEmpty(infos.getName())) {
				name.setText(infos.getName());
			}
			if (!TextUtils.isEmpty(infos.getNum())) {
				phone.setText(infos.getNum());
			}
		}
		// Sets the starting background for the case where no number was pre-filled and so no text
		// change fired.
		String text = phone.getText().toString();
		if (TextUtils.isEmpty(text)) {
			done.setBackgroundResource(R.drawable.shape_w_bg);
		} else {
			done.setBackgroundResource(R.drawable.shape_green_bg);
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.done:
			String num = phone.getText().toString();
			String NAME = name.getText().toString();
			if (TextUtils.isEmpty(num)) {
				ToastUtil.showToast(context, R.string.blank_phoneNum);
				return;
			}
			// Duplicates are refused only when type is 1; otherwise a number equal to an existing
			// entry passes, so a contact kept with its own number still saves.
			if (phoneInfos.size() != 0 && type == 1) {
				for (PhoneInfos phones : phoneInfos) {
					if (phones.getNum().equals(num)) {
						ToastUtil.showToast(context, R.string.hasUserTip);
						return;
					}
				}
			}
			// Runs after the duplicate test, so a repeated number reports hasUserTip even when it
			// is not numeric.
			Boolean checkPhoneNum = StringUtil.isNumber(num);
			if (!checkPhoneNum) {
				ToastUtil.showToast(context, R.string.error_phoneNum);
				return;
			}
			if (TextUtils.isEmpty(NAME)) {
				ToastUtil.showToast(context, R.string.name_null);
				return;
			}
			// Names longer than 12 characters are refused; a name of exactly 12 passes.
			if (NAME.length() > 12) {
				ToastUtil.showToast(context, R.string.check_alert2);
				return;
			}
			PhoneInfos phoneInfo = new PhoneInfos();
			phoneInfo.setName(NAME);
			phoneInfo.setNum(num);
			Intent intent = new Intent();
			intent.putExtra("phoneInfo", phoneInfo);
			if (position != -1) {
				intent.putExtra("position", position);
			}
			setResult(111, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 272 is the code the contact list returns with phone and name extras; each field is
		// replaced only when its value is non-empty.
		if (resultCode == 272) {
			String phoneNum = data.getStringExtra("phone");
			String NAME = data.getStringExtra("name");
			if (!TextUtils.isEmpty(phoneNum)) {
				phone.setText(phoneNum);
			}
			if (!TextUtils.isEmpty(NAME)) {
				name.setText(NAME);
			}
		}
	}

	/**
	 * 检查权限,权限检查6.0以后的读取联系人权限
	 */
	private void checkContractPermisson() {
		// Below API 23 permissions are granted at install, so the contact list opens straight
		// away.
		if (Build.VERSION.SDK_INT >= 23) {
			// 检查是否有权限
			int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
			if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
				// 没有权限，向用户请求权限
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
					showDialog();
				} else {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, PERMISSIONS_REQUEST_READ_CONTACTS);
				}
			} else {
				intent = new Intent(context, ContactListActivity.class);
				intent.putExtra("From", 2);
				// Request code 1; the picked contact comes back through onActivityResult with
				// result code 272.
				startActivityForResult(intent, 1);
			}
		} else {
			intent = new Intent(context, ContactListActivity.class);
			intent.putExtra("From", 2);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 是否前往权限界面
	 */
	public void showDialog() {
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					dialog.dismiss();
					// Asks for READ_CONTACTS, the permission that the contact icon checks.
					ActivityCompat.requestPermissions(LockZTEContactActivity.this, new String[] { Manifest.permission.READ_CONTACTS }, PERMISSIONS_REQUEST_READ_CONTACTS);
					break;
				case Dialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}

			}
		};
		DialogUtil.showConfirm(context, getString(R.string.quanxian), getString(R.string.quanxianTip), dialogOnclicListener, dialogOnclicListener);
	}

	/**
	 * 点击了联系人
	 */
	@Override
	public void rightPicClick() {
		// Tapping the phone field's right icon runs the permission check and, when permission is
		// granted, opens the contact list.
		checkContractPermisson();
	}

}
