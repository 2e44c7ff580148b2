/*
 * Shows the About screen: rows open help, function and FAQ pages, feedback, the website or a call
 * to the service number, and the installed version is shown. initView runs findview and then
 * checkUpdate, which shows a progress dialog, queues a ten-second timeout message and starts
 * UpdateThread. That thread asks UpdateApkManager whether a newer version exists and posts the
 * answer to the main-thread handler, which updates the version views, dismisses the dialog and
 * sets isUpdate. The version-update row reads isUpdate to choose between starting the update and a
 * toast, and onDestroy drops pending messages and clears working.
 */
package cc.miterio.bywioi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.update.Global;
import cc.miterio.bywioi.update.UpdateApkManager;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;

import org.xutils.common.util.LogUtil;

/**
 * 关于页面
 */
public class AboutwioiActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "AboutwioiFragment";

	@Override
	protected int getContentViewID() {
		return R.layout.about_byzj;
	}

	private TextView versionTV;
	private Context context;
	private LinearLayout service_ll;
	private LinearLayout servicetel_btn; // 拨打客服电话
	private LinearLayout web_btn; // 进入官网
	private LinearLayout help;
	private LinearLayout version_update_ll;
	private LinearLayout function_introduce_ll;
	private LinearLayout function_ll, feedback_ll, wioi_impression_ll;
	/**
	 * Number dialled by servicetel(); findview sets it before any click can reach it.
	 */
	private String telNumber;
	private LinearLayout ll_top;
	private TextView tv_phone_l, tv_phone_r, tv_address, tv_url_l, tv_url_r;

	private UpdateApkManager apkManager;
	private ProgressDialog proDialog;
	/**
	 * Message codes for the handler: the check's two outcomes and the timeout. The dismiss
	 * listener and onDestroy remove them so a late message does not touch the views.
	 */
	private final int needUpdatemsg = 1;
	private final int notNeedUpdatemsg = 2;
	private final int checkUpdateTimeOutMsg = 3;
	/**
	 * Delay in milliseconds (10 * 1000 = 10 s) after which checkUpdateTimeOutMsg fires if the
	 * update thread has not answered.
	 */
	private final int checkUpdateTimeOut = 10 * 1000;
	private final int minSpeed = 0;
	/**
	 * Set to true only when the handler gets needUpdatemsg. Before the check answers, or after a
	 * timeout, tapping the version row just shows the no-update toast.
	 */
	private boolean isUpdate = false;
	private ImageView titleBack;
	private TextView titleContent;
	
	private ImageView titleMore;
	private ImageView show_newIcon;
	private ImageView welfareImg;
	/**新版本*/
	private TextView tvUpdate;
	/**当前版本*/
	private TextView new_version_tv;
	
	
	//蒙层
	private View hideView;
	/**
	 * 底部横向布局（版本更新）
	 */
	private LinearLayout versionRight;
	private TextView ivTitleName;
	private ImageView imageView7;
	private TextView tipOne;
	private TextView tipTwo;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// context must be set before findview, since getVersionName returns an empty string while
		// it is null.
		context = this;

		findview();

		if (apkManager == null) {
			apkManager = new UpdateApkManager(context);
		}

		checkUpdate();
	}
	private void findview() {
		versionRight = (LinearLayout) getView(R.id.versionRight);
		hideView = getView(R.id.hideView);
		titleBack = (ImageView) getView(R.id.title_back);
		titleBack.setOnClickListener(this);
		titleContent = (TextView) getView(R.id.title_content);
		titleContent.setText(R.string.about_micro_i);
		titleMore = (ImageView) getView(R.id.title_more);
		titleMore.setVisibility(View.INVISIBLE);

		help = (LinearLayout) getView(R.id.help);
		help.setOnClickListener(this);
		//版本更新
		version_update_ll = (LinearLayout) getView(R.id.version_update_ll);
		//小圆点
		show_newIcon = (ImageView) getView(R.id.show_newIcon);
		welfareImg=(ImageView) getView(R.id.welfareImg);
		tvUpdate = (TextView) getView(R.id.tvUpdate);
		new_version_tv = (TextView) getView(R.id.new_version_tv);
		function_introduce_ll = (LinearLayout) getView(R.id.function_introduce_ll);
		
		
		function_ll = (LinearLayout) getView(R.id.function_ll);
		feedback_ll = (LinearLayout) getView(R.id.feedback_ll); // 意见反馈
		wioi_impression_ll = (LinearLayout) getView(R.id.wioi_impression_ll); // byzj印象

		version_update_ll.setOnClickListener(this);
		function_introduce_ll.setOnClickListener(this);
		function_ll.setOnClickListener(this);
		feedback_ll.setOnClickListener(this);
		wioi_impression_ll.setOnClickListener(this);

		versionTV	=	(TextView) getView(R.id.showNowVersion); // 当前版本
		// Shows the installed version with a V. prefix; versionName 1.2 gives V.1.2, and a failed
		// lookup gives just V.
		versionTV.setText("V." + getVersionName());

		servicetel_btn = (LinearLayout) getView(R.id.servicetel_btn); // 拨打客服电话
		servicetel_btn.setOnClickListener(this);

		web_btn	=	(LinearLayout) getView(R.id.web_btn); // 进入官网
		web_btn.setOnClickListener(this);
		
		
		tv_phone_l = (TextView) findViewById(R.id.tv_phone_l);
		tv_phone_r = (TextView) findViewById(R.id.tv_phone_r);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_url_l = (TextView) findViewById(R.id.tv_url_l);
		tv_url_r = (TextView) findViewById(R.id.tv_url_r);
		// These rows share their click handling with servicetel_btn and web_btn in onClick.
		findViewById(R.id.ll_tel).setOnClickListener(this); // 拨打客服电话
		findViewById(R.id.ll_website).setOnClickListener(this); // 进入官网

		service_ll = (LinearLayout) findViewById(R.id.service_ll);
		service_ll.setOnClickListener(this);

		telNumber = "400-000-0000";
		ll_top = (LinearLayout) findViewById(R.id.ll_top);

		
		if ("zhijia".equals("amy")) {
			tv_phone_l.setText(R.string.tel_c_amy);
			tv_phone_r.setText(R.string.tel_amy);
			tv_url_l.setText(R.string.URL_AD);
			tv_url_r.setText(R.string.URL_AMY);
			tv_address.setText(R.string.address_amy);
			titleContent.setText(R.string.about_amy);
			telNumber = getString(R.string.tel_amy);
			ll_top.setVisibility(View.GONE);
		}
		
		if ("zhijia".equals("zhijia")) {
			service_ll.setVisibility(View.VISIBLE);
		} else {
			service_ll.setVisibility(View.GONE);
		}
	}

	private void initLayout() {
		ivTitleName = (TextView) findViewById(R.id.title_content);
		ivTitleName.setText(R.string.shareWioi);
		imageView7 = (ImageView) findViewById(R.id.imageView7);
		tipOne = (TextView) findViewById(R.id.tipOne);
		tipTwo = (TextView) findViewById(R.id.tipTwo);
		if ("zhijia".equals("amy")) {
			ivTitleName.setText(R.string.share_amy);
			imageView7.setImageResource(R.drawable.wioiclient_amy);
			tipOne.setText(R.string.share_amy_1);
			tipTwo.setText(R.string.share_amy_2);
		} else if ("zhijia".equals("zhianjia")) {// 光电
			imageView7.setImageResource(R.drawable.guangdianclient);
			ivTitleName.setText(R.string.shareWioiA);
			tipOne.setText(R.string.shareA4);
			tipTwo.setText(R.string.shareA2);
		} else {
			imageView7.setImageResource(R.drawable.wioiclient);
			ivTitleName.setText(R.string.shareWioi);
			tipOne.setText(R.string.share4);
			tipTwo.setText(R.string.share2);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed reach default and do nothing.
		switch (v.getId()) {
		case R.id.help:
			Intent helpIntent = new Intent(context, HelpActivity.class);
			startActivity(helpIntent);
			break;

		case R.id.function_introduce_ll:
			String url = null;
			// Uses the English asset page when the en string resource resolves to en for the
			// current locale, otherwise the default page.
			if (getString(R.string.en).equals("en")) {
				url = "file:///android_asset/function_introduce_en.html";
			} else {
				url = "file:///android_asset/function_introduce.html";
			}
			Intent intent = new Intent(context, HelpContentActivity.class);
			// The title extra is passed as a string resource id, not as text.
			intent.putExtra("title", R.string.function);
			intent.putExtra("url", url);
			startActivity(intent);
			break;

		case R.id.function_ll:
			Intent function_ll = new Intent(context, EnjoyboonActivity.class);
			function_ll.putExtra("url", Constant.IRWEB + "eshop/app/help?");
			startActivity(function_ll); // 功能展示
			break;

		case R.id.service_ll:
			Intent service_ll = new Intent(this, BrowserLoginPreActivity.class);
			service_ll.putExtra("url", "http://faq.example/exceptions.html");
			startActivity(service_ll); // 常见问题
			break;

		case R.id.feedback_ll:
			startActivity(new Intent(context, FeedBackActivity.class)); // 意见反馈
			break;

		case R.id.servicetel_btn: // 免费客服电话
		case R.id.ll_tel:
			servicetel();
			break;

		case R.id.web_btn: // 官网
		case R.id.ll_website:
			if ("zhijia".equals("amy")) {
				openIntent("http://www.brand-a.example");
			} else {
				openIntent("http://www.vendor.example");
			}
			break;

		case R.id.version_update_ll: // 版本更新
			// Starts the update only if the last check reported a newer version.
			if (isUpdate) {
				apkManager.update();
			} else {
				ToastUtil.show(context, R.string.notNeedUpdate, Toast.LENGTH_SHORT);
			}
			break;

		case R.id.title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a confirm popup with the number; only its button starts the call, and nothing is shown
	 * while context is null.
	 */
	private void servicetel() {
		if (context != null) {
			PromptPopUtil.getInstance().showPop(context, getString(R.string.servicetel), telNumber,
					getString(R.string.dialing), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用系统拨打电话功能
							Intent intent = new Intent();
							// ACTION_CALL dials at once instead of opening the dialer, which on
							// Android needs the CALL_PHONE permission.
							intent.setAction("android.intent.action.CALL");
							intent.setData(Uri.parse("tel:" + telNumber));
							startActivity(intent);
						}
					});
		}
	}

	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it, usually a browser; startActivity
	 * throws if none does.
	 */
	private void openIntent(String url) {
		// 实例化Intent
		Intent intent = new Intent();
		// 设置Intent action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置Intent data属性
		Uri cUri = Uri.parse(url);
		intent.setData(cUri);
		// 启动Intent
		startActivity(intent);
	}

	/**
	 * 获取版本
	 * 返回版本号
	 */
	private String getVersionName(){
		// Stays empty when context is null or the package lookup fails, and that empty value is
		// returned.
		String version = "";
		try {
			if(context != null){
				// 获取packagemanager的实
				PackageManager packageManager = getPackageManager();
			    // getPackageName()是你当前类的包名，0代表是获取版本信息 
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
				version = packInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return version;
		}
		return version;
	}
	
	private void checkUpdate(){
		// -1 表示没有网络连接
		if (WifiUtil.checkNet(context) == -1) {
			ToastUtil.showToast(context, R.string.net_not_connect);
			LogUtil.e("网络没有连接");
		} else {
			// The dialog is reused across calls, while its message and dismiss listener are set
			// again each time.
			if (proDialog == null) {
				proDialog = new ProgressDialog(context);
			}

			proDialog.setMessage(getString(R.string.inProcessOfCheckVersionsInfo));
			proDialog.show();

			// Any dismissal, whether the handler's own dismiss() or the user cancelling, removes
			// the pending messages so a result or timeout arriving later does not update the
			// screen.
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					handler.removeMessages(needUpdatemsg);
					handler.removeMessages(notNeedUpdatemsg);
					handler.removeMessages(checkUpdateTimeOutMsg);
				}
			});
			if (apkManager == null) {
				apkManager = new UpdateApkManager(context);
			}
			// The timeout is queued before the thread starts, so it is pending even if the check
			// answers quickly; removing it first leaves only one timeout queued.
			handler.removeMessages(checkUpdateTimeOutMsg);
			handler.sendEmptyMessageDelayed(checkUpdateTimeOutMsg, checkUpdateTimeOut);
			new UpdateThread().start();
		}
	}
	/**
	 * 版本更新线程
	 */
	private final class UpdateThread extends Thread {
		@Override
		public void run() {
			// The thread gets its own Looper so code run during checkVersion can create handlers
			// here; it is quit before Looper.loop(), so loop returns and the thread ends.
			Looper.prepare();
			try {
				LogUtil.d("检查更新的线程");
				// working is read once; after onDestroy calls stop(), a thread that has not
				// reached this line skips the check.
				if (working) {
					// checkVersion runs on this background thread and only its result is posted,
					// since views may be changed only on the main thread. Removing the timeout
					// first keeps it from firing after a real answer.
					if (apkManager.checkVersion()) {
						handler.removeMessages(needUpdatemsg);
						handler.removeMessages(checkUpdateTimeOutMsg);
						handler.sendEmptyMessage(needUpdatemsg);
					} else {
						handler.removeMessages(checkUpdateTimeOutMsg);
						handler.removeMessages(notNeedUpdatemsg);
						handler.sendEmptyMessage(notNeedUpdatemsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	/**
	 * Handler信息传递
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 需要更新
			case needUpdatemsg:
				LogUtil.i("有新版本，需要升级");
				isUpdate = true;
				handler.removeMessages(checkUpdateTimeOutMsg);
				handler.removeMessages(needUpdatemsg);
				tvUpdate.setVisibility(View.VISIBLE);
				new_version_tv.setText("V."+Global.serverVersion);
				new_version_tv.setVisibility(View.VISIBLE);
				new_version_tv.setText("V."+getVersionName());
				
				hideView.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				break;
			// 不需要更新
			case notNeedUpdatemsg:
				isUpdate = false;
				handler.removeMessages(notNeedUpdatemsg);
				handler.removeMessages(checkUpdateTimeOutMsg);
				proDialog.dismiss();
				LogUtil.w("不需要升级，消失对话框");
				if (context != null) {
					ToastUtil.show(context, R.string.notNeedUpdate, Toast.LENGTH_SHORT);
				}
				tvUpdate.setVisibility(View.INVISIBLE);
				new_version_tv.setText("V."+getVersionName());
				versionRight.setVisibility(View.GONE);
				hideView.setVisibility(View.GONE);
				break;
			// 检查版本超时
			case checkUpdateTimeOutMsg:
				isUpdate = false;
				handler.removeMessages(checkUpdateTimeOutMsg);
				proDialog.dismiss();
				LogUtil.w("检查版本超时，消失对话框");
				if (context != null) {
					ToastUtil.show(context, R.string.notNeedUpdate, Toast.LENGTH_SHORT);
				}
				tvUpdate.setVisibility(View.INVISIBLE);
				new_version_tv.setText("V."+getVersionName());
				break;
			}
		};
	};
	/**
	 * Cleared by stop() in onDestroy; UpdateThread checks it before starting the version check.
	 */
	private boolean working = true;

	private void stop() {
		if (working) {
			working = false;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != handler) {
			// Drops every pending message, the timeout included, so handleMessage does not run for
			// this activity after it is destroyed.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (null != apkManager) {
			// Hands the manager its mFinish call before the reference is dropped.
			apkManager.mFinish();
			apkManager = null;
		}

		stop();
	}
	
}
