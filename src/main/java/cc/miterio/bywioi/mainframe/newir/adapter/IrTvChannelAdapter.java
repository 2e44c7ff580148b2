/*
 * Lists TV channels from IrChannelInfo entries; each full-width row shows the channel name and
 * number plus a control image. The click listener given to the constructor is attached to every
 * row's control image. The row's IrChannelInfo is stored as that image's tag, so the listener can
 * read the clicked channel from the view it receives.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

public class IrTvChannelAdapter extends BaseAdapter {
    private Context context;
    private List<IrChannelInfo> list;
    private int itemWidth;
    private int itemHeight;
    private View.OnClickListener clickListener;

    public IrTvChannelAdapter(Activity context, List<IrChannelInfo> list, View.OnClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        int[] result = PhoneUtil.getScreenPixels(context);
        itemWidth = result[0];// 屏幕宽度
        // 88 scaled by screen height over 1136 with integer division; a 1920-pixel screen gives
        // 148.
        itemHeight = 88 * result[1] / 1136;
    }

    public void setList(List<IrChannelInfo> list) {
        this.list = list;
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold = null;
        if (convertView == null) {
            hold = new ViewHold();
            // Inflated with a null parent, so the row size comes only from the params set next.
            convertView = LayoutInflater.from(context).inflate(R.layout.ir_tvchannel, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(params);
            hold.channelUrl = (ImageView) convertView.findViewById(R.id.channelUrl);
            hold.channelControl = (ImageView) convertView.findViewById(R.id.channelControl);
            hold.channelName = (TextView) convertView.findViewById(R.id.channelName);
            hold.channelNo = (TextView) convertView.findViewById(R.id.channelNo);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.channelName.setText(list.get(position).getChannelName());
        // Appending an empty string passes text to setText, so a numeric channel number shows as
        // digits rather than being read as a resource id.
        hold.channelNo.setText(list.get(position).getChannelNo() + "");

        hold.channelControl.setOnClickListener(clickListener);
        // The tag is reset on every bind, so a recycled row's image always points at the channel
        // now shown at this position.
        hold.channelControl.setTag(list.get(position));
        return convertView;

    }

    private class ViewHold {
        ImageView channelControl;
        TextView channelName;
        TextView channelNo;
        ImageView channelUrl;

    }
}
