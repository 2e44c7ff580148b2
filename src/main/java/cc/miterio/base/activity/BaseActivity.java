/*
 * Base activity that sets up each screen in a fixed order. onCreate loads an optional agent by
 * reflection, registers the activity with the application's task list and the event helper,
 * injects views, calls the subclass's initView then initData, and then forces portrait and sets up
 * edge swipe-back. The lifecycle overrides forward each event to the agent when one was loaded,
 * and onDestroy undoes the task and event registration. Subclasses also get helpers for the
 * included header, a loading dialog and the soft keyboard.
 */
package cc.miterio.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.application.BaseApplication;
import cc.miterio.base.event.BaseEvent;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.swipeback.SwipeBackActivity;
import cc.miterio.base.swipeback.SwipeBackLayout;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.widget.LoadingDialog;

import cn.ioby.base.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * 
 * Active基类
 *
 */
public abstract class BaseActivity extends SwipeBackActivity {

	// 使用手势密码
	public static boolean supportGestruePassword = true;
	public String LOGTAG = "BaseActivity";
	/**
	 * Loaded at most once in onCreate. It stays null if the class cannot be found or created, and
	 * every forwarding call checks for null first.
	 */
	private ActivityAgent activityAgent;
	protected View headView;
	protected InputMethodManager imm;
	protected Handler mHandler = new Handler();
	protected Dialog mProgressDialog;
	protected ProgressUtils progressUtils;

	protected Context mContext;

	/**
	 * Off by default. Because initSwipeBackLayout reads it at the end of onCreate, a subclass must
	 * call setSwipeBack inside initView or initData for the change to take effect.
	 */
	private boolean swipeBack = false;
	/**
	 * Holds the activity weakly, so the application's task list does not keep it alive. The same
	 * reference object is passed to removeTask in onDestroy.
	 */
	private WeakReference<Activity> act;// 回收对象

	/**
	 * Checked in both onCreate and onResume, so a change made with setKeepPortrait is applied on
	 * the next resume.
	 */
	private boolean keepPortrait = true;// 坚持竖屏
	private boolean isVerify = true;

	public BaseActivity() {
		act = null;
	}

	public abstract void initView();

	/**
	 * 页面内参数初始化
	 */
	protected abstract void initData();

