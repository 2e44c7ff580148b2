/*
 * Lists the families whose administrator is the signed-in user and opens the add-device guide for
 * the family tapped. onResume reloads rows from FamilyInfoDao into nameList and myFamilyInfos and
 * fills both in place, because SwipeAdapter keeps a reference to nameList and the click handler
 * indexes myFamilyInfos by row position. Families with isDefault 0 get the tolerant string
 * appended to their label and are moved to the front of both lists, so the two lists need to keep
 * the same order.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyActivity extends BaseSceneActivity implements
        View.OnClickListener {
    private SwipeAdapter mAdapter;
    private SharedPreferences sharedPreferences;
    private String FILE_NAME = Constant.FILE_NAME;
    private Context context;
    private FamilyInfoDao familyInfoDao;
    /**
     * Every family from the DAO; replaced on each reload.
     */
    private List<FamilyInfo> familyInfos;
    private String clientId;
    /**
     * Row labels shown by SwipeAdapter, kept parallel to myFamilyInfos.
     */
    private List<String> nameList;
    private List<FamilyInfo> myFamilyInfos;
    private MicroSmartApplication application;
    private SwipeListView mListView;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_my_family;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        sharedPreferences = context.getSharedPreferences(FILE_NAME,
                MODE_PRIVATE);
        nameList = new ArrayList<String>();
        myFamilyInfos = new ArrayList<FamilyInfo>();
        familyInfos = new ArrayList<FamilyInfo>();
        familyInfoDao = new FamilyInfoDao(context);
        clientId = MicroSmartApplication.getInstance().getU_id();
        application = MicroSmartApplication.getInstance();
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are refilled on every resume rather than once in initView, so families changed
        // on other screens show when the user returns.
        getFamilyNames();
        mAdapter.notifyDataSetChanged();
    }

    private void getFamilyNames() {
        familyInfos.clear();
        nameList.clear();
        myFamilyInfos.clear();
        // Reassigned to the DAO result; the clear above acts on the previous list.
        familyInfos = familyInfoDao.selFamilyInfo();
        for (int i = 0; i < familyInfos.size(); i++) {
            if (clientId.equals(familyInfos.get(i).getAdministrator())) {
                // A blank name falls back to the mine string, and isDefault 0 labels also get the
                // tolerant string appended.
                if (familyInfos.get(i).getIsDefault() == 0) {
                    if (familyInfos.get(i).getFamilyName().trim().equals("")) {
                        nameList.add(getString(R.string.mine) + getString(R.string.tolerant));
                    } else {
                        nameList.add(familyInfos.get(i).getFamilyName() + getString(R.string.tolerant));
                    }
                } else {
                    if (familyInfos.get(i).getFamilyName().trim().equals("")) {
                        nameList.add(getString(R.string.mine));
                    } else {
                        nameList.add(familyInfos.get(i).getFamilyName());
                    }
                }
                myFamilyInfos.add(familyInfos.get(i));
            }
        }
        // Moves each isDefault 0 family to the front: for [A, B, C] with B matching, remove(1)
        // then add(0) gives [B, A, C]. The loop below does the same to labels carrying the
        // tolerant string, so row i of nameList can match entry i of myFamilyInfos.
        for (int i = 0; i < myFamilyInfos.size(); i++) {
            if (myFamilyInfos.get(i).getIsDefault() == 0) {
                FamilyInfo fi = myFamilyInfos.get(i);
                myFamilyInfos.remove(i);
                myFamilyInfos.add(0, fi);
            }
        }
        for (int i = 0; i < nameList.size(); i++) {
            if (nameList.get(i).contains(getString(R.string.tolerant))) {
                String fi = nameList.get(i);
                nameList.remove(i);
                nameList.add(0, fi);
            }
        }
    }

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.select_family);
    }

    private void initLayout() {
        mListView = (SwipeListView) findViewById(R.id.listview);
        // Mode 1 keeps the row layout's own right-side text and drawables; the width of the swipe
        // area comes from the list.
        mAdapter = new SwipeAdapter(this, nameList, mListView.getRightViewWidth(), myFamilyInfos, 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NewAddDeviceGuideActivity.class);
                // The row position indexes myFamilyInfos directly, relying on both lists sharing
                // one order.
                intent.putExtra("familyId", myFamilyInfos.get(position).getFamilyUid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    class SwipeAdapter extends BaseAdapter {

        private List<String> data;
        private LayoutInflater inflater;
        private int mRightWidth = 0;
        private int num;

        /**
         * data is held by reference, so refilling nameList and calling notifyDataSetChanged
         * updates the rows.
         */
        public SwipeAdapter(Context ctx, List<String> data, int rightWidth, List<FamilyInfo> list, int num) {
            this.data = data;
            mRightWidth = rightWidth;
            inflater = LayoutInflater.from(ctx);
            this.num = num;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Views are inflated and their lookups cached in a ViewHolder tag only when no
            // recycled view is given; recycled views reuse the holder.
            if(convertView == null){
                view= inflater.inflate(R.layout.c, parent,false);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) view.findViewById(R.id.layout);
                holder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.item_right_txt = (TextView) view.findViewById(R.id.item_right_txt);
                view.setTag(holder);
            }else {
                view=convertView;
                holder = (ViewHolder) view.getTag();
            }


            // Each bind sets the right part to mRightWidth wide and full height, so the hidden
            // swipe area matches the width SwipeListView reported.
            android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.item_right.setLayoutParams(lp2);
            String msg = data.get(position);
            holder.tv_time.setText(msg);
            // Mode 2 shows the optExit text and removes the label's compound drawables.
            if (num == 2) {
                holder.item_right_txt.setText(R.string.optExit);
                holder.tv_time.setCompoundDrawables(null,null,null,null);
            }
            return view;
        }

        class ViewHolder {
            LinearLayout layout;
            RelativeLayout item_right;
            TextView tv_time;
            TextView item_right_txt;
        } /* class ViewHolder */

    }
}
