/*
 * Feeds a list view with one text row per IrInfo, showing its irDevName. The constructor sizes
 * every row from the screen pixels, and getView inflates a row once and then reuses it through the
 * ViewHold kept in the view tag.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

/**
 * 红外遥控更换设备
 *
 */
public class IrChangeDeviceAdapter extends BaseAdapter {

    private List<IrInfo> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so the size computed by the most recently built instance applies to every instance
     * of this adapter.
     */
    private static int itemHeight;
    private static int itemWidth;

    public IrChangeDeviceAdapter(Activity context, List<IrInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        int[] temp = PhoneUtil.getScreenPixels(context);
        itemWidth = temp[0];
        // Scales 88 by screen height over 1136 with integer division; a 1920-pixel screen gives
        // 88*1920/1136 = 148.
        itemHeight = 88 * temp[1] / 1136;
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
            // Inflating without a parent means the layout's own root size is not applied, which is
            // why explicit AbsListView params are set right after to give the row its size.
            convertView = inflater.inflate(R.layout.ir_changedevice, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(params);
            hold.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.deviceName.setText(list.get(position).irDevName);
        return convertView;
    }


    private class ViewHold {
        /**
         * 电器名称
         */
        TextView deviceName;

    }
}
