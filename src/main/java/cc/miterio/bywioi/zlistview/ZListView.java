/*
 * ListView that appends a footer and asks its listener for more rows when the user reaches the end
 * or taps the footer. The view registers itself as its own scroll listener; when scrolling stops
 * with the last position visible, or the footer is clicked, startLoadMore switches the footer to
 * loading and calls onLoadMore. pullLoading blocks repeat calls until the caller calls
 * stopLoadMore, and setPullLoadEnable must have been given true for any load to start.
 */
package cc.miterio.bywioi.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可上拉加载更多的列表：滑到底部或点击底部时回调 IXListViewListener.onLoadMore，加载完由调用方 stopLoadMore
 */
public class ZListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onLoadMore();
	}

	private IXListViewListener listener;
	private ZListViewFooter footerView;
	private boolean pullLoadEnable;
	private boolean pullLoading;
	private boolean footerAdded;

	public ZListView(Context context) {
		super(context);
		init(context);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footerView = new ZListViewFooter(context);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Installed through super so the view itself gets scroll-state changes; a caller's later
		// setOnScrollListener would replace it and stop scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部要在设置 adapter 之前加上
		if (!footerAdded) {
			// The flag keeps repeated setAdapter calls from adding the footer twice.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许上拉加载更多；不允许时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			pullLoading = false;
			footerView.setVisibility(View.VISIBLE);
			footerView.setState(ZListViewFooter.STATE_NORMAL);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}

	/** 结束加载，底部回到普通状态 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(ZListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	private void startLoadMore() {
		if (!pullLoadEnable || pullLoading) {
			return;
		}
		pullLoading = true;
		footerView.setState(ZListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so the last position is the footer row itself; loading
		// starts once the footer is on screen and the scroll has settled.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
