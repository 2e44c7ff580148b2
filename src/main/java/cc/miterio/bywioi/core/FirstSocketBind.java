/*
 * Asks the user, through a full-screen popup, whether to bind a socket to the account, and sends
 * the bind request when the user confirms. The constructor loads the device by uid for the current
 * user and starts a thread whose init only posts the popup work through handler with a 50 ms
 * delay. Both popup buttons lead to deviceBind, which either closes the popup or shows the
 * progress dialog and posts the request. bindCallBack then ends in bindSuccess or bindFail; each
 * closes the dialog and the popup and shows a toast.
 */
package cc.miterio.bywioi.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.xutils.common.util.LogUtil;

/**
 * 插座绑定提示
 */
public class FirstSocketBind {

    private Context context;
    private WifiDevices wifiDevice;
    private PopupWindow popupWindow;
    private ProgressDialog proDialog;
    private WifiDevicesDao wifiDevicesDao;
    private static final String getDeviceBindUrl = Constant.NEWWEB + Constant.DEVICE_BIND;
    private String TAG = "DeviceBindAction";
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * runs the constructor; init relies on this so the popup is built there and not on its worker
     * thread.
     */
    private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            if (handler == null) {
                LogUtil.e("handleMessage()-handler为空");
            }

        }
    };
    BaseRequestCallBack<JSONObject> bindCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        public void successCallBack(JSONObject jo) {

            int code = jo.getIntValue("errorCode");
            // errorCode 0 is success and 1, 2, 3 and -1 are failures; any other code falls through
            // the switch and leaves the progress dialog and popup open.
            switch (code) {
                case 0:
                    bindSuccess();
                    break;
                case 1:
                case 2:
                case 3:
                case -1:
                    bindFail();
                    break;
            }
        }

        // A failed request is handled the same way as a refused bind.
        public void failureCallBack(String msg) {

            bindFail();
        }
    };

    public FirstSocketBind(Context c, final int activity, String uid) {

        context = c;
        if (proDialog == null) {
            proDialog = new ProgressDialog(context);
        }

        proDialog.setMessage("正在绑定");
        proDialog.setCancelable(true);
        wifiDevicesDao = new WifiDevicesDao(context);
        // wifiDevice is read once here, and deviceBind later takes its uid, remote password and
        // model from this object.
        wifiDevice = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
        new Thread() {

            @Override

            public void run() {

                init(activity);
            }
        }.start();
    }

    private void deviceBind(View v) {

        // Both buttons share this method, so the view id decides: the cancel button only closes
        // the popup, and any other view starts the bind.
        if (v.getId() == R.id.device_bind_cancel_btn) {
            PopupWindowUtil.disPopup(popupWindow);
        } else {
            proDialog.show();
            RequestParams params = new RequestParams("UTF-8");
            params.addQueryStringParameter("appId", Constant.APPID);
            params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
            // deviceId and loginName both carry the uid encoded by AESNewutil.Encode2str with
            // argument 0, and loginPwd carries the remote password encoded the same way.
            params.addQueryStringParameter("deviceId", AESNewutil.Encode2str(wifiDevice.getUid(), 0));
            // 以设备uid为登录名
            params.addQueryStringParameter("loginName", AESNewutil.Encode2str(wifiDevice.getUid(), 0));
            params.addQueryStringParameter("loginPwd", AESNewutil.Encode2str(wifiDevice.getRemotePassword(), 0));
            params.addQueryStringParameter("deviceModel", wifiDevice.getModel().trim());
            HttpRequest.getInstance().sendPostRequest(bindCallBack, getDeviceBindUrl, params);
        }
    }

    private void bindSuccess() {

        proDialog.dismiss();
        PopupWindowUtil.disPopup(popupWindow);
        ToastUtil.showToast(context, "绑定成功");
    }

    private void bindFail() {

        proDialog.dismiss();
        PopupWindowUtil.disPopup(popupWindow);
        ToastUtil.showToast(context, "绑定失败");
    }

    private void init(final int activity) {

        LogUtil.d("需要时钟同步");
        // Nothing else runs on the worker thread; the inflation and showing happen when the
        // handler runs this Runnable 50 ms later.
        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                View mView = LayoutInflater.from(context).inflate(R.layout.device_bind_popup, null);
                Button device_bind_yes_btn = (Button) mView.findViewById(R.id.device_bind_yes_btn);
                device_bind_yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceBind(v);
                    }
                });
                Button device_bind_cancel_btn = (Button) mView.findViewById(R.id.device_bind_cancel_btn);
                device_bind_cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceBind(v);
                    }
                });
                // Any earlier popup reference is replaced by the new full-screen window, so
                // disPopup in the other methods acts on the latest one.
                popupWindow = null;
                popupWindow = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                // tran_bg becomes the window background through initPopup before the popup is
                // shown centred over its own view.
                PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.tran_bg));
                popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
            }
        }, 50);
    }
}
