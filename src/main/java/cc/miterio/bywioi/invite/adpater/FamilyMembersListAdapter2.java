/*
 * Display-only adapter over a member list supplied by the caller. Each row shows the member name
 * and portrait. setData replaces the list and redraws. The portrait options are built once, on
 * first use, with the default head icon for loading and failure and FIT_XY scaling.
 */
package cc.miterio.bywioi.invite.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.imageloader.ImageLoaderHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class FamilyMembersListAdapter2 extends BaseAdapter {

    /**
     * The empty initial list is replaced in the constructor, so a null infos argument makes
     * getCount throw.
     */
    private List<FamilyMemberInfo> mInfos = new ArrayList<FamilyMemberInfo>();
  private Context mContext;
    private ImageOptions imageOptions;

  public FamilyMembersListAdapter2(Context c, List<FamilyMemberInfo> infos){
      mContext=c;
      // Keeps the caller's list object, so later changes to it show on the next
      // notifyDataSetChanged.
      mInfos=infos;
  }
  /**
   * Swaps in a new list object and redraws every visible row.
   */
  public void setData(List<FamilyMemberInfo> infos){
      mInfos=infos;
      notifyDataSetChanged();
  }
    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       MemberHolder holder;
        if (convertView == null) {
            // Inflates with the constructor's context rather than the parent's.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_family_members, parent, false);
            holder = new MemberHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        holder.name.setText(mInfos.get(position).getMemberName());
        // Loads each row's portrait; rows without a usable image show the default head icon from
        // getImageOptions.
        ImageLoaderHelper.showImage(mInfos.get(position).getMemberPortrait(), holder.icon, getImageOptions());
        return convertView;
    }

    /**
     * Built on first call and reused, so every row shares one ImageOptions instance.
     */
    private ImageOptions getImageOptions() {
        if (imageOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.default_head_icon);
            builder.setLoadingDrawableId(R.drawable.default_head_icon);
            builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
            imageOptions = builder.build();
        }
        return imageOptions;
    }

    class MemberHolder {
        TextView name;
        ImageView icon;
        /**
         * Looked up but not bound in getView.
         */
        ImageView more;

        public MemberHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_family_member_name_tv);
            icon = (ImageView) view.findViewById(R.id.item_family_member_icon_iv);
            more = (ImageView) view.findViewById(R.id.item_family_member_more_iv);
        }
    }
}
