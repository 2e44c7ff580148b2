/*
 * Shows a sticky-header device list in two groups: rows of type 1 come first and end with an empty
 * placeholder, then the remaining rows end with a type-0 placeholder. addDeviceList rebuilds the
 * whole backing list and the room-letter index in one pass. Each header bind recounts online
 * devices by scanning every row of its group's type. The two GroupHeader entries hold shared group
 * state: entry 0 keeps the filter pick shown on the type-0 header, and entry 1 keeps the collapse
 * status applied to type-1 rows.
 */
package cc.miterio.bywioi.fragment.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.fragment.holder.DeviceFavorListHolder;
import cc.miterio.bywioi.fragment.holder.DeviceListEmptyHolder;
import cc.miterio.bywioi.fragment.holder.DeviceListHeaderHolder;
import cc.miterio.bywioi.fragment.holder.DeviceListHolder;
import cc.miterio.lib.ui.recycler.BaseViewHolder;
import cc.miterio.lib.ui.recycler.BaseWnAdapter;
import cc.miterio.lib.ui.recycler.sticky.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseWnAdapter<DeviceItem, BaseViewHolder> implements StickyRecyclerHeadersAdapter<DeviceListHeaderHolder> {

    int refreshType = 0;
    /**
     * Room letters in list order, one per run of equal consecutive values; initSeekbar rebuilds
     * them on every addDeviceList.
     */
    List<String> letters = new ArrayList<String>();
    List<GroupHeader> mGroupData = new ArrayList<DeviceListAdapter.GroupHeader>();
    /**
     * Counts type-1 rows including their trailing placeholder, so favorSize - 1 is the
     * placeholder's position.
     */
    int favorSize;

    public DeviceListAdapter(Context context) {
        super(context);
        // Other code reads these by fixed index: 0 is the type-0 group with its filter pick, 1 is
        // the type-1 group whose status 1 means collapsed.
        mGroupData.add(new GroupHeader(0, 0));
        mGroupData.add(new GroupHeader(1, 0));
    }

    // View types: 200 = empty placeholder, 201 = normal device, 202 = favorite device
    @Override
    protected int getDefItemViewType(int position) {
        DeviceItem model = getItem(position);
        int itemType = 200;
        if (model.isEmpty()) {
            itemType = 200;
        } else if (model.getType() != 1) {
            itemType = 201;
        } else {
            itemType = 202;
        }
        return itemType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 201) {
            return new DeviceListHolder(inflateItemView(R.layout.device_list, null), mContext, this);
        } else if (viewType == 202) {
            return new DeviceFavorListHolder(inflateItemView(R.layout.device_list, null), mContext, this);
        } else {
            return new DeviceListEmptyHolder(inflateItemView(R.layout.device_list_empty, null), this);
        }

    }

    @Override
    public long getHeaderId(int position) {
        // Sticky headers group neighbouring rows with equal ids, so the item type serves as the
        // group id; positions past the end fall back to group 0.
        return position < mData.size() ? getItem(position).getType() : 0;
    }

    @Override
    public DeviceListHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new DeviceListHeaderHolder(inflateItemView(R.layout.list_group_view_ex, parent), mContext, this);
    }

    @Override
    public void onBindHeaderViewHolder(DeviceListHeaderHolder holder, int position) {
        DeviceItem item = getItem(position);
        // A null item is counted as the type-0 group.
        int typef = item == null ? 0 : item.getType();
        holder.setData(mGroupData.get(typef == 0 ? 0 : 1));
        int online = 0;
        int all = 0;
        for (int i = 0; i < mData.size(); i++) {
            DeviceItem deviceItem = mData.get(i);
            if (deviceItem.isEmpty()) {
                continue;
            }
            if (deviceItem.getType() == typef) {
                all++;
                // Rows with model "mainFrame" carry their own status, where 1 counts as online;
                // other rows are looked up in the shared status map by upper-cased id, and a
                // missing entry becomes -1, which is not counted.
                if (TextUtils.equals(deviceItem.getDeviceModel(), "mainFrame")) {
                    if (deviceItem.getDevice_status() == 1) {
                        online++;
                    }
                } else {
                    Integer devicesStatus = DeviceStatusManage.getDeviceStatus().get(deviceItem.getDevice_id().toUpperCase());
                    int state = devicesStatus != null ? devicesStatus : -1;
                    // 5 means the device is online
                    if (state == 5) {
                        online++;
                    }
                }
            }
        }
        // E.g. 3 of 5 matching devices online shows "3/5"; a group holding only its placeholder
        // shows an empty string.
        holder.setOnlinNum(all == 0 ? "" : String.format("%d/%d", online, all));
    }

    public int getFavorSize() {
        return favorSize;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void addDeviceList(List<DeviceItem> deviceItems, List<DeviceItem> mFavorList, int refreshType) {
        mData.clear();
        this.refreshType = refreshType;
        // Appends to the caller's own list, so the placeholder closes the favorites section and is
        // included in favorSize.
        mFavorList.add(getEmptyFavor(1));
        mData.addAll(mFavorList);
        favorSize = mFavorList.size();
        // Collapse state lives on the group header, not on the items, so each fresh batch of rows
        // has to inherit it here.
        if (mGroupData.get(1).status == 1) {
            for (DeviceItem item : mFavorList) {
                item.setClose(true);
            }
        }
        mData.addAll(deviceItems);
        mData.add(getEmptyFavor(0));
        notifyDataSetChanged();
        initSeekbar(deviceItems);
    }

    private void initSeekbar(List<DeviceItem> deviceItems) {
        letters.clear();
        // A letter is added only when it differs from the previous row's, so room letters A, A, B,
        // A yield A, B, A.
        for (int i = 0; i < deviceItems.size(); i++) {
            if (i == 0) {
                letters.add(deviceItems.get(i).getRoomLetters());
            } else {
                if (!TextUtils.equals(deviceItems.get(i).getRoomLetters(), deviceItems.get(i - 1).getRoomLetters())) {
                    letters.add(deviceItems.get(i).getRoomLetters());
                }
            }
        }
    }

    public String[] getLetters() {
        String[] lets = new String[letters.size()];
        letters.toArray(lets);
        return lets;
    }

    /**
     * Returns the first type-0 row whose room letters start with c; with no match the result is 0,
     * the top of the list.
     */
    public int getPositionForSection(char c) {
        int index = 0;
        String letr;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == 0) {
                letr = mData.get(i).getRoomLetters();
                if (!TextUtils.isEmpty(letr) && letr.charAt(0) == c) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private DeviceItem getEmptyFavor(int type) {
        DeviceItem item = new DeviceItem();
        item.setType(type);
        item.setEmpty(true);
        return item;
    }

    private String mac;

    private int mesgType;

    public void selPosition(String mac, int mesgType) {
        this.mac = mac;
        this.mesgType = mesgType;
        // A null or empty mac is stored without triggering a redraw.
        if (!TextUtils.isEmpty(mac)) {
            notifyDataSetChanged();
        }
    }

    public String getMac() {
        return mac;
    }

    public int getMesgType() {
        return mesgType;
    }

    public String getPrexRoomName(int i) {
        String roomName = "";
        // Indices at or past the item count yield an empty name instead of failing.
        if (i < getItemCount()) {
            roomName = getItem(i).getRoomName();
        }
        return roomName;
    }

    public void setGroupIndex(int index) {
        // Triggers no redraw; the type-0 header shows the new filter label on its next bind.
        mGroupData.get(0).pickPos = index;
    }

    public int getGroupIndex() {
        return mGroupData.get(0).pickPos;
    }

    public void changeColl() {
        // Toggles: collapsed (1) becomes expanded (0), and any other status becomes collapsed.
        collapseGroup(mGroupData.get(1).status == 1 ? 0 : 1);
    }

    public void collapseGroup(int i) {
        mGroupData.get(1).status = i;
        for (DeviceItem item : mData) {
            // The type-1 placeholder row is closed or opened along with the favorites.
            if (item.getType() == 1) {
                item.setClose(i == 1 ? true : false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * type selects the header's look, status 1 means collapsed, and pickPos picks the filter
     * label.
     */
    public class GroupHeader {
        public int type;
        public int status;
        public int pickPos;
        public int online = 0;
        public int allNum = 0;
        public GroupHeader(int type, int status) {
            this.type = type;
            this.status = status;
        }
    }

}
