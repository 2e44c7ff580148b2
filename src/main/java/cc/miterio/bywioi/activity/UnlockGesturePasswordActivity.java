/*
 * Locks the app behind a stored gesture pattern. Each drawn pattern is turned into a string and
 * compared with the decoded value stored for the current user id. A match finishes the activity; a
 * mismatch counts toward a limit of five. Reaching the limit schedules a lockout through the
 * handler, which disables the pattern view for a thirty-second countdown and then resets the
 * counter. The forget link clears stored credentials and gesture data, stops services and the
 * native library, closes the activity stack and opens the login screen.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.WebShopManage;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.LockPatternUtils;
import cc.miterio.bywioi.util.LockPatternView;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.Native;

import java.util.List;

public class UnlockGesturePasswordActivity extends cc.miterio.bywioi.activity.BaseFragmentActivity {
	
	private TextView forget;
	private LockPatternView mLockPatternView;
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	private static final int pass_change = 33;
	private Animation mShakeAnim;
	private CountDownTimer mCountdownTimer = null;
	private Toast mToast;
	private TextView mHeadTextView;
	private SharedPreferences sharedPreferences;
	private UserDao userDao;
	private Context context;
	private MicroSmartApplication application;
	private String FILE_NAME = Constant.FILE_NAME;
	@Override
	protected int getContentViewID() {
		return R.layout.gesturepassword_unlock;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Kept so the forget click listener, where `this` is the listener, can pass the activity
		// to WebShopManage.
		context=this;
		application=MicroSmartApplication.getInstance();
		mLockPatternView = (LockPatternView)this.findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView = (TextView)this.findViewById(R.id.gesturepwd_unlock_text);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		// The forget listener edits these preferences, so they must be loaded before that listener
		// can fire.
		sharedPreferences=getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		userDao=new UserDao(this);
		forget=(TextView)this.findViewById(R.id.gesturepwd_unlock_forget);
		forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("password","");
				editor.putString("uOtherName","");
				editor.putString("isGesPwd","");
				editor.putString("isAutoLogin","false");
				editor.putBoolean("isHeadPasswordFirst",false);
				editor.putString("familyUid","");
				editor.putString("familyName","");
				// commit() writes synchronously, so the cleared values are stored before services
				// stop and the activities are closed.
				editor.commit();
				MicroSmartApplication.getInstance().setFamilyName("");
				MicroSmartApplication.getInstance().setFamilyUid("");
				// Clears the stored pattern and password for the current user id and marks the
				// gesture state as "forget".
				userDao.updategesturepdpwByU_id(application.getU_id(), "");
				userDao.updateisgesturepdByU_id(application.getU_id(), "forget");
				userDao.updatepasswordByU_id(application.getU_id(), "");
				MinaService.flag=false;
				CmdListenerManage.removeAll();
				App.getInstance().logout();
				WebShopManage.stop(context);
				stopService(new Intent(UnlockGesturePasswordActivity.this,ConnectService.class));
				stopService(new Intent(UnlockGesturePasswordActivity.this,MinaService.class));
				// Returns at once; the native uninit runs on a background thread and may still be
				// running when the login screen opens.
				uninitLiB();
				// All tracked activities are finished first, and only then is LoginActivity
				// started.
				AppManager.getAppManager().finishAllActivity();
				Intent intent=new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				ToastUtil.show(UnlockGesturePasswordActivity.this, R.string.gesture_clearaway, Toast.LENGTH_SHORT);
			}
		});
		
	}
	/**
	 * Calls wioiUninit off the main thread, and nothing runs when it completes.
	 */
	public void uninitLiB()
	{
		new AsyncTask<Void, Void, Integer>() {
			protected Integer doInBackground(Void... params) {
				Native.getInstance().wioiUninit();
				
				return 0;
			}
			protected void onPostExecute(Integer result) {
			}
		}.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would otherwise keep ticking and write to this activity's views after it
		// is destroyed.
		if (mCountdownTimer != null)
			mCountdownTimer.cancel();
	}

	/**
	 * A delayed pass_change message posts attemptLockout on this same handler, so the lockout
	 * begins ERROR_TIMEOUT milliseconds after the fifth wrong pattern.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			if (mHandler == null)
				return; 
			switch (msg.what) {
			case pass_change:
				mHandler.post(attemptLockout);
				break;
			}
		};
	};
	/**
	 * Posted on the pattern view after a wrong attempt to wipe the red pattern; it is removed
	 * whenever a new drawing starts or the pattern is cleared.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}

	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Cancels a pending clear so it cannot wipe the pattern the user is now drawing.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			
		}

		// When no stored pattern exists for the user, nothing happens: no attempt is counted and
		// the drawn pattern is not cleared.
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null) {
				return;
			}
			String gesturepassword =LockPatternUtils.patternString(pattern);
			String gesturePwd=userDao.selectgreatepwbyU_id(MicroSmartApplication.getInstance().getU_id());
			if(!TextUtils.isEmpty(gesturePwd)){
				String aesPwd=AESutil.Decode2str(gesturePwd,"");
				if(aesPwd.equals(gesturepassword)){
					finish();
				}else{
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					mFailedPatternAttemptsSinceLastTimeout++;
					// For example, the third wrong try gives retry = 5 - 3 = 2 in the header. The
					// fifth gives 0 and also shows the toast. Later tries make retry negative and
					// leave the header unchanged.
					int retry = MAX_NUM_ATTEMPTS - mFailedPatternAttemptsSinceLastTimeout;
					if (retry >= 0) {
						if (retry == 0){
							showToast(getString(R.string.fiveInputErrorRetry));
						}
						mHeadTextView.setText(getString(R.string.pwdErrorAgain)+ retry +getString(R.string.times));
						mHeadTextView.setTextColor(Color.RED);
						mHeadTextView.startAnimation(mShakeAnim);
					}
				}
				
				// At five or more failures, any pending lockout message is replaced, so only one
				// is queued; otherwise the wrong pattern is cleared after three seconds.
				if (mFailedPatternAttemptsSinceLastTimeout >= MAX_NUM_ATTEMPTS) {
					if (mHandler.hasMessages(pass_change))
						mHandler.removeMessages(pass_change);
					mHandler.sendEmptyMessageDelayed(pass_change, ERROR_TIMEOUT);
				} else {
					mLockPatternView.postDelayed(mClearPatternRunnable, PATTERN_CLEAR_TIMEOUT);
				}
			}
		}

		private void patternInProgress() {
		}
	};
	/**
	 * The delays are in milliseconds.
	 */
	private final static int PATTERN_CLEAR_TIMEOUT = 3000;
	private static final int MAX_NUM_ATTEMPTS = 5;
	private static final int ERROR_TIMEOUT = 3000;

	Runnable attemptLockout = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			// Each tick shows whole seconds minus one. For example, 15400 ms left gives 15 - 1 =
			// 14. Below 2000 ms the value reaches 0, and the header goes back to the draw prompt
			// in black.
			mCountdownTimer = new CountDownTimer(30001L, 1000) {
				public void onTick(long millisUntilFinished) {
					int secondsCountdown = (int) (millisUntilFinished / 1000) - 1;
					if (secondsCountdown > 0) {
						mHeadTextView.setText(secondsCountdown + getString(R.string.sBehindRetry));
					} else {
						mHeadTextView.setText(R.string.drawGesturePwd);
						mHeadTextView.setTextColor(Color.BLACK);
					}
				}
				
				// Re-enables drawing and zeroes the counter, so another five failures are needed
				// to trigger the next lockout.
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so this screen can only be left by unlocking or by the forget
		// path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reuses one centred Toast, so repeated messages replace its text instead of queueing new
	 * toasts.
	 */
	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}

		mToast.show();
	}
}
