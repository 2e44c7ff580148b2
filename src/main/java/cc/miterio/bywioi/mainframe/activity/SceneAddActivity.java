/*
 * Lets the user name a new scene and pick its icon, then hands the scene on to the mission
 * screens. The icon grid comes from Constant.addHostScene; tapping an icon records it in p and may
 * fill the name box. The next button checks the name and icon, then branches on flg. With flg 3 it
 * first opens SceneEditAddActivity for a result, and onActivityResult forwards the returned
 * missions with the scene to MissionListActivity. Otherwise it goes straight to
 * MissionListActivity with a fresh scene that carries roomUid.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.adapter.SceneAddListAdapter;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 添加场景
 */
public class SceneAddActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private SceneAddListAdapter adapter;
    private GridView gv_scenes;
    private Context context;
    private CommonButton add_btn;
    private List<HostSceneInfo> list;
    /**
     * Holds the tapped position plus one, so 0 means no icon has been chosen yet and the first
     * icon is 1.
     */
    private int p;// 选中图标的位置
    private String selectName, seceneName;
    private int flg, type;
    /**
     * Filled by the next button only in the flg 3 path, and sent on later from onActivityResult
     * together with the mission list.
     */
    private HostSceneInfo hostSceneInfo;// 如果flg为3时，新建场景
    private HostSceneInfo mHostInfo;
    public static final int REQ_CODE = 0x90;// 选择近来工具界面回传标识
    private ClearEditText editText;
    public static final String MISSION_LIST = "missionList";
    private boolean onClickCheckM = false;
    int mMaxLenth = 12;
    private String[] names;
    private TextView title_content;
    private ImageView title_back;
    private ImageView title_more;
    /**
     * Built from the sceneName string array. A name box holding one of these names counts as
     * untouched and is overwritten when another icon is tapped.
     */
    private List<String> defaultName = new ArrayList<String>();

    private String roomUid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        list = Constant.addHostScene(context);
        hostSceneInfo = new HostSceneInfo();
        flg = getIntent().getIntExtra("flg", 0);
        type = getIntent().getIntExtra("type", 0);
        // Only flg 100 callers supply a room. In every other case roomUid stays null, and that
        // null is set on the scene in the non-flg-3 path.
        if (flg == 100) {
            roomUid = getIntent().getStringExtra("RoomUid");
        }
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_back.setImageResource(R.drawable.newback_head);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.add_sence);
        gv_scenes = (GridView) findViewById(R.id.gv_scenes);
        gv_scenes.setOnItemClickListener(this);
        add_btn = (CommonButton) findViewById(R.id.scene_add_next);
        add_btn.setOnClickListener(this);
        editText = (ClearEditText) findViewById(R.id.et_scene_name);
        StringUtil.setEditTextInhibitInputSpeChat(editText);

        names = getResources().getStringArray(R.array.sceneName);
        for (int i = 0; i < names.length; i++) {
            defaultName.add(names[i]);
        }
        initLayout();
    }

    private void initLayout() {
        adapter = new SceneAddListAdapter(this, list);
        gv_scenes.setAdapter(adapter);
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the edit text still handle the touch itself; the listener
                // only restores the cursor that onItemClick hid.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setCursorVisible(true);// 再次点击显示光标
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    @Override
    protected int getContentViewID() {
        return R.layout.scene_add;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.scene_add_next:
                // The emptiness test uses the untrimmed text, while the checks below use the
                // trimmed name. A trimmed name longer than 24 characters, or one failing
                // Utils.check, gets the check_alert toast.
                String checkName = editText.getText().toString().trim();
                if (editText.getText().toString().equals("")) {
                    ToastUtil.showToast(this, R.string.not_set_sence_name);
                } else if (Utils.check(checkName) && checkName.length() <= 24) {
                    if (p == 0) {// 没选图标，p默认为0
                        ToastUtil.showToast(this, R.string.not_set_sence_icon);
                    } else {
                        if (flg == 3) {// 新建场景
                            // The scene is kept in the field rather than put on this intent. It
                            // travels on only after SceneEditAddActivity returns to
                            // onActivityResult.
                            Intent intent = new Intent(this, SceneEditAddActivity.class);
                            hostSceneInfo.setSceneNo(-1);
                            hostSceneInfo.setSceneName(editText.getText().toString());
                            // The icon is stored as p in text form. For example, tapping the third
                            // icon gives p = 3 and pic flag "3".
                            hostSceneInfo.setPicFlag(String.valueOf(p));
                            startActivityForResult(intent, REQ_CODE);
                        } else {
                            // A local scene shadows the field here. It is sent directly to
                            // MissionListActivity, so nothing waits for a result in this path.
                            HostSceneInfo hostSceneInfo =
                                    new HostSceneInfo();
                            hostSceneInfo.setSceneName(editText.getText().toString());
                            hostSceneInfo.setPicFlag(String.valueOf(p));
                            hostSceneInfo.setSceneNo(-1);
                            hostSceneInfo.setRoomUid(roomUid);
                            Intent intent = new Intent(this, MissionListActivity.class);
                            intent.putExtra("HostScene", hostSceneInfo);
                            startActivity(intent);
                        }
                    }
                } else {
                    ToastUtil.showToast(this, R.string.check_alert);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned intent with data is acted on, whatever the request or result code. A result
        // without data does nothing and leaves this screen open.
        if (data != null) {
            ArrayList<MissionInfo> list = data.getParcelableArrayListExtra(MISSION_LIST);

            // The master device uid is copied from the first mission only when at least one came
            // back. An empty or missing list is still forwarded along with the scene and the type
            // extra.
            if (list != null && list.size() > 0) {
                hostSceneInfo.setMasterDevUid(list.get(0).getMasterDevUid());
            }
            Intent intent = new Intent(this, MissionListActivity.class);
            intent.putParcelableArrayListExtra(MISSION_LIST, list);
            intent.putExtra("HostScene", hostSceneInfo);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter gets the zero-based position for highlighting, while p keeps position plus
        // one.
        adapter.refresh(position);
        p = position + 1;
        selectName = list.get(position).getSceneName();// 获取选中图标的名字
        seceneName = editText.getText().toString().trim();

        // The cursor stays hidden until the next touch on the box, which the onTouch listener
        // handles.
        editText.setCursorVisible(false);/*取消光标*/

        // 如果文本框内容为系统默认，或者是空，选图标时填充图标名字到文本框
        if (TextUtils.isEmpty(seceneName)) {
            // For example, if the box shows one default name, tapping another icon replaces it
            // with that icon's name, while a name the user typed is kept. The selection moves to
            // the end of the filled text.
            editText.setText(selectName);
            editText.setSelection(editText.getText().toString().length());
        } else if (defaultName.contains(seceneName)) {
            editText.setText(selectName);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Removes every character listed in the bracket class, such as #, $, quotes, tab and newline,
     * and returns the rest. The pattern is compiled again on each call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 去除特殊字符
        String regEx = "[#$￥&\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("");

    }
}
