/*
 * Lets the user pick a room for a new scene and carries the scene through the next steps. initView
 * copies the sceneName and picFlag extras into a HostSceneInfo. initLayout lists the current
 * family's rooms, or opens NoSearchRoomActivity and finishes when there are none. Tapping a room
 * updates the adapter and records the room's uid. The next button sets scene number -1 and opens
 * SceneEditAddActivity for a result, whose mission list is forwarded with the HostSceneInfo to
 * MissionListActivity.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.adapter.SceneRoomAdapter;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.model.SceneChangeRoom;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 情景编辑当中选择房间的界面
 */
public class AddSenceSelectRoomActivity
		extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageView          title_more;
	private ImageView          title_back;
	private TextView           title_content;
	private List<String>       names;

	private GridView           gv_scenes;

	private SceneRoomAdapter   sceneSelectRoomAdapter;
	private List<RoomInfo>     roomInfos;
	private RoomInfoDao        roomInfoDao;
	private String             sceneName;
	private int                p                 = 0;
	private List<Integer>      num               = new ArrayList<>();
	private List<Integer>      mPic              = new ArrayList<Integer>();
	private int[]              pic;
	private List<SceneChangeRoom> changeRoom       = new ArrayList<>();
	public static final int    REQ_CODE          = 144;
	/**
	 * Extra key for the mission list, both read from the result and passed to MissionListActivity.
	 */
	public static final String MISSION_LIST      = "missionList";
	private HostSceneInfo      hostSceneInfo;

	private Button             add_btn;
	private String       picFlag;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		sceneSelectRoomAdapter.refresh(position);
		p = 1;
		if(roomInfos.size() > 0){
		    // The position indexes changeRoom, the list the grid shows, not roomInfos. If no room
		    // is tapped, setRoomUid is never called before the next button is pressed.
		    hostSceneInfo.setRoomUid(changeRoom.get(position).getRoomNo());
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_addsence_selectroom;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	    super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		pic = Constant.obtainScenePicIdss();
		Intent getIntent = this.getIntent();
		// getExtras is dereferenced directly, so the activity must be started with extras.
		sceneName = getIntent.getExtras().getString("sceneName");
		picFlag = getIntent.getExtras().getString("picFlag");
		hostSceneInfo = new HostSceneInfo();
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.newback_head);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.chooseRoom);
		gv_scenes = (GridView) findViewById(R.id.gv_scenes);
		gv_scenes.setOnItemClickListener(this);
		add_btn = (Button) findViewById(R.id.scene_add_next);
		add_btn.setOnClickListener(this);
		roomInfoDao = new RoomInfoDao(this);
		initLayout();
	}

	private void initLayout() {
		hostSceneInfo.setSceneName(sceneName);
		hostSceneInfo.setPicFlag(picFlag);
		// Rooms are loaded through RoomInfoDao for the family uid held by the application.
		roomInfos = roomInfoDao.selRoomsByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
		if(roomInfos.size() == 0){
			Intent intent = new Intent(this,NoSearchRoomActivity.class);
			startActivity(intent);
			// With no rooms the adapter is never set, so the grid stays empty until finish takes
			// effect.
			finish();
		}else {
			for (int j = 0; j < roomInfos.size(); j++) {
				// Rooms with a blank uid are skipped, so grid positions can differ from roomInfos
				// indexes when any are skipped; onItemClick reads the room from this list.
				if (!roomInfos.get(j).getRoomUid().trim().equals("")) {
					// Room types start at 1: type 1 uses pic[0] and type 3 uses pic[2].
					changeRoom.add(new SceneChangeRoom(pic[roomInfos.get(j).getRoomType() - 1], roomInfos.get(j).getRoomName(),roomInfos.get(j).getRoomUid()));
				}
			}
			sceneSelectRoomAdapter = new SceneRoomAdapter(this, changeRoom);
			gv_scenes.setAdapter(sceneSelectRoomAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scene_add_next:
		    hostSceneInfo.setSceneNo(-1);
		    Intent intent = new Intent(this,SceneEditAddActivity.class);
			startActivityForResult(intent, REQ_CODE);
			break;
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is handled here, whatever the request or result code; a
        // result without data does nothing.
        if(data != null){
            ArrayList<MissionInfo> list = data.getParcelableArrayListExtra(MISSION_LIST);
            if(list != null && list.size() > 0 ){
                // Only the first mission's master device uid is copied into the scene.
                hostSceneInfo.setMasterDevUid(list.get(0).getMasterDevUid());
            }
            Intent intent = new Intent(this,MissionListActivity.class);
            // The list is forwarded even when it is null or empty; only the master uid step needs
            // a non-empty list.
            intent.putParcelableArrayListExtra(MISSION_LIST, list);
            // HostScene carries the scene name, picture flag, room uid, scene number and master
            // device uid set on this screen.
            intent.putExtra("HostScene", hostSceneInfo);
            startActivity(intent);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
