/*
 * onCreateView builds the fragment's own view tree: a pager filling the frame and a row of dots at
 * the bottom right. setData, setWheel and setIndicatorCenter use the views and handler made there,
 * so they must come after the view exists. setCycle must be set before setData, because it decides
 * how many dots there are and how pages map to banners. The page listener keeps currentPosition on
 * a real page, and the handler reads it to step forward.
 */
package cc.miterio.bywioi.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.BannerImageBean;

/**
 * A banner of pictures with dots below. When cycling, the pages given are the banners with a copy
 * of the last one in front and of the first one behind (C,A,B,C,A), so paging past either end
 * wraps round; with the wheel on, the next page comes every time milliseconds.
 */
public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(BannerImageBean info, int postion, View imageView);
	}

	private static final int WHEEL = 100;

	private ViewPager viewPager;
	private LinearLayout indicator;
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private List<BannerImageBean> infos = new ArrayList<BannerImageBean>();
	private ImageCycleViewListener listener;
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;
	private int currentPosition;
	private CycleViewPagerHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		viewPager.setId(R.id.cycle_view_pager);
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(getActivity());
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		root.addView(indicator, lp);
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// The step reschedules itself only while the wheel is on and there is more than
				// one page, so turning the wheel off ends the chain at the next tick. In a plain
				// pager the modulo wraps from the last page to page 0. In a cycling pager, the
				// step from the last real page lands on the trailing copy, which the page listener
				// then redirects.
				if (msg.what == WHEEL && wheel && views.size() > 1) {
					viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
					sendEmptyMessageDelayed(WHEEL, time);
				}
			}
		};
		return root;
	}

	/** The pages, the banners they show, and what a touch on one does. */
	public void setData(List<ImageView> views, List<BannerImageBean> list, ImageCycleViewListener listener) {
		this.views.clear();
		this.views.addAll(views);
		this.infos = list;
		this.listener = listener;
		// In cycle mode the two copied pages get no dot, so five pages C,A,B,C,A give three dots.
		int count = cycle ? views.size() - 2 : views.size();
		indicator.removeAllViews();
		dots.clear();
		// The dots are 8 dp squares with 4 dp margins, which is 16 px dots with 8 px margins at
		// density 2.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			indicator.addView(dot, lp);
			dots.add(dot);
		}
		for (int i = 0; i < views.size(); i++) {
			// page holds this iteration's index, because the listener cannot capture the changing
			// i.
			final int page = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = infoIndex(page);
					// The index check means a banner list shorter than the pages makes the extra
					// pages do nothing when touched.
					if (CycleViewPager.this.listener != null && index >= 0 && index < infos.size()) {
						CycleViewPager.this.listener.onImageClick(infos.get(index), index, v);
					}
				}
			});
		}
		// The adapter hands out the given ImageViews themselves, adding each to the pager when its
		// page is needed and removing it when dropped, so isViewFromObject can compare identity.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CycleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = CycleViewPager.this.views.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int last = CycleViewPager.this.views.size() - 1;
				currentPosition = position;
				// Landing on a copy moves currentPosition to the real page it copies. Page 0, a
				// copy of the last banner, becomes last - 1, and page last, a copy of the first
				// banner, becomes 1. With five pages, 0 becomes 3 and 4 becomes 1.
				if (cycle && position == 0) {
					currentPosition = last - 1;
				} else if (cycle && position == last) {
					currentPosition = 1;
				}
				showDot(infoIndex(currentPosition));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The jump to the real page waits until the scroll has settled, so the slide onto
				// the copy finishes first. The jump is not animated, so the same picture stays on
				// screen.
				if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
					viewPager.setCurrentItem(currentPosition, false);
				}
			}
		});
		// The pager starts on the first real banner, which is page 1 when cycling. The first dot
		// is set directly because this jump may not call onPageSelected.
		currentPosition = cycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		showDot(0);
	}

	/** The banner shown on a page. */
	private int infoIndex(int page) {
		// In cycle mode a page maps to (page - 1) mod count, kept non-negative. With count 3, page
		// 0 gives 2, page 1 gives 0 and page 4 gives 0.
		if (!cycle) {
			return page;
		}
		int count = views.size() - 2;
		return ((page - 1) % count + count) % count;
	}

	private void showDot(int index) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == index ? R.drawable.banner_dot_on : R.drawable.banner_dot);
		}
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycle() {
		return cycle;
	}

	/** Turns the automatic paging on or off. */
	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		// Clearing any pending step first keeps repeated calls from starting two chains of steps.
		handler.removeMessages(WHEEL);
		if (wheel) {
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	/** Milliseconds between pages when the wheel is on. */
	public void setTime(int time) {
		// A step already queued keeps the old delay, and the new time applies from the next one
		// scheduled.
		this.time = time;
	}

	public void setIndicatorCenter() {
		// The cast holds because onCreateView added the indicator with FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicator.setLayoutParams(lp);
	}

	@Override
	public void onDestroyView() {
		// Drops the pending step so the handler does not page a view that has been destroyed.
		handler.removeMessages(WHEEL);
		super.onDestroyView();
	}
}
