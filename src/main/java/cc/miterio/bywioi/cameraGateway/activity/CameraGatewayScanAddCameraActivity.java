/*
 * Scans or accepts a typed 20-character camera id, sends it as a "b5" property request for the
 * current family, and opens a follow-up page with the reply. handleDecode or the manual input's OK
 * button sets code and calls sendCode, which shows a progress dialog and arms a 5 s timeout. The
 * reply comes back through onCameraAdd, registered in reSetContentView, and goes to the handler,
 * which decodes it into intent extras. onResume, onPause and onDestroy manage the delayed hint and
 * timeout runnables. A randomly chosen stored ad can be shown as a clickable banner.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.NumericUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.yun.util.MyDialog;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import com.Zxing.Demo.CaptureActivity;
import com.google.zxing.Result;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 扫码添加照相机
 *
 */
public class CameraGatewayScanAddCameraActivity extends CaptureActivity implements View.OnClickListener, ICmdListener.CameraAddListener {
    private Context context;
    /**
     * Progress dialog shown while a b5 request is pending; both the reply handler and the timeout
     * dismiss it.
     */
    private Dialog progDialog;//控制菊花
    private DevicePropertyAction devicePropertyAction;

    private String familyUid;
    /**
     * Camera id last decoded or entered. It is sent by sendCode and passed on as the "code" extra.
     */
    private String code = "";
    private String Type = "";
    private LinearLayout llInput;
    private EditText editText;
    private TextView hint_cancel;
    private TextView hint_ok;
    private TextView tv_alert;
    private AdInfo adInfo = new AdInfo();
    private Dialog mProDialog;
    private AdInfoDao adInfoDao;
    private ImageView imageView;
    private int phoneheight;
    private TextView commit;

    private PopupWindow popupWindow;

    private Runnable showHintRunnable;
    private Runnable requestTimeoutRunnable;

