/*
 * Renames an existing scene, lets its icon be changed, then writes the change to the gateway and
 * to the local database. initView takes the scene from the mHostInfo extra, fills the name box,
 * and initLayout highlights its current icon. The commit button checks the name, works out the pic
 * flag and picture, sends the change through SceneUtil.modScene with this screen as write
 * listener, shows a progress dialog and sets action to 1. tableWrite turns the reply into a
 * handler message: status 0 updates HostSceneInfoDao and closes the screen, while a non-zero event
 * reports a timeout.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.adapter.SceneAddListAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重命名
 */
public class SceneRenameActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MainFrameTableWriteAction.onTableWrite {
    private SceneAddListAdapter adapter;
    private GridView gv_scenes;
    private Context context;
    private CommonButton add_btn;
    private List<HostSceneInfo> sceneList;
    /**
     * Zero-based index of the tapped icon, where -1 means no icon has been tapped. This differs
     * from SceneAddActivity, which stores position plus one.
     */
    private int p = -1;// 选中图标的位置
    private String selectName, seceneName;
    private int flg;
    private HostSceneInfo mHostInfo;// 要编辑的场景
    private EditText editText, mEditNameEt;
    private TextView commit;
    private boolean onClickCheckM = false;
    int mMaxLenth = 24;
    private String[] names;
    private ImageView title_back, title_more;
    private TextView title_content;
    private String roomUid;

    private String firstPicFlag;//图标
    private String first;//名称
    private String newName;


    private Dialog progDialog;


    /**
     * Handler message codes: tableWrite sends EDIT_TIME_OUT for a non-zero event and
     * MODIFICATION_SCENE for a reply with status 0.
     */
    private static final int EDIT_TIME_OUT = 2;
    private static final int MODIFICATION_SCENE = 3;

    /**
     * Set to 1 while a rename write is pending. tableWrite posts a message only when it is 1, and
     * the handler resets it to 0 after either message.
     */
    private int action = 0;
    private HostSceneInfoDao hostSceneInfoDao;
    private List<String> defaultName = new ArrayList<String>();


