/*
 * Lists mission entries, building for each row an icon, name, room, online state and a text
 * summary of the entry's values. The summary joins getValues with line breaks when the en string
 * resource equals "en" and with spaces otherwise. Some values are skipped for device types 106,
 * 304 and 26, and type 32 is built in reverse order. Entries come from the constructor or upData,
 * and a null list counts as empty. The holder's long-click handler reports the entry at its stored
 * position to OnZItemClickListener.onDelete.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class MissionListAdapter extends BaseAdapter {

    private List<BaseMachineMissonInfo> mInfos;
    private OnZItemClickListener onZItemClickListener;

    public void setOnZItemClickListener(OnZItemClickListener onZItemClickListener) {
        this.onZItemClickListener = onZItemClickListener;
    }

    public MissionListAdapter(List<BaseMachineMissonInfo> mInfos) {
        this.mInfos = mInfos;
    }

    /**
     * Leaves mInfos null; getCount reports zero until upData supplies a list.
     */
    public MissionListAdapter() {

    }

    public void upData(List<BaseMachineMissonInfo> mInfos) {
        this.mInfos = mInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The entry is read first, so position must lie within mInfos or get throws.
        BaseMachineMissonInfo info = mInfos.get(position);

        Context context = viewGroup.getContext();
        MissionListHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mission_list, viewGroup, false);
            holder = new MissionListHolder(view);
            view.setTag(holder);
        } else holder = (MissionListHolder) view.getTag();

        // The entry's own icon is shown by default; for device type 26 it is replaced below with
        // the image for the entry's IR device type.
        holder.missionIcon.setImageResource(info.getIconId());

        holder.nameTv.setText(info.getName());

        // 遥控器设备
        if( info.getDeviceType() == 26 ){
            holder.missionIcon.setImageResource(DeviceTool.getIrImgByType(info.getIrDevType()));
        }

        // An empty room, or one equal to the noName string, shows the bracketed noName label.
        if(!TextUtils.isEmpty(info.getRoom())&&!context.getString(R.string.noName).equals(info.getRoom())){
            holder.roomTv.setText("[" + info.getRoom() + "]");
        }else{
            holder.roomTv.setText("[" + context.getString(R.string.noName) + "]");
        }
        String state = info.getState111();

        // Only state "0" counts as offline, shown in red. Any other value, null included, shows
        // online in green_text.
        if("0".equals(state)){
            holder.staeTv.setText("[" + context.getString(R.string.status_offline) + "]");
            holder.staeTv.setTextColor(0xffff0000);
        }else {
            holder.staeTv.setText("[" + context.getString(R.string.status_online) + "]");
            holder.staeTv.setTextColor(context.getResources().getColor(R.color.green_text));
        }
        // Stored so the long-click handler can fetch this row's entry.
        holder.position = position;
        // Called before getValues is read; nothing is taken from it here.
        info.getIntFromPayLoad();
        // This array is used only for its length; the loop reads getValues directly.
        String[] strings = new String[info.getValues().length];
        String ld = "";
        for (int i = 0; i < strings.length; i++) {
            // The first value is always appended with a trailing space, while later null values
            // are skipped. E.g. {"Light","On","50%"} gives "Light \nOn\n50%" when en is "en" and
            // "Light  On 50%" otherwise.
            if (i == 0) {
                ld = ld + info.getValues()[i] + " ";
            } else {
                String languageStr = context.getString(R.string.en);
                if (info.getValues()[i] == null) {
                    continue;
                }

                if ("en".equals(languageStr)) {
                    // The same three skip rules apply in both branches. Type 106 drops any value
                    // equal to hangers_up_down. Type 304 drops every value after the second when
                    // that one equals close. Type 26 with IR type 5 drops every value after the
                    // second when that one equals air_off.
                    if (!((info.getDeviceType() == 106) && (info.getValues()[i].equals(context.getString(R.string.hangers_up_down))))) {
                        if (!((info.getDeviceType() == 304) && (info.getValues()[1].equals(context.getString(R.string.close))) && (i > 1))) {
                            if (!((info.getDeviceType() == 26) && (info.getIrDevType() == 5) && (info.getValues()[1].equals(context.getString(R.string.air_off))) && (i > 1))) {
                                ld = ld + "\n" + info.getValues()[i];
                            }
                        }
                    }
                } else {
                    if (!((info.getDeviceType() == 106) && (info.getValues()[i].equals(context.getString(R.string.hangers_up_down))))) {
                        if (!((info.getDeviceType() == 304) && (info.getValues()[1].equals(context.getString(R.string.close))) && (i > 1))) {
                            if (!((info.getDeviceType() == 26) && (info.getIrDevType() == 5) && (info.getValues()[1].equals(context.getString(R.string.air_off))) && (i > 1))) {
                                ld = ld + " " + info.getValues()[i];
                            }
                        }
                    }
                }
            }
        }
        // This check reads getmInfo's device type, not the entry's own getDeviceType. For type 32
        // each later value is prepended, so {A,B,C} gives "C B A " with spaces or "C\nB\nA " with
        // line breaks.
        if (info.getmInfo().getDeviceType() == 32) {
            // 后面的值倒序拼接在前面
            String[] strings2 = new String[info.getValues().length];
            String valuesText = "";
            for (int j = 0; j < strings2.length; j++) {
                if (j == 0) {
                    valuesText = valuesText + info.getValues()[j] + " ";
                } else {
                    String languageStr = context.getString(R.string.en);
                    if ("en".equals(languageStr)) {
                        valuesText = info.getValues()[j] + "\n" + valuesText;
                    } else {
                        valuesText = info.getValues()[j] + " " + valuesText;
                    }
                }
            }
            holder.sfv.setText(valuesText);
        }else{
            holder.sfv.setText(ld);
        }

        // The last row hides its divider. Both branches run because a recycled row may have been
        // last before.
        if (position == mInfos.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        holder.context = viewGroup.getContext();
        return view;
    }

    /**
     * Casts every wrapped info to MissionInfo, so each getmInfo must be one or ClassCastException
     * is thrown; mInfos must be non-null.
     */
    public List<MissionInfo> getInfos() {
        List<MissionInfo> infos = new ArrayList<>();
        for (BaseMachineMissonInfo info : mInfos) {
            infos.add((MissionInfo) info.getmInfo());
        }
        return infos;
    }

    class MissionListHolder implements View.OnLongClickListener {
        private ImageView missionIcon;
        private TextView nameTv;
        private TextView roomTv;
        private TextView staeTv;
        private TextView sfv;
        private int position;
        private Context context;
        private View lineView;
        private View itemView;
        public MissionListHolder(View itemView) {
            this.itemView = itemView;
            missionIcon = (ImageView) itemView.findViewById(R.id.item_mission_list_icon);
            nameTv = (TextView) itemView.findViewById(R.id.item_mission_list_name);
            roomTv = (TextView) itemView.findViewById(R.id.item_mission_list_room);
            sfv = (TextView) itemView.findViewById(R.id.item_mission_list_sfv);
            lineView = itemView.findViewById(R.id.lineView);
            staeTv = (TextView) itemView.findViewById(R.id.item_mission_list_state);
        }

        @Override
        public boolean onLongClick(View arg) {
            // Uses the position stored at the last bind and needs a listener set first. Returning
            // false leaves the long click unconsumed.
            onZItemClickListener.onDelete((BaseMachineMissonInfo) getItem(position), position, itemView);
            return false;
        }

    }

    /**
     * Row action callback. The holder's long click reports through onDelete with the entry, its
     * position and the row view.
     */
    public interface OnZItemClickListener {
        public void onDelete(BaseMachineMissonInfo info, int position, View view);

        public void onItemClick(BaseMachineMissonInfo info, int position, View view);
    }
}
