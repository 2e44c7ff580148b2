package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

public class MessageGridviewAdapter extends BaseAdapter{
	private List<HostSceneInfo> list;
	/**
	 * Static sizes are shared by every instance, so the most recently constructed adapter's screen
	 * measurements apply to all of them.
	 */
	private static int itemWidth;
	private static int itemHeight;
	private static int itemWidth2;
	private static int itemHeight2;
	private static int itemHeight3;
	private LayoutInflater inflater;
	private static int itemWidth3 ;
	private String [] names;
	/**
	 * Position drawn with the selected image set. The default -1 matches no tile, since positions
	 * start at 0.
	 */
	private int scenePic=-1;
	@SuppressWarnings("deprecation")
	public MessageGridviewAdapter(Context context,List<HostSceneInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		int[] temp=PhoneUtil.getScreenPixels((Activity)context);
		names = context.getResources().getStringArray(R.array.sceneName);
		//每个item 的宽度
		itemWidth =(temp[0])/4;
		//每个item 的高度
		itemHeight=temp[1]*120/1136;
		// Scales with screen height, e.g. 2272 pixels gives 2272*60/1136 = 120. The item height
		// works the same way: 2272*120/1136 = 240.
		itemHeight2=temp[1]*60/1136;
		itemWidth2 = itemHeight2;
		//item 文字的高度
		itemHeight3 = temp[1]*40/1136 ; 
	}
	public MessageGridviewAdapter(Context context,List<HostSceneInfo> list,int line) {
		this.inflater = LayoutInflater.from(context);
		// With more than four scenes, subList returns a view on the caller's list, not a copy.
		// With four or fewer, every line gets the whole list.
		if(list.size()>4){
			if(line==0){
				this.list=list.subList(0, 4);
			}else{
				this.list=list.subList(4, list.size());
			}
		}else{
			this.list = list;
		}
		int[] temp=PhoneUtil.getScreenPixels((Activity)context);
		names = context.getResources().getStringArray(R.array.sceneName);
		//每个item 的宽度
		itemWidth =(temp[0])/4;
		//每个item 的高度
		itemHeight=temp[1]*120/1136;
		itemHeight2=temp[1]*60/1136;
		itemWidth2 = itemHeight2;
		//item 文字的高度
		itemHeight3 = temp[1]*40/1136 ; 
	}
	public void refresh(int scenePic){
		this.scenePic=scenePic;
		this.notifyDataSetChanged();
	}
	public void setData(List<HostSceneInfo> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	public void setData(List<HostSceneInfo> list,int line){
		if(list.size()>4){
			if(line==0){
				this.list=list.subList(0, 4);
			}else{
				this.list=list.subList(4, list.size());
			}
		}else{
			this.list = list;
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder=null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.lock_provisional_user_manage_adapter, parent, false);			
			// Sizes are applied only when a row is first inflated; recycled rows keep the params
			// set then.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth,itemHeight);    
			convertView.setLayoutParams(param);   
			holder = new ViewHold();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight2);
			params.gravity=Gravity.CENTER;
			holder.image = (ImageView) convertView.findViewById(R.id.image);		
			holder.image.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight3);
			params2.gravity=Gravity.CENTER;
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.username.setLayoutParams(params2);
			convertView.setTag(holder);			
		}else{
			holder =(ViewHold) convertView.getTag();
		}
		HostSceneInfo sceneInfo = list.get(position);
		if(sceneInfo.getSceneNo()==-2){
			holder.image.setImageResource(R.drawable.jiankong);
			holder.username.setText(R.string.scene_camera);
		}else if(sceneInfo.getSceneNo()==-1){
			holder.image.setImageResource(R.drawable.mensuo);
			holder.username.setText(R.string.add_device_name4);
		}else if(sceneInfo.getSceneNo()==-3){
			holder.image.setImageResource(R.drawable.gengduo);
			holder.username.setText(R.string.more);
		}else{
			// picFlag is parsed as a decimal integer and used as a 1-based index into the image
			// and name arrays, e.g. flag 3 reads index 2. Flag 0 is treated as 1, and non-numeric
			// text throws NumberFormatException.
			int flag = Integer.valueOf(sceneInfo.getPicFlag());
			if(flag==0){
				flag=1;
			}
			// The selected position uses getMessageImgb and the others getMessageImga, both
			// indexed by the same flag.
			if(scenePic==position){
				holder.image.setImageResource(Constant.getMessageImgb()[flag-1]);
			}else{
				holder.image.setImageResource(Constant.getMessageImga()[flag-1]);
			}
			// An empty scene name falls back to the sceneName array entry at the same flag index.
			if(TextUtils.isEmpty(sceneInfo.getSceneName())){
				holder.username.setText(names[flag-1]);
			}else{
				holder.username.setText(sceneInfo.getSceneName());
			}
		}
		return convertView;
	}
	private class ViewHold{
		private ImageView image;
		private TextView username;
	}
}
