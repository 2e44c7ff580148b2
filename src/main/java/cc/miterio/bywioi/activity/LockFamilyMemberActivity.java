/*
 * Shows the members of a lock sub-device as fetched from the server, lets the user pick one who
 * has a key, and hands the chosen name and id back to the caller. initView reads the device info
 * and the preset name and id from the launching intent. initData binds an adapter to
 * memberModelList and fetches the list. onResume fetches it again, so members added in the editor
 * appear on return. requestKey rebuilds the shared list from the response and marks the row whose
 * id equals selectId. Both the title back button and the back key finish with RESULT_OK, carrying
 * selectName and selectId.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.LockZTEEditMemberNameActivity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lock_member_list)
public class LockFamilyMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.ll_list)
    private LinearLayout llList;
    /**
     * Shared backing list for the adapter: requestKey clears and refills it, and onItemClick
     * changes selection flags on its entries in place.
     */
    private List<MemberModel> memberModelList = new ArrayList<>();
    private CommonAdapter<MemberModel> adapter;
    private String dId;
    private String mac;
    /**
     * The current choice: seeded from the launching intent in initView, changed by a row click,
     * and sent back by both exit paths.
     */
    private String selectName = "";
    private String selectId = "";

    private HostSubDevInfo hostSubDevInfo;
    private Context context;

    @ViewInject(R.id.tv_go_add)
    private TextView tvGoAdd;
    @ViewInject(R.id.view)
    private View view;
    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    /**
     * Returns the current selection with RESULT_OK even when nothing was tapped, so the caller
     * gets back the name and id it passed in.
     */
    @Override
    protected void onLeftTitleClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("name",selectName);
        intent.putExtra("id",selectId);
        setResult(RESULT_OK,intent);
        finish();

    }

    @Override
    protected Object setRightId() {
        return R.drawable.icon_ehome_add;
    }

    /**
     * Opens the member-name editor with the type and intent extras set to 1 plus the device info;
     * a member added there shows up because onResume requests the list again.
     */
    @Override
    protected void onRightTitleClick(View view) {
        Intent intent = new Intent(context,LockZTEEditMemberNameActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("intent",1);
        intent.putExtra("hostSubDevInfo",hostSubDevInfo);
        startActivity(intent);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.lock_member);
    }

    @Override
    public void initView() {
      // Kept so the request callbacks and intents can use the activity, since this inside an
      // anonymous class is that class.
      context = this;
        hostSubDevInfo = (HostSubDevInfo)getIntent().getSerializableExtra("hostSubDevInfo");
        selectName = getIntent().getStringExtra("name");
        selectId = getIntent().getStringExtra("id");
        // dId and mac identify the lock for requestKey; the intent must carry hostSubDevInfo,
        // because both reads dereference it.
        dId = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume so the list reflects edits made in the name editor.
        requestKey();
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<MemberModel>(this, memberModelList, R.layout.item_lock_member_list) {

            @Override
            protected void convert(ViewHolder viewHolder, MemberModel item, int position) {
                // Reads the same entry that item refers to, by position, from the shared list.
                MemberModel timeModel = memberModelList.get(position);
                viewHolder.setText(R.id.tv_name,timeModel.getName());
                TextView tvAlert = viewHolder.getView(R.id.tv_alert);
                ImageView img = viewHolder.getView(R.id.img_select);
                // The check icon follows isSelect, but it is visible only for members with a key;
                // keyless members show the alert text instead.
                if (timeModel.isSelect){
                    img.setImageResource(R.drawable.icon_select_s);
                }else {
                    img.setImageResource(R.drawable.icon_select_d);
                }
                if (timeModel.isHasKey){
                    img.setVisibility(View.VISIBLE);
                    tvAlert.setVisibility(View.GONE);
                }else {
                    img.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.VISIBLE);

                }


            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        requestKey();
    }


    @Event(
            value = {R.id.tv_go_add}
    )
    private void onClick(View v) {
        switch (v.getId()) {
            // Same navigation as the right title button, reached from the prompt in the empty
            // layout.
            case R.id.tv_go_add:
                Intent intent = new Intent(context,LockZTEEditMemberNameActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("intent",1);
                intent.putExtra("hostSubDevInfo",hostSubDevInfo);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on rows without a key are ignored, so only keyed members can be chosen. Every flag
        // is cleared first, so exactly one row ends up selected. For example, tapping row 2 of
        // three keyed rows clears rows 0 to 2, sets row 2, and copies that member's name and id
        // into selectName and selectId.
        MemberModel timeModel = memberModelList.get(position);
        if (timeModel.isHasKey) {
            for (int i = 0; i < memberModelList.size(); i++) {
                memberModelList.get(i).setSelect(false);
            }
            memberModelList.get(position).setSelect(true);
            selectName = memberModelList.get(position).getName();
            selectId = memberModelList.get(position).getId();
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the selection just as the title button does; setResult is called
        // before finish so the result reaches the caller. The event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("name",selectName);
            intent.putExtra("id",selectId);
            setResult(RESULT_OK,intent);
            finish();
        }
        return super.onKeyDown(keyCode,event);

    }

    private void requestKey() {
        // Asks for the members of this lock by dId and mac; both callbacks update the shared list
        // or the view visibility.
        CameraRequestUtil.getMember(dId, mac, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                // errorCode 0 is success, and only then is the list cleared and rebuilt from
                // result.list; other codes keep the previous entries.
                if (code == 0) {
                    memberModelList.clear();
                    JSONArray arr = result.getJSONObject("result")
                            .getJSONArray("list");
                    for (int i = 0; i < arr.size(); i++) {
                        MemberModel memberModel = new MemberModel();
                        JSONObject jsonObject = (JSONObject) arr.get(i);
                        String name = jsonObject.getString("name");
                        memberModel.setName(name);
                        String id = jsonObject.getString("id");
                        memberModel.setId(id);
                        // A member counts as having a key when its pIds array is non-empty; for
                        // example, pIds [] gives isHasKey false, which hides the check icon and
                        // shows the alert.
                        JSONArray  pIds = jsonObject.getJSONArray("pIds");
                        if (pIds.size() != 0){
                            memberModel.setHasKey(true);
                        }else{
                            memberModel.setHasKey(false);
                        }
                        // Keeps the selection across refreshes by matching the stored selectId; if
                        // selectId is null, no row matches.
                        if (id.equals(selectId)){
                            memberModel.setSelect(true);
                        }else{
                            memberModel.setSelect(false);
                        }
                        memberModelList.add(memberModel);

                    }
                    // The adapter is notified only when there are rows; an empty response shows
                    // the empty layout and hides both the list and the divider view.
                    if (memberModelList.size() > 0) {
                        adapter.notifyDataSetChanged();
                        llEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }

                } else if (code == 1122) {
                    // Codes 1122 and 1123 open RegisterErrorUtill's popup with 1 and 2
                    // respectively and leave the list untouched.
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    // Any other code shows a failure toast and the empty layout; the divider view
                    // keeps its current visibility.
                    ToastUtil.showToast(context,
                            getString(R.string.fail));
                    llEmpty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failureCallBack(String result) {
                // When the request fails, a timeout toast appears and the empty layout replaces
                // the list, while the list data stays as it was.
                ToastUtil.showToast(context,
                        getString(R.string.oper_timeout));
                llEmpty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }




    /**
     * Row model: isSelect drives the check icon, and isHasKey decides whether the row can be
     * selected at all.
     */
    private class MemberModel {
        private String id;
        private String name;
        private boolean isSelect;
        private boolean isHasKey;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isHasKey() {
            return isHasKey;
        }

        public void setHasKey(boolean hasKey) {
            isHasKey = hasKey;
        }
    }
}
