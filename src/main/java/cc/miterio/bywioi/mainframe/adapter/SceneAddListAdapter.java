/*
 * Shows scenes as tiles of a picture and a name, and highlights one chosen scene. Tile sizes come
 * from the real display height when the context is an Activity: the image is a tenth of it and the
 * label a third of that. For example, a display 1920 px high gives 192 px images and 64 px labels.
 * refresh stores the chosen index, and getView then swaps in that scene's selected picture.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

import java.util.List;

public class SceneAddListAdapter extends BaseAdapter {
    private Context context;
    private List<HostSceneInfo> scenes;
    private int selectNo = -1;
    /**
     * Image height in pixels; it stays 0 if the context is not an Activity.
     */
    private int y;

    public SceneAddListAdapter(Context context, List<HostSceneInfo> scenes) {
        this.context = context;
        this.scenes = scenes;
        Point point = new Point();
        if(context instanceof Activity){
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealSize(point);
            y = point.y/10;
        }
    }

    /**
     * Pass -1, or any index outside the list, to show every scene unselected.
     */
    public void refresh(int selectNo){
        this.selectNo = selectNo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null scene list is shown as empty instead of throwing.
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            // Heights are set only when a view is first inflated, since y never changes after
            // construction.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_add, null);
            holder.iv_scene = (ImageView) convertView.findViewById(R.id.iv_scene);
            ViewGroup.LayoutParams params = holder.iv_scene.getLayoutParams();
            params.height = y;
            holder.iv_scene.setLayoutParams(params);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            ViewGroup.LayoutParams params2 = holder.tv_name.getLayoutParams();
            params2.height = y/3;
            holder.tv_name.setLayoutParams(params2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == selectNo) {
            holder.iv_scene.setImageResource(scenes.get(position).getSelectedPic());
            holder.tv_name.setText(scenes.get(position).getSceneName());
        } else {
            holder.iv_scene.setImageResource(scenes.get(position).getPic());
            holder.tv_name.setText(scenes.get(position).getSceneName());
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_scene;
        private TextView tv_name;
    }
}
