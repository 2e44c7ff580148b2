/*
 * Screen that shows an image and two tip texts about sharing, under a title bar with a back
 * button. The view setup registers the activity with AppManager, and onDestroy removes it again.
 * initLayout binds the title, image and tip views, hides the title bar's "more" button and fills
 * them with string and drawable resources. A click on the back button finishes the screen.
 */
package cc.miterio.bywioi.yun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

public class ShareWioiActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView ivTitleName;
	private ImageView ivTitleBtnLeft;
	private ImageView imageView7;
	private TextView tipOne;
	private TextView tipTwo;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Paired with finishActivity in onDestroy, so the AppManager record lasts as long as this
		// activity does.
		AppManager.getAppManager().addActivity(this);
		initLayout();
	}

	private void initLayout() {
		ivTitleName = ((TextView) findViewById(R.id.title_content));
		ivTitleName.setText(R.string.shareWioi);
		ivTitleBtnLeft = (ImageView) findViewById(R.id.title_back);
		ivTitleBtnLeft.setOnClickListener(this);
		// The "more" button from the shared title bar layout is not used on this screen.
		findViewById(R.id.title_more).setVisibility(View.GONE);
		imageView7 = (ImageView) findViewById(R.id.imageView7);
		tipOne = (TextView) findViewById(R.id.tipOne);
		tipTwo = (TextView) findViewById(R.id.tipTwo);
		// Each branch sets the title, image and both tips together, so the four views always come
		// from one set of resources.
		if ("zhijia".equals("amy")) {
			ivTitleName.setText(R.string.share_amy);
			imageView7.setImageResource(R.drawable.wioiclient_amy);
			tipOne.setText(R.string.share_amy_1);
			tipTwo.setText(R.string.share_amy_2);
		}
		else if ("zhijia".equals("zhianjia"))
		{
			imageView7.setImageResource(R.drawable.guangdianclient);
			ivTitleName.setText(R.string.shareWioiA);
			tipOne.setText(R.string.shareA4);
			tipTwo.setText(R.string.shareA2);
		}  else {
			imageView7.setImageResource(R.drawable.wioiclient);
			ivTitleName.setText(R.string.shareWioi);
			tipOne.setText(R.string.share4);
			tipTwo.setText(R.string.share2);
		}
	}

	@Override
	protected int getContentViewID() {
		// Layout that holds the title bar, imageView7, tipOne and tipTwo views looked up in
		// initLayout.
		return R.layout.share_wioi;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled. Other ids fall through without action.
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
