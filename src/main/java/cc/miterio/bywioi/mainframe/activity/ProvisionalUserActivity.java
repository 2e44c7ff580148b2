/*
 * Shows the provisional users of one lock sub-device in a grid and keeps that grid in step with
 * the gateway. initView reads the HostSubDevInfo extra, registers this screen as the listener of a
 * MainFrameTablesRead bound to the master device uid, and starts a sync. onResume and each
 * readTables callback then reload the users from LockUserDao with user type 2 and push them into
 * the adapter. Tapping a user or the title add icon opens EditProvisionalUserActivity, and
 * onDestroy drops the listener again.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.secondLock.EditProvisionalUserActivity;
import cc.miterio.bywioi.mainframe.secondLock.adapter.LockProvisionalUserManageAdapter;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvisionalUserActivity extends BaseFragmentActivity implements View.OnClickListener,
        MainFrameTablesRead.onMFrameTablesRead {
    private Context context;
    /******
     * 标题控件
     *****************/
    private ImageView title_back, title_more;
    private TextView title_content;
    private GridView user_gv;
    private LockProvisionalUserManageAdapter adapter;
    private HostSubDevInfo hostSubDevInfo;
    private String uid, familyUid;
    private int subDevNo;
    private MainFrameTablesRead mainFrameTablesRead;
    private List<ReadTableParam> needReadParmas;
    private LockUserDao lockUserDao;
    /**
     * Rows the adapter currently shows. The field is replaced on every reload, so a grid position
     * indexes the same LockUser that the item-click handler passes on.
     */
    private List<LockUser> list = new ArrayList<LockUser>();


    @Override
    protected int getContentViewID() {
        return R.layout.lock_user_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        needReadParmas = new ArrayList<>();
        context = this;
        AppManager.getAppManager().addActivity(this);
        // The extra must be present because uid, subDevNo and familyUid are all read from it, so a
        // missing extra fails here with a NullPointerException.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        uid = hostSubDevInfo.getMasterDevUid();
        subDevNo = hostSubDevInfo.getSubDevNo();
        familyUid = hostSubDevInfo.getFamilyUid();
        lockUserDao = new LockUserDao(context);
        mainFrameTablesRead = new MainFrameTablesRead(context, uid);
        mainFrameTablesRead.setReadTables(this);
        initLayout();
        userSync();
    }

    /**
     * 同步数据
     */
    private void userSync() {
        // Builds one read request (page size 10, table number 22, query type 0), appends it to
        // needReadParmas and hands the list to beginDeviceSync. Results arrive later through
        // readTables, not from this call.
        ReadTableParam rp = new ReadTableParam();
        rp.setPageSize(10);
        rp.setTableNo(22);
        rp.setQueryType(0);
        needReadParmas.add(rp);
        mainFrameTablesRead.beginDeviceSync(needReadParmas);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Loads from the local database so the grid shows stored users at once and reflects edits
        // made in EditProvisionalUserActivity on return. readTables uses the same type filter {2}.
        int[] types = new int[]{2};
        list = lockUserDao.selAllUsers(uid, types, subDevNo, familyUid);
        // The adapter is created only on the first load; later loads refresh it with the new list
        // instead of rebuilding it.
        if (adapter != null) {
            adapter.refresh(list);
        } else {
            adapter = new LockProvisionalUserManageAdapter(context, list);
            user_gv.setAdapter(adapter);
        }
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.VISIBLE);
        title_more.setImageResource(R.drawable.icon_ehome_add);
        title_more.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.lock_provisionaluser_show);
        user_gv = (GridView) findViewById(R.id.user_gv);
        user_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, EditProvisionalUserActivity.class);
                // Flag 2 tells the editor that an existing user is passed in lockeruserinfo; the
                // add icon sends flag 1 with no user.
                intent.putExtra("flag", 2);
                intent.putExtra("lockeruserinfo", (Serializable) list.get(position));
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more:
                Intent intent = new Intent(context, EditProvisionalUserActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (mainFrameTablesRead != null) {
            // Clearing the listener stops a sync result that arrives after this screen is gone
            // from calling back into it.
            mainFrameTablesRead.setReadTables(null);
        }
    }

    @Override
    public void readTables(int event, String uid) {
        // The event and uid arguments are ignored, so every callback simply repeats the onResume
        // query. The work is posted to the UI thread because it touches the grid adapter. The
        // field uid is reached through ProvisionalUserActivity.this because the parameter hides
        // it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int[] types = new int[]{2};
                list = lockUserDao.selAllUsers(ProvisionalUserActivity.this.uid, types, subDevNo, familyUid);
                if (adapter != null) {
                    adapter.refresh(list);
                } else {
                    adapter = new LockProvisionalUserManageAdapter(context, list);
                    user_gv.setAdapter(adapter);
                }
            }
        });

    }

}
