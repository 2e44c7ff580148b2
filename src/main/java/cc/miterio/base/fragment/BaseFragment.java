/*
 * Registers the fragment on the event bus in onCreate and unregisters it in onDestroy.
 * onCreateView builds the layout by xUtils injection, finds the shared header, then calls initView
 * and initData in that order. The header helpers do nothing when the layout has no view_head.
 */
package cc.miterio.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.event.BaseEvent;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ProgressUtils;

import cn.ioby.base.R;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * Fragment base: the layout comes from the subclass's @ContentView and its @ViewInject fields are
 * filled, the header (view_head) helpers work as in BaseActivity, and the fragment takes events
 * from creation to destruction.
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected View headView;
	protected ProgressUtils progressUtils;

	public abstract void initView(View rootView);

	protected abstract void initData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		EventHelper.registerEvent(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = x.view().inject(this, inflater, container);
		// The context is fetched again in case it was not set at creation, so the progress helper
		// below gets the activity.
		if (mContext == null) {
			mContext = getActivity();
		}
		progressUtils = ProgressUtils.getInstance(mContext);
		// headView stays null when injection returned no view or the layout lacks view_head, and
		// every header helper checks it first.
		headView = rootView != null ? rootView.findViewById(R.id.view_head) : null;
		// initView runs before initData, so the data step can fill views already found.
		initView(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the fragment keeps receiving events across
		// view recreation until it is destroyed.
		EventHelper.unregisterEvent(this);
	}

	public void showTitle(String text) {
		if (headView != null) {
			TextView textTitle = (TextView) headView.findViewById(R.id.head_center_text);
			textTitle.setText(text);
			textTitle.setVisibility(View.VISIBLE);
		}
	}

	public void showBack() {
		if (headView != null) {
			TextView text = (TextView) headView.findViewById(R.id.head_left_text);
			text.setVisibility(View.VISIBLE);
			text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The activity is null once the fragment is detached, so the click then does
					// nothing.
					if (getActivity() != null) {
						getActivity().onBackPressed();
					}
				}
			});
		}
	}

	public void showRightImage(int resId, OnClickListener listener) {
		if (headView != null) {
			ImageView rightImage = (ImageView) headView.findViewById(R.id.head_right_img);
			rightImage.setOnClickListener(listener);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(resId);
		}
	}

	/** Gives every subclass a subscriber method for the registration made in onCreate. */
	@Subscribe
	public void onEvent(BaseEvent event) {
	}
}
