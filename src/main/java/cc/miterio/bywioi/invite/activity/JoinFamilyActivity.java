/*
 * Lets the user join a family by scanning a QR code, whose text comes back in onActivityResult, or
 * by typing an invite code in FamilyPutInviteCodeActivity. The shareCode value is cut from the
 * scanned text and sent in a join request. On success the full family list is fetched, rebuilt as
 * FamilyInfo records and inserted through FamilyInfoDao, then FamilyManagerActivity opens and this
 * screen finishes. One progress dialog covers the join request.
 */
package cc.miterio.bywioi.invite.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.FamilyManagerActivity;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.yun.util.MyDialog;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 1）通过二维码加入某家庭；
 * 2）通过输入邀请码加入某家庭；
 * <p/>
 * see: FamilyManagerActivity
 */
public class JoinFamilyActivity extends BaseFragmentActivity {
    private Context context;
    /**
     * Set from the "flag" extra: 1 selects the invite title, and any other value, including the
     * default 0, selects the join title.
     */
    private int flag = 0;
    private LinearLayout mQrLayout, mCodeLayout;
    /**
     * Latest scanned text, taken from the result extra "id".
     */
    private String mResult = "";
    private Dialog mProDialog;
    private FamilyInfoDao familyInfoDao;
    /**
     * Replaced with a new list each time the family list arrives.
     */
    private List<FamilyInfo> familyInfos;

    @Override
    protected int getContentViewID() {
        return R.layout.acitivity_join_family;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Created in initView, before any result can arrive, because onActivityResult shows it.
        mProDialog = MyDialog.getMyDialog(this);
        context = this;
        flag = getIntent().getIntExtra("flag", 0);
        TextView tv = (TextView) findViewById(R.id.title_content);
        if (flag == 1) {
            tv.setText(R.string.invite_people);
        } else {
            tv.setText(R.string.joinHome);
        }
        findViewById(R.id.title_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
        // 初始化数据库对象
        familyInfoDao = new FamilyInfoDao(context);
        mQrLayout = (LinearLayout) findViewById(R.id.scan_qr_code_ll);
        mCodeLayout = (LinearLayout) findViewById(R.id.input_qr_code_ll);
        mQrLayout.setOnClickListener(this);
        mCodeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent per click; only its target class differs between cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.scan_qr_code_ll:
                intent.setClass(this, FamilyCaptureActivity.class);
                // Request code 50 is not checked in onActivityResult, which filters on resultCode
                // alone.
                startActivityForResult(intent, 50);
                break;
            case R.id.input_qr_code_ll:
                intent.setClass(this, FamilyPutInviteCodeActivity.class);
                // Typed codes are handled by the started screen, and startActivity returns no
                // result here.
                startActivity(intent);
                break;
            case R.id.title_back:
            // Either back id finishes the screen.
            case R.id.family_title_back:
                finish();
                break;
        }
    }

