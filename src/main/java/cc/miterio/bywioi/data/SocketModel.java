/*
 * Keeps an int mode per socket in the private "wiwo" SharedPreferences file, keyed by the socket
 * uid; the save methods write one or many uids with a single commit, and getModel reads one back.
 */
package cc.miterio.bywioi.data;

import android.content.Context;
import android.content.SharedPreferences;

import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class SocketModel {
	private static final String TAG = SocketModel.class.getSimpleName();
	
	/** 保存插座模式 */
	public static void saveModel(Context context,String uid,int model){
		LogUtil.d("saveModel()-uid="+uid+",model="+model);
		SharedPreferences sp = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(uid, model);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}
	/** 保存插座模式 */
	public static void saveModels(Context context,String[] uids,int model){
		LogUtil.d("saveModels()-model="+model);
		SharedPreferences sp = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// All uids are put through one editor, so they are saved together by the single commit
		// below.
		for(String s :uids){
			editor.putInt(s, model);
		}
		editor.commit();
	}
	/** 保存插座模式 */
	public static void saveModels(Context context,List<WifiDevices> sockets,int model){
		LogUtil.d("saveModels()");
		SharedPreferences sp = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for(WifiDevices s :sockets){
			// The key is the device's uid, matching the keys getModel reads.
			editor.putInt(s.getUid(), model);
		}
		editor.commit();
	}
	
	/** 获取插座模式 */
	public static int getModel(Context context,String uid){
		// A null context gives 2, while a uid with no saved value gives 1.
		int model = 2;
		if(context != null){
		SharedPreferences sp = context.getSharedPreferences("wiwo", Context.MODE_PRIVATE);
		 model =  sp.getInt(uid, 1);
		}
		return model;
	}

}
