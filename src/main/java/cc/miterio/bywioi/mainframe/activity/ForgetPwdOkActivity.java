/*
 * Confirmation screen shown after a password reset: after one second, or when the button is
 * tapped, it shuts down the device library, asks AppManager to finish all registered activities
 * and opens LoginActivity. handler is both the timer and a run-once flag, since nextclick sets it
 * to null, and onDestroy cancels any pending timeout.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.LoginActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.view.CommonButton;

public class ForgetPwdOkActivity extends BaseFragmentActivity implements View.OnClickListener {

	
	private ImageView title_back;
	
	private TextView title_content;
	
	private ImageView title_more;
	
	private CommonButton entermain;
	
	private Context context;
	
	/**
	 * Message code for the delayed jump to the login screen.
	 */
	private final static int TIMEOUT = 2;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context =this;
		findView();
		// Queues the automatic move to login one second after the screen is built.
		handler.sendEmptyMessageDelayed(TIMEOUT, 1000);
		
	}
	
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // Messages that arrive after nextclick or onDestroy have set handler to null are
	            // ignored.
	            if (handler != null) {
	                int flag = msg.what;
	                switch (flag) {
	                    case TIMEOUT:
	                    	nextclick();
	                        break;
	                }
	            }
	        }


	    };

	@Override
	protected int getContentViewID() {
		return R.layout.retrievepassok_layout;
	}

	private void findView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.INVISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.reset_pwd);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		entermain = (CommonButton) findViewById(R.id.entermain);
		entermain.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.entermain:
			nextclick();
			break;
		default:
			break;
		}
	}
	private void nextclick(){
		// The timer and the button can both reach here; the first call sets handler to null, so a
		// later call returns at once instead of opening login twice.
		if (handler == null) {
			return;
		}
		// Drops a still-pending TIMEOUT so a button tap is not followed by a second run from the
		// timer.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		DeviceStatusManage.getInstance().destoryLibrary();
		AppManager.getAppManager().finishAllActivity();
		Intent intent=new Intent(ForgetPwdOkActivity.this,LoginActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Cancels the pending timeout if the screen is destroyed first, so nextclick does not run
		// after the activity is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
	        handler = null;
	    }
	}
}
