/*
 * Shows one lock user of a door lock and lets the user rename it, open password editing, switch
 * the password, fingerprint and IC-card methods on or off, and delete the user. The device comes
 * from the "hostSubDevInfo" extra and the user from "lockeruserinfo". initLayout decodes the
 * user's existing and enabled authority bits into the switch icons and a low/medium/high safety
 * label. Toggle and delete requests go out as "p4" commands through DevicePropertyAction; their
 * results arrive as pushed "W" payloads through the auto-property listener, are moved to the main
 * thread by the handler and are decoded in analyPayload. lockSetType is set before a toggle is
 * sent so that the reply flips the right switch, and onDestroy unregisters the listener and
 * empties the handler.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.secondLock.LockEditNameActivity;
import cc.miterio.bywioi.mainframe.secondLock.LockEditPassActivity;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门锁设置
 */
public class LockUserDisplayActivity extends BaseFragmentActivity implements View.OnClickListener, ICmdListener.DPautoListener, DevicePropertyAction.onDeviceProperty {

    private ImageView title_back, title_more;
    private TextView title_content;
    private Context context;
    private HostSubDevInfo hostSubDevInfo;
    // Uid 设备地址 设备编号
    private String Uid, DeviceAddr;
    private int DeviceId;
    private Dialog myDialog;
    private DevicePropertyAction devicePropertyAction;
    private MainFrameTableWriteAction writeAction;
    private TextView safety_level_tv, nick_tv, commit, lock_member_unbind_delete_tv;
    private RelativeLayout layout_edit_pwd, layout_nick_name;
    /**
     * Door-control code passed to CmdManager.getDoorControl: 21 for an authority toggle and 4 for
     * delete.
     */
    private int action;
    /**
     * Request parameters shared by the toggle and delete requests. Each of them clears the map
     * before filling it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private LockUser lockUser;
    private String lockName;
    private ImageView pwd_switch_iv, ic_switch_iv, finger_switch_iv;
    /**
     * The flags hold "0" or "1" and default to "0". The Set flags say whether a method exists and
     * the Enable flags whether it is on. The Enable flags change only in showLockOpered, after the
     * lock confirms a toggle.
     */
    private String authenticationWay = "", authenticationSetStatus = "", isPwdSet = "0", isFingerSet = "0", isIcSet = "0", isPwdEnable = "0", isFingerEnable = "0", isIcEnable = "0";
    private LockUserDao lockUserDao;
    /**
     * Switch last tapped: 1 password, 2 fingerprint, 3 IC card. showLockOpered reads it when the
     * 0x15 reply arrives, so a second tap before that reply changes which switch the reply flips.
     */
    private int lockSetType = 1;

