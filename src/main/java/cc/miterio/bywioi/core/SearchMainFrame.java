/*
 * Runs a local-network search for new outlets and then handles one chosen device. start() sends
 * three queries and collects replies in onFindDevice while a timeout message is pending; each
 * accepted reply pushes that timeout back. When the timeout fires, the devices found become
 * WifiDevices records and their uids are broadcast for server sync. chooseUid() stores one device
 * and logs in to it, and the login and property results come back through the SDK callbacks.
 * outletsFlagMap holds the progress for each uid, cUid names the device being handled, and
 * mHandler both schedules the timeout and moves each step onto a worker thread.
 */
package cc.miterio.bywioi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.Socket;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DeviceBindAction;
import cc.miterio.wioi.sdk.DeviceLoginAction;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;
import cc.miterio.wioi.sdk.TableSearchAction;
import cc.miterio.wioi.sdk.bo.TableSearchParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

@SuppressWarnings("ResourceType")
public class SearchMainFrame implements ICmdListener.QAListener, DeviceLoginAction.onDeviceLogin,DevicePropertyAction.onDeviceProperty{
    
    /**
     * Static, so every instance shares it. chooseUid and getNextSocket set it, and deviceLogin,
     * the Succ broadcast, the receiver and cancelSearch read it.
     */
    private static String  cUid;
    private String TAG="Search";
    
    private int searchType;//搜索到新插座的类型
    private int actionFlag;//1 或 2，决定查询不到设备时的处理方式
    /**
     * Message.what codes on mHandler: deviceLogin sends Succ (110) or Fail (111), and handlerMsg
     * turns them into config broadcasts with event 2 or event 4.
     */
    private static int Succ=110;//用户名密码正确
    private static int Fail=111;
    private String DeviceName;
    /**
     * Static latch that chooseUid resets, so only the first event-0 login callback after each
     * choice sends Succ.
     */
    private static boolean isFirst=true;
    private int bindResult;
    private String familyId;
    
    private List<WifiDevices> outlets; 
    private Map<String, Socket> socketsMap;                          //搜索到的新的插座集合
    private ArrayList<String> uids;                //存储需要同步数据的插座
    private Map<String,String> uidsMap;                                     //数据库中已有的插座的UID
    private Map<Integer,HashMap<Integer,Integer>> tablesMap=new HashMap<Integer,HashMap<Integer,Integer>>();
    /**
     * Values written here are 4 when a device is found, 8 when a property read returns nothing,
     * and 255 when the device is confirmed; finish counts 255 or more as success and deletes
     * everything else.
     */
    private Map<String,Integer> outletsFlagMap = new HashMap<String,Integer>();  //存储搜索到的新插座和服务器同步数据的进度
    private Context context;
    private LoginReceiver loginReceiver;
    private PopupWindow popupWindow;
    private MicroSmartApplication application;

    private DeviceLoginAction loginAction ;
    private TableSearchAction tableSearchAction;
    private List<TableSearchParam> params = new ArrayList<TableSearchParam>();
    private String camUid;
   private DeviceBindAction deviceBindAction;
   private DevicePropertyAction devicePropertyAction;
    
   /**
    * Wires both SDK actions to call back into this object and registers LoginReceiver for
    * Constant.search_action. The receiver stays registered until stop, cancelSearch or unReceiver
    * runs. The activity flag 257 matches the flag that every broadcast from this class carries.
    */
   @SuppressWarnings("static-access")
   public SearchMainFrame(Context context, PopupWindow popupWindow,int actionFlag,int searchType,String familyId){
       outlets = new ArrayList<WifiDevices>();
       uids = new ArrayList<String>();
       this.context=context;
       this.popupWindow=popupWindow;
       this.actionFlag=actionFlag;
       this.familyId = familyId;
       application = MicroSmartApplication.getInstance();
       application.setCurrentActivityFlag(257);
       loginAction = new DeviceLoginAction(context);
       loginAction.setDeviceLoginListener(this);
       devicePropertyAction=new DevicePropertyAction(context);
       devicePropertyAction.setDeviceProperty(this);
       this.searchType=searchType;
       if (loginReceiver != null) {
           BroadcastUtil.unregisterBroadcast(loginReceiver,this.context);
           loginReceiver=null;
       }
       loginReceiver=new LoginReceiver();
       BroadcastUtil.recBroadcast(loginReceiver, context, Constant.search_action);
   }
     
    
     /**
      * The QA listener is added before the query thread starts, so replies to the first query are
      * not lost. The reset and the queries run on a new thread because queryAllOutletCmd sleeps
      * between sends.
      */
     public void start(){
         (CmdListenerManage.getInstance()).addQaListener(this);
             new Thread(){
                 public void run() {
                     if(tablesMap==null){
                        tablesMap = new HashMap<Integer,HashMap<Integer,Integer>>();
                     }else{
                        tablesMap.clear();
                     }
                     if(outletsFlagMap!=null){
                         outletsFlagMap.clear();
                     }else{
                         outletsFlagMap = new HashMap<String,Integer>();
                     }
                     queryAllOutletCmd();
                 };
             }.start();
            
     }
     
