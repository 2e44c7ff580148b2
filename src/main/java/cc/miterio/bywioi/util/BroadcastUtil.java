/*
 * Wraps LocalBroadcastManager so intents reach only receivers registered in this app process.
 * recBroadcast registers a receiver for one action and unregisterBroadcast removes it. The
 * sendBroadcast overloads either build an intent for an action with an int "flag" extra,
 * optionally adding a "receData" byte array or an int "event" extra, or send a ready-made intent.
 */
package cc.miterio.bywioi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtil {

	public static void recBroadcast(BroadcastReceiver receiver,Context context,String action){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(action);//过滤器也可以在注册时创建
		LocalBroadcastManager localBroadcastManager=	LocalBroadcastManager.getInstance(context); 
		localBroadcastManager.registerReceiver(receiver, mFilter);
	}
	
	/**
	 * Removes every filter registered for this receiver at once, whatever actions it was
	 * registered for.
	 */
	public static void unregisterBroadcast(BroadcastReceiver receiver,Context context){
		LocalBroadcastManager localBroadcastManager=	LocalBroadcastManager.getInstance(context); 
		localBroadcastManager.unregisterReceiver(receiver);
	}
	
	public static void sendBroadcast(Context context,int flag,String action){
		Intent toService_intent=new Intent(action);
		toService_intent.putExtra("flag",flag);
		LocalBroadcastManager localBroadcastManager=	LocalBroadcastManager.getInstance(context); 
		localBroadcastManager.sendBroadcast(toService_intent); 
	}
	
	/**
	 * Adds the raw received bytes as "receData" alongside "flag"; receivers read them back with
	 * getByteArrayExtra.
	 */
	public static void sendBroadcast(Context context,int flag,String action,byte[] receData){
		Intent intent=new Intent(action);
		intent.putExtra("flag", flag);
		intent.putExtra("receData", receData);
		LocalBroadcastManager localBroadcastManager=	LocalBroadcastManager.getInstance(context); 
		localBroadcastManager.sendBroadcast(intent); 
	}
	public static void sendBroadcast(Context context,Intent intent){
		LocalBroadcastManager localBroadcastManager=	LocalBroadcastManager.getInstance(context); 
		localBroadcastManager.sendBroadcast(intent); 
	}
	/**
	 * Here the int named action goes into the "event" extra, while action2 is the intent's action
	 * string.
	 */
	public static void sendBroadcast(Context context,int action,int flag,String action2) {
		Intent toService_intent=new Intent(action2);
		toService_intent.putExtra("event",action);
		toService_intent.putExtra("flag",flag);
		LocalBroadcastManager localBroadcastManager=	LocalBroadcastManager.getInstance(context); 
		localBroadcastManager.sendBroadcast(toService_intent); 
	}
	
}
