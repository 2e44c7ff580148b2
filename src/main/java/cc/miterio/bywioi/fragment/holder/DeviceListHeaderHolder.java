/*
 * Renders a group header from a GroupHeader. The type-1 group gets an expand or collapse indicator
 * and no filter button. The type-0 group gets a fixed icon and a filter button labelled by
 * pickPos. The adapter calls setData first, then setOnlinNum with the online/total text.
 */
package cc.miterio.bywioi.fragment.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.fragment.adpater.DeviceListAdapter;
import cc.miterio.lib.ui.recycler.BaseViewHolder;

public class DeviceListHeaderHolder extends BaseViewHolder<DeviceListAdapter.GroupHeader> {
    DeviceListAdapter mAdapter;

    ImageView group_indicator;
    TextView group_name, online_count;
    Button tv_all_device_pop;

    public DeviceListHeaderHolder(View view, Context mContext, DeviceListAdapter adapter) {
        super(view);
        this.mAdapter = adapter;
        setContext(mContext);
        group_indicator = (ImageView) findViewById(R.id.group_indicator);
        group_name = (TextView) findViewById(R.id.group_name);
        online_count = (TextView) findViewById(R.id.online_count);
        tv_all_device_pop = (Button) findViewById(R.id.tv_all_device_pop);
    }

    @Override
    public void setData(DeviceListAdapter.GroupHeader data) {
        if (data.type == 1) {
            tv_all_device_pop.setVisibility(View.GONE);
            // Status 0, meaning expanded, shows device_show; any other status shows device_hidden.
            group_indicator.setImageResource(data.status == 0 ? R.drawable.device_show : R.drawable.device_hidden);
            group_name.setText(mContext.getString(R.string.commonDevice));
        } else {
            tv_all_device_pop.setVisibility(View.VISIBLE);
            group_indicator.setImageResource(R.drawable.homedevice);
            group_name.setText(mContext.getString(R.string.myDevice));
        }
        // The label is set for both group types, although only the type-0 group shows the button.
        String tip = "";
        // pickPos 0 and any value outside 1 to 7 both fall back to the all-devices label.
        switch (data.pickPos) {
            case 0:
                tip = mContext.getString(R.string.all_devices);
                break;
            case 1:
                tip = mContext.getString(R.string.switch_b);
                break;
            case 2:
                tip = mContext.getString(R.string.jiadian);
                break;
            case 3:
                tip = mContext.getString(R.string.outletList);
                break;
            case 4:
                tip = mContext.getString(R.string.menchuang);
                break;
            case 5:
                tip = mContext.getString(R.string.safe);
                break;
            case 6:
                tip = mContext.getString(R.string.huanjing);
                break;
            case 7:
                tip = mContext.getString(R.string.zhuji);
                break;
            default:
                tip = mContext.getString(R.string.all_devices);
                break;
        }
        tv_all_device_pop.setText(tip);
        // The button turns green only while a filter above 0 is chosen; 0 and negative values stay
        // black.
        if (data.pickPos > 0) {
            tv_all_device_pop.setTextColor(mContext.getResources().getColor(R.color.green_text));
        } else {
            tv_all_device_pop.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * Takes the preformatted "online/all" text, or an empty string when the group has no devices.
     */
    public void setOnlinNum(String onlinNum) {
        online_count.setText(onlinNum);
    }

}
