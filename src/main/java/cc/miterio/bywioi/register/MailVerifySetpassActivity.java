/*
 * Lets the user request and then check a verification code for the mail address passed in the
 * "mailnum" extra, as one step of resetting a password. captchaBut asks the server to send a code
 * and nextclick checks the code the user typed. Both encrypt their values with AESNewutil, show
 * the shared full-screen progress popup and POST through the HttpRequest singleton. Their
 * callbacks dismiss the popup and turn errorCode into toasts or RegisterErrorUtill actions. When
 * the check passes, control moves to ResetpwdActivity with the code, the address, bindtype and,
 * for bindtype 2, the ThirdBindinfo.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class MailVerifySetpassActivity extends Activity implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private TextView next;
    private EditText captcha_input_box;
    private Context context;
    private String mailnum;
    private PopupWindow popupWindow;
    private View progress_view;
    private TextView captchaBut, mailtipa;

    /**
     * Read from the "bindtype" extra with default 0. Only the value 2 is special: it makes this
     * screen read a ThirdBindinfo and hand it on to ResetpwdActivity.
     */
    private int bindtype;
    private ThirdBindinfo thirdbindinfo;

    /**
     * Each URL is the base constant joined with a path constant. Being static final, both are
     * built once, when the class loads.
     */
    private static final String get_captcha = Constant.NEWWEB + Constant.R_GETCAPTCHA;
    private static final String get_validateCaptcha = Constant.NEWWEB + Constant.R_VALIDATECAPTCHA;


    /**
     * Holds the trimmed code from the last nextclick. checkcapthchaCallBack forwards this stored
     * value, not whatever is in the input box when the reply arrives.
     */
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.mailverifytel_layout);
        // If the extra is missing this is null, and the string concatenation below then shows the
        // text "null" in the tip.
        mailnum = getIntent().getStringExtra("mailnum");
        // Must be set before initpopwindow, because PopupWindowUtil.initPopup receives context and
        // would otherwise get null.
        context = this;
        initView();
        initpopwindow();

        bindtype = getIntent().getIntExtra("bindtype", 0);
        if (bindtype == 2) {
            // The caller must store a ThirdBindinfo under "thirdbindinfo" whenever bindtype is 2.
            // Any other object type makes this cast throw ClassCastException.
            thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
        }


        String mailtip = getString(R.string.mailtipastring) + mailnum;
        mailtipa.setText(mailtip);
    }

    private void initpopwindow() {
        // Inflated with no parent. The popup fills the screen in both directions and is the one
        // instance shown by both requests.
        progress_view = LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
        popupWindow = new PopupWindow(progress_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, context);
    }

    private void initView() {
        mailtipa = (TextView) findViewById(R.id.mailtipa);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.enter_captcha);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        captchaBut = (TextView) findViewById(R.id.captchaBut);
        captchaBut.setOnClickListener(this);

        captcha_input_box = (EditText) findViewById(R.id.captcha_input_box);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The three clickable views are wired to this listener in initView.
        switch (v.getId()) {
            case R.id.next:
                nextclick();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.captchaBut:
                captchaBut();
                break;
            default:
                break;
        }
    }

    private void captchaBut() {
        String encryptmailnum = "";
        // Encryption runs before the popup is shown. If it throws, the method returns with no
        // request and no spinner on screen, and the user gets no message.
        try {
            encryptmailnum = AESNewutil.Encode2str(mailnum, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
        // Every query value is fixed except the encrypted mail, and capthchaCallBack handles the
        // reply.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        params.addQueryStringParameter("language", "0");
        params.addQueryStringParameter("action", "1");
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("country", "86");
        params.addQueryStringParameter("mail", encryptmailnum);
        HttpRequest.getInstance().sendPostRequest(capthchaCallBack, get_captcha, params);
    }

    private void nextclick() {
        // Trimming makes input of only spaces count as empty, so it gets the R.string.error toast
        // and no request is sent.
        captcha = captcha_input_box.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.show(this, R.string.error, 0);
        } else {

            String encryptmailnum = "";
            String encryptverify = "";
            try {
                // Both values go through the same encoder, and a failure in either one stops the
                // whole step.
                encryptmailnum = AESNewutil.Encode2str(mailnum, 0);
                encryptverify = AESNewutil.Encode2str(captcha, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
            // Sends the same fixed parameters as captchaBut, minus "language" and plus the
            // encrypted code.
            RequestParams params = new RequestParams("UTF-8");
            params.addQueryStringParameter("appId", Constant.APPID);
            params.addQueryStringParameter("action", "1");
            params.addQueryStringParameter("type", "1");
            params.addQueryStringParameter("country", "86");
            params.addQueryStringParameter("mail", encryptmailnum);
            params.addQueryStringParameter("captcha", encryptverify);
            HttpRequest.getInstance().sendPostRequest(checkcapthchaCallBack, get_validateCaptcha, params);
        }
    }

    /**
     * Handles the reply to the send-code request. Codes listed here get their own handling. Any
     * other code goes through geterrormessage and is shown only if a string id comes back. For
     * example, 1001 shows re_system_error, while a code with no mapping gets -1 and shows nothing.
     */
    BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // The popup is dismissed before any branch, so every reply clears it.
            PopupWindowUtil.disPopup(popupWindow);
            // fastjson's getIntValue returns 0 for an absent key, so a reply without errorCode
            // takes the success branch.
            int code = result.getIntValue("errorCode");
            switch (code) {
                case 0:
                    ToastUtil.show(context, R.string.getSuc, 1);
                    break;
                case 1101:
                    ToastUtil.show(context, R.string.re_mail_vuneffective, 0);
                    break;
                case 1102:
                    ToastUtil.show(context, R.string.re_verification_code_error, 1);
                    break;
                case 1103:
                    ToastUtil.show(context, R.string.re_mail_alregister, 1);
                    break;
                // Token codes skip the toast table: 1122 goes to showPop type 1 and 1123 to type
                // 2.
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    int errormessage = RegisterErrorUtill.geterrormessage(code);
                    if (errormessage != -1) ToastUtil.show(context, errormessage, 0);
                    break;
            }
        }

        @Override
        public void failureCallBack(String strMsg) {
            // Runs when the request itself fails. It shows a generic server-busy toast and clears
            // the popup.
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
            PopupWindowUtil.disPopup(popupWindow);
        }
    };

    /**
     * Handles the reply to the code check. It mirrors capthchaCallBack, except that code 0 also
     * starts ResetpwdActivity.
     */
    BaseRequestCallBack<JSONObject> checkcapthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            PopupWindowUtil.disPopup(popupWindow);
            int code = result.getIntValue("errorCode");
            switch (code) {
                case 0:
                    ToastUtil.show(context, R.string.getSuc, 1);
                    Intent intent = new Intent(MailVerifySetpassActivity.this, ResetpwdActivity.class);
                    // Sends the plain code and address, not the encrypted forms. The "action"
                    // value repeats the literal used in the request.
                    intent.putExtra("verify", captcha);
                    intent.putExtra("mailnum", mailnum);
                    intent.putExtra("action", "1");

                    intent.putExtra("bindtype", bindtype);
                    // putExtras merges this bundle into the extras already set, so bindtype stays
                    // alongside thirdbindinfo.
                    if (bindtype == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("thirdbindinfo", thirdbindinfo);
                        intent.putExtras(bundle);
                    }


                    // This screen is not finished, so pressing back on the next screen returns
                    // here.
                    startActivity(intent);
                    break;
                case 1101:
                    ToastUtil.show(context, R.string.re_mail_vuneffective, 0);
                    break;
                case 1102:
                    ToastUtil.show(context, R.string.re_verification_code_error, 1);
                    break;
                case 1103:
                    ToastUtil.show(context, R.string.re_mail_alregister, 1);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    int errormessage = RegisterErrorUtill.geterrormessage(code);
                    if (errormessage != -1) ToastUtil.show(context, errormessage, 0);
                    break;
            }
        }

        @Override
        public void failureCallBack(String strMsg) {
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
            PopupWindowUtil.disPopup(popupWindow);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
