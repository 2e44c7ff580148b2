/*
 * Shows a user's lock keys in an expandable list grouped by kind: password, fingerprint and,
 * unless type is 3, card. Each key carries a check icon for picking it. Picks are tracked in
 * selectPositonMap by the key's creation time as a string, while unselectPositonMap marks keys
 * that show a separate unselect icon. getChildView brings lockUserlists, the list getSelect
 * returns, into line with the selected map for each row it draws, and setSelect toggles one key in
 * both. With type 4 the check icons are hidden and alarm keys get a warning label.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.LockUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockZTEKeyListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    /**
     * Group i holds the keys shown under groupList[i]. It needs at least as many inner lists as
     * there are groups, because counts and headers index it by group position.
     */
    private List<List<LockUser>> list = new ArrayList<List<LockUser>>(); // 组，和子数组
    private List<LockUser> lockUserlists = new ArrayList<LockUser>();
    /**
     * Replaced in the constructor: two titles when type is 3, three otherwise.
     */
    private String[] groupList = new String[3];
    /**
     * Key and value are both the creation time of a selected key.
     */
    private Map<String, String> selectPositonMap = new HashMap<String, String>();
    /**
     * Keys listed here show the unselect icon whatever the selected map says.
     */
    private Map<String, String> unselectPositonMap = new HashMap<String, String>();
    /**
     * 3 drops the card group, and 4 hides the check icons and turns on alarm labels.
     */
    private int type;
    private Context context;

    public LockZTEKeyListAdapter(Context context, List<List<LockUser>> list, int type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type = type;
        if (type == 3) {
            groupList = new String[]{context.getString(R.string.lock_password),
                    context.getString(R.string.lock_fingerprint)};
        } else {
            groupList = new String[]{context.getString(R.string.lock_password),
                    context.getString(R.string.lock_fingerprint),
                    context.getString(R.string.card)};
        }
    }

    /**
     * Merges into the current selection rather than replacing it, so earlier picks stay.
     */
    public void setMap(Map<String, String> map) {
        this.selectPositonMap.putAll(map);
        notifyDataSetChanged();
    }

    /**
     * Returns the map field itself, so the caller sees later toggles.
     */
    public Map<String, String> getHasChoose() {
        return selectPositonMap;
    }

    public void setUnMap(Map<String, String> map) {
        this.unselectPositonMap.putAll(map);
        notifyDataSetChanged();
    }

    public void setData(List<List<LockUser>> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the list field itself. It holds picks made through setSelect, plus selected keys
     * whose rows have been drawn.
     */
    public List<LockUser> getSelect() {
        return lockUserlists;
    }

    /**
     * Toggles one key. If its creation time is already selected, the key is removed from both the
     * map and the list; otherwise it is added to both. Toggling the same key twice leaves the
     * selection as it was.
     */
    public void setSelect(int group, int child) {
        if (selectPositonMap.containsKey(list.get(group).get(child).getCreateTime() + "")) {
            selectPositonMap.remove(list.get(group).get(child).getCreateTime() + "");
            lockUserlists.remove(list.get(group).get(child));
        } else {
            selectPositonMap.put(list.get(group).get(child).getCreateTime() + "", list.get(group).get(child).getCreateTime()
                    + "");
            lockUserlists.add(list.get(group).get(child));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groupList[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * The ids are the group and child positions themselves.
     */
    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.keylist_group_view, null);
        }
        TextView groupName = (TextView) convertView
                .findViewById(R.id.groupname);
        LinearLayout group = (LinearLayout) convertView.findViewById(R.id.group);
        // A group with no keys keeps its header view but hides its inner layout, so an empty kind
        // takes no visible space.
        if (list.get(groupPosition).size() == 0) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }
        groupName.setText(groupList[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Hold hold;

        if (convertView == null) {
            hold = new Hold();
            convertView = mInflater
                    .inflate(R.layout.keylist_child_view, null);
            hold.keyname = (TextView) convertView
                    .findViewById(R.id.keyname);
            hold.status = (TextView) convertView.findViewById(R.id.status);
            hold.select = (ImageView) convertView.findViewById(R.id.select);
            hold.tvAlarm = (TextView) convertView.findViewById(R.id.tv_warn);

            convertView.setTag(hold);
        } else {
            hold = (Hold) convertView.getTag();
        }

        // Skips filling a row whose group is null or empty.
        if (list.get(groupPosition) != null && list.get(groupPosition).size() > 0) {
            List<LockUser> lockUsers = list.get(groupPosition);
            if (lockUsers.size() != 0 && lockUsers.size() > childPosition) {
                hold.keyname.setText(getKeyName(lockUsers.get(childPosition)));
                // When the key has an expand value, that text is shown between the link_1 and
                // link_2 strings.
                if (!TextUtils.isEmpty(lockUsers.get(childPosition).getExpand())) {// 关联关系
                    hold.status.setText(context.getString(R.string.link_1)
                            + lockUsers.get(childPosition).getExpand() + context.getString(R.string.link_2));
                    hold.status.setVisibility(View.VISIBLE);
                } else {
                    hold.status.setVisibility(View.GONE);
                }

                LockUser lockUser = lockUsers.get(childPosition);

                // Only with type 4 does an alarm key show its warning: locker type 1 gets the code
                // text and type 2 the fingerprint text. All other cases hide the label.
                if (lockUser.isAlarmKey() && type == 4) {// 报警钥匙判断
                    if (lockUser.getLockerType() == 1) {
                        hold.tvAlarm.setText(context.getString(R.string.warn_code));
                        hold.tvAlarm.setVisibility(View.VISIBLE);
                    } else if (lockUser.getLockerType() == 2) {
                        hold.tvAlarm.setText(context.getString(R.string.warn_fingerprint));
                        hold.tvAlarm.setVisibility(View.VISIBLE);
                    } else {
                        hold.tvAlarm.setVisibility(View.GONE);
                    }
                } else {
                    hold.tvAlarm.setVisibility(View.GONE);
                }
            }

            // The unselect map takes precedence: such keys show icon_unselect and leave the picked
            // list untouched.
            if (unselectPositonMap.containsKey(list.get(groupPosition).get(childPosition).getCreateTime() + "")) {
                hold.select.setImageResource(R.drawable.icon_unselect);
            } else {
                if (selectPositonMap.containsKey(list.get(groupPosition).get(childPosition).getCreateTime() + "")) {
                    hold.select.setImageResource(R.drawable.icon_select_s);
                    // Drawing a selected row adds its key to the picked list if absent, and
                    // drawing an unselected row removes it. So picks given through setMap reach
                    // getSelect once their rows are shown.
                    if (!lockUserlists.contains(list.get(groupPosition).get(childPosition)))
                        lockUserlists.add(list.get(groupPosition).get(childPosition));
                } else {
                    hold.select.setImageResource(R.drawable.icon_select_d);
                    if (lockUserlists.contains(list.get(groupPosition).get(childPosition)))
                        lockUserlists.remove(list.get(groupPosition).get(childPosition));
                }
            }

            // Type 4 only hides the check icon; the selection bookkeeping above still runs.
            if (type == 4) {
                hold.select.setVisibility(View.GONE);
            } else {
                hold.select.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Builds a label from the locker id padded to two digits, prefixed by the kind's name. Id 5
     * with locker type 2 becomes the zhiwenkey string plus "05", and a type outside 1 to 3 gives
     * just "05".
     */
    private String getKeyName(LockUser lockUser) {
        String keyname = String
                .format("%02d", Integer.valueOf(lockUser.getLockerId()));
        int lockType = lockUser.getLockerType();
        if (lockType == 1) {
            keyname = context.getString(R.string.passkey)
                    + keyname;
        } else if (lockType == 2) {
            keyname = context.getString(R.string.zhiwenkey)
                    + keyname;
        } else if (lockType == 3) {
            keyname = context.getString(R.string.cardkey)
                    + keyname;
        }
        return keyname;
    }

    private class Hold {
        TextView keyname, status, tvAlarm;
        ImageView select;
    }

}
