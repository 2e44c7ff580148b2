/*
 * Shows a one-time guide overlay on an activity's screen. On each start it finds the view with id
 * myGuideView, and if that view's parent is a FrameLayout and a guide layout id has been set, it
 * inflates that layout full-size on top. Tapping the overlay removes it and records the activity's
 * class name in MyPreferences, so it is not shown again. Stopping the activity removes the overlay
 * without recording anything.
 */
package cc.miterio.bywioi.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cc.miterio.bywioi.R;

public class BasedActivity extends Activity {
	private FrameLayout frameLayout;

	private View viewgroup;

	// 引导图片
	private int guideViewResId = 0;

	@Override
	protected void onStart() {
		super.onStart();
		addGuideImg();
	}

	public void addGuideImg() {
		View view = getWindow().getDecorView().findViewById(R.id.myGuideView);
		if (view == null) {
			return ;//无引导图
		}
		if (MyPreferences.activityIsGuided(this, this.getClass().getName())) {
			return;
		}
		ViewParent viewParent = view.getParent();
		if (viewParent instanceof FrameLayout) {
			frameLayout = (FrameLayout) viewParent;
			// setGuideResId must be called before onStart; with the default 0, nothing is added.
			if (guideViewResId != 0) {
				viewgroup = LayoutInflater.from(this)
						.inflate(guideViewResId, null);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				viewgroup.setLayoutParams(params);
				viewgroup.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						frameLayout.removeView(viewgroup);// 移除当前的View
						MyPreferences.setIsGuided(getApplicationContext(),
								BasedActivity.this.getClass().getName());
					}
				});
				frameLayout.addView(viewgroup);// 添加新的View
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The overlay is removed here without being recorded, so the next onStart adds it again
		// until the user taps it.
		if (frameLayout != null && viewgroup != null) {
			frameLayout.removeView(viewgroup);
		}
	}

	/**
	 * 设置引导图片的资源Id
	 * 
	 * @param resid
	 */
	protected void setGuideResId(int resid) {
		guideViewResId = resid;
	}
}
