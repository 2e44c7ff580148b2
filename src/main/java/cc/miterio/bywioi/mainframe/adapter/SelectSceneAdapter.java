/*
 * Lets the user pick several scenes from a list that may span more than one host, while keeping
 * the picks to one host. setSelect toggles a scene in and out of a map keyed by scene number and a
 * parallel list, and records the picked scene's host uid in chooseUid. getView then greys out rows
 * of other hosts, ticks picked rows, marks scene numbers from the disable list, and shows a host
 * header above the first row of each host. setMasterDevUid fixes the host up front, and
 * getHostSceneInfos hands the picks to the caller.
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
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSceneAdapter extends BaseAdapter {
    private Context context;
    private int select = -1;
    private WifiDevicesDao wifiDevicesDao;
    // 避免重复选择
    private Map<String, Integer> map = new HashMap<String, Integer>();
    private ArrayList<HostSceneInfo> hostSceneInfoList = new ArrayList<HostSceneInfo>();
    private List<HostSceneInfo> scenes;
    private List<String> disable;
    /**
     * Host uid the picks are limited to; null means no host chosen yet, and every row is then
     * drawn enabled.
     */
    private String chooseUid;
    private String masterDevUid;

    public SelectSceneAdapter(Context context, List<HostSceneInfo> scenes,
                              List<String> disable) {
        this.context = context;
        this.scenes = scenes;
        this.disable = disable;
        wifiDevicesDao = new WifiDevicesDao(context);
    }

    public void setMasterDevUid(String masterDevUid) {
        this.masterDevUid = masterDevUid;
        // Fixing the host also sets chooseUid, so rows of other hosts are greyed from the first
        // draw. A non-empty masterDevUid also stops setSelect from resetting chooseUid to null.
        this.chooseUid = masterDevUid;
        notifyDataSetChanged();
    }

    public String getMasterDevUid() {
        return chooseUid;
    }

    public void setSelect(int sel) {
        this.select = sel;
        // A tap toggles: a picked scene is removed, and an unpicked one is added and its host
        // becomes chooseUid.
        HostSceneInfo hostSceneInfo = scenes.get(sel);
        if (map.containsKey(hostSceneInfo.getSceneNo() + "")) {
            map.remove(hostSceneInfo.getSceneNo() + "");
            hostSceneInfoList.remove(hostSceneInfo);
            // 全部为空的时候重置主机
            if (hostSceneInfoList.size() == 0 && disable.size() == 0 && TextUtils.isEmpty(masterDevUid)) {
                chooseUid = null;
            }
        } else {
            map.put(hostSceneInfo.getSceneNo() + "", sel);
            hostSceneInfoList.add(hostSceneInfo);
            chooseUid = hostSceneInfo.getMasterDevUid();
        }
        notifyDataSetChanged();
    }

    public int getSelect() {
        return select;
    }

    public ArrayList<HostSceneInfo> getHostSceneInfos() {
        return hostSceneInfoList;
    }

    @Override
    public int getCount() {
        return scenes == null ? 0 : scenes.size();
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
            viewHolder.ll_mainfram = (LinearLayout) view.findViewById(R.id.ll_mainfram);
            viewHolder.tv_mainfram = (TextView) view.findViewById(R.id.tv_mainframe);
            viewHolder.ll_panel = (LinearLayout) view.findViewById(R.id.ll_panel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        HostSceneInfo hostSceneInfo = scenes.get(i);
        // Counts all hosts of the current family on every row bind; host headers show only when
        // there is more than one.
        int count = wifiDevicesDao.selCountAllMainFrame(MicroSmartApplication.getInstance().getFamilyUid());
        viewHolder.iv_icon.setImageResource(Constant.getSceneIconFromSteward(scenes.get(i).getPicFlag()));
        viewHolder.tv_name.setText(scenes.get(i).getSceneName());
        // Rows whose host differs from chooseUid get the disabled text colour and the ll_panel
        // overlay. Both branches set both values because rows are recycled.
        if (chooseUid != null && !chooseUid.equals(scenes.get(i).getMasterDevUid())) {
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
            viewHolder.ll_panel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common));
            viewHolder.ll_panel.setVisibility(View.GONE);
        }
        // 选择状态
        if (map.containsKey(hostSceneInfo.getSceneNo() + "") && hostSceneInfo.getMasterDevUid().equals(chooseUid)) {
            viewHolder.iv_select.setVisibility(View.VISIBLE);
            viewHolder.iv_select.setImageResource(R.drawable.icon_select_s);
        } else {
            viewHolder.iv_select.setVisibility(View.INVISIBLE);
        }
        // disable状态
        for (int m = 0; m < disable.size(); m++) {
            if (disable.get(m).equals(hostSceneInfo.getSceneNo() + "") && hostSceneInfo.getMasterDevUid().equals(chooseUid)) {
                viewHolder.iv_select.setImageResource(R.drawable.icon_select_u);
                viewHolder.iv_select.setVisibility(View.VISIBLE);
            }
        }
        // 主机
        if (!TextUtils.isEmpty(scenes.get(i).getExpand()) && count > 1) {
            int firest = getPositionSection(scenes.get(i).getMasterDevUid());
            if (i == firest) {
                viewHolder.tv_mainfram.setText(scenes.get(i).getExpand());
                viewHolder.ll_mainfram.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_mainfram.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_mainfram.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Scans in order; TextUtils.equals treats two nulls as equal, and -1 means no row matched.
     */
    public int getPositionSection(String masterStr) {
        for (int i = 0; i < scenes.size(); i++) {
            String sortStr = scenes.get(i).getMasterDevUid();
            if (TextUtils.equals(sortStr, masterStr)) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private ImageView iv_select;
        private LinearLayout ll_mainfram;
        private TextView tv_mainfram;
        private LinearLayout ll_panel;
    }
}
