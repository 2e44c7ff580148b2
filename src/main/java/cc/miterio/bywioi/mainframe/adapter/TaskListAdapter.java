/*
 * Feeds a list view with one row per MissionInfo, inflating layout_rule_mission only when no
 * recycled view is given and caching its child views in a ViewHolder stored as the view's tag.
 * getView picks what a row shows by the mission's control type. Type 2 shows the mission's icon,
 * name and a two-part rule. Type 1 also shows an online or offline status with the location, may
 * take its name and icon from the IR database, and builds its rule text from the values that
 * BaseMachineMissonInfo parses out of the payload. setData swaps in a whole new list and asks the
 * view to redraw.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    /**
     * The rows are drawn from this list; a null list gives a count of zero, so getView is never
     * asked for a row.
     */
    private List<MissionInfo> taskList = new ArrayList<>();

    private Context context;
    private OnSwitchChangeListener onSwitchChangeListener;

    public TaskListAdapter(Context c, List<MissionInfo> taskList) {
        this.context = c;
        this.taskList = taskList;
    }

    /**
     * The caller's list object itself is kept, so later edits to it appear only after another
     * notifyDataSetChanged.
     */
    public void setData(List<MissionInfo> missionList) {
        this.taskList = missionList;
        notifyDataSetChanged();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
        this.onSwitchChangeListener = onSwitchChangeListener;
    }

    @Override
    public int getCount() {
        return taskList == null ? 0 : taskList.size();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;

        // Only a fresh view is inflated and has its children looked up; a recycled one brings its
        // ViewHolder back through getTag, which works because every view this adapter returns had
        // setTag called here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_rule_mission, null);
            vh = new ViewHolder();
            vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
            vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            vh.divider = (LinearLayout) convertView.findViewById(R.id.divider);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MissionInfo mi = taskList.get(i);

        // The divider is hidden on the first row only, so every later row shows one.
        if (i == 0) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        int ctrlType = mi.getCtrltype();
        // Control type 2 has no status line; its rule is the first two strings from
        // getMissionValue, joined by a newline when R.string.en reads "en" and by a space
        // otherwise, e.g. {"A", "B"} gives "A\nB" or "A B". The array must hold at least two
        // entries.
        if (ctrlType == 2) {
            vh.iv_icon.setImageResource(mi.getPic());
            vh.tv_name.setText(mi.getName());

            BaseMachineMissonInfo tmmi = BaseMachineMissonInfo.getEntity(context, mi);
            String[] sList = tmmi.getMissionValue(mi.getPayload());
            String rule = "";
            String language = context.getString(R.string.en);
            if (language.equals("en")) {
                rule = sList[0] + "\n" + sList[1];
            } else {
                rule = sList[0] + " " + sList[1];
            }
            vh.tv_rule.setText(rule);
            vh.tv_status.setVisibility(View.GONE);
        } else if (ctrlType == 1) {
            vh.tv_status.setVisibility(View.VISIBLE);

            int deviceType = mi.getDeviceType();
            // For app ids 208 and 10 the icon and name come from the IrInfo stored under the
            // mission's expand value for the current user; with no such record the row gets the
            // type 0 IR icon and an empty name.
            if(mi.getDevAppId()==208||mi.getDevAppId()==10){
                IrInfo irInfo=new IrInfoDao(context).queryIrInfo(mi.getExpand(), MicroSmartApplication.getInstance().getU_id());
                if (irInfo!=null) {
                    vh.iv_icon.setImageResource(DeviceTool.getIrImgByType(irInfo.getIrDevType()));//pic
                    vh.tv_name.setText(irInfo.getIrDevName());//name
                } else {
                    vh.iv_icon.setImageResource(DeviceTool.getIrImgByType(0));//pic
                    vh.tv_name.setText("");//name
                }
            }else{
                vh.iv_icon.setImageResource(mi.getPic());//pic
                vh.tv_name.setText(mi.getName());//name
            }
            BaseMachineMissonInfo tmmi = BaseMachineMissonInfo.getEntity(context, mi);
            String[] sList = tmmi.getMissionValue(mi.getPayload());


            // Device type 32 builds its rule from getValues() instead of the parsed payload: the
            // first value is the base and each later value is put in front of it, so values {"A",
            // "B"} give "B\nA" in English and "B A" otherwise. A later value that is empty or
            // equals the Sec string formatted with 0 is replaced by the rightNow text and a space,
            // giving the rightNow text followed by " A".
            if(deviceType == 32){
                BaseMachineMissonInfo bmmi = BaseMachineMissonInfo.getEntity(context, mi);
                String[] sRules = new String[bmmi.getValues().length];
                String rule = null;
                for (int j = 0; j < sRules.length; j++) {
                    if(j == 0){
                        rule = bmmi.getValues()[0];
                    }else {
                        String aimStr = bmmi.getValues()[j];
                        String tempStr = context.getString(R.string.Sec);
                        String compareStr = String.format(tempStr, 0);
                        if(TextUtils.isEmpty(aimStr) || aimStr.equals(compareStr)) {
                            rule = context.getString(R.string.rightNow) + " " + rule;

                        }else {
                            if (context.getString(R.string.en).equals("en")) {
                                rule = bmmi.getValues()[j] + "\n" + rule;
                            }else {
                                rule = bmmi.getValues()[j] + " " + rule;
                            }
                        }
                    }

                }
                vh.tv_rule.setText(rule);
            }else {
                BaseMachineMissonInfo.getEntity(context, mi).getIntFromPayLoad();
                String rule = "";
                for (int j = 0; j < sList.length; j++) {
                    if (j == 0) {
                        rule = rule + sList[j] + " ";
                    } else {


                        String language = context.getString(R.string.en);
                        if (language.equals("en")) {

                            // Values are dropped only by these checks: device 106 skips any value
                            // equal to hangers_up_down, device 304 keeps just the first two values
                            // when the second equals close, and device 26, or app 208 with device
                            // 5, keeps just the first two when the second equals air_off. sList[1]
                            // always exists here because j is at least 1.
                            if((mi.getDeviceType()==106)&&(sList[j].equals(context.getString(R.string.hangers_up_down)))){
                                continue;
                            }
                            if((mi.getDeviceType()==304)&&(sList[1].equals(context.getString(R.string.close)))&&(j>1)){
                                continue;
                            }
                            if((mi.getDeviceType()==26
                                    ||(mi.getDevAppId()==208&&mi.getDeviceType()==5))//适配空调
                                    &&(sList[1].equals(context.getString(R.string.air_off)))&&(j>1)){
                                continue;
                            }
                            rule = rule + "\n" + sList[j] + " ";
                        } else {
                            // The same skip rules as the English branch apply; only the separator
                            // differs.
                            if((mi.getDeviceType()==106)&&(sList[j].equals(context.getString(R.string.hangers_up_down)))){
                                continue;
                            }
                            if((mi.getDeviceType()==304)&&(sList[1].equals(context.getString(R.string.close)))&&(j>1)){
                                continue;
                            }
                            if((mi.getDeviceType()==26
                                    ||(mi.getDevAppId()==208&&mi.getDeviceType()==5))//适配空调
                                    &&(sList[1].equals(context.getString(R.string.air_off)))&&(j>1)){
                                continue;
                            }
                            rule = rule + sList[j] + " ";
                        }
                    }
                }
                vh.tv_rule.setText(rule);
            }


            String location = mi.getLocation();
            // An empty or null location shows no_zone. Any location other than unFenqu is wrapped
            // in brackets, unless the list already gives it in brackets (a device with no room).
            if (location == null || "".equals(location)) {
                location = context.getResources().getString(R.string.no_zone);
            } else {
                if (!location.equals(context.getString(R.string.unFenqu)) && !location.startsWith("[")) {
                    location = "[" + location + "]";
                }
            }
            // State 0 shows the offLine text in red, then two spaces and the location in green;
            // any other state shows the onLine text. The second span starts at the first double
            // space, so in "Offline  [Kitchen]" the green covers the two spaces and "[Kitchen]".
            if (mi.getState() == 0) {
                SpannableString sp = new SpannableString(context.getString(R.string.offLine) + "  " + location);
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, context.getString(R.string.offLine).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_text)), sp.toString().indexOf("  "), sp.toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.tv_status.setText(sp);
            } else {
                SpannableString sp = new SpannableString(context.getString(R.string.onLine) + "  " + location);
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_text)), 0, context.getString(R.string.offLine).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_text)), sp.toString().indexOf("  "), sp.toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.tv_status.setText(sp);
            }
        }
        return convertView;
    }

    /**
     * Child views of one inflated row, looked up once and reused for as long as the row is
     * recycled.
     */
    private class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private TextView tv_rule;
        private TextView tv_status;
        private LinearLayout divider;
    }

    public interface OnSwitchChangeListener {
        void onSwitch(int position);
    }

}
