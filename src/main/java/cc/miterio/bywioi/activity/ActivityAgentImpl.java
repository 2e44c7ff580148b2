/*
 * Receives lifecycle callbacks for an activity through ActivityAgent, records in the preferences
 * file named by Constant.FILE_NAME whether that activity is in the foreground, and drives an
 * IService held through MyServiceConnection. onGetActivityInstance must run before onCreate, and
 * onCreate before onResume or onPause, because those callbacks use the activity and
 * sharedPreferences. When iService is set, onPause calls invokeServiceMethod and raises the
 * application's loginElsewhere flag. The next onResume then calls showDialog and lowers the flag.
 */
package cc.miterio.bywioi.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.IBinder;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mina.IService;

public class ActivityAgentImpl implements ActivityAgent{


private Activity activity;
	
	private MyServiceConnection conn = null;
	private IService iService = null;
	private SharedPreferences sharedPreferences;
	class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the service's binder implements IService; iService stays null until
			// this callback runs.
			iService = (IService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	@Override
	public void onGetActivityInstance(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeOnCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needs the activity from onGetActivityInstance; onResume and onPause both rely on this
		// field being set here.
		sharedPreferences = activity.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE);
		conn = new MyServiceConnection();
		
	}

	@Override
	public void onStart() {
		
		
	}

	@Override
	public void onResume() {
		Editor editor = sharedPreferences.edit();
	    editor.putBoolean("isTop", true);
	    // commit writes synchronously, so isTop is stored before onResume returns.
	    editor.commit();//提交修改
	    
	    if(MicroSmartApplication.getInstance().loginElsewhere){
	    	if(iService!=null){
				iService.showDialog();
			}
			// The flag is lowered even when iService is null, so a pending dialog request is
			// dropped rather than kept for a later resume.
			MicroSmartApplication.getInstance().loginElsewhere=false;
	    }
	  
		
	}

	@Override
	public void onPause() {
		if(iService!=null){
			iService.invokeServiceMethod();
			// The flag is raised only when the service is present, and it triggers showDialog on
			// the next onResume.
			MicroSmartApplication.getInstance().loginElsewhere=true;
		}
		Editor editor = sharedPreferences.edit();
	    editor.putBoolean("isTop", false);
	    editor.commit();//提交修改
	    
	    
	}

	@Override
	public void onStop() {
		
		
	}

	@Override
	public void onDestroy() {
		
		
	}

	@Override
	public void onBackPressed() {
		
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		
	}
}
