/*
 * Binds a type-1 row in the shared device_list layout, keeping its room name hidden and hiding the
 * whole item while the favorites group is collapsed.
 */
package cc.miterio.bywioi.fragment.holder;

import android.content.Context;
import android.view.View;

import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.fragment.adpater.DeviceListAdapter;

public class DeviceFavorListHolder extends DeviceListHolder{

    public DeviceFavorListHolder(View view, Context context, DeviceListAdapter mAdapter) {
        super(view, context, mAdapter);
        roomName.setVisibility(View.GONE);
    }

    @Override
    protected void updateView(DeviceItem data) {
         // The divider is hidden only on the list's first row.
         lineView.setVisibility(getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
         if (data.isEmpty()) {
              roomName.setVisibility(View.GONE);
          } else {
              item.setVisibility(View.VISIBLE);
              if (data.isClose()) {
                  item.setVisibility(View.GONE);
              }else {
                  item.setVisibility(View.VISIBLE);
              }
          }
    }

}
