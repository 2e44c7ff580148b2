/*
 * Base for classes that handle incoming data on background threads and send data through
 * MinaService. Messages posted to the shared Handler and broadcasts caught by the shared receiver
 * each start a new thread that calls handleMsg or receive, which subclasses supply.
 * registerReceiver must run before broadcasts can arrive, and the Msg helpers post, query and
 * remove messages by command on that Handler.
 */
package cc.miterio.bywioi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;

import org.xutils.common.util.LogUtil;

public abstract class BaseAction{

	private static final String TAG = "BaseAction";
	/**
	 * Built without a Looper argument, so it runs on the Looper of the thread that creates this
	 * object; msg.obj must be a byte array or the cast throws.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mHandler!=null){
				final byte[] cmd = (byte[]) msg.obj;
				final int what = msg.what;
				new Thread(){
					@Override
					public void run() {
						handleMsg(cmd,what);
					}
				}.start();
			}
		}
	};
	/**
	 * 处理消息
	 */
	public abstract void handleMsg(byte[] cmd, int what);

	/**
	 * 处理广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing flag or event extras become -1.
			final byte[] buf = intent.getByteArrayExtra("receData");
			final int flag = intent.getIntExtra("flag", -1);
			final int event = intent.getIntExtra("event", -1);
			new Thread(){
				public void run() {
					receive(buf,flag,event);
				};
			}.start();
		}
	};
	/**
	 * 注册广播
	 * @param context
	 * @param action
	 */
	public void registerReceiver(Context context,String action){
		LogUtil.d("registerReceiver()-context["+context+"],action["+action+"]");
		BroadcastUtil.unregisterBroadcast(receiver,context);
		BroadcastUtil.recBroadcast(receiver, context, action);
	}
	/**
	 * 取消注册广播
	 * @param context
	 */
	public void unRegisterReceiver(Context context){
		LogUtil.d("unRegisterReceiver()-context["+context+"]");
		BroadcastUtil.unregisterBroadcast(receiver,context);
	}
	/**
	 * 处理广播
	 */
	public abstract void receive(byte[] buf, int flag, int event);

	/**
	 * 是否含有该消息
	 * @param cmd
	 * @return
	 */
	public boolean hasWhat(String cmd){
		return Msg.hasWhat(mHandler,cmd);
	}
	/**
	 * 移除消息
	 * @param cmd
	 */
	public void removeMsg(String cmd){
		Msg.remove(mHandler, cmd);
	}
	/**
	 * 发送消息
	 * @param buf
	 * @param cmd
	 * @param model
	 */
	public void sendMsg(byte[] buf,String cmd,int model){
		Msg.send(mHandler, cmd, buf, model);
	}
	/**
	 * 停止所有线程和Runnable线程
	 */
	public void removeAllMsg(){
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public abstract void mFinish();

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	public Handler getHandler() {
		return mHandler;
	}
	/**
	 * Returns 0 at once; the send runs on a new thread and, if MinaService.send returns non-zero,
	 * is tried once more after 50 ms with that result ignored.
	 */
	public int send(final byte[] cmd, final String ip){
		new Thread(){
			@Override
			public void run() {
				int ret = MinaService.send(cmd, ip);
				LogUtil.e("MinaService 发了一次");
				if(ret != 0){
					LogUtil.e("MinaService 又发了一次");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					MinaService.send(cmd, ip);
				}
			}
		}.start();
		return 0;
	}

	/**
	 * 广播发送,失败时重发一次
	 * @param cmd
	 * @return
	 */
	public int sendBroadcast(final byte[] cmd){

			// Runs on the caller's thread, so a failed first try blocks it for 50 ms; the second
			// try's result is returned.
			int ret = MinaService.sendBroadcast(cmd);
			if(ret != 0){
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				ret = MinaService.sendBroadcast(cmd);
			}

		return ret;
	}
}