    // e.g. ...?id=fdggdsgsdgsdg&shareCode=4623877216&aa=sfd
    private String getInviteCode(String parma) {
        // A missing key returns null, and the caller then sends nothing to the server.
        int index = parma.indexOf("shareCode=");
        if (index < 0) {
            return null;
        }
        int end = parma.indexOf("&", index);
        if (end < 0) {
            end = parma.length();
        }
        return parma.substring(index + 10, end);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any request code with RESULT_OK, and data must carry the scanned text under
        // "id". A null code returns before the progress dialog is shown, so no dialog is left
        // open.
        if (resultCode == RESULT_OK) {
            mResult = data.getStringExtra("id");
            String code = getInviteCode(mResult);
            if (code == null) {
                ToastUtil.show(JoinFamilyActivity.this, R.string.errorCode, Toast.LENGTH_SHORT);
                return;
            }
            mProDialog.show();
            InviteRequestUtil.joinFramil(code, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                @Override
                public void successCallBack(JSONObject result) {
                    // errorCode 0 chains the family-list request. 1304, 1305 and 1303 show toasts
                    // for a used invite, no family and an existing user; 1122 and 1123 open
                    // registration pop-ups; anything else shows a generic failure.
                    int value = result.getIntValue("errorCode");
                    if (value == 0) {
                        JSONObject jsonObject1 = result.getJSONObject("result");
                        InviteRequestUtil.getAllFamilys(new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                            @Override
                            public void successCallBack(JSONObject result) {
                                int value = result.getIntValue("errorCode");
                                switch (value) {
                                    case 0:
                                        JSONObject jsonObject1 = result.getJSONObject("result");
                                        JSONArray jsonArray = jsonObject1.getJSONArray("homes");
                                        familyInfos = new ArrayList<FamilyInfo>();
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            FamilyInfo familyInfo = new FamilyInfo();
                                            // admin keeps Encode2str's return value unchanged for
                                            // the name check, while the stored administrator is
                                            // upper-cased.
                                            String admin = AESNewutil.Encode2str(jsonObject.getString("uId"), 0);
                                            familyInfo.setAdministrator(admin.toUpperCase());
                                            familyInfo.setIsDefault(jsonObject.getInteger("isDefault"));
                                            familyInfo.setRoomDevicesTime(jsonObject.getString("roomDevicesTime"));
                                            familyInfo.setMembersTime(jsonObject.getString("membersTime"));
                                            familyInfo.setRoomsTime(jsonObject.getString("roomsTime"));
                                            familyInfo.setFamilyUid(jsonObject.getString("id"));
                                            // An empty or missing name falls back to R.string.mine
                                            // when admin equals the current user id, and to
                                            // R.string.eHome otherwise.
                                            if (TextUtils.isEmpty(jsonObject.getString("name"))) {
                                                // 如果名字为空
                                                if (admin.equals(MicroSmartApplication.getInstance().getU_id())) {
                                                    // 如果是自己的
                                                    familyInfo.setFamilyName(getString(R.string.mine));
                                                } else {
                                                    familyInfo.setFamilyName(getString(R.string.eHome));
                                                }
                                            } else {
                                                familyInfo.setFamilyName(jsonObject.getString("name"));
                                            }
                                            familyInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                                            familyInfos.add(familyInfo);
                                        }
                                        // The whole fetched list is inserted before
                                        // FamilyManagerActivity starts, and this screen then
                                        // finishes.
                                        familyInfoDao.insFamilyInfos(familyInfos);
                                        ToastUtil.show(JoinFamilyActivity.this, R.string.successful, Toast.LENGTH_SHORT);
                                        Intent intent = new Intent(JoinFamilyActivity.this, FamilyManagerActivity.class);
                                        JoinFamilyActivity.this.startActivity(intent);
                                        JoinFamilyActivity.this.finish();
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void failureCallBack(String result) {
                                // A failure of the second request only shows a toast; the progress
                                // dialog is handled by the outer callback.
                                ToastUtil.showToast(JoinFamilyActivity.this, R.string.Request_time_out);
                            }
                        });

                    } else if (value == 1304) {
                        ToastUtil.showToast(JoinFamilyActivity.this, R.string.invite_already_used);

                    } else if (value == 1305) {
                        ToastUtil.showToast(JoinFamilyActivity.this, R.string.There_is_no_family);
                    } else if (value == 1303) {
                        ToastUtil.showToast(JoinFamilyActivity.this, R.string.User_already_exists);
                    } else if (value == 1122) {
                        RegisterErrorUtill.showPop(JoinFamilyActivity.this.context, 1);
                    } else if (value == 1123) {
                        RegisterErrorUtill.showPop(JoinFamilyActivity.this.context, 2);
                    } else {
                        ToastUtil.show(JoinFamilyActivity.this, R.string.fail, Toast.LENGTH_SHORT);
                    }
                    // Dismissed after every outer branch, including right after the family-list
                    // request is sent.
                    mProDialog.dismiss();
                }

                @Override
                public void failureCallBack(String result) {
                    mProDialog.dismiss();
                    ToastUtil.showToast(JoinFamilyActivity.this, R.string.Request_time_out);

                }
            });

        }
    }
}
