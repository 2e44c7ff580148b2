package cc.miterio.bywioi.mainframe.newir.adapter;

import android.content.Context;

import cc.miterio.bywioi.sortlist.SortAdapter;
import cc.miterio.bywioi.yun.bo.BroadcastModel;

import java.util.List;

/**
 * The channels not yet on a set-top box remote, sorted and grouped by initial: the brand list
 * (SortAdapter) over channel names.
 */
public class IrUnChannelAdapter extends SortAdapter {

	/**
	 * Sorting, grouping and rows all come from SortAdapter, and this class adds nothing.
	 */
	public IrUnChannelAdapter(Context context, List<BroadcastModel> list) {
		super(context, list);
	}
}
