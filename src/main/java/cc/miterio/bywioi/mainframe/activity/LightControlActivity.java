/*
 * Runs the control screen for one dimmable light sub-device on a host. It reads the HostSubDevInfo
 * from the launching intent, restores brightness and online state from the stored DeviceStatus,
 * and lets the user set brightness by dragging around a ring or tapping its center. User actions
 * are sent as p1 or p4 property commands through DevicePropertyAction. The replies come back on
 * the callback methods, which post numbered messages to the handler; the handler then updates the
 * views and the local DAOs. Status pushed through CmdListenerManage takes the same path as message
 * 4, and the deleteDev and action fields record which command is waiting for a reply.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.Lampradialseekbar;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * The activity is its own click, touch, property-reply, table-write and pushed-status listener, so
 * every reply for any host reaches these methods. Each method filters replies by comparing the
 * host uid with Uid, and where it checks an address it compares that with DeviceAddr.
 */
public class LightControlActivity extends BaseFragmentActivity implements
    ICmdListener.DPautoListener, View.OnClickListener,
    DevicePropertyAction.onDeviceProperty,
    MainFrameTableWriteAction.onTableWrite, View.OnTouchListener {
  /**
   * Request code for the rename editor started from onClick; onActivityResult reacts only when
   * that editor answers with RESULT_CODE.
   */
  public static final int REQ_CODE = 144;
  public static final int RESULT_CODE = 147;

  private TextView title_content;
  /**
   * Sub-device number, sent as the "b" field of status queries and as the device number of p1 and
   * p4 commands.
   */
  private int DeviceId;
  private ImageView allOfflineBg, addCollect, title_back, title_more,
      quiteImg;
  private Context context;
  private String DeviceAddr, Uid, familyUid, newName, newRoomName;
  private LinearLayout messageSet, deviceInfo;
  private HostDeviceStatusDao hostDeviceStatusDao;
  private Lampradialseekbar lampseekbar;
  private TextView lampvaluetext;
  private int lampwidth, lampheight, lampangle, phonewidth, phoneheight;
  private LinearLayout editDevice, editRoom, seek;
  private TextView rename, roomName, collectText;
  private HostSubDevInfoDao hostSubDevInfoDao;
  private Dialog progDialog;
  /**
   * type selects which branch of getHomeRoomSaveCallBack runs: 1 stores a new room and moves the
   * device into it, and 3 refreshes the title and posts message 9.
   */
  private int type, number, deviceType;
  private boolean isFavor, isShowMesg;
  private String devPoint;
  private String[] roomname, rooms;
  private RoomInfo info, room;
  private RoomInfoDao infoDao;
  private PopupWindow popupWindow, popupWindows;
  /**
   * action picks which RoomInfo, info (5) or room (6), handler message 2 writes after a successful
   * property set, and it is reset to 0 afterwards. lamplightvalue is the brightness on the 0–255
   * scale that lampseek sends.
   */
  private int action = 0, roomtype = 0, lamplightvalue = 12;
  private DevicePropertyAction devicePropertyAction;
  private MainFrameTableWriteAction writeAction;
  private LinearLayout delete, offlineButton;
  /**
   * Shared extra-parameter map handed to every JsonTool builder call.
   */
  private Map<String, Object> map = new HashMap<String, Object>();
  /**
   * flag: 0 hides the history button, and any other value shows it. deleteDev tells
   * devicePropertyP4 which p4 is pending: 1 is a delete, 2 is a seek, and 0 is none.
   */
  private int flag = 0, deleteDev;
  private MyReceiver receiver;
  private HostSubDevInfo hostSubDevInfo;
  private DeviceStatus deviceStatus;
  private ProgressBar mPBLoading;

  @Override
  protected int getContentViewID() {
    return R.layout.light_control;
  }

  /**
   * The intent must carry a "hostSubDevInfo" extra, because its fields are read straight away.
   * Every identifier used by later commands (Uid, DeviceAddr, DeviceId, familyUid, devPoint) is
   * copied from it here.
   */
  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    AppManager.getAppManager().addActivity(this);
    context = this;
    hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
        "hostSubDevInfo");
    flag = getIntent().getIntExtra("flag", 0);
    familyUid = hostSubDevInfo.getFamilyUid();
    Uid = hostSubDevInfo.getMasterDevUid();
    deviceType = hostSubDevInfo.getDeviceType();
    DeviceAddr = hostSubDevInfo.getMacAddr();

    devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
    DeviceId = hostSubDevInfo.getSubDevNo();
    hostSubDevInfoDao = new HostSubDevInfoDao(context);
    hostDeviceStatusDao = new HostDeviceStatusDao(context);
    infoDao = new RoomInfoDao(context);
    roomname = getResources().getStringArray(R.array.roomname);
    rooms = getResources().getStringArray(R.array.roomname_control);
    phonewidth = PhoneUtil.getViewWandH(this)[0];
    phoneheight = PhoneUtil.getViewWandH(this)[1];
    devicePropertyAction = new DevicePropertyAction(context);
    devicePropertyAction.setDeviceProperty(this);
    writeAction = new MainFrameTableWriteAction(context);
    writeAction.setTableWrite(this);
    progDialog = MyDialog.getMyDialog(context);
    // Drops any receiver still held before registering a new one, so only one MyReceiver is
    // registered under the "LightControlActivity" tag.
    if (receiver != null) {
      BroadcastUtil.unregisterBroadcast(receiver, context);
      receiver = null;
    }
    receiver = new MyReceiver();
    BroadcastUtil.recBroadcast(receiver, context, "LightControlActivity");
    // Loads the cached status row first. If DeviceStatusManage holds a host status other than 5
    // for Uid, the row is discarded and initLayout shows the offline overlay. If it holds no
    // entry, the cached row is kept.
    deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid,
        DeviceAddr, familyUid);
    if (DeviceStatusManage.getDeviceStatus().get(Uid)!=null&&DeviceStatusManage.getDeviceStatus()
        .get(Uid) != 5) {
      deviceStatus = null;
    }
    initLayout();
  }

  /**
   * Asks the host for this device's current values. It sends one p2 request with two entries for
   * the device address and number, one flagged "I" and one flagged "J". Those are the keys under
   * which handler message 4 reads the brightness payload and the online flag. The progress dialog
   * stays up until a reply or a timeout message dismisses it.
   */
  private void searchDeviceStatus() {
    try {
      JSONArray jsonArray = new JSONArray();
      JSONObject array = new JSONObject();
      JSONObject deviceAttrObject = new JSONObject();
      deviceAttrObject.put("a", DeviceAddr);
      deviceAttrObject.put("b", DeviceId);
      deviceAttrObject.put("I", 1);
      jsonArray.put(deviceAttrObject);

      JSONObject deviceStatus = new JSONObject();
      deviceStatus.put("a", DeviceAddr);
      deviceStatus.put("b", DeviceId);
      deviceStatus.put("J", 1);
      jsonArray.put(deviceStatus);
      array.put("p2", jsonArray);
      // The same timestamp goes into the payload and into the deviceProperty call, which pairs the
      // reply with this request.
      String timeStmap = DateUtil.getTimeStamp();
      array.put("Timestamp", timeStmap);
      String ss = CmdManager.deviceProperty("p2", array.toString());
      devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
      MyDialog.show(context, progDialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Binds the views and fills them from hostSubDevInfo and the cached status. It has to run after
   * initView has set those fields and computed phonewidth.
   */
  private void initLayout() {
    messageSet = (LinearLayout) findViewById(R.id.messageSet);
    messageSet.setOnClickListener(this);
    deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
    deviceInfo.setOnClickListener(this);
    offlineButton = (LinearLayout) findViewById(R.id.offlineButton);
    offlineButton.setOnClickListener(this);
    allOfflineBg = (ImageView) findViewById(R.id.allOfflineBg);
    allOfflineBg.setOnClickListener(this);
    delete = (LinearLayout) findViewById(R.id.delete);
    delete.setOnClickListener(this);
    title_more = (ImageView) findViewById(R.id.title_more);
    // The history button appears only when the launching intent passed a non-zero "flag".
    if (flag == 0) {
      title_more.setVisibility(View.INVISIBLE);
    } else {
      title_more.setImageResource(R.drawable.history_note);
      title_more.setVisibility(View.VISIBLE);
      title_more.setOnClickListener(this);
    }
    title_back = (ImageView) findViewById(R.id.title_back);
    title_back.setOnClickListener(this);
    title_content = (TextView) findViewById(R.id.title_content);
    mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
    editDevice = (LinearLayout) findViewById(R.id.editDevice);
    editDevice.setOnClickListener(this);
    rename = (TextView) findViewById(R.id.rename);
    rename.setOnClickListener(this);
    // A null or blank device name falls back to the generic name for the device type.
    // setContentTitle applies the same rule to the title.
    if (hostSubDevInfo.getDeviceName() != null) {
      if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
        rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
      } else {
        rename.setText(hostSubDevInfo.getDeviceName());
      }
    } else {
      rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
    }
    editRoom = (LinearLayout) findViewById(R.id.editRoom);
    editRoom.setOnClickListener(this);
    roomName = (TextView) findViewById(R.id.roomName);
    roomName.setOnClickListener(this);
    // Without a room uid, or when no RoomInfo matches it for this user and family, the label shows
    // entry 19 of roomname_control.
    if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
      roomName.setText(rooms[19]);
    } else {
      RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(
          hostSubDevInfo.getRoomUid(),
          MicroSmartApplication.getInstance().getU_id(), familyUid);
      if (roomInfo != null) {
        roomName.setText(roomInfo.getRoomName());
      } else {
        roomName.setText(rooms[19]);
      }
    }
    // The ring is square and takes 400/640 of the screen width. For example, a 1080-pixel-wide
    // screen gives 1080 * 400 / 640 = 675 pixels per side.
    lampseekbar = (Lampradialseekbar) findViewById(R.id.lampseekbar);
    FrameLayout.LayoutParams lampseekbarlp = new FrameLayout.LayoutParams(
        phonewidth * 400 / 640, phonewidth * 400 / 640);
    lampseekbarlp.gravity = Gravity.CENTER;
    lampseekbar.setLayoutParams(lampseekbarlp);
    lampseekbar.setOnTouchListener(this);
    lampvaluetext = (TextView) findViewById(R.id.lampvaluetext);

    // The cached payload is applied before the online check, so an offline row still overwrites
    // the restored brightness with 0 and an empty label.
    if (deviceStatus != null) {
      String payload = deviceStatus.getStatusPayLoad();
      if (!TextUtils.isEmpty(payload)) {
        Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
        analyPayload(data);
      }
      int Online = deviceStatus.getOnlineStatus();
      if (Online == 0) {
        lampseekbar.setPorgress(0);
        lampvaluetext.setText("");
        allOfflineBg.setVisibility(View.VISIBLE);
        offlineButton.setVisibility(View.VISIBLE);
      } else {
        allOfflineBg.setVisibility(View.GONE);
        offlineButton.setVisibility(View.GONE);
      }
    } else {
      // 离线
      lampseekbar.setPorgress(0);
      lampvaluetext.setText("");
      allOfflineBg.setVisibility(View.VISIBLE);
      offlineButton.setVisibility(View.VISIBLE);
      // The live query runs only when no cached row is used and the host status for Uid is 5.
      // Otherwise the screen stays offline until a pushed "J" value arrives.
      if (DeviceStatusManage.getDeviceStatus().get(Uid)!=null&&DeviceStatusManage.getDeviceStatus()
          .get(Uid) == 5) {
        searchDeviceStatus();
      }
    }
    addCollect = (ImageView) findViewById(R.id.addCollect);
    addCollect.setOnClickListener(this);
    collectText = (TextView) findViewById(R.id.collectText);
    seek = (LinearLayout) findViewById(R.id.seek);
    seek.setOnClickListener(this);
    // isFavor starts from the stored value. Later it changes only when an "N" reply arrives in
    // message 4, not when the user taps.
    if (hostSubDevInfo.getIsFavor() == 1) {
      addCollect.setImageResource(R.drawable.addcollected);
      isFavor = true;
    } else {
      addCollect.setImageResource(R.drawable.addcollect);
      isFavor = false;
    }
    setContentTitle();
  }

  /**
   * Also hides the loading bar, which is why the room-save callback calls it on both success and
   * failure.
   */
  private void setContentTitle() {
    mPBLoading.setVisibility(View.GONE);
    if (hostSubDevInfo.getDeviceName() != null) {
      if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
        title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
      } else {
        title_content.setText(hostSubDevInfo.getDeviceName());
      }
    } else {
      title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
    }
  }

  /******************* 解析指令 ********************************/
  private void analyPayload(Map<String, BYData> data) {
    // Only key "0" of the decoded payload is read, and its value must be an Integer from 0 to 255.
    // Brightness 128, for example, gives progress 128 * 360 / 255 = 180 degrees and a label of 128
    // * 100 / 255 = 50%. A non-Integer value throws inside the try, which is caught, and the views
    // stay as they were.
    if (data.containsKey("0")) {
      BYData lightData = data.get("0");
      try {
        Integer brightness = (Integer) lightData.getValue();
        System.out.println("zhuhm6:fff:" + brightness);
        if (brightness == 0) {
          lampseekbar.setPorgress(0);
          lampvaluetext.setText("0%");
        } else if (brightness == 255) {
          lampseekbar.setPorgress(360);
          lampvaluetext.setText("100%");
        } else {
          // Values from 1 to 254 scale onto the 360-degree ring with integer division. For
          // example, 253 gives progress 357.
          lampseekbar.setPorgress(brightness * 360 / 255);
          lampvaluetext.setText(String.valueOf((brightness * 100 / 255)) + "%");
          // Integer division leaves 253 and 254 at 99%, so values of 99% or more show as 100% to
          // match the full ring.
          int percent = brightness * 100 / 255;
          if (percent >= 99) {
            lampvaluetext.setText("100%");
          } else {
            lampvaluetext.setText(String.valueOf(percent) + "%");
          }
        }
        // The stored value becomes the base for the next center tap, which turns the light off
        // when this is above 0 and fully on when it is 0.
        lamplightvalue = brightness;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Pushed status is listened for from every resume until onDestroy removes this listener.
   */
  @Override
  protected void onResume() {
    super.onResume();
    CmdListenerManage.getInstance().addDpautoListener(this);
  }

  /**
   * Back closes an open delete prompt first. Only a second press leaves the screen.
   */
  @Override
  public void onBackPressed() {
    if (popupWindows != null && popupWindows.isShowing()) {
      popupWindows.dismiss();
      return;
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int favor;
    switch (v.getId()) {
      case R.id.offlineButton:
        String url;
        // The language of the offline help page follows the R.string.en resource of the current
        // locale.
        if (context.getString(R.string.en).equals("en")) {
          url = "file:///android_asset/offlineTip_en.html";
        } else {
          url = "file:///android_asset/offlineTip.html";
        }
        Intent intent = new Intent(context, HelpContentActivity.class);
        intent.putExtra("title", R.string.offlineReason);
        intent.putExtra("url", url);
        context.startActivity(intent);
        break;
      // When DeviceTool.getIsAdmin returns true for the current family, a noAdmin toast is shown
      // and no prompt opens. Otherwise the confirm button sends the delete p4.
      case R.id.delete:
        // 判断是否为管理员
        if (DeviceTool.getIsAdmin(context,
            MicroSmartApplication.getInstance().getFamilyUid())) {
          ToastUtil.showToast(context, R.string.noAdmin);
          return;
        }
        popupWindows = PromptPopUtil.getInstance().showDelTipWindowS(context,
            getString(R.string.clearDevice),
            getString(R.string.mainframedeltip), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                PromptPopUtil.getInstance().dismissPop();
                try {
                  String timeStmap = DateUtil.getTimeStamp();
                  // The delete uses device number 0 and operation 3. deleteDev is set to 1 only
                  // when the JSON was built, but the dialog is shown either way.
                  String p4 = JsonTool.getP4Json(DeviceAddr, 0, 3, "",
                      timeStmap, map);
                  if (p4 != null) {
                    String ss = CmdManager.deviceProperty("p4", p4);
                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,
                        ss);
                    deleteDev = 1;
                  }
                  MyDialog.show(context, progDialog);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });

        break;

      // The requested favorite value is the opposite of isFavor. The icon and isFavor change only
      // once the host confirms with an "N" reply.
      case R.id.addCollect:
        try {
          if (isFavor) {
            favor = 0;
          } else {
            favor = 1;
          }
          String timeStmap = DateUtil.getTimeStamp();
          String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "",
              timeStmap, map);
          if (p1 != null) {
            String ss = CmdManager.deviceProperty("p1", p1);
            devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
          }
          MyDialog.show(context, progDialog);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.title_back:
        finish();
        break;
      case R.id.title_more:
        Intent intentNotes = new Intent(context, MainFrameMessageActivity.class);
        intentNotes.putExtra("hostSubDevInfo", hostSubDevInfo);
        intentNotes.putExtra("flag", 2);
        startActivity(intentNotes);
        break;
      case R.id.rename:
      case R.id.editDevice:
        Intent intent1 = new Intent(this, ControlEditNameActivity.class);
        intent1.putExtra("name", rename.getText().toString());
        intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
        // The name is updated only when the editor returns RESULT_CODE.
        startActivityForResult(intent1, REQ_CODE);
        break;
      case R.id.roomName:
      case R.id.editRoom:
        Intent roomintent = new Intent(context, DeviceChooseRoomActivity.class);
        roomintent.putExtra("hostSubDevInfo", hostSubDevInfo);
        roomintent.putExtra("activity", "LightControlActivity");
        startActivity(roomintent);
        break;
      // Sends operation 2 with value "10" and marks deleteDev as 2. No dialog is shown. On success
      // devicePropertyP4 posts message 8, which opens the search prompt.
      case R.id.seek:
        try {
          String timeStmap = DateUtil.getTimeStamp();
          String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10",
              timeStmap, map);
          if (p4 != null) {
            String ss = CmdManager.deviceProperty("p4", p4);
            devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
            deleteDev = 2;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.messageSet:
        Intent intent3 = new Intent(this, MessageSetActivity.class);
        intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
        intent3.putExtra("flag", 2);
        startActivity(intent3);
        break;
      case R.id.deviceInfo:
        Intent intent2 = new Intent(this, DeviceInfoActivity.class);
        intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
        startActivity(intent2);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_CODE) {
      // Both the title and the name label take the "deviceName" extra. The DAO is not written
      // here; an "M" reply in message 4 stores the name.
      String name = data.getStringExtra("deviceName");
      title_content.setText(name);
      rename.setText(name);
    }
  }

  /**
   * Releases the listener, both actions, the receiver and queued messages. After handler is set to
   * null, its own null check stops handleMessage from doing any more work.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    AppManager.getAppManager().finishActivity(this);
    CmdListenerManage.getInstance().removeDpautoListener(this);
    if (devicePropertyAction != null) {
      devicePropertyAction.mFinish();
    }
    if (writeAction != null) {
      writeAction.mFinish();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (lampseekHandler != null) {
      lampseekHandler.removeCallbacksAndMessages(null);
    }
    if (receiver != null) {
      BroadcastUtil.unregisterBroadcast(receiver, context);
      receiver = null;
    }
  }

  /**
   * Only replies for this host uid with event other than 0 act, by posting message 1, the timeout
   * toast. Event 0 is ignored.
   */
  @Override
  public void tableWrite(int event, String uid, JSONObject object) {
    if (object != null) {
      if (uid.equals(Uid)) {
        if (event == 0) {

        } else {
          Message message = new Message();
          message.what = 1;
          handler.sendMessage(message);
        }
      }
    }
  }

  /**
   * Status 0 posts message 2, which applies the pending room change chosen by action. Any other
   * status posts message 3, a failure toast. A null result, or one for another uid, posts message
   * 1.
   */
  @Override
  public void devicePropertySet(int event, String uid, JSONObject result) {
    if (result != null && uid.equals(Uid)) {
      try {
        int Status = result.getInt("Status");
        if (Status == 0) {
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
    // A reply without "Status" is ignored. A null result, or one for another host uid, goes to
    // message 1 instead.
    if (result != null && uid.equals(Uid)) {
      if (result.has("Status")) {
        try {
          int Status = result.getInt("Status");
          // A status other than 0 to a delete closes the dialog and shows the failure. Other
          // replies with a status other than 0, or with deleteDev = 0, change nothing.
          if (Status == 0 && deleteDev == 1) {
            MyDialog.dismiss(progDialog);
            deleteDev = 0;
            hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
          } else if (Status == 0 && deleteDev == 2) {
            Message message = new Message();
            message.what = 8;
            handler.sendMessage(message);
          } else if (Status != 0 && deleteDev == 1) {
            MyDialog.dismiss(progDialog);
            deleteDev = 0;
            handler.sendEmptyMessage(3);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else {
      Message message = new Message();
      message.what = 1;
      handler.sendMessage(message);
    }
  }

  /**
   * Dismisses the dialog for any reply from this host before the address check. Only the first
   * present key, in the order J, I, N, M, has its "a" address compared with DeviceAddr. If reading
   * that address throws, the exception is logged and the reply is still forwarded as message 4.
   */
  @Override
  public void devicePropertyGet(int event, String uid, JSONObject obj) {
    if (obj != null && uid.equals(Uid)) {
      MyDialog.dismiss(progDialog);
      if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
        try {
          if (obj.has("J")) {
            if (!obj.getJSONObject("J").getString("a").equals(DeviceAddr)) {
              return;
            }
          } else if (obj.has("I")) {
            if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
              return;
            }
          } else if (obj.has("N")) {
            if (!obj.getJSONObject("N").getString("a").equals(DeviceAddr)) {
              return;
            }
          } else {
            if (!obj.getJSONObject("M").getString("a").equals(DeviceAddr)) {
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        Message message = new Message();
        message.what = 4;
        message.obj = obj;
        handler.sendMessage(message);
      }
    } else {
      Message message = new Message();
      message.what = 1;
      handler.sendMessage(message);
    }
  }

  /**
   * Pushed status is filtered like devicePropertyGet, with "R" added to the keys. Message 4 has no
   * branch for "R", so a push carrying only "R" changes nothing on screen. This path leaves the
   * progress dialog alone.
   */
  @Override
  public void onAutoDeviceProperty(String uid, JSONObject obj) {
    if (obj != null) {
      if (uid.equals(Uid)) {
        if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("R")
            || obj.has("M")) {
          try {
            if (obj.has("J")) {
              if (!obj.getJSONObject("J").getString("a").equals(DeviceAddr)) {
                return;
              }
            } else if (obj.has("I")) {
              if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
                return;
              }
            } else if (obj.has("N")) {
              if (!obj.getJSONObject("N").getString("a").equals(DeviceAddr)) {
                return;
              }
            } else if (obj.has("R")) {
              if (!obj.getJSONObject("R").getString("a").equals(DeviceAddr)) {
                return;
              }
            } else {
              if (!obj.getJSONObject("M").getString("a").equals(DeviceAddr)) {
                return;
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          Message message = new Message();
          message.what = 4;
          message.obj = obj;
          handler.sendMessage(message);
        }
      }
    }

  }

  /**
   * Runs every callback result on the main thread, keyed by msg.what: 1 timeout, 2 set succeeded,
   * 3 set failed, 4 status, 5 plain success toast, 7 device deleted, 8 seek accepted, onAndOff
   * (100) send the center-tap brightness, 9 push result.
   */
  private Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      if (handler != null) {
        if (msg.what == 1) {
          MyDialog.dismiss(progDialog);
          ToastUtil.showToast(context, R.string.oper_timeout);
        } else if (msg.what == 2) {// property set succeeded
          // action says which pending room change the success confirms. Both branches save the
          // room uid for this device in the DAO and update the label.
          if (action == 5) {
            roomName.setText(info.getRoomName());
            hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId,
                Uid, familyUid);
            ToastUtil.showToast(context, R.string.successful);
          } else if (action == 6) {
            roomName.setText(room.getRoomName());
            hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(), DeviceId,
                Uid, familyUid);
            ToastUtil.showToast(context, R.string.successful);
          }
          action = 0;
        } else if (msg.what == 3) {// property set failed
          ToastUtil.showToast(context, R.string.fail);
        } else if (msg.what == 4) {// 状态
          // One status object may carry several keys, and they are applied in the order I, J, N,
          // M. A JSON error stops the keys after it.
          JSONObject jsonObject = (JSONObject) msg.obj;
          String Payload;
          try {
            if (jsonObject.has("I")) {
              MyDialog.dismiss(progDialog);
              // A brightness reply closes the dialog that lampseek opened and calls removeP3,
              // which pairs with the "p3" argument lampseek passes to deviceProperty.
              devicePropertyAction.removeP3();
              Payload = jsonObject.getJSONObject("I").getString("c");
              Map<String, BYData> data = ProtocolUtil.resolveBYData(Payload);
              analyPayload(data);
            }
            // Online flag 0 zeroes the ring and shows the offline overlay, even if an "I" payload
            // in the same object has just set a brightness.
            if (jsonObject.has("J")) {
              int Online = jsonObject.getJSONObject("J").getInt("c");
              if (Online == 0) {
                lampseekbar.setPorgress(0);
                lampvaluetext.setText("");
                allOfflineBg.setVisibility(View.VISIBLE);
                offlineButton.setVisibility(View.VISIBLE);
              } else {
                allOfflineBg.setVisibility(View.GONE);
                offlineButton.setVisibility(View.GONE);
              }
            }
            if (jsonObject.has("N")) {
              MyDialog.dismiss(progDialog);
              int favor = jsonObject.getJSONObject("N").getInt("c");
              if (favor == 0) {
                addCollect.setImageResource(R.drawable.addcollect);
                hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr, Uid,
                    familyUid);
                isFavor = false;
              } else {
                addCollect.setImageResource(R.drawable.addcollected);
                hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr, Uid,
                    familyUid);
                isFavor = true;
              }
            }
            if (jsonObject.has("M")) {
              String name = jsonObject.getJSONObject("M").getString("c");
              // The new name is saved with devPoint before the views change. A null name leaves
              // the views showing the device-type name.
              hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint,
                  DeviceAddr, Uid, familyUid);
              if (name != null) {
                title_content.setText(name);
                rename.setText(name);
              } else {
                title_content.setText(DeviceTool.getName(hostSubDevInfo
                    .getDeviceType()));
                rename.setText(DeviceTool.getName(hostSubDevInfo
                    .getDeviceType()));
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else if (msg.what == 5) {

          ToastUtil.showToast(context, R.string.successful);
        } else if (msg.what == 7) {
          // After the delete succeeds, devicePropertyP4 has already removed the local row. The
          // screen returns to MainActivity and then finishes.
          ToastUtil.showToast(context, R.string.successful);
          Intent intent = new Intent(context, MainActivity.class);
          startActivity(intent);
          finish();
        } else if (msg.what == 8) {
          // Clearing deleteDev first means a later p4 reply is ignored unless the prompt's button
          // sends another seek, which sets it to 2 again.
          deleteDev = 0;
          PromptPopUtil.getInstance().showSearchDevicePop(context,
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  PromptPopUtil.getInstance().dismissPop();
                  try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // The prompt's button repeats the seek command with value "50" instead of
                    // "10".
                    String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2,
                        "50", timeStmap, map);
                    if (p4 != null) {
                      String ss = CmdManager.deviceProperty("p4", p4);
                      devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,
                          ss);
                      deleteDev = 2;
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
        } else if (msg.what == onAndOff) {
          // This is the delayed send scheduled by a center tap in onTouch, whose 1000 ms or 100 ms
          // delay sets when it fires.
          lampseek();
        } else if (msg.what == 9) {
          // Clears type so a later room-save callback runs neither branch until type is set again.
          type = 0;
          int isPush = ((com.alibaba.fastjson.JSONObject) msg.obj)
              .getInteger("isPush").intValue();
        }
      }
    }
  };
  private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
  private static final String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
  private static final String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;
  /**
   * Handles the room-save web response by errorCode. Code 0 runs the branch chosen by type, 1122
   * and 1123 open RegisterErrorUtill pops 1 and 2, and any other code does nothing.
   */
  BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
      com.alibaba.fastjson.JSONObject.class) {

    @Override
    public void successCallBack(com.alibaba.fastjson.JSONObject result) {
      try {
        int value = result.getIntValue("errorCode");
        switch (value) {
          case 0:
            // The new room's server id becomes its local uid before it is inserted. The same id is
            // then sent as property 2 in a p1 command, and action becomes 6 so message 2 writes
            // room as the device's room.
            if (type == 1) {
              com.alibaba.fastjson.JSONObject object = result
                  .getJSONObject("result");
              room.setRoomUid(object.getString("id"));
              room.setFamilyUid(familyUid);
              infoDao.insRoomInfo(room);

              try {
                String timeStmap = DateUtil.getTimeStamp();
                String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 2,
                    object.getString("id"), timeStmap, map);
                if (p1 != null) {
                  String ss = CmdManager.deviceProperty("p1", p1);
                  devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                  action = 6;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else if (type == 3) {
              // For type 3 the "result" object goes to the handler as message 9.
              setContentTitle();
              // 推送
              com.alibaba.fastjson.JSONObject object = result
                  .getJSONObject("result");
              Message message = new Message();
              message.obj = object;
              message.what = 9;
              handler.sendMessage(message);
            }
            break;
          case 1122:
            RegisterErrorUtill.showPop(context, 1);
            break;
          case 1123:
            RegisterErrorUtill.showPop(context, 2);
            break;
          default:
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A failed request only restores the title, hiding the loading bar, and closes the dialog.
    // type and action are left as they were.
    @Override
    public void failureCallBack(String result) {
      setContentTitle();
      MyDialog.dismiss(progDialog);
    }
  };
  /**
   * onAndOff is the handler message code for a center tap, and center counts taps accepted since
   * the last reset.
   */
  private int num = 0, onAndOff = 100, center = 0;
  private int oldeventx, oldeventy;
  private boolean istouch = true, isfull = false, iszero = false;
  private int angle = 0;
  private boolean isClickable = true;

  /**
   * A separate handler carries the debounced drag send, so removing lamp_seek_change never touches
   * the main handler's queue.
   */
  private Handler lampseekHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      if (lampseekHandler != null) {
        if (msg.what == lamp_seek_change) {
          lampseek();
        }
      }
    }
  };

  /**
   * Receives the room chosen by DeviceChooseRoomActivity, which is started with the same
   * "LightControlActivity" tag this receiver is registered under.
   */
  private class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only flag 0, with a "RoomInfo" extra, is handled. It updates the label and the in-memory
      // room uid, and other flags are ignored.
      int flag = intent.getIntExtra("flag", -1);
      if (flag == 0) {
        RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
        roomName.setText(info.getRoomName());
        hostSubDevInfo.setRoomUid(info.getRoomUid());
      }
    }

  }

  // Message that sends the brightness chosen by dragging the seek bar
  private static final int lamp_seek_change = 31;

  /**
   * Touch events split by their distance from the ring's center. The inner disc is a tap target
   * that toggles the light, the outer band sets brightness by angle, and every other area is
   * ignored. Returning true keeps the whole gesture on this view.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (v.getId()) {
      case R.id.lampseekbar:
        lampwidth = lampseekbar.getMeasuredWidth();
        lampheight = lampseekbar.getMeasuredHeight();
        if (Istouchcenter(event.getX(), event.getY(), lampwidth, lampheight)) {
          // isClickable stays false until lampseek runs, so further center touches, including the
          // MOVE and UP of the same tap, are ignored until the scheduled send happens.
          if (isClickable) {
            isClickable = false;
            center++;
            // A center tap toggles between 0 and full brightness and schedules the send 1000 ms
            // later. Any send already scheduled is cancelled first, so only the latest toggle is
            // sent.
            if (lamplightvalue > 0) {
              System.out.println("zhuhm1:" + lamplightvalue);
              lamplightvalue = 0;
              if (handler.hasMessages(onAndOff)) {
                handler.removeMessages(onAndOff);
              }
              handler.sendEmptyMessageDelayed(onAndOff, 1000);
            } else {
              System.out.println("zhuhm2:" + lamplightvalue);
              lamplightvalue = 255;
              if (handler.hasMessages(onAndOff)) {
                handler.removeMessages(onAndOff);
              }
              handler.sendEmptyMessageDelayed(onAndOff, 1000);
            }
            // On every third accepted tap, the target is decided by the ring's current progress
            // rather than by the stored value, and it is sent after 100 ms. For example, progress
            // 180 gives 0, and progress 0 gives 255.
            if (center == 3 && lampseekbar.getProgress() > 0) {
              System.out.println("zhuhm3:" + lamplightvalue);
              center = 0;
              lamplightvalue = 0;
              if (handler.hasMessages(onAndOff)) {
                handler.removeMessages(onAndOff);
              }
              handler.sendEmptyMessageDelayed(onAndOff, 100);
            } else if (center == 3 && lampseekbar.getProgress() == 0) {
              System.out.println("zhuhm4:" + lamplightvalue);
              center = 0;
              lamplightvalue = 255;
              if (handler.hasMessages(onAndOff)) {
                handler.removeMessages(onAndOff);
              }
              handler.sendEmptyMessageDelayed(onAndOff, 100);
            }
          }
        } else if (!Isnotouch(event.getX(), event.getY(), lampwidth, lampheight)) {
          // Only the band between 0.65 and 1.0 of the radius reaches here. On a 675-pixel ring
          // that means distances of 220 to 336 pixels.
          switch (event.getAction()) {
          // Lifting the finger resets the saved previous point to -1,-1, so the next MOVE starts
          // from a fresh reference.
          case MotionEvent.ACTION_UP:
            istouch = true;
            oldeventx = -1;
            oldeventy = -1;
            break;
          case MotionEvent.ACTION_DOWN:
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            break;
          case MotionEvent.ACTION_POINTER_UP:
            break;
          case MotionEvent.ACTION_MOVE:
            if (istouch) {
              int angleold = getAngleABC(new Point(lampwidth / 2, lampheight),
                  new Point(lampwidth / 2, lampheight / 2), new Point(oldeventx,
                      oldeventy));
              int anglenew = getAngleABC(new Point(lampwidth / 2, lampheight),
                  new Point(lampwidth / 2, lampheight / 2), new Point(
                      (int) event.getX(), (int) event.getY()));
              oldeventx = (int) event.getX();
              oldeventy = (int) event.getY();
  
              LogUtil.e("ACTION_MOVE" + "isfull" + String.valueOf(isfull)
                  + "-----" + "iszero" + String.valueOf(iszero));
              LogUtil.e("ACTION_MOVE" + "angleold" + angleold);
              LogUtil.e("ACTION_MOVE" + "anglenew" + anglenew);
              LogUtil.e("ACTION_MOVE" + "anglenew-angleold"
                  + String.valueOf(anglenew - angleold));

              // The touch point's angle around the center becomes the brightness. For example, a
              // touch at the right edge gives 90 degrees, so 90 * 255 / 360 = 63 brightness and 63
              // * 100 / 255 = 24%.
              lampangle = getAngleABC(new Point(lampwidth / 2, lampheight),
                  new Point(lampwidth / 2, lampheight / 2), new Point(
                      (int) event.getX(), (int) event.getY()));
              LogUtil.e("angle" + String.valueOf(lampangle));
              lamplightvalue = lampangle * 255 / 360;
              // At exactly 360 degrees the brightness is 255 and the view is not updated.
              // lamplightvalue still becomes 255 and is sent.
              if (lampangle * 255 / 360 >= 0 && lampangle * 255 / 360 < 255) {

                lampseekbar.setPorgress(lampangle);
                number = lamplightvalue * 100 / 255;
                if (number >= 99) {
                  lampvaluetext.setText("100%");
                } else {
                  lampvaluetext.setText(String.valueOf(number) + "%");
                }
              }
              // Each move restarts an 800 ms timer, so only the position held 800 ms after the
              // last move is sent.
              if (lampseekHandler.hasMessages(lamp_seek_change)) {
                lampseekHandler.removeMessages(lamp_seek_change);
              }
              lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 800);
            }
            break;
          }
        }
        break;
    }
    return true;
  }

  /**
   * Sends lamplightvalue as operation 1 of a p4 command, encoded by CmdManager.light, and shows
   * the progress dialog. It then re-enables center taps whether or not the send threw.
   */
  protected void lampseek() {
    System.out.println("zhuhm5:number:" + lamplightvalue);
    // Values from 253 to 254 are 99% after integer division, so they are raised to 255 to match
    // the 100% label.
    if (lamplightvalue * 100 / 255 >= 99) {
      lamplightvalue = 255;
    }
    try {
      String timeStmap = DateUtil.getTimeStamp();
      String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 1,
          CmdManager.light(lamplightvalue), timeStmap, map);
      if (p4 != null) {
        String ss = CmdManager.deviceProperty("p4", p4);
        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss,
            "p3");
      }
      MyDialog.show(context, progDialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
    isClickable = true;

  }

  /**
   * True when the point lies within a quarter of the ring's width of its center. For example, on a
   * 675-pixel ring 0.5 * 675 / 2 = 168.75, so distances up to 167 count as a center tap.
   */
  private Boolean Istouchcenter(float x, float y, int lampwidth, int lampheight) {
    int instance;
    instance = (int) Math.sqrt((lampwidth / 2 - x) * (lampwidth / 2 - x)
        + (lampheight / 2 - y) * (lampheight / 2 - y));
    return instance < (int) (0.5 * lampwidth / 2) ? true : false;
  }

  /**
   * Returns false only for points strictly between 0.65 and 1.0 of the radius, which is the
   * draggable band. Distances are truncated to int before the comparison.
   */
  private Boolean Isnotouch(float x, float y, int lampwidth, int lampheight) {
    int instance;
    instance = (int) Math.sqrt((lampwidth / 2 - x) * (lampwidth / 2 - x)
        + (lampheight / 2 - y) * (lampheight / 2 - y));
    return instance < lampwidth / 2 && instance > (int) (0.65 * lampwidth / 2)
        ? false
        : true;
  }

  /**
   * Measures the angle at b between the ray towards a and the ray from c, shifted into 0..360
   * degrees. With a at the bottom center and b at the center, screen coordinates give about 0 just
   * right of the top, 90 at the right, 180 below the center and 270 at the left, and the angle
   * approaches 360 just left of the top.
   */
  private int getAngleABC(Point a, Point b, Point c) {
    Point ab = new Point(b.x - a.x, b.y - a.y);
    Point cb = new Point(b.x - c.x, b.y - c.y);
    float dot = (ab.x * cb.x + ab.y * cb.y);
    float cross = (ab.x * cb.y - ab.y * cb.x);
    // atan2 of the cross and dot products gives the signed angle in -180..180 degrees, and adding
    // 180 maps it onto 0..360. For example, a point straight below the center has cross 0 and a
    // positive dot, so it gives 0 + 180 = 180.
    float alpha = (float) Math.atan2(cross, dot);
    return ((int) Math.toDegrees(alpha) < 0)
        ? (int) Math.toDegrees(alpha) + 180
        : (int) Math.toDegrees(alpha) + 180;
  }

}
