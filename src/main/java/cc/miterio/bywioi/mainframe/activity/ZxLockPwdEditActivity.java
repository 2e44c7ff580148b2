/*
 * Changes a lock's password on the server. The user enters the current and new passwords, both are
 * validated locally, and save posts them with the device uid and MAC to a remote-set URL. The
 * "DeviceAddr" and "Uid" intent extras identify the device. The shared fastjson callback reads the
 * server's errorCode and closes the screen only on 0. A checkbox switches the new-password field
 * between masked and plain text, and the progress dialog shown before the request is dismissed in
 * both callback branches.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.lidroid.xutils.http.RequestParams;

/**
 * 中兴门锁密码修改界面
 *
 */
public class ZxLockPwdEditActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Full request URL, built once from Constant.NEWWEB and the lock remote-set path.
     */
    private static final String ZTE_LOCK_REMOTE_SET = Constant.NEWWEB
            + Constant.ZTE_LOCK_REMOTE_SET;// 中兴门锁远程设置

    private Context context;
    private String DeviceAddr;
    private String Uid;
    private String now_passwd;
    private String new_passwd;


    // 定义所有控件
    private ImageView title_back, title_more;
    private TextView title_content;
    private CommonButton save;// 保存
    /**
     * Only new_pwd_et follows the show-password checkbox; now_pwd_et keeps whatever the layout
     * gives it.
     */
    private EditText now_pwd_et, new_pwd_et;
    private CheckBox show_pwd_cb;

    private Dialog myDialog;

    /**
     * handleMessage has no cases, so any message posted here does nothing; onDestroy still clears
     * it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (handler != null) {
                switch (msg.what) {
                }
            }
        }

        ;
    };

    /**
     * 初始化布局
     */
    protected int getContentViewID() {
        return R.layout.zte_lock_pwd_edit;
    }

    /**
     * 初始化界面
     */
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        myDialog = MyDialog.getMyDialog(this);
        initLayout();
        // The caller must set both extras, because save encodes them into the dId and mac
        // parameters.
        DeviceAddr = getIntent().getStringExtra(
                "DeviceAddr");
        Uid = getIntent()
                .getStringExtra("Uid");
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // 初始化标题栏
        title_more = (ImageView) getView(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) getView(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) getView(R.id.title_content);
        title_content.setText(R.string.lock_pwd_edit);

        now_pwd_et = (EditText) findViewById(R.id.now_pwd_et);
        new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
        show_pwd_cb = (CheckBox) findViewById(R.id.show_pwd_cb);
        show_pwd_cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // HideReturnsTransformationMethod shows the characters in plain text, and
                        // PasswordTransformationMethod masks them.
                        if (isChecked) {
                            new_pwd_et
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            new_pwd_et
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                        // After the transformation changes, a focused field gets its cursor placed
                        // at the length of the trimmed text. For "abc " that is position 3, just
                        // before the trailing space.
                        if (new_pwd_et.isFocused()) {
                            new_pwd_et.setSelection(new_pwd_et.getText()
                                    .toString().trim().length());
                        }
                    }
                });

        save = (CommonButton) findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.save:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Each field is checked in turn, current password then new: not empty, at most 16 characters,
     * then Utils.check. The first failure shows its own toast and nothing is sent; a valid current
     * password with an empty new one stops at lock_remote_pwd_new_not_null.
     */
    private void save() {
        now_passwd = now_pwd_et.getText().toString();
        new_passwd = new_pwd_et.getText().toString();
        if (now_passwd == null || "".equals(now_passwd)) {
            ToastUtil.showToast(context,
                    R.string.lock_remote_pwd_now_not_null);
            return;
        }
        if (now_passwd.length() > 16) {
            ToastUtil.showToast(context,
                    R.string.lock_set_now_pwd_length_error);
            return;
        }
        if (!Utils.check(now_passwd)) {
            ToastUtil.showToast(context, R.string.lock_set_now_pwd_content_error);
            return;
        }
        if (new_passwd == null || "".equals(new_passwd)) {
            ToastUtil.showToast(context,
                    R.string.lock_remote_pwd_new_not_null);
            return;
        }
        if (new_passwd.length() > 16) {
            ToastUtil.showToast(context,
                    R.string.lock_set_new_pwd_length_error);
            return;
        }
        if (!Utils.check(new_passwd)) {
            ToastUtil.showToast(context, R.string.lock_set_new_pwd_content_error);
            return;
        }

        // Every value goes into the query string of the POST. The uid, the MAC and both passwords
        // pass through AESNewutil.Encode2str with mode 0; appId, the getAccessToken(2) token and
        // the remote-set id are sent as they are.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        params.addQueryStringParameter("accessToken", MicroSmartApplication
                .getInstance().getAccessToken(2));
        params.addQueryStringParameter("type", "1");// 1：开关密码
        // The record id is read from the static DeviceStatusManage.remoteSetId when save runs, not
        // from this screen's extras.
        params.addQueryStringParameter("id", DeviceStatusManage.remoteSetId);
        params.addQueryStringParameter("dId",
                AESNewutil.Encode2str(Uid, 0));
        params.addQueryStringParameter("mac",
                AESNewutil.Encode2str(DeviceAddr, 0));
        params.addQueryStringParameter("oPasswd",
                AESNewutil.Encode2str(now_passwd, 0));
        params.addQueryStringParameter("rPasswd",
                AESNewutil.Encode2str(new_passwd, 0));
        // The dialog is shown before the request so that either callback can dismiss it.
        MyDialog.show(this, myDialog);
        HttpRequest.getInstance().sendPostRequest(callBack, ZTE_LOCK_REMOTE_SET, params);
    }

    /**
     * One callback instance serves every save. Each branch dismisses the dialog, and the screen
     * stays open unless errorCode is 0.
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> callBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject json) {
            int code = json.getIntValue("errorCode");
            MyDialog.dismiss(myDialog);
            // 0 closes the screen, and 1111 shows lock_remote_pwd_now_pwd_error. 1122 and 1123 go
            // to RegisterErrorUtill.showPop with 1 and 2. Any other code, such as 500, shows the
            // generic failure toast.
            if (code == 0) {
                ToastUtil.showToast(context, R.string.oper_success);
                finish();
            } else if (code == 1111) {
                ToastUtil.showToast(context, R.string.lock_remote_pwd_now_pwd_error);
            } else if (code == 1122) {
                RegisterErrorUtill.showPop(context, 1);
            } else if (code == 1123) {
                RegisterErrorUtill.showPop(context, 2);
            } else {
                ToastUtil.showToast(context, R.string.oper_fail);
            }
        }

        @Override
        public void failureCallBack(String result) {
            MyDialog.dismiss(myDialog);
            ToastUtil.showToast(context, R.string.oper_fail);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Clears any queued messages and drops the handler before the activity goes away.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
