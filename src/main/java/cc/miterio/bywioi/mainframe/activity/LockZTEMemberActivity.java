/*
 * Shows and manages the members of one lock sub-device. On each resume it reads the locally stored
 * lock users for the sub-device and asks the server for the member list. It then keeps, for each
 * member, only the keys whose pId matches a local user's create time, naming them from that user's
 * locker type and id. Results reach the screen through the handler: message 0 refreshes the list
 * or the empty view, 1 reloads after a deletion, and 2 reports a failed request. The add, rename,
 * key-edit and delete actions all check DeviceTool.getIsAdmin first.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.adapter.LockMemberAdapter;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeyInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.model.LockUserModel;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 中兴锁成员管理
 *
 */
public class LockZTEMemberActivity extends BaseFragmentActivity implements View.OnClickListener {
    //子设备信息
    private HostSubDevInfo hostSubDevInfo;
    //成员管理列表
    private ListView listView;
    /**
     * Local lock users from the DAO; on each load the old list is cleared and then this field is
     * replaced by the DAO result.
     */
    private List<LockUser> list = new ArrayList<LockUser>();
    private List<LockUser> listSec = new ArrayList<LockUser>();

    private LockMemberAdapter adapter;
    //主设备uid
    private String uid;
    //mac地址
    private String mac;
    //关联家庭uid
    private String familyUid;
    //锁用户适配数据库
    private LockUserDao lockUserDao;
    //子设备号
    private int subDevNo;
    //添加成员
    private TextView add_member;
    //当前列表无成员
    private RelativeLayout no_member;
    //上下文
    private Context context;
    //标题
    private TextView title_content;
    //返回键
    private ImageView title_back;
    private ImageView title_more;
    //转转动图
    private Dialog dialog;
    /**
     * Lookup table from a local user's create time, as a string, to that LockUser; rebuilt on
     * every load so server pIds can be matched against it.
     */
    private JSONObject lockUsersByCreateTime;

    /**
     * Members built from the server reply; cleared at the start of each load and filled in the
     * request callback, so its indexes are the list positions the row listeners read from view
     * tags.
     */
    private List<LockUserModel> lockUserModels = new ArrayList<LockUserModel>();

    @Override
    protected int getContentViewID() {
        return R.layout.lock_zte_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        context = this;
        // The starting intent must carry a HostSubDevInfo under "hostSubDevInfo"; every id below
        // and the later requests are taken from it.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        uid = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();
        familyUid = hostSubDevInfo.getFamilyUid();
        subDevNo = hostSubDevInfo.getSubDevNo();
        lockUserDao = new LockUserDao(context);
        // The loading dialog is created once here and reused by every load.
        dialog = MyDialog.getMyDialog(context);
        initLayout();
    }

    /**
     * Fills keyInfo in place and returns the same object. The locker id is zero-padded to two
     * digits, so locker id 5 with type 2 gives the zhiwenkey text followed by "05". Types other
     * than 1, 2 or 3 leave the type and name unset.
     */
    private KeyInfo getKeyName(KeyInfo keyInfo, LockUser lockUser) {
        String keyname = String.format("%02d", Integer.valueOf(lockUser.getLockerId()));

        int lockType = lockUser.getLockerType();
        if (lockType == 1) {
            keyInfo.setLockerType(lockType);
            keyInfo.setKeyname(context.getString(R.string.passkey) + keyname);
        } else if (lockType == 2) {
            keyInfo.setLockerType(2);
            keyInfo.setKeyname(context.getString(R.string.zhiwenkey) + keyname);
        } else if (lockType == 3) {
            keyInfo.setLockerType(3);
            keyInfo.setKeyname(context.getString(R.string.cardkey) + keyname);
        }
        return keyInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the list show changes made in the add, rename or key-list
        // screens after the user returns.
        initData();
    }

