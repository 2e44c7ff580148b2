/*
 * Checks one stored socket's clock and time zone against the phone and, when they differ, offers a
 * popup that walks it through a time-zone change ("tm") and a clock set ("cs"). Per-socket
 * progress lives in syncClockMap keyed by uid, and the static cUid marks the socket in progress.
 * sync() picks the next socket, sends its command and schedules resend and timeout messages.
 * Replies arrive as broadcasts through MyReceiver into receive(), which cancels those messages,
 * records the result and calls sync() again; with no socket left, sync() reports, broadcasts the
 * end and tears down.
 */
package cc.miterio.bywioi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.CmdUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.VibratorUtil;
import cc.miterio.bywioi.wifioutlet.adapter.SyncClockOutletsAdapter;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 同步时间的业务类
 */

public class SyncClockAction {

    private String TAG = "SyncClockAction";

    /**
     * States move as follows: init sets 0 or 2, a tm reply sets 4 or 3, a tm timeout sets 4, and a
     * cs reply or timeout sets 1 or -1; since a successful tm is followed by a cs that overwrites
     * 4, a 4 left at the end means the clock was never set, and sync() counts -1, 3 and 4 as
     * failure.
     */
    private Map<String, Integer> syncClockMap;// 0:时区相同，直接同步时间 1:同步时间成功 2:时区不同，先修改时区 3:修改时区失败 4:修改时区成功（再发送同步指令）
    // -1：时间同步失败

    private static String cUid;

    private Context context;
    private PopupWindow popupWindow;// 同步时间的弹出框
    private PopupWindow proPopup;// 进度等待框
    private MyReceiver receiver;
    private MicroSmartApplication application = MicroSmartApplication.getInstance();
    private String uid;
    private List<WifiDevices> syncClockOutlets;// 需要同步时间的插座
    private String destination;

