/*
 * Logs in to every outlet stored for the current user, one after another, and reads table number 1
 * from each before telling the rest of the app that syncing is over. start() loads the outlets
 * and, depending on WifiUtil.checkNet, either queries the outlet locally or logs in through the
 * server. Replies come back through the registered receiver, while delayed handler messages act as
 * timeouts whose presence decides whether a late reply is still accepted. The shared cUid marks
 * the outlet in progress; DO_NEXT_SOCKET_WHAT moves it forward until none are left, and then
 * finish() tears everything down.
 */
package cc.miterio.bywioi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.CmdUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class Login {

  /**
   * Uid of the outlet being handled; the handler, receiver and send() all read it, so it must be
   * set before a query or login goes out.
   */
  private static String cUid;
  private String TAG = "Login";
  /**
   * Cleared for each outlet and passed to ReadTableManage.checkLosePackets when lost packets are
   * checked.
   */
  private Map<Integer, HashMap<Integer, Integer>> tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
  /**
   * Per-uid flag, set at start to 0 on wifi or 4 otherwise, and set to 4 once a local query reply
   * arrives.
   */
  private Map<String, Integer> outletsFlagMap = new HashMap<String, Integer>();
  private List<WifiDevices> outlets = new ArrayList<WifiDevices>();
  private Logineceiver loginReceiver;
  private Context context;
  private MicroSmartApplication app;
  /**
   * Message 5 (resend) and 6 (login deadline) form a pair, 3/4 belong to the local query, and 8, 9
   * and 11 belong to the table read.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // mHandler is nulled by removeAllMsg, so messages delivered after teardown do nothing.
      if (mHandler != null) {
        byte[] cmd = (byte[]) msg.obj;
        switch (msg.what) {
          case 3:
            break;
          case 4:// query timed out, fall back to the server
            LogUtil.e("查询[" + cUid + "]插座超时，有可能是插座没在线或有插座在外网。尝试与服务器通信");
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            // The outlet is looked up only for its remote password; saving mode 2 first makes
            // login() use the 5000 ms deadline and send() use tcpHost.
            for (WifiDevices socket : outlets) {
              if (socket.getUid().equals(cUid)) {
                SocketModel.saveModel(context, cUid, 2);
                byte[] clCmd = CmdUtil.getTcpLoginCmd(cUid,socket.getRemotePassword());
                login(clCmd, true);
                return;
              }
            }
            break;
          case 5:// resend the login command
            LogUtil.w("重新发送登录指令");
            // Resends only while the deadline message 6 is still queued; isFirst false starts no
            // new timers, so at most one resend happens.
            if (mHandler.hasMessages(6)) {
              login(cmd, false);
            } else {
              LogUtil.e("过了登录超时时间，不能重新发送登录指令");
            }
            break;
          case 6:// login timed out
            mHandler.removeMessages(5);
            mHandler.removeMessages(6);
            // The uid and context are copied to finals because the thread runs later, when cUid
            // may already point at the next outlet.
            if (SocketModel.getModel(context, cUid) == 2) {
              final Context ctx = context;
              final String uid = cUid;
              new Thread() {
                @Override
                public void run() {
                  WifiDevicesDao socketDao = new WifiDevicesDao(ctx);
                  socketDao.updOutletStatus(uid, 2, MicroSmartApplication.getInstance().getU_id());
                }
              }.start();
            }
            // Mode is set back to 1 for this outlet before moving on.
            SocketModel.saveModel(context, cUid, 1);
            LogUtil.e("登录[" + cUid + "]插座超时，操作下一个插座");
            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
            break;
          case 8:// version table read timed out
            Map<String, Integer> map = app.getHasRtSockets_map();
            if (map == null) {
              map = new HashMap<String, Integer>();
            }
            // 255 is stored as this outlet's progress code in the shared map.
            map.put(cUid, 255);
            app.setHasRtSockets_map(map);
            LogUtil.e("读[" + cUid + "]插座返回版本表数据超时，读取下一个插座");
            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
            break;
          case 9:// check for lost packets
            LogUtil.e("检查包丢失");
            // Packet loss is only checked while a message 11 is still queued on this handler.
            if (mHandler.hasMessages(11)) {
              LogUtil.i("读表超时时间内");
              mHandler.removeMessages(9);
              ReadTableManage.checkLosePackets((HashMap) tablesMap, null, mHandler, cUid);
            } else {
              LogUtil.e("过了读表超时时间，不再检查包丢失");
            }
            break;
          case What.DO_NEXT_SOCKET_WHAT:// go on with the next outlet
            // Drops any timers left over from the previous outlet's table read.
            mHandler.removeMessages(9);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(11);
            LogUtil.d("操作下一个插座");
            // getNextSocket also updates cUid; null means the current outlet was the last one.
            WifiDevices outlet = getNextSocket();
            if (outlet == null) {
              LogUtil.i("已是最后一个插座，数据同步结束2");
              finish(false);
            } else {
              if (tablesMap == null) {
                tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
              } else {
                tablesMap.clear();
              }
              cUid = outlet.getUid();
              int outletNetworkMode = 0;
              // The network is checked again for each outlet, so a change during the run switches
              // later outlets between the local query and the server login.
              if (WifiUtil.checkNet(context) == 1) {
                outletNetworkMode = 1;
              } else {// net
                outletNetworkMode = 2;
              }
              SocketModel.saveModel(context, cUid, outletNetworkMode);
              if (outletNetworkMode == 1) {
                byte[] qgCmd = CmdUtil.getQueryAssignOutletCmd(cUid);
                queryDeviceAction.queryDevice(qgCmd, Constant.login_action);
              } else {
                byte[] clCmd = CmdUtil.getTcpLoginCmd(cUid,outlet.getRemotePassword());
                login(clCmd, true);
              }
            }
            break;
        }
      }
    }
  };
  private QueryDeviceAction queryDeviceAction;
  private ReadTablesAction readTablesAction;

  /**
   * Listens on Constant.login_action, the same action handed to queryDevice and read, so their
   * replies reach onReceive; start() must be called afterwards.
   */
  public Login(Context context) {
    this.context = context;
    app = MicroSmartApplication.getInstance();
    if (loginReceiver != null) {
      BroadcastUtil.unregisterBroadcast(loginReceiver, context);
      loginReceiver = null;
    }
    loginReceiver = new Logineceiver();
    queryDeviceAction = new QueryDeviceAction(context);
    readTablesAction = new ReadTablesAction(context);
    BroadcastUtil.recBroadcast(loginReceiver, context, Constant.login_action);
  }

  /**
   * Every outlet gets a fresh mode and a progress code of 0, and then only the first outlet is
   * started here; the rest follow through DO_NEXT_SOCKET_WHAT.
   */
  public void start() {
    int wifiStatus = WifiUtil.checkNet(context);
    app.setLoading(true);
    if (tablesMap == null) {
      tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
    } else {
      tablesMap.clear();
    }
    if (outletsFlagMap != null) {
      outletsFlagMap.clear();
    } else {
      outletsFlagMap = new HashMap<String, Integer>();
    }
    WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
    outlets = wifiDevicesDao.queryAllOutlets(app.getU_id());
    int outletCount = outlets.size();
    if (outletCount > 0) {
      // s becomes every outlet's starting flag in outletsFlagMap.
      int s = 0;
      if (wifiStatus == 1) {
        s = 0;
      } else {
        s = 4;
      }
      int model;
      if (wifiStatus == 1) {
        model = 1;
      } else {
        model = 2;
      }
      // The same map is handed to the application on each pass, so after the loop it holds 0 for
      // every uid.
      Map<String, Integer> map = new HashMap<String, Integer>();
      for (WifiDevices outlet : outlets) {
        outletsFlagMap.put(outlet.getUid(), s);
        SocketModel.saveModel(context, outlet.getUid(), model);
        map.put(outlet.getUid(), 0);
        app.setHasRtSockets_map(map);
      }
      WifiDevices outlet = outlets.get(0);
      cUid = outlet.getUid();
      if (wifiStatus == 1) {// wifi
        SocketModel.saveModel(context, cUid, 1);
        byte[] qgCmd = CmdUtil.getQueryAssignOutletCmd(cUid);
        queryDeviceAction.queryDevice(qgCmd, Constant.login_action);
      } else {// net
        SocketModel.saveModel(context, cUid, 2);
        byte[] clCmd = CmdUtil.getTcpLoginCmd(cUid,outlet.getRemotePassword());
        login(clCmd, true);
      }
    } else {// 数据库没有插座
      LogUtil.e("数据库没有插座，将直接进入app。");
      if (wifiStatus == 1) {
        LogUtil.d("连接的是WIFI，切换到UDP模式");
      }
      finish(false);
    }

  }

  /**
   * Sends on a new thread so the caller is not blocked; sendType 0 goes to one host, 1 is a
   * broadcast, and a nonzero result gets one retry after 50 ms.
   */
  private void send(final byte[] buf, final int sendType) {
    new Thread() {
      @Override
      public void run() {
        switch (sendType) {
          case 0:
            String ip = MinaService.tcpHost;
            // In mode 1 the outlet's own address from outletUidToIpMap is used instead of tcpHost.
            if (SocketModel.getModel(context, cUid) == 1) {
              ip = MinaService.outletUidToIpMap.get(cUid);
            }
            int success = MinaService.send(buf, ip);
            if (success != 0) {
              try {
                Thread.sleep(50);
              } catch (InterruptedException e) {
              }
              MinaService.send(buf, ip);
            }
            break;
          case 1:
            int success1 = MinaService.sendBroadcast(buf);
            if (success1 != 0) {
              try {
                Thread.sleep(50);
              } catch (InterruptedException e) {
              }
              MinaService.sendBroadcast(buf);
            }
            break;
        }
      }
    }.start();
  }

  /**
   * A first attempt marks progress 6 and schedules a resend at 3000 ms and a deadline at 2500 ms
   * (mode 1) or 5000 ms (otherwise). In mode 1 the deadline fires first and removes the resend, so
   * a local login is never resent; through the server, the resend at 3000 ms still lands before
   * the 5000 ms deadline.
   */
  private void login(byte[] clCmd, boolean isFirst) {
    mHandler.removeMessages(5);
    if (isFirst) {
      Map<String, Integer> map = app.getHasRtSockets_map();
      if (map == null) {
        map = new HashMap<String, Integer>();
      }
      map.put(cUid, 6);
      app.setHasRtSockets_map(map);
      mHandler.removeMessages(6);
      Message msg = mHandler.obtainMessage();
      msg.what = 5;
      msg.obj = clCmd;
      mHandler.sendMessageDelayed(msg, 3000);
      mHandler.sendEmptyMessageDelayed(6, SocketModel.getModel(context, cUid) == 1 ? 2500 : 5000);
    }
    send(clCmd, 0);
  }

  /**
   * Tells replies apart by the flag extra: 255 carries a login reply, 1007 a query reply and 13 a
   * table-read result.
   */
  private class Logineceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.d("接收到广播");
      if (mHandler != null) {
        int flag = intent.getIntExtra("flag", -1);
        byte[] receData = intent.getByteArrayExtra("receData");
        int event = intent.getIntExtra("event", -1);
        LogUtil.d("onReceive()-接收到广播flag="+flag+",event="+event+",buf="+receData);
        if (flag == 255 && receData != null) {
          // Bytes 4 and 5 hold the function code, and the uid is read as 12 hex characters
          // starting at offset 6.
          char r_fncode1 = (char) (receData[4] & 0xff);
          char r_fncode2 = (char) (receData[5] & 0xff);
          if (r_fncode1 == 'c' && r_fncode2 == 'l') {
            String uid = StringUtil.bytesToHexString(receData, 6, 12).trim();
            LogUtil.e("返回登录cl[" + uid + "]结果");
            // Accepts the reply only for the current outlet and only while its deadline is
            // pending; late or stray replies are ignored.
            if (mHandler.hasMessages(6) && uid.equals(cUid)) {
              mHandler.removeMessages(3);
              mHandler.removeMessages(4);
              mHandler.removeMessages(5);
              mHandler.removeMessages(6);
              int ret = ProgressData.progressLogin(context, receData);
              Map<String, Integer> map = app.getHasRtSockets_map();
              if (map == null) {
                map = new HashMap<String, Integer>();
              }
              // progressLogin returning 0 counts as success; any other value records 6 and skips
              // this outlet's table read.
              if (ret == 0) {// 登录成功
                LogUtil.i("返回登录成功，开始读版本表");
                map.put(uid, 10);
                app.setHasRtSockets_map(map);
                // Only table 1 is read, and its outcome comes back with flag 13.
                int[] tableNos = new int[]{1};
                readTablesAction.read(tableNos, uid, Constant.login_action);
              } else {
                map.put(uid, 6);
                app.setHasRtSockets_map(map);
                mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
              }
            } else {
              LogUtil.e("消息队列中不存在LOGINTIMEOUTMSG消息，不处理返回的登录结果");
            }
          }
        } else if (flag == 1007) {// udp
          if (receData != null) {
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            // The uid sits at offset 7 here, and the local password used for the login is read
            // from offset 19.
            String uid = StringUtil.bytesToHexString(receData, 7, 12).trim();
            if (uid.equals(cUid)) {
              SocketModel.saveModel(context, uid, 1);
              ProgressData.progressQuery(context, receData);
              outletsFlagMap.put(uid, 4);
              String localPassword = StringUtil.bytesToHexString(receData, 19, 12).trim();
              byte[] clCmd = CmdUtil.getUdpLoginCmd(uid, localPassword);
              login(clCmd, true);
            }
          } else {// 未查询到，切换到公网
            // A null payload means the query got no answer, and message 4 falls back to a server
            // login.
            mHandler.sendEmptyMessage(4);
          }
        } else if (flag == 13) {
          switch (event) {
            // Only event 255 moves straight on; every other event posts 8, which records 255 for
            // the outlet first.
            case 11:
              mHandler.sendEmptyMessage(8);
              break;
            case 255:
              mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
              break;
            default:
              mHandler.sendEmptyMessage(8);
              break;
          }
        }
      }
    }
  }

  /**
   * Returns the outlet listed after the one matching cUid and sets cUid to it; it returns null
   * when cUid is last or not found, and with duplicate uids the first match wins.
   */
  private WifiDevices getNextSocket() {
    boolean isEqual = false;
    WifiDevices nextSocket = null;
    for (WifiDevices socket : outlets) {
      if (isEqual) {
        cUid = socket.getUid();
        nextSocket = socket;
        break;
      }
      if (socket.getUid().equals(cUid)) {
        isEqual = true;
      }
    }
    return nextSocket;
  }

  /**
   * Nulling mHandler makes the null checks in handleMessage and onReceive drop anything that
   * arrives later.
   */
  private void removeAllMsg() {
    if (mHandler != null) {
      mHandler.removeMessages(3);
      mHandler.removeMessages(4);
      mHandler.removeMessages(5);
      mHandler.removeMessages(6);
      mHandler.removeMessages(7);
      mHandler.removeMessages(8);
      mHandler.removeMessages(11);
      mHandler.removeMessages(9);
      mHandler = null;
    }
  }

  /**
   * Pending messages are removed before unregistering; since context is nulled here, callers that
   * still need it must keep their own reference.
   */
  public void unReceiver() {
    removeAllMsg();
    BroadcastUtil.unregisterBroadcast(loginReceiver, context);
    mHandler = null;
    context = null;
    loginReceiver = null;
    queryDeviceAction.mFinish();
    readTablesAction.mFinish();
  }

  /**
   * The loading flag is cleared first, then three broadcasts tell the mina service, the guide
   * screen and the current activity that the login run has ended.
   */
  private void finish(boolean isExit) {
    app.setLoading(false);
    // unReceiver() clears the context field, so keep it for the broadcasts below
    Context ctx = context;
    unReceiver();
    BroadcastUtil.sendBroadcast(ctx, 1, 256, Constant.mina_action);
    BroadcastUtil.sendBroadcast(ctx, 1, 256, Constant.guideAction);
    int activityFlag = app.getCurrentActivityFlag();
    BroadcastUtil.sendBroadcast(ctx, 26, 256, Constant.getCurrentActivityAction(activityFlag));
  }
}
