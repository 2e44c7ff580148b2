/*
 * Shows scenes grouped by room in an expandable list: each group is a room UID from list, titled
 * with its RoomInfo name, with one child holding a grid of that room's scenes from mScenes.
 * Tapping a cell posts an EventBus Event to switch the scene on or off, while a click passed up
 * from the item adapter opens an action popup for missions, renaming, moving, common use or
 * deletion. Edits go out via SceneUtil.modScene and return in tableWrite. Deletes go out as a p4
 * device-property command and return in devicePropertyP4. The action field marks the pending
 * request so these callbacks commit it to HostSceneInfoDao or undo it.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.activity.MissionListActivity;
import cc.miterio.bywioi.mainframe.activity.SceneRenameActivity;
import cc.miterio.bywioi.mainframe.activity.SceneToRoomActivity;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.mainframe.view.SceneGridView;
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 所有scense
 */
public class ExpandGridViewAdapter extends BaseExpandableListAdapter implements MainFrameTableWriteAction.onTableWrite,DevicePropertyAction.onDeviceProperty{
    private String editedSceneName;
    /**
     * Scene list of the group last touched. getChildView sets it for each child it renders, and
     * the click handlers reset it to their own group before use, so popup and reply code read
     * whichever group was used last.
     */
    private List<HostSceneInfo> currentScenes;
    /**
     * Scenes keyed by room UID; the keys match the entries of list, which fixes the group order.
     */
    private Map<String, List<HostSceneInfo>> mScenes;
    private Map<String, Object> map = new HashMap<>();
    private Context context;
    private List<String>  list;
    private List<RoomInfo> listRoomInfo;
    /**
     * Pending request kind: 1 rename, 2 common-use toggle, 3 delete, 0 none. The reply callbacks
     * branch on it and reset it to 0 once handled.
     */
    private int action =0;
    /**
     * Delete details are captured when the user confirms, so devicePropertyP4 acts on the scene
     * chosen then even if mPosition or currentScenes change before the reply arrives.
     */
    private int delScemeNo;
    private List<HostSceneInfo> delScenes;
    private int delPosition;
    private String mac;
    private DevicePropertyAction devicePropertyAction;
    private JSONArray ids = new JSONArray();
    /**
     * Built-in scene templates indexed by picFlag minus one; they supply the normal and selected
     * icon for a scene.
     */
    List<HostSceneInfo> sceneList;
    private HostSceneInfoDao hostSceneInfoDao;
    boolean sceneOn;
    /**
     * Names from the devicetype array, indexed like the icon grid in the rename popup.
     */
    private String[] senceNames =null;
    private SceneGridView gridview;
    public  SceneExpandGridItemAdapter itemAdapter;
    /**
     * Action popup built by initpop; popupwindow below is the separate rename popup.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupwindow;
    /**
     * Screen size, set on each getChildView call and used by renamePop for sizing, so renamePop
     * needs at least one child rendered first.
     */
    private int phonewidth;
    private int phoneheight;
    /**
     * 0-based icon index chosen in the rename popup.
     */
    private int positionm;
    private Dialog progDialog;
    /**
     * Index within currentScenes of the scene whose popup was last opened.
     */
    private int mPosition ;
    /**
     * Name and picFlag from before a rename, restored by tableWrite when the rename fails.
     */
    private String first ;
    private String firstPicFlag ;