    /**
     * Tied to the constructing thread's Looper; resend and timeout messages land here and are
     * handed to handleMsg on a fresh thread, so the map and cUid are also read and written off
     * that Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 取出传递过来的数据
            final byte[] buf = (byte[]) msg.obj;
            final int sign = msg.what;
            // 检查handler是否为空
            if (handler == null) {
                LogUtil.e("handleMessage()-handler为空");
                return;
            }
            new Thread() {
                public void run() {
                    handleMsg(buf, sign);
                }
            }.start();
        }

    };

    /**
     * MyReceiver is registered for Constant.sync_clock_action before init runs, so replies to
     * every command sent later are caught; init itself runs on a new thread and posts its popup
     * back to the handler.
     */
    public SyncClockAction(Context context, int sign, String destination, String uid) {
        this.context = context;
        this.destination = destination;
        if (receiver != null) {// 广播接收器若未释放，则释放
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        this.uid = uid;
        BroadcastUtil.recBroadcast(receiver, context, Constant.sync_clock_action);
        new Thread() {
            public void run() {
                init(sign);
            }

            ;
        }.start();
    }

    private void syncClock(View view) {
        // The cancel button closes the popup, resets the sync type and sends the end notice; the
        // confirm button shows a progress popup and starts the first step.
        if (view.getId() == R.id.synClockCancle_btn) {

            PopupWindowUtil.disPopup(popupWindow);
            application.setSyncType(0);
            // 通知同步已取消
            Intent intent = new Intent(destination);
            // The flag 262 / event 0 broadcast to destination is the same end-of-sync notice that
            // init and sync() send, here sent for a cancel.
            intent.putExtra("flag", 262);
            intent.putExtra("event", 0);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            VibratorUtil vb = new VibratorUtil();
            vb.setVirbrator(context);
            View progress_view = LayoutInflater.from(context).inflate(R.layout.progress_popup, null);
            proPopup = null;
            proPopup = new PopupWindow(progress_view, ListPopupWindow.MATCH_PARENT, ListPopupWindow.MATCH_PARENT);
            PopupWindowUtil.initPopup(proPopup, context);
            proPopup.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
            LogUtil.d("开始同步时间");
            // 开始进行时钟同步
            cUid = null;
            // cUid is cleared first so getNextSocket starts from the first listed socket.
            sync();

        }
    }

    private void init(final int sign) {
        WifiDevices wifiDevices = null;
        // Only signs 27 and 7 load the socket from the DAO, setting sync type 1 or 2 respectively.
        if (sign == 27) {
            application.setSyncType(1);
            wifiDevices = new WifiDevicesDao(context).queryOutletByUid(this.uid, MicroSmartApplication.getInstance().getU_id());
        } else if (sign == 7) {
            application.setSyncType(2);
            wifiDevices = new WifiDevicesDao(context).queryOutletByUid(this.uid, MicroSmartApplication.getInstance().getU_id());
        }

        // 初始化
        if (syncClockOutlets != null) {
            // Collections are reset in place so a re-run starts empty; only this one socket can be
            // added below, so the list holds at most one entry.
            syncClockOutlets.clear();
        } else {
            syncClockOutlets = new ArrayList<WifiDevices>();
        }
        if (syncClockMap != null) {
            syncClockMap.clear();
        } else {
            syncClockMap = new HashMap<String, Integer>();
        }

        long currentTime = System.currentTimeMillis() / 1000;// 当前时间
        int timeZone = DateUtil.getTimeZone();
        LogUtil.d("当前手机时区为:" + DateUtil.getTimeZone());
        // Subtracting 2208988800 puts the socket clock on the same seconds scale as currentTime,
        // which the comparisons below rely on.
        long time = wifiDevices.getTime() - 2208988800L;// 插座时间
        String id = wifiDevices.getUid();// 插座uid
        LogUtil.i("转化后的时间：" + "当前时间[" + DateUtil.millisecondToDateStr(currentTime * 1000) + "]," + "插座时间["
                + DateUtil.millisecondToDateStr(time * 1000) + "]");
        // Only sockets whose SocketModel.getModel is 1 are considered; for any other model nothing
        // is queued and the no-sync branch runs.
        if (SocketModel.getModel(context, id) == 1) {
            // True when the two clocks differ by at most 300 seconds either way. Example: a socket
            // 200 s behind gives currentTime - time = 200, so it is queued only for a time zone
            // mismatch; one 400 s ahead gives 400 > 300 and is always queued, with state 2 if the
            // zones differ and 0 otherwise.
            if (!((time - currentTime > 300) || (currentTime - time) > 300)) {// 时间偏差在5分钟内
                if (wifiDevices.getTimeZone() != timeZone) { // 判断插座时区和当前手机时区是否一样
                    // 插座时区不一样，先同步时区再修改时间
                    LogUtil.w("[" + id + "]插座时区不一样，先同步时区再修改时间");
                    syncClockMap.put(id, 2);
                    syncClockOutlets.add(wifiDevices);
                }
            } else {// 插座时间如果超出五分钟就加到需要时间同步的列表
                LogUtil.w("[" + id + "]插座时间偏差超过5min");
                if (wifiDevices.getTimeZone() != timeZone) { // 如果两个时区不一样，修改时区后再同步时间
                    syncClockMap.put(id, 2);
                } else {
                    syncClockMap.put(id, 0);
                }
                syncClockOutlets.add(wifiDevices);
            }
        }

        if (syncClockOutlets.size() > 0) {
            LogUtil.d("需要时钟同步");
            // Posted with a 50 ms delay because init runs on a worker thread and the popup views
            // must be built on the handler's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View mView = LayoutInflater.from(context).inflate(R.layout.synclokc_popup, null);
                    ListView listView = (ListView) mView.findViewById(R.id.outlets_lv);
                    SyncClockOutletsAdapter syncClockOutletsAdapter = new SyncClockOutletsAdapter(context,
                            syncClockOutlets);
                    listView.setAdapter(syncClockOutletsAdapter);

                    Button synClockYes_btn = (Button) mView.findViewById(R.id.synClockYes_btn);
                    synClockYes_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            syncClock(v);
                        }
                    });