    /**
     * Message codes for the handler. REFRESH carries a pushed payload in msg.obj.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int TIMEOUT = 2;
    private static final int REFRESH = 3;
    private static final int RENAME_REQUEST = 4;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // onDestroy nulls this field, so any message still delivered after that is dropped.
            if (null == handler) {
                return;
            }
            // TIMEOUT comes either from the 8-second delay posted by delete or from
            // devicePropertyP4 reporting task id -1.
            if (msg.what == TIMEOUT) {
                MyDialog.dismiss(myDialog);
                ToastUtil.showToast(context, R.string.oper_timeout);
            } else if (msg.what == FAIL) {
                MyDialog.show(context, myDialog);
                ToastUtil.showToast(context, R.string.fail);
            } else if (msg.what == SUCCESS) {
                MyDialog.dismiss(myDialog);
                ToastUtil.showToast(context, R.string.successful);
            } else if (msg.what == REFRESH) {
                try {
                    // The payload is the "c" string inside the pushed "W" object. Any JSON or
                    // parse exception is swallowed, which leaves the screen unchanged.
                    JSONObject pay = (JSONObject) msg.obj;
                    if (pay.has("W")) {
                        JSONObject P = pay.getJSONObject("W");
                        String Payload = P.getString("c");
                        analyPayload(Payload);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.userinfo_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        AppManager.getAppManager().addActivity(this);
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        // Both extras are required. Every request below uses the master Uid, MAC address and
        // sub-device number taken from them.
        lockUser = (LockUser) getIntent().getSerializableExtra("lockeruserinfo");
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        writeAction = new MainFrameTableWriteAction(context);
        myDialog = MyDialog.getMyDialog(context);
        lockUserDao = new LockUserDao(context);
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        commit = (TextView) findViewById(R.id.commit);
        commit.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.lock_user_show);
        safety_level_tv = (TextView) findViewById(R.id.safety_level_tv);
        layout_edit_pwd = (RelativeLayout) findViewById(R.id.layout_edit_pwd);
        layout_edit_pwd.setOnClickListener(this);
        nick_tv = (TextView) findViewById(R.id.nick_tv);
        // A nickname that is blank after trimming falls back to showing the locker id.
        if (!TextUtils.isEmpty(lockUser.getNickName().trim())) {
            nick_tv.setText(lockUser.getNickName());
        } else {
            nick_tv.setText(lockUser.getLockerId() + "");
        }
        layout_nick_name = (RelativeLayout) findViewById(R.id.layout_nick_name);
        layout_nick_name.setOnClickListener(this);
        lock_member_unbind_delete_tv = (TextView) findViewById(R.id.lock_member_unbind_delete_tv);
        lock_member_unbind_delete_tv.setOnClickListener(this);
        pwd_switch_iv = (ImageView) findViewById(R.id.pwd_switch_iv);
        pwd_switch_iv.setOnClickListener(this);
        finger_switch_iv = (ImageView) findViewById(R.id.finger_switch_iv);
        finger_switch_iv.setOnClickListener(this);
        ic_switch_iv = (ImageView) findViewById(R.id.ic_switch_iv);
        ic_switch_iv.setOnClickListener(this);
        // Characters 5, 6 and 7 of each string are read as the fingerprint, IC-card and password
        // bits. For example, "00000101" gives fingerprint 1, IC 0, password 1. A null or empty
        // string keeps the "0" defaults.
        authenticationWay = StringUtil.intToBinaryEightStringZero(lockUser.getExistAuthority());
        authenticationSetStatus = StringUtil.intToBinaryEightStringZero(lockUser.getEnabledAuthority());
        if (authenticationWay != null && !"".equals(authenticationWay)) {
            isFingerSet = authenticationWay.substring(5, 6);
            isIcSet = authenticationWay.substring(6, 7);
            isPwdSet = authenticationWay.substring(7, 8);
        }
        if (authenticationSetStatus != null && !"".equals(authenticationSetStatus)) {
            isFingerEnable = authenticationSetStatus.substring(5, 6);
            isIcEnable = authenticationSetStatus.substring(6, 7);
            isPwdEnable = authenticationSetStatus.substring(7, 8);
        }

        // A method that is not set hides its switch, so it cannot be toggled. Otherwise the icon
        // shows the method's enabled state.
        if ("0".equals(isPwdSet)) {
            pwd_switch_iv.setVisibility(View.INVISIBLE);
        } else {
            if ("0".equals(isPwdEnable)) {
                pwd_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            } else {
                pwd_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            }
        }
        if ("0".equals(isIcSet)) {
            ic_switch_iv.setVisibility(View.INVISIBLE);
        } else {
            if ("0".equals(isIcEnable)) {
                ic_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            } else {
                ic_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            }
        }
        if ("0".equals(isFingerSet)) {
            finger_switch_iv.setVisibility(View.INVISIBLE);
        } else {
            if ("0".equals(isFingerEnable)) {
                finger_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            } else {
                finger_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            }
        }
        // A method counts toward the safety level only if it is both set and enabled.
        int pwdEnableFlag, ICEnableFlag, FingerEnableFlag;
        if ("0".equals(isPwdSet)) {
            pwdEnableFlag = 0;
        } else {
            if ("0".equals(isPwdEnable)) {
                pwdEnableFlag = 0;
            } else {
                pwdEnableFlag = 1;
            }
        }
        if ("0".equals(isIcSet)) {
            ICEnableFlag = 0;
        } else {
            if ("0".equals(isIcEnable)) {
                ICEnableFlag = 0;
            } else {
                ICEnableFlag = 1;
            }
        }
        if ("0".equals(isFingerSet)) {
            FingerEnableFlag = 0;
        } else {
            if ("0".equals(isFingerEnable)) {
                FingerEnableFlag = 0;
            } else {
                FingerEnableFlag = 1;
            }
        }
        // A count of 0 or 1 gives low, 2 gives medium and 3 gives high. For example, password and
        // fingerprint on, with IC set but off, counts 2 and shows medium. The label is computed
        // only here, not after a toggle.
        int totalEnable = pwdEnableFlag + FingerEnableFlag + ICEnableFlag;
        if (totalEnable <= 1) {
            safety_level_tv.setText(R.string.lock_level_low);
        }
        if (totalEnable == 2) {
            safety_level_tv.setText(R.string.lock_level_medium);
        }
        if (totalEnable == 3) {
            safety_level_tv.setText(R.string.lock_level_high);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts receiving pushed device properties, which is how toggle and delete replies reach
        // analyPayload. onDestroy removes the listener again.
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    /**
     * Deletes row 22 for this locker number through a t2 "Del" write.
     */
    private void doDeleteTable() {
        // Builds {"O":"Del","Timestamp":ts,"Data":[{"N":22,"1":lockerNo}]}, keyed by getLockerNo
        // rather than the getLockerId used elsewhere, and hands the t2 string to tableWrite with
        // the same timestamp. Failures are ignored, and the caller still deletes the local record.
        try {
            JSONArray modify = new JSONArray();
            JSONObject js = new JSONObject();
            js.put("N", 22);
            js.put("1", lockUser.getLockerNo());
            modify.put(js);

            JSONObject Wt = new JSONObject();
            Wt.put("O", "Del");
            String timeStmap = DateUtil.getTimeStamp();
            Wt.put("Timestamp", timeStmap);
            Wt.put("Data", modify);
            String ss = CmdManager.deviceProperty("t2", Wt.toString());
            writeAction.tableWrite(Uid, "t2", timeStmap, ss);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the first two characters as a hex control code and the next two as a decimal result,
     * so "0402..." gives control 0x04 and result 2. A result pair that is not digits throws, and
     * the REFRESH handler swallows that. Control codes other than 0x04 and 0x15 are ignored.
     */
    protected void analyPayload(String Payload) {
        int ctr = Integer.parseInt(Payload.substring(0, 2), 16);
        // Delete reply: the pending 8-second TIMEOUT is cancelled first. Result 0 removes the user
        // from the device table and the local database and closes the screen. Results 1 and 2 only
        // show a message, and any other result just closes the dialog.
        if (ctr == 0x04) {
            int result = Integer.valueOf(Payload.substring(2, 4)) & 0xFF;
            handler.removeMessages(TIMEOUT);
            MyDialog.dismiss(myDialog);
            if (result == 0) {
                // 操作成功
                doDeleteTable();
                lockUserDao.deleteLockUser(lockUser.getLockerId(), hostSubDevInfo.getSubDevNo(), Uid);
                ToastUtil.showToast(context, R.string.oper_success);
                finish();
            } else if (result == 1) {
                // 删除没有的用户
                ToastUtil.showToast(context, R.string.lock_user_delete_no_this_user);
            } else if (result == 2) {
                // 必须保留一个管理员
                ToastUtil.showToast(context, R.string.admin_must_be_left_one);
            }
        }
        // Toggle reply: toggles post no delayed TIMEOUT, so only the dialog is closed before the
        // change is applied or rejected.
        if (ctr == 0x15) {
            int result = Integer.valueOf(Payload.substring(2, 4)) & 0xFF;
            MyDialog.dismiss(myDialog);
            if (result == 0) {
                showLockOpered();
            } else {
                ToastUtil.showToast(context, R.string.oper_fail);
            }
        }
    }

    /**
     * Applies a confirmed toggle by flipping the flag chosen by lockSetType and its icon, then
     * stores the enabled bits in the local database for this locker id, sub-device number and Uid.
     */
    private void showLockOpered() {
        if (lockSetType == 1) {
            if ("0".equals(isPwdEnable)) {
                isPwdEnable = "1";
                pwd_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            } else if ("1".equals(isPwdEnable)) {
                isPwdEnable = "0";
                pwd_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            }
        } else if (lockSetType == 2) {
            if ("0".equals(isFingerEnable)) {
                isFingerEnable = "1";
                finger_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            } else if ("1".equals(isFingerEnable)) {
                isFingerEnable = "0";
                finger_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            }
        } else if (lockSetType == 3) {
            if ("0".equals(isIcEnable)) {
                isIcEnable = "1";
                ic_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            } else if ("1".equals(isIcEnable)) {
                isIcEnable = "0";
                ic_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            }
        }
        // Rebuilds the enabled-authority string in the bit order initLayout reads: fingerprint, IC
        // and password in the last three places. For example, fingerprint on, IC off and password
        // on gives "00000101".
        String authStr = "00000" + isFingerEnable + isIcEnable + isPwdEnable;
        int auth = StringUtil.binaryToDecimal(authStr);
        lockUserDao.updLockeruserAuth(auth + "", lockUser.getLockerId(), DeviceId, Uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed rename from LockEditNameActivity updates the in-memory user and the
        // label. The new name comes in the "lockName" extra.
        if (requestCode == RENAME_REQUEST && resultCode == RESULT_OK) {
            lockName = data.getStringExtra("lockName");
            lockUser.setNickName(lockName);
            nick_tv.setText(lockName);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_edit_pwd:
                // Password editing is started without a result, so nothing on this screen changes
                // when it returns.
                Intent intentPwd = new Intent(context, LockEditPassActivity.class);
                intentPwd.putExtra("hostSubDevInfo", hostSubDevInfo);
                intentPwd.putExtra("lockeruserinfo", lockUser);
                startActivity(intentPwd);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.layout_nick_name:
                Intent intent = new Intent(context, LockEditNameActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("lockeruserinfo", lockUser);
                startActivityForResult(intent, RENAME_REQUEST);
                break;
            // lockSetType is set before the request so that the later 0x15 reply flips this same
            // switch.
            case R.id.pwd_switch_iv:
                lockSetType = 1;
                lockUserSet(1);
                break;
            case R.id.finger_switch_iv:
                lockSetType = 2;
                lockUserSet(2);
                break;
            case R.id.ic_switch_iv:
                lockSetType = 3;
                lockUserSet(3);
                break;
            case R.id.lock_member_unbind_delete_tv:
                // Deletion waits for confirmation in the popup. The request then carries only
                // userId, with door-control action 4.
                PromptPopUtil.getInstance().showDelUserPop(context, getString(R.string.delUserTip), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        map.clear();
                        map.put("userId", "" + lockUser.getLockerId());
                        action = 4;
                        try {
                            MyDialog.show(context, myDialog);
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4str = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
                            if (null != p4str) {
                                String ss = CmdManager.deviceProperty("p4", p4str);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                                // The lock's 0x04 reply cancels this timeout. Without a reply, the
                                // dialog closes and a timeout toast appears after 8 seconds.
                                handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
                            }
                        } catch (Exception e) {
                            MyDialog.dismiss(myDialog);
                            ToastUtil.showToast(context, R.string.oper_fail);
                            e.printStackTrace();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    private void lockUserSet(int OperType) {
        /**
         * OperType 1:密码打开关闭 2:指纹打开关闭 3:IC卡打开关闭
         */
        map.clear();
        // The map carries the current value of the other two methods and the inverse of the chosen
        // one. For example, password "1", fingerprint "0" and IC "1" with OperType 2 sends 1, 1,
        // 1. The local flags stay unchanged until the lock confirms.
        if (OperType == 1) {
            if ("0".equals(isPwdEnable)) {
                map.put("isPwdEnable", "1");
            } else if ("1".equals(isPwdEnable)) {
                map.put("isPwdEnable", "0");
            }
            map.put("isFingerEnable", isFingerEnable);
            map.put("isIcEnable", isIcEnable);
        }
        if (OperType == 2) {
            map.put("isPwdEnable", isPwdEnable);
            if ("0".equals(isFingerEnable)) {
                map.put("isFingerEnable", "1");
            } else if ("1".equals(isFingerEnable)) {
                map.put("isFingerEnable", "0");
            }
            map.put("isIcEnable", isIcEnable);
        }
        if (OperType == 3) {
            map.put("isPwdEnable", isPwdEnable);
            map.put("isFingerEnable", isFingerEnable);
            if ("0".equals(isIcEnable)) {
                map.put("isIcEnable", "1");
            } else if ("1".equals(isIcEnable)) {
                map.put("isIcEnable", "0");
            }
        }
        map.put("userId", "" + lockUser.getLockerId());
        action = 21;
        // Unlike delete, no delayed TIMEOUT is posted here. The dialog closes on the 0x15 reply or
        // when devicePropertyP4 reports -1.
        try {
            MyDialog.show(this, myDialog);
            String timeStmap = DateUtil.getTimeStamp();
            String p4str = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
            if (null != p4str) {
                String ss = CmdManager.deviceProperty("p4", p4str);
                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
            }
        } catch (Exception e) {
            MyDialog.dismiss(myDialog);
            ToastUtil.showToast(context, R.string.oper_fail);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Unregisters the push listener and stops both actions. Clearing and then nulling the
        // handler drops any pending TIMEOUT and REFRESH messages.
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (writeAction != null) {
            writeAction.mFinish();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onAutoDeviceProperty(String Uid, JSONObject pay) {
        if (pay == null) {
            return;
        }
        // Only pushes for this activity's master Uid that contain a "W" object are forwarded. The
        // parameter shadows the field, so the field is read as this.Uid.
        if (Uid.equals(this.Uid)) {
            if (pay.has("W")) {
                Message msg = new Message();
                msg.what = REFRESH;
                msg.obj = pay;
                // Posting to the handler makes analyPayload and its UI updates run on the main
                // thread.
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void devicePropertySet(int taskId, String devUid, JSONObject response) {
    }

    @Override
    public void devicePropertyP4(int taskId, String devUid, JSONObject response) {
        // -1 表示请求超时
        if (taskId == -1) {
            // Other task ids do nothing here. The lock's actual answer comes later through
            // onAutoDeviceProperty.
            handler.sendEmptyMessage(TIMEOUT);
            return;
        }
    }

    @Override
    public void devicePropertyGet(int taskId, String devUid, JSONObject response) {

    }
}
