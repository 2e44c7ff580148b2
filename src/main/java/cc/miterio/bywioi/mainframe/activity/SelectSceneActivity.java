/*
 * Lets the user pick a scene from the current family's scenes and returns it to the screen that
 * asked for a result. initView reads the excluded scene numbers and an optional master device uid
 * from the intent, then loads the scenes. filledData fills in display names and sort keys, and
 * sortByObject reorders the same list in place before it goes to SelectSceneAdapter, so list
 * positions match adapter positions. onItemClick marks a row selected only when it passes the
 * device and exclusion checks. The title confirm returns the one selected scene, while the save
 * button returns all scenes the adapter reports as chosen, both as a list under "result".
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.adapter.SelectSceneAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.PinyinComparator;
import cc.miterio.bywioi.view.sortlistview.PinyinTwoComparator;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description:选择场景的布局页面
 */
public class SelectSceneActivity extends BaseSceneActivity implements AdapterView.OnItemClickListener {

    private HostSceneInfoDao hostSceneInfoDao;

    private ListView lv_scenes;
    private List<HostSceneInfo> scenes;

    private CharacterParser characterParser;
    private PinyinTwoComparator pinyinComparator;
    private SelectSceneAdapter adapter;
    private int selectCount;
    private CommonButton saveBtn;
    /**
     * Scene numbers, as strings, that may not be chosen; each is compared with a clicked scene's
     * sceneNo turned to text.
     */
    private ArrayList<String> disable;
    private Context context;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * Master device uid the selection is tied to; seeded from the "masterUid" extra and read back
     * from the adapter on each click, so rows of another master device are refused.
     */
    private String masterDevUid;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return this.getString(R.string.ok);
    }

    @Override
    protected String setTitle() {
        return this.getString(R.string.Sence);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_select_scene;
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        ArrayList<HostSceneInfo> result = new ArrayList<>();
        // -1 means no row is selected; a selected index points into the sorted scenes list, which
        // is the list the adapter shows.
        if (!(adapter.getSelect() == -1)) {
            if (scenes.size() > 0)
                result.add(scenes.get(adapter.getSelect()));
            Intent intent = new Intent();
            intent.putExtra("result", result);
            SelectSceneActivity.this.setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToast(this, R.string.chooseSence);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinTwoComparator();
        wifiDevicesDao = new WifiDevicesDao(context);
        // An absent extra gives null here, which is replaced below by an empty list so the click
        // loop needs no null check.
        disable = (ArrayList<String>) getIntent().getSerializableExtra("disable");
        masterDevUid = getIntent().getStringExtra("masterUid");
        if (disable == null)
            disable = new ArrayList<>();

        saveBtn = (CommonButton) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        title_more.setVisibility(View.INVISIBLE);
        lv_scenes = (ListView) findViewById(R.id.lv_scenes);
        lv_scenes.setOnItemClickListener(this);
        hostSceneInfoDao = new HostSceneInfoDao(this);
        scenes = hostSceneInfoDao.selHostSceneInfoByFamilyUid();

        // Both steps must run before the adapter is built: filledData sets the names and keys the
        // sort uses, and sortByObject clears and refills this same list object.
        filledData(scenes);
        sortByObject();
        adapter = new SelectSceneAdapter(this, scenes, disable);
        lv_scenes.setAdapter(adapter);
        if (!TextUtils.isEmpty(masterDevUid)) {
            adapter.setMasterDevUid(masterDevUid);
        }
    }

    private void filledData(List<HostSceneInfo> lists) {
        for (int i = 0; i < lists.size(); i++) {
            HostSceneInfo scene = lists.get(i);

            // Unnamed scenes get a default name from SceneUtil based on picFlag, so the pinyin
            // below has text to work on.
            if (TextUtils.isEmpty(scene.getSceneName())) {
                scene.setSceneName(SceneUtil.getSceneName(context, Integer.valueOf(scene.getPicFlag())));
            }
            String pinyin = characterParser.getSelling(scene.getSceneName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // expand holds the main frame found for the scene's master device and family; it feeds
            // the grouping key in sortByObject and sortTwoLetters.
            String mainFrame = wifiDevicesDao.selMainFrame(scene.getMasterDevUid(), scene.getFamilyUid());
            scene.setExpand(mainFrame);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // A letter start stores the whole lowercase pinyin of the name, not just its
                // letter; e.g. pinyin "keting" gives sortLetters "keting", while a name starting
                // with a digit gives "#".
                scene.setSortLetters(getPinYinString(scene.getSceneName()));
            } else {
                scene.setSortLetters("#");
            }
            String pinyin1 = characterParser.getSelling(scene.getExpand());
            String sortString1 = pinyin1.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString1.matches("[A-Z]")) {
                // The secondary key is only the first uppercase letter of the main frame's pinyin,
                // or "#" when that is not A-Z.
                scene.setSortTwoLetters(sortString1.toUpperCase());
            } else {
                scene.setSortTwoLetters("#");
            }
        }
    }

    private void sortByObject() {
        // Groups are ordered by the lowercase pinyin of expand plus masterDevUid, so scenes of one
        // main frame and master device end up together; keys with equal pinyin forms compare as
        // one key and share a group.
        Map<String, List<HostSceneInfo>> mapGroup = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return getPinYinString(o1).compareTo(getPinYinString(o2));
            }
        });
        for (HostSceneInfo scene : scenes) {
            String key = scene.getExpand() + scene.getMasterDevUid();
            List<HostSceneInfo> group;
            if (mapGroup.containsKey(key)) {
                group = mapGroup.get(key);
                group.add(scene);
                mapGroup.put(key, group);
            } else {
                group = new ArrayList<>();
                group.add(scene);
                mapGroup.put(key, group);
            }
        }
        // The list is emptied and refilled rather than replaced, so the order change lands in the
        // same object that is later given to the adapter.
        scenes.clear();

        for (String key : mapGroup.keySet()) {
            List<HostSceneInfo> sceneList = mapGroup.get(key);
            // Each group is sorted on its own with PinyinComparator, then appended in the
            // TreeMap's key order.
            Collections.sort(sceneList, new PinyinComparator());
            for (HostSceneInfo scene : sceneList) {
                scenes.add(scene);
            }
        }
    }

    private String getPinYinString(String inputString) {
        return characterParser.getSelling(inputString).toLowerCase();
    }

    private String getFirestLetter(String name) {
        String pinyin = characterParser.getSelling(name);
        String sortString = pinyin.substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        return sortString.matches("[A-Z]") ? sortString.toUpperCase() : "#";
    }


    /**
     * 列表点击处理
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HostSceneInfo hostSceneInfo = scenes.get(position);
        masterDevUid = adapter.getMasterDevUid();
        // When a master uid is set and differs from the clicked scene's master device, a prompt is
        // shown whose OK button does nothing more, and the selection is left unchanged.
        if (!TextUtils.isEmpty(masterDevUid) && !masterDevUid.equals(scenes.get(position).getMasterDevUid())) {
            PromptPopUtil.getInstance().showDeviceDialog(context, context.getString(R.string.prompt), context.getString(R.string.different_scene), context.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return;
        }
        // Excluded scenes are refused with a toast and leave the current selection as it was.
        for (String disableNo : disable) {
            if (disableNo.equals((hostSceneInfo.getSceneNo()) + "")) {
                ToastUtil.showToast(this, R.string.sameSence);
                return;
            }
        }
        adapter.setSelect(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_btn:
                ArrayList<HostSceneInfo> result = new ArrayList<>();
                // Unlike the title confirm, this returns every scene the adapter reports, so the
                // result can hold more than one.
                if (adapter.getHostSceneInfos().size() != 0) {

                    if (scenes.size() > 0)
                        result.addAll(adapter.getHostSceneInfos());
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    SelectSceneActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showToast(this, R.string.chooseSence);
                }
                break;
        }
    }
}
