/*
 * Screen for entering a new phone number. The next button turns green and becomes active only
 * while StringUtil.isNumber accepts the text, and tapping it opens VerifyNewPhoneActivity for a
 * result, with the trimmed number as the "phone" extra. nextclick and capthchaCallBack form a
 * separate path: it encrypts the number, posts a captcha request, and on errorCode 0 opens the
 * same verification screen without a request code; other codes map to toasts or popups.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity {

    private static final String get_captcha = Constant.NEWWEB + Constant.R_GETCAPTCHA;
    @ViewInject(R.id.enterphonenumber)
    private EditText enterphonenumber;
    @ViewInject(R.id.next)
    private TextView next;
    private Context context;
    private String phoneNum;
    /**
     * Gate for the next button, updated on every text change; it starts false to match the
     * inactive colour set in initView.
     */
    private boolean isClickale=false;
    /**
     * Request code passed to startActivityForResult when the verification screen is opened from
     * onClick.
     */
    private static final int MODIFY_PHONE_2 = 102;
    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    /**
     * An empty String makes BaseActivity replace the right title view with an empty TextView.
     */
    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.account_6);
    }

    @Override
    public void initView() {
        this.context=this;
        next.setBackgroundColor(getResources().getColor(R.color.c_84dcc3));
        enterphonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is re-checked after each edit, so pasting or deleting text that
                // isNumber rejects turns the button back to the inactive colour and blocks it.
                Boolean checkPhoneNum = StringUtil.isNumber(s.toString());
                if (checkPhoneNum){
                    next.setBackgroundColor(getResources().getColor(R.color.green_text));
                    isClickale = true;
                }else{
                    next.setBackgroundColor(getResources().getColor(R.color.c_84dcc3));
                    isClickale = false;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }



    @Event(R.id.next)
    private void onClick(View v) {

            switch (v.getId()) {
                case R.id.next:
                if(isClickale) {
                    phoneNum = enterphonenumber.getText().toString().trim();
                    Intent intent = new Intent(context, VerifyNewPhoneActivity.class);
                    intent.putExtra("phone", phoneNum);
                    startActivityForResult(intent, MODIFY_PHONE_2);
                }
                break;
        }
    }

    /**
     * 修改绑定手机号：为输入的新手机号请求验证码
     */
          private void nextclick(){

        phoneNum = enterphonenumber.getText().toString().trim();
        String encryptphone ;
        try {
             encryptphone = AESNewutil.Encode2str(phoneNum,0);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestParams mParams1 = new RequestParams("UTF-8");
        mParams1.addQueryStringParameter("appId", Constant.APPID);
        mParams1.addQueryStringParameter("language", "0");
        mParams1.addQueryStringParameter("action","0");
        mParams1.addQueryStringParameter("type", "0");
        mParams1.addQueryStringParameter("country", "86");
        mParams1.addQueryStringParameter("phone", encryptphone);
        HttpRequest.getInstance().sendPostRequest(capthchaCallBack, get_captcha, mParams1);

    }

    /**
     * fastjson's getIntValue returns 0 when errorCode is absent, so such a response takes the
     * success branch.
     */
    BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject jsonObject) {
            int code = jsonObject.getIntValue("errorCode");
            switch (code) {
                case 0:
                    ToastUtil.show(context, R.string.getSuc, Toast.LENGTH_LONG);
                    // Re-reads the field instead of reusing the number that was sent, so edits
                    // made while the request was in flight change the extra.
                    phoneNum=enterphonenumber.getText().toString().trim();
                    Intent intent=new Intent(context,VerifyNewPhoneActivity.class);
                    intent.putExtra("phone",phoneNum);
                    startActivity(intent);
                    break;
                case 1102:
                    ToastUtil.show(context, R.string.re_verification_code_error, Toast.LENGTH_LONG);
                    break;
                case 1103:
                    ToastUtil.show(context, R.string.account_19, Toast.LENGTH_SHORT);
                    break;
                case 1101:
                    ToastUtil.show(context, R.string.re_phone_vuneffective, Toast.LENGTH_SHORT);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context,1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    // geterrormessage returns -1 for codes with no message; those codes show
                    // nothing.
                    int errormessage = RegisterErrorUtill.geterrormessage(code);
                    if(errormessage ==-1){
                        return;
                    }
                    ToastUtil.show(context, errormessage, Toast.LENGTH_SHORT);
                    break;
            }
        }

        @Override
        public void failureCallBack(String errorMsg) {
            // Any network or server failure shows one fixed toast; the button state is left
            // unchanged.
            ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
        }
    };
}
