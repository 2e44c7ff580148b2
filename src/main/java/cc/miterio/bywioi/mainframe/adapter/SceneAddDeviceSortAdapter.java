/*
 * Lists devices with their rooms so the user can pick some for a scene, and tracks which ones are
 * picked. The constructor, upData and search each reload rows from HostSubDevInfoDao and may
 * append type-26 rows from a second query passed through dao.sel. They then run filledData to set
 * sort letters and display names, sortByObject to order the rows, and rebuild sidebarLetters.
 * getView draws each row: the room header appears only on the room's first visible row, the tick
 * comes from selectPositonMap, and rows on a different master uid are greyed. setSelect and
 * chooseAll keep mSelectedEntitys, mSelectedInfos and selectPositonMap in step, and lock mFid to
 * the first picked row's master uid so later picks must share it.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.PinyinQComparator;
import cc.miterio.bywioi.mainframe.util.PinyinSceneComparator;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.PromptPopUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class SceneAddDeviceSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private Resources resources;
    private List<DeviceTypeEntity> mDeviceTypes;
    /**
     * Selected rows in the order they were picked; every add or remove here is paired with the
     * same change to mSelectedInfos and selectPositonMap.
     */
    private List<DeviceTypeEntity> mSelectedEntitys = new ArrayList<>();
    private List<DeviceTypeEntity> searchDeviceTypes;
    private List<DeviceTypeEntity> totalDevice = new ArrayList<>();
    private CharacterParser characterParser;
    private Resources mRessoures;
    /**
     * Keys are the getExpand() value for type-26 rows and the subDevNo as a string for all other
     * rows; each value repeats its key, so only key membership matters.
     */
    private Map<String, String> selectPositonMap = new HashMap<>();// 已经选择的设备的uno
    private List<HostSubDevInfo> mSelectedInfos;
    private int selectPosition = -1;
    /**
     * Scratch slot overwritten by setSelect, chooseAll and getTotalDevice; after chooseAll or
     * getTotalDevice it holds the last row in the list, not a picked one.
     */
    private HostSubDevInfo selectedInfo;
    /**
     * Trimmed text from search(); while non-empty, getView collapses rows whose shown name lacks
     * it, and room headers move to the first matching row of each room.
     */
    private String searchText;
    private HostDeviceStatusDao mDao;
    private RoomInfoDao mRoomDao;
    private HostSubDevInfoDao dao;
    /**
     * Reused as the argument to each dao query and overwritten between calls, so it holds only the
     * last query's types.
     */
    private int[] deviceType = null;
    /**
     * Master uid the selection is locked to; "" means unlocked. isSameHost and isSameMainFrame set
     * it on the first accepted row, setSelect clears it when the last key is removed, and setFid
     * or setMasterId can set it from outside.
     */
    private String mFid = "";
    /**
     * When non-empty, only rows whose master uid equals this are selectable or shown active; it is
     * checked before mFid in every same-host test.
     */
    private String mMasterUid = "";
    /**
     * Distinct sort letters in list order; since "#" rows are sorted last, "#" is the final entry
     * whenever present.
     */
    public List<String> sidebarLetters = new ArrayList<>();
    private ArrayList<Integer> integers;
    /**
     * Identifiers of devices already present, given as subDevNo strings or expand values; a
     * matching row on mMasterUid gets img_mark, and isAdded asks before re-adding it.
     */
    private ArrayList<String> strings;
    private List<DeviceTypeEntity> mIrDeviceTypes;
    /**
     * Category last passed to upData; search reuses it to choose which device types to query.
     */
    private int type = 0;

    /**
     * 查询
     */
    public SceneAddDeviceSortAdapter(Context mContext) {
        // Loads the default category (the same type list as getSel(0)) plus type-26 rows, so a new
        // adapter starts in the state upData(0) would produce.
        this.mRessoures = mContext.getResources();
        mDeviceTypes = new ArrayList<>();
        searchDeviceTypes = new ArrayList<>();
        this.mContext = mContext;
        resources = mContext.getResources();
        this.characterParser = CharacterParser.getInstance();
        mDao = new HostDeviceStatusDao(mContext);
        mSelectedInfos = new ArrayList<>();
        mRoomDao = new RoomInfoDao(mContext);
        dao = new HostSubDevInfoDao(mContext);
        deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 1, 101, 3, 2, 9, 10, 60, 16711937, 0x130};
        mDeviceTypes = dao.selAllDevInfo(deviceType, null);
        deviceType = new int[]{26};
        mIrDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        // The type-26 rows pass through dao.sel before being merged into the main list.
        mIrDeviceTypes = dao.sel(mIrDeviceTypes);
        mDeviceTypes.addAll(mIrDeviceTypes);
        // filledData must run before sortByObject, because it sets the sort letters and pinyin
        // that the sorting step reads.
        filledData(mDeviceTypes);
        sortByObject();
        sidebarLetters.clear();
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            DeviceTypeEntity entity = mDeviceTypes.get(i);
            if (!sidebarLetters.contains(entity.getSortLetters())) {
                sidebarLetters.add(entity.getSortLetters());
            }
        }
    }

    /**
     * Returns the scratch row from the last setSelect, chooseAll or getTotalDevice call; it is
     * null until one of them runs.
     */
    public HostSubDevInfo getSelectHostSubDevInfo() {
        return selectedInfo;
    }

    public void setMasterUid(String id) {
        mMasterUid = id;
    }

    public void setFid(String id) {
        mFid = id;
    }

    public String getFid() {
        return mMasterUid;
    }

    public void setDevNos(ArrayList<Integer> id) {
        this.integers = id;
    }

    public void setDevNosIr(ArrayList<String> id) {
        this.strings = id;
    }

    /**
     * Replaces the caller's list contents with a copy of the current letters, so the caller's list
     * stays valid after the next reload rebuilds sidebarLetters.
     */
    public void getSidebarB(List<String> sideBarB) {
        sideBarB.clear();
        sideBarB.addAll(sidebarLetters);
    }

    /**
     * Empties all three selection structures but leaves mFid as it is, so an earlier master-uid
     * lock still applies to the next pick.
     */
    public void clearMap() {
        mSelectedEntitys.clear();
        mSelectedInfos.clear();
        selectPositonMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Collects the rows that would pass the master-uid test without locking mFid. For example,
     * with mMasterUid empty and mFid "", every row is returned. The same list object is cleared
     * and refilled on each call, so a list returned earlier changes too.
     */
    public List<DeviceTypeEntity> getTotalDevice() {
        totalDevice.clear();
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            // Overwrites selectedInfo as a side effect, leaving it on the last row checked.
            selectedInfo = ((DeviceTypeEntity) getItem(i)).getDevInfo();
            if (((DeviceTypeEntity) getItem(i)).getDeviceType() == 26) {
                if (isSameGateway(i)) {
                    totalDevice.add(mDeviceTypes.get(i));

                }
            } else {
                if (isSameGateway(i)) {
                    totalDevice.add(mDeviceTypes.get(i));
                }
            }
        }
        return totalDevice;
    }

    /**
     * 全选
     */
    public void chooseAll() {
        // Rebuilds the selection from nothing.
        mSelectedEntitys.clear();
        mSelectedInfos.clear();
        selectPositonMap.clear();
        // With mFid empty, the first row here fixes the lock. For example, with rows A (uid X), B
        // (uid Y) and C (uid X), A sets mFid to X, B is skipped and C is selected. Unlike
        // setSelect, no dialog is shown and isAdded is not consulted.
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            selectedInfo = ((DeviceTypeEntity) getItem(i)).getDevInfo();
            if (((DeviceTypeEntity) getItem(i)).getDeviceType() == 26) {
                if (isSameMainFrame(i)) {
                    if (!mSelectedEntitys.contains(mDeviceTypes.get(i))) {
                        mSelectedEntitys.add(mDeviceTypes.get(i));
                    }
                    if (!mSelectedInfos.contains(mDeviceTypes.get(i).getDevInfo())) {
                        mSelectedInfos.add(mDeviceTypes.get(i).getDevInfo());
                    }
                    selectPositonMap.put("" + selectedInfo.getExpand(), selectedInfo.getExpand());
                }
            } else {
                if (isSameMainFrame(i)) {
                    if (!mSelectedEntitys.contains(mDeviceTypes.get(i))) {
                        mSelectedEntitys.add(mDeviceTypes.get(i));
                    }
                    if (!mSelectedInfos.contains(mDeviceTypes.get(i).getDevInfo())) {
                        mSelectedInfos.add(mDeviceTypes.get(i).getDevInfo());
                    }
                    selectPositonMap.put("" + selectedInfo.getSubDevNo(), "" + selectedInfo.getSubDevNo());
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Toggles one row. isSameHost runs first and may show a dialog and return without notifying;
     * otherwise it locks mFid to this row's master. The row is then removed if its key is present,
     * or added unless isAdded intercepts.
     */
    public void setSelect(int select) {
        this.selectPosition = select;
        selectedInfo = ((DeviceTypeEntity) getItem(select)).getDevInfo();
        if (((DeviceTypeEntity) getItem(select)).getDeviceType() == 26) {
            // An early return leaves the selection and mFid untouched, and skips
            // notifyDataSetChanged.
            if (!isSameHost(select))
                return;
            if (selectPositonMap.containsKey("" + selectedInfo.getExpand())) {
                mSelectedEntitys.remove(mDeviceTypes.get(select));
                mSelectedInfos.remove(mDeviceTypes.get(select).getDevInfo());
                selectPositonMap.remove("" + selectedInfo.getExpand());
                // Unlocking when the map empties lets the next pick choose any master uid.
                if (selectPositonMap.size() == 0) {
                    mFid = "";
                }
            } else {
                // This second check passes, because after the first call mFid already equals this
                // row's master uid.
                if (isSameHost(select)) {
                    // A true result means a confirmation dialog was opened, so the row is added
                    // only from that dialog's button and not here.
                    if (!isAdded(select)) {
                        mSelectedEntitys.add(mDeviceTypes.get(select));
                        mSelectedInfos.add(mDeviceTypes.get(select).getDevInfo());
                        selectPositonMap.put("" + selectedInfo.getExpand(), selectedInfo.getExpand());
                    }
                }
            }
        } else {
            if (!isSameHost(select))
                return;
            if (selectPositonMap.containsKey("" + selectedInfo.getSubDevNo())) {
                mSelectedEntitys.remove(mDeviceTypes.get(select));
                mSelectedInfos.remove(mDeviceTypes.get(select).getDevInfo());
                selectPositonMap.remove("" + selectedInfo.getSubDevNo());
                if (selectPositonMap.size() == 0) {
                    mFid = "";
                }
            } else {
                if (isSameHost(select)) {
                    if (!isAdded(select)) {
                        mSelectedEntitys.add(mDeviceTypes.get(select));
                        mSelectedInfos.add(mDeviceTypes.get(select).getDevInfo());
                        selectPositonMap.put("" + selectedInfo.getSubDevNo(), "" + selectedInfo.getSubDevNo());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the same lock field as setFid; pass "" to unlock.
     */
    public void setMasterId(String masterId) {
        mFid = masterId;
    }

    public String getMasterId() {
        return mFid;
    }

    /**
     * 为ListView填充数据
     */
    private void filledData(List<DeviceTypeEntity> date) {
        // For each row it sets the sort letter from the room name's pinyin, fills a blank device
        // name, and stores the name's pinyin. The name is written back into the row's
        // HostSubDevInfo, so later code sees a non-null name.
        for (int i = 0; i < date.size(); i++) {
            DeviceTypeEntity broadcast = date.get(i);
            if (TextUtils.equals("酒窖", broadcast.getRoomName())) {
                LogUtil.e("--->" + broadcast.getRoomName());
            }
            // 汉字转换成拼音
            String sortString = characterParser.getSelling(broadcast.getRoomName()).substring(0, 1).toUpperCase();
            // Only A–Z keeps its letter; any other first character, such as a digit, files the row
            // under "#". So does a room named exactly R.string.noName, even though its pinyin
            // starts with a letter.
            if (sortString.matches("[A-Z]")) {
                if (broadcast.getRoomName().equals(mContext.getString(R.string.noName))) {
                    broadcast.setSortLetters("#");
                } else {
                    broadcast.setSortLetters(sortString.toUpperCase());
                }
            } else {
                broadcast.setSortLetters("#");
            }

            String name = broadcast.getDevInfo().getDeviceName();
            int deviceType = broadcast.getDevInfo().getDeviceType();
            // A null or empty name and a whitespace-only name get the same default: type 6 gets
            // mainframe, types 7 and 8 get the camera name from DeviceTool, and every other type
            // gets new_remote.
            if (name == null || name.length() == 0) {
                if (deviceType == 6) {
                    name = resources.getString(R.string.mainframe);
                } else if (deviceType == 7) {
                    name = resources.getString(DeviceTool.getCameraName(7));
                } else if (deviceType == 8) {
                    name = resources.getString(DeviceTool.getCameraName(8));
                } else {
                    name = resources.getString(R.string.new_remote);
                }
                broadcast.getDevInfo().setDeviceName(name);
            } else {
                if (TextUtils.isEmpty(name.trim())) {
                    if (deviceType == 6) {
                        name = resources.getString(R.string.mainframe);
                    } else if (deviceType == 7) {
                        name = resources.getString(DeviceTool.getCameraName(7));
                    } else if (deviceType == 8) {
                        name = resources.getString(DeviceTool.getCameraName(8));
                    } else {
                        name = resources.getString(R.string.new_remote);
                    }
                    broadcast.getDevInfo().setDeviceName(name);
                }
            }
            // Read back from the entity so a default filled in above is the name that gets its
            // pinyin.
            String pinyin = characterParser.getSelling(broadcast.getDevInfo().getDeviceName());
            broadcast.setQuanpin(pinyin.toUpperCase());
        }
    }

    /**
     * 按拼音排序，"#"分组放在最后
     */
    private void sortByObject() {
        // After the main sort, the "#" rows are pulled out, sorted with PinyinQComparator and
        // appended, so they always end the list.
        Collections.sort(mDeviceTypes, new PinyinSceneComparator());
        List<DeviceTypeEntity> sorts = new ArrayList<DeviceTypeEntity>();
        for (Iterator<DeviceTypeEntity> iterator = mDeviceTypes.iterator(); iterator.hasNext(); ) {
            DeviceTypeEntity deviceTypeEntity = (DeviceTypeEntity) iterator.next();
            if (deviceTypeEntity.getSortLetters().equals("#")) {
                sorts.add(deviceTypeEntity);
                // Removing through the iterator avoids ConcurrentModificationException while the
                // list is being scanned.
                iterator.remove();
            }
        }
        Collections.sort(sorts, new PinyinQComparator());
        mDeviceTypes.addAll(sorts);
    }
    /**
     * 将文字转换为小写拼音
     */
    private String getPinYinString(String inputString) {  
     return this.characterParser.getSelling(inputString).toLowerCase();
    }  

    @Override
    public int getCount() {
        return mDeviceTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mDeviceTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 拆分房间和设备
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SceneEditHolder holder;
        // Standard holder reuse: a recycled row keeps its holder in the view tag, and each bind
        // resets position and data.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_list, viewGroup, false);
            holder = new SceneEditHolder(view);
            view.setTag(holder);
        } else {
            holder = (SceneEditHolder) view.getTag();
        }
        holder.position = i;

        DeviceTypeEntity entity = (DeviceTypeEntity) getItem(holder.position);

        // getDeviceName must be non-null here; rows that went through filledData satisfy this.
        if (TextUtils.isEmpty(entity.getDevInfo().getDeviceName().trim())) {
            holder.name.setText(mRessoures.getString(DeviceTool.getName(entity.getDevInfo().getDeviceType())));
        } else {
            holder.name.setText(entity.getDevInfo().getDeviceName());
        }
        // Rows with devAppId 10 or 208 use the IR image table, except type-26 rows, which use the
        // regular table.
        if (entity.getDevInfo().getDevAppId() == 10 || entity.getDevInfo().getDevAppId() == 208) {
            if (entity.getDevInfo().getDeviceType() == 26) {
                holder.icon2.setImageResource(DeviceTool.getImgByType(entity.getDevInfo().getDeviceType()));
            } else {
                holder.icon2.setImageResource(DeviceTool.getIrImgByType(entity.getDevInfo().getDeviceType()));
            }
        } else {
            if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 2) {
                holder.name.setText(R.string.socketLight);
                holder.icon2.setImageResource(DeviceTool.getImgByType(3));
            } else {
                holder.icon2.setImageResource(DeviceTool.getImgByType(entity.getDevInfo().getDeviceType()));
            }
        }

        // This repeats the socket-light override outside the devAppId test, so a type-100 row with
        // devPoint 2 shows socketLight whatever its app id.
        if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 2) {
            holder.name.setText(R.string.socketLight);
            holder.icon2.setImageResource(DeviceTool.getImgByType(3));
        }
        if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 1) {
        }
        holder.roomName.setText(entity.getRoomName());


        // Room name and roomUid together identify a room group; only the group's last row shows
        // the bottom separator instead of the inner line.
        String section = getSectionForPosition(i, 1);
        String roomUid = getSectionForPosition(i, 2);
        if (i == (getLastPositionSection(section, roomUid))) {
            holder.lineView.setVisibility(View.GONE);
            holder.lineViewBottom.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lineViewBottom.setVisibility(View.GONE);
        }

        holder.data = mDeviceTypes.get(holder.position);
        // State 0 shows red offline and state 1 green online; any other state leaves the text the
        // recycled view already held.
        if (entity.getState() == 0) {
            holder.status.setText(R.string.offLine);
            holder.status.setTextColor(0xFFFF0000);
        }
        if (entity.getState() == 1) {
            holder.status.setText(R.string.onLine);
            holder.status.setTextColor(mContext.getResources().getColor(R.color.green_text));
        }
        // 选中颜色
        if (entity.getDeviceType() == 26) {
            if (selectPositonMap.containsKey(entity.getDevInfo().getExpand())) {
                holder.iv_select.setImageResource(R.drawable.icon_select_s);
            } else {
                holder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        } else {
            if (selectPositonMap.containsKey("" + entity.getDevInfo().getSubDevNo())) {
                holder.iv_select.setImageResource(R.drawable.icon_select_s);
            } else {
                holder.iv_select.setImageResource(R.drawable.icon_select_d);
            }
        }
        // Uses the display-only check, which never locks mFid. Rows from another master are
        // greyed, their tick is hidden and ll_panel is shown.
        if (isSameHostDevice(holder.position)) {
            if (entity.getState() == 0) {
                holder.status.setTextColor(0xFFFF0000);
            } else if (entity.getState() == 1) {
                holder.status.setTextColor(mContext.getResources().getColor(R.color.green_text));
            }
            holder.name.setTextColor(Color.BLACK);
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.ll_panel.setVisibility(View.GONE);
        } else {
            holder.status.setTextColor(Color.GRAY);
            holder.name.setTextColor(Color.GRAY);
            holder.iv_select.setVisibility(View.INVISIBLE);
            holder.ll_panel.setVisibility(View.VISIBLE);
        }
        // 是否显示区域标题
        String name = holder.name.getText().toString();
        // The header position is found with the same searchText filter, so during a search the
        // room name moves to the room's first matching row.
        if (!TextUtils.isEmpty(searchText)) {
            if (name.contains(searchText)) {
                int getPosition = getPositionSection(section, roomUid);
                // 如果当前位置等于该房间第一次出现的位置，则显示房间名
                if (i == getPosition) {
                    holder.roomName.setVisibility(View.VISIBLE);
                } else {
                    holder.roomName.setVisibility(View.GONE);
                }
                holder.ll_all.setVisibility(View.VISIBLE);
            } else {
                holder.ll_all.setVisibility(View.GONE);
            }
        } else {
            int getPosition = getPositionSection(section, roomUid);
            // 如果当前位置等于该房间第一次出现的位置，则显示房间名
            if (i == getPosition) {
                holder.roomName.setVisibility(View.VISIBLE);
            } else {
                holder.roomName.setVisibility(View.GONE);
            }
            holder.ll_all.setVisibility(View.VISIBLE);
        }
        holder.light_status.setText("");
        holder.player_status.setText("");
        //选择家电的标记
        if (strings!=null&&strings.size() > 0) {
            if ((strings.contains(""+entity.getDevInfo().getSubDevNo()) || strings.contains(entity.getDevInfo().getExpand()))
                    &&mMasterUid.equals(entity.getDevInfo().getMasterDevUid())) {
                holder.img_mark.setVisibility(View.VISIBLE);
            } else {
                holder.img_mark.setVisibility(View.GONE);
            }
        } else {
            holder.img_mark.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Decides only how a row looks and never changes mFid. A non-empty mMasterUid decides alone;
     * otherwise an empty mFid accepts every row.
     */
    private boolean isSameHostDevice(int position) {
        if (!TextUtils.isEmpty(mMasterUid)) {
            if (mMasterUid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
                return true;
            }
        } else if (mFid.equals("")) {
            return true;
        } else if (mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return true;
        }
        return false;
    }

    /**
     * 是否相同主机
     */
    private boolean isSameHost(int position) {
        if (!TextUtils.isEmpty(mMasterUid) && !mMasterUid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            PromptPopUtil.getInstance().showDeviceDialog(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.different_sort),
                    mContext.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    });
            return false;
        } else if (!mFid.equals("") && !mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            PromptPopUtil.getInstance().showDeviceDialog(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.different_sort),
                    mContext.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    });
            return false;
        } else {
            if (mFid.equals("")) {
                mFid = mDeviceTypes.get(position).getDevInfo().getMasterDevUid();
            }
            return true;
        }
    }

    /**
     * The same test as isSameGateway, public and without side effects, so callers can check a row
     * without locking mFid.
     */
    public boolean isSameHostShow(int position) {
        if (!TextUtils.isEmpty(mMasterUid) && !mMasterUid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return false;
        } else if (mFid.equals("") || mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Behaves like isSameHost but shows no dialog, so chooseAll can test many rows quietly; it
     * still locks mFid on the first accepted row.
     */
    private boolean isSameMainFrame(int position) {
        if (!TextUtils.isEmpty(mMasterUid) && !mMasterUid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return false;
        } else if (!mFid.equals("") && !mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return false;
        } else {
            if (mFid.equals("")) {
                mFid = mDeviceTypes.get(position).getDevInfo().getMasterDevUid();
            }
            return true;
        }
    }

    /**
     * Checks the same way as isSameHostShow and never writes mFid, so getTotalDevice can run
     * without changing the lock.
     */
    private boolean isSameGateway(int position) {
        if (!TextUtils.isEmpty(mMasterUid) && !mMasterUid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return false;
        } else if (mFid.equals("") || mFid.equals(mDeviceTypes.get(position).getDevInfo().getMasterDevUid())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the device is already in the list from setDevNosIr and the application flag allows it,
     * this shows a one-time confirmation dialog, clears the flag, and returns true. The confirm
     * button adds the device with a getExpand() key for type 26 and a getSubDevNo key otherwise,
     * and it does not check for duplicates.
     */
    private boolean isAdded(final int select) {
        // Matches either the subDevNo string or the expand value, whichever form strings holds for
        // this device.
        if (strings!=null&&strings.size() > 0 && (strings.contains("" + mDeviceTypes.get(select).getDevInfo().getSubDevNo()) ||
                strings.contains(mDeviceTypes.get(select).getDevInfo().getExpand()))) {
            if (MicroSmartApplication.getInstance().isShowDialog()) {
                PromptPopUtil.getInstance().showAddDeviceDialog(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.add_alert),
                        mContext.getString(R.string.add_again), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mSelectedEntitys.add(mDeviceTypes.get(select));
                                mSelectedInfos.add(mDeviceTypes.get(select).getDevInfo());
                                // The key is taken from the row this dialog was opened for.
                                HostSubDevInfo info = mDeviceTypes.get(select).getDevInfo();
                                if (mDeviceTypes.get(select).getDeviceType() == 26) {
                                    selectPositonMap.put("" + info.getExpand(), info.getExpand());
                                } else {
                                    selectPositonMap.put("" + info.getSubDevNo(), "" + info.getSubDevNo());
                                }
                                notifyDataSetChanged();

                            }
                        });
                MicroSmartApplication.getInstance().setShowDialog(false);
                // Returning true makes setSelect skip its immediate add, leaving the add to the
                // dialog's button.
                return true;
            } else {
                // Once the flag is cleared, a row already in strings returns false, so setSelect
                // adds it straight away without asking.
                return false;
            }
        }
        return false;
    }

    /**
     * Caches one row's child views so getView does not repeat findViewById on recycled rows.
     */
    class SceneEditHolder {
        private TextView roomName;
        private ImageView icon2;
        private TextView name;
        private TextView status;
        private DeviceTypeEntity data;
        private int position;
        private View lineView, lineViewBottom;
        private FrameLayout frameLayout;
        private ImageView iv_select;
        private RelativeLayout rlItem;
        private TextView light_status;
        private TextView player_status;
        private ImageView img_mark;
        private LinearLayout ll_panel;
        private LinearLayout ll_all;

        public SceneEditHolder(View convertView) {
            this.roomName = (TextView) convertView.findViewById(R.id.roomName);
            this.icon2 = (ImageView) convertView.findViewById(R.id.top_img_1);
            this.name = (TextView) convertView.findViewById(R.id.buttom_text);
            this.status = (TextView) convertView.findViewById(R.id.status);
            this.light_status = (TextView) convertView.findViewById(R.id.light_status);
            this.player_status = (TextView) convertView.findViewById(R.id.player_status);
            this.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
            this.lineView = convertView.findViewById(R.id.lineView);
            this.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            this.rlItem = (RelativeLayout) convertView.findViewById(R.id.item_top);
            this.light_status = (TextView) convertView.findViewById(R.id.light_status);
            this.player_status = (TextView) convertView.findViewById(R.id.player_status);
            this.img_mark = (ImageView) convertView.findViewById(R.id.img_mark);
            this.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
            this.lineViewBottom = convertView.findViewById(R.id.lineViewBottom);
            this.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
        }

    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Finds the first row whose key character equals section, or returns -1. When R.string.en is
     * "en", the key is the upper-cased first character of the room name; otherwise it is the sort
     * letter. For example, 'K' returns the index of the first row filed under K.
     */
    @Override
    public int getPositionForSection(int section) {
        int i;
        char j;
        for (i = 0; i < getCount(); i++) {
            if (mRessoures.getString(R.string.en).equals("en")) {
                j = mDeviceTypes.get(i).getRoomName().substring(0, 1).toUpperCase().charAt(0);
            } else {
                j = mDeviceTypes.get(i).getSortLetters().toUpperCase().charAt(0);
            }

            if (j == section)
                return i;

        }
        return -1;
    }

    /**
     * Get Ascii for position
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the key character as an int; in the "en" branch it is the room name's first
        // character, not upper-cased.
        if (mRessoures.getString(R.string.en).equals("en")) {
            return mDeviceTypes.get(position).getRoomName().substring(0, 1).charAt(0);
        } else {
            return mDeviceTypes.get(position).getSortLetters().charAt(0);
        }
    }

    /**
     * 根据type获取设备类型
     */
    private int[] getSel(int type) {
        // Maps a category number from 0 to 5 to its device-type list; any other number returns
        // null, which is then passed straight to the dao query.
        int[] deviceType = null;
        if (type == 0) {
            deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 1, 101, 3, 2, 9, 10, 60, 16711937, 0x130};
        } else if (type == 1) {
            deviceType = new int[]{0, 1, 2, 3, 32, 0X0A};
        } else if (type == 2) {
            deviceType = new int[]{5, 6, 7, 31, 272, 273, 0x22B, 16711937, 0x130};
        } else if (type == 3) {
            deviceType = new int[]{100, 4, 101};
        } else if (type == 5) {
            deviceType = new int[]{40, 41, 70, 60};
        } else if (type == 4) {
            deviceType = new int[]{8, 36, 71, 34};
        }
        return deviceType;
    }

    /**
     * Reloads the rows for a category; type-26 rows are appended only for categories 0 and 2. The
     * selection structures are kept, so keys picked earlier still tick matching rows.
     */
    public void upData(int type) {
        // Clears the old list object before the reference is replaced, so a caller still holding
        // getmDeviceTypes' earlier result sees it emptied.
        mDeviceTypes.clear();
        this.type = type;
        deviceType = getSel(type);
        mDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        if (type == 2 || type == 0) {
            deviceType = new int[]{26};
            mIrDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
            mIrDeviceTypes = dao.sel(mIrDeviceTypes);
            mDeviceTypes.addAll(mIrDeviceTypes);
        }
        filledData(mDeviceTypes);
        sortByObject();
        sidebarLetters.clear();
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            DeviceTypeEntity entity = mDeviceTypes.get(i);
            if (!sidebarLetters.contains(entity.getSortLetters())) {
                sidebarLetters.add(entity.getSortLetters());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see later picks and clearMap without calling again.
     */
    public List<HostSubDevInfo> getSelectedInfo() {
        return mSelectedInfos;
    }

    /**
     * 搜索
     */
    public void search(String flag) {
        // flag must be non-null, since trim() is called on it; an empty result keeps every row.
        searchText = flag.trim();
        mDeviceTypes.clear();
        // The main query follows the current category, but type-26 rows are appended for every
        // category here, unlike upData.
        if (type == 0) {
            deviceType = new int[]{40, 41, 70, 34, 0, 32, 100, 4, 1, 101, 3, 2, 9, 10, 60, 16711937, 0x130};
        } else {
            deviceType = getSel(type);
        }
        mDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        deviceType = new int[]{26};
        mIrDeviceTypes = dao.selAllDevInfoAndIrDevice(deviceType, null);
        mIrDeviceTypes = dao.sel(mIrDeviceTypes);
        mDeviceTypes.addAll(mIrDeviceTypes);
        for (Iterator<DeviceTypeEntity> iterator = mDeviceTypes.iterator(); iterator.hasNext(); ) {
            DeviceTypeEntity deviceTypeEntity = (DeviceTypeEntity) iterator.next();
            String name;
            // Builds the same shown name getView uses: the DeviceTool default when blank, or
            // socketLight for type 100 with devPoint 2. This keeps filtering consistent with what
            // is displayed.
            if (deviceTypeEntity.getDevInfo().getDeviceName() == null
                    || TextUtils.isEmpty(deviceTypeEntity.getDevInfo().getDeviceName().trim())) {
                name = mRessoures.getString(DeviceTool.getName(deviceTypeEntity.getDevInfo().getDeviceType()));
            } else {
                name = deviceTypeEntity.getDevInfo().getDeviceName();
            }
            if (deviceTypeEntity.getDevInfo().getDeviceType() == 100 && deviceTypeEntity.getDevInfo().getDevPoint() == 2) {
                name = mRessoures.getString(R.string.socketLight);
            }
            if (!TextUtils.isEmpty(searchText)) {
                // 不包含搜索文字
                if (!name.contains(searchText)) {
                    iterator.remove();
                }
            }

        }
        filledData(mDeviceTypes);
        sortByObject();
        sidebarLetters.clear();
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            DeviceTypeEntity entity = mDeviceTypes.get(i);
            // The sidebar here is built from getSortTwoLetters, while the constructor and upData
            // use getSortLetters.
            if (!sidebarLetters.contains(entity.getSortTwoLetters())) {
                sidebarLetters.add(entity.getSortTwoLetters());
            }
        }
        notifyDataSetChanged();
    }

    private void remove(List<String> list, String deiName) {
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            if (str.equals(deiName)) {
                list.remove(str);
            }
        }
    }

    /**
     * Returns the live list; upData and search replace the reference, so an earlier result stops
     * tracking the adapter.
     */
    public List<DeviceTypeEntity> getmDeviceTypes() {
        return mDeviceTypes;
    }

    /**
     * 返回选中的设备实体
     *
     * @return 选择的设备实体集合
     */
    public List<DeviceTypeEntity> getSelectedEntitys() {
        return mSelectedEntitys;
    }


    /**
     * 根据roomuid获取position,用来是否显示房间的roomName
     */
    public int getPositionSection(String room, String roomUid) {
        // Returns the first row in the given room that is visible under the current search. Two
        // null roomUids count as a match, while one null does not. For example, if rows 3 to 5
        // share room R1 and only rows 4 and 5 contain the search text, this returns 4, so row 4
        // shows the header.
        for (int i = 0; i < mDeviceTypes.size(); i++) {
            String roomName = mDeviceTypes.get(i).getRoomName();
            String roomUid2 = mDeviceTypes.get(i).getDevInfo().getRoomUid();
            String devName;
            if (TextUtils.isEmpty(mDeviceTypes.get(i).getDevInfo().getDeviceName().trim())) {
                devName = mRessoures.getString(DeviceTool.getName(mDeviceTypes.get(i).getDevInfo().getDeviceType()));
            } else {
                devName = mDeviceTypes.get(i).getDevInfo().getDeviceName();
            }
            // The socket-light name is applied again at the next check for all app ids, so the
            // name matches the one getView shows.
            if (mDeviceTypes.get(i).getDevInfo().getDevAppId() != 10 && mDeviceTypes.get(i).getDevInfo().getDevAppId() != 208) {
                if (mDeviceTypes.get(i).getDevInfo().getDeviceType() == 100 && mDeviceTypes.get(i).getDevInfo().getDevPoint() == 2) {
                    devName = mRessoures.getString(R.string.socketLight);
                }
            }

            if (mDeviceTypes.get(i).getDevInfo().getDeviceType() == 100 && mDeviceTypes.get(i).getDevInfo().getDevPoint() == 2) {
                devName = mRessoures.getString(R.string.socketLight);
            }

            if (TextUtils.isEmpty(searchText)) {
                if (TextUtils.equals(roomName, room) && (roomUid != null && roomUid2 != null ? TextUtils.equals(roomUid2, roomUid) : (roomUid == null && roomUid2 == null))) {
                    return i;
                }
            } else {
                if (TextUtils.equals(roomName, room) && devName.contains(searchText) && (roomUid != null && roomUid2 != null ? TextUtils.equals(roomUid2, roomUid) : (roomUid == null && roomUid2 == null))) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 根据roomuid获取position,得出最后一个item
     */
    public int getLastPositionSection(String room, String roomUid) {
        // Scans from the end and ignores searchText, so during a search the bottom separator stays
        // on the room's last row even when that row is collapsed.
        for (int i = mDeviceTypes.size() - 1; i >= 0; i--) {
            String roomName = mDeviceTypes.get(i).getRoomName();
            String roomUid2 = mDeviceTypes.get(i).getDevInfo().getRoomUid();
            if (TextUtils.equals(roomName, room) && TextUtils.equals(roomUid, roomUid2)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据position获取房间名(type为1)或roomuid
     */
    public String getSectionForPosition(int position, int type) {
        // type 1 gives the room name; any other value gives the roomUid, which may be null.
        if (type == 1) {
            return mDeviceTypes.get(position).getRoomName();
        } else {
            return mDeviceTypes.get(position).getDevInfo().getRoomUid();
        }
    }
}