	@Override
	protected void onCreate(Bundle bundle) {
		// The constant is non-empty, so creation is always tried. Any failure is only printed, and
		// the activity then runs without an agent.
		if (activityAgent == null && !TextUtils.isEmpty(ActivityAgent.ACTIVITY_AGENT_CLASS)) {
			try {
				activityAgent = (ActivityAgent) Class.forName(ActivityAgent.ACTIVITY_AGENT_CLASS).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// The agent gets the instance and beforeOnCreate before super.onCreate, so it runs ahead
		// of the framework's own creation work.
		if (activityAgent != null) {
			activityAgent.onGetActivityInstance(this);
			activityAgent.beforeOnCreate(bundle);
		}

		super.onCreate(bundle);

		// Only when the application's aLive flag is false and the activity is being recreated from
		// a saved bundle does this start the main activity with CLEAR_TOP. Setup below still
		// continues for this activity.
		if (!BaseApplication.getInstantce().aLive) {
			if (bundle != null) {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName(this, "cc.miterio.bywl.owl.activity.MainActivity");
				intent.setComponent(cn);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

		// 右侧切换动画
		AnimUtil.slideInFromRight(this);
		act = new WeakReference<Activity>(this);
		BaseApplication.pushTask(act);
		mContext = this;
		// Injection runs before the header lookup and before initView, so injected content is in
		// place first. headView is null when the layout has no view_head, and the header helpers
		// then do nothing.
		x.view().inject(this);
		headView = findViewById(R.id.view_head);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Paired with unregisterEvent in onDestroy.
		EventHelper.registerEvent(this);
		progressUtils = ProgressUtils.getInstance(this);
		initView();
		initData();
		if (keepPortrait && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Runs after initView and initData, so a swipe-back choice made there is honoured.
		initSwipeBackLayout();
		if (activityAgent != null) {
			activityAgent.onCreate(bundle);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (activityAgent != null) {
			activityAgent.onStart();
		}
	}

	/**
	 * Each header helper shows the child view it fills, because those children are set visible
	 * only here.
	 */
	public void showTitle(String text) {
		if (headView != null) {
			TextView textTitle = (TextView) headView.findViewById(R.id.head_center_text);
			textTitle.setText(text);
			textTitle.setVisibility(View.VISIBLE);
		}
	}

	public void showBack() {
		if (headView != null) {
			TextView text = (TextView) headView.findViewById(R.id.head_left_text);
			text.setVisibility(View.VISIBLE);
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	public void showLeftImage(int resId, OnClickListener listener) {
		if (headView != null) {
			ImageView leftImage = (ImageView) headView.findViewById(R.id.head_left_img);
			leftImage.setOnClickListener(listener);
			leftImage.setVisibility(View.VISIBLE);
			leftImage.setImageResource(resId);
		}
	}

	public void showRightImage(int resId, OnClickListener listener) {
		if (headView != null) {
			ImageView rightImage = (ImageView) headView.findViewById(R.id.head_right_img);
			rightImage.setOnClickListener(listener);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(resId);
		}
	}

	public void showRightText(String textString, OnClickListener listener) {
		if (headView != null) {
			TextView text = (TextView) headView.findViewById(R.id.head_right_text);
			text.setText(textString);
			text.setOnClickListener(listener);
			text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化等待框
	 */
	protected void initProgressDialog(String message) {
		// A null or empty message falls back to the default loading text.
		String msg;
		if (TextUtils.isEmpty(message)) {
			msg = "加载中...";
		} else {
			msg = message;
		}
		// Each call builds a new dialog and replaces the stored reference. showProgressDialog does
		// nothing until this has been called.
		mProgressDialog = getLoadingDialog(mContext, msg);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 移除等待框
	 */
	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示等待框
	 */
	protected void showProgressDialog() {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Builds a LoadingDialog with the MyLoading style, centred, with its window sized to wrap its
	 * content.
	 */
	public static Dialog getLoadingDialog(Context context, String title) {
		Dialog loadingDialog;

		loadingDialog = new LoadingDialog(context, R.style.MyLoading, title);
		Window win = loadingDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		return loadingDialog;
	}

	protected void initSwipeBackLayout() {
		SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
		if (isSwipeBack()) {
			// Passing 0 instead turns edge tracking off on every edge.
			mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		} else {
			// 关闭边缘滑动返回
			mSwipeBackLayout.setEdgeTrackingEnabled(0);
		}

	}

	public boolean isSwipeBack() {
		return swipeBack;
	}

	public void setSwipeBack(boolean swipeBack) {
		this.swipeBack = swipeBack;
	}

	public void toggleSoftInput() {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftInput(View view) {
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideSoftInput(View view) {
		// A null view is ignored, since the call needs the view's window token.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so the screen goes back to portrait even if something changed
		// the orientation while it was paused.
		if (keepPortrait && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (activityAgent != null) {
			activityAgent.onResume();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (activityAgent != null) {
			activityAgent.onPause();
		}
	}

	public boolean isKeepPortrait() {
		return keepPortrait;
	}

	public void setKeepPortrait(boolean keepPortrait) {
		this.keepPortrait = keepPortrait;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed from the task list before unregistering events, then the agent is told last.
		BaseApplication.removeTask(act);
		EventHelper.unregisterEvent(this);
		if (activityAgent != null) {
			activityAgent.onDestroy();
		}
	}

	@Subscribe
	public void onEventMainThread(BaseEvent event) {
	}

	@Subscribe
	public void onEvent(BaseEvent event) {
	}

	public boolean isVerify() {
		return isVerify;
	}

	public void setVerify(boolean isVerify) {
		this.isVerify = isVerify;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (activityAgent != null) {
			activityAgent.onStop();
		}
	}

	@Override
	public void onBackPressed() {
		// While the progress view is showing, back only dismisses it, and a fast repeated press
		// does nothing. Otherwise the agent is told first, then the activity goes back with the
		// left-slide animation.
		if (progressUtils.isShowing()) {
			if (!Utils.isFastDoubleClick()) {
				progressUtils.dismiss();
			}
		} else {
			if (activityAgent != null) {
				activityAgent.onBackPressed();
			}
			super.onBackPressed();
			// 左侧切换动画
			AnimUtil.slideInFromLeft(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Hands the outgoing state to the agent.
		if (activityAgent != null) {
			activityAgent.onSaveInstanceState(outState);
		}
	}
}
