/*
 * Lets the user rename a family member and, through delMember, remove one. initView reads a
 * FamilyMemberInfo from the launching Intent under the key "memberInfo" and pre-fills the name
 * field. onClick checks the name and sends a modMember request. An errorCode of 0 renames the
 * local FamilyMemberInfoDao row and closes the screen, while 1122 and 1123 show RegisterErrorUtill
 * pop-ups. delMember asks for confirmation, sends deleteMember, and on success removes the local
 * record by server id. The activity is added to AppManager in initView and removed from it in
 * onDestroy.
 */
package cc.miterio.bywioi.invite.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.dao.FamilyMemberInfoDao;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.ClearEditText;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;

public class ModFamilyMemberActivity extends BaseFragmentActivity {
    /**
     * Name input, filled with the member's current name in initView and read again when the save
     * reply arrives.
     */
    private ClearEditText mNameTv;
    private FamilyMemberInfoDao mDao;
    /**
     * Member being edited, taken from the Intent; every request and DAO call below reads its ids
     * from it or from the two copies that follow.
     */
    private FamilyMemberInfo mInfo;
    /**
     * Copied from mInfo once so the success callback can key the local update without touching the
     * Intent again.
     */
    private String familyUid;
    private String memberUid;
    private Context context;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_modify_family_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Cached so the toast calls in the click handler can use the activity as their Context.
        context = this;
        ((TextView) findViewById(R.id.title_content)).setText(R.string.bianji);
        findViewById(R.id.activity_mod_family_commit).setOnClickListener(this);
        findViewById(R.id.title_more).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);
        mNameTv = (ClearEditText) findViewById(R.id.activity_mod_member_rename);
        // Precondition: the caller must put a FamilyMemberInfo under "memberInfo"; if it is absent
        // this returns null and the next line throws a NullPointerException.
        mInfo = getIntent().getParcelableExtra("memberInfo");
        familyUid = mInfo.getFamilyUid();
        memberUid = mInfo.getMemberUid();
        mNameTv.setText(mInfo.getMemberName());
        mDao = new FamilyMemberInfoDao(ModFamilyMemberActivity.this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_mod_family_commit:
                // Checks run in order: an empty name shows name_null, and a name that fails
                // Utils.check or is longer than 24 characters shows check_alert. For example, a
                // 25-character name never reaches the request.
                String name = mNameTv.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(context, R.string.name_null);
                } else if (!Utils.check(name) || !(name.length() <= 24)) {
                    ToastUtil.showToast(context, R.string.check_alert);
                } else {
                    // The family id sent is the application's current family uid, not mInfo's
                    // familyUid. The local update on success uses mInfo's ids instead.
                    InviteRequestUtil.modMember(MicroSmartApplication.getInstance().getFamilyUid(), mInfo.getMemberUid(), mNameTv.getText().toString(), new
                            BaseRequestCallBack<JSONObject>(JSONObject.class) {
                                @Override
                                public void successCallBack(JSONObject jsonObject) {
                                    int errorCode = jsonObject.getIntValue("errorCode");
                                    if (errorCode == 0) {
                                        // Reads the field again when the reply arrives rather than
                                        // reusing the validated name.
                                        mDao.upFamilyMemberInfo(familyUid, memberUid, mNameTv.getText().toString());
                                        finish();
                                    } else if (errorCode == 1122) {
                                        RegisterErrorUtill.showPop(ModFamilyMemberActivity.this, 1);
                                    } else if (errorCode == 1123) {
                                        RegisterErrorUtill.showPop(ModFamilyMemberActivity.this, 2);
                                    }

                                }

                                @Override
                                public void failureCallBack(String s) {
                                    // Network or transport failure; the screen stays open so the
                                    // user can retry.
                                    ToastUtil.showToast(ModFamilyMemberActivity.this, R.string.fail);
                                }
                            });
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more:
                delMember();
                break;
        }
    }

    /**
     * Shows a confirmation prompt, and only its confirm click sends the request. Unlike modMember,
     * the member uid is passed through AESNewutil.Decode2str with 0 before it is sent.
     */
    private void delMember() {
        PromptPopUtil.getInstance().showFinishHint(this, getString(R.string.delete), getString(R.string.delete_family_number), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InviteRequestUtil.deleteMember(MicroSmartApplication.getInstance().getFamilyUid(),
                        AESNewutil.Decode2str(mInfo.getMemberUid(), 0),
                        new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                            @Override
                            public void successCallBack(JSONObject jsonObject) {
                                int errorCode = jsonObject.getIntValue("errorCode");
                                if (errorCode == 0) {
                                    // Deletes the local row by the member's server id, not by
                                    // family and member uid as the rename does.
                                    mDao.delMissionInfos(mInfo.getServerId());
                                    finish();
                                } else if (errorCode == 1306) {
                                    ToastUtil.showToast(ModFamilyMemberActivity.this, R.string.homeManage);
                                } else if (errorCode == 1122) {
                                    RegisterErrorUtill.showPop(ModFamilyMemberActivity.this, 1);
                                } else if (errorCode == 1123) {
                                    RegisterErrorUtill.showPop(ModFamilyMemberActivity.this, 2);
                                } else {
                                    ToastUtil.showToast(ModFamilyMemberActivity.this, R.string.service_error);
                                }
                            }

                            @Override
                            public void failureCallBack(String s) {
                                ToastUtil.showToast(ModFamilyMemberActivity.this, R.string.fail);
                            }
                        });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView so the AppManager stack does not keep this finished
        // activity.
        AppManager.getAppManager().finishActivity(this);
    }
}
