/*
 * Keeps the Context passed to its constructor and exposes modifyPassword, which takes a
 * WifiDevices argument.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

public class ModifyPasswordAction{

	private Context context;
	

	public ModifyPasswordAction(Context context){
		this.context = context;		
	}
	
	public void  modifyPassword(WifiDevices softSocketDevices){
		
	}
	
}