    /**
     * Message 0 carries the reply JSON in obj and the reply type in arg1. Type 33 has no device
     * data, so it passes the current familyUid, this code and empty cameraId and model. Other
     * types decode the family and camera ids from "f" and "d", upper-case the camera id and pass
     * "m" as model; type 37 also passes "p" as phone when present. A missing key throws, which is
     * only logged, so no page opens even though the dialog is already dismissed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (null == handler)
                return;
            int what = msg.what;
            switch (what) {
                case 0:
                    MyDialog.dismiss(progDialog);
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        int type = msg.arg1;
                        Intent intent = new Intent(context, CameraGatewayConfigureShowErrorTwoActivity.class);
                        intent.putExtra("Type", Type);
                        if (type == 33) {
                            intent.putExtra("type", type);
                            intent.putExtra("familyUid", familyUid);
                            intent.putExtra("cameraId", "");
                            intent.putExtra("code", code);
                            intent.putExtra("model", "");
                        } else {
                            String fuid = AESNewutil.Decode2str(obj.getString("f"), 0);
                            String cameraUid = AESNewutil.Decode2str(obj.getString("d"), 0);
                            String model = obj.getString("m");
                            intent.putExtra("type", type);
                            intent.putExtra("familyUid", fuid);
                            intent.putExtra("cameraId", cameraUid.toUpperCase());
                            intent.putExtra("model", model);
                            intent.putExtra("code", code);
                            if (type == 37) {
                                if (obj.has("p")) {
                                    String phone = obj.getString("p");
                                    intent.putExtra("phone", phone);
                                }
                            }
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void reSetContentView(Bundle savedInstanceState) {
        super.reSetContentView(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_add_camera);
        mProDialog = MyDialog.getMyDialog(this);
        context = this;
        AppManager.getAppManager().addActivity(this);
        progDialog = cc.miterio.bywioi.util.MyDialog.getMyDialog(context);//控制菊花
        TextView titleTv = (TextView) findViewById(R.id.family_title_content);
        TextView commit = (TextView) findViewById(R.id.commit);
        findViewById(R.id.family_title_back).setOnClickListener(this);
        titleTv.setText(R.string.camera_add_fail_26);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        commit.setText(R.string.man_input);
        commit.setTextColor(getResources().getColor(R.color.white));
        commit.setVisibility(View.VISIBLE);
        commit.setTextSize(12);
        commit.setOnClickListener(this);
        ImageView family_title_back = (ImageView) findViewById(R.id.family_title_back);
        family_title_back.setImageResource(R.drawable.title_btn_back);
        family_title_back.setOnClickListener(this);
        familyUid = MicroSmartApplication.getInstance().getFamilyUid();
        devicePropertyAction = new DevicePropertyAction(context);
        // Registration must stay paired with the removal in onDestroy, or the manager keeps
        // calling back into a destroyed screen.
        CmdListenerManage.getInstance().addCameraAddListener(this);
        Type = getIntent().getStringExtra("Type");
        llInput = (LinearLayout) findViewById(R.id.ll_input);
        hint_cancel = (TextView) findViewById(R.id.hint_cancel);
        hint_ok = (TextView) findViewById(R.id.hint_ok);
        hint_ok.setOnClickListener(this);
        hint_cancel.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.et_content);
        tv_alert = (TextView) findViewById(R.id.tv_alert);


        showHintRunnable = new Runnable() {
            @Override
            public void run() {
                tv_alert.setVisibility(View.VISIBLE);
            }
        };

        // Fires 5 s after sendCode: shows a network error toast, dismisses the dialog and calls
        // refresh.
        requestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context, R.string.net_not_connect);
                MyDialog.dismiss(progDialog);
                refresh();
            }
        };
        phoneheight = PhoneUtil.getViewWandH(CameraGatewayScanAddCameraActivity.this)[1];
        // Banner height is scaled from the screen height. For example, a 1920 px tall screen gives
        // 1920 * 200 / 1203 = 319 px after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phoneheight * 200 / 1203);

        adInfoDao = new AdInfoDao(this);

        imageView = (ImageView) findViewById(R.id.photoImg);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                    String adUrl = adInfo.getLinkUrl();
                    if (!adUrl.contains("http://www.shop.example/") || adUrl.split("id=").length < 2) {
                        String weburl = Constant.isOwnLink(adUrl) ? adUrl + "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&appKey=" + Constant.APPKEY : adUrl;
                        Intent intent = new Intent(CameraGatewayScanAddCameraActivity.this, EnjoyboonActivity.class);
                        intent.putExtra("url", weburl);
                        startActivity(intent);
                    } else {
                        String[] ss = adUrl.split("id=");
                        String goodsid = ss[1];
                        Intent intent = new Intent(CameraGatewayScanAddCameraActivity.this, GoodsInfoActivity.class);
                        intent.putExtra("goodsId", goodsid);
                        startActivity(intent);
                    }

                }
            }
        });
        if ("zhijia".equals("zhijia")) {
            ImageUtil.getInstance().initcache(this, "scanicon");
            // No stored ads hides the banner. A single ad uses index 0, and more than one picks an
            // index through NumericUtil.getRandom. The banner only shows when the chosen ad has a
            // local file location.
            List<AdInfo> list = adInfoDao.queryAdInfos("1", "2");
            if (list.size() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                int index;
                if (list.size() == 1) {
                    index = 0;
                } else {
                    index = NumericUtil.getRandom(list.size(), 0);
                }
                adInfo = list.get(index);
                if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
                    ImageUtil.getInstance().loadBitmaps(imageView, adInfo.getFileLocation(), 2, "CameraGatewayScanAddCameraActivity");
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After 10 s on screen without leaving, the alert hint becomes visible.
        handler.postDelayed(showHintRunnable, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both runnables are cancelled on pause, so a pending timeout is dropped if the user
        // leaves before it fires.
        handler.removeCallbacks(showHintRunnable);
        handler.removeCallbacks(requestTimeoutRunnable);
    }

    @Override
    public void handleDecode(Result result, Bitmap mBitmap) {
        code = result.getText();
        // Only the length check trims the text; code is stored and sent exactly as decoded.
        // Anything other than 20 characters calls refresh instead of sending.
        if (!(code.trim().length() == 20)) {
            refresh();
        } else {
            sendCode();
        }
    }


    /**
     * Sends the b5 property request for the code and arms the 5 s timeout. Note
     * requestTimeoutRunnable is not cancelled when the reply arrives, so it can still fire once
     * after a success.
     */
    private void sendCode() {
        if (code.equals("-1")) {
            ToastUtil.show(context, R.string.errorCode, 0);
        } else {
            try {
                String timestamp = DateUtil.getTimeStamp();
                String msbody = JsonTool.getB5Json(code, familyUid);
                // When the body is null no request is sent and no dialog is shown, yet the timeout
                // below is still armed. An exception thrown before postDelayed is logged and arms
                // no timeout.
                if (msbody != null) {
                    MyDialog.show(context, progDialog);
                    String session = CmdManager.deviceProperty("b5", msbody);
                    devicePropertyAction.deviceProperty(code, "b5", timestamp, session);

                }
                handler.postDelayed(requestTimeoutRunnable, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_cancel:
                llInput.setVisibility(View.GONE);
                break;
            case R.id.commit:
                llInput.setVisibility(View.VISIBLE);
                break;
            case R.id.hint_ok:
                // Checks run in order: empty input, then length other than 20, then
                // StringUtil.isCameraUid, with one toast per failure; for example, 19 characters
                // shows pls_input_err.
                String uid = editText.getText().toString().trim();
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.showToast(context, R.string.camera_empty);
                } else if (uid.length() != 20) {
                    ToastUtil.showToast(context, R.string.pls_input_err);
                } else if (!StringUtil.isCameraUid(uid)) {
                    ToastUtil.showToast(context, R.string.camera_uid_format);
                } else {
                    code = uid;
                    sendCode();
                }
                break;
            case R.id.family_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * May be called off the main thread, so the reply is handed to the handler; replies without d
     * are dropped, except type 33, which carries no device data.
     */
    @Override
    public void onCameraAdd(String id, JSONObject obj, int type) {
        // A null obj is dropped even for type 33.
        if (obj != null) {
            if (obj.has("d") || type == 33) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = obj;
                msg.arg1 = type;
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before clearing the runnables, so no later reply reaches this screen's
        // handler.
        CmdListenerManage.getInstance().removeCameraAddListener(this);
        handler.removeCallbacks(showHintRunnable);
        handler.removeCallbacks(requestTimeoutRunnable);
        AppManager.getAppManager().finishActivity(this);


    }


}
