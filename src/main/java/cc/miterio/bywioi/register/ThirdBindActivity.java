/*
 * Links a third-party sign-in, passed in as a ThirdBindinfo extra, to an existing app account that
 * the user signs into with a name and password. A tap on relate runs nextclick, which posts the
 * encrypted credentials to the token endpoint. On success capthchaCallBack keeps the whole login
 * response, decrypts the access token and hands it through messagehandler to relateAccount, which
 * posts the bind request. When thirdCallBack sees a successful bind, serverPass writes the user to
 * UserDao and SharedPreferences from the kept login response, and skipActivity opens the
 * gesture-password guide or the main screen.
 */
package cc.miterio.bywioi.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.GuideGesturePasswordActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 第三方绑定中心
 *
 *
 */
public class ThirdBindActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView title_back, title_more;
    private TextView title_content;
    private TextView relate, forget;
    private EditText accountedit, passwordedit;
    /**
     * Set by nextclick and read later by thirdCallBack through serverPass, so they still hold the
     * values typed when the login request was sent.
     */
    private String account = "", passworld = "";
    private SharedPreferences sharedPreferences;
    private ThirdBindinfo thirdbindinfo;
    private UserDao userDao;
    private User user;
    /**
     * Saved only when the login succeeds with errorCode 0. A bind success saves the user and moves
     * on only when this is non-null.
     */
    private JSONObject loginResponse;
    /**
     * Assigned in serverPass, even when it then returns failure, and read by skipActivity for the
     * gesture-flag update.
     */
    private String uId;
    /**
     * Set only when serverPass finds an existing user row. For a new user it keeps its previous
     * value, null on a first pass, which sends skipActivity to the gesture guide.
     */
    private String isgesturepd;
    private TextView bind_tips;
    private String FILE_NAME = Constant.FILE_NAME;
    // 获取用户token
    private final static String gettoken = Constant.NEWWEB + Constant.TOKEN_GET;
    //第三方绑定
    private final static String bind_third = Constant.NEWWEB + Constant.BIND_THIRD;

    /**
     * Runs relateAccount on the main thread for message 11, which capthchaCallBack sends with the
     * decrypted access token as obj. Any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler messagehandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String accestoken = (String) msg.obj;
            switch (msg.what) {
                case 11:
                    try {
                        // A UnsupportedEncodingException from the nickname encoding is only
                        // printed, so no bind request is sent and the user sees nothing.
                        relateAccount(accestoken);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.bindthird_layout);
        // Assumes the starting Intent has extras holding a Serializable ThirdBindinfo under this
        // key. The same object is forwarded to PasswordCenterActivity.
        thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
        context = this;
        userDao = new UserDao(context);
        sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Must run before the type check below, because bind_tips is only assigned inside
        // initView.
        initView();
        // For third-party type "5" the tip set by initView is replaced. The literal comparison is
        // false, so linkTip is the one always shown.
        if ("5".equals(thirdbindinfo.getType())) {
            if ("zhijia".equals("amy")) {
                bind_tips.setText(R.string.linkTip_amy);
            } else {
                bind_tips.setText(R.string.linkTip);
            }
        }
    }

    private void initView() {
        title_back = (ImageView) this.findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) this.findViewById(R.id.title_content);
        title_content.setText(R.string.account_relate);
        title_more = (ImageView) this.findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        forget = (TextView) this.findViewById(R.id.forget);
        forget.setOnClickListener(this);
        relate = (TextView) this.findViewById(R.id.relate);
        relate.setOnClickListener(this);
        accountedit = (EditText) this.findViewById(R.id.accountedit);
        passwordedit = (EditText) this.findViewById(R.id.passwordedit);
        bind_tips = (TextView) findViewById(R.id.bind_tips);
        // Two fixed literals are compared, so linkQQTip is always the default tip.
        if ("zhijia".equals("amy")) {
            bind_tips.setText(R.string.linkQQTip_amy);
        } else {
            bind_tips.setText(R.string.linkQQTip);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:// 返回
                this.finish();
                break;
            case R.id.forget:// 忘记密码
                Intent intent = new Intent();
                // Tells PasswordCenterActivity the request comes from the bind flow, with the
                // third-party info passed along in the bundle.
                intent.putExtra("bindtype", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("thirdbindinfo", thirdbindinfo);
                intent.putExtras(bundle);
                intent.setClass(ThirdBindActivity.this, PasswordCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.relate:// 关联账号
                nextclick();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bind request from the token of the signed-in app account plus the third-party
     * fields. Only the access token and thirdPartyId go through AESNewutil. thirdAccessToken,
     * gender, icon and type are sent as given, and the nickname is URL-encoded as UTF-8.
     */
    private void relateAccount(String accestoken) throws UnsupportedEncodingException {
        String thirdaccesstoken = thirdbindinfo.getAccesstoken();
        String username = thirdbindinfo.getUsername();
        String thirdPartyId = thirdbindinfo.getThirdPartyId();
        String gender = thirdbindinfo.getGender();
        String icon = thirdbindinfo.getIcon();
        String type = thirdbindinfo.getType();
        RequestParams params = new RequestParams("UTF-8");
        // 对令牌accestoken进行加密
        String encryptaccessToken;
        String encryptthirdPartyId;
        // If either encryption throws, the method returns without posting and without telling the
        // user.
        try {
            encryptaccessToken = AESNewutil.Encode2str(accestoken, 0);
            encryptthirdPartyId = AESNewutil.Encode2str(thirdPartyId, 0);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        params.addQueryStringParameter("appId", Constant.APPID);// 添加appid
        params.addQueryStringParameter("accessToken", encryptaccessToken);// 添加加密的接口令牌
        params.addQueryStringParameter("thirdPartyId", encryptthirdPartyId);// 第三方账号ID
        params.addQueryStringParameter("thirdAccessToken", thirdaccesstoken);// 第三方token
        params.addQueryStringParameter("nickName", URLEncoder.encode(username, "utf-8"));// 昵称
        params.addQueryStringParameter("gender", gender);// 性别
        params.addQueryStringParameter("icon", icon);// 头像
        params.addQueryStringParameter("type", type);// 第三方类型
        // Answered by thirdCallBack.
        HttpRequest.getInstance().sendPostRequest(thirdCallBack, bind_third, params);
    }

    // 第三方绑定的回调接口
    BaseRequestCallBack<JSONObject> thirdCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject jsonObject) {
            // A successful bind only finishes sign-in when a login response was kept. Codes 1101
            // and 1103 show fixed toasts, 1122 and 1123 show popups 1 and 2, and any other code is
            // mapped by geterrormessage, with -1 meaning no message to show.
            int code = jsonObject.getIntValue("errorCode");
            switch (code) {
                case 0:
                    ToastUtil.show(context, R.string.linkSuc, 1);
                    // Saving the user and navigating need the login reply. Without it only the
                    // success toast is shown.
                    if (loginResponse != null) {
                        int result = serverPass(loginResponse, account, passworld);
                        if (result == 0) {
                            // 登录成功
                            skipActivity();
                        } else {
                            ToastUtil.showToast(context, R.string.dataBaseOperateFail);
                        }
                    }
                    break;
                case 1101:
                    ToastUtil.show(context, R.string.re_vuneffective, 0);
                    break;
                case 1103:
                    ToastUtil.show(context, R.string.re_alregister, 0);
                    break;
                // 绑定第三方超出绑定次数时的处理
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                // 绑定第三方账号已被绑定时的处理
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    int result = RegisterErrorUtill.geterrormessage(code);
                    if (result != -1) {
                        ToastUtil.show(context, result, 0);
                    }
                    break;
            }
        }

        @Override
        public void failureCallBack(String obj) {
            // A transport failure only shows the server-busy toast, and the screen stays open for
            // another try.
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
        }
    };

    // 账号密码登录获取accessToken的回调接口
    BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
            JSONObject.class) {

        @Override
        public void successCallBack(JSONObject jsonObject) {
            // Handles the same error codes as thirdCallBack. Only code 0 goes on to the bind step.
            int code = jsonObject.getIntValue("errorCode");
            switch (code) {
                case 0:
                    // Kept before decryption, so it is set even when the decode below fails and
                    // the bind never starts.
                    loginResponse = jsonObject;
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    String encryptaccessToken = jsonResult.getString("accessToken");
                    // 解密accestoken
                    String accessToken;
                    try {
                        // On a decode failure the method returns before the success toast and
                        // before the message is sent.
                        accessToken = AESNewutil.Decode2str(encryptaccessToken, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    ToastUtil.show(context, R.string.loginSuc, 1);
                    // Moves the bind call onto messagehandler instead of calling relateAccount
                    // from the callback directly.
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = accessToken;
                    messagehandler.sendMessage(msg);
                    break;
                case 1101:
                    ToastUtil.show(context, R.string.re_vuneffective, 0);
                    break;
                case 1103:
                    ToastUtil.show(context, R.string.re_alregister, 0);
                    break;
                // 绑定第三方超出绑定次数时的处理
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                // 绑定第三方账号已被绑定时的处理
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    int result = RegisterErrorUtill.geterrormessage(code);
                    if (result != -1) {
                        ToastUtil.show(context, result, 0);
                    }
                    break;
            }
        }

        @Override
        public void failureCallBack(String obj) {
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
        }
    };

    // 保存登录信息，密码加密存储
    private int serverPass(JSONObject loginResponse, String account, String passworld) {
        // Returns 0 only when the result object has non-empty uId, accessToken and refreshToken
        // and the UserDao write does not return -1. Every other case returns 1.
        int state = 1;
        JSONObject result = loginResponse.getJSONObject("result");
        if (result != null) {
            uId = result.getString("uId");
            String accessToken = result.getString("accessToken");
            String refreshToken = result.getString("refreshToken");
            // Any missing or empty token ends the method here, before the database or preferences
            // are touched.
            if (uId == null || "".equals(uId) || accessToken == null || "".equals(accessToken)
                    || refreshToken == null || "".equals(refreshToken)) {
                return state;
            }
            // 对密码进行加密
            String upassword = AESutil.Encode2str(passworld, "");
            user = userDao.selectbyu_id(uId);
            // A new row gets the typed account as its login name and empty alias and phone. An
            // existing row keeps its name and only gets the new password and tokens.
            if (user == null) {
                user = new User();
                user.setU_id(uId);
                user.setuOtherName("");// 用户登录的其它名字,类似别名
                user.setAccessToken(accessToken);// 访问令牌
                user.setRefreshToken(refreshToken);// 刷新令牌
                user.setLoginname(account == null ? "" : account);// 用户登录的名字
                user.setPassword(upassword == null ? "" : upassword);// 用户登录的密码
                user.setSex(0);// 性别
                user.setPhonenumber("");// 用户手机号
                long insert = this.userDao.insert(user);
                if (insert != -1l) {
                    state = 0;
                }
            } else {
                // Read before the update so skipActivity can tell whether the user already has a
                // gesture-password setting.
                isgesturepd = user.getIsgesturespd();
                user.setPassword(upassword == null ? "" : upassword);// 用户登录的密码
                user.setAccessToken(accessToken);// 访问令牌
                user.setRefreshToken(refreshToken);// 刷新令牌
                long insertOrUpdate = this.userDao.insertOrUpdate(user);
                if (insertOrUpdate != -1l) {
                    state = 0;
                }
            }
            // The preferences are written before the state is checked. On failure the same editor
            // removes these keys and commits again, so no partial auto-login data is left.
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("u_id", uId);
            edit.putString("userName", user.getLoginname() == null ? "" : user.getLoginname());
            edit.putString("password", user.getPassword() == null ? "" : user.getPassword());
            edit.putString("isAutoLogin", "true");
            edit.commit();
            // Only after a successful database write does the app-wide user get set and
            // MinaService get started.
            if (state == 0) {
                MicroSmartApplication.getInstance().setU_id(uId);
                // 如果数据库操作成功则初始化当前用户信息，作为全局变量
                MicroSmartApplication.getInstance().setCurrentUser(user);
                Intent intent = new Intent(this, MinaService.class);
                startService(intent);
            } else {
                edit.remove("userName");
                edit.remove("password");
                edit.remove("u_id");
                edit.remove("isAutoLogin");
                edit.remove("uOtherName");
                edit.commit();
            }
        }
        return state;
    }

    private void skipActivity() {
        boolean isHeadPasswordFirst = sharedPreferences.getBoolean("isHeadPasswordFirst", true);
        // An empty flag, for example on a new user, stores "false" for this uId and sends the user
        // to the gesture guide, which is told to go on to MainActivity. Both branches finish this
        // screen.
        if (TextUtils.isEmpty(isgesturepd)) {
            userDao.updateisgesturepdByU_id(uId, "false");
            Intent intent2gesturepwd = new Intent(context, GuideGesturePasswordActivity.class);
            intent2gesturepwd.putExtra("activity", "MainActivity");
            startActivity(intent2gesturepwd);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks the account first and then the password, both trimmed, and shows one toast for the
     * first empty field. It sends nothing until both are filled in.
     */
    private void nextclick() {
        account = accountedit.getText().toString().trim();
        passworld = passwordedit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(context, R.string.no_userName);
        } else if (TextUtils.isEmpty(passworld)) {
            ToastUtil.showToast(context, R.string.input_pwd);
        } else {
            RequestParams params = new RequestParams("UTF-8");
            params.addQueryStringParameter("appId", Constant.APPID);// 添加appid
            String encryptname;
            String encryptpassword;
            // An encryption failure returns silently, with no request sent.
            try {
                encryptname = AESNewutil.Encode2str(account, 0);
                encryptpassword = AESNewutil.Encode2str(passworld, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            params.addQueryStringParameter("name", encryptname);// 添加登录名
            params.addQueryStringParameter("password", encryptpassword);// 添加密码
            // The answer goes to capthchaCallBack, which starts the bind when the login succeeds.
            HttpRequest.getInstance().sendPostRequest(capthchaCallBack, gettoken, params);
        }
    }

    /**
     * Pairs with the addActivity call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
