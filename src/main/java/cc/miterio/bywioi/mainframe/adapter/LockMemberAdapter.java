/*
 * Shows each lock user as a row holding their name, an edit area, an edit-key button, a delete
 * button and a grid of their keys. The constructor reads the screen height once and builds layout
 * params sized from it. getView applies those params to the middle area according to how many keys
 * the user has, and gives each row's grid a fresh adapter over that user's keys. The three click
 * listeners come from the caller and are shared by every row. Each clickable view carries its row
 * position as a tag, so one listener can tell the rows apart.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.KeyInfo;
import cc.miterio.bywioi.mainframe.model.LockUserModel;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

public class LockMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LockUserModel> list;
    private Context context;
    private OnClickListener editClick, editKeyClick, deleteClick;
    private static int itemWidth;// GridView的单个Item项的宽度值
    /**
     * Static, so every instance shares it and each new adapter recomputes it for all of them.
     */
    private static int itemHeight; // GridView的单个Item项的高度值
    private static int itemHeight2;

    /**
     * par is full width at one item height. par2 is as wide as its content, twice that height, and
     * centred.
     */
    private LinearLayout.LayoutParams par, par2;
    /**
     * Full width, itemHeight2 high and centred, used for the no-key label.
     */
    private FrameLayout.LayoutParams params;

    public LockMemberAdapter(Context context, List<LockUserModel> list, OnClickListener editClick,
                             OnClickListener editKeyClick, OnClickListener deleteClick) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.editClick = editClick;
        this.editKeyClick = editKeyClick;
        this.deleteClick = deleteClick;
        // The context must be an Activity, since it is cast to one to read the screen size. Index
        // 1 of the result is taken as the height.
        int[] temp = PhoneUtil.getScreenPixels((Activity) context);
        // Heights scale from a 1136-pixel design height. On a 1920-pixel-high screen, itemHeight
        // is 1920*85/1136 = 143 and itemHeight2 is 1920*125/1136 = 211, because integer division
        // drops the fraction.
        itemHeight = temp[1] * 85 / 1136;
        itemHeight2 = temp[1] * 125 / 1136;
        par = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
        par2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (itemHeight * 2));
        par2.gravity = Gravity.CENTER;

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight2);
        params.gravity = Gravity.CENTER;
    }

    public void setData(List<LockUserModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // list must not be null here, although setData will store any list it is given.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lock_zte_member_item, parent, false);
            hold = new ViewHold();
            hold.edit = (RelativeLayout) convertView.findViewById(R.id.edit);
            hold.member_name = (TextView) convertView.findViewById(R.id.member_name);
            hold.noKey = (TextView) convertView.findViewById(R.id.noKey);
            hold.editKey = (TextView) convertView.findViewById(R.id.editKey);
            hold.gridView = (GridView) convertView.findViewById(R.id.gridView);
            hold.delete = (ImageView) convertView.findViewById(R.id.delete);
            hold.middle = (FrameLayout) convertView.findViewById(R.id.middle);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        final LockUserModel lockUser = list.get(position);
        hold.member_name.setText(lockUser.getName());

        // Listeners and tags are set again on every bind because a recycled row still holds the
        // previous row's position.
        hold.edit.setOnClickListener(editClick);
        hold.edit.setTag(position);

        // A user whose key list is null or empty gets the no-key label at itemHeight2 and the
        // middle area at double height, with the grid hidden.
        if (lockUser.getKeyInfos() == null || lockUser.getKeyInfos().size() == 0) {
            hold.noKey.setLayoutParams(params);
            hold.middle.setLayoutParams(par2);
            hold.gridView.setVisibility(View.GONE);
            hold.noKey.setVisibility(View.VISIBLE);
        } else {
            int count = lockUser.getKeyInfos().size();
            // Three or more keys get the double-height middle area, and one or two keys get a
            // single item height.
            if (count > 2) {
                hold.middle.setLayoutParams(par2);
            } else if (count <= 2 && count > 0) {
                hold.middle.setLayoutParams(par);
            }
            hold.gridView.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind, so a recycled row's grid always shows the
            // current user's keys.
            hold.gridView.setAdapter(new CommonAdapter<KeyInfo>(context, lockUser.getKeyInfos(),
                    R.layout.lock_grid_item) {

                @Override
                public void convert(ViewHolder holder, KeyInfo item, int position) {
                    if (lockUser.getKeyInfos().size() != 0) {
                        LinearLayout itemView = (LinearLayout) holder.getView(R.id.itemView);
                        // Each key cell gets the full-width, single-height params shared with the
                        // middle area.
                        itemView.setLayoutParams(par);

                        ImageView keyImage = (ImageView) holder.getView(R.id.keyImage);
                        TextView keyname = (TextView) holder.getView(R.id.keyname);
                        // The icon comes from the key's locker type through getKeyImage.
                        keyImage.setImageResource(getKeyImage(item.getLockerType()));
                        keyname.setText(item.getKeyname());

                    }
                }
            });
            hold.noKey.setVisibility(View.GONE);
        }

        hold.editKey.setOnClickListener(editKeyClick);
        hold.editKey.setTag(position);

        hold.delete.setOnClickListener(deleteClick);
        hold.delete.setTag(position);
        return convertView;
    }

    /**
     * Maps locker types 1, 2 and 3 to the pass, zhiwen and card drawables. Any other type returns
     * 0.
     */
    private int getKeyImage(int type) {
        int value = 0;
        switch (type) {
            case 1:
                value = R.drawable.pass;
                break;
            case 2:
                value = R.drawable.zhiwen;
                break;
            case 3:
                value = R.drawable.card;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Caches the row's child views in the row's tag so rebinding skips findViewById.
     */
    private class ViewHold {
        TextView member_name;
        TextView noKey;// 无钥匙
        TextView editKey;// 编辑钥匙
        GridView gridView;// 展示钥匙
        RelativeLayout edit;
        ImageView delete;
        FrameLayout middle;
    }
}
