/*
 * Shows a full-screen popup keypad for entering a six-digit password and reports the result
 * through OnPwdCompleteListener. The popup and its views are built on the first getPwdPopView call
 * and reused until mFinish drops them, while each call replaces the listener. A key tap appends a
 * digit while fewer than six are entered, updates the six indicator images from the password
 * length and, at six digits, hands the password to the listener. The delete view removes the last
 * digit, and dismissing the popup clears the password.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.util.PopupWindowUtil;

public class LockManageAction {

	private String TAG = "LockManageAction";
	private GridView pwdGv;// 数字键盘九宫格
	private LayoutInflater mInflater;
	private Animation mShakeAnimation;
	private Animation mAlphaAnimation;
	// 输入密码
	private View pwdView;
	private PopupWindow popupWindow;
	private ImageView mImg1, mImg2, mImg3, mImg4, mImg5, mImg6;
	/**
	 * Indicator images in slot order. They are filled from mImg1 to mImg6 when the popup is built,
	 * so they are null until then.
	 */
	private ImageView[] imgs = new ImageView[6];
	private TextView delete_number_tv;
	private TextView pwd_back_tv;
	private Context context;

	// 九宫格图片

	private int[] phoneNumberImgs = { R.drawable.selector_password_button1,
			R.drawable.selector_password_button2,
			R.drawable.selector_password_button3,
			R.drawable.selector_password_button4,
			R.drawable.selector_password_button5,
			R.drawable.selector_password_button6,
			R.drawable.selector_password_button7,
			R.drawable.selector_password_button8,
			R.drawable.selector_password_button9,
			R.drawable.selector_password_button0 };
	/**
	 * Adapter for the 12 keypad cells. It uses mInflater, which is set only in getPwdPopView.
	 */
	private PhoneNumberAdapter phoneNumberAdapter = new PhoneNumberAdapter();

	/**
	 * Digits entered so far, at most six through the keypad. It is cleared when the popup is
	 * dismissed.
	 */
	private String password = "";

	private int type = 0;

	public LockManageAction(Context c) {
		this.context = c;
	}

	public interface OnPwdCompleteListener {
		public void onComplete(String pwd);
	}

	private OnPwdCompleteListener listener;

	// 关闭弹出框
	public void dismissPopView() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 密码框
	 */
	public void getPwdPopView(OnPwdCompleteListener l) {
		// The listener is replaced on every call, even when the popup already exists, so the
		// latest caller receives onComplete.
		listener = l;
		// Views are built once per popup. After mFinish sets popupWindow to null, the next call
		// inflates everything again.
		if (popupWindow == null) {
			mInflater = LayoutInflater.from(context);
			mShakeAnimation = AnimationUtils
					.loadAnimation(context, R.anim.change);
			mAlphaAnimation = AnimationUtils
					.loadAnimation(context, R.anim.alpha);
			pwdView = LayoutInflater.from(context).inflate(
					R.layout.lock_input_pwd, null);
			popupWindow = new PopupWindow(pwdView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			PopupWindowUtil.initPopup(popupWindow, context.getResources()
					.getDrawable(R.color.transparent));

			// Any dismissal, including through the back view below, empties the password and
			// resets the indicators, so each showing starts with zero digits.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					password = "";
					setHideImageView();
				}
			});

			pwdGv = (GridView) pwdView.findViewById(R.id.phone_number);
			mImg1 = (ImageView) pwdView.findViewById(R.id.img1);
			mImg2 = (ImageView) pwdView.findViewById(R.id.img2);
			mImg3 = (ImageView) pwdView.findViewById(R.id.img3);
			mImg4 = (ImageView) pwdView.findViewById(R.id.img4);
			mImg5 = (ImageView) pwdView.findViewById(R.id.img5);
			mImg6 = (ImageView) pwdView.findViewById(R.id.img6);
			delete_number_tv = (TextView) pwdView
					.findViewById(R.id.delete_number_tv);
			delete_number_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the last digit when one exists. With no digits the tap does nothing.
					if (!TextUtils.isEmpty(getPassword())
							|| getPassword().length() > 0) {
						setPassword(getPassword().substring(0,
								getPassword().length() - 1));
						setHideImageView();
					}

				}
			});
			pwd_back_tv = (TextView) pwdView.findViewById(R.id.pwd_back_tv);
			pwd_back_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

			imgs[0] = mImg1;
			imgs[1] = mImg2;
			imgs[2] = mImg3;
			imgs[3] = mImg4;
			imgs[4] = mImg5;
			imgs[5] = mImg6;
			pwdGv.setAdapter(phoneNumberAdapter);
			pwdGv.setSelector(new ColorDrawable(0));
			pwdGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions map to keys: 0 to 8 give digits 1 to 9 (position 4 gives "5"), 10
					// gives "0", and the blank cells 9 and 11 do nothing.
					if (position < 9) {
						changePasswrod("" + (position + 1));
					} else if (position == 9) {

					} else if (position == 10) {
						changePasswrod("0");
					}
				}
			});
		}
		// Shown centred on every call, whether the popup was just built or reused.
		popupWindow.showAtLocation(pwdView, Gravity.CENTER, 0, 0);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String p) {
		password = p;
	}

	/*
	 * 根据密码位数会隐藏位数长度
	 */
	public void setHideImageView() {
		// Example with 2 digits: the first loop disables imgs[0] and imgs[1], and the second
		// enables imgs[5] down to imgs[2]. The loops rely on a length from 0 to 6.
		int length = getPassword().length();
		for (int i = 0; i < length; i++) {
			imgs[i].setEnabled(false);
		}

		for (int i = 0; i < (6 - length); i++) {
			imgs[5 - i].setEnabled(true);
		}
	}

	/**
	 * 图片抖动
	 */
	private void shakeView() {
		// Every indicator is disabled and shaken. showErrorPwd then re-enables those past the
		// current length.
		for (int i = 0; i < imgs.length; i++) {
			imgs[i].setEnabled(false);
			imgs[i].startAnimation(mShakeAnimation);
		}
	}

	/**
	 * 展示密码错误 抖动移动文本框
	 */
	public void showErrorPwd() {
		// The password is kept, so after a six-digit entry all indicators stay disabled until a
		// digit is deleted or the popup is dismissed.
		shakeView();
		setHideImageView();
	}

	/**
	 * 修改密码 根据键盘输入的值进行密码修改
	 */
	private void changePasswrod(String number) {
		String passwordString = getPassword();
		// 密码少于6位时
		if (TextUtils.isEmpty(passwordString) || passwordString.length() < 6) {

			passwordString += number;

			setPassword(passwordString);
			setHideImageView();
			checkPwd();
		}
	}

	/**
	 * 检测密码是否完全
	 */
	private void checkPwd() {
		String pwdStr = getPassword();
		// Fires when the sixth digit is appended, passing the full password string.
		if (pwdStr.length() == 6 && listener != null) {
			listener.onComplete(password);
		}
	}

	public void mFinish() {
		// Drops the popup and listener, so the next getPwdPopView call builds new views. System.gc
		// only requests a collection.
		popupWindow = null;
		listener = null;
		System.gc();
	}

	/**
	 * 数字键盘适配器
	 */
	private class PhoneNumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Twelve cells: nine digit keys, a blank, the zero key and another blank.
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ImageView imageView;
			// A new view is inflated for every position, and contentView is ignored. Position 10
			// shows phoneNumberImgs[9], the zero key image, and positions 9 and 11 are invisible
			// placeholders.
			if (position < 9) {
				contentView = mInflater.inflate(R.layout.phone_number_layout,
						null);
				imageView = (ImageView) contentView
						.findViewById(R.id.phone_number_view);
				imageView.setImageResource(phoneNumberImgs[position]);
			} else if (position == 9) {
				contentView = mInflater.inflate(
						R.layout.phone_number_text_layout, null);

				contentView.setVisibility(View.INVISIBLE);
			} else if (position == 10) {
				contentView = mInflater.inflate(R.layout.phone_number_layout,
						null);
				imageView = (ImageView) contentView
						.findViewById(R.id.phone_number_view);
				imageView.setImageResource(phoneNumberImgs[9]);
			} else if (position == 11) {
				contentView = mInflater.inflate(
						R.layout.phone_number_text_layout, null);

				contentView.setVisibility(View.INVISIBLE);

			}

			return contentView;
		}

	}
}
