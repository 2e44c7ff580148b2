/*
 * Offers the ways to bring someone into a family: scanning a QR code, typing a code, creating a QR
 * code, sharing an invitation link, picking phone contacts and sending e-mail, each started from
 * onClick. Sharing goes through getUrl, which asks InviteRequestUtil for an invitation link,
 * stores it in url, and only then calls showShare to build the OnekeyShare dialog. A result that
 * reaches onActivityResult carries scanned text, and getInviteCode cuts the code out of it. A
 * successful join request is followed by a request for all families, which are saved through
 * FamilyInfoDao before MainActivity opens on a family the user does not administer. Contact
 * invites pass a READ_CONTACTS permission check before ContactListActivity starts.
 */
package cc.miterio.bywioi.invite.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.bywioi.util.DialogUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.yun.util.MyDialog;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.TokenUtils;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click itself: initView registers this activity as the listener of the back button
 * and the six option rows, and onClick switches on the view id.
 */
public class InviteMainActivity extends BaseFragmentActivity {

    /**
     * Shared by onClick and the permission paths for whichever screen opens next; each path
     * assigns a fresh Intent before starting it.
     */
    private Intent intent = null;
    private LinearLayout create_qr_code_ll, share_qr_code_ll, invite_by_phone_ll, invite_by_mail_ll, scan_qr_code_ll, input_qr_code_ll;
    private Context context;
    /**
     * Raw text from the result Intent's "id" extra, which getInviteCode parses.
     */
    private String mResult = "";
    private Dialog mProDialog;
    private FamilyInfoDao familyInfoDao;
    /**
     * Read from the R.string.language resource in initView and sent with the invite-link request,
     * so its value depends on which resource set is active.
     */
    private String language = "";
    /**
     * Empty until getUrl's request succeeds; showShare reads it for both the title URL and the
     * shared link, so showShare must run after it is filled.
     */
    private String url = "";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; both sides must use
     * the same value, or a grant is not acted on.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * Replaced with a new list on each successful family-list response.
     */
    private List<FamilyInfo> familyInfos;
    /**
     * Families whose stored administrator differs from the current user id; cleared before each
     * refill so entries from an earlier response do not stay.
     */
    private List<FamilyInfo> shareFamilyInfos = new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_invite_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // context is assigned first because the DAO, the toasts and every later callback use it.
        context = this;
        language = getString(R.string.language);
        familyInfoDao = new FamilyInfoDao(context);
        // One progress dialog covers the join request: it is shown before joinFramil and dismissed
        // in both of that request's callbacks.
        mProDialog = MyDialog.getMyDialog(this);
        ((TextView) findViewById(R.id.title_content)).setText(R.string.invite_people);
        findViewById(R.id.title_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
        create_qr_code_ll = (LinearLayout) findViewById(R.id.create_qr_code_ll);
        create_qr_code_ll.setOnClickListener(this);
        share_qr_code_ll = (LinearLayout) findViewById(R.id.share_qr_code_ll);
        share_qr_code_ll.setOnClickListener(this);
        invite_by_phone_ll = (LinearLayout) findViewById(R.id.invite_by_phone_ll);
        invite_by_phone_ll.setOnClickListener(this);
        invite_by_mail_ll = (LinearLayout) findViewById(R.id.invite_by_mail_ll);
        invite_by_mail_ll.setOnClickListener(this);
        scan_qr_code_ll = (LinearLayout) findViewById(R.id.scan_qr_code_ll);
        scan_qr_code_ll.setOnClickListener(this);
        input_qr_code_ll = (LinearLayout) findViewById(R.id.input_qr_code_ll);
        input_qr_code_ll.setOnClickListener(this);
    }