    @Override
    protected int getContentViewID() {
        return R.layout.scene_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        sceneList = Constant.addHostScene(context);
        progDialog = MyDialog.getMyDialog(context);
        // The extra is required, because initView and initLayout read its name and pic flag
        // straight away.
        mHostInfo = (HostSceneInfo) getIntent().getSerializableExtra("mHostInfo");
        hostSceneInfoDao = new HostSceneInfoDao(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_back.setImageResource(R.drawable.newback_head);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        commit = (TextView) findViewById(R.id.commit);
        commit.setVisibility(View.VISIBLE);
        commit.setText(R.string.ok);
        commit.setOnClickListener(this);

        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.renameSence);
        gv_scenes = (GridView) findViewById(R.id.gv_scenes);
        gv_scenes.setOnItemClickListener(this);
        add_btn = (CommonButton) findViewById(R.id.scene_add_next);
        // The scene_add layout is shared with SceneAddActivity, so its next button is hidden here
        // and the title commit text takes its place.
        add_btn.setVisibility(View.INVISIBLE);
        editText = (EditText) findViewById(R.id.et_scene_name);
        StringUtil.setEditTextInhibitInputSpeChat(editText);
        editText.setText(mHostInfo.getSceneName());
        names = getResources().getStringArray(R.array.sceneName);
        for (int i = 0; i < names.length; i++) {
            defaultName.add(names[i]);
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        initLayout();

    }

    private void initLayout() {// 初始化界面数据
        adapter = new SceneAddListAdapter(this, sceneList);
        gv_scenes.setAdapter(adapter);
        // 修改名称时，选中原有图标
        adapter.refresh(Integer.valueOf(mHostInfo.getPicFlag()) - 1);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit:

                first = mHostInfo.getSceneName();
                String sceneName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(sceneName)) {
                    ToastUtil.showToast(context, R.string.inputNewname);
                } else if (Utils.check(String.valueOf(editText.getText())) && sceneName.length() <= 24) {
                    newName = String.valueOf(editText.getText().toString().trim());
                    // mHostInfo is changed in place before the write. If the write then fails, the
                    // object keeps the new name and flag, but the database row is not updated.
                    mHostInfo.setSceneName(sceneName);//设置取到的值

                    firstPicFlag = mHostInfo.getPicFlag();//获取当前图标位置
                    // The icon flag only changes when an icon was clicked. Otherwise p is set from
                    // the kept flag (0 as the first icon) so the picture lookup below matches it.
                    if (p != -1) {//判断有没有点击图标
                        mHostInfo.setPicFlag(String.valueOf(p + 1));//点击了 重新设置
                    } else {
                        // For example, a kept flag of "3" gives p = 2, and a flag of "0" or less
                        // is clamped to 0.
                        p = Math.max(Integer.valueOf(firstPicFlag) - 1, 0);//没有点击 给默认值

                    }

                    // Scene status 0 takes the plain picture of the chosen grid entry; any other
                    // status takes its selected picture.
                    if (mHostInfo.getSceneStatus() == 0) {
                        mHostInfo.setPic(sceneList.get(p).getPic());// 对象赋值

                    } else {//获取当前点中的图标
                        mHostInfo.setPic(sceneList.get(p).getSelectedPic());// 对象赋值
                    }
                    // The util gets this activity as its write listener, so the gateway reply
                    // comes back through tableWrite.
                    SceneUtil mUtil = new SceneUtil(context, this, mHostInfo.getMasterDevUid());
                    mUtil.modScene(mHostInfo);// 修改场景
                    MyDialog.show(context, progDialog);
                    action = 1;
                } else {
                    ToastUtil.showToast(context, R.string.check_alert);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Dropping queued messages means a late success cannot run finish or write to the database
        // after destruction. Nulling the field makes tableWrite send nothing afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Applies the same name-filling rule as the add screen: the box is replaced by the icon's name
     * only when it is empty or holds a default scene name. Unlike there, p keeps the raw position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.refresh(position);
        p = position;
        selectName = sceneList.get(position).getSceneName();// 获取选中图标的名字
        seceneName = editText.getText().toString().trim();

        editText.setCursorVisible(false);/*取消光标*/
        // 如果文本框内容为系统默认，或者是空，选图标时填充图标名字到文本框
        if (TextUtils.isEmpty(seceneName)) {
            editText.setText(selectName);
            editText.setSelection(editText.getText().toString().length());
        } else if (defaultName.contains(seceneName)) {
            editText.setText(selectName);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * Built with the default constructor while the activity is created, so messages run on that
     * thread's looper. The null check skips handling once onDestroy has cleared the field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (handler != null) {/* 设备时间超时 */
                if (msg.what == EDIT_TIME_OUT) {
                    ToastUtil.showToast(context, R.string.editTimeOut);
                    action = 0;
                }

                // 修改场景成功
                if (msg.what == MODIFICATION_SCENE) {
                    // The edited scene is saved locally only after the gateway reports status 0,
                    // and then the screen closes.
                    hostSceneInfoDao.updateHostSceneInfoBy(mHostInfo);
                    adapter.notifyDataSetChanged();

                    ToastUtil.showToast(context, R.string.modificationSucceed);
                    action = 0;
                    finish();
                }
            }
        };
    };

    @Override
    public void tableWrite(int event, String uid, JSONObject json) {
        // Event 0 is a reply. The dialog closes, and only status S of 0 while action is 1 posts
        // the success message; a non-zero S posts nothing and leaves action at 1. Any other event
        // is reported as a timeout.
        if (event == 0) {
            MyDialog.dismiss(progDialog);
            if (json != null) {
                try {
                    int num = json.getInt("S");
                    if (num == 0) {
                        if (action == 1) {

                            Message message = new Message();
                            message.what = MODIFICATION_SCENE;
                            // Copying the field to a local means the null check and the send use
                            // the same reference, even if onDestroy clears the field in between.
                            Handler h = handler;
                            if (h != null) {
                                h.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyDialog.dismiss(progDialog);
            if (action == 1) {
                Message message = new Message();
                message.what = EDIT_TIME_OUT;
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(message);
                }
            }
        }

    }

}
