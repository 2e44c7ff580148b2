/*
 * Lets the user choose between two setup modes with a pair of radio buttons and passes the choice
 * on to MainFrameSearchActivity. The radio group listener restyles both buttons, swaps the
 * illustration and records the mode in type. The Next Step click reads that field and sends it as
 * the "type" extra. The activity adds itself to AppManager when its view is built and removes
 * itself on destroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

public class MainFrameConfigActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Context context;

	private ImageView title_more;
	private ImageView title_back;
	private TextView title_content;

	private RadioButton voice, wifi;
	private RadioGroup config_rg;
	private TextView nextStep;
	private ImageView configtype;

	/**
	 * Mode forwarded as the "type" extra: 0 for voice, 1 for wifi. It starts at 0 to match the
	 * voice button being checked at start-up.
	 */
	private int type = 0;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
			}
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.mainframe_config;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;

		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.mainConfig);
		configtype = (ImageView) findViewById(R.id.configtype);
		nextStep = (TextView) findViewById(R.id.nextStep);	
		nextStep.setOnClickListener(this);	
		voice=(RadioButton) findViewById(R.id.voice);
		// This runs before the listener is attached below, so it does not trigger the restyling
		// branch. The listener only reacts to later changes, and type keeps its initial 0.
		voice.setChecked(true);
		wifi=(RadioButton) findViewById(R.id.wifi);
		config_rg=(RadioGroup) findViewById(R.id.config_rg);
		config_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button gets the highlight shape and white text, and the other gets
				// the plain shape and grey text. An id matching neither button changes nothing.
				if (checkedId == R.id.voice) {
					voice.setBackgroundResource(R.drawable.ir_tvchannel_shape);
					voice.setTextColor(Color.WHITE);
					wifi.setBackgroundResource(R.drawable.ir_tvfavor_shape);
					wifi.setTextColor(Color.rgb(131, 134, 141));
					type=0;
					configtype.setImageResource(R.drawable.voiceconfig);
					Message message = new Message();
					message.what =  0;
			
				} 
				else if (checkedId == R.id.wifi) {
					wifi.setBackgroundResource(R.drawable.ir_tvchannel_shape);
					wifi.setTextColor(Color.WHITE);
					voice.setBackgroundResource(R.drawable.ir_tvfavor_shape);
					voice.setTextColor(Color.rgb(131, 134, 141));
					type=1;
					configtype.setImageResource(R.drawable.wificonfig);
					Message message = new Message();
					message.what = 1;
					
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;			
		case R.id.nextStep:
			// type is read when the click happens, so the extra always carries the latest
			// selection rather than the one at start-up.
			Intent intent = new Intent(context, MainFrameSearchActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in initView so AppManager stops tracking this screen once it is
		// gone.
		AppManager.getAppManager().finishActivity(this);
	}

}