    /**
     * Teardown for a user abort. On top of what stop does, it ends the login action and deletes
     * the main-frame row for cUid under the current user and familyId.
     */
    public void cancelSearch(){
        removeAllMsg();
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
        if (loginReceiver != null) {
            BroadcastUtil.unregisterBroadcast(loginReceiver,this.context);
            loginReceiver=null;
        }
        if(loginAction!=null){
            loginAction.mFinish();
            loginAction=null;
        }
       new WifiDevicesDao(context).delMainFrameByFamilyUid(cUid, MicroSmartApplication.getInstance().getU_id(), familyId);
    }
    
    /**
     * Lighter teardown that drops pending messages, the receiver and the QA listener, but keeps
     * the login action and the database rows.
     */
    public void stop(){
        removeAllMsg();
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
    }
    
    
    
   /**
    * position indexes outlets, which is filled only when the QA timeout finds devices, so this
    * call must come after that. The login uses a fixed password, and its result arrives through
    * deviceLogin.
    */
   public void chooseUid(int position){
     isFirst=true;
     new WifiDevicesDao(context).insSocket(outlets.get(position), familyId);
     MicroSmartApplication.getInstance().isCurrentAccount=true;
     WifiDevices socket = outlets.get(position);
     cUid=socket.getUid();
     loginAction.deviceLogin(cUid, "888888", 1);
    }
   

    
    /**
     * 函数描述：eventhandler
     * 
     */

    private Handler mHandler = new Handler() {
       

        // Each message goes to handlerMsg on a new thread, so database and broadcast work stays
        // off the handler's own thread. Steps that touch the UI are posted back with
        // mHandler.post. The messages this class sends are empty, so cmd is null for them.
        @Override
        public void handleMessage(Message msg) {
            if (mHandler!= null) {
                final byte[] cmd = (byte[]) msg.obj;
                final int what = msg.what;
                new Thread(){
                    public void run() {
                        handlerMsg(cmd, what);
                    };
                }.start();
            }
        }

    };

