/*
 * Edits the current user's nickname: initView pre-fills the field with the stored name, and the
 * save button validates it and posts it as otherName to the info-edit endpoint. The trimmed value
 * is kept in nickname so the response callback can apply it. On errorCode 0 the callback updates
 * the current user, broadcasts a ChangeNickNameEvent and closes the screen.
 */
package cc.miterio.bywl.owl.login.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.NetWorkUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywl.owl.event.ChangeNickNameEvent;
import cc.miterio.bywl.owl.login.http.BaseRequestCallBack;
import cc.miterio.bywl.owl.login.http.HttpRequest;
import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.edit_nickname)
public class EditNickNameActivity extends BaseActivity {
	@ViewInject(R.id.nickname_et)
	private EditText nickname_et;
	@ViewInject(R.id.save_nickname_et)
	private TextView save_nickname_et;
	@ViewInject(R.id.title_back)
    private ImageView title_back;
    @ViewInject(R.id.title_content)
    private TextView title_content;
    
    private static final String infoEdit = Constant.NEWWEB + Constant.INFOEDIT;
    private String nickname;
    
    @Override
    public void initView() {
        title_back.setVisibility(View.VISIBLE);
        title_content.setText(getString(R.string.str_nickname));
        nickname_et.setText(MicroSmartApplication.getInstance().getCurrentUser().getuOtherName());
        // Places the cursor after the pre-filled text.
        nickname_et.setSelection(nickname_et.length());
    }

    @Override
    protected void initData() {
        
    }
    
    @Event(R.id.save_nickname_et)
    private void saveNickname(View v){
        // Trimming makes a whitespace-only entry count as empty.
        nickname = nickname_et.getText().toString().trim();
        // Checks run in order: empty, then Utils.check plus a 24-character limit, then network;
        // for example a 25-character name gets check_alert and sends nothing.
        if (TextUtils.isEmpty(nickname)) {
            progressUtils.showError(getString(R.string.str_input_nick_name_please));
        }else if(Utils.check(nickname)&&nickname.length()<=24){
        	//判斷是否能聯網
    		if (!NetWorkUtils.isNetworkAvailable(mContext)) {
    			progressUtils.showError(getString(R.string.str_network_not_connected));
    		}else{
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("appId", Constant.APPID);
    			// The token is read at click time from the current user.
    			params.put("accessToken", MicroSmartApplication.getInstance().getCurrentUser().getAccessToken());
    			params.put("otherName", nickname);
    			HttpRequest.getInstance().sendPostRequest(callback, infoEdit, params);
    		}
        }else{
        	progressUtils.showError(getString(R.string.check_alert));
        }
    }
    
    @Event(R.id.title_back)
    private void goBack(View view){
        onBackPressed();
    }
    

    /**
     * Reads the nickname field when the response arrives, so it applies the value from the most
     * recent save click.
     */
    BaseRequestCallBack<JSONObject> callback=new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject jsonObject) {
			int code=jsonObject.getIntValue("errorCode");
			// Codes 1122 and 1123 show popup variants 1 and 2; other codes leave the screen open
			// with no message.
			switch (code) {
			case 0:
				MicroSmartApplication.getInstance().getCurrentUser().setuOtherName(nickname);
				 EventHelper.post(new ChangeNickNameEvent(nickname));
			     finish();
				break;
			case 1122:
				RegisterErrorUtill.showPop(mContext, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(mContext, 2);
				break;
			}
			
		}
		@Override
		public void failureCallBack(String result) {
			// Request failures show the generic network error text.
			progressUtils.showError(getString(R.string.str_network_error));
		}
	};
}