                    Button synClockCancle_btn = (Button) mView.findViewById(R.id.synClockCancle_btn);
                    synClockCancle_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            syncClock(v);
                        }
                    });

                    popupWindow = null;
                    popupWindow = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.tran_bg));
                    popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                }
            }, 50);
        } else {
            // Nothing to sync: the sync type is reset and the end notice sent at once, with no
            // popup shown.
            application.setSyncType(0);
            Intent intent = new Intent(destination);
            intent.putExtra("flag", 262);
            intent.putExtra("event", 0);
            BroadcastUtil.sendBroadcast(context, intent);
            LogUtil.i("时间一致，不需要时钟同步");
        }
    }

    // 21/22: tm指令重发/超时，17/18: cs指令重发/超时
    private void handleMsg(byte[] buf, int sign) {

        LogUtil.d("start handleMsg()");

        // A resend only goes out while the matching timeout is still queued; once that timeout is
        // gone, whether fired or removed by a reply, the resend is dropped.
        if (sign == What.TM_RESEND_WHAT) {
            LogUtil.w("handleMsg()-重新发送tm指令");
            if (handler.hasMessages(What.TM_TIMEOUT_WHAT)) {
                send(buf);
            } else {
                LogUtil.e("handleMsg()-过了tm超时时间");
            }
        } else if (sign == What.TM_TIMEOUT_WHAT) {
            LogUtil.e("handleMsg()-tm超时");
            // A tm timeout stores 4 for the current socket and moves on; since no cs follows for
            // it, the 4 remains and the final toast reports failure.
            syncClockMap.put(cUid, 4);
            sync();
        } else if (sign == What.CS_RESEND_WHAT) {
            LogUtil.w("handleMsg()-重新发送cs指令");
            if (handler.hasMessages(What.CS_TIMEOUT_WHAT)) {
                send(buf);
            } else {
                LogUtil.e("handleMsg()-过了cs超时时间");
            }
        } else if (sign == What.CS_TIMEOUT_WHAT) {
            LogUtil.e("handleMsg()-cs超时");
            // -1 marks the clock set as failed before moving to the next socket.
            syncClockMap.put(cUid, -1);
            sync();
        }
        LogUtil.d("end handleMsg()");
    }

    private void receive(byte[] receData, int flag) {
        // Only flag 255 with data is handled; bytes 4 and 5 hold the two-letter command name, the
        // uid is read as hex from offset 6, and byte 22 is the result code, 0 meaning success.
        if (flag == 255 && receData != null) {
            char a = (char) (receData[4] & 0xff);
            char b = (char) (receData[5] & 0xff);

            if (a == 't' && b == 'm') {
                String uid = StringUtil.bytesToHexString(receData, 6, 12).trim();
                LogUtil.d("progressReceive()-返回[" + uid + "]插座tm结果");

                // A reply counts only while its timeout is still queued; late replies are logged
                // and ignored, so a step is never recorded twice.
                if (handler.hasMessages(What.TM_TIMEOUT_WHAT)) {
                    handler.removeMessages(What.TM_RESEND_WHAT);
                    handler.removeMessages(What.TM_TIMEOUT_WHAT);

                    int success = receData[22] & 0xff;

                    if (success == 0) {
                        syncClockMap.put(uid, 4);
                        // The stored time zone is updated only after the socket confirms the
                        // change.
                        new WifiDevicesDao(context).updSocketTimeZone(uid, DateUtil.getTimeZone(), MicroSmartApplication.getInstance().getU_id());
                        LogUtil.d("更新时区成功，发送修改同步时间指令");

                        handler.removeMessages(What.CS_RESEND_WHAT);
                        handler.removeMessages(What.CS_TIMEOUT_WHAT);

                        // 时区一致，发起修改插座时间请求
                        long cha = (System.currentTimeMillis() / 1000) + 2208988800L;
                        // The clock command carries the phone's current seconds plus 2208988800,
                        // the reverse of the conversion in init, with resend at 3000 ms and
                        // timeout at 2500 ms as in sync().
                        byte[] data = CmdUtil.getClockSynchronizationCmd(uid, application.getSessionId(),
                                cha);

                        Message msg = handler.obtainMessage();// 返回一个消息对象
                        msg.obj = data;
                        msg.what = What.CS_RESEND_WHAT;
                        handler.sendMessageDelayed(msg, 3000);// 3秒后重发
                        handler.sendEmptyMessageDelayed(What.CS_TIMEOUT_WHAT, 2500);

                        send(data);

                    } else {
                        // 3 marks a refused time-zone change; the clock step is skipped for this
                        // socket and sync() moves on.
                        syncClockMap.put(uid, 3);
                        sync();
                    }
                } else {
                    LogUtil.e("过了表操作超时时间");
                }
            } else if (a == 'c' && b == 's') {

                String id = StringUtil.bytesToHexString(receData, 6, 12).trim();
                LogUtil.i("[" + id + "]插座返回cs结果");

                if (handler.hasMessages(What.CS_TIMEOUT_WHAT)) {
                    handler.removeMessages(What.CS_RESEND_WHAT);
                    handler.removeMessages(What.CS_TIMEOUT_WHAT);
                    // This provisional 1 is overwritten at once by the outcome of the result byte.
                    syncClockMap.put(id, 1);
                    int sucess = receData[22] & 0xff;
                    if (sucess == 0) {
                        LogUtil.i("时钟同步处理成功");
                        syncClockMap.put(id, 1);
                    } else {
                        LogUtil.e("时钟同步处理失败");
                        syncClockMap.put(id, -1);
                    }
                    sync();// 同步下一个插座
                } else {
                    LogUtil.e("不在时钟同步超时时间内");
                }
            }
        }
    }

    /**
     * Returns the socket after cUid in list order, or the first one when cUid is null or empty.
     * Example with [A, B]: cUid null gives A, A gives B, B gives null; a cUid not in the list also
     * gives null, which sync() treats as the end of the run.
     */
    private WifiDevices getNextSocket() {
        WifiDevices wifiDevices = null;
        int l = syncClockOutlets.size();
        for (int i = 0; i < l; i++) {
            if (cUid == null || cUid.length() == 0) {
                wifiDevices = syncClockOutlets.get(i);
                break;
            } else if (cUid.equals(syncClockOutlets.get(i).getUid())) {
                if (i + 1 == l) {
                    break;
                } else {
                    wifiDevices = syncClockOutlets.get(i + 1);
                    break;
                }
            }
        }

        return wifiDevices;
    }

    private void sync() {
        LogUtil.d("start sync()");

        WifiDevices wifiDevices = getNextSocket();

        // No socket left: any -1, 3 or 4 in the map means at least one socket failed, so a single
        // toast covers the whole run before the end notice and teardown.
        if (wifiDevices == null) {
            toast(syncClockMap.containsValue(-1) || syncClockMap.containsValue(3) || syncClockMap.containsValue(4)
                    ? R.string.clock_synchronization_fail : R.string.clock_synchronization_success);
            // 通知同步结束
            Intent intent = new Intent(destination);
            intent.putExtra("flag", 262);
            intent.putExtra("event", 0);
            BroadcastUtil.sendBroadcast(context, intent);
            unReceiver();
            LogUtil.d("end sync()1");
            return;
        } else {
            cUid = wifiDevices.getUid();
            // A socket reached for the first time still holds the 0 or 2 set by init.
            int sign = syncClockMap.get(cUid);// 时区区分标志
            byte[] data = null;
            Message msg = handler.obtainMessage();
            // State 0 sends the clock command straight away; state 2 sends a table change carrying
            // the phone's time zone, and a successful tm reply then triggers the clock command.
            if (sign == 0) { // 直接进行同步时钟
                long time = (System.currentTimeMillis() / 1000) + 2208988800L;
                data = CmdUtil.getClockSynchronizationCmd(cUid, application.getSessionId(), time);

                // Older messages of the same kind are removed first so only one resend/timeout
                // pair is pending per step.
                handler.removeMessages(What.CS_RESEND_WHAT);
                handler.removeMessages(What.CS_TIMEOUT_WHAT);

                msg.what = What.CS_RESEND_WHAT;
                handler.sendEmptyMessageDelayed(What.CS_TIMEOUT_WHAT, 2500);

            } else if (sign == 2) {// 先修改时区后进行时钟同步
                int timeZone = DateUtil.getTimeZone();
                // The zone is written into the in-memory device so getModifyTableCmd encodes the
                // new value; the DAO row changes only when the tm reply reports success.
                wifiDevices.setTimeZone(timeZone);
                try {
                    data = new TableManager().getModifyTableCmd(1, wifiDevices, "outlet");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                handler.removeMessages(What.TM_RESEND_WHAT);
                handler.removeMessages(What.TM_TIMEOUT_WHAT);

                msg.what = What.TM_RESEND_WHAT;
                handler.sendEmptyMessageDelayed(What.TM_TIMEOUT_WHAT, 2500);
            }
            msg.obj = data;
            // The resend message is queued even when data is null; removeAllMsg in the branch
            // below then drops it.
            handler.sendMessageDelayed(msg, 3000);
            // No command could be built: all timers are cleared, a failure toast is shown and the
            // progress popup is closed.
            if (data == null) {
                removeAllMsg();

                toast(R.string.clock_synchronization_fail);

                PopupWindowUtil.disPopup(proPopup);
                LogUtil.d("end sync()2");
            } else {
                send(data);
            }
        }

        LogUtil.d("end sync()3");
    }

    /**
     * Sends on a new thread to the IP mapped from the static cUid, not from a uid passed in, so
     * cUid must already name the target socket; a non-zero status gets one retry after 50 ms.
     */
    private void send(final byte[] data) {
        new Thread() {
            public void run() {
                String address = MinaService.outletUidToIpMap.get(SyncClockAction.cUid);
                int reStatus = MinaService.send(data, address);
                if (reStatus != 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MinaService.send(data, address);
                }
            }

            ;
        }.start();
    }

    /**
     * Clears all four timer kinds; used on teardown and when no command could be built.
     */
    private void removeAllMsg() {
        handler.removeMessages(What.TM_RESEND_WHAT);
        handler.removeMessages(What.TM_TIMEOUT_WHAT);
        handler.removeMessages(What.CS_RESEND_WHAT);
        handler.removeMessages(What.CS_TIMEOUT_WHAT);
    }

    /**
     * Toasts are posted so they show on the handler's thread; once unReceiver has nulled the
     * handler they are skipped.
     */
    private void toast(final int resId) {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    ToastUtil.showToast(context, resId);
                }
            });
        }
    }

    /**
     * Timers, sync type, receiver and collections are released immediately, while popups are
     * dismissed and the remaining fields nulled in a posted runnable, so view work stays on the
     * handler's thread and the handler field is nulled last, inside that runnable.
     */
    public void unReceiver() {
        LogUtil.d("start unReceiver()");

        removeAllMsg();

        application.setSyncType(0);
        BroadcastUtil.unregisterBroadcast(receiver, context);
        if (syncClockMap != null) {
            syncClockMap.clear();
            syncClockMap = null;
        }

        if (syncClockOutlets != null) {
            syncClockOutlets.clear();
            syncClockOutlets = null;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    PopupWindowUtil.disPopup(popupWindow);

                    PopupWindowUtil.disPopup(proPopup);

                    cUid = null;
                    popupWindow = null;
                    proPopup = null;
                    receiver = null;
                    context = null;
                    handler = null;
                }
            });
        }

        LogUtil.d("end unReceiver()");
    }

    /**
     * 广播接收者
     *
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtil.d("onReceive()-接收到广播");

            // A missing flag reads as -1, which receive ignores like any value other than 255;
            // parsing runs on a new thread so onReceive returns at once.
            final int flag = intent.getIntExtra("flag", -1);
            final byte[] receData = intent.getByteArrayExtra("receData");// 接收返回的数据
            new Thread() {
                public void run() {
                    receive(receData, flag);
                }

                ;
            }.start();
        }
    }
}
