/*
 * Binds a list of scenes to grid cells, each showing the scene's picture and name with an optional
 * extra label. The label appears only when the adapter was built with isShow true and the scene's
 * expand text is not empty. Scenes whose getonOff() is true stay in the grid as invisible
 * placeholders. Taps on a cell's name frame go to the shared listener, which can read the cell
 * position from the frame's tag.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

import java.util.List;

public class SceneExpandGridItemAdapter extends BaseAdapter{
    
    private Context mContext;
    private List<HostSceneInfo> scenes;
    private View.OnClickListener onClickListener;
    /**
     * A tenth of the real screen height, computed only when the context is an Activity; otherwise
     * it stays 0.
     */
    private int y;
    /**
     * False by default, so the three-argument constructor never shows the extra label.
     */
    private boolean isShow = false; 

    public SceneExpandGridItemAdapter(Context context, List<HostSceneInfo> list, View.OnClickListener onClickListener){
        this.scenes = list;
        this.onClickListener = onClickListener;
        this.mContext = context;
        
        Point p = new Point();

        if (context instanceof Activity) {
          ((Activity) context).getWindowManager().getDefaultDisplay()
            .getRealSize(p);
          y = p.y / 10;
        }
    }
    /**
     * Works the same as the three-argument constructor, but lets the caller turn the extra label
     * on through isShow.
     */
    public SceneExpandGridItemAdapter(Context context, List<HostSceneInfo> list, View.OnClickListener onClickListener, boolean isShow){
        this.scenes = list;
        this.onClickListener = onClickListener;
        this.mContext = context;
        this.isShow = isShow;
        
        Point p = new Point();

        if (context instanceof Activity) {
          ((Activity) context).getWindowManager().getDefaultDisplay()
            .getRealSize(p);
          y = p.y / 10;
        }

    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_scene, null);
            holder = new ViewHolder();
            holder.iv_scene = (ImageView) view.findViewById(R.id.iv_scene);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.name = (FrameLayout) view.findViewById(R.id.name);
            holder.tv_fram_name = (TextView) view.findViewById(R.id.tv_fram_name);
            holder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Resets visibility because a recycled view may come from a hidden placeholder cell.
        holder.ll_all.setVisibility(View.VISIBLE);
        holder.iv_scene.setVisibility(View.VISIBLE);

        //模块
        holder.iv_scene.setImageResource(scenes.get(i).getPic());
        holder.tv_name.setText(scenes.get(i).getSceneName());
        holder.name.setOnClickListener(onClickListener);
        holder.name.setTag(i);
        if(TextUtils.isEmpty(scenes.get(i).getExpand())||!isShow){
          holder.tv_fram_name.setVisibility(View.GONE);  
        }else{
            holder.tv_fram_name.setText(scenes.get(i).getExpand());
            holder.tv_fram_name.setVisibility(View.VISIBLE);
        }
        // The placeholder keeps its space in the grid (INVISIBLE, not GONE), and its frame tag
        // becomes -1. The listener stays attached, so a click handler receives -1 instead of a
        // position.
        if(scenes.get(i).getonOff()){
            holder.ll_all.setVisibility(View.INVISIBLE);
            holder.iv_scene.setVisibility(View.INVISIBLE);
            holder.name.setTag(-1);
        }else{
            holder.ll_all.setVisibility(View.VISIBLE);
            holder.iv_scene.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        private ImageView iv_scene;
        private TextView tv_name;
        private FrameLayout name;
        private TextView tv_fram_name;
        private LinearLayout ll_all;
    }
}
