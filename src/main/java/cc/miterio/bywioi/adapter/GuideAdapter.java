/*
 * Serves a fixed list of prepared views to a ViewPager, with each page being the view itself.
 * instantiateItem adds the view to the container, destroyItem removes it, and isViewFromObject is
 * an identity check between the two.
 */
package cc.miterio.bywioi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the first-start guide, one view each.
 */
public class GuideAdapter extends PagerAdapter {

	private final List<View> views;

	public GuideAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view object is added again each time its page comes back.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
