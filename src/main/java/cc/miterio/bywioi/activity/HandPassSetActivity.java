/*
 * Shows the gesture-password switch for the logged-in user and keeps the stored "isgesturespd"
 * flag in UserDao in step with the switch image and the change-password row. onResume reloads the
 * user by the application's u_id and sets gestures_lock from that string flag, writing "false"
 * back when the flag is null or empty. A tap on the switch turns the flag off directly. It turns
 * the flag on only if a gesture password already exists; otherwise it opens
 * GuideGesturePasswordActivity, and the next onResume redraws from whatever that screen stored.
 * The activity joins AppManager in initView and leaves it in onDestroy.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

public class HandPassSetActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout hand_pass, revise_pass;
	private SharedPreferences sharedPreferences;
	private TextView title_content;
	private ImageView title_more, lock_btn, title_back;
	private int hand = 0;
	private Context context;
	private Boolean gestures_lock;
	private UserDao userDao;
	private User user;
	private View line;
	private String isGesturePassword;
	
	

	@Override
	protected int getContentViewID() {
		return R.layout.handpassset_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		context = HandPassSetActivity.this;
		userDao = new UserDao(context);
		AppManager.getAppManager().addActivity(this);
		sharedPreferences = getSharedPreferences(Constant.FILE_NAME, 0);
		// init() must run first, because it looks up the title views and lock_btn that the
		// following lines and listener calls use.
		init();
		line = findViewById(R.id.line);
		title_content.setText(R.string.gestures_password);
		title_more.setVisibility(View.INVISIBLE);
		
		lock_btn.setOnClickListener(this);
		revise_pass.setOnClickListener(this);
		title_back.setOnClickListener(this);
		
	}

	private void init() {
		revise_pass = (LinearLayout) findViewById(R.id.revise_pass);
		lock_btn = (ImageView) findViewById(R.id.lock_btn);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_content=(TextView) findViewById(R.id.title_content);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is reread on every resume rather than once in initView, so the switch reflects
		// changes made by the gesture screens this activity opens.
		ininData();
		user=userDao.selectbyu_id(MicroSmartApplication.getInstance().getU_id());
		// With no user row for the current u_id nothing is drawn or stored, and gestures_lock
		// keeps its earlier value, which is null before the first successful load.
		if(user!=null){
			isGesturePassword = user.getIsgesturespd();
			if (isGesturePassword != null && !"".equals(isGesturePassword)) {
				// Only the exact string "true" turns the lock on; any other non-empty value, for
				// example "TRUE" or "1", shows it off.
				if (isGesturePassword.equals("true")) {
					gestures_lock = true;
					lock_btn.setImageResource(R.drawable.choose_one);
					line.setVisibility(View.VISIBLE);
					revise_pass.setVisibility(View.VISIBLE);
					revise_pass.setOnClickListener(this);
				} else {
					lock_btn.setImageResource(R.drawable.unchoose_one);
					gestures_lock = false;
					line.setVisibility(View.INVISIBLE);
					revise_pass.setVisibility(View.INVISIBLE);
				}
				
			}else{
				// A null or empty flag is stored as "false" so later loads take the ordinary off
				// branch; unlike that branch, the line view's visibility is left as it was.
				userDao.updateisgesturepdByU_id(MicroSmartApplication.getInstance().getU_id(), "false");
				lock_btn.setImageResource(R.drawable.unchoose_one);
				gestures_lock = false;
				revise_pass.setVisibility(View.INVISIBLE);
			}
		}
		
	

	}

	private void ininData() {
		user=userDao.selectbyu_id(MicroSmartApplication.getInstance().getU_id());

	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handpass:// 跳出隐藏
			if (hand == 0) {
				hand_pass.setVisibility(View.VISIBLE);
				hand = 1;
			} else {
				hand_pass.setVisibility(View.GONE);
				hand = 0;
			}
			break;
		case R.id.lock_btn:// 启用手势密码
			// Turning off needs no check: the flag is written as "false" and the change-password
			// row is hidden at once.
			if (gestures_lock) {
				lock_btn.setImageResource(R.drawable.unchoose_one);
				userDao.updateisgesturepdByU_id(MicroSmartApplication.getInstance().getU_id(), "false");
				gestures_lock = false;
				revise_pass.setVisibility(View.INVISIBLE);
			} else {
				// The switch image shows on before the stored password is checked; if none exists,
				// gestures_lock and the flag stay false and onResume redraws from the database on
				// return.
				lock_btn.setImageResource(R.drawable.choose_one);
				if (user.getGesturepassword() == null || "".equals(user.getGesturepassword())) {
					Intent intent = new Intent();
					intent.setClass(context, GuideGesturePasswordActivity.class);
					intent.putExtra("activity", "UserManagerActivity");
					startActivity(intent);
					
				} else{
					// A gesture password already exists, so enabling only stores "true" and
					// reveals the change-password row.
					userDao.updateisgesturepdByU_id(MicroSmartApplication.getInstance().getU_id(), "true");
					revise_pass.setVisibility(View.VISIBLE);
					gestures_lock = true;
				}
				

			}

			break;
		case R.id.revise_pass:
			Intent intent = new Intent();
			intent.setClass(context, CreateGesturePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager list it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}

}
