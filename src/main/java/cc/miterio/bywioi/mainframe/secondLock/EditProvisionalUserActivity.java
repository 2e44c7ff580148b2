/*
 * Runs a screen that adds a temporary lock user (flag 1) or edits or deletes one (any other flag),
 * with a nickname, a six-digit password, a use count of 1 to 255 and an expiry minute. Saving
 * validates the fields and sends a door-control command as a p4 device property. The lock's reply
 * arrives through onAutoDeviceProperty, goes through the handler to analyPayload, and on success
 * writeTable writes a row of table t3. The reply to that write, in tableWrite, stores the user
 * through LockUserDao and closes the screen. The shared fields map, action, lockUser, newDate and
 * newTime carry data between these asynchronous steps, and an 8000 ms TIMEOUT message covers the
 * whole exchange.
 */
package cc.miterio.bywioi.mainframe.secondLock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.view.wheelview.NumericWheelAdapter;
import cc.miterio.bywioi.wifioutlet.view.wheelview.OnWheelChangedListener;
import cc.miterio.bywioi.wifioutlet.view.wheelview.WheelView;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click handler, p4 command callback, device push listener and table write
 * callback, so each stage of the save and delete flows ends up back in this class.
 */
public class EditProvisionalUserActivity extends BaseFragmentActivity implements View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTableWriteAction.onTableWrite {

    private ImageView title_back, title_more;
    private TextView title_content;
    private EditText name, pass, time;
    private TextView expiry_date_show_tv, random;
    private ScreenInfo screenInfo;
    /**
     * saveTempUser fills these from the input fields. newDate and newTime are read again by
     * modifyOthers after a password change is confirmed, so they must keep the values of the last
     * save.
     */
    private String newName, newPass = "", newTime = "", newDate = "";

    private Button save_temporary_user_btn;
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Uid and masterDevUid both come from the master device uid. Uid filters incoming pushes and
     * table write replies, while DeviceAddr and DeviceId go into every p4 payload.
     */
    private String Uid, DeviceAddr, masterDevUid;
    private int DeviceId;
    /**
     * One parameter map is shared by every command, and each builder clears it before filling it,
     * so it only holds the parameters of the command being sent.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private RelativeLayout chooseTime, chooseDate;
    private int phonewidth, phoneheight;
    //次数（百、十、个位）
    private int newBai, newShi, newGe;
    //日期
    private int newYear, newMonth, newDay, newHour, newMin;

    private DevicePropertyAction devicePropertyAction;
    private LockUserDao lockUserDao;
    /**
     * Holds the last command code set by the delete and add paths and by modifyOthers. modifyPwd
     * uses a local variable instead.
     */
    private int action;
    private String newBirthday;
    /**
     * Three wheel digits joined as text, for example "025". The count popup's confirm button reads
     * it.
     */
    private String times;
    private String oldName;
    /**
     * Expiry in seconds since the epoch, which initUser multiplies by 1000 when it shows the date.
     */
    private String endTimestmap;
    /**
     * In add mode this is a fresh user whose id is "-1". In edit mode initUser replaces it with
     * the stored record, and a successful add command later gives it its lock-side id.
     */
    private LockUser lockUser;
    private HostSubDevInfo hostSubDevInfo;
    //加载进度条
    private Dialog myDialog;
    /**
     * Handler message codes. Code 0 is used for device pushes, so these start at 1.
     */
    private static final int FAIL = 1;
    private static final int TIMEOUT = 2;
    private static final int ERRORPWD = 3;
    /**
     * Milliseconds to wait for the lock and table replies before the timeout toast appears.
     */
    private static final int TIMEOUTTIME = 8000;
    /**
     * Comes from the intent and defaults to 1. It selects the title, the visibility of the delete
     * button, the command sent on save and the write op A or M.
     */
    private int flag = 1;
    /**
     * Placeholder shown in the password field in edit mode. Saving with the field still equal to
     * it sends only the expiry and count change, with no password change.
     */
    private String newPwd = "******";
    private MainFrameTableWriteAction writeAction;

    @Override
    protected int getContentViewID() {
        // Layout inflated by the base activity for this screen.
        return R.layout.lock_temporary_user;
    }

