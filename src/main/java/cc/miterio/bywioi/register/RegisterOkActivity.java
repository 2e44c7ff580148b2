/*
 * Screen shown after a successful registration. It keeps the account details from its intent: the
 * phone number when "action" is "0", the mail when it is "1", plus password, uId, accesstoken and
 * bindtype. One button opens CompleteUserInfoActivity and the other closes all tracked activities
 * and opens the gesture-password guide or MainActivity. The back key and the hidden back icon keep
 * the user from going back. nextclick and capthchaCallBack form a token request: it posts the
 * encrypted name and password, decrypts the returned token and, when type is 0, opens
 * CompleteUserInfoActivity.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.GuideGesturePasswordActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class RegisterOkActivity extends Activity implements View.OnClickListener {


    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private TextView perfectuserInfo, entermain;
    private Context context;
    /**
     * -1 until a button is pressed, then 0 for complete-info and 1 for enter-main.
     * capthchaCallBack reads it to decide whether to open a screen.
     */
    private int type = -1;
    private static final String gettoken = Constant.NEWWEB + Constant.TOKEN_GET;
    private String action = "";
    private String phonenumber = "";
    private String mail = "";
    private String passworld = "";
    private String uId;
    private UserDao userDao;


    private String isgesturepd;
    private SharedPreferences sharedPreferences;
    private String FILE_NAME = Constant.FILE_NAME;


    private int bindtype;
    private ThirdBindinfo thirdbindinfo;
    private String accesstoken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.registerok_layout);

        // This is null if the extra is absent. It is passed on unchanged to
        // CompleteUserInfoActivity.
        accesstoken = getIntent().getStringExtra("accesstoken");

        action = getIntent().getStringExtra("action");

        // The caller must supply "action", or equals throws NullPointerException. Any value other
        // than "0" or "1" leaves both phonenumber and mail at their initial "".
        if (action.equals("0")) {
            phonenumber = getIntent().getStringExtra("phonenumber");
        } else if (action.equals("1")) {
            mail = getIntent().getStringExtra("mail");
        }
        passworld = getIntent().getStringExtra("password");
        uId = getIntent().getStringExtra("uId");
        context = this;
        userDao = new UserDao(context);

        bindtype = getIntent().getIntExtra("bindtype", 0);
        if (bindtype == 2) {
            // Same rule as the other screens: bindtype 2 needs a ThirdBindinfo stored under
            // "thirdbindinfo".
            thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
        }

        // Opens the app's private preferences file, which skipActivity reads.
        sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        initView();

    }


    private void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        // The icon is hidden even though its listener is kept. Together with onKeyDown, this means
        // the screen can be left only through its two buttons.
        title_back.setVisibility(View.INVISIBLE);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.register_success);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        perfectuserInfo = (TextView) findViewById(R.id.perfectuserInfo);
        perfectuserInfo.setOnClickListener(this);
        entermain = (TextView) findViewById(R.id.entermain);
        entermain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.perfectuserInfo:
                type = 0;
                Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                intent.putExtra("uId", uId);
                // Only the phone number is sent as "tel". After a mail registration (action "1")
                // it is still "".
                intent.putExtra("tel", phonenumber);


                intent.putExtra("accesstoken", accesstoken);

                startActivity(intent);
                break;
            case R.id.entermain:
                type = 1;
                skipActivity();
                break;
            default:
                break;
        }
    }


    /**
     * finishAllActivity runs before the new screen starts. Because this activity is tracked by
     * AppManager too, it closes along with the rest and only the new screen remains.
     */
    private void skipActivity() {
        sharedPreferences.getBoolean("isHeadPasswordFirst", true);
        if (TextUtils.isEmpty(isgesturepd)) {
            AppManager.getAppManager().finishAllActivity();
            // Records "false" for this uId through UserDao before the guide screen opens. The
            // guide is told to continue to "MainActivity".
            userDao.updateisgesturepdByU_id(uId, "false");
            Intent intent = new Intent(context, GuideGesturePasswordActivity.class);
            intent.putExtra("activity", "MainActivity");
            startActivity(intent);
        } else {
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(this, MainActivity.class));
        }
    }


    /**
     * The encrypted phone number or mail is sent as "name", depending on action. If action is
     * neither "0" nor "1", no "name" is added. Any encryption failure returns before a request is
     * made.
     */
    private void nextclick() {
        String encryptpassword = "";
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        if (action.equals("0")) {

            String encryptphone = "";
            try {
                encryptphone = AESNewutil.Encode2str(phonenumber, 0);
                encryptpassword = AESNewutil.Encode2str(passworld, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            params.addQueryStringParameter("name", encryptphone);

        } else if (action.equals("1")) {

            String encryptmail = "";
            try {
                encryptmail = AESNewutil.Encode2str(mail, 0);
                encryptpassword = AESNewutil.Encode2str(passworld, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            params.addQueryStringParameter("name", encryptmail);
        }

        // The password parameter is added after the branch, so it is the same for both account
        // kinds.
        params.addQueryStringParameter("password", encryptpassword);
        HttpRequest.getInstance().sendPostRequest(capthchaCallBack, gettoken, params);
    }

    /**
     * Handles the reply to the token request. No popup is involved here. Unlisted codes follow the
     * same -1 rule as the mail screen.
     */
    BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            int code = result.getIntValue("errorCode");
            switch (code) {
                case 0:
                    String accessToken = result.getJSONObject("result").getString("accessToken");
                    String decodeaccesstoken = "";
                    try {
                        // A decryption exception is ignored, so the initial value is forwarded in
                        // place of a token.
                        decodeaccesstoken = AESNewutil.Decode2str(accessToken, 0);
                    } catch (Exception e) {
                    }
                    // Only the complete-info path (type 0) moves on. For type 1 or -1 a successful
                    // reply does nothing more.
                    if (type == 0) {
                        Intent intent = new Intent(RegisterOkActivity.this, CompleteUserInfoActivity.class);

                        // The decrypted token goes under "accessToken". The button path at onClick
                        // uses "accesstoken" instead.
                        intent.putExtra("accessToken", decodeaccesstoken);

                        startActivity(intent);
                    }
                    break;
                case 1101:
                    ToastUtil.show(context, R.string.re_vuneffective, 0);
                    break;
                case 1103:
                    ToastUtil.show(context, R.string.re_alregister, 0);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    //组织返回的错误信息
                    int errormessage = RegisterErrorUtill.geterrormessage(code);
                    if (errormessage != -1) ToastUtil.show(context, errormessage, 0);
                    break;
            }
        }

        @Override
        public void failureCallBack(String strMsg) {
            // Failure shows only a toast, because this request never shows a progress popup.
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press (not repeats) is handled here. Returning true means back
        // never closes this screen, and every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
