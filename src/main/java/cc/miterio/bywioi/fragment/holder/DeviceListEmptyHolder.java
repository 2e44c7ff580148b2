/*
 * Binds an empty placeholder row, showing its extra view only for the placeholder that closes the
 * favorites section.
 */
package cc.miterio.bywioi.fragment.holder;

import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.fragment.adpater.DeviceListAdapter;
import cc.miterio.lib.ui.recycler.BaseViewHolder;

public class DeviceListEmptyHolder extends BaseViewHolder<DeviceItem> {
    View vHidden;
    DeviceListAdapter mAdapter;

    public DeviceListEmptyHolder(View view, DeviceListAdapter mAdapter) {
        super(view);
        this.mAdapter = mAdapter;
        vHidden = findViewById(R.id.hidden);
    }

    @Override
    public void setData(DeviceItem data) {
        if (data.getType() == 1) {
            // addDeviceList puts the favorites placeholder at favorSize - 1; e.g. 3 favorites give
            // favorSize 4 and a placeholder at position 3.
            if (getLayoutPosition() == mAdapter.getFavorSize() - 1) {
                vHidden.setVisibility(View.VISIBLE);
            } else {
                vHidden.setVisibility(View.GONE);
            }
        } else {
            // The type-0 placeholder at the end of the list always keeps the view hidden.
            vHidden.setVisibility(View.GONE);
        }
    }
}