    /**
     * Requests an invitation link with no code argument and the current language. errorCode 0
     * stores result.invitation in url and opens the share dialog with no fixed platform and
     * editable content; 1305 reports that there is no family; 1122 shows a message whose button
     * invalidates the token; 1123 opens the registration pop-up with argument 2; any other code
     * shows nothing.
     */
    private void getUrl() {
        InviteRequestUtil.sendInviteCode(null, language, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

            @Override
            public void successCallBack(JSONObject result) {
                int value = result.getIntValue("errorCode");
                if (value == 0) {
                    JSONObject object = result.getJSONObject("result");
                    url = object.getString("invitation");
                    showShare(context, null, true);

                } else if (value == 1305) {
                    ToastUtil.showToast(context, R.string.There_is_no_family);
                } else if (value == 1122) {
                    DialogUtils.showMessage(context, getString(R.string.shixiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the user taps the message, so token invalidation
                            // waits for that tap.
                            TokenUtils.tokenInvalidate();
                        }
                    });
                } else if (value == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (value == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                }
            }

            @Override
            public void failureCallBack(String result) {
                // Any request failure is reported as a timeout, whatever text arrives in result.
                ToastUtil.showToast(context, R.string.Request_time_out);

            }
        });
    }


    private void checkContractPermisson() {
        // Runtime permission checks apply only from API 23; older versions grant the permission at
        // install, so the contact list opens directly. When the permission is missing and no
        // rationale is expected, showDialog explains first and requests from its positive button;
        // otherwise the request is made at once, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    showDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            } else {
                intent = new Intent(context, ContactListActivity.class);
                intent.putExtra("From", 1);
                startActivity(intent);
            }
        } else {
            intent = new Intent(context, ContactListActivity.class);
            intent.putExtra("From", 1);
            startActivity(intent);
        }
    }

    private void requestPermission() {
        // Used by the phone-invite row. PermissionManager handles the READ_CONTACTS request, and a
        // grant opens ContactListActivity with From=1, the same extra the other contact paths set.
        // A plain denial and a denial with "never ask" both show the same denied dialog, which
        // names the refused permission.
        PermissionManager.requestEachCombined(this,
                new PermissionManager.PermissionListener() {
                    @Override
                    public void onGranted(String permissionName) {
                        Intent intent = new Intent(context, ContactListActivity.class);
                        intent.putExtra("From", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String name) {
                        PermissionDialogUtil.showDeniedDialog(InviteMainActivity.this, name);
                    }

                    @Override
                    public void onDeniedWithNeverAsk(String permissionName) {
                        PermissionDialogUtil.showDeniedDialog(InviteMainActivity.this, permissionName);
                    }
                }, Manifest.permission.READ_CONTACTS);

    }

    public void showDialog() {
        // One listener serves both buttons of the confirm dialog and tells them apart by which;
        // the negative button only dismisses, so no request is made.
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // This requests READ_CONTACTS, the permission the check above tests.
                        // The result comes back under the READ request code.
                        ActivityCompat.requestPermissions(InviteMainActivity.this, new String[]{Manifest.permission.READ_CONTACTS},
                                PERMISSIONS_REQUEST_READ_CONTACTS);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        };
        DialogUtil.showConfirm(context, getString(R.string.quanxian),
                getString(R.string.quanxianTip),
                dialogOnclicListener, dialogOnclicListener
        );

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results under PERMISSIONS_REQUEST_READ_CONTACTS are handled; a single permission is
        // requested, so grantResults[0] is the only entry checked.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            //If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(context, ContactListActivity.class);
                intent.putExtra("From", 1);
                startActivity(intent);
            } else {
                // A denial shows a short toast and leaves the user on this screen.
                Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, then the id picks the action. Scan, input,
        // create and e-mail open their screens directly. Share first needs the link from getUrl,
        // the phone row goes through the permission request, and back finishes the activity. Any
        // other id does nothing.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.scan_qr_code_ll:
                intent = new Intent(context, FamilyCaptureActivity.class);
                intent.putExtra("type", "invite");
                startActivity(intent);
                break;
            case R.id.input_qr_code_ll:
                intent = new Intent(context, FamilyPutInviteCodeActivity.class);
                startActivity(intent);

                break;
            case R.id.create_qr_code_ll:
                intent = new Intent(context, CreateQrActivity.class);

                startActivity(intent);
                break;
            case R.id.share_qr_code_ll:
                getUrl();
                break;
            case R.id.invite_by_phone_ll:
                requestPermission();
                break;
            case R.id.invite_by_mail_ll:
                intent = new Intent(context, FamilySendEMailActivity.class);
                startActivity(intent);

                break;
            case R.id.title_back:
                finish();
                break;

        }
    }

    // e.g. ...?id=fdggdsgsdgsdg&shareCode=4623877216&aa=sfd
    private String getInviteCode(String parma) {
        // Tracing the example above: indexOf finds "shareCode=", adding its 10 characters lands on
        // the code, and the next "&" ends it, which gives "4623877216". With no later "&", the
        // code runs to the end of the string. A missing key yields the sentinel "-1", which
        // onActivityResult checks. parma must be non-null, because contains throws
        // NullPointerException on null.
        String s;
        if (!parma.contains("shareCode=")) {
            s = "-1";
        } else {
            int index = parma.indexOf("shareCode=");
            // The search starts at the key, so an "&" that comes before it is never taken as the
            // end.
            int end = parma.indexOf("&", index);
            if (end < 0) {
                end = parma.length();
            }
            s = parma.substring(index + 10, end);
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode RESULT_OK is handled, whatever requestCode; data must carry the scanned
        // text under "id". A valid code starts two chained requests: joinFramil, then
        // getAllFamilys on errorCode 0, whose response replaces the local family list.
        if (resultCode == RESULT_OK) {
            mResult = data.getStringExtra("id");
            String code = getInviteCode(mResult);
            if (code.equals("-1")) {
                ToastUtil.show(context, R.string.errorCode, Toast.LENGTH_SHORT);
            } else {
                mProDialog.show();
                InviteRequestUtil.joinFramil(code, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // A non-zero code maps to a message: 1304 for a used invite, 1305 for no
                        // family, 1303 for an existing user, 1122 and 1123 for registration
                        // pop-ups, and anything else for a generic failure.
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
                                                // admin keeps Encode2str's return value unchanged
                                                // for the name comparison below, while the stored
                                                // administrator is its upper-cased form.
                                                String admin = AESNewutil.Encode2str(jsonObject.getString("uId"), 0);
                                                familyInfo.setAdministrator(admin.toUpperCase());
                                                familyInfo.setIsDefault(jsonObject.getInteger("isDefault"));
                                                familyInfo.setRoomDevicesTime(jsonObject.getString("roomDevicesTime"));
                                                familyInfo.setMembersTime(jsonObject.getString("membersTime"));
                                                familyInfo.setRoomsTime(jsonObject.getString("roomsTime"));
                                                familyInfo.setFamilyUid(jsonObject.getString("id"));
                                                // An empty or missing name falls back to
                                                // R.string.mine when admin equals the current user
                                                // id, and to R.string.e_home otherwise.
                                                if (TextUtils.isEmpty(jsonObject.getString("name"))) {
                                                    //如果名字为空
                                                    if (admin.equals(MicroSmartApplication.getInstance().getU_id())) {
                                                        //如果是自己的
                                                        familyInfo.setFamilyName(getString(R.string.mine));
                                                    } else {
                                                        familyInfo.setFamilyName(getString(R.string.e_home));
                                                    }
                                                } else {
                                                    familyInfo.setFamilyName(jsonObject.getString("name"));
                                                }
                                                // Every row is tagged with the current user id, so
                                                // stored rows carry the account that fetched them.
                                                familyInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                                                familyInfos.add(familyInfo);
                                            }
                                            // The whole fetched list is persisted before the
                                            // screen changes.
                                            familyInfoDao.insFamilyInfos(familyInfos);
                                            ToastUtil.show(context, R.string.successful, Toast.LENGTH_SHORT);
                                            // finish only marks the activity to close; the rest of
                                            // this block still runs, including the startActivity
                                            // below.
                                            finish();
                                            shareFamilyInfos.clear();
                                            String clientId = MicroSmartApplication.getInstance().getU_id();
                                            // Compares against the stored, upper-cased
                                            // administrator and keeps only families whose
                                            // administrator differs from clientId.
                                            for (int j = 0; j < familyInfos.size(); j++) {
                                                if (!clientId.equals(familyInfos.get(j)
                                                        .getAdministrator()))
                                                    shareFamilyInfos.add(familyInfos.get(j));
                                            }
                                            Intent intent = new Intent(context, MainActivity.class);
                                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                            // MainActivity to the top and closes the activities
                                            // above it; the switch flag and family uid are set
                                            // before it starts.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Constant.isSwitchToEh = true;
                                            // get(0) needs at least one entry in shareFamilyInfos;
                                            // an empty list throws IndexOutOfBoundsException here.
                                            MicroSmartApplication.getInstance().setFamilyUid(
                                                    shareFamilyInfos.get(0).getFamilyUid());
                                            startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                @Override
                                public void failureCallBack(String result) {
                                    // This failure path only shows a toast; the progress dialog is
                                    // handled by the outer callback.
                                    ToastUtil.showToast(context, R.string.Request_time_out);
                                }
                            });

                        } else if (value == 1304) {
                            ToastUtil.showToast(context, R.string.invite_already_used);

                        } else if (value == 1305) {
                            ToastUtil.showToast(context, R.string.There_is_no_family);
                        } else if (value == 1303) {
                            ToastUtil.showToast(context, R.string.User_already_exists);
                        } else if (value == 1122) {
                            RegisterErrorUtill.showPop(context, 1);
                        } else if (value == 1123) {
                            RegisterErrorUtill.showPop(context, 2);
                        } else {
                            ToastUtil.show(context, R.string.fail, Toast.LENGTH_SHORT);
                        }
                        // Runs after every outer branch, including right after the second request
                        // is sent.
                        mProDialog.dismiss();
                    }

                    @Override
                    public void failureCallBack(String result) {
                        mProDialog.dismiss();
                        ToastUtil.showToast(context, R.string.Request_time_out);
                    }
                });

            }

        }
    }

    /**
     * Builds a one-key share dialog from url and string resources. showContentEdit true turns
     * silent mode off so the user can edit the text, and a null platformToShare leaves the
     * platform unset. The invite link serves as both the title URL and the shared URL, and
     * Constants.isFromLove is cleared just before the dialog is shown.
     */
    public void showShare(Context context, String platformToShare, boolean showContentEdit) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);

        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.invite_title));
        oks.setTitleUrl(url);
        //如果是AMY
        if ("zhijia".equals("amy")) {
            oks.setText(getString(R.string.invite_content_amy));
            oks.setImageUrl("http://open.assets.example/images/icon/amy/60.png");
        } else if ("zhijia".equals("zhianjia")) {
            // 如果是致安家
            oks.setImageUrl("http://open.assets.example/images/icon/byzjjsyx/60.png");
            oks.setText(getString(R.string.invite_content));
        } else {
            // 正常
            oks.setText(getString(R.string.invite_content));
            oks.setImageUrl("http://open.assets.example/images/icon/byzj/60.png");
        }

        oks.setUrl(url);
        Constants.isFromLove = false;

        oks.show(context);
    }
}
