/*
 * Password-change screen: it checks that the old, new and confirmation fields are filled and that
 * new and confirmation match. It then posts the change with the user id and both passwords passed
 * through AESutil. A progress dialog stays up until infoCallBack answers, and every server reply
 * clears the three fields and maps the code field to a message. A rightward fling of more than 200
 * pixels across the scroll view closes the screen.
 */
package cc.miterio.bywioi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserPwdEditActivity extends BaseFragmentActivity {
	private static final String alter_password = Constant.NEWWEB + Constant.ALTER_PASSWORD;
	@ViewInject(R.id.userPwd_ic)
	private ViewGroup userPwd_ic;
	@ViewInject(R.id.title_content)
	private TextView titleContent;
	@ViewInject(R.id.title_more)
	private ImageView titleMore;
	@ViewInject(R.id.userPwdEdit_view)
	private ScrollView userPwdEdit_view;
	@ViewInject(R.id.oldPassword_et)
	private EditText oldPassword;
	@ViewInject(R.id.newPassword_et)
	private EditText newPassword;
	@ViewInject(R.id.comfirmPwd_et)
	private EditText comfirmPwd;
	@ViewInject(R.id.editPwaSave)
	private Button savePwd;
	private GestureDetector gesture;
	/**
	 * With a threshold of 0, any fling with nonzero horizontal velocity passes, so only the
	 * distance test decides.
	 */
	private final int minSpeed = 0;
	private Context context;
	private ProgressDialog proDialog;
	@ViewInject(R.id.userPwd_LL)
	private LinearLayout userPwd_LL;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick methods; it must run before any
		// injected field below is touched.
		ViewUtils.inject(this);
		context = this;
		AppManager.getAppManager().addActivity(this);
		titleContent.setText(R.string.password_modify);
		titleMore.setVisibility(View.INVISIBLE);
		PhoneUtil.setLinearLayoutTitleHeight(this, userPwd_ic, 96, -1);
		PhoneUtil.setLinearLayoutTitleHeight(this, userPwd_LL, 1040, -1);
		gesture = new GestureDetector(gestureListener);
		// The listener returns whatever the detector returns. Every callback in gestureListener
		// returns false, so the scroll view still gets the touch and keeps scrolling.
		userPwdEdit_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);

			}
		});
	}

	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			try {
				// 当手指快速滑动的速度大于预设的速度时，则判断为快速滑动
				if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > minSpeed) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * Called after each server reply, so a retry always starts from empty fields.
	 */
	private void setTextNULL() {
		oldPassword.setText("");
		newPassword.setText("");
		comfirmPwd.setText("");
	}

	@OnClick(R.id.title_back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.editPwaSave)
	public void editPwaSave(View v) {
		// Checks run in order and stop at the first failure with its own toast: empty old, empty
		// new, empty confirmation, then new against confirmation. For example, new "abc1" with
		// confirmation "abc2" shows errRuPwd and sends nothing.
		String oldPwd = oldPassword.getText().toString();
		String newPwd = newPassword.getText().toString();
		String againPws = comfirmPwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtil.showToast(context, R.string.input_old_password);
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {

			ToastUtil.showToast(context, R.string.input_new_pwd);
			return;
		}
		if (TextUtils.isEmpty(againPws)) {

			ToastUtil.showToast(context, R.string.again_new_password);
			return;
		}
		if (!newPwd.equals(againPws)) {

			ToastUtil.showToast(context, R.string.errRuPwd);
			return;
		}
		// One dialog is created lazily and reused on later taps. It is cancelable, so the user can
		// dismiss it while the request is still pending.
		if (proDialog == null) {
			proDialog = new ProgressDialog(context);
		}
		proDialog.setCancelable(true);
		proDialog.show();
		RequestParams params = new RequestParams("UTF-8");
		// The stored u_id goes through Decode2str, while both passwords go through Encode2str with
		// the same second argument.
		params.addQueryStringParameter("u_id", AESutil.Decode2str(MicroSmartApplication.getInstance().getU_id(), ""));
		params.addQueryStringParameter("oldPassword", AESutil.Encode2str(oldPwd, ""));
		params.addQueryStringParameter("newPassword", AESutil.Encode2str(newPwd, ""));
		HttpRequest.getInstance().sendPostRequest(infoCallBack,
				alter_password, params);

	}

	BaseRequestCallBack<JSONObject> infoCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject json) {
			// The fields are cleared and the dialog dismissed before the code is read, so every
			// reply, success or not, leaves an empty form. This handler reads "code", not
			// "errorCode".
			setTextNULL();
			proDialog.dismiss();
			int code = json.getIntValue("code");
			// 0 confirms the change, 1 reports a wrong old password, and -1 reports a busy server;
			// 1122 and 1123 use RegisterErrorUtill's pop-up, and any other code shows nothing.
			switch (code) {
				case 0:
					ToastUtil.show(context, R.string.success_pwd_revise,
							Toast.LENGTH_LONG);
					break;
				case 1:
					ToastUtil.show(context, R.string.fail_oldpwd,
							Toast.LENGTH_LONG);
					break;
				case -1:
					ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
							Toast.LENGTH_LONG);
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
		}

		@Override
		public void failureCallBack(String result) {
			// A transport failure gets the same busy-server message, but unlike a reply it leaves
			// the typed passwords in place.
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
			proDialog.dismiss();

		}

	};

	@Override
	protected int getContentViewID() {
		return R.layout.userpwdedit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from AppManager, pairing the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