    private void initData() {
        list.clear();
        lockUserModels.clear();
        // The DAO query is scoped by sub-device number, master uid and family uid together.
        list = lockUserDao.selAllLockUsers(subDevNo, uid, familyUid);
        lockUsersByCreateTime = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            // Keys are the create time plus an empty string, matching how server pIds are turned
            // into strings for lookup below.
            lockUsersByCreateTime.put(list.get(i).getCreateTime() + "", list.get(i));
        }
        // Dismissed at the start of the success callback, or in handler case 2 when the request
        // fails.
        MyDialog.show(context, dialog);
        CameraRequestUtil.getMember(uid, mac, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                MyDialog.dismiss(dialog);
                if (code == 0) {
                    JSONObject	tempJson= result.getJSONObject("result");
                    JSONArray arr =tempJson.getJSONArray("list");
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject jsonObject = (JSONObject) arr.get(i);
                        LockUserModel userModel = new LockUserModel();
                        userModel.setId(jsonObject.getString("id"));
                        userModel.setName(jsonObject.getString("name"));
                        userModel.setIcon(jsonObject.getString("icon"));
                        userModel.setImg(jsonObject.getString("img"));
                        // When pIds is empty, setKeyInfos is never called and the member keeps
                        // whatever key list LockUserModel starts with.
                        if (jsonObject.getJSONArray("pIds").size() != 0) {//不为空
                            List<KeyInfo> list = new ArrayList<KeyInfo>();
                            JSONArray array = jsonObject.getJSONArray("pIds");
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject object = (JSONObject) array.get(j);
                                // A server pId is kept only if it equals a local user's create
                                // time. For example, pId 1700 with a local user created at 1700
                                // yields one KeyInfo, and an unmatched pId is dropped.
                                if (lockUsersByCreateTime.containsKey(object.getIntValue("pId") + "")) {
                                    KeyInfo keyInfo = new KeyInfo();
                                    keyInfo.setPid(object.getIntValue("pId"));
                                    keyInfo.setIsAlarmKey(object.getBoolean("isAlarmKey"));
                                    LockUser lockUser = (LockUser) lockUsersByCreateTime.get(object.getIntValue("pId") + "");
                                    getKeyName(keyInfo, lockUser);
                                    list.add(keyInfo);
                                }
                            }
                            userModel.setKeyInfos(list);
                        }
                        lockUserModels.add(userModel);
                    }
                    // Only a zero error code posts message 0. The other codes only show a toast or
                    // popup, so the list keeps its previous content.
                    handler.sendEmptyMessage(0);
                } else if (code == 1301) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else if (code == 1122) {
                    // Codes 1122 and 1123 each pass a different mode number to
                    // RegisterErrorUtill.showPop.
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(context, R.string.service_error);
                }
            }

            @Override
            public void failureCallBack(String result) {
                // Failure goes through the handler, which also dismisses the loading dialog opened
                // before the request.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        // The title's right icon is turned into a second add button that shares the add_member
        // branch in onClick.
        title_more.setImageResource(R.drawable.icon_ehome_add);
        title_more.setVisibility(View.VISIBLE);
        title_more.setOnClickListener(this);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.lock_member);

        no_member = (RelativeLayout) findViewById(R.id.no_member);

        add_member = (TextView) findViewById(R.id.add_member);
        add_member.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // The adapter gets the three row listeners; each reads the row position from the tapped
        // view's Integer tag.
        adapter = new LockMemberAdapter(context, lockUserModels, new EditMemberNameClick(), new EditKeyClick(), new DelMemberClick());
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.title_back://返回键
                finish();
                break;
            case R.id.title_more://添加
            case R.id.add_member:
                // When getIsAdmin returns true, only the noAdmin toast is shown and no screen
                // opens; the same check guards each row action below.
                if (DeviceTool.getIsAdmin(context, familyUid)) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    intent = new Intent(context, LockZTEEditMemberNameActivity.class);
                    // Type 1 tells the edit-name screen to add a member; it gets no member id,
                    // unlike the rename path.
                    intent.putExtra("type", 1);//添加成员
                    intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更改名称
     */
    private class EditMemberNameClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (DeviceTool.getIsAdmin(context, familyUid)) {
                ToastUtil.showToast(context, R.string.noAdmin);
            } else {
                // The tag must be an Integer position that is valid for lockUserModels, or the
                // cast or lookup throws.
                int position = (Integer) v.getTag();
                LockUserModel userModel = lockUserModels.get(position);
                Intent intent = new Intent(context, LockZTEEditMemberNameActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("id", userModel.getId());
                intent.putExtra("name", userModel.getName());
                // The current key list goes out under "keyInfos" here, while the key-list screen
                // receives it under "KeyInfo".
                intent.putExtra("keyInfos", (Serializable) userModel.getKeyInfos());
                intent.putExtra("type", 2);//更改用户名称
                startActivity(intent);
            }
        }
    }

    /**
     * 删除成员点击
     */
    private class DelMemberClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (DeviceTool.getIsAdmin(context, familyUid)) {
                ToastUtil.showToast(context, R.string.noAdmin);
            } else {

                int position = (Integer) v.getTag();
                LockUserModel userModel = lockUserModels.get(position);
                final String id = userModel.getId();
                String form = getString(R.string.delMemberTip);
                String tip = String.format(form, userModel.getName());
                // The delete request is only sent from the confirm listener of the prompt, so
                // dismissing the prompt deletes nothing.
                PromptPopUtil.getInstance().showChangeKeyPop(context, tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CameraRequestUtil.delMember(id, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                            @Override
                            public void successCallBack(JSONObject result) {
                                int code = result.getIntValue("errorCode");
                                if (code == 0) {
                                    result.getJSONObject("result");
                                    // Message 1 runs a full initData, so the deleted member
                                    // disappears only after both the local and server lists are
                                    // read again.
                                    handler.sendEmptyMessage(1);
                                } else if (code == 1301) {
                                    ToastUtil.showToast(context, R.string.noAdmin);
                                } else if (code == 1122) {
                                    RegisterErrorUtill.showPop(context, 1);
                                } else if (code == 1123) {
                                    RegisterErrorUtill.showPop(context, 2);
                                } else {
                                    ToastUtil.showToast(context, R.string.service_error);
                                }
                            }

                            @Override
                            public void failureCallBack(String result) {
                                // A failed delete only shows a timeout toast; the list is not
                                // reloaded.
                                ToastUtil.showToast(context, R.string.oper_timeout);
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * 编辑钥匙点击
     */
    private class EditKeyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (DeviceTool.getIsAdmin(context, familyUid)) {
                ToastUtil.showToast(context, R.string.noAdmin);
            } else {
                int position = (Integer) v.getTag();
                LockUserModel userModel = lockUserModels.get(position);
                Intent intent = new Intent(context, LockZTEKeyListActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("id", userModel.getId());
                intent.putExtra("name", userModel.getName());
                // The key-list screen gets type 2 with the member's id and name so it edits that
                // member's existing keys.
                intent.putExtra("KeyInfo", (Serializable) userModel.getKeyInfos());
                intent.putExtra("type", 2);//编辑钥匙
                startActivity(intent);
            }
        }
    }

    /**
     * Created on the main thread as a field initialiser, so request callbacks that post to it have
     * their UI work run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        // An empty reply shows the no-member layout instead of the list; a
                        // non-empty one hides it.
                        if (lockUserModels.size() != 0) {//成员不为空
                            listView.setVisibility(View.VISIBLE);
                            no_member.setVisibility(View.GONE);
                        } else {//成员为空
                            listView.setVisibility(View.GONE);
                            no_member.setVisibility(View.VISIBLE);
                        }
                        adapter.setData(lockUserModels);
                        break;
                    case 1:
                        initData();
                        break;
                    // After a failed load both the list and the empty view are hidden, so neither
                    // stale rows nor the empty layout stay on screen.
                    case 2://返回超时
                        MyDialog.dismiss(dialog);
                        ToastUtil.showToast(context, R.string.oper_timeout);
                        listView.setVisibility(View.GONE);
                        no_member.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭Activity
        AppManager.getAppManager().finishActivity(this);
    }
}
