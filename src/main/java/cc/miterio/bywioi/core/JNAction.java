/*
 * Sends one "jn" command to a device and reports the result to destination through broadcasts,
 * accepting only replies whose JSON head matches the key held in type. jnControl stores the
 * request and sends it on a new thread over TCP or UDP, depending on SocketModel. handleMsg
 * resends or handles the timeout, receive handles both device replies and reconnect results
 * carried with res1 258, and onDeviceReconnect forwards reconnect outcomes. When destination
 * equals Constant.deviceStatusKeep_action, the YunduoStatusRefresh listeners from
 * CmdListenerManage are also told the outcome: the reply buffer on success, null on timeout.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class JNAction extends BaseAction{
    private static final String TAG = "JNAction";
    private Context context;
    /**
     * Created in the constructor and replaced whenever jnControl is asked to reconnect; mFinish
     * detaches whichever instance this field holds at that point.
     */
    private ReconnectAction reconnectAction;
    /**
     * 指令
     */
    private byte[] cmd;
    /**
     * 广播或网络请求标识
     */
    private String destination;
    /**
     * 重连开关是否自动重连
     */
    private boolean isReconnect;
    /**
     * 指定设备信息
     */
    private WifiDevices wifiDevice;
    /**
     * 设备的UDP地址
     */
    private String udpId;
    /**
     * 设备UID
     */
    private String uid;
    /**
     * 发送命令的类型
     */
    private int connectType;
    /**
     * 广播中返回 jsonobject的key
     */
    private String type;

    /**
     * Building a ReconnectAction here means timeout and byte-22 reconnects have an instance even
     * if jnControl never replaces it.
     */
    public JNAction(Context context){
        this.context = context;
        reconnectAction =new ReconnectAction(context);
    }

    /**
     * 发送指令并等待设备返回
     */
    public void jnControl(String type, byte[] cmd, WifiDevices wifiDevice, String destination, boolean isReconnect, int connectType){
        // wifiDevice must be non-null because its uid and UDP address are read at once; a null cmd
        // still stores the fields but sends nothing.
        if(isReconnect){
            reconnectAction =new ReconnectAction(context);
        }
        this.cmd=cmd;
        this.destination=destination;
        this.isReconnect=isReconnect;
        this.wifiDevice=wifiDevice;
        this.uid=wifiDevice.getUid();
        this.udpId=wifiDevice.getUdpIp();
        this.connectType=connectType;
        this.type=type;
        if(cmd!=null){
            new Thread(){
                public void run() {
                    unRegisterReceiver(context);
                    registerReceiver(context, "jn");
                    String ip="";
                    int SendType=1;

                    //判断网络连接
                    if(SocketModel.getModel(context, uid)==2){
                        ip=MinaService.tcpHost;
                        SendType=2;
                    }else{
                        ip=udpId;
                    }
                    sendMsg(JNAction.this.cmd, "jn", SendType);
                    send(JNAction.this.cmd, ip);
                }
            }.start();
        }
    }

    /**
     *  处理发送命令超时消息
     */
    @Override
    public void handleMsg(byte[] cmd, int what) {
        // A resend goes out only while hasWhat("jn") holds.
        if(what==What.JN_RESEND_WHAT&&hasWhat("jn")){
            String ip="";
            if(SocketModel.getModel(context, uid)==2){
                ip=MinaService.tcpHost;
            }else{
                ip=udpId;
            }
            send(cmd, ip);
        }else if(what==What.JN_TIMEOUT_WHAT){//超时
            // Both branches notify the status listeners with a null buffer, broadcast 1017 with
            // 1016 and unregister; the reconnect branch also starts a reconnect for the device
            // before broadcasting.
            if(isReconnect){

                if(Constant.deviceStatusKeep_action.equals(destination)){
                    List<ICmdListener.YunduoStatusRefreshListener> list=CmdListenerManage.getYdFinishListener();
                    if(list.size()>0){
                        for (ICmdListener.YunduoStatusRefreshListener ys : list) {
                            ys.onYunduoStatusRefresh(uid, null);
                        }
                    }
                }


                if(reconnectAction!=null){
                    List<WifiDevices> list=new ArrayList<WifiDevices>();
                    list.add(wifiDevice);
                    LogUtil.e("Log超时重连 ");
                    reconnectAction.reconnect(list, "jn", connectType);
                }
                BroadcastUtil.sendBroadcast(context, 1017, 1016, destination);
                unRegisterReceiver(context);
            }else{

                if(Constant.deviceStatusKeep_action.equals(destination)){
                    List<ICmdListener.YunduoStatusRefreshListener> list=CmdListenerManage.getYdFinishListener();
                    if(list.size()>0){
                        for (ICmdListener.YunduoStatusRefreshListener ys : list) {
                            ys.onYunduoStatusRefresh(uid, null);
                        }
                    }
                }

                BroadcastUtil.sendBroadcast(context, 1017, 1016, destination);
                unRegisterReceiver(context);
            }

        }
    }

    /**
     * 接收广播
     */
    @Override
    public void receive(byte[] buf, int res1, int res2) {
        LogUtil.d("receive()-接收到广播");
        LogUtil.e("Log接收到广播");
        // A device reply needs res1 0xff and a buffer of at least 23 bytes, because byte 22 is
        // read before the tag is checked.
        if(res1==0xff&&buf!=null){
            String cmd=StringUtil.bytesToString(buf, 2, 4);
            String currentState=StringUtil.getJSONHead(buf);
            int status=(buf[22]&0xff);
            // A "jn" reply whose JSON head differs from type is ignored and removeMsg is not
            // called, so only the reply for the expected key completes the request.
            if("jn".equals(cmd)&&currentState.equals(type)){
                removeMsg(cmd);
                BroadcastUtil.sendBroadcast(context, 1016, destination, buf);
                unRegisterReceiver(context);

                int byte16Int=buf[22]&0xff;

                // Listeners get the raw reply buffer here, after the 1016 broadcast has already
                // gone out.
                if(Constant.deviceStatusKeep_action.equals(destination)){
                    List<ICmdListener.YunduoStatusRefreshListener> list=CmdListenerManage.getYdFinishListener();
                    if(list.size()>0){
                        for (ICmdListener.YunduoStatusRefreshListener ys : list) {
                            ys.onYunduoStatusRefresh(uid, buf);
                        }
                    }
                }

                // A value of 8 at byte 22 starts a reconnect for this device after the reply has
                // been forwarded.
                if(byte16Int==8){
                    if(reconnectAction!=null){
                        List<WifiDevices> list=new ArrayList<WifiDevices>();
                        list.add(wifiDevice);
                        LogUtil.e("Log超时重连 ");
                        reconnectAction.reconnect(list, "jn", connectType);
                    }
                }
            }
        }else if(res1==258){
            LogUtil.i("返回重连结果["+res2+"]");
            if(res2==1000){//超时重连后成功
                isReconnect=false;
                BroadcastUtil.sendBroadcast(context, res2, 1016, destination);
                unRegisterReceiver(context);
            }else if(res2==1001){//超时重连失败
                BroadcastUtil.sendBroadcast(context, res2, 1016, destination);
                unRegisterReceiver(context);
            }else if(res2==1002){
                BroadcastUtil.sendBroadcast(context, res2, 1016, destination);
                unRegisterReceiver(context);
            }
        }

    }

    /**
     * Builds an 80 by 80 button showing a warning label and the logo background, and adds it to
     * the window manager as a phone-type overlay at x 100, y 100.
     */
    private void createFloatView(){
        final Button btn_floatView = new Button(context.getApplicationContext());
        btn_floatView.setText("警告");
        btn_floatView.setBackgroundResource(R.drawable.logo);
        final WindowManager wm= (WindowManager)context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = 48;
        params.x=100;
        params.y=100;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = 1;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = 80;
        params.height = 80;
        // The listener moves the view by the finger's offset from where the press began: pressed
        // at raw (300, 500) with params at (100, 100), a move to (320, 540) sets params to (120,
        // 140) and updates the layout.
        btn_floatView.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            int paramX, paramY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        paramX = params.x;
                        paramY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        params.x = paramX + dx;
                        params.y = paramY + dy;
                        // 更新悬浮窗控件布局
                        wm.updateViewLayout(btn_floatView, params);
                        break;
                }
                return true;
            }
        });
        // 将悬浮窗控件添加到WindowManager
        wm.addView(btn_floatView, params);
    }

    /**
     * Unregisters the receiver and removes reconnectAction through removeClListener and
     * removeQgFistListener on the CmdListenerManage instance.
     */
    @Override
    public void mFinish() {
        unRegisterReceiver(context);
        CmdListenerManage.getInstance().removeClListener(reconnectAction);
        CmdListenerManage.getInstance().removeQgFistListener(reconnectAction);
    }

    /**
     * Forwards "jn" reconnect outcomes 1000, 1001 and 1002 with 1016; the parameter named
     * destination holds the tag, so the broadcast target has to be read as this.destination. 1000
     * also clears isReconnect.
     */
    public void onDeviceReconnect(String destination,int event){
        if("jn".equals(destination)){
            if(event==1000){//超时重连后成功
                isReconnect=false;
                BroadcastUtil.sendBroadcast(context, event, 1016, this.destination);
                unRegisterReceiver(context);
            }else if(event==1001){//超时重连失败
                BroadcastUtil.sendBroadcast(context, event, 1016, this.destination);
                unRegisterReceiver(context);
            }else if(event==1002){
                BroadcastUtil.sendBroadcast(context, event, 1016, this.destination);
                unRegisterReceiver(context);
            }
        }
    }
}
