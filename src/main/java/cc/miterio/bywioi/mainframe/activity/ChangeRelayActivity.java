/*
 * Switches a sub-device behind a host gateway between relay types 1 and 4, and updates the local
 * record once the gateway accepts. The sub-device arrives as a serialized HostSubDevInfo extra;
 * the host uid, MAC address, sub-device number, family uid and current type are copied from it
 * into fields. Tapping option A or B sets actionType to 1 or 2, and the confirm button then builds
 * a p1 command, sends it through DevicePropertyAction and shows a loading dialog.
 * devicePropertySet turns the reply into a Handler message: 1 for no result, 2 for accepted, 3 for
 * rejected. The handler then dismisses the dialog, writes the new type through HostSubDevInfoDao
 * on success and finishes.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRelayActivity extends BaseFragmentActivity implements View.OnClickListener,DevicePropertyAction.onDeviceProperty,ICmdListener.DPautoListener {
    private Context context;
    private TextView mTitle, mSure;
    private ImageView mBack, image;
    private HostSubDevInfo hostSubDevInfo;
    private DevicePropertyAction devicePropertyAction;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private String familyUid, Uid, deviceAddr;
    private int DeviceId, deviceType;
    private ImageView selectA, selectB;
    private Map<String, Object> map = new HashMap<String, Object>();
    private boolean Socket = false;
    private boolean Switch = false;
    private Dialog dialog;// 圆圈加载对话框
    /**
     * A value of 0 means nothing is chosen, so confirm sends nothing. The value is reset to 0
     * after a successful write.
     */
    private int actionType = 0;//1对应设备类型1,2对应设备类型4
    private ProgressBar pb_loading;

    /**
     * The handler is built during construction on the main thread, so result callbacks reach the
     * views and the DAO through it. onDestroy sets it to null, which the check inside
     * handleMessage tests.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler != null) {
                // what 1 means the callback got no result object, and it is reported as a timeout.
                if (msg.what == 1) {
                    MyDialog.dismiss(dialog);
                    ToastUtil.showToast(context, R.string.ApTimeOut);
                } else if (msg.what == 2) {
                    MyDialog.dismiss(dialog);
                    // actionType 1 writes type 1 and actionType 2 writes type 4, matching the type
                    // sent in the command. The family uid is written unchanged.
                    if (actionType == 1) {
                        hostSubDevInfoDao.upDeviceTypeAndFamily(1, deviceAddr, Uid, DeviceId, familyUid);
                        actionType = 0;
                    } else if (actionType == 2) {
                        hostSubDevInfoDao.upDeviceTypeAndFamily(4, deviceAddr, Uid, DeviceId, familyUid);
                        actionType = 0;
                    }
                    ToastUtil.showToast(context, R.string.successful);
                    finish();
                } else if (msg.what == 3) {
                    MyDialog.dismiss(dialog);
                    ToastUtil.showToast(context, R.string.fail);

                }
            }
        }

        ;
    };

    @Override
    protected int getContentViewID() {
        return R.layout.activity_changerelay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getAppManager().addActivity(this);
        context = this;
        dialog = MyDialog.getMyDialog(context);
        // The extra must be present, because each getter below dereferences it directly.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        deviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        deviceType = hostSubDevInfo.getDeviceType();
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        initLayout();
    }

    private void initLayout() {
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        pb_loading.setVisibility(View.INVISIBLE);
        mTitle = (TextView) findViewById(R.id.title_content);
        mSure = (TextView) findViewById(R.id.commit);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setImageResource(R.drawable.newback_head);
        image = (ImageView) findViewById(R.id.title_more);
        selectA = (ImageView) findViewById(R.id.selecta);
        selectB = (ImageView) findViewById(R.id.selectb);
        // This only marks the current type. A type other than 1 or 4 leaves both images as the
        // layout set them, and actionType stays 0 until the user taps an option.
        if (deviceType == 1) {
            selectA.setImageResource(R.drawable.selecttrue);
            selectB.setImageResource(R.drawable.selectfalse);
        } else if (deviceType == 4) {
            selectB.setImageResource(R.drawable.selecttrue);
            selectA.setImageResource(R.drawable.selectfalse);
        }
        image.setVisibility(View.GONE);
        mSure.setVisibility(View.VISIBLE);
        mSure.setText(R.string.ok);
        mTitle.setText(R.string.configRealy);
        deviceType = hostSubDevInfo.getDeviceType();
        mSure.setOnClickListener(this);
        mBack.setOnClickListener(this);
        selectA.setOnClickListener(this);
        selectB.setOnClickListener(this);
    }

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
        // A null result becomes message 1. Otherwise the Status field decides: 0 becomes message
        // 2, and anything else becomes message 3. A missing Status throws JSONException, which is
        // only printed and sends no message.
        if (result != null && uid.equals(uid)) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {
                    // The reply is passed through the handler so that the dialog, toast, DAO write
                    // and finish run on the handler's main thread.
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }


    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.selecta:
                actionType = 1;
                selectA.setImageResource(R.drawable.selecttrue);
                selectB.setImageResource(R.drawable.selectfalse);
                break;
            case R.id.selectb:
                actionType = 2;
                selectB.setImageResource(R.drawable.selecttrue);
                selectA.setImageResource(R.drawable.selectfalse);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.commit:
                if (actionType == 1) {
                    try {
                        String timeStmap = DateUtil.getTimeStamp();
                        // The fourth argument is the target type, 1 here and 4 for option B. map
                        // is passed as declared and is not filled anywhere in this class.
                        String p1 = JsonTool.getRelayP1Json(deviceAddr, DeviceId, 5, 1, timeStmap, map);
                        if (p1 != null) {
                            String ss = CmdManager.deviceProperty("p1", p1);
                            devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                            // The dialog is shown only after a command has actually been handed to
                            // deviceProperty.
                            MyDialog.show(context, dialog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (actionType == 2) {
                    try {
                        String timeStmap = DateUtil.getTimeStamp();
                        String p1 = JsonTool.getRelayP1Json(deviceAddr, DeviceId, 5, 4, timeStmap, map);
                        if (p1 != null) {
                            String ss = CmdManager.deviceProperty("p1", p1);
                            devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                            MyDialog.show(context, dialog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Queued handler messages are dropped and the handler is nulled, so no pending result runs
        // against a finished activity.
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
