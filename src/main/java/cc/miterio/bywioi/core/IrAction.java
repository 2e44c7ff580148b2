/*
 * Sends infrared remote commands (tag "ic") and learning commands (tag "ls") to a WifiDevices
 * entry and turns the outcome into broadcasts to destination. irControl and irLearning store the
 * request in fields, then on a new thread register the receiver under the tag and send over TCP or
 * UDP, depending on SocketModel. Replies arrive in receive, resend and timeout codes in handleMsg,
 * and reconnect outcomes in onDeviceReconnect. All three read the fields stored by the last send,
 * so each call replaces the state of the previous one.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.util.Log;

import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class IrAction extends BaseAction{

    private static final String TAG = "IrAction";
    private Context context;
    /**
     * Replaced with a fresh instance on each send that asks for reconnect, so a later timeout uses
     * the newest one.
     */
    private ReconnectAction reconnectAction;
    /**
     * 智能遥控指令
     */
    private byte[] cmd;
    /**
     * 广播或网络请求标识
     */
    private String destination;
    /**
     * 智能遥控开关是否自动重连
     */
    private boolean isReconnect;
    /**
     * 智能遥控的设备信息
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
    private int connectType,type;

    /**
     * type is fixed for the instance: 1 accepts "ic" replies, and 2 accepts "ls" replies and also
     * skips the "ic" timeout branch.
     */
    public IrAction(Context context,int type){
        this.context = context;
        reconnectAction =new ReconnectAction(context);
        this.type=type;
    }

    /**
     * 智能遥控
     */
    public void irControl(byte[] cmd,WifiDevices wifiDevice,String destination,boolean isReconnect,int connectType){
        // wifiDevice must be non-null because its uid and UDP address are read right away; a null
        // cmd still stores the fields but sends nothing.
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
        if(cmd!=null){
            new Thread(){
                public void run() {
                    unRegisterReceiver(context);
                    registerReceiver(context, "ic");
                    String ip="";
                    int SendType=1;

                    //判断网络连接
                    if(SocketModel.getModel(context, uid)==2){
                        ip=MinaService.tcpHost;
                        SendType=2;
                    }else{
                        ip=udpId;
                    }
                    // On the worker thread the receiver is already registered under "ic" before
                    // sendMsg and send run, so a prompt reply can be matched to this request.
                    sendMsg(IrAction.this.cmd, "ic", SendType);
                    send(IrAction.this.cmd, ip);
                }
            }.start();
        }
    }

    /**
     * 红外学习
     */
    public void irLearning(byte[] cmd,WifiDevices wifiDevice,String destination,boolean isReconnect){
        // Follows the same flow as irControl with the tag "ls", but leaves connectType at its
        // previous value.
        if(isReconnect){
            reconnectAction =new ReconnectAction(context);
        }
        this.cmd=cmd;
        this.destination=destination;
        this.isReconnect=isReconnect;
        this.wifiDevice=wifiDevice;
        this.uid=wifiDevice.getUid();
        this.udpId=wifiDevice.getUdpIp();
        if(cmd!=null){
            new Thread(){
                public void run() {
                    unRegisterReceiver(context);
                    registerReceiver(context, "ls");
                    String ip="";
                    int SendType=1;

                    //判断网络连接
                    if(SocketModel.getModel(context, uid)==2){
                        ip=MinaService.tcpHost;
                        SendType=2;
                    }else{
                        ip=udpId;
                    }
                    sendMsg(IrAction.this.cmd, "ls", SendType);
                    send(IrAction.this.cmd, ip);
                }
            }.start();
        }

    }

    /**
     *  处理发送命令超时消息
     */
    @Override
    public void handleMsg(byte[] cmd, int what) {
        // A resend goes out only while hasWhat("ic") holds, and the route is chosen again from the
        // current socket model.
        if(what==What.IC_RESEND_WHAT&&hasWhat("ic")){
            String ip="";
            if(SocketModel.getModel(context, uid)==2){
                ip=MinaService.tcpHost;
            }else{
                ip=udpId;
            }
            send(cmd, ip);
        }else if(what==What.IC_TIMEOUT_WHAT&&type!=2){//超时
            if(isReconnect){
                if(reconnectAction!=null){
                    List<WifiDevices> list=new ArrayList<WifiDevices>();
                    list.add(wifiDevice);
                    Log.e("Log", "超时重连 ");
                    reconnectAction.reconnect(list, "ic", connectType);
                }
            }else {
                // The 1006 timeout broadcast goes out only when no reconnect is started.
                BroadcastUtil.sendBroadcast(context, 1006, 1005, destination);
                unRegisterReceiver(context);
            }
        }else if(what==What.LS_RESEND_WHAT&&hasWhat("ls")){
            String ip="";
            ip=udpId;
            send(cmd, ip);
        }else if(what==What.LS_TIMEOUT_WHAT){//超时
            if(isReconnect){
                if(reconnectAction!=null){
                    List<WifiDevices> list=new ArrayList<WifiDevices>();
                    list.add(wifiDevice);
                    Log.e("Log", "超时重连 ");
                    reconnectAction.reconnect(list, "ic", 3);
                }
            }else {
                BroadcastUtil.sendBroadcast(context, 1006, 1005, destination);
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
        Log.e("Log","接收到广播");
        // Only replies with res1 0xff and a buffer are handled; the tag is read with
        // bytesToString(buf, 2, 4) and compared to "ls" or "ic".
        if(res1==0xff&&buf!=null){
            String cmd=StringUtil.bytesToString(buf, 2, 4);
            if("ls".equals(cmd)){
                if(type==2){
                    removeMsg(cmd);
                    BroadcastUtil.sendBroadcast(context, 1005, destination, buf);
                    unRegisterReceiver(context);
                }
            }else if("ic".equals(cmd)){
                if(type==1){
                    removeMsg(cmd);
                    BroadcastUtil.sendBroadcast(context, 1005, destination, buf);
                    unRegisterReceiver(context);
                    // buf must hold at least 23 bytes here; a value of 8 at index 22 starts a
                    // reconnect for the device even though the reply has already been forwarded.
                    int byte16Int=buf[22]&0xff;

                    if(byte16Int==8){
                        if(reconnectAction!=null){
                            List<WifiDevices> list=new ArrayList<WifiDevices>();
                            list.add(wifiDevice);
                            Log.e("Log", "超时重连 ");
                            reconnectAction.reconnect(list, "ic", connectType);
                        }
                    }

                }
            }

        }

    }

    @Override
    public void mFinish() {
        unRegisterReceiver(context);
    }

    /**
     * Only "ic" outcomes 1000, 1001 and 1002 are forwarded, with 1005, to destination, and each
     * also unregisters the receiver; 1000 also clears isReconnect, so the next timeout sends the
     * failure broadcast instead of reconnecting again. Other events are ignored.
     */
    public void onDeviceReconnect(String des,int event){
        if("ic".equals(des)){
            if(event==1000){//超时重连后成功
                isReconnect=false;
                BroadcastUtil.sendBroadcast(context, event, 1005, destination);
                unRegisterReceiver(context);
            }else if(event==1001){//超时重连失败
                BroadcastUtil.sendBroadcast(context, event, 1005, destination);
                unRegisterReceiver(context);
            }else if(event==1002){
                BroadcastUtil.sendBroadcast(context, event, 1005, destination);
                unRegisterReceiver(context);
            }
        }
    }

}
