/*
 * Offers one add-room action and a back button: adding opens RoomAddActivity for the application's
 * current family uid and closes this screen, while back only closes it.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.fragment.RoomAddActivity;

public class NoSearchRoomActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView addRoomTv;
	private ImageView title_more;
    private ImageView title_back;
    private TextView title_content;
    
	@Override
	protected int getContentViewID() {
		
		return R.layout.activity_no_search_room;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		initTitle();
		findView();
	}

	private void findView() {
		addRoomTv = (TextView) findViewById(R.id.add_room);
		addRoomTv.setOnClickListener(this);
	}
	private void initTitle() {
		title_more = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE hides the button while keeping its space in the title bar, unlike GONE.
		title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.add_scene);
       
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			  case R.id.add_room:
				  Intent i = new Intent(this,RoomAddActivity.class);
				  // The family uid is read at tap time, so it follows whichever family the
				  // application currently holds.
				  i.putExtra("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
					startActivity(i);
					// Finishing right after startActivity means leaving RoomAddActivity does not
					// come back to this screen.
					finish();
				  break;
			  case R.id.title_back:
				  finish();
				  break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
