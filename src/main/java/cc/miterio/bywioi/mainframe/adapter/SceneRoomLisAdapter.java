/*
 * Shows an expandable list of rooms. Each SceneRoomData row has a name and an open flag, and an
 * open row fills its container with SceneXlistView rows of up to three HostSceneInfo scenes each.
 * getView rebuilds that container on every bind from the row's state, while the click listener set
 * up in SceneRoomHolder flips the same flag and rebuilds or hides the container in place. Because
 * the flag lives in the data object rather than the view, a recycled row view is redrawn open or
 * closed to match its data. While mDatas is null the list shows no rows.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.view.SceneXlistView;

import java.util.List;

public class SceneRoomLisAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Package-visible list of room rows; getCount reports 0 while it is null, and the holder's
	 * click handler indexes into it by the bound position.
	 */
	List<SceneRoomData> mDatas;
	
	 public SceneRoomLisAdapter(Context mContext)
	  {
	    this.mContext = mContext;
	  }

	@Override
	public int getCount() {
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneRoomHolder holder = null;
		if(null == convertView){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_room_list, parent, false);
			holder = new SceneRoomHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (SceneRoomHolder)convertView.getTag();
		}
		// Stores the bound position so the click listener, created once per row view, acts on the
		// row currently shown rather than the one the view was first inflated for.
		holder.position = position;
		SceneRoomData data = mDatas.get(position);
		// Cleared on every bind so a recycled view never keeps scene rows from the room it showed
		// before; a closed row stays empty and GONE.
		holder.gridView.removeAllViews();
		if(data.state){
			holder.gridView.setVisibility(View.VISIBLE);
			if(data.getInfos() != null){
				addLayout(holder.gridView, data.getInfos());
			}
		}else{
			holder.gridView.setVisibility(View.GONE);
		}
		holder.nameTv.setText(data.getName());
		return convertView;
	}
	/**
	 * Adds one SceneXlistView per group of three, including a final partial group, so 7
	 * infos give 3 rows and the last row holds only the 7th scene.
	 */
	private void addLayout(ViewGroup viewGroup, List<HostSceneInfo> infos){
			
			// Ceiling of size/3 by integer arithmetic: 3 infos give 1 row, 4 give 2, and 0 give
			// none.
			int yCont = ((infos.size() + 2)/3);
			for(int i=0;i<yCont;i++){
				
				SceneXlistView v = new SceneXlistView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				v.setContent(getSceneInfos(i, infos));
				v.setLayoutParams(params);
				viewGroup.addView(v);
				v.setOnHintClickListener(new SceneXlistView.OnHintClickListener() {
					@Override
					public void on1HintClick(View v, HostSceneInfo info) {
						
					}
					@Override
					public void on2HintClick(View v, HostSceneInfo info) {
						
					}
					@Override
					public void on3HintClick(View v, HostSceneInfo info) {
						
					}
				});
			}
		
	}
	/**
	 * Copies infos[i*3 .. i*3+2] into an array of up to 3 slots, one per scene left; for i = 1
	 * and 4 infos, the array holds only infos[3].
	 */
	private HostSceneInfo[] getSceneInfos(int i,List<HostSceneInfo> infos){
		// Math.min sizes the array to the scenes left, so only the final group can be shorter than
		// 3.
		HostSceneInfo[] infos1 = new HostSceneInfo[Math.min(3, infos.size() - i*3)];
		for (int j = i*3; j < (i*3+3); j++) {
			if(infos.size()>j){
				HostSceneInfo info = infos.get(j);
				// j runs from i*3 to i*3+2, so j%3 maps it to slots 0, 1 and 2; the size check
				// stops at the end of the list, matching the shorter last array.
				infos1[(j)%3 ] = info;
			}
		}
		return infos1;
	}
	/**
	 * Row data for one room: its display name, whether its scene area is open, and the scenes it
	 * lists. The adapter's getView and click handler read and write state directly, not through
	 * isState and setState.
	 */
	public static class SceneRoomData{
		private String name;
		private boolean state;
		private List<HostSceneInfo> infos;
		public SceneRoomData(String name,boolean state){
			this.name = name;
			this.state = state;
		}
		public SceneRoomData(String name,boolean state,List<HostSceneInfo> infos){
			this.name = name;
			this.state = state;
			this.infos = infos;
		}
		public void setInfos(List<HostSceneInfo> infos) {
			this.infos = infos;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setState(boolean state) {
			this.state = state;
		}
		public String getName() {
			return name;
		}
		public boolean isState() {
			return state;
		}
		public List<HostSceneInfo> getInfos() {
			return infos;
		}
	}
	
	 class SceneRoomHolder{
		int position = 3;
		LinearLayout gridView;
		TextView nameTv;
		List<HostSceneInfo> infos;
		public void setInfos(List<HostSceneInfo> infos) {
			this.infos = infos;
		}
		public SceneRoomHolder(View itemView) {
			gridView = (LinearLayout) itemView.findViewById(R.id.item_scene_room_gv);
			nameTv = (TextView) itemView.findViewById(R.id.item_scene_room_name);
			// One listener per inflated row view; it reads position at click time, so it follows
			// whichever row getView last bound to this view.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SceneRoomData data = mDatas.get(position);
					infos = data.getInfos();
					// Writing the flag back into the data keeps later getView calls, after
					// scrolling or recycling, in agreement with what the click showed.
					if(data.state){
						data.state = false;
						gridView.setVisibility(View.GONE);
					}else{
						data.state = true;
						gridView.setVisibility(View.VISIBLE);
						// Runs on every expand after clearing the container, so each
						// reopen shows a single set of rows.
						gridView.removeAllViews();
						addLayout(gridView, infos);
					}
				}
			});
		}
	 }
}
