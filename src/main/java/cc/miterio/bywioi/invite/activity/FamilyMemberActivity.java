/*
 * Lists family members in a ListView backed by FamilyMembersListAdapter, and opens
 * ModFamilyMemberActivity for a tapped row, passing that member as a parcelable. When the activity
 * receives a new intent that carries a member under the same key, it replaces the list's adapter
 * with a new one.
 */
package cc.miterio.bywioi.invite.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.invite.adpater.FamilyMembersListAdapter;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;

import java.util.List;

public class FamilyMemberActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * The same key is used for the extra sent to ModFamilyMemberActivity and for the one read back
     * in onNewIntent.
     */
    public static final String MEMBER_INFO = "memberInfo";

    private ListView mListView;
    private FamilyMembersListAdapter mAdapter;
    private Dialog mProDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_family_members;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.title_content)).setText(R.string.lock_usermanage_show);
        mListView = (ListView) findViewById(R.id.activity_member_list);
        mAdapter = new FamilyMembersListAdapter(this);
        mListView.setAdapter(mAdapter);
        ImageView it = (ImageView) findViewById(R.id.title_more);
        it.setImageResource(R.drawable.add_family_member);
        // The title_more and title_back views both route to onClick, which calls the base handler
        // first. Only title_back is matched in this class.
        findViewById(R.id.title_more).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the adapter's own list directly, so that list must be in the
        // same order as the displayed rows.
        FamilyMemberInfo info = mAdapter.getmInfos().get(position);
        Intent intent = new Intent(this, ModFamilyMemberActivity.class);
        intent.putExtra(MEMBER_INFO, info);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FamilyMemberInfo info = (FamilyMemberInfo) intent.getParcelableExtra(MEMBER_INFO);
        // The received member only acts as a signal. A new adapter replaces the old one instead of
        // the matching entry being updated, and intents without the extra leave the list
        // unchanged.
        if (info != null) {
            mAdapter = new FamilyMembersListAdapter(this);
            mListView.setAdapter(mAdapter);
        }
    }

    private FamilyMemberInfo check(FamilyMemberInfo info) {
        List<FamilyMemberInfo> infoList = mAdapter.getmInfos();
        for (FamilyMemberInfo familyMemberInfo : infoList) {
            if (familyMemberInfo.getServerId().equals(info.getServerId())) {
                return familyMemberInfo;
            }
        }
        return null;
    }


}
