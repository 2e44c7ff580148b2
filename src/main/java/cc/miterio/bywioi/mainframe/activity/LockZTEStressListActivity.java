/*
 * Shows the duress alarms set up for one lock and lets the user switch each alarm on or off,
 * delete it, open it for editing, or create a new one. The lock is identified by the
 * HostSubDevInfo passed in the starting Intent. Each time the screen resumes, initDate fetches the
 * alarms from the server and rebuilds the shared list. It labels each linked key from the lock
 * users stored in LockUserDao, then posts message 0 to the handler, which switches between the
 * list and the empty view and hands the list to the adapter. Network callbacks only report back
 * through handler messages 0–3, so all view changes go through the handler.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.DuressAlarm;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.model.PhoneInfos;
import cc.miterio.bywioi.mainframe.model.kUser;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SlideListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中兴锁的胁迫警报列表页面
 */
public class LockZTEStressListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView title_more;
    private ImageView title_back;
    private TextView title_content;
    /**
     * Shown only when the server returns no alarms; it is hidden along with the list when loading
     * fails or is refused.
     */
    private RelativeLayout no_Alarm;//没有警报
    private String uid;//主机的id
    private String mac;//锁的mac地址
    private String familyUid;
    private HostSubDevInfo hostSubDevInfo;
    private TextView add_stress;
    private Dialog dialog;
    private SlideListView listView;
    /**
     * Shared by initDate, which fills it; the adapter, which renders it; and the item click
     * handler, which reads it by position. It is cleared and refilled in place, so the adapter
     * keeps working on the same list.
     */
    private List<DuressAlarm> list = new ArrayList<>();
    /**
     * Lock users grouped in lists, as returned by LockUserDao for this sub-device. They are used
     * only to turn the key ids in an alarm into readable key names.
     */
    private List<List<LockUser>> locks = new ArrayList<>();
    private Context context;
    private LockUserDao lockUserDao;
    private CommonAdapter<DuressAlarm> adapter;
    /**
     * Message codes: 0 redraws the list and picks the list or empty view; 1 reloads from the
     * server; 2 hides both views after a failure; 3 hides both after a refusal with the noAdmin
     * prompt. Only message 2 dismisses the loading dialog, because the success path has already
     * dismissed it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // An empty result shows the "no alarm" layout instead of an empty list.
                    if (list.size() != 0) {
                        no_Alarm.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        no_Alarm.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    adapter.setData(list);
                    break;
                case 1:
                    initDate();
                    break;
                case 2:
                    MyDialog.dismiss(dialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                    listView.setVisibility(View.GONE);
                    no_Alarm.setVisibility(View.GONE);
                    break;
                case 3:
                    ToastUtil.showToast(context, R.string.noAdmin);
                    listView.setVisibility(View.GONE);
                    no_Alarm.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };

    @Override
    protected int getContentViewID() {
        return R.layout.lock_zte_stresslist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        this.context = this;
        // Every later field read depends on this extra; if the Intent lacks hostSubDevInfo, the
        // next line throws a NullPointerException.
        this.hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        this.uid = hostSubDevInfo.getMasterDevUid();
        this.mac = hostSubDevInfo.getMacAddr();
        this.familyUid = hostSubDevInfo.getFamilyUid();
        // One dialog instance is reused for every request on this screen, so it is shown and
        // dismissed around each call.
        dialog = MyDialog.getMyDialog(context);
        lockUserDao = new LockUserDao(context);
        initLayout();
    }

    //加载数据
    private void initDate() {
        locks.clear();
        list.clear();
        // This replaces the locks reference with the DAO's result, so the clear on the line above
        // has no effect on the new data.
        locks = lockUserDao.selLockUsers(hostSubDevInfo.getSubDevNo(), uid, familyUid, 4);
        MyDialog.show(context, dialog);
        CameraRequestUtil.getAlarm(uid, mac, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                MyDialog.dismiss(dialog);
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    JSONObject json = result.getJSONObject("result");
                    JSONArray arr = json.getJSONArray("list");
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject jsonOb = (JSONObject) arr.get(i);
                        DuressAlarm duressAlarm = new DuressAlarm();
                        duressAlarm.setId(jsonOb.getString("id"));
                        duressAlarm.setName(jsonOb.getString("name"));
                        duressAlarm.setMessage(jsonOb.getString("message"));
                        duressAlarm.setStatus(jsonOb.getIntValue("status"));
                        // The array is read without a null check, so each entry has to carry a
                        // kUser array, even an empty one. Alarms with no kUser entries keep
                        // whatever getkUsers returns by default, which the adapter treats as null.
                        if (jsonOb.getJSONArray("kUser").size() != 0) {
                            // This local list shadows the field only inside this if block. The add
                            // at the end of the loop still goes to the field.
                            List<kUser> list = new ArrayList<kUser>();
                            JSONArray array = jsonOb.getJSONArray("kUser");
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject object = (JSONObject) array.get(j);
                                kUser kuser = new kUser();
                                kuser.setkId(object.getString("kId"));
                                kuser.setuId(object.getString("uId"));
                                kuser.setuName(object.getString("uName"));
                                // Matches the alarm's kId against each lock user's createTime,
                                // compared as strings. The break only leaves the inner group, so
                                // if a later group also matches, its name replaces the earlier
                                // one. If nothing matches, expand stays unset and the adapter
                                // skips that key.
                                for (int m = 0; m < locks.size(); m++) {
                                    for (int n = 0; n < locks.get(m).size(); n++) {
                                        if (object.getString("kId").equals(locks.get(m).get(n).getCreateTime() + "")) {
                                            kuser.setExpand(getKeyName(locks.get(m).get(n)));
                                            break;
                                        }
                                    }
                                }
                                list.add(kuser);
                            }
                            duressAlarm.setkUsers(list);
                        }
                        // As with kUser, the phoneInfos array must be present in each entry, or
                        // this line throws.
                        if (jsonOb.getJSONArray("phoneInfos").size() != 0) {
                            List<PhoneInfos> list = new ArrayList<PhoneInfos>();
                            JSONArray array = jsonOb.getJSONArray("phoneInfos");
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject object = (JSONObject) array.get(j);
                                PhoneInfos infos = new PhoneInfos();
                                infos.setName(object.getString("name"));
                                infos.setNum(object.getString("num"));
                                list.add(infos);
                            }
                            duressAlarm.setPhoneInfoses(list);
                        }
                        list.add(duressAlarm);
                    }
                    // The field list is updated on the callback's thread. The adapter only sees
                    // the change once the handler runs message 0.
                    handler.sendEmptyMessage(0);
                } else if (code == 1301) {
                    handler.sendEmptyMessage(3);
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void failureCallBack(String result) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Builds the display label for a key: the locker id padded to two digits, with a prefix chosen
     * by locker type (1 password, 2 fingerprint, 3 card). For example, type 2 with locker id 5
     * gives the zhiwenkey string followed by "05". An id of 123 stays "123". Any other type gets
     * the bare number. Integer.valueOf throws if the id is not numeric.
     */
    private String getKeyName(LockUser lockUser) {
        String keyname = String.format("%02d", Integer.valueOf(lockUser.getLockerId()));
        int lockType = lockUser.getLockerType();
        if (lockType == 1) {
            keyname = context.getString(R.string.passkey) + keyname;
        } else if (lockType == 2) {
            keyname = context.getString(R.string.zhiwenkey) + keyname;
        } else if (lockType == 3) {
            keyname = context.getString(R.string.cardkey) + keyname;
        }
        return keyname;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDate();
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setImageResource(R.drawable.icon_ehome_add);
        title_more.setVisibility(View.VISIBLE);
        title_more.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.warn);
        add_stress = (TextView) findViewById(R.id.add_stress);
        add_stress.setOnClickListener(this);
        no_Alarm = (RelativeLayout) findViewById(R.id.no_Alarm);
        listView = (SlideListView) findViewById(R.id.listView);
        // Renders one alarm row. Status 0 shows the open icon and the details panel, with linked
        // keys, contacts and message. Any other status shows the closed icon and hides the
        // details. The row's toggle, slide-delete and bottom-delete controls each start their own
        // server request for this item.
        adapter = new CommonAdapter<DuressAlarm>(context, list, R.layout.item_list_stress) {
            @Override
            public void convert(final ViewHolder holder, final DuressAlarm item, final int position) {
                ImageView img_select = (ImageView) holder.getView(R.id.img_select);//设置开启关闭按钮
                TextView keyname = (TextView) holder.getView(R.id.name);//警报名称
                TextView del_stress = (TextView) holder.getView(R.id.del_stress);//删除警报
                //可以关联这个胁迫警报的密码名称
                TextView lock_member = (TextView) holder.getView(R.id.lock_member);
                LinearLayout xiepoView = (LinearLayout) holder.getView(R.id.xiepoView);//触发警报关联的锁
                //可以关联这个胁迫警报的紧急联系人
                TextView lock_contact = (TextView) holder.getView(R.id.lock_contact);
                //可以关联这个胁迫警报的信息
                TextView lock_mess = (TextView) holder.getView(R.id.lock_mess);
                LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
                TextView tvDelBottom = (TextView) holder.getView(R.id.tv_del_bottom);
                // Status 0 is drawn as "open" and is the only state that shows the details panel.
                if (item.getStatus() == 0) {
                    img_select.setImageResource(R.drawable.ap_open);
                    ll_content.setVisibility(View.VISIBLE);
                    List<kUser> kUsers = item.getkUsers();
                    if (kUsers == null)
                        kUsers = new ArrayList<>();
                    List<PhoneInfos> phoneInfos = item.getPhoneInfoses();
                    if (phoneInfos == null)
                        phoneInfos = new ArrayList<>();
                    // Hidden by default because rows are reused. It becomes visible again only if
                    // at least one key resolved to a name.
                    xiepoView.setVisibility(View.GONE);
                    if (kUsers.size() != 0 && kUsers != null) {
                        String keyExpand = "";
                        // Each entry is prepended, so the text shows keys in reverse order and
                        // ends with a newline. For example, keys A then B give "B\nA\n". Keys
                        // without an expand name, meaning they had no match in locks during
                        // initDate, are left out.
                        for (int i = 0; i < kUsers.size(); i++) {
                            String key = kUsers.get(i).getExpand();
                            if (!TextUtils.isEmpty(key)) {
                                String user = kUsers.get(i).getuName();
                                if (!TextUtils.isEmpty(user)) {
                                    // The user name is wrapped by the KeyItem format string before
                                    // being joined to the key label with "-".
                                    user = String.format(getString(R.string.KeyItem), user);
                                    keyExpand = key + "-" + user + "\n" + keyExpand;
                                } else {
                                    keyExpand = key + "\n" + keyExpand;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(keyExpand)) {
                            lock_member.setText(keyExpand);
                            xiepoView.setVisibility(View.VISIBLE);
                        } else {
                            xiepoView.setVisibility(View.GONE);
                        }
                    }
                    // Cleared first so a reused row does not keep a previous alarm's contacts or
                    // message.
                    lock_contact.setText("");
                    lock_mess.setText("");
                    // The message is written only inside this branch, so an alarm with a message
                    // but no contacts shows an empty message field.
                    if (phoneInfos.size() != 0) {
                        String contactExpand = "";
                        for (int i = 0; i < phoneInfos.size(); i++) {
                            String num = phoneInfos.get(i).getNum();
                            String name = phoneInfos.get(i).getName();
                            if (!TextUtils.isEmpty(name)) { //手机联系人名称
                                // Same reverse order as the keys. A nameless contact shows only
                                // its number, for example "name-num\n" versus "num\n".
                                contactExpand = name + "-" + num + "\n" + contactExpand;
                            } else {
                                contactExpand = num + "\n" + contactExpand;
                            }
                        }
                        if (!TextUtils.isEmpty(contactExpand))
                            lock_contact.setText(contactExpand);
                        if (!TextUtils.isEmpty(item.getMessage()))
                            lock_mess.setText(item.getMessage());
                    }
                } else {
                    img_select.setImageResource(R.drawable.ap_close);
                    ll_content.setVisibility(View.GONE);
                }

                keyname.setText(item.getName());
                // Sends the whole alarm back with the opposite status (0 becomes "1", anything
                // else becomes "0"). The key ids go in pIds as a JSON array string, and the
                // contacts go in phoneInfos as an array of name/num objects. On success only the
                // local item's status is flipped and redrawn; the list is not reloaded.
                img_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When DeviceTool.getIsAdmin returns true, the noAdmin prompt is shown and
                        // no request is sent. The delete buttons, item click and add button apply
                        // the same check.
                        if (DeviceTool.getIsAdmin(context, familyUid)) {
                            ToastUtil.showToast(context, R.string.noAdmin);
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("id", item.getId());
                        map.put("name", item.getName());
                        map.put("dId", uid);
                        map.put("mac", mac);
                        List<kUser> kUserList = item.getkUsers();
                        JSONArray array = new JSONArray();
                        if (kUserList != null) {
                            for (int i = 0; i < kUserList.size(); i++) {
                                array.add(kUserList.get(i).getkId());
                            }
                        }
                        map.put("pIds", array.toString());
                        List<PhoneInfos> phoneInfoses = item.getPhoneInfoses();
                        JSONArray array1 = new JSONArray();
                        if (phoneInfoses != null) {
                            for (int i = 0; i < phoneInfoses.size(); i++) {
                                JSONObject object = new JSONObject();
                                object.put("name", phoneInfoses.get(i).getName());
                                object.put("num", phoneInfoses.get(i).getNum());
                                array1.add(object);
                            }
                        }
                        map.put("phoneInfos", array1.toString());
                        map.put("message", item.getMessage());
                        if (item.getStatus() == 0) {
                            map.put("status", "1");
                        } else {
                            map.put("status", "0");
                        }
                        MyDialog.show(context, dialog);
                        CameraRequestUtil.setAlarm(map, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                            @Override
                            public void successCallBack(JSONObject result) {
                                int code = result.getIntValue("errorCode");
                                MyDialog.dismiss(dialog);
                                if (code == 0) {
                                    JSONObject json = result.getJSONObject("result");
                                    // item is the same object as list.get(position), so this reads
                                    // the status from before the toggle and stores the opposite
                                    // value.
                                    if (item.getStatus() == 0) {
                                        list.get(position).setStatus(1);
                                    } else {
                                        list.get(position).setStatus(0);
                                    }
                                    // Redraws from the updated list. The new status changes the
                                    // icon and whether the details panel is shown.
                                    handler.sendEmptyMessage(0);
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
                                MyDialog.dismiss(dialog);
                                ToastUtil.showToast(context, R.string.oper_timeout);
                            }
                        });


                    }
                });
                // Slide-menu delete. It asks for confirmation through PromptPopUtil, then deletes
                // by id without showing the loading dialog.
                del_stress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceTool.getIsAdmin(context, familyUid)) {
                            ToastUtil.showToast(context, R.string.noAdmin);
                            return;
                        }
                        final String id = item.getId();
                        PromptPopUtil.getInstance().showDelstress(context, getString(R.string.delete),
                                getString(R.string.delStressTip), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CameraRequestUtil.delAlarm(id, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                                            @Override
                                            public void successCallBack(JSONObject result) {
                                                int code = result.getIntValue("errorCode");
                                                if (code == 0) {
                                                    JSONObject json = result.getJSONObject("result");
                                                    // Closes the open slide menu before the reload, so
                                                    // the next row drawn at this position is not left
                                                    // slid open.
                                                    listView.turnToNormal();
                                                    // Message 1 runs initDate again, so the list comes
                                                    // back from the server instead of being edited
                                                    // locally.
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
                                                ToastUtil.showToast(context, R.string.oper_timeout);
                                            }
                                        });
                                    }
                                });
                    }
                });
                // Bottom delete button, with the same confirmation, request and reload steps as
                // the slide-menu delete above.
                tvDelBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceTool.getIsAdmin(context, familyUid)) {
                            ToastUtil.showToast(context, R.string.noAdmin);
                            return;
                        }
                        final String id = item.getId();
                        PromptPopUtil.getInstance().showDelstress(context, getString(R.string.delete),
                                getString(R.string.delStressTip), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CameraRequestUtil.delAlarm(id, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                                            @Override
                                            public void successCallBack(JSONObject result) {
                                                int code = result.getIntValue("errorCode");
                                                if (code == 0) {
                                                    JSONObject json = result.getJSONObject("result");
                                                    listView.turnToNormal();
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
                                                ToastUtil.showToast(context, R.string.oper_timeout);
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // Opens the editor in mode 2 with the selected alarm's id, name, message, keys and
        // contacts. The position indexes the shared list, which matches the adapter data only once
        // message 0 has pushed it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DeviceTool.getIsAdmin(context, familyUid)) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                    return;
                }
                Intent intent = new Intent(LockZTEStressListActivity.this, LockZTEStressActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("message", list.get(position).getMessage());
                // The lists are passed as Serializable and may be null when the server sent no
                // keys or contacts.
                intent.putExtra("kUsers", (Serializable) list.get(position).getkUsers());
                intent.putExtra("phoneInfoses", (Serializable) list.get(position).getPhoneInfoses());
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
            case R.id.add_stress:
                if (DeviceTool.getIsAdmin(context, familyUid)) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                    return;
                }
                Intent intent = new Intent(this, LockZTEStressActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager, which it joined in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
