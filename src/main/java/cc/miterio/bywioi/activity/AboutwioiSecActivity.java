/*
 * Shows the about screen with the installed version name and starts an update check as soon as the
 * view is set up. checkUpdate shows a progress dialog, queues a 10-second timeout message and
 * starts an UpdateThread, which calls apkManager.checkVersion and posts either needUpdatemsg or
 * notNeedUpdatemsg to handler. handler runs on the UI thread, so it handles whichever message
 * arrives, cancels the others still queued, updates the version row and dismisses the dialog. The
 * isUpdate flag it sets decides whether tapping the version row calls apkManager.update or only
 * shows a toast.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.update.Global;
import cc.miterio.bywioi.update.UpdateApkManager;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;

import org.xutils.common.util.LogUtil;

/**
 * 关于
 */
public class AboutwioiSecActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "AboutwioiFragment";
    private ImageView titleBack, titleMore;
    private ProgressDialog proDialog;
    private Context context;
    private TextView versionTV;
    private UpdateApkManager apkManager;
    // 显示最新版本
    private TextView new_version_tv;
    private LinearLayout help, function_introduce_ll, feedback_ll, wioi_impression_ll, version_update_ll;
    // 显示最新图标
    private ImageView show_newIcon;
    // 显示切分线
    private View hideView;
    // 版本更新显示箭头
    private LinearLayout versionRight;
    private TextView titleContent;

    /**
     * These three codes are the only message kinds handler reacts to, and the dialog's dismiss
     * listener and each branch remove them by these values.
     */
    private final int needUpdatemsg = 1; // 需要更新
    private final int notNeedUpdatemsg = 2;// 不需要更新
    private final int checkUpdateTimeOutMsg = 3;// 检测版本超时
    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed, so the dialog is closed by the
     * timeout branch after 10 s if no result has been posted.
     */
    private final int checkUpdateTimeOut = 10000;// 检测版本的超时时间
    private final int minSpeed = 0;// 最小传输速率
    /**
     * Written only by handler and read by the version row click, so it stays false until a check
     * reports a newer version.
     */
    private boolean isUpdate = false;// 是否有更新

    private Button web_btn;// 产品官网

    private Button servicetel_btn;// 服务热线

    /**
     * The no-argument Handler binds to the thread that creates it, and this field is set while the
     * activity is constructed on the main thread, so the worker thread's results reach the views
     * on the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == needUpdatemsg) {
                // 有新版本升级
                LogUtil.i("有新版本，需要升级");
                isUpdate = true;
                // Removing the queued timeout here stops it from firing later and resetting the
                // row that this branch has just shown.
                handler.removeMessages(checkUpdateTimeOutMsg);
                handler.removeMessages(needUpdatemsg);
                show_newIcon.setVisibility(View.VISIBLE);
                new_version_tv.setText("" + Global.serverVersion);
                new_version_tv.setVisibility(View.VISIBLE);
                new_version_tv.setText(getVersionName());
                hideView.setVisibility(View.VISIBLE);
                versionRight.setVisibility(View.VISIBLE);
                // Dismissing also runs the listener installed in checkUpdate, which clears the
                // three message codes a second time.
                proDialog.dismiss();
            } else if (msg.what == notNeedUpdatemsg) {
                // 无新版本升
                isUpdate = false;
                handler.removeMessages(notNeedUpdatemsg);
                handler.removeMessages(checkUpdateTimeOutMsg);
                proDialog.dismiss();
                LogUtil.w("不需要升级，消失对话框");
                // context is only assigned in initView, so before that the toast is skipped.
                if (context != null) {

                    ToastUtil.show(context, R.string.notNeedUpdate, 0);
                }
                show_newIcon.setVisibility(View.INVISIBLE);
                new_version_tv.setText(getVersionName());
                hideView.setVisibility(View.GONE);
                versionRight.setVisibility(View.GONE);
            } else if (msg.what == checkUpdateTimeOutMsg) {
                // 检测版本超时
                isUpdate = false;
                handler.removeMessages(checkUpdateTimeOutMsg);
                proDialog.dismiss();
                LogUtil.w("检查版本超时，消失对话框");
                if (context != null) {

                    ToastUtil.show(context, R.string.notNeedUpdate, 0);
                }
                show_newIcon.setVisibility(View.INVISIBLE);
                new_version_tv.setText(getVersionName());

            }

        }

    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // context must be set before findview and checkUpdate, because getVersionName returns an
        // empty string while context is null.
        context = this;
        findview();
        checkUpdate();
    }

    private void findview() {
        versionRight = getView(R.id.versionRight);
        hideView = getView(R.id.hideView);
        titleBack = getView(R.id.title_back);
        titleBack.setOnClickListener(this);
        titleContent = getView(R.id.title_content);
        titleContent.setText(R.string.about_micro_ai);
        titleMore = getView(R.id.title_more);
        titleMore.setVisibility(View.INVISIBLE);

        help = getView(R.id.help);
        help.setOnClickListener(this);

        version_update_ll = getView(R.id.version_update_ll);
        show_newIcon = getView(R.id.show_newIcon);
        new_version_tv = getView(R.id.new_version_tv);
        function_introduce_ll = getView(R.id.function_introduce_ll);
        feedback_ll = getView(R.id.feedback_ll);
        wioi_impression_ll = getView(R.id.wioi_impression_ll);
        version_update_ll.setOnClickListener(this);
        function_introduce_ll.setOnClickListener(this);
        feedback_ll.setOnClickListener(this);
        wioi_impression_ll.setOnClickListener(this);
        versionTV = getView(R.id.showNowVersion);

        // With an empty version name this shows just the prefix, which is why context is assigned
        // before this runs.
        versionTV.setText("V." + getVersionName());
        findViewById(R.id.ll_tel).setOnClickListener(this);
        findViewById( R.id.ll_website).setOnClickListener( this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help:
                Intent id = new Intent(context, HelpActivity.class);
                startActivity(id);
                break;
            case R.id.function_introduce_ll:
                String url;
                // The en string resource resolves by locale, so the English page is chosen only
                // when that resource reads "en", and the default page is used otherwise.
                if (getString(R.string.en).equals("en")) {
                    url = "file:///android_asset/function_introduce_en.html";

                } else {
                    url = "file:///android_asset/function_introduce.html";

                }
                Intent intent = new Intent(context, HelpContentActivity.class);
                // The title goes as a string resource id (an int), not as text.
                intent.putExtra("title", R.string.function);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
             case R.id.feedback_ll:
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.version_update_ll:
                // isUpdate is false before a check finishes, after a timeout and when there is no
                // network, so in those cases a tap only shows the toast.
                if (isUpdate) {
                    apkManager.update();
                } else {
                    ToastUtil.show(context, R.string.notNeedUpdate, 0);
                }
                break;
            case R.id.ll_tel:
                servicetel();
                break;
            case R.id.ll_website:
                openIntent("http://www.vendor.example");
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 服务热线拨打器
     **/
    private void servicetel() {
        if (context != null) {
            // The popup shows the hotline number and runs the listener only when its dialing
            // button is tapped.
            PromptPopUtil.getInstance().showPop(context, getString(R.string.servicetel), "400-000-0000", getString(R.string.dialing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = "400-000-0000";
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android allows only with the CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, such as a browser for an http
     * address.
     */
    private void openIntent(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri cUri = Uri.parse(url);
        intent.setData(cUri);
        startActivity(intent);
    }

    /**
     * 获取当前应用的版本号
     *
     * @return
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        String version = "";
        // Returns an empty string when context is null or the package lookup throws
        // NameNotFoundException; otherwise returns the manifest versionName.
        try {
            if (context != null) {
                PackageManager packageManager = this.getPackageManager();
                // getPackageName()是你当前类的包名
                PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
                version = packInfo.versionName;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return version;
        }
        return version;
    }

    private void checkUpdate() {
        // A result of -1 is treated as no network: no dialog and no thread are started, so
        // isUpdate stays false.
        if (WifiUtil.checkNet(context) == -1) {

            ToastUtil.showToast(context, R.string.net_not_connect);
            LogUtil.e("网络没有连接");
        } else {
            // 显示进行中对话框
            if (proDialog == null) {
                // The dialog is created once and reused, and its message and dismiss listener are
                // set again on every check.
                proDialog = new ProgressDialog(context);
            }
            proDialog.setMessage(getString(R.string.inProcessOfCheckVersionsInfo));
            proDialog.show();
            proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears any result or timeout still queued at the moment the dialog closes,
                    // whatever closed it.
                    handler.removeMessages(needUpdatemsg);
                    handler.removeMessages(notNeedUpdatemsg);
                    handler.removeMessages(checkUpdateTimeOutMsg);
                }
            });
            if (apkManager == null) {
                apkManager = new UpdateApkManager(context);
            }
            // 10秒后消失Dialog
            handler.removeMessages(checkUpdateTimeOutMsg);
            handler.sendEmptyMessageDelayed(checkUpdateTimeOutMsg, checkUpdateTimeOut);
            // Each check gets its own thread, so checkVersion blocks that thread rather than the
            // UI thread.
            new UpdateThread().start();
        }

    }

    private final class UpdateThread extends Thread {
        public UpdateThread() {

        }

        @Override
        public void run() {
            // prepare gives the check a looper on this thread; it is quit before loop, so loop
            // returns and the thread ends after the check.
            Looper.prepare();
            try {
                LogUtil.d("检查更新的线程");
                if (apkManager.checkVersion()) {
                    // Stale copies of the result and the pending timeout are removed before
                    // posting, so handler sees a single outcome.
                    handler.removeMessages(needUpdatemsg);
                    handler.removeMessages(checkUpdateTimeOutMsg);
                    handler.sendEmptyMessage(needUpdatemsg);
                } else {
                    handler.removeMessages(checkUpdateTimeOutMsg);
                    handler.removeMessages(notNeedUpdatemsg);
                    handler.sendEmptyMessage(notNeedUpdatemsg);
                }
            } catch (Exception e) {
                // When checkVersion throws, no result is posted, and the queued timeout closes the
                // dialog 10 s after the check began.
                e.printStackTrace();
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    ;

    @Override
    protected int getContentViewID() {
        return R.layout.about_wioi_sec;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message, including the pending timeout, so handleMessage does not run
        // against the views of a finished activity.
        handler.removeCallbacksAndMessages(null);
    }
}