    /**
     * 函数描述：处理消息事件
     * 
     * @param what
     */
    private void handlerMsg(byte[] cmd, int what) {
        // The timeout fires 7.5 s after the queries if no device is accepted, otherwise 3 s after
        // the last accepted reply.
        if (what == What.QA_TIMEOUT_WHAT) {// 超时事件处理
            {
                mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
                LogUtil.e("handlerMsg()-qa\u8d85\u65f6\u65f6\u95f4\u5230\uff0c\u68c0\u67e5\u662f\u5426\u63a5\u6536\u5230\u65b0\u63d2\u5ea7\u548c\u7ea2\u5916\u8f6c\u53d1");
                // onFindDevice fills both maps together, so a found device appears in both.
                if(outletsFlagMap.size()>0 && socketsMap.size()>0){//如果探索到了新插座，那就接着同步数据
                   
                    LogUtil.i("handlerMsg()-\u63a2\u7d22\u5230\u65b0\u63d2\u5ea7\u548c\u7ea2\u5916\u8f6c\u53d1\uff0c\u6570\u636e\u540c\u6b65\uff01");
                	if(tablesMap==null){
            			tablesMap=new HashMap<Integer,HashMap<Integer,Integer>>();
            		}else{
            			tablesMap.clear();
            		}
                	// MinaService fills this uid-to-IP map; a uid with no entry gets a null udpIp.
                	Map<String,String> ipsMap = MinaService.outletUidToIpMap;//搜索到的uid和ip的对应的map
                	for(Socket socket:socketsMap.values() ){
                		WifiDevices outlet = new WifiDevices();
                		outlet.setUid(socket.getUid());
                		outlet.setLocalPassword(socket.getPassword());
                		outlet.setModel(socket.getModel().trim());
                		outlet.setStatus(socket.getStatus());
                		outlet.setUdpIp(ipsMap.get(socket.getUid()));
						outlet.setUsername(application.getU_id());
						outlet.setTime(socket.getTime());
						// Models are assumed to have at least three characters. BYH and ZXG
						// prefixes are marked as type 6 and also copy the AP and light status.
						if (socket.getModel().substring(0, 3).trim().equals("BYH")|| socket.getModel().substring(0, 3).trim().equals("ZXG")) {
                			outlet.setType("6");
                			outlet.setApStatus(socket.getApStatus());
                			outlet.setLightStatus(socket.getLightStatus());
                		}
                		// uids and outlets are only appended to, so their contents build up across
                		// timeouts in the same instance.
                		uids.add(socket.getUid());
                		outlets.add(outlet);
                	}
                	// Event 3 with the uid list asks the config side to sync these devices with
                	// the server.
                	if(outlets.size()>0){//发送信息给服务器同步数据
                		Intent intent = new Intent(Constant.config_action);
                		intent.putExtra("event", 3);
                		intent.putExtra("flag", 257);
                		intent.putStringArrayListExtra("uids", uids);
                		BroadcastUtil.sendBroadcast(context, intent);
                	}else{
                		LogUtil.e("\u7cfb\u7edf\u9519\u8bef\uff1a\u641c\u7d22\u5230\u65b0\u63d2\u5ea7\uff0c\u4f46\u5230\u6570\u636e\u5e93\u67e5\u8be2\u65b0\u63d2\u5ea7\u65f6\u5374\u67e5\u8be2\u4e0d\u51fa\u6765\u3002");
                		unReceiver();
                		mHandler.post(new Runnable() {
                                    public void run() {
                                        removeAllMsg();
                                        ToastUtil.showToast(context, R.string.sysCrash);
                                        PopupWindowUtil.disPopup(popupWindow);
                                    }
                                });
                	}
                }else{//没有探索到新插座，结束本次操作
                   LogUtil.e("handlerMsg()-\u67e5\u8be2\u4e0d\u5230\u63d2\u5ea7\u548c\u7ea2\u5916\u8f6c\u53d1");
                   mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // actionFlag 1 and 2 both broadcast event 1, but only 2 also clears
                            // pending messages; any other value does nothing here.
                            if(actionFlag==1){
                                BroadcastUtil.sendBroadcast(context, 1, 257,Constant.config_action);
                            }else if(actionFlag==2){
                                LogUtil.e("handlerMsg()-Search\u65f6\u67e5\u8be2\u4e0d\u5230\u63d2\u5ea7\u548c\u7ea2\u5916\u8f6c\u53d1");
                                BroadcastUtil.sendBroadcast(context, 1, 257,Constant.config_action);
                                removeAllMsg();
                            }
                        }
                    });
                }
            }
        }
        
         else if (what == What.DO_NEXT_SOCKET_WHAT) {//同步下一个插座
            // Clears messages 9, 7, 8 and 11 before moving on, so steps queued for the previous
            // device do not run against the next one.
            mHandler.removeMessages(9);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(11);
            LogUtil.d("handlerMsg()-\u64cd\u4f5c\u4e0b\u4e00\u4e2a\u63d2\u5ea7");
            // getNextSocket has already moved cUid to the returned device.
            final WifiDevices nextSocket = getNextSocket();
            if (nextSocket == null) {
                LogUtil.i("handlerMsg()-\u5df2\u662f\u6700\u540e\u4e00\u4e2a\u63d2\u5ea7\uff0c\u6570\u636e\u540c\u6b65\u7ed3\u675f2");
                // A null result means cUid was the last entry in outlets or was not in the list,
                // so the sync ends.
                finish();
            } else {
                if (tablesMap == null) {
                    tablesMap = new HashMap<Integer,HashMap<Integer,Integer>>();
                }else{
                    tablesMap.clear();
                }
                cUid=nextSocket.getUid();//获得下一个插座的Uid
            }
        }else if(what == Succ){
        	Intent intent = new Intent(Constant.config_action);
    		intent.putExtra("event", 2);
    		intent.putExtra("flag", 257);
    		intent.putExtra("did", cUid);
    		BroadcastUtil.sendBroadcast(context, intent);
        }else if(what==Fail){
        	Intent intent = new Intent(Constant.config_action);
    		intent.putExtra("event", 4);
    		intent.putExtra("flag", 257);
    		BroadcastUtil.sendBroadcast(context, intent);
        }
    }
    


    /**
     * Only a check result of 1 starts a search. -1 sends NET_NOT_CONNECTED, and any other value
     * just logs an error.
     */
    private void queryAllOutletCmd() {
        mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
        final int wifiFlag = WifiUtil.checkNet(context);// 检查网络
        if (wifiFlag == -1) {
            LogUtil.e("\u8fde\u63a5\u7f51\u7edc\u5931\u8d25");
            mHandler.sendEmptyMessage(What.NET_NOT_CONNECTED);
        } else if (wifiFlag == 1) {
            WifiDevicesDao outletDao = new WifiDevicesDao(context);
            outletDao.updAllOutletNewFlag(MicroSmartApplication.getInstance().getU_id(),familyId);
            // This local list hides the field of the same name. Its uids go into uidsMap so that
            // onFindDevice skips devices that are already stored.
            List<WifiDevices> outlets = outletDao.queryAllOutlets(application.getU_id());
            if(uidsMap==null){
                uidsMap=new HashMap<String,String>();
            }else{
                uidsMap.clear();
            }
            if(socketsMap==null){
                socketsMap=new HashMap<String, Socket>();
            }else{
                socketsMap.clear();
            }
            for(int i=0;i<outlets.size();i++){
                uidsMap.put(outlets.get(i).getUid(), outlets.get(i).getUid());
            }
            // The timeout is armed before the queries, so replies that arrive during the loop pass
            // the hasMessages check in onFindDevice.
            mHandler.sendEmptyMessageDelayed(What.QA_TIMEOUT_WHAT, 7500L);// 发送qa超时消息
            // Three queries 200 ms apart take about 600 ms, well inside the 7.5 s window.
            for(int i=0;i<3;i++){
                LogUtil.d("\u7b2c["+i+"]\u6b21qa");
                Native.getInstance().wioiQueryAllDeice(0);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            LogUtil.e("\u662f\u5426\u8fc7\u4e86qa\u8d85\u65f6\u65f6\u95f4\uff1a "+mHandler.hasMessages(What.QA_TIMEOUT_WHAT));
        } else {
            mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            LogUtil.e(StringUtil.getStringByStringId(context, R.string.setDevice_tcp_error));
        }
    }
    
    

    /**
     * Returns the entry after the one whose uid equals cUid and moves cUid to it. For example,
     * with outlets [A, B, C] and cUid B it returns C; with cUid C, or a uid not in the list, it
     * returns null and cUid does not change.
     */
    private WifiDevices getNextSocket() {
        final int size = outlets.size();
        boolean isEqual = false;
        WifiDevices nextSocket = null;
        for (int i = 0; i < size; i++) {
        	WifiDevices socket = outlets.get(i);
            if (isEqual) {
                cUid=socket.getUid();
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
     * Clears the timeout and the codes 7, 8, 9 and 11; Succ, Fail and DO_NEXT_SOCKET_WHAT messages
     * stay queued.
     */
    private void removeAllMsg(){
        if(mHandler!=null){
            mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(11);
            mHandler.removeMessages(9);
        }
    }

    /**
     * Ends the SDK actions, clears pending messages and unregisters from both event sources. After
     * this, incoming callbacks have no effect.
     */
    public void unReceiver(){
    	removeAllMsg();
    	if(loginAction!=null){
    		loginAction.mFinish();
    		loginAction=null;
    	}
	    if(tableSearchAction!=null){
	    	tableSearchAction.mFinish();
	    }
	    // cUid is static and shared by every instance. Clearing it here also affects deviceLogin,
	    // which then ignores a login callback that arrives afterwards.
	    cUid=null;
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);//销毁广播
        CmdListenerManage.getInstance().removeQaListener(this);
    }
    
    /**
     * 方法描述：同步完数据的处理分为两种情况：
     * 1、有插座同步数据成功，通知配置页面。
     * 2、同步失败的插座从数据库中删除。
     * 分别处理
     */
    private void finish(){
        // The result loop is posted to the handler's thread, while unReceiver below runs at once
        // on the calling thread. By the time the loop runs, listeners and cUid may already be
        // cleared, but the loop reads only outletsFlagMap and fields. For example, {A:255, B:4}
        // broadcasts event 2 for A and deletes B with no toast, while {B:8} deletes B, shows the
        // toast and broadcasts event 1.
        if(mHandler!=null){
            mHandler.post(new Runnable() {
                public void run() {
                    boolean isSearch=false;
                    List<String> uids = new ArrayList<String>();
                    int status;
                    for(String uid:outletsFlagMap.keySet()){
                        status = outletsFlagMap.get(uid);
                        if(status>=255){
                            isSearch=true;
                            // Every successful uid dismisses the popup and sends the same
                            // DeviceName and camUid fields, so several successes all carry the
                            // last values set.
                            PopupWindowUtil.disPopup(popupWindow);//关掉弹窗
                            Intent intent = new Intent(Constant.config_action);
                            intent.putExtra("event", 2);
                            intent.putExtra("flag", 257);
                            intent.putExtra("did", uid);
                            intent.putExtra("DeviceName", DeviceName);
                            intent.putExtra("camUid", camUid);
                            BroadcastUtil.sendBroadcast(context, intent);
                            
                        }else{
                            if(status!=255){
                                DeviceStatusManage.getDeviceStatus().remove(uid);
                                LogUtil.e("finish()-["+uid+"]\u63d2\u5ea7\u6570\u636e\u540c\u6b65\u5931\u8d25");
                                uids.add(uid);
                            }
                        }
                    }
                    if(uids.size()>0){
                    	new WifiDevicesDao(SearchMainFrame.this.context).delGateways(uids, MicroSmartApplication.getInstance().getU_id(), familyId);
                    }
                    if(!isSearch){
                        ToastUtil.showToast(context, R.string.queryAllOutlet_fail);
                        BroadcastUtil.sendBroadcast(context, 1, 257,Constant.config_action);
                    }
                }
            });
        }
        unReceiver();
    }
    /**
     * 内部类：本页面广播接收器
     * 
     * 
     */
    private class LoginReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("onReceive()-\u63a5\u6536\u5230\u5e7f\u64ad");
            if (mHandler == null) {// 如果 handler已经为空了，不处理广播信息
                LogUtil.e("onReceive()-mHandler\u4e3a\u7a7a");
                return;
            }
            // Broadcasts are acted on only when the flag is 13.
            final int flag = intent.getIntExtra("flag", -1);// 获取message，通知是那个界面的。
            final int event = intent.getIntExtra("event", -1);
            final byte[] receData = intent.getByteArrayExtra("receData");
            if (flag == 255 && receData != null) {
                // 不处理
            }else if (flag == 13
                    ) {
                switch (event) {
                
                
                case 11:
                    mHandler.sendEmptyMessage(11);
                    break;
                    
                case 255:
                	// Event 255 confirms cUid only if this search found it and its model starts
                	// with BYH or ZXG; the device is then marked done and the sync moves on.
                	if(socketsMap.get(cUid)!=null){
                		String model = socketsMap.get(cUid).getModel().trim().substring(0,3);
                		 if("BYH".equals(model)||"ZXG".equals(model)){
                		 outletsFlagMap.put(cUid, 255);
                         mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
                		 }
                	}
                	break;
                default:
                	mHandler.sendEmptyMessage(11);
                	break;
                }
                
            }
        }
    };

    @SuppressWarnings("static-access")
    @Override
    public void onFindDevice(String uid, String deviceType, int timeZone, long time) {//qa
        
        LogUtil.d("\u8fd4\u56deqa\u7ed3\u679c-[" + uid + "]");
        // A reply is accepted only while the timeout is pending, and only for a uid that is
        // neither stored nor already found, so duplicate replies to the three queries are dropped.
        if(mHandler.hasMessages(What.QA_TIMEOUT_WHAT)&&!uidsMap.containsKey(uid)&&!socketsMap.containsKey(uid)){
            String  name="";
            int status = -1;
            String retStr = deviceType.toString().substring(0, 3).trim();
             // With any searchType other than 1, every reply is ignored.
             if (searchType==1) {//表示收到的是插座，搜索到后需要判断型号
            	if ( retStr.equals("BYH")||retStr.equals("ZXG") ) {
				    
            		WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
            		// Makes sure a version row for table 1 exists for this uid, user and family
            		// before the device is recorded.
            		WifiDevicesVersion outletVersion  = outletVersionDao.queryOutletVerionByUidAndTableNo(uid, 1,MicroSmartApplication.getInstance().getU_id(),familyId);
            		if(outletVersion==null){
            			outletVersionDao.insOutletVersions(uid, MicroSmartApplication.getInstance().getU_id(), familyId);
            		}
            		Socket socket = new Socket();
            		socket.setUid(uid);
            		socket.setPassword(name);
            		socket.setModel(deviceType);
            		socket.setStatus(status);
            		socket.setLightStatus(-1);
            		socket.setTime(time);
            		socket.setUsername(application.getU_id());
            		socket.setType("6");
            		socketsMap.put(uid, socket);
            			
            		LogUtil.i("onReceive()-["+uid+"]\u63d2\u5ea7\u8fd4\u56de\u4e86\u641c\u7d22qa\u7ed3\u679c\n"+socket);
            		// Status 4 is below 255, so finish deletes the device unless it is confirmed
            		// later.
            		outletsFlagMap.put(uid, 4);
            		mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            		// Pushes the timeout to 3 s from now. For example, replies at 2 s and 4 s make
            		// it fire at 7 s instead of 7.5 s.
            		mHandler.sendEmptyMessageDelayed(What.QA_TIMEOUT_WHAT, 1000*3);
				}else {
					LogUtil.e("\u8868\u793a\u662f\u5176\u5b83\u4ea7\u54c1\u53d1\u9001\u8fc7\u6765\u7684\u6570\u636emodel="+retStr+",retStr="+retStr+",wifiStr="+retStr);
				}
			}
            
        }else{
            LogUtil.e("onReceive()-qa\u8d85\u65f6\u65f6\u95f4\u5916");
        }
    }

    /**
     * Acts only on the uid currently being handled: event -1 sends Fail, and event 0 sends Succ
     * once per chooseUid. Other events are ignored.
     */
    @Override
    public void deviceLogin(int event, String uid) {

		// cUid is null after unReceiver has run; a late callback is ignored.
		if (cUid != null && cUid.equals(uid)) {
			if (event == -1) {//密码错误
				mHandler.sendEmptyMessage(Fail);
			} 
			if(event==0){
				if(isFirst){
					isFirst=false;
					mHandler.sendEmptyMessage(Succ);
				} 
			}
		}
    
    }
    /**
     * Ignored; this class acts only on property reads.
     */
    @Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		
	}

	/**
	 * A null result marks the uid as 8, a failure in finish, and moves on to the next device.
	 */
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject result) {
		if(result==null){
		    outletsFlagMap.put(uid, 8);
            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
		}else{
			try {
				if(result.has("A")){
					// Saves the name, then asks the device for property p2 with key K. A result
					// that holds K is scanned in the branch below.
					DeviceName=result.getString("A");
					
					try {
						JSONArray jsonArray = new JSONArray();
						JSONObject array = new JSONObject();
						jsonArray.put("K");
						array.put("p2",jsonArray);
						String timeStmap = DateUtil.getTimeStamp();
						array.put("Timestamp", timeStmap);
						// The same timestamp goes into the command and into the deviceProperty
						// call.
						String ss = CmdManager.deviceProperty("p2", array.toString());
						devicePropertyAction.deviceProperty(uid, "p2", timeStmap, ss);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				if(result.has("K")){
					JSONArray array =result.getJSONArray("K");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object =(JSONObject) array.get(i);
						// Only sub-entries whose "b" value contains one of these three model codes
						// confirm the device. The first match sends 253 and ends the scan, so the
						// array advances by one device at most.
						if(object.getString("b").contains("BYH005")||object.getString("b").contains("BYH006")||object.getString("b").contains("ZXGA01")){
							// 255 counts as success in finish, and DO_NEXT_SOCKET_WHAT advances to
							// the next device. If no entry matches, the uid keeps its earlier
							// status and nothing advances.
							outletsFlagMap.put(uid, 255);
                            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
                            break;
						}
					}
				}
			} catch (JSONException e) {
				// Malformed entries, such as a missing "b" or an element that is not an object,
				// are only printed; the status stays unchanged.
				e.printStackTrace();
			}
		}
		
	}
}
