/*
 * Shows a full-screen bind prompt for one stored socket and, on confirm, sends a bind command
 * through DeviceBindAction, reporting the outcome with a toast. The constructor looks up the
 * socket by did and the current user id, registers itself as the bind listener, then starts a
 * thread whose init posts the popup to the handler after 50 ms, so the views are built on the
 * handler's thread. Both popup buttons go to deviceBind(View), and the SDK's result arrives
 * through deviceBind(int, String), which posts bindSuccess or bindFail back onto the handler.
 */
package cc.miterio.bywioi.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DeviceBindAction;

import org.xutils.common.util.LogUtil;

public class SecondSocketBind implements DeviceBindAction.onDeviceBind {
    private String TAG = "DeviceBindAction";
    private Context context;
    private ProgressDialog proDialog;
    private WifiDevices wifiDevice;
    private PopupWindow popupWindow;
    private DeviceBindAction deviceBindAction;
    private WifiDevicesDao wifiDevicesDao;
    private static final String getDeviceBindUrl = Constant.NEWWEB + Constant.DEVICE_BIND;
    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * constructs this object; that thread must have one, since all popup, dialog and toast work is
     * posted here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 检查handler是否为空
            if (handler == null) {
                LogUtil.e("handleMessage()-handler为空");
                return;
            }
        }
    };

    public SecondSocketBind(Context context, int sign, String did) {
        this.context = context;
        if (proDialog == null) {
            proDialog = new ProgressDialog(context);
        }
        proDialog.setMessage("正在绑定");
        proDialog.setCancelable(true);
        wifiDevicesDao = new WifiDevicesDao(context);
        deviceBindAction = new DeviceBindAction(context);
        deviceBindAction.setDeviceBindListener(this);
        // The socket found here is the only one this instance binds; the result callback compares
        // each reply's uid against its uid.
        wifiDevice = wifiDevicesDao.queryOutletByUid(did, MicroSmartApplication.getInstance().getU_id());
        // init runs off the constructing thread but only schedules work back onto the handler.
        new Thread() {
            public void run() {
                init(sign);
            }

            ;
        }.start();
    }

    private void deviceBind(View view) {
        // Both popup buttons route here; the cancel id only closes the popup, and any other id
        // shows the progress dialog and starts the bind.
        if (view.getId() == R.id.device_bind_cancel_btn) {
            PopupWindowUtil.disPopup(popupWindow);
        } else {
            proDialog.show();
            try {
                // The command is built from the socket uid and the current family uid; when the
                // builder returns null nothing is sent, and any exception is only printed.
                String cmd = CmdManager.deviceBind(wifiDevice.getUid(), MicroSmartApplication.getInstance().getFamilyUid());// 生成指令
                if (cmd != null) {
                    deviceBindAction.deviceBind(cmd, wifiDevice.getUid());
                    handler.sendEmptyMessageDelayed(270, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    private void init(final int sign) {
        LogUtil.d("需要时钟同步");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View mView = LayoutInflater.from(context).inflate(R.layout.device_bind_popup, null);
                Button device_bind_yes_btn = (Button) mView.findViewById(R.id.device_bind_yes_btn);
                device_bind_yes_btn.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        deviceBind(v);
                    }
                });
                Button device_bind_cancel_btn = (Button) mView.findViewById(R.id.device_bind_cancel_btn);
                device_bind_cancel_btn.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        deviceBind(v);
                    }
                });

                popupWindow = null;
                // MATCH_PARENT in both dimensions makes the popup cover the whole window; it is
                // anchored at the centre of its own inflated view.
                popupWindow = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.tran_bg));
                popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
            }
        }, 50);
    }

    /**
     * 设备绑定结果回调
     **/
    @Override
    public void deviceBind(final int result, String uid) {
        // Callbacks for other uids are ignored, so only the reply for this socket closes the
        // dialog; result 0 means success and any other value failure, and both outcomes are posted
        // so the dialog and popup are touched only on the handler's thread.
        if (wifiDevice.getUid().equals(uid)) {
            if (result == 0) {
                handler.post(new Runnable() {
                    public void run() {
                        bindSuccess();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        bindFail();
                    }
                });
            }
        }
    }
}
