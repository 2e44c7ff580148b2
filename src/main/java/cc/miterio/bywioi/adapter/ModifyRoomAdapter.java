/*
 * Backs a list of room entries in which RoomType.type 0 rows are plain titles and the other rows
 * are editable name fields. Each bind writes edits straight back into the bound RoomType through a
 * per-row TextWatcher. Each delete tap clears both the field and the stored name. The watcher from
 * a recycled row's previous bind is detached before the row is rebound.
 */
package cc.miterio.bywioi.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.RoomType;
import cc.miterio.bywioi.constants.Constant;

import java.util.List;

public class ModifyRoomAdapter extends BaseAdapter {

	private List<RoomType> mTitleList;
	private LayoutInflater layoutInflater;
	private Context mContext;


	/**
	 * Holds the row's views and the watcher currently attached to etModify, so the next bind can
	 * remove it.
	 */
	public class ViewHolder {

		LinearLayout llDel;
		ImageView imgDel;
		EditText etModify;
		TextView titleTv;
		TextWatcher watcher;
	}

	public ModifyRoomAdapter(Context context, List<RoomType> mTitleList) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.mTitleList = mTitleList;
	}

	/**
	 * Returns the list size; an empty list gives 0 rows.
	 */
	public int getCount() {
		return mTitleList.size() == 0 ? 0 : mTitleList.size();
	}

	public Object getItem(int position) {
		return mTitleList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	 final	ViewHolder holder;

	 // Captured as final so the delete, click and watcher callbacks write into this row's
	 // RoomType.
	 final RoomType roomType = mTitleList.get(position);
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.item_modify_room, parent, false);
		
			holder = new ViewHolder();
			holder.imgDel=(ImageView) convertView.findViewById(R.id.imgDel);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.llDel = (LinearLayout) convertView.findViewById(R.id.ll_del);
			holder.etModify = (EditText) convertView.findViewById(R.id.et_modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (holder.watcher != null) {
				holder.etModify.removeTextChangedListener(holder.watcher);
			}
		}
		// Title rows show the short room name indexed by roomType.room and hide the delete area.
		if (roomType.type == 0) {
			holder.titleTv.setText(Constant.selectRoomNameShort(mContext)[roomType.room]);
			holder.titleTv.setVisibility(View.VISIBLE);
			holder.llDel.setVisibility(View.GONE);
		} else {
			// The hint is the room name plus order + 1; for example, order 0 gives the name
			// followed by "1".
			holder.etModify.setHint(Constant.selectRoomName(mContext)[roomType.room]
					+ (roomType.order + 1));
			// The text is set before the new watcher is attached, so binding does not write back
			// into roomType.name.
			holder.etModify.setText(roomType.name);
			holder.titleTv.setVisibility(View.GONE);
			holder.llDel.setVisibility(View.VISIBLE);
		}
		// Clears the field and the stored name; the watcher sees the cleared text as well.
		holder.llDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.etModify.setText("");
				roomType.name = "";
			}
		});
		Boolean focusable=holder.etModify.isFocusable();
		// A tap makes the cursor visible and the field focusable again.
		holder.etModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					holder.etModify.setCursorVisible(true);
					holder.etModify.setFocusable(true);
				
			}
		});
		// A new watcher is added on every bind; the watcher from the row's previous bind is
		// removed first, so typing only writes into the RoomType currently bound to the row.
		holder.watcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Stores each change as the room's name and keeps the field editable.
			public void afterTextChanged(Editable s) {
				roomType.name = s.toString();
				holder.etModify.setCursorVisible(true);
				holder.etModify.setFocusable(true);
			}
		};
		holder.etModify.addTextChangedListener(holder.watcher);
		return convertView;
	} 
}
