/*
 * Runs the password step of account registration and finishes sign-up on success. onCreate reads
 * the extras: action "0" for phone or "1" for mail, the verification code, and optional
 * third-party bind info. nextclick validates the two password fields, encrypts the identifier,
 * password and code with AESNewutil, and posts them to the register endpoint while a full-screen
 * progress popup is shown. On errorCode 0 the callback runs serverPass, which stores the user in
 * the local database, shared preferences and the application singleton and records the default
 * family, then opens RegisterOkActivity with the credentials and token.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back arrow and the next button itself through onClick. Its fields carry
 * state from onCreate to nextclick and from nextclick to the asynchronous callback.
 */
public class RegistrPassworldActivity extends Activity implements View.OnClickListener{
    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private  TextView next;
    private EditText input_new_pwd,input_new_pwd_again;
    //显示密码
    private CheckBox  showPwd_cb_again;
    /**
     * Holds the trimmed entries from the most recent nextclick; the success callback reads
     * password from here, so it always gets the value that was submitted.
     */
    private String password,password_again;
    private Context context;
    private SharedPreferences sharedPreferences;
    private FamilyInfoDao familyInfoDao;
    /**
     * Names the shared-preferences file that serverPass writes login and family keys into.
     */
    private String FILE_NAME = Constant.FILE_NAME;
    private final String TAG = "RegistrPassworldActivity";
    private PopupWindow popupWindow;
    //一键登录的手势密码
    private String isgesturepd;
    private UserDao userDao;
    private User user;
    /**
     * Only phonewidth is used, to scale the show-password icon; phoneheight is stored but not read
     * in this class.
     */
    private int pwdIconSize,phonewidth,phoneheight;
    /**
     * Defaults to 0 when the extra is absent; only the value 2 makes onCreate read thirdbindinfo
     * and the callback forward it.
     */
    private int bindtype;
    private ThirdBindinfo thirdbindinfo;
    /**
     * Set by serverPass from the server reply and passed to RegisterOkActivity; it stays null if
     * serverPass never reached that assignment.
     */
    private String uId;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.registerpassword_layout);
        context=this;
        // The screen width must be known before initView, because initView sizes the icon from
        // phonewidth.
        phonewidth = PhoneTool.getViewWandH(this)[0];
        phoneheight = PhoneTool.getViewWandH(this)[1];
        userDao = new UserDao(context);
        familyInfoDao=new FamilyInfoDao(context);
        initView();
        initpopwindow();
        // The getExtras() call runs only when bindtype is 2, so thirdbindinfo stays null for other
        // bind types.
        bindtype = getIntent().getIntExtra("bindtype", 0);
        if(bindtype == 2){
            thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
        }
        sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // verify and action are kept for nextclick, which encrypts verify and picks the phone or
        // mail branch from action.
        verify=getIntent().getStringExtra("verify");
        action=getIntent().getStringExtra("action");
        // Only "0" and "1" fill an identifier; any other action leaves both phonenumber and mail
        // at their "" initial values.
        if(action.equals("0")){
            phonenumber=getIntent().getStringExtra("phonenumber");
        }else  if(action.equals("1")){
            mail=getIntent().getStringExtra("mailnum");
        }
    }
    private View progress_view;
    private void initpopwindow() {
        // The popup covers the whole activity (MATCH_PARENT both ways) while a request is in
        // flight; both callbacks dismiss it.
        progress_view = LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
        popupWindow = new PopupWindow(progress_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, context);
    }
    private void initView() {
        title_back=(ImageView)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content=(TextView)findViewById(R.id.title_content);
        title_content.setText(R.string.set_pwd_title);
        title_more=(ImageView)findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        next=(TextView)findViewById(R.id.next);
        next.setOnClickListener(this);
        input_new_pwd=(EditText)findViewById(R.id.input_new_pwd);
        input_new_pwd_again=(EditText)findViewById(R.id.input_new_pwd_again);
        showPwd_cb_again=(CheckBox)findViewById(R.id.show_password_again);
        // The icon is scaled against a 1080-pixel reference width, multiplying before the integer
        // division: a 720 px screen gives 720*90/1080 = 60 px, a 1080 px screen gives 90 px.
        pwdIconSize =phonewidth*90/1080;
        Drawable showPwdDrawable =getResources().getDrawable(R.drawable.newshow_pwd_selector);
        // setCompoundDrawables uses the drawable's own bounds, so without this setBounds call the
        // icon would have zero size and not show.
        showPwdDrawable.setBounds(0, 0, pwdIconSize, pwdIconSize);//第一0是距左边距离，第二0是距上边距离，pwdIconSize分别是长宽
        showPwd_cb_again.setCompoundDrawables(showPwdDrawable,null,null,null);//只放左边
        // One checkbox controls both password fields, so they are always shown or hidden together.
        showPwd_cb_again
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // 显示为普通text
                            input_new_pwd
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                            input_new_pwd_again
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            // 显示为小黑点
                            input_new_pwd
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                            input_new_pwd_again
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                        // 获取焦点的输入框把光标移到文字末尾
                        if (input_new_pwd.isFocused()) {
                            input_new_pwd.setSelection(input_new_pwd.getText()
                                    .toString().trim().length());
                        }
                        if (input_new_pwd_again.isFocused()) {
                            input_new_pwd_again.setSelection(input_new_pwd_again.getText()
                                    .toString().trim().length());
                        }
                    }
                });
    }
    //校验密码并提交注册
    private void nextclick() {
        // The checks run in order and stop at the first failure, each with its own toast: first
        // field empty, second field empty, mismatch, then more than 20 characters. Both values are
        // trimmed, so " abc " and "abc" count as equal. A 20-character password passes and 21
        // fails; no minimum length is checked here.
        password=input_new_pwd.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            ToastUtil.showToast(this,R.string.null_pwd);
        }else{
            password_again=input_new_pwd_again.getText().toString().trim();
            if(TextUtils.isEmpty(password_again)){
                ToastUtil.showToast(this,R.string.null_again_pwd);
            }else{
                if(!password.equals(password_again)){
                    ToastUtil.showToast(this,R.string.not_equal_pwd);
                }else{
                    if(password.length()>20){
                        ToastUtil.showToast(this,R.string.passlength);
                    }else{
                        //访问服务器注册
                        String encryptedPhone="";
                        String passworld="";
                        String encryptedCaptcha="";
                        // Every value goes in as a query-string parameter on the POST, with UTF-8
                        // encoding.
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId",Constant.APPID);
                        // The country parameter is the same fixed value for every request from
                        // this screen.
                        params.addQueryStringParameter("country","86");
                        if(action.equals("0")){
                            // If any encryption throws, the method returns after printing the
                            // stack trace, so no request is sent and no popup is shown.
                            try{
                                // The phone number, password and code are each encrypted with
                                // Encode2str in mode 0 before they are sent.
                                encryptedPhone=AESNewutil.Encode2str(phonenumber,0);
                                passworld=AESNewutil.Encode2str(password,0);
                                encryptedCaptcha=AESNewutil.Encode2str(verify,0);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                return;
                            }
                            params.addQueryStringParameter("action","0");
                            params.addQueryStringParameter("phone",encryptedPhone);
                        }else  if(action.equals("1")){
                            // The mail branch matches the phone branch, except that the encrypted
                            // address is sent as "mail" with action "1".
                            String mailaddess="";
                            try{
                                mailaddess=AESNewutil.Encode2str(mail,0);
                                passworld=AESNewutil.Encode2str(password,0);
                                encryptedCaptcha=AESNewutil.Encode2str(verify,0);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                return;
                            }
                            params.addQueryStringParameter("action","1");
                            params.addQueryStringParameter("mail",mailaddess);
                        }
                        // captcha and password are added after the branch and use the encrypted
                        // values it produced.
                        params.addQueryStringParameter("captcha",encryptedCaptcha);
                        params.addQueryStringParameter("password",passworld);
                        // The request starts before the popup is shown. The popup stays up until
                        // successCallBack or failureCallBack dismisses it.
                        HttpRequest.getInstance().sendPostRequest(capthchaCallBack, regist,params);
                        popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
                    }
                }
            }
        }
    }
    // 注册接口
    private static final String regist=Constant.NEWWEB+ Constant.R_REGISTER;
    private String phonenumber="";
    private String verify="";
    private String action="";
    private String mail="";
    /**
     * Runs when the register request finishes and branches on errorCode. Code 0 moves on to the
     * next screen only if serverPass also returns 0.
     */
    BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            // The popup is dismissed first, so every errorCode path leaves the screen usable.
            PopupWindowUtil.disPopup(popupWindow);
            switch (result.getIntValue("errorCode")) {
                case 0:
                    //成功
                    String accesstoken=result.getJSONObject("result").getString("accessToken");
                    Intent intent = new Intent(RegistrPassworldActivity.this,RegisterOkActivity.class);
                    if(action.equals("0")){
                        // A nonzero result from serverPass means the local user record could not
                        // be saved. The toast is shown and break leaves the switch without
                        // starting RegisterOkActivity.
                        int flag = serverPass(result,phonenumber,password);
                        if (flag != 0) {
                            ToastUtil.showToast(context, R.string.dataBaseOperateFail);
                            break;
                        } else {
                            intent.putExtra("action",action);
                            intent.putExtra("phonenumber",phonenumber);
                        }
                    }else if(action.equals("1")){
                        int flag = serverPass(result,mail,password);
                        if (flag != 0) {
                            ToastUtil.showToast(context, R.string.dataBaseOperateFail);
                            break;
                        } else {
                            intent.putExtra("action",action);
                            intent.putExtra("mail", mail);
                        }
                    }
                    // The plain password, the token, bindtype and the uId set by serverPass are
                    // all forwarded to RegisterOkActivity.
                    intent.putExtra("password",password);
                    intent.putExtra("accesstoken",accesstoken);
                    intent.putExtra("bindtype", bindtype);
                    intent.putExtra("uId",uId);
                    // The bind info goes in a separate Bundle as a Serializable, matching how
                    // onCreate reads it back through getExtras().
                    if(bindtype == 2){
                        Bundle registerbundle= new Bundle();
                        registerbundle.putSerializable("thirdbindinfo", thirdbindinfo);
                        intent.putExtras(registerbundle);
                    }
                    startActivity(intent);
                    break;
                case 1101:
                    // The toast text is the error code and a fixed number joined by a comma, shown
                    // as literal text.
                    ToastUtil.show(context, "1101,2131233431", Toast.LENGTH_SHORT);
                    break;
                case 1103:
                    ToastUtil.show(context,"1103,2131233413", Toast.LENGTH_SHORT);
                    break;
                case 1122://手机号已经注册
                    // The argument picks the popup variant: 1 for the phone-number case, 2 for the
                    // mail case below.
                    RegisterErrorUtill.showPop(context,1);
                    break;
                case 1123://1123邮箱已经注册
                    RegisterErrorUtill.showPop(context,2);
                    break;
                default:
                    // geterrormessage maps the code to a value, and -1 means nothing is shown.
                    // Otherwise the toast is the code and that value joined as text, for example
                    // code 1200 and value 55 give "1200,55".
                    int resid = RegisterErrorUtill.geterrormessage(result.getIntValue("errorCode"));
                    if (resid != -1) {
                        ToastUtil.show(context, result.getIntValue("errorCode") + "," + resid,
                                Toast.LENGTH_SHORT);
                    }
                    break;
            }

        }

        @Override
        public void failureCallBack(String error) {
            // This is a long toast with a generic server-busy message; the server's error text is
            // not shown.
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
            PopupWindowUtil.disPopup(popupWindow);
        }
    };
    /**
     * Returns 0 only when the user row was inserted or updated; otherwise 1. If the reply has no
     * "result" object, or uId, accessToken or refreshToken is missing or empty, it returns 1
     * without touching the database, preferences or singleton.
     */
    private int serverPass(JSONObject result,String usernameContent,String passwordContent) {
        int flag = 1;
        JSONObject value = result.getJSONObject("result");
        if (value != null) {
            // The uId field is assigned here before validation, so the value later forwarded in
            // the intent comes from this reply even when the checks below fail.
            uId = value.getString("uId");
            String ucId = value.getString("ucId");
            String accessToken = value.getString("accessToken");
            String refreshToken = value.getString("refreshToken");
            JSONObject defaultFamily = value.getJSONObject("defaultFamily");
            if (uId != null && !"".equals(uId) && accessToken != null && !"".equals(accessToken) && refreshToken != null && !"".equals(refreshToken)) {
                // An existing row with this uId is updated and keeps its other fields. Otherwise a
                // new User is built with an empty nickname and phone and sex 0.
                user = userDao.selectbyu_id(uId);
                if (user == null) {
                    user = new User();
                    user.setU_id(uId);
                    user.setuOtherName("");
                    user.setAccessToken(accessToken);
                    user.setRefreshToken(refreshToken);
                    // The password is stored encrypted with AESutil, not in plain text, both in
                    // the database row and in preferences.
                    String enpassword = AESutil.Encode2str(passwordContent, "");
                    user.setLoginname(usernameContent == null ? "" : usernameContent);
                    user.setPassword(enpassword == null ? "" : enpassword);
                    user.setSex(0);
                    user.setPhonenumber("");
                    if (userDao.insert(user) != -1) {
                        flag = 0;
                    } else {
                        flag = 1;
                    }
                } else {
                    isgesturepd = user.getIsgesturespd();
                    // A null password gives a null enpassword, which is then stored as "".
                    String enpassword = passwordContent == null ? null : AESutil.Encode2str(passwordContent, "");
                    user.setPassword(enpassword == null ? "" : enpassword);
                    user.setAccessToken(accessToken);
                    user.setRefreshToken(refreshToken);
                    if (userDao.insertOrUpdate(user) != -1) {
                        flag = 0;
                    } else {
                        flag = 1;
                    }
                }
                // Login keys are written and committed before the flag is checked. On failure, the
                // branch below removes them again with a second commit.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("u_id", uId);
                editor.putString("ucId", ucId);
                editor.putString("userName", user.getLoginname() == null ? "" : user.getLoginname());
                editor.putString("password", user.getPassword() == null ? "" : user.getPassword());
                editor.putString("isAutoLogin", "true");
                editor.commit();
                /** 用户数据插入失败时清除登录信息，成功时保存到全局 */
                if (flag != 0) {
                    editor.remove("userName");
                    editor.remove("password");
                    editor.remove("u_id");
                    editor.remove("isAutoLogin");
                    editor.remove("uOtherName");
                    editor.commit();
                } else {
                    // On success the singleton gets the new uId, user and token. Because setU_id
                    // runs first, the uId comparison on the family name below compares against the
                    // value just stored.
                    MicroSmartApplication.getInstance().setU_id(uId);// 插入系统登录用户信息
                    MicroSmartApplication.getInstance().setCurrentUser(user);
                    MicroSmartApplication.getInstance().setAccessToken(accessToken);
                    List<FamilyInfo> familylist = new ArrayList<FamilyInfo>();
                    FamilyInfo familyinfo = new FamilyInfo();
                    familyinfo.setAdministrator(uId);
                    // The family built from the reply's defaultFamily object is recorded with
                    // isDefault 0 and the new user as administrator.
                    familyinfo.setIsDefault(0);
                    familyinfo.setFamilyUid(defaultFamily.getString("id"));
                    // When the server sends an empty family name, the localized eHome string is
                    // used instead; otherwise the server's name is kept as is.
                    if (TextUtils.isEmpty(defaultFamily.getString("name")) && uId.equals(MicroSmartApplication.getInstance().getU_id())) {
                        familyinfo.setFamilyName(context.getString(R.string.eHome));
                    } else {
                        familyinfo.setFamilyName(defaultFamily.getString("name"));
                    }
                    familyinfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                    familylist.add(familyinfo);
                    //默认家庭不在数据库中时插入数据库
                    FamilyInfo compare = familyInfoDao.queryFamilyInfo(familyinfo.getFamilyUid());
                    // The family is written only if no row with this family uid exists yet, so
                    // calling serverPass again does not duplicate it.
                    if (compare == null) {
                        familyInfoDao.updateFamilyInfo(familylist);
                    }
                    //默认家庭放到全局和sp中
                    if (TextUtils.isEmpty(MicroSmartApplication.getInstance().getFamilyUid())) {
                        MicroSmartApplication.getInstance().setFamilyName(familyinfo.getFamilyName());
                        MicroSmartApplication.getInstance().setFamilyUid(familyinfo.getFamilyUid());
                        SharedPreferences.Editor familyEditor= sharedPreferences.edit();
                        familyEditor.putString("familyUid",familyinfo.getFamilyUid());
                        familyEditor.putString("familyName",familyinfo.getFamilyName());
                        familyEditor.commit();
                    }
                }
            }
        }
        // This is still 1 when validation failed early, or the insert/update result otherwise.
        return flag;
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow and the next button are wired to this listener; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.title_back:
                // Closing goes back to the previous step without sending anything.
                finish();
                break;
            case R.id.next:
                nextclick();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager list it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
