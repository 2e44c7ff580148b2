/*
 * Loads family members itself instead of taking them as an argument. The constructor shows a
 * progress dialog and calls getAllMember. A successful reply's result.members entries become
 * FamilyMemberInfo objects built from id, nickName and uId, and they are written through
 * FamilyMemberInfoDao. Then, on the UI thread, the list is refreshed and mInfos is replaced by the
 * DAO's rows for the application's family uid. The context must be an Activity.
 */
package cc.miterio.bywioi.invite.adpater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.dao.FamilyMemberInfoDao;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FamilyMembersListAdapter extends BaseAdapter {

    /**
     * Starts empty, so the list shows no rows until the request returns.
     */
    private List<FamilyMemberInfo> mInfos = new ArrayList<FamilyMemberInfo>();

    private FamilyMemberInfoDao mDao;

    public FamilyMembersListAdapter(final Context context) {
        // Throws ClassCastException for any Context that is not an Activity; the Activity is
        // needed for runOnUiThread.
        final Activity activity = (Activity) context;
        final Dialog proDialog = MyDialog.getMyDialog(context);
        mDao = new FamilyMemberInfoDao(context);
        // Shown before the request is sent. Every success and failure path dismisses it.
        proDialog.show();
        InviteRequestUtil.getAllMember(new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                int errorCode = jsonObject.getIntValue("errorCode");
                if (errorCode == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    JSONArray members = result.getJSONArray("members");
                    // Parsed entries are appended to whatever mInfos already holds. A reply
                    // without result or members throws a NullPointerException here.
                    for (int i = 0; i < members.size(); i++) {
                        JSONObject object = members.getJSONObject(i);
                        FamilyMemberInfo info = new FamilyMemberInfo();
                        info.setServerId(object.getString("id"));
                        info.setMemberName(object.getString("nickName"));
                        info.setMemberUid(object.getString("uId"));
                        mInfos.add(info);
                    }
                    // Persists the parsed members before the list is replaced with what the DAO
                    // returns.
                    mDao.updateMissonInfos(mInfos);
                    // notifyDataSetChanged runs before mInfos is swapped, so rows drawn now read
                    // the parsed list. The DAO's list appears from the next refresh on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            mInfos = mDao.selMission(MicroSmartApplication.getInstance().getFamilyUid());
                        }
                    });
                    proDialog.dismiss();
                } else if (errorCode == 1122) {
                    // Codes 1122 and 1123 only show a pop-up; other nonzero codes show nothing. In
                    // all these cases the list stays empty.
                    RegisterErrorUtill.showPop(context, 1);
                } else if (errorCode == 1123) {
                    RegisterErrorUtill.showPop(context, 2);

                }
                // Runs on every success path, including the ones that already dismissed the dialog
                // above.
                proDialog.dismiss();
            }

            @Override
            public void failureCallBack(String s) {
                // Shown through runOnUiThread, as the refresh is, since the toast touches the UI.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, R.string.fail, Toast.LENGTH_SHORT);
                    }
                });

                proDialog.dismiss();
            }
        });
    }

    /**
     * Returns the list object current at call time; after the DAO swap it is a different object.
     */
    public List<FamilyMemberInfo> getmInfos() {
        return mInfos;
    }

    @Override
    public int getCount() {
        return mInfos.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_members, parent, false);
            holder = new MemberHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        // Only the name is bound; the icon and more views keep their layout defaults.
        holder.name.setText(mInfos.get(position).getMemberName());
        return convertView;
    }

    class MemberHolder {
        TextView name;
        ImageView icon;
        ImageView more;

        public MemberHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_family_member_name_tv);
            icon = (ImageView) view.findViewById(R.id.item_family_member_icon_iv);
            more = (ImageView) view.findViewById(R.id.item_family_member_more_iv);
        }
    }
}
