/*
 * Binds the host's scenes to a grid. Each cell picks its icon from the built-in scene table by
 * picture flag, using the selected picture when the scene's status is not 0. When the scene's name
 * is blank, the cell shows the built-in name for that flag. The gateway label appears only when
 * expand is set and the family has more than one main frame. Icon taps go to one listener and name
 * or label taps to another, each with the position as tag.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {
	private Context context;
	private List<HostSceneInfo> scenes;
	private List<HostSceneInfo> sceneList;
	private WifiDevicesDao wifiDevicesDao;

	private View.OnClickListener onClickListener;
	private View.OnClickListener imagonClickListener;


	public SceneListAdapter(Context context, List<HostSceneInfo> list, View.OnClickListener onClickListener,
			View.OnClickListener imagonClickListener) {
		this.scenes = list;
		this.context = context;
		this.onClickListener = onClickListener;
		this.imagonClickListener = imagonClickListener;
		sceneList = Constant.addHostScene(context);
		wifiDevicesDao = new WifiDevicesDao(context);
	}

	/**
	 * Swaps in a new list and redraws; a null list gives a count of 0.
	 */
	public void setDate(List<HostSceneInfo> list) {
		this.scenes=list;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
	  if(scenes==null){
	    return 0;
	  }else{
	    return scenes.size();
	  }
	   
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {

		return 0;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_scene, null);
			holder.iv_scene = (ImageView) view.findViewById(R.id.iv_scene);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.name = (FrameLayout) view.findViewById(R.id.name);
			holder.tv_fram_name = (TextView) view.findViewById(R.id.tv_fram_name);
			holder.view=view.findViewById(R.id.view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		
		// picFlag is parsed from a string and turned into a 0-based index into sceneList. 0 is
		// treated as 1, so flags 0 and 1 both use the first entry, and flag 3 uses index 2.
		int picFlag=Integer.valueOf(scenes.get(i).getPicFlag());
		if(picFlag==0){picFlag=1;};
		int num=picFlag-1;
		//状态
		if(scenes.get(i).getSceneStatus()==0){
			holder.iv_scene.setImageResource(sceneList.get(num).getPic());
		}else{
			holder.iv_scene.setImageResource(sceneList.get(num).getSelectedPic());
		}

		// 模块
		holder.iv_scene.setOnClickListener(imagonClickListener);
		holder.iv_scene.setTag(i);
		if(TextUtils.isEmpty(scenes.get(i).getSceneName().trim())){
			holder.tv_name.setText(Constant.getSceneNameByType(context, scenes.get(i).getPicFlag()));
		}else{
			holder.tv_name.setText(scenes.get(i).getSceneName());
		}
		holder.name.setOnClickListener(onClickListener);
		holder.name.setTag(i);
		
		holder.tv_fram_name.setOnClickListener(onClickListener);
		holder.tv_fram_name.setTag(i);
		// Queried on every bind, so the label follows the family's current main frame count at
		// each redraw.
		int count=wifiDevicesDao.selCountAllMainFrame(MicroSmartApplication.getInstance().getFamilyUid());
		if(TextUtils.isEmpty(scenes.get(i).getExpand())||count<=1){
			holder.tv_fram_name.setVisibility(View.GONE);
		}else{
			holder.tv_fram_name.setText(scenes.get(i).getExpand());
			holder.tv_fram_name.setVisibility(View.VISIBLE);
		}
		//隐藏线
		int size=scenes.size();
		int zu = 0;
		if(size%4==0){
			zu=size/4;
		}else{
			zu=size/4+1;
		}
		if((i>(zu-1)*4-1&&zu>1)||zu==1){
			holder.view.setVisibility(View.INVISIBLE);
		}else{
			holder.view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public List<HostSceneInfo> getData() {
		return this.scenes;
	}
	private class ViewHolder {
		private ImageView iv_scene;
		private TextView tv_name;
		private FrameLayout name;
		private View view;
		private TextView tv_fram_name;
	}
}
