/*
 * Reads several tables of one device by starting one MainFrameTableReadAction per ReadTableParam,
 * all reporting back to this object. tableSearch keeps the caller's own list, and onReadTableEvent
 * removes entries from it. When the list empties, the handler delivers tableQuery(0xff, uid).
 * mFinish clears the handler, so later events deliver nothing.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.List;

public class MainFrameTableQueryAction implements MainFrameTableReadAction.ReadTableEvent {

	private static final String TAG = "TableSearchAction";
	private List<ReadTableParam> params = new ArrayList<ReadTableParam>();
	private int readFinish = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mHandler != null) {
				int what = msg.what;
				if (what == readFinish) {
					if (tableQuery != null)
						tableQuery.tableQuery(0xff,uid);
				}
			}
		}
	};
	private Context context;
	private String uid;

	public onTableQuery tableQuery;

	public void setTableQuery(onTableQuery tableQuery) {
		this.tableQuery = tableQuery;
	}

	public MainFrameTableQueryAction(Context context) {
		this.context = context;
	}

	public void tableSearch(List<ReadTableParam> params,String uid) {
		this.uid = uid;
		this.params = params;
		for (int k = 0; k < params.size(); k++) {
			MainFrameTableReadAction trAction = new MainFrameTableReadAction(context);
			trAction.setRtEvent(this);
			trAction.tableRead(params.get(k), uid);
		}
	}

	public void mFinish() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		tableQuery = null;
		context = null;
	}

	public static interface onTableQuery {

		public void tableQuery(int tableNo,String uid);

	}

	@Override
	public synchronized void onReadTableEvent(int tableNo, int event) {
		for (int k = 0; k < params.size(); k++) {
			ReadTableParam p = params.get(k);
			if (p.getTableNo() == tableNo) {
				params.remove(p);
			}
			if (params.size() == 0) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(readFinish);
				}
				break;
			}
		}
	}

}
