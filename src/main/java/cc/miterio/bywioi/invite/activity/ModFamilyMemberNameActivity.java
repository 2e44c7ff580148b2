/*
 * Edits a family member's remark name and returns the result to the activity that started this
 * one. On a successful modMember reply the local DAO row is updated and the new name is returned
 * as the "name" extra with RESULT_OK. The back button and any key press also return RESULT_OK,
 * with an empty "name". A progress dialog is shown while the request runs and is dismissed in both
 * callbacks.
 */
package cc.miterio.bywioi.invite.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.ClearEditText;

import com.alibaba.fastjson.JSONObject;

public class ModFamilyMemberNameActivity extends BaseFragmentActivity {
    private ClearEditText mNameTv;
    private FamilyMemberInfoDao mDao;
    private FamilyMemberInfo mInfo;
    private String familyUid;
    private String memberUid;
    private Context context;
    /**
     * Built once in initView, shown just before modMember and dismissed in both success and
     * failure callbacks.
     */
    private Dialog myDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_modify_family_membername;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        ((TextView) findViewById(R.id.title_content)).setText(R.string.setBack);
        myDialog = MyDialog.getMyDialog(this);
        context = this;
        findViewById(R.id.activity_mod_family_commit).setOnClickListener(this);
        findViewById(R.id.title_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
        mNameTv = (ClearEditText) findViewById(R.id.activity_mod_member_rename);
        // Applies StringUtil's input restriction to the field before the stored name is put into
        // it.
        StringUtil.setEditTextInhibitInputSpeChat(mNameTv);
        // As in the other edit screen, a missing "memberInfo" extra makes the next line throw a
        // NullPointerException.
        mInfo = getIntent().getParcelableExtra("memberInfo");
        familyUid = mInfo.getFamilyUid();
        memberUid = mInfo.getMemberUid();
        mNameTv.setText(mInfo.getMemberName());
        mDao = new FamilyMemberInfoDao(ModFamilyMemberNameActivity.this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_mod_family_commit:
                String newName = mNameTv.getText().toString();
                // check passes only a non-empty name that passes Utils.check and is at most 24
                // characters; otherwise it has already shown a toast.
                if(check(newName)) {
                    MyDialog.show(ModFamilyMemberNameActivity.this,myDialog);
                    InviteRequestUtil.modMember(MicroSmartApplication.getInstance().getFamilyUid(), mInfo.getMemberUid(), newName, new
                            BaseRequestCallBack<JSONObject>(JSONObject.class) {
                                @Override
                                public void successCallBack(JSONObject jsonObject) {
                                    MyDialog.dismiss(myDialog);
                                    int errorCode = jsonObject.getIntValue("errorCode");
                                    if (errorCode == 0) {
                                        // The DAO gets the field text as it is when the reply
                                        // arrives, while the returned extra below carries newName
                                        // as captured at click time.
                                        mDao.upFamilyMemberInfo(familyUid, memberUid, mNameTv.getText().toString());
                                        Intent it = new Intent();
                                        it.putExtra("name", newName);
                                        setResult(RESULT_OK, it);
                                        // RESULT_OK with the new name tells the caller to show it;
                                        // the back paths use the same code with an empty string.
                                        finish();
                                    } else if (errorCode == 1122) {
                                        RegisterErrorUtill.showPop(context, 1);
                                    } else if (errorCode == 1123) {
                                        // The dialog is already dismissed above, so other nonzero
                                        // codes leave the screen open with no message.
                                        RegisterErrorUtill.showPop(context, 2);
                                    }

                                }

                                @Override
                                public void failureCallBack(String s) {
                                    MyDialog.dismiss(myDialog);
                                    ToastUtil.showToast(ModFamilyMemberNameActivity.this, R.string.fail);
                                }
                            });
                }
                break;
            case R.id.title_back:
                // Back returns RESULT_OK with an empty name rather than RESULT_CANCELED, so a
                // caller can tell "no change" only by the empty extra.
                Intent intent = new Intent();
                intent.putExtra("name","");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Returns true only when every rule passes. The empty-name message is beizhu_no_empty, not the
     * name_null used by the other edit screen.
     */
    private boolean check( String newName){
        boolean isPass=false;
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(context, getString(R.string.beizhu_no_empty));
        } else if (!Utils.check(newName) || !(newName.length() <= 24)) {
            ToastUtil.showToast(context, getString(R.string.check_alert));
        }else {
            isPass=true;
        }
        return isPass;
    }
    /**
     * Runs for every key code, not only Back, so any key press sets RESULT_OK with an empty name
     * before the default handling runs. If Back follows, the screen finishes with that result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        intent.putExtra("name", "");
        setResult(RESULT_OK, intent);
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager stack it joined in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
