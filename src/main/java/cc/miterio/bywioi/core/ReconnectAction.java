/*
 * Reconnects a list of sockets one at a time, in list order. connect chooses a path from the
 * network check: on status 1 it sends a query and arms a 2.5 s timeout, and a matching reply leads
 * to a UDP login with the local password; otherwise it goes straight to a TCP login with the
 * remote password. Timeouts are delayed Handler messages (4 for query, 6 for login, 25 for the
 * whole pass) whose work runs on a new thread. Success or a timeout advances cUid through
 * getNextSocket, and finish cancels timers and listeners.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.util.CmdUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class ReconnectAction implements ICmdListener.QGFirstListener,ICmdListener.CLListener{
	private String TAG = "ReconnectAction";
	/**
	 * Each message's work runs on a fresh thread; the null check drops messages that arrive after
	 * finish(true) clears the field.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			if(mHandler != null){
				
				final byte[] cmd = (byte[]) msg.obj;
				final int what = msg.what;
				new Thread(){
					@Override
					public void run() {
						handlerMsg(cmd,what);
					};
				}.start();
				
			}
		};
	};
	
	
	private List<WifiDevices> sockets;
	private int type;
	private MicroSmartApplication wa;
	private Context context;
	private String destination;
	private WifiDevices currentSocket;
	/**
	 * Also serves as the cursor that getNextSocket advances.
	 */
	private String cUid;//当前连接的uid
	private QueryDeviceAction queryDeviceAction;
	private LoginAction loginAction;
	
	public ReconnectAction(Context context){
		this.context = context;
		wa = MicroSmartApplication.getInstance();
		
		if(queryDeviceAction == null){
			queryDeviceAction = new QueryDeviceAction(context);
		}
		if(loginAction == null){
			loginAction = new LoginAction(context);
		}
		
	}
	
	private void addQgListener(){
		CmdListenerManage.getInstance().addQgFistListener(this);
	}
	
	private void removeQgListener(){
		CmdListenerManage.getInstance().removeQgFistListener(this);
	}
	
	private void addClListener(){
		CmdListenerManage.getInstance().addClListener(this);
	}
	
	private void removeClListener(){
		CmdListenerManage.getInstance().removeClListener(this);
	}
	
	/**
	 * 开始重连
	 * @param sockets-重连的插座列表
	 * @param destination-重连目标
	 * @param type-重连类型
	 */
	public void reconnect(List<WifiDevices> sockets,String destination,int type){
		LogUtil.e("reconnect()-开始重连");
		this.sockets = sockets;
		this.destination = destination;
		this.type = type;
		if(queryDeviceAction == null){
			queryDeviceAction = new QueryDeviceAction(context);
		}
		if(sockets != null && sockets.size()>0){
			WifiDevices socket = sockets.get(0);
			if(socket != null){
				cUid = socket.getUid();
				connect(socket);
			}
			// The overall deadline scales with the list: for 3 sockets message 25 fires after
			// 24000 ms and ends the pass.
			mHandler.sendEmptyMessageDelayed(25, 8000*sockets.size());
		}
	}
	
	/**
	 * With isRelease false only the current pass stops; true also clears the handler, context and
	 * cUid and finishes the query action.
	 */
	public void finish(boolean isRelease){
		remveAllMsg();
		if(sockets != null){
			sockets.clear();
			sockets = null;
		}
		
		removeClListener();
		removeQgListener();
		if(isRelease){
			mHandler= null;
			TAG = null;
			context = null;
			cUid = null;
			if(queryDeviceAction != null){
				queryDeviceAction.mFinish();
			}
		}
	}
	
	private void handlerMsg(byte[] cmd,int what){
		// For type 0 or 4, the same uid is retried by TCP login with the remote password read from
		// the database for the current user; the pass moves on only if that lookup finds nothing.
		if(what == 4){//查询指定插座超时
			mHandler.removeMessages(3);
			mHandler.removeMessages(3);
			LogUtil.e("handlerMsg()-qg超时");
			removeQgListener();
			if(type == 0 || type == 4){//使用从服务器获取的密码登录
        		SocketModel.saveModel(context, cUid, 2);
        		WifiDevices socket = new WifiDevicesDao(context).queryOutletByUid(cUid, MicroSmartApplication.getInstance().getU_id());
        		if(socket != null){
        			currentSocket = socket;
        			login(socket.getRemotePassword(),2);
        			return;
        		}
        	}
			WifiDevices socket = getNextSocket();
			if( socket == null){
				LogUtil.e("handlerMsg()-重连失败destination="+destination);
				finish(false);
			}else{				
				LogUtil.d("handlerMsg()-重连下一个插座socket="+socket);
				connect(socket);
			}
		}else if(what == 6){//登录超时
			mHandler.removeMessages(6);
			LogUtil.e("handlerMsg()-cl超时");
			removeClListener();
			if(currentSocket != null){				
				DeviceStatusManage.getDeviceStatus().put(currentSocket.getUid(), 4);
			}
			WifiDevices socket = getNextSocket();
			if(socket == null){
				mHandler.removeMessages(25);
				finish(false);
			}else{
				LogUtil.d("handlerMsg()-重连下一个插座socket="+socket);
				connect(socket);
			}
		}else if(what == 25){
			finish(false);
		}
	}
	
	/**
	 * The commands use cUid, not socket, so callers set cUid to this socket's uid first, as
	 * reconnect and getNextSocket do; currentSocket is set before branching so callbacks can match
	 * replies.
	 */
	private void connect(WifiDevices socket){
		int netStatus = WifiUtil.checkNet(context);
		currentSocket = socket;
		if(netStatus == -1){
			LogUtil.e("connect()-没有连接网络");
		}else{
			if(netStatus == 1){
				SocketModel.saveModel(context, cUid, 1);
				byte[] qgCmd = CmdUtil.getQueryAssignOutletCmd(cUid);
				queryDeviceAction.queryDevice(qgCmd,Constant.reconnect_action);
				mHandler.sendEmptyMessageDelayed(4, 2500);
				addQgListener();
			}else{
				// No login and no timer here, so only message 25, if still pending, ends the pass.
				if(type == 3){
					LogUtil.e("connect()-没有连接wifi，不能进行本地操作");
				}else{
					if(context != null){
						SocketModel.saveModel(context, cUid, 2);
						login(socket.getRemotePassword(),2);
						addClListener();
					}				
				}
			}
		}
	}
	/**
	 * 登录
	 * @param password-密码
	 * @param type-1为udp登录，其他为tcp登录
	 */
	private void login(String password,int type){
		byte[] loginCmd = null;
		if(type == 1){
			loginCmd = CmdUtil.getUdpLoginCmd(cUid, password);
		}else{
			loginCmd = CmdUtil.getTcpLoginCmd(cUid, password);
		}
		loginAction.deviceLogin(loginCmd, currentSocket, Constant.reconnect_action);
		mHandler.sendEmptyMessageDelayed(6, 5000);
		addClListener();
	}
	
	/**
	 * Returns the socket right after the one whose uid equals cUid and moves cUid to it: with uids
	 * A, B, C and cUid B it returns C; with cUid C, or no match, it returns null.
	 */
	private WifiDevices getNextSocket(){
		WifiDevices nextSocket = null;
		if(sockets != null){
			int size = sockets.size();
			boolean isEqual = false;
			for(int i=0;i<size;i++){
				WifiDevices socket = sockets.get(i);
				if(isEqual){
					cUid = socket.getUid();
					nextSocket = socket;
					break;
				}
				if(socket.getUid().equals(cUid)){
					isEqual = true;
					continue;
				}
			}
		}
		return nextSocket;
	}
	
	private void remveAllMsg(){
		if(mHandler != null){
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			mHandler.removeMessages(5);
			mHandler.removeMessages(6);
			mHandler.removeMessages(25);
		}
	}

	@Override
	public void onLoginDevice(String uId, int event) {
		if(currentSocket==null || !uId.equals(currentSocket.getUid())){
			return;
		}
		if(event == 0){
			mHandler.removeMessages(6);
			mHandler.removeMessages(25);
			removeClListener();
			WifiDevices socket = getNextSocket();
			if(socket == null){
				LogUtil.d("receive()-所有插座已重连完毕。");
				Integer status = DeviceStatusManage.getDeviceStatus().get(uId);
				
				if(status != null){
					status.intValue();
				}
				
				finish(false);
			}else{				
				LogUtil.d("receive()-重连下一个插座socket="+socket);
				connect(socket);
			}
		}
	}
	@Override
	public void onQueryDevice(String destinationId, int event) {
		if(currentSocket==null || !destinationId.equals(currentSocket.getUid())){
            return;
        }
		if(event == 0){
			mHandler.removeMessages(4);
			removeQgListener();
			login(currentSocket.getLocalPassword(),1);
		}
		
	}
}
