/*
 * Starts a background request for care data through LoveCoinUtil and sets Constants.isRequest once
 * that call returns. A single instance, built with the application context, comes from
 * getInstance; beginSyncDevices and the static pushToServer lead to the same request.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.AsyncTask;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.bywioi.util.LoveCoinUtil;

import org.json.JSONObject;

public class CarePushManage {

	private static CarePushManage instance;
	private Context context;
	
	public static final synchronized CarePushManage getInstance() {
		if (null == instance) {
			// The lock is on DeviceSynchronizationManage.class, and the method is also
			// synchronized, so creation is guarded twice.
			synchronized (DeviceSynchronizationManage.class) {
				if (null == instance) {
					 instance = new CarePushManage(MicroSmartApplication.getInstance());
				}
			}
		}
	return instance;
	}
	
	/**
	 * 上传数据
	 */
	public  void beginSyncDevices(){
		pushToServer();
	};
	
	
	private CarePushManage(Context context){
		this.context=context;
	}
	
	
	
	public static void pushToServer(){
		new AsyncTask<Void,Void,Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				LoveCoinUtil.getCare("0", new BaseRequestCallBack<JSONObject>(JSONObject.class) {
					
					@Override
					public void successCallBack(JSONObject result) {
						
					}
					
					@Override
					public void failureCallBack(String result) {
						
					}
				});
				
				
				// Set right after getCare returns, not inside the callbacks, which are empty.
				Constants.isRequest = true;
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
			}
			
		}.execute();
	}

}
