/*
 * Lists IR appliances from IrInfo entries; each row shows an icon that DeviceTool picks from the
 * device type, the device name, and a bottom divider. setDate replaces the list and triggers a
 * redraw. Row width is the full screen width and the height is scaled from the screen height.
 * Unlike the static sizes in the neighbouring adapters, these sizes are kept per instance.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

/**
 * ir设备
 *
 */
public class IrDeviceHomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<IrInfo> list;
    private LayoutInflater inflater;
    private int heigh;
    private int width;


    public IrDeviceHomeAdapter(Activity mContext, List<IrInfo> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        int[] temp = PhoneUtil.getScreenPixels(mContext);
        this.width = temp[0];
        // 88 times height over 1136 in integer math; a 1280-pixel screen gives 88*1280/1136 = 99.
        this.heigh = 88 * temp[1] / 1136;
    }

    /**
     * Takes the caller's list by reference; the next getView calls read from it.
     */
    public void setDate(List<IrInfo> list) {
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
            // Inflating with a null parent drops the layout's root size, which is why the
            // AbsListView params are set right after.
            convertView = inflater.inflate(R.layout.ir_devicehome_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, heigh);
            convertView.setLayoutParams(params);
            hold.deviceImg = (ImageView) convertView.findViewById(R.id.deviceImg);
            hold.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            hold.lineView = (LinearLayout) convertView.findViewById(R.id.lineView);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.deviceImg.setImageResource(DeviceTool.getIrImgByType(list.get(position).getIrDevType()));
        hold.deviceName.setText(list.get(position).getIrDevName());
        // The last row hides its divider so no line sits below the final device. Visibility is set
        // in both branches because a recycled row may still carry the other state.
        if (position == list.size() - 1) {
            hold.lineView.setVisibility(View.GONE);
        } else {
            hold.lineView.setVisibility(View.VISIBLE);

        }
        return convertView;
    }


    private class ViewHold {
        /**
         * 电器图标
         */
        ImageView deviceImg;//图标
        /**
         * 电器名称
         */
        TextView deviceName;//名字
        LinearLayout lineView;//底部线


    }

}
