/*
 * Lets the user rename an infrared device whose current name arrives in the intent extra "name".
 * The typed name is trimmed and checked (non-empty, passes Utils.check, at most 24 characters),
 * then posted to the IR device-save endpoint with account, host-device and point identifiers. The
 * shared IrInfo held by the application takes the new name before the request goes out. The
 * callback puts the old name back on any non-zero errorCode or on network failure. On success the
 * new name goes back to the caller with RESULT_OK and the screen closes.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.SecondProtocal;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class IrStbEditNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int RESULT_CODE = 147;
    /**
     * POST target for commit, built by joining the IR web base constant with the device-save path
     * constant.
     */
    private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;
    private ImageView title_more;
    private ImageView title_back;
    private TextView title_content;
    private EditText editName;
    // 确定
    private TextView ok;
    // 清除
    private ImageView clear;
    private Context context;
    /**
     * Name passed in by the caller: it fills the edit box, and the callback writes it back into
     * info when a save fails.
     */
    private String name;
    private Dialog progDialog;
    private HostSubDevInfo subDevInfo;
    private Map<String, Object> map = new HashMap<String, Object>();
    private MicroSmartApplication application;
    /**
     * Application-wide IrInfo, so changes made here are seen by other screens holding the same
     * object.
     */
    private IrInfo info;
    private String newName;

    @Override
    protected int getContentViewID() {
        return R.layout.control_editname;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        name = getIntent().getStringExtra("name");
        subDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("subDevInfo");
        progDialog = MyDialog.getMyDialog(context);
        // Writes a new DAO into a static field of SecondProtocal, so the assignment outlives this
        // activity.
        SecondProtocal.hostSubDevInfoDao = new HostSubDevInfoDao(context);
        application = MicroSmartApplication.getInstance();
        info = application.info;
        initLayout();
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.device_name);
        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        editName = (EditText) findViewById(R.id.name);
        editName.setText(name);
        // Puts the cursor after the prefilled name.
        editName.setSelection(editName.getText().toString().length());
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                // Trimmed first, so input of only spaces counts as empty and shows name_null.
                newName = editName.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast(context, R.string.name_null);
                    return;
                }
                // Length is counted after trimming; for example, a 25-character name shows
                // check_alert and nothing is sent.
                if (Utils.check(newName) && newName.length() <= 24) {
                    commit(newName);
                } else {
                    ToastUtil.showToast(context, R.string.check_alert);
                }
                break;
            case R.id.title_back:
                this.finish();
                break;
            case R.id.clear:
                editName.setText("");
                break;
        }

    }

    /**
     * Handles the save response; every branch dismisses the progress dialog that commit showed.
     */
    private BaseRequestCallBack<JSONObject> IrDeviceCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            int value = result.getIntValue("errorCode");
            MyDialog.dismiss(progDialog);
            switch (value) {
                case 0: // 保存成功
                    result.getJSONObject("result").getString("irId");
                    ToastUtil.show(context, R.string.deviceInfoModificationSucceed, 0);
                    // Reads the box again and trims it the same way as onClick, so the returned
                    // name matches what was sent unless the box was edited while the request was
                    // pending.
                    String newDeviceName = editName.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("name", newDeviceName);
                    // The caller gets the new name under "name" with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    // Reverts the name that commit set on info before the request.
                    info.setIrDevName(name);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    info.setIrDevName(name);
                    break;
                default:
                    ToastUtil.show(context, R.string.serverConnectException, 1);
                    // Same revert, reached through the application field, which refers to the same
                    // shared info object.
                    application.info.setIrDevName(name);
                    break;
            }

        }

        @Override
        public void failureCallBack(String result) {
            MyDialog.dismiss(progDialog);
            info.setIrDevName(name);
            ToastUtil.show(context, R.string.serverConnectException, 1);
        }
    };

    /**
     * Repeats onClick's checks, using the deviceNameNull message for an empty name, so invalid
     * names never reach the server whichever way commit is reached.
     */
    private void commit(String newDeviceName) {
        String oldDeviceUID = info.macAddr;
        if (newDeviceName == null || newDeviceName.length() == 0) {
            ToastUtil.show(context, R.string.deviceNameNull, 0);
            return;
        }
        if (!Utils.check(newDeviceName) || newDeviceName.length() > 24) {
            ToastUtil.showToast(context, getString(R.string.check_alert));
            return;
        }
        // Sets the new name before the server answers; the callback restores name on any failure.
        info.setIrDevName(newDeviceName);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        // The IR id is passed through AESNewutil.Encode2str before it goes into the request.
        params.addQueryStringParameter("irId", AESNewutil.Encode2str(info.irDevID, 0));
        params.addQueryStringParameter("deviceId", subDevInfo.getMasterDevUid());
        // The mac parameter comes from info.macAddr, which was read at the top of the method.
        params.addQueryStringParameter("mac", oldDeviceUID);
        params.addQueryStringParameter("point", subDevInfo.getDevPoint() + "");
        params.addQueryStringParameter("irIndex", "0");
        params.addQueryStringParameter("irName", newDeviceName);
        params.addQueryStringParameter("combined", "1");
        params.addQueryStringParameter("deviceType", info.irDevType + "");
        HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
        // The dialog is shown after the request is dispatched, and the callback branches dismiss
        // it.
        MyDialog.show(context, progDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from AppManager, pairing with addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
