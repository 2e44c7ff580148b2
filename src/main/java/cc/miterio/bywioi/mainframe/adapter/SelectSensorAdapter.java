/*
 * Lists sensors grouped under room headers and lets the user pick several, all on one host.
 * setData copies entries into the adapter's own list. setSelect toggles a sensor's sub device in a
 * map keyed by sub device number and a parallel list, and makes its host chooseUid. getView greys
 * rows of other hosts, draws a room header above the first row of each room, and marks picked and
 * disabled sensors. setSelectItem must supply the disabled list before setSelect or getView run,
 * since both read its size. The SectionIndexer methods find rows by the first letter of the room
 * name or of the sort letters, depending on the language.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 选择传感器
 */
public class SelectSensorAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private int select = -1;
    // 避免重复选择
    private Map<String, String> map = new HashMap<String, String>();
    private ArrayList<HostSubDevInfo> hostSceneInfoList = new ArrayList<HostSubDevInfo>();
    private List<DeviceTypeEntity> sensors = new ArrayList<DeviceTypeEntity>();
    private ArrayList<String> disables;
    private String chooseUid;
    private int from;
    private String masterDevUid;

    public void setMasterDevUid(String masterDevUid) {
        this.masterDevUid = masterDevUid;
        // Fixing the host greys other hosts' rows from the start and keeps chooseUid from being
        // cleared when the last pick is removed.
        this.chooseUid = masterDevUid;
        notifyDataSetChanged();
    }

    public String getMasterDevUid() {
        return chooseUid;
    }

    public void setSelectItem(ArrayList<String> disalbes) {
        this.disables = disalbes;
    }

    public void setData(List<DeviceTypeEntity> sensors) {
        this.sensors.clear();
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until setData is called again.
        this.sensors.addAll(sensors);
        notifyDataSetChanged();
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public SelectSensorAdapter(Context context, List<DeviceTypeEntity> scenes) {
        this.context = context;
        this.sensors.addAll(scenes);
    }

    public int getSelect() {
        return select;
    }

    public ArrayList<HostSubDevInfo> getHostSceneInfoList() {
        return hostSceneInfoList;
    }

    public void setSelect(int sel) {
        this.select = sel;
        HostSubDevInfo hostSubDevInfo = sensors.get(sel).getDevInfo();
        if (map.containsKey(hostSubDevInfo.getSubDevNo() + "")) {
            map.remove(hostSubDevInfo.getSubDevNo() + "");
            hostSceneInfoList.remove(hostSubDevInfo);
            // chooseUid returns to null only when no sensor is picked, none is disabled and no
            // host was fixed.
            if (hostSceneInfoList.size() == 0 && disables.size() == 0 && TextUtils.isEmpty(masterDevUid)) {
                chooseUid = null;
            }
        } else {
            map.put(hostSubDevInfo.getSubDevNo() + "", hostSubDevInfo.getMasterDevUid());
            hostSceneInfoList.add(hostSubDevInfo);
            // The newest pick's host becomes chooseUid, so rows of any other host are drawn greyed
            // after this.
            chooseUid = hostSubDevInfo.getMasterDevUid();
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return sensors == null ? 0 : sensors.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_scene, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            viewHolder.ll_room = (LinearLayout) view.findViewById(R.id.ll_room);
            viewHolder.tv_room = (TextView) view.findViewById(R.id.tv_room);
            viewHolder.img_select = (ImageView) view.findViewById(R.id.img_select);
            viewHolder.ll_panel = (LinearLayout) view.findViewById(R.id.ll_panel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DeviceTypeEntity device = sensors.get(i);

        viewHolder.iv_icon.setImageResource(DeviceTool.getSensorIcon(sensors.get(i).getDeviceType()));
        // A blank or whitespace-only device name falls back to the default name for the device
        // type.
        if (TextUtils.isEmpty(sensors.get(i).getDevInfo().getDeviceName().trim())) {
            viewHolder.tv_name.setText(DeviceTool.getName(sensors.get(i).getDeviceType()));
        } else {
            viewHolder.tv_name.setText(sensors.get(i).getDevInfo().getDeviceName());
        }
        if (chooseUid != null && !chooseUid.equals(sensors.get(i).getDevInfo().getMasterDevUid())) {
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            viewHolder.ll_panel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common));
            viewHolder.ll_panel.setVisibility(View.GONE);
        }
        // Highlights the row last passed to setSelect. The selection block below sets iv_select
        // again, so the later checks decide what is shown.
        if (i == select) {
            viewHolder.iv_select.setVisibility(View.VISIBLE);
            viewHolder.iv_select.setImageResource(R.drawable.select_gou);
        } else {
            viewHolder.iv_select.setVisibility(View.INVISIBLE);
        }

        String titleStr = sensors.get(i).getRoomName();
        String roomUid = sensors.get(i).getDevInfo().getRoomUid();
        // The header shows only on the first row whose room name and room uid both match. For
        // example, with rows 0 and 1 in Kitchen and row 2 in Hall, headers show on rows 0 and 2.
        // Rooms with the same name but different uids get separate headers.
        int section = getPositionSection(titleStr, roomUid);
        if (i == section) {
            viewHolder.ll_room.setVisibility(View.VISIBLE);
            viewHolder.tv_room.setText(sensors.get(i).getRoomName());
        } else {
            viewHolder.ll_room.setVisibility(View.GONE);
        }
        // 选择状态
        if (map.containsKey(device.getDevInfo().getSubDevNo() + "") && chooseUid.equals(device.getDevInfo().getMasterDevUid())) {
            viewHolder.img_select.setVisibility(View.GONE);
            viewHolder.iv_select.setVisibility(View.VISIBLE);
            viewHolder.iv_select.setImageResource(R.drawable.icon_select_s);
        } else {
            viewHolder.img_select.setVisibility(View.GONE);
            viewHolder.iv_select.setVisibility(View.INVISIBLE);
        }
        // disable状态
        for (int m = 0; m < disables.size(); m++) {
            if (disables.get(m).equals(device.getDevInfo().getSubDevNo() + "")
                    && (chooseUid == null || chooseUid.equals(device.getDevInfo().getMasterDevUid()))) {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_u);
                viewHolder.iv_select.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        // An empty section array, so only the two position lookups below carry index information.
        return new Object[0];
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr;
            // When the en string resource reads "en", the first character of the room name is
            // used; otherwise the entity's sort letters are used. The character is uppercased
            // before it is compared with sectionIndex, so a room named "kitchen" matches section
            // 'K', code 75.
            if (context.getResources().getString(R.string.en).equals("en")) {
                //英文不以拼音排序
                sortStr = sensors.get(i).getRoomName().substring(0, 1);
            } else {
                sortStr = sensors.get(i).getSortLetters();
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        if (context.getResources().getString(R.string.en).equals("en")) {
            // Uses the same language test as getPositionForSection and returns the first
            // character's char code as stored, without uppercasing.
            return sensors.get(position).getRoomName().substring(0, 1).charAt(0);
        } else {
            return sensors.get(position).getSortLetters().charAt(0);
        }
    }


    /**
     * Returns the first index with the same room name and room uid, or -1. Uids match when both
     * are null, or when both are non-null and equal.
     */
    public int getPositionSection(String titleStr, String uid) {
        for (int i = 0; i < sensors.size(); i++) {
            String title = sensors.get(i).getRoomName();
            String u_id = sensors.get(i).getDevInfo().getRoomUid();
            if (TextUtils.equals(title, titleStr) && (u_id == null && uid == null || u_id != null && uid != null && TextUtils.equals(u_id, uid))) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private ImageView iv_select;
        private LinearLayout ll_room;
        private TextView tv_room;
        private ImageView img_select;
        private LinearLayout ll_panel;
    }
}
