/*
 * Lets the user pick a host scene to bind to one camera slot, given by the group and sequence
 * extras, then saves the binding on the server and locally. initData reads the extras, prepares a
 * CameraBindScene and loads the family's scenes. It then fills in names, gateway names and sort
 * letters, and groups and orders the list by gateway; onResume repeats this on the same list.
 * Tapping a row records the scene, its number and its gateway, then redraws so scenes of other
 * gateways look disabled. Confirm modifies the binding already stored for this sequence or adds a
 * new one, and on errorCode 0 writes it to CameraBindDao and finishes.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.SceneAddActivity;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.PinyinComparator;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.bean.CameraBindScene;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_bind_devices_choose_list)
public class CameraSceneChooseListActivity extends BaseActivity {
    private static final String TAG = "CameraSceneChooseListActivity";
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;//设备空
    @ViewInject(R.id.listview)
    private ListView listview;
    private WifiDevicesDao wifiDevicesDao;
    private List<HostSceneInfo> sceneInfos;
    private HostSceneInfoDao hostSceneInfoDao;
    private CommonAdapter<HostSceneInfo> adapter;
    private HostSceneInfo hostSceneInfo;
    private Context context;
    private CameraBindDao cameraBindDao;
    private List<CameraBindScene> cameraBindScenes;
    private String groupId;
    private CameraBindScene cameraBindScene;
    private String deviceId;
    private int sequence;
    private Dialog myDialog;
    /**
     * -1 means no scene chosen; it may be preset from the "sceneNo" extra and is replaced when a
     * row is tapped.
     */
    private int sceneNo = -1;
    /**
     * Set only by tapping a row; while null, no row is greyed out.
     */
    private String gatewayId;
    private String familyId;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return getString(R.string.confirm);
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        // A preselected sceneNo passes this check while gatewayId is still null and hostSceneInfo
        // is unset. The add branch below therefore needs a tapped row before it reads hostSceneInfo.
        if (this.sceneNo != -1) {
            MyDialog.show(this,myDialog);
            cameraBindScene.setSceneNo(sceneNo);
            cameraBindScene.setDeviceId(gatewayId);
            // A local record for this group, user and sequence means a binding already exists on
            // the server. In that case it is modified under its stored sceneId; otherwise a new
            // one is added.
            cameraBindScenes = cameraBindDao.getBindScenesBySequence(groupId, MicroSmartApplication.getInstance().getU_id(), sequence);
            if (cameraBindScenes.size() > 0) {
                cameraBindScene.setSceneId(cameraBindScenes.get(0).getSceneId());
                // The modify path sends the sceneNo field. The add path below takes the number
                // from the tapped row instead.
                CameraRequestUtil.modifyDeviceScene(String.valueOf(cameraBindScenes.get(0).getSceneId()), gatewayId, "" + sceneNo, String.valueOf(sequence), new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(myDialog);
                        // 0 means success, and 1122 and 1123 map to RegisterErrorUtill pop-ups 1
                        // and 2. Any other code is shown as a plain failure.
                        int code = result.getIntValue("errorCode");
                        if (code == 0) {
                            saveCameraBindScene();
                        } else if (code == 1122) {
                            RegisterErrorUtill.showPop(context, 1);
                        } else if (code == 1123) {
                            RegisterErrorUtill.showPop(context, 2);
                        } else {
                            showFail();
                        }

                    }

                    @Override
                    public void failureCallBack(String result) {
                        showFail();
                    }
                });
            } else {
                if (hostSceneInfo == null) {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(this, R.string.nullSence);
                    return;
                }
                CameraRequestUtil.addDeviceScene(groupId, gatewayId, String.valueOf(hostSceneInfo.getSceneNo()), "" + sequence, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(myDialog);
                        int code = result.getIntValue("errorCode");
                        if (code == 0) {
                            JSONObject obj = result.getJSONObject("result");
                            if (obj.containsKey("sceneId")) {
                                int sceneId = Integer.parseInt(obj.getString("sceneId"));
                                // The server-issued id is stored on the record before the local
                                // write, so later edits take the modify path.
                                cameraBindScene.setSceneId(sceneId);
                                saveCameraBindScene();
                            } else {
                                showFail();
                            }
                        } else if (code == 1122) {
                            RegisterErrorUtill.showPop(context, 1);
                        } else if (code == 1123) {
                            RegisterErrorUtill.showPop(context, 2);
                        } else {
                            showFail();
                        }

                    }

                    @Override
                    public void failureCallBack(String result) {
                        showFail();
                    }
                });

            }


        } else {
            ToastUtil.showToast(this, R.string.nullSence);
        }
    }

    /**
     * The local write happens only after the server accepted the change, so the stored binding
     * mirrors the server one.
     */
    private void saveCameraBindScene() {
        MyDialog.dismiss(myDialog);
        ToastUtil.showToast(this, R.string.oper_success);
        cameraBindDao.updateCameraBindScene(cameraBindScene);
        finish();
    }

    private void showFail() {
        MyDialog.dismiss(myDialog);
        ToastUtil.showToast(this, R.string.oper_fail);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.scenelist);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        this.context = this;
        // One dialog instance is created here and reused by every show and dismiss call.
        myDialog = MyDialog.getMyDialog(this);

    }

    @Override
    protected void initData() {
        this.groupId = getIntent().getStringExtra("groupId");
        // The sequence identifies the camera slot and defaults to -1 when the extra is absent.
        this.sequence = getIntent().getIntExtra("sequence", -1);
        this.deviceId = getIntent().getStringExtra("deviceId");
        this.sceneNo = getIntent().getIntExtra("sceneNo", -1);
        this.familyId = getIntent().getStringExtra("familyId");
        this.cameraBindScene = new CameraBindScene();
        cameraBindScene.setSequence(sequence);
        cameraBindScene.setDeviceId(deviceId);
        // groupId must be a numeric string; a missing or non-numeric extra makes Long.parseLong
        // throw here.
        cameraBindScene.setGroupId(Long.parseLong(groupId));
        cameraBindScene.setUsername(MicroSmartApplication.getInstance().getU_id());
        hostSceneInfoDao = new HostSceneInfoDao(this);
        cameraBindDao = new CameraBindDao(this);
        wifiDevicesDao = new WifiDevicesDao(this.context);
        // Scenes are fetched by family id, even though the DAO method name mentions a device id.
        sceneInfos = hostSceneInfoDao.selHostSceneInfoByDeviceId(familyId);
        // filledData must run before sortByObject, because grouping keys on the gateway name that
        // filledData writes into expand.
        filledData(sceneInfos);
        sortByObject();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the sorted sceneInfos, the same list the adapter draws
                // from, so the tapped row and the stored scene match.
                hostSceneInfo = sceneInfos.get(position);
                sceneNo = hostSceneInfo.getSceneNo();
                gatewayId = hostSceneInfo.getMasterDevUid();
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new CommonAdapter<HostSceneInfo>(context, sceneInfos, R.layout.item_select_scene) {
            @Override
            public void convert(ViewHolder holder, HostSceneInfo item, int posision) {
                ImageView img = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                ImageView imgSelect = holder.getView(R.id.iv_select);
                LinearLayout ll_panel = holder.getView(R.id.ll_panel);
                TextView tv_mainfram = holder.getView(R.id.tv_mainframe);
                LinearLayout ll_mainfram = holder.getView(R.id.ll_mainfram);
                // The main-frame count is queried again for every row bound; it decides whether
                // gateway headers appear at all.
                int count = wifiDevicesDao.selCountAllMainFrame(MicroSmartApplication.getInstance().getFamilyUid());
                img.setImageResource(Constant.getSceneIconFromSteward(sceneInfos.get(posision).getPicFlag()));
                tvName.setText(sceneInfos.get(posision).getSceneName());
                // Once a gateway is chosen, scenes of other gateways are greyed and given the
                // covering panel.
                if (gatewayId != null && !gatewayId.equals(sceneInfos.get(posision).getMasterDevUid())) {
                    tvName.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
                    ll_panel.setVisibility(View.VISIBLE);
                } else {
                    tvName.setTextColor(context.getResources().getColor(R.color.text_common));
                    ll_panel.setVisibility(View.GONE);
                }
                // gatewayId is compared null-safely here. With a preselected sceneNo that matches a
                // row, gatewayId is still null, so no row is marked until one is tapped.
                if (sceneInfos.get(posision).getSceneNo() == sceneNo && TextUtils.equals(gatewayId, sceneInfos.get(posision).getMasterDevUid())) {
                    imgSelect.setVisibility(View.VISIBLE);
                } else {
                    imgSelect.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(sceneInfos.get(posision).getExpand())) {
                    ll_mainfram.setVisibility(View.GONE);
                } else {

                    // A header is shown only on the first row of each gateway, and only when the
                    // family has more than one main frame. Example: rows with gateways [A, A, B]
                    // and a count of 2 put headers on rows 0 and 2.
                    if (count > 1) {
                        int firest = getPositionSection(sceneInfos.get(posision).getMasterDevUid());
                        if (posision == firest) {
                            tv_mainfram.setText(sceneInfos.get(posision).getExpand());
                            ll_mainfram.setVisibility(View.VISIBLE);
                        } else {
                            ll_mainfram.setVisibility(View.GONE);
                        }
                    } else {
                        ll_mainfram.setVisibility(View.GONE);
                    }
                }
            }
        };
        listview.setAdapter(adapter);
        // With no scenes, the empty view with its add link replaces the list.
        if (sceneInfos.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up a scene just created through SceneAddActivity. The chosen
        // sceneNo and gatewayId survive because only the list contents are replaced.
        List<HostSceneInfo> lists = hostSceneInfoDao.selHostSceneInfoByDeviceId(familyId);
        sceneInfos.clear();
        sceneInfos.addAll(lists);
        filledData(sceneInfos);
        sortByObject();
        adapter.notifyDataSetChanged();
        if (sceneInfos.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills a default name from picFlag when a scene has none. It sets expand to the gateway's
     * main-frame name, falling back to a default camera name, and sets two sort letters, one from
     * the scene name and one from the gateway name.
     */
    private void filledData(List<HostSceneInfo> lists) {
        for (int i = 0; i < lists.size(); i++) {
            HostSceneInfo scene = lists.get(i);
            if (TextUtils.isEmpty(scene.getSceneName())) {
                scene.setSceneName(Constant.getSceneNameByType(context, scene.getPicFlag()));
            }
            // 汉字转换成拼音
            String pinyin = CharacterParser.getInstance().getSelling(scene.getSceneName());
            // The first pinyin letter is used upper-cased. For example, a name starting with "k"
            // gives "K", while one starting with a digit gives "1", which fails the A-Z check and
            // becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            String name = wifiDevicesDao.selMainFrame(scene.getMasterDevUid(), scene.getFamilyUid());
            if (TextUtils.isEmpty(name)) {
                name = getString(DeviceTool.getCameraName(7));
            }
            scene.setExpand(name);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                scene.setSortLetters(sortString.toUpperCase());
            } else {
                scene.setSortLetters("#");
            }

            String gatewayPinyin = CharacterParser.getInstance().getSelling(scene.getExpand());
            String gatewaySortString = gatewayPinyin.substring(0, 1).toUpperCase();

            if (gatewaySortString.matches("[A-Z]")) {
                scene.setSortTwoLetters(gatewaySortString.toUpperCase());
            } else {
                scene.setSortTwoLetters("#");
            }
        }
    }

    /**
     * Groups scenes by gateway name in a TreeMap and sorts each group with PinyinComparator. The
     * map order gives the gateway order, and the groups are written back into sceneInfos one after
     * another.
     */
    private void sortByObject() {
        // 对象进行比较,处理分组
        Map<String, List<HostSceneInfo>> mapGroup = new TreeMap<String, List<HostSceneInfo>>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                // Keys are compared only by their first letter. Gateway names sharing a first
                // letter, such as "Hall" and "Home", count as one key, so their scenes fall into
                // one group and are sorted together.
                return getFirestLetter(o1).compareTo(getFirestLetter(o2));
            }
        });

        // 将场景对象设置到map
        for (HostSceneInfo scene : sceneInfos) {
            // containsKey uses the first-letter comparator, so a different gateway name with the
            // same initial finds the existing group.
            if (mapGroup.containsKey(scene.getExpand())) {
                List<HostSceneInfo> group = mapGroup.get(scene.getExpand());
                group.add(scene);
                mapGroup.put(scene.getExpand(), group);
            } else {
                List<HostSceneInfo> group = new ArrayList<HostSceneInfo>();
                group.add(scene);
                mapGroup.put(scene.getExpand(), group);
            }
        }

        // 将排好序的场景对象放入list
        sceneInfos.clear();
        for (String str : mapGroup.keySet()) {
            List<HostSceneInfo> group = mapGroup.get(str);
            Collections.sort(group, new PinyinComparator());
            for (HostSceneInfo scene : group) {
                sceneInfos.add(scene);
            }
        }
    }

    /**
     * 获取首字母
     */
    private String getFirestLetter(String name) {
        // Same first-letter rule as filledData: A to Z upper-cased, anything else becomes "#".
        String pinyin = CharacterParser.getInstance().getSelling(name);
        String s1 = pinyin.substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (s1.matches("[A-Z]")) {
            s1 = s1.toUpperCase();
        } else {
            s1 = "#";
        }
        return s1;
    }

    /**
     * Linear scan for the first row of the given gateway, used to place group headers; it returns
     * -1 when no row matches.
     */
    public int getPositionSection(String masterDevUid) {
        for (int i = 0; i < sceneInfos.size(); i++) {
            String uid = sceneInfos.get(i).getMasterDevUid();
            if (TextUtils.equals(uid, masterDevUid))
                return i;
        }
        return -1;
    }

    @Event({R.id.tv_go_add, R.id.title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_add:
                // Opens scene creation with flg 3 and type 1; the new scene shows up through the
                // onResume reload.
                Intent intent = new Intent(this, SceneAddActivity.class);
                intent.putExtra("flg", 3);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's tracked activities once it is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }
}