    /**
     * Parses the lock's hex reply. The first two characters, read as hex, are the command code,
     * and the next two are the result code. For example, "030005" gives command 3, result 0 and
     * user id 5, so lockerId becomes "5" and the table row is written.
     */
    private void analyPayload(String payLoad) {
        int cmd = Integer.parseInt(payLoad.substring(0, 2), 16);
        int result;
        // Add reply. Only result 0 goes on to the table write, and the TIMEOUT posted at save
        // stays pending until tableWrite removes it.
        if (cmd == 0x03) {
            result = (Integer.valueOf(payLoad.substring(2, 4)) & 0xFF);
            int userId = Integer.valueOf(payLoad.substring(4, 6), 16);
            if (result == 0) {
                lockUser.setLockerId(userId + "");
                writeTable();
            } else if (result == 4) {
                handler.removeMessages(TIMEOUT);
                MyDialog.dismiss(myDialog);
                ToastUtil.showToast(context, R.string.lock_pwd_same);
            } else {
                handler.sendEmptyMessage(FAIL);
            }
        }

        // Reply to the expiry and count change. On success the edited row is written with op M.
        if (cmd == 0x14) {
            int result1 = (Integer.valueOf((payLoad.substring(2, 4))) & 0xFF);
            if (result1 == 0) {
                writeTable();
            } else {
                handler.sendEmptyMessage(FAIL);
            }
        }

        // Reply to the password change. Success chains straight into the expiry and count command,
        // so one save in edit mode can take two lock exchanges under a single TIMEOUT. Result 1
        // shows the unusable-password toast.
        if (cmd == 0x05) {
            result = (Integer.valueOf(payLoad.substring(2, 4)) & 0xFF);
            if (result == 0) {
                modifyOthers();
            } else if (result == 1) {
                handler.sendEmptyMessage(ERRORPWD);
            } else {
                handler.sendEmptyMessage(FAIL);
            }
        }
        // Delete reply. The dialog closes for every result. Result 0 removes the local record by
        // lock id, device number and Uid, then closes the screen. Results 1 and 2 show specific
        // toasts, and any other result closes the dialog without a message.
        if (cmd == 0x04) {
            result = (Integer.valueOf(payLoad.substring(2, 4)) & 0xFF);
            handler.removeMessages(TIMEOUT);
            MyDialog.dismiss(myDialog);
            if (result == 0) {
                lockUserDao.deleteLockUser(lockUser.getLockerId(), hostSubDevInfo.getSubDevNo(), Uid);
                ToastUtil.showToast(context, R.string.oper_success);
                finish();
            } else if (result == 1) {
                ToastUtil.showToast(context, R.string.lock_user_delete_no_this_user);
            } else if (result == 2) {
                ToastUtil.showToast(context, R.string.admin_must_be_left_one);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this activity with the app manager and as a push listener before any command
        // can be sent, so no reply is missed.
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        CmdListenerManage.getInstance().addDpautoListener(this);
        context = this;
        flag = getIntent().getIntExtra("flag", 1);
        lockUser = (LockUser) this.getIntent().getSerializableExtra("lockeruserinfo");
        // The hostSubDevInfo extra must be present, because its master uid is read on the next
        // line.
        hostSubDevInfo = (HostSubDevInfo) this.getIntent().getSerializableExtra("hostSubDevInfo");
        masterDevUid = hostSubDevInfo.getMasterDevUid();
        // Without a passed user, a blank type-2 user is built for the current account and family
        // and tied to this sub-device. Its id and number stay -1 until the lock and the table
        // assign them.
        if (lockUser == null) {
            lockUser = new LockUser();
            lockUser.setLockerId("-1");
            lockUser.setLockerNo(-1);
            lockUser.setLockerType(2);
            lockUser.setLockDevNo(hostSubDevInfo.getSubDevNo());
            lockUser.setMasterDevUid(hostSubDevInfo.getMasterDevUid());
            lockUser.setUsername(MicroSmartApplication.getInstance().getU_id());
            lockUser.setFamilyId(MicroSmartApplication.getInstance().getFamilyUid());
        } else {
            oldName = lockUser.getNickName();
        }
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        screenInfo = new ScreenInfo(this);
        // The screen width is later used to size the count wheels.
        phonewidth = PhoneUtil.getViewWandH(this)[0];
        phoneheight = PhoneUtil.getViewWandH(this)[1];
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        writeAction = new MainFrameTableWriteAction(context);
        writeAction.setTableWrite(this);
        // The DAO has to exist before findView, because in edit mode findView calls initUser,
        // which queries it.
        lockUserDao = new LockUserDao(context);
        findView();
        myDialog = MyDialog.getMyDialog(context);
    }

    /**
     * Builds a single-row write for table t3. Column o is A for add, or M for modify with the row
     * number in column 1. Columns 2, 3, 9, 10 and 11 take the device number, lock id, expiry
     * seconds, remaining count and nickname. The row is wrapped with a timestamp and sent to the
     * master device, and the result comes back in tableWrite.
     */
    private void writeTable() {
        try {
            String timeStmap = DateUtil.getTimeStamp();
            JSONArray data = new JSONArray();
            JSONObject map = new JSONObject();
            map.put("N", "22");
            // An added row has no number yet, so only a modify names the row to change, using
            // lockerNo.
            if (flag == 1) {
                map.put("o", "A");
            } else {
                map.put("o", "M");
                map.put("1", lockUser.getLockerNo());
            }
            map.put("2", lockUser.getLockDevNo());
            map.put("3", lockUser.getLockerId());
            map.put("4", "");
            map.put("5", "2");
            map.put("6", "");
            map.put("7", "");
            map.put("8", "");
            map.put("9", lockUser.getEndTime());
            map.put("10", lockUser.getSurplusCount());
            map.put("11", lockUser.getNickName());
            data.put(map);
            JSONObject obj = new JSONObject();
            obj.put("Timestamp", timeStmap);
            obj.put("Data", data);
            // The table payload uses the same deviceProperty wrapper as the lock commands, but
            // under the t3 key.
            String ss = CmdManager.deviceProperty("t3", obj.toString());
            writeAction.tableWrite(masterDevUid, "t3", timeStmap, ss);
        } catch (Exception e) {
        }
    }


    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views and wires clicks. The delete button (title_more) only becomes visible and
     * clickable in edit mode.
     */
    private void findView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        if (flag == 1) {
            title_more.setVisibility(View.INVISIBLE);
        } else {
            title_more.setVisibility(View.VISIBLE);
            title_more.setOnClickListener(this);
        }

        title_content = (TextView) findViewById(R.id.title_content);
        if (flag == 1) {
            title_content.setText(R.string.addPer);
        } else {
            title_content.setText(R.string.editPer);
        }
        name = (EditText) findViewById(R.id.nick_name_et);
        pass = (EditText) findViewById(R.id.pass);
        time = (EditText) findViewById(R.id.remain_time_tv);
        expiry_date_show_tv = (TextView) findViewById(R.id.expiry_date_show_tv);

        random = (TextView) findViewById(R.id.random);
        random.setOnClickListener(this);
        save_temporary_user_btn = (Button) findViewById(R.id.save_temporary_user_btn);
        save_temporary_user_btn.setOnClickListener(this);
        chooseTime = (RelativeLayout) findViewById(R.id.chooseTime);//次数
        chooseTime.setOnClickListener(this);
        chooseDate = (RelativeLayout) findViewById(R.id.chooseDate);//日期
        chooseDate.setOnClickListener(this);
        // Edit mode shows the placeholder password, because the stored password is not loaded, and
        // then fills the other fields from the stored user.
        if (flag == 2) {
            pass.setText(newPwd);
            initUser();
        }
    }

    /**
     * Reloads the user by row number and Uid. If nothing is found, the fields stay empty. A blank
     * nickname falls back to showing the lock id.
     */
    private void initUser() {
        lockUser = lockUserDao.selLockeruserinfoById(lockUser.getLockerNo(), Uid);
        if (lockUser != null) {
            if (!TextUtils.isEmpty(lockUser.getNickName().trim())) {
                name.setText(lockUser.getNickName());
            } else {
                name.setText(lockUser.getLockerId());
            }
            time.setText(lockUser.getSurplusCount() + "");
            // The stored end time is in seconds and is converted to milliseconds. Only the first
            // 16 characters are kept, the "yyyy-MM-dd HH:mm" form that chooseBirthDay and
            // saveTempUser parse by position.
            String val = DateUtil.millisecondToDateStr(Long.parseLong(lockUser.getEndTime()) * 1000L);
            expiry_date_show_tv.setText(val.substring(0, 16));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more:
                // Deletion only starts after the user confirms in the prompt popup.
                PromptPopUtil.getInstance().showDelUserPop(context, getString(R.string.delUserTip), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        map.clear();
                        map.put("userId", lockUser.getLockerId() + "");
                        // 0x04 is the delete command code that analyPayload later matches.
                        action = 0x04;
                        try {
                            MyDialog.show(context, myDialog);
                            String timeStmap = DateUtil.getTimeStamp();
                            // Command 0x04 deletes a lock user by id. The reply arrives through
                            // onAutoDeviceProperty and is handled in analyPayload. A TIMEOUT
                            // message is posted once the request is sent.
                            String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                                handler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIME);
                            }
                        } catch (Exception e) {
                            MyDialog.dismiss(myDialog);
                            ToastUtil.showToast(context, R.string.oper_fail);
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.random:
                // Fills the password field with a new random code. In edit mode this replaces the
                // placeholder, so saving will also send a password change.
                generateNewPwd();
                break;
            case R.id.chooseTime://次数
                chooseTimes();
                break;
            case R.id.chooseDate://日期
                chooseBirthDay();
                break;
            case R.id.save_temporary_user_btn:
                saveTempUser();
                break;
        }
    }


    /**
     * Checks the fields in a fixed order: nickname present, accepted by Utils.check and at most 24
     * characters, password exactly 6 characters, count present, date present, count from 1 to 255,
     * and expiry not earlier than the current minute. Each failure shows its own toast and returns
     * before anything is sent.
     */
    private void saveTempUser() {
        newName = name.getText().toString().trim();
        newPass = pass.getText().toString().trim();
        newTime = this.time.getText().toString().trim();
        newDate = expiry_date_show_tv.getText().toString().trim();
        if (newName != null && !"".equals(newName)) {
            if (!Utils.check(newName) || newName.length() > 24) {
                ToastUtil.showToast(context, R.string.check_alert);
                return;
            }
            if (newPass.length() != 6) {
                ToastUtil.showToast(context, R.string.input_six);
                return;
            }
            if (newTime != null && !"".equals(newTime)) {
                if (newDate != null && !"".equals(newDate)) {
                    int time = Integer.parseInt(newTime);
                    if (time >= 1 && time <= 255) {

                    } else {
                        ToastUtil.show(context, R.string.lock_provisional_user_usertime_limit_invalid, Toast.LENGTH_LONG);
                        return;
                    }

                    // Appending ":59" makes the expiry the last second of the chosen minute. For
                    // example, "2030-07-15 09:05" becomes "2030-07-15 09:05:59".
                    String val = newDate + ":59";
                    try {
                        lockUser.setNickName(newName);

                        //比较时间  如果当前时间大于过期时间表示无效
                        Date da1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(newDate + ":59");
                        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                        // The current time is rounded to its minute plus ":59" in the same way. At
                        // 09:05:20 it becomes 09:05:59, so an expiry of 09:05 passes and 09:04 is
                        // refused.
                        String compareTime = nowTime.substring(0, 16) + ":59";
                        Date da2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(compareTime);
                        if (da1.before(da2)) {
                            ToastUtil.show(context, R.string.lock_provisional_user_date_early_invalid, Toast.LENGTH_LONG);
                            return;
                        }
                        // The timestamp is divided by 1000 to store seconds, the unit initUser
                        // expects.
                        endTimestmap = (DateUtil.getDateToTimestamp(val) / 1000) + "";
                        lockUser.setEndTime(endTimestmap);
                        lockUser.setSurplusCount(Integer.parseInt(newTime));
                        // Add mode sends command 0x03 with the password, the converted expiry and
                        // the use count. The lock's id for the new user comes back in the reply.
                        if (flag == 1) {
                            lockUser.setSurplusCount(Integer.parseInt(newTime));
                            map.clear();
                            map.put("pwd", newPass);
                            map.put("expirationTime", DateUtil.getLockTransferTime(val, 8));
                            map.put("useTime", newTime);
                            action = 0x03;
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                                // The dialog and timeout only start when a payload was built and
                                // sent.
                                MyDialog.show(context, myDialog);
                                handler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIME);
                            }
                        } else {
                            // In edit mode, comparing the field to the placeholder decides whether
                            // to change the password first (0x05, then 0x14 on success) or only
                            // the expiry and count (0x14).
                            if (pass.getText().toString().trim().equals("******")) {
                                modifyOthers();
                                MyDialog.show(context, myDialog);
                                handler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIME);
                            } else {
                                modifyPwd();
                                MyDialog.show(context, myDialog);
                                handler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUTTIME);
                            }
                        }
                    } catch (Exception e) {
                        MyDialog.dismiss(myDialog);
                        ToastUtil.showToast(context, R.string.oper_fail);
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(context, R.string.lock_provisional_user_date_null_invalid, Toast.LENGTH_LONG);
                    return;
                }
            } else {
                ToastUtil.show(context, R.string.lock_provisional_user_usertime_invalid, Toast.LENGTH_LONG);
                return;
            }
        } else {
            ToastUtil.show(context, R.string.lock_provisional_user_name_invalid, Toast.LENGTH_LONG);
            return;
        }

    }

    /**
     * Sends command 0x14 with the lock id, the expiry and the count from the last save. It is
     * called directly from saveTempUser or from analyPayload after a password change succeeds. It
     * posts no dialog or timeout of its own and relies on the caller's.
     */
    private void modifyOthers() {
        try {
            map.clear();
            map.put("userId", lockUser.getLockerId() + "");
            String val = newDate + ":59";
            map.put("expirationTime", DateUtil.getLockTransferTime(val, 8));
            map.put("useTime", newTime);
            action = 0x14;

            String timeStmap = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
            if (p4 != null) {
                String ss = CmdManager.deviceProperty("p4", p4);
                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends command 0x05 to set a new password for the existing lock id, reading the field again
     * rather than newPass.
     */
    private void modifyPwd() {
        map.clear();
        map.put("userId", lockUser.getLockerId() + "");
        map.put("pwd", pass.getText().toString().trim());
        // The local variable shadows the action field, so the field keeps its earlier value.
        int action = 0x05;
        try {
            String timeStmap = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
            if (p4 != null) {
                String ss = CmdManager.deviceProperty("p4", p4);
                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds six independent digits from 0 to 9, so leading zeros are possible, as in "042917".
     * The result always meets the six-character rule that saveTempUser checks.
     */
    private void generateNewPwd() {
        String result = "";
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int intVal = secureRandom.nextInt(10);
            result += String.valueOf(intVal);
        }
        pass.setText(result);
    }

    //选择次数
    private void chooseTimes() {
        //初始化气泡布局
        View view = LayoutInflater.from(context).inflate(R.layout.lock_provision_time_pop, null);
        // Each open creates a new popup and replaces the field's reference, so the dismiss calls
        // act on the newest popup.
        popupWindow = null;
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, this.getResources().getDrawable(R.color.transparent), 2);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(false);
        //确定
        ImageView setTimeConfirm = (ImageView) view.findViewById(R.id.setTimeConfirm);
        setTimeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // times is set by a wheel change or by the preset below, which reads the wheels
                // when the field is empty.
                // Integer.valueOf also strips leading zeros, so "007" becomes "7".
                time.setText(Integer.valueOf(times) + "");
                popupWindow.dismiss();
            }
        });
        //取消按钮
        ImageView time_pop_cancel = (ImageView) view.findViewById(R.id.time_pop_cancel);
        time_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each wheel is 150/640 of the screen width. On a 1080-pixel-wide screen that is 1080 *
        // 150 / 640 = 253 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(phonewidth * 150 / 640, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        final WheelView bai = (WheelView) view.findViewById(R.id.bai);
        bai.setVisibleItems(3);
        bai.setCyclic(true);
        bai.setLabel(getResources().getString(R.string.sec));
        // The hundreds wheel runs from 0 to 2 and the tens and units wheels from 0 to 9. Counts
        // above 255 are refused on save.
        bai.setAdapter(new NumericWheelAdapter(0, 2, "%01d"));
        // The text size is 3% of the screen height, for example 57 on a 1920-pixel-tall screen.
        bai.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        bai.setLayoutParams(params);
        final WheelView shi = (WheelView) view.findViewById(R.id.shi);
        shi.setVisibleItems(3);
        shi.setCyclic(true);
        shi.setLabel(getResources().getString(R.string.sec));
        shi.setAdapter(new NumericWheelAdapter(0, 9));
        shi.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        shi.setLayoutParams(params);
        final WheelView ge = (WheelView) view.findViewById(R.id.ge);
        ge.setVisibleItems(3);
        ge.setCyclic(true);
        ge.setLabel(getResources().getString(R.string.sec));
        ge.setAdapter(new NumericWheelAdapter(0, 9));
        ge.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        ge.setLayoutParams(params);

        // Every wheel listener reads all three wheels, so the count string stays consistent
        // whichever wheel moved. Positions 1, 2 and 8 give "128".
        bai.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newBai = bai.getCurrentItem();
                newShi = shi.getCurrentItem();
                newGe = ge.getCurrentItem();
                times = getTimes(newBai, newShi, newGe);
            }
        });

        shi.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newBai = bai.getCurrentItem();
                newShi = shi.getCurrentItem();
                newGe = ge.getCurrentItem();
                times = getTimes(newBai, newShi, newGe);
            }
        });
        ge.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newBai = bai.getCurrentItem();
                newShi = shi.getCurrentItem();
                newGe = ge.getCurrentItem();
                times = getTimes(newBai, newShi, newGe);
            }
        });
        //找到次数并设置
        String TIME = time.getText().toString().trim();
        // An existing count is spread over the wheels by its length. "25" sets 0, 2 and 5, and "7"
        // sets 0, 0 and 7. times is set to the current text, so confirming without turning a wheel
        // keeps the value.
        if ((TIME != null) && (TIME.length() != 0)) {
            times = TIME;
            if (TIME.length() == 3) {
                bai.setCurrentItem(Integer.valueOf(TIME.substring(0, 1)));
                shi.setCurrentItem(Integer.valueOf(TIME.substring(1, 2)));
                ge.setCurrentItem(Integer.valueOf(TIME.substring(2)));
            } else if (TIME.length() == 2) {
                bai.setCurrentItem(0);
                shi.setCurrentItem(Integer.valueOf(TIME.substring(0, 1)));
                ge.setCurrentItem(Integer.valueOf(TIME.substring(1)));
            } else {
                bai.setCurrentItem(0);
                shi.setCurrentItem(0);
                ge.setCurrentItem(Integer.valueOf(TIME));
            }
        } else {
            // With an empty field, times is taken from the wheels' current positions, so confirm
            // always has a value to parse.
            times = getTimes(bai.getCurrentItem(), shi.getCurrentItem(), ge.getCurrentItem());
        }
    }

    //选择有效期
    private void chooseBirthDay() {
        //初始化气泡布局
        View view = LayoutInflater.from(context).inflate(R.layout.lock_provision_day_pop, null);
        popupWindow = null;
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, this.getResources().getDrawable(R.color.transparent), 2);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(false);
        //确定
        ImageView setBirthdayConfirm = (ImageView) view.findViewById(R.id.setBirthdayConfirm);
        setBirthdayConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm shows the date built by the wheel listeners or preset below. This is the
                // string saveTempUser validates.
                expiry_date_show_tv.setText(newBirthday);
                popupWindow.dismiss();
            }
        });
        //取消按钮
        ImageView birthday_pop_cancel = (ImageView) view.findViewById(R.id.birthday_pop_cancel);
        birthday_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The year wheel does not loop, but the other four do.
        final WheelView min_wv = (WheelView) view.findViewById(R.id.min_wv);
        min_wv.setVisibleItems(3);
        min_wv.setCyclic(true);
        min_wv.setLabel(getResources().getString(R.string.min));
        // The hour and minute wheels start at 0, so the item index is the value.
        min_wv.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        min_wv.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        final WheelView hour_wv = (WheelView) view.findViewById(R.id.hour_wv);
        hour_wv.setVisibleItems(3);
        hour_wv.setCyclic(true);
        hour_wv.setLabel(getResources().getString(R.string.hour));
        hour_wv.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hour_wv.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        final WheelView day_wv = (WheelView) view.findViewById(R.id.day_wv);
        day_wv.setVisibleItems(3);
        day_wv.setCyclic(true);
        day_wv.setLabel(getResources().getString(R.string.day));
        // The day wheel starts with as many days as the current calendar month. The year and month
        // listeners rebuild it for the chosen month.
        day_wv.setAdapter(new NumericWheelAdapter(1, Calendar.getInstance().getActualMaximum(Calendar.DATE), "%02d"));
        day_wv.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        final WheelView month_wv = (WheelView) view.findViewById(R.id.mongth_wv);
        month_wv.setVisibleItems(3);
        month_wv.setCyclic(true);
        month_wv.setLabel(getResources().getString(R.string.month));
        month_wv.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        month_wv.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);
        final WheelView year_wv = (WheelView) view.findViewById(R.id.year_wv);
        year_wv.setVisibleItems(3);
        year_wv.setLabel(getResources().getString(R.string.year));
        year_wv.setCyclic(false);
        // The year wheel starts at 1900, so item index = year - 1900. For example, 2030 is at
        // index 130.
        year_wv.setAdapter(new NumericWheelAdapter(1900, (DateUtil.getYear() + 1900)));
        // This default of January 1 at 00:00 is replaced by the preset at the end of this method.
        newBirthday = getTimeStr((DateUtil.getYear() + 1900), 1, 1, 0, 0);
        year_wv.TEXT_SIZE = ((screenInfo.getHeight() * 3) / 100);

        // Changing the year rebuilds the day list with that month's length and moves back to day
        // 01, so a day that doesn't exist in the new month can't stay selected.
        year_wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newYear = newValue + 1900;
                newMonth = month_wv.getCurrentItem() + 1;
                day_wv.setAdapter(new NumericWheelAdapter(1, DateUtil.getDay(newValue + 1900, newMonth), "%02d"));
                day_wv.setCurrentItem(0);
                newDay = day_wv.getCurrentItem() + 1;
                newHour = hour_wv.getCurrentItem();
                newMin = min_wv.getCurrentItem();
                newBirthday = getTimeStr(newYear, newMonth, newDay, newHour, newMin);
            }
        });
        // Month index plus one is the month number. The day list is rebuilt for it and reset to
        // day 01, as in the year listener.
        month_wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newMonth = newValue + 1;
                newYear = year_wv.getCurrentItem() + 1900;
                day_wv.setAdapter(new NumericWheelAdapter(1, DateUtil.getDay(newYear, newValue + 1), "%02d"));
                day_wv.setCurrentItem(0);
                newDay = day_wv.getCurrentItem() + 1;
                newHour = hour_wv.getCurrentItem();
                newMin = min_wv.getCurrentItem();
                newBirthday = getTimeStr(newYear, newMonth, newDay, newHour, newMin);
            }
        });
        // Day index plus one is the day of the month. The other parts are read from the wheels.
        day_wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newDay = newValue + 1;
                newMonth = month_wv.getCurrentItem() + 1;
                newYear = year_wv.getCurrentItem() + 1900;
                newHour = hour_wv.getCurrentItem();
                newMin = min_wv.getCurrentItem();
                newBirthday = getTimeStr(newYear, newMonth, newDay, newHour, newMin);
            }
        });
        // The hour and minute indexes are their values, since those wheels start at 0.
        hour_wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newHour = newValue;
                newMonth = month_wv.getCurrentItem() + 1;
                newYear = year_wv.getCurrentItem() + 1900;
                newHour = hour_wv.getCurrentItem();
                newMin = min_wv.getCurrentItem();
                newBirthday = getTimeStr(newYear, newMonth, newDay, newHour, newMin);
            }
        });
        min_wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                newMin = newValue;
                newMonth = month_wv.getCurrentItem() + 1;
                newYear = year_wv.getCurrentItem() + 1900;
                newHour = hour_wv.getCurrentItem();
                newMin = min_wv.getCurrentItem();
                newBirthday = getTimeStr(newYear, newMonth, newDay, newHour, newMin);
            }
        });
        // The wheels are preset from the shown expiry, or from the current time if none is shown.
        String birthdays = expiry_date_show_tv.getText().toString().trim();
        if ((birthdays == null) || (birthdays.length() == 0)) {
            Date date = new Date();
            newBirthday = birthdays = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            // Wheel indexes are read from fixed character positions of "yyyy-MM-dd HH:mm". For
            // example, "2030-07-15 09:05" gives year 130, month 6, day 14, hour 9 and minute 5.
            year_wv.setCurrentItem(Integer.valueOf(birthdays.substring(0, 4)) - 1900);
            month_wv.setCurrentItem(Integer.valueOf(birthdays.substring(5, 7)) - 1);
            day_wv.setCurrentItem(Integer.valueOf(birthdays.substring(8, 10)) - 1);
            hour_wv.setCurrentItem(Integer.valueOf(birthdays.substring(11, 13)));
            min_wv.setCurrentItem(Integer.valueOf(birthdays.substring(14, 16)));
        } else {
            // Keeping the shown text as newBirthday means confirming without turning a wheel
            // leaves the expiry unchanged.
            newBirthday = birthdays;
            year_wv.setCurrentItem(Integer.valueOf(birthdays.substring(0, 4)) - 1900);
            month_wv.setCurrentItem(Integer.valueOf(birthdays.substring(5, 7)) - 1);
            day_wv.setCurrentItem(Integer.valueOf(birthdays.substring(8, 10)) - 1);
            hour_wv.setCurrentItem(Integer.valueOf(birthdays.substring(11, 13)));
            min_wv.setCurrentItem(Integer.valueOf(birthdays.substring(14, 16)));
        }
    }

    /**
     * Joins the digits without padding. Each is one wheel digit, so the result is always three
     * characters, such as "042", which confirm turns into "42".
     */
    private String getTimes(int b, int s, int g) {
        String B = b + "";
        String S = s + "";
        String G = g + "";
        return B + S + G;
    }

    /**
     * Pads month, day, hour and minute to two digits and leaves the year as it is. (2030, 7, 5, 9,
     * 3) gives "2030-07-05 09:03", the form the fixed-position parsing relies on.
     */
    private String getTimeStr(int year, int month, int day, int hour, int min) {
        String mon = month + "";
        String d = day + "";
        String h = hour + "";
        String m = min + "";
        if (month < 10) {
            mon = 0 + "" + month;
        }
        if (day < 10) {
            d = 0 + "" + day;
        }
        if (hour < 10) {
            h = 0 + "" + hour;
        }
        if (min < 10) {
            m = 0 + "" + min;
        }
        return (year + "-" + mon + "-" + d + " " + h + ":" + m);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the app manager and the push listener and stops both action helpers, so
        // replies no longer reach this screen.
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        devicePropertyAction.mFinish();
        writeAction.mFinish();
        // Clearing the queue drops any pending TIMEOUT. Setting the handler to null makes
        // handleMessage ignore anything that still arrives.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {

    }

    /**
     * An event of -1 for a p4 send is treated as a timeout right away: the dialog closes and the
     * timeout toast shows.
     */
    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        if (event == -1) {
            handler.sendEmptyMessage(TIMEOUT);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {

    }

    /**
     * Only pushes from this master device that carry a W object are passed on. Sending them
     * through the handler runs analyPayload on the thread of the handler's Looper, the one that
     * created the activity.
     */
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if ((obj != null) && (uid.equals(Uid)) && obj.has("W")) {
            Message message = new Message();
            message.what = 0;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Every failure path removes the pending TIMEOUT before closing the dialog, so a late timeout
     * toast can't follow a result that was already reported.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets the handler to null, so messages already being handled after that do
            // nothing.
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            // The lock's hex reply is the c string inside W.
                            String payLoad = obj.getJSONObject("W").getString("c");
                            analyPayload(payLoad);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TIMEOUT:
                        handler.removeMessages(TIMEOUT);
                        MyDialog.dismiss(myDialog);
                        ToastUtil.showToast(context, R.string.oper_timeout);
                        break;
                    case FAIL:
                        handler.removeMessages(TIMEOUT);
                        MyDialog.dismiss(myDialog);
                        ToastUtil.showToast(context, R.string.oper_fail);
                        break;
                    case ERRORPWD:
                        handler.removeMessages(TIMEOUT);
                        MyDialog.dismiss(myDialog);
                        ToastUtil.showToast(context, R.string.unuse_pwd);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void tableWrite(int event, String uid, JSONObject object) {
        // This is where the flow ends. A status of 0 saves the user locally and closes the screen.
        // A nonzero status reports a failure.
        if ((object != null) && uid.equals(Uid)) {
            // The pending timeout is removed on any reply for this device, whether it succeeded or
            // failed.
            handler.removeMessages(TIMEOUT);
            if (event == 0) {
                try {
                    int status = object.getInt("S");
                    if (status == 0) {
                        // In add mode the row number assigned by the table (the first entry of
                        // IDs) becomes lockerNo. Later edits use it to find the user and to name
                        // the row to modify.
                        if (flag == 1) {
                            JSONArray jArray = object.getJSONArray("IDs");
                            int lockerNo = jArray.getInt(0);
                            lockUser.setLockerNo(lockerNo);
                        }
                        // The local record is only saved after both the lock and the table have
                        // confirmed.
                        lockUserDao.updLockUser(lockUser);
                        finish();
                    } else {
                        handler.sendEmptyMessage(FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handler.sendEmptyMessage(FAIL);
            }
        }
    }
}
