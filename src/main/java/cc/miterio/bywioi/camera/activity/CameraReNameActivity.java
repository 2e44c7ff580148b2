/*
 * Lets the user rename one camera. The camera arrives as a serialized intent extra, its current
 * name is pre-filled in the edit box, and tapping the done button checks the trimmed text. A valid
 * name is posted as a rename event and written to the local camera table. The activity registers
 * with AppManager when created and removes itself on destroy.
 */
package cc.miterio.bywioi.camera.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.camera.dao.NewCameraDao;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.sortlist.ClearEditText;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.event.DeviceEvent;

/**
 * 修改摄像头名字
 * 
 */
public class CameraReNameActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context context;
	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;
	private TextView commit; // 确定按钮
	private ClearEditText newName;
	private String  name;
	private NewCameraDao cameraDao;
	private OCamera myCamera;

	@Override
	protected int getContentViewID() {
		return R.layout.mainframe_editame;
	}

	/**
	 * The null check returns before initLayout, so the layout code and onClick can rely on
	 * myCamera being non-null.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		context = this;
		cameraDao = new NewCameraDao(context);
		// 获取传递过来的设备信息
		myCamera = (OCamera) getIntent().getSerializableExtra("camera");
		if (myCamera == null) {
			finish();
			return;
		}

		initLayout();
	}

	private void initLayout() {

		// ----- titlebar ------//
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		title_more.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.done);
		commit.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.edit_name);
		// ----- titlebar ------//

		newName = (ClearEditText) findViewById(R.id.newName);

		// Placing the cursor after the existing name lets the user edit from the end. An empty or
		// null name leaves the field blank.
		if (!TextUtils.isEmpty(myCamera.getName())) {
			newName.setText(myCamera.getName());
			newName.setSelection(myCamera.getName().length());
		}

		newName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isFinish = false;
				// Only the Next action is handled. It hides the keyboard and returns true to
				// consume the action, while any other action returns false so default handling
				// still runs.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// 软键盘"下一项"按钮：收起软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					isFinish = true;

				}
				return isFinish;
			}
		});	

	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:
			// Trimming first means a name made only of spaces counts as empty and shows the
			// empty-name toast.
			name = newName.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				ToastUtil.showToast(context, R.string.name_null);
				return;
			}
			boolean check = Utils.check(name);
			// The name must pass Utils.check and be at most 24 characters, so a 25-character name
			// that passes the check still shows check_alert. The event is posted before the
			// database update.
			if (check == true && name.length() <= 24) {
				DeviceEvent event = new DeviceEvent(DeviceEvent.EventType.TYPE_RENAME);
				event.setNewName(name);
				EventHelper.post(event);
				cameraDao.updCameraName(myCamera.getDid(), name, MicroSmartApplication.getInstance().getU_id());
				finish();
			} else {
				ToastUtil.showToast(context, R.string.check_alert);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in initView.
		AppManager.getAppManager().finishActivity(this);
	}

}