    /**
     * Loads the scene templates and devicetype names once and creates the progress dialog shown
     * around requests. It registers this adapter for device-property replies so delete results
     * reach devicePropertyP4.
     */
    public ExpandGridViewAdapter(Context context, List<String>list,Map<String,List<HostSceneInfo>> scenes,List<RoomInfo>listRoom) {
        this.context = context;
        this.mScenes = scenes;
        this.list = list;
        this.listRoomInfo = listRoom;
        sceneList = Constant.addHostScene(context);
        senceNames =context.getResources().getStringArray(R.array.devicetype);
        progDialog = MyDialog.getMyDialog(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each room has exactly one child: the grid holding all its scenes.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Since childPosition is always 0, this returns the room's first scene, not its whole
        // list; for example, group 2 gives mScenes.get(list.get(2)).get(0).
        return mScenes.get(list.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LogUtil.e("getGroupView" + groupPosition);
        // Inflates a fresh row on every call rather than reusing convertView.
        View view = LinearLayout.inflate(context, R.layout.item_yiji_sceneexpandgride, null);

        TextView group_title = (TextView) view.findViewById(R.id.group_title);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        LinearLayout llSceneGroup=(LinearLayout)view.findViewById(R.id.ll_scene_group);
        View view1 = view.findViewById(R.id.view);
        if (isExpanded) {
            image.setImageResource(R.drawable.sanjiao);
        } else {
            image.setImageResource(R.drawable.sanjiaoa);
        }
        // The title comes from getRoomInfo, which returns null when no RoomInfo has this UID. The
        // else branch hides the row for positions outside list.
        if(groupPosition<list.size()){
            group_title.setText(getRoomInfo(list.get(groupPosition)).getRoomName());
            llSceneGroup.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        }else{
            llSceneGroup.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        RelativeLayout convertView1 = (RelativeLayout) RelativeLayout.inflate(context, R.layout.item_grid_child_layout, null);
        // Screen width and height are cached here for renamePop.
        phonewidth = PhoneUtil.getViewWandH((Activity)context)[0];//手机屏幕宽
        phoneheight = PhoneUtil.getViewWandH((Activity)context)[1];//手机屏幕高
        gridview = (SceneGridView) convertView1.findViewById(R.id.gridview);
        // Out-of-range groups get an empty list so the grid still has an adapter.
        if(groupPosition<list.size()){
            currentScenes = mScenes.get(list.get(groupPosition));
        }else{
            currentScenes =new ArrayList<>();
        }
        // Clicks from the item adapter carry the scene index as the view tag. The listener
        // re-reads the group's list and opens the action popup only when that index still exists.
        itemAdapter = new SceneExpandGridItemAdapter(context, currentScenes,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posi= (int)v.getTag();
                mPosition = posi;
                currentScenes = mScenes.get(list.get(groupPosition));
                if(currentScenes.size()>posi){
                    initpop();
                }
            }
        });
        gridview.setAdapter(itemAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // currentScenes is reset to this group because another child's getChildView may
                // have replaced it.
                if(groupPosition<list.size()){
                    currentScenes = mScenes.get(list.get(groupPosition));
                }
                if (mScenes != null) {
                    // picFlag is a 1-based template number stored as a string, and 0 is treated as
                    // 1. For example, "3" selects sceneList index 2 and "0" selects index 0.
                    int picFlag =  Integer.valueOf(currentScenes.get(i).getPicFlag());
                    if(picFlag ==0){
                        picFlag =1;
                    }
                    final int num = picFlag - 1;
                    // Status 1 means the scene is on, so the tap requests off and shows the
                    // template's normal icon. Any other status requests on with the selected icon.
                    // The Event carries scene number, requested state and master device UID.
                    if (currentScenes.get(i).getSceneStatus() == 1) {
                        sceneOn = false;
                        currentScenes.get(i).setPic(sceneList.get(num).getPic());
                        EventBus.getDefault().post(new Event(currentScenes.get(i)
                                .getSceneNo(), sceneOn, currentScenes
                                .get(i).getMasterDevUid()));
                    } else {
                        sceneOn = true;
                        currentScenes.get(i).setPic(sceneList.get(num).getSelectedPic());
                        EventBus.getDefault().post(new Event(currentScenes.get(i)
                                .getSceneNo(), sceneOn, currentScenes
                                .get(i).getMasterDevUid()));
                    }
                }
            }
        });
        // Returning true consumes the long press so the item click handler does not also run.
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        return convertView1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    private void initpop() {

        // Builds a full-screen action popup for currentScenes[mPosition]. Any touch that falls
        // through to the background dismisses it.
        final View view = LayoutInflater.from(context).inflate(R.layout.sceneactivity_pop, null);
        popupWindow = null;
        // 创建PopupWindow对象，指定宽度、高度
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop透明效果
        PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.color.transparent), R.style.gender_dialog);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        TextView texta = (TextView) view.findViewById(R.id.title1);
        texta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens the scene's mission list, skipping it if the list has shrunk to mPosition
                // or below.
                if(currentScenes.size()>mPosition){
                    Intent intent = new Intent(context, MissionListActivity.class);
                    intent.putExtra("HostScene", (Serializable) currentScenes.get(mPosition));//scene
                    context.startActivity(intent);
                }
            }
        });
        TextView textc = (TextView) view.findViewById(R.id.title3);
        textc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, SceneRenameActivity.class);
                intent.putExtra("mHostInfo", (Serializable)currentScenes.get(mPosition));//scene
                context.startActivity(intent);
            }
        });

        TextView textd = (TextView) view.findViewById(R.id.title4);
        textd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, SceneToRoomActivity.class);
                HostSceneInfo scene = currentScenes.get(mPosition);
                intent.putExtra("HostSceneInfo", scene);
                context.startActivity(intent);

            }
        });

        TextView texte = (TextView) view.findViewById(R.id.title5);
        // The common-use flag is read once when the popup opens. The label shows remove for 1 and
        // add otherwise, and the click sets 1 when the flag was 0 and 0 for any other value.
        final int common = currentScenes.get(mPosition).getIsCommonUse();
        if(common ==1){
            texte.setText(R.string.remove_usual);
        }else{
            texte.setText(R.string.add_usual);
        }
        texte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if(common==0){
                    HostSceneInfo scene = currentScenes.get(mPosition);
                    scene.setIsCommonUse(1);
                    SceneUtil mUtil = new SceneUtil(context, ExpandGridViewAdapter.this, currentScenes.get(mPosition).getMasterDevUid());
                    mUtil.modScene(scene);
                }else{
                    HostSceneInfo scene = currentScenes.get(mPosition);
                    scene.setIsCommonUse(0);
                    SceneUtil mUtil = new SceneUtil(context, ExpandGridViewAdapter.this, currentScenes.get(mPosition).getMasterDevUid());
                    mUtil.modScene(scene);
                }
                // Marks the pending request so tableWrite commits or undoes the toggle on reply.
                action = 2;//修改常用名
            }
        });

        TextView textf = (TextView) view.findViewById(R.id.title6);
        textf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PromptPopUtil.getInstance().showFinishHint(context, context.getString(R.string.notice), context.getString(R.string.isDelSence), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After confirmation, the handler records the scene number, its master
                        // device UID as mac, the list and the index for the reply handler before
                        // sending.
                        if(currentScenes.size()>mPosition){
                            HostSceneInfo scene = currentScenes.get(mPosition);
                            String name = scene.getMasterDevUid();
                            delScemeNo=scene.getSceneNo();
                            mac = scene.getMasterDevUid();
                            delScenes = currentScenes;
                            delPosition = mPosition;
                            action = 3;
                            MyDialog.show(context, progDialog);
                            try {
                                // The payload has the form
                                // {"Z":{"a":1,"b":sceneNo},"Timestamp":ts}; scene 5 gives "b":5.
                                // CmdManager wraps it as a p4 command, and the same timestamp is
                                // passed to devicePropertyAction. Errors while building or sending
                                // are only printed.
                                JSONArray array = new JSONArray();
                                JSONObject obj = new JSONObject();
                                JSONObject group = new JSONObject();//情景
                                group.put("a", 1);
                                group.put("b", delScemeNo);
                                obj.put("Z", group);
                                String timeStmap = DateUtil.getTimeStamp();
                                obj.put("Timestamp", timeStmap);
                                String ss = CmdManager.deviceProperty("p4", obj.toString());
                                devicePropertyAction.deviceProperty(mac, "p4", timeStmap, ss);
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        final CommonButton cancle = (CommonButton) view.findViewById(R.id.btn_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

    }
    /**
     * Shows a rename popup for currentScenes[mPosition] with a name field and an icon grid. It
     * relies on phonewidth and phoneheight cached by getChildView.
     */
    public void renamePop() {
        View view = LayoutInflater.from(context).inflate(R.layout.scenerename_pop, null);
        popupwindow = null;
        // 创建PopupWindow对象，指定宽度、高度
        popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop透明效果
        PopupWindowUtil.initPopup(popupwindow, context.getResources().getDrawable(R.color.transparent), R.style.gender_dialog);
        popupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        LinearLayout poplinearlayout =(LinearLayout)view.findViewById(R.id.poplinearlayout);
        // The panel width scales 500 of a 640-unit design to the screen, so a 1080 px screen gives
        // 1080*500/640 = 843 px. The grid spacing scales 20 units the same way, giving 33 px.
        int width = phonewidth*500/640;
        int i1 = phoneheight*780/1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        poplinearlayout.setLayoutParams(params);
        final EditText nameedit =(EditText)view.findViewById(R.id.nameedit);
        final GridView roomicongridview = (GridView)view.findViewById(R.id.roomicongridview);
        roomicongridview.setVerticalSpacing(phonewidth*20/640);
        final SceneRenamepopAdapter adapterm = new SceneRenamepopAdapter((Activity) context);
        roomicongridview.setAdapter(adapterm);
        roomicongridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an icon highlights it and remembers its index. The name field takes that
                // icon's name if it is blank or still holds a built-in scene name; otherwise the
                // user's own text is kept, trimmed.
                adapterm.refresh(position);
                positionm = position;
                String string = senceNames[position];
                String name = nameedit.getText().toString();
                if (name.trim().equals("")) {
                    nameedit.setText(string.trim());
                } else if (checkUserEdit(name)) {
                    nameedit.setText(string.trim());
                } else {
                    nameedit.setText(name.trim());
                }
            }
        });
        Button cancle =(Button)view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });
        // Starts from the scene's own icon: picFlag "0" or "1" gives index 0, and "4" gives index
        // 3.
        int ownFlag = Integer.valueOf(currentScenes.get(mPosition).getPicFlag());
        positionm = ownFlag == 0 ? 0 : ownFlag - 1;
        Button confirm =(Button)view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first = currentScenes.get(mPosition).getSceneName();// 为了修改失败时恢复名字
                // The new name is applied to the scene in memory right away, and tableWrite
                // reverts it if the change is rejected.
                if(nameedit.getText()!=null){
                    editedSceneName =String.valueOf(nameedit.getText());
                    currentScenes.get(mPosition).setSceneName(editedSceneName);
                    popupwindow.dismiss();
                }else {
                    ToastUtil.showToast(context, R.string.inputNewname);
                }
                firstPicFlag = currentScenes.get(mPosition).getPicFlag();
                // positionm is 0-based in the icon grid and picFlag is 1-based, so grid item 0 is
                // stored as flag "1". positionm keeps the last pick, or the scene's own icon if no
                // icon was tapped in this popup.
                currentScenes.get(mPosition).setPicFlag(String.valueOf(positionm+1));

                // The icon matches the current state: status 0 takes the template's normal
                // picture, and any other status takes the selected one.
                if(currentScenes.get(mPosition).getSceneStatus()==0){
                    currentScenes.get(mPosition).setPic(sceneList.get(positionm).getPic());
                }else{
                    currentScenes.get(mPosition).setPic(sceneList.get(positionm).getSelectedPic());
                }
                // Sends the modified scene; action 1 tells tableWrite to treat the reply as a
                // rename.
                SceneUtil mUtil = new SceneUtil(context, ExpandGridViewAdapter.this, currentScenes.get(mPosition).getMasterDevUid());
                mUtil.modScene(currentScenes.get(mPosition));
                action = 1;//修改名字
            }
        });
    }

    /**
     * Returns true when the trimmed text equals the name of any built-in scene template, meaning
     * the field still holds a default name.
     */
    private boolean checkUserEdit(String string) {
        boolean isEditName = false;
        List<HostSceneInfo> infos = Constant.addHostScene(context);
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getSceneName().equals(string.trim())) {
                isEditName =true;
            }
        }
        return isEditName;
    }

    @Override
    public void tableWrite(int event, String tag, JSONObject obj) {
        MyDialog.dismiss(progDialog);
        if (event == 0) {
            if (obj != null && obj.optInt("S", -1) == 0) {
                try {
                    hostSceneInfoDao = new HostSceneInfoDao(context);
                    int num = obj.getInt("S");
                    // On rename success, saves the scene and posts a rename Event with its index.
                    // It then saves the whole list so the order is stored too.
                    if (num == 0 && action ==1) {
                        hostSceneInfoDao.updateHostSceneInfo(currentScenes.get(mPosition));
                        EventBus.getDefault().post(new Event("rename", mPosition));
                        hostSceneInfoDao.updateSceneInfos(currentScenes, ids, "", "");//修改名字成功同时修改排序
                        action = 0;
                    }else if (num == 0 && action ==2) {//常用名
                        hostSceneInfoDao.updateHostSceneInfo(currentScenes.get(mPosition));
                        EventBus.getDefault().post(new Event("setIsCommonUs", mPosition));
                        hostSceneInfoDao.updateSceneInfos(currentScenes, ids, "", "");//修改常用成功同时修改排序
                        action = 0;
                    } else if (num == 0 && action ==3) {
                        hostSceneInfoDao.delHostSceneInfo(delScemeNo,mac);
                        EventBus.getDefault().post(new Event("delete", mPosition));
                        currentScenes.remove(mPosition);
                        action = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Failure path, reached with a null obj or a nonzero S.
                if (hostSceneInfoDao == null) {
                    hostSceneInfoDao = new HostSceneInfoDao(context);
                }
                // On rename failure, restores the saved name and picFlag and persists them. It
                // then posts a rename Event with the fixed value 100 instead of an index.
                if (action ==1) {
                    currentScenes.get(mPosition).setSceneName(first);
                    currentScenes.get(mPosition).setPicFlag(firstPicFlag);
                    hostSceneInfoDao.updateHostSceneInfo(currentScenes.get(mPosition));
                    EventBus.getDefault().post(new Event("rename", 100));
                    ToastUtil.showToast(context, R.string.modificationFail);
                    action = 0;
                }else if (action ==2) {//常用名
                    // Restores the common-use flag to its value before the toggle.
                    currentScenes.get(mPosition).setIsCommonUse(
                            currentScenes.get(mPosition).getIsCommonUse() == 1 ? 0 : 1);
                    hostSceneInfoDao.updateHostSceneInfo(currentScenes.get(mPosition));
                    ToastUtil.showToast(context, R.string.modificationFail);
                    action = 0;
                }else if (action ==3) {
                    ToastUtil.showToast(context, R.string.delFail);
                    action = 0;
                }
            }
        }
    }
    @Override
    public void devicePropertySet(int event, String obj, JSONObject tag) {

    }

    @Override
    public void devicePropertyP4(int event, String obj, JSONObject tag) {
        MyDialog.dismiss(progDialog);
        if(tag!=null&&obj.equals(mac)){
            if(tag.has("Status")){
                try {
                    int Status = tag.getInt("Status");
                    try {
                        hostSceneInfoDao = new HostSceneInfoDao(context);
                        if (Status == 0 && action ==3) {
                            hostSceneInfoDao.delHostSceneInfo(delScemeNo,mac);
                            EventBus.getDefault().post(new Event("delete", delPosition));
                            delScenes.remove(delPosition);
                            action = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A missing tag or a reply from another device ends a pending delete with a failure
            // toast.
            if (action ==3) {
                ToastUtil.showToast(context, R.string.delFail);
                action = 0;
            }
        }

    }

    @Override
    public void devicePropertyGet(int event, String obj, JSONObject tag) {

    }

    /**
     * Searches listRoomInfo in order for a matching room UID. It returns the first match, or null
     * when none matches or the list is empty.
     */
    private RoomInfo getRoomInfo(String roomUid){
        RoomInfo info=null;
        for(RoomInfo roomInfo:listRoomInfo){
            if(roomInfo.getRoomUid().equals(roomUid)){
                info=roomInfo;
                break;
            }
        }
        return info;
    }
}
