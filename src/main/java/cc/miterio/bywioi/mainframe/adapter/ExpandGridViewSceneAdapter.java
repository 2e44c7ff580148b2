/*
 * An expandable list adapter for scenes grouped by room: each group is a room uid from list, and
 * its one child is a grid of that room's scenes from mScenes. Tapping a grid cell switches a scene
 * on or off by posting an EventBus Event and swapping its picture. A per-cell control opens a
 * popup that starts the mission, rename or move-to-room screens, toggles common use, or deletes
 * the scene. Edits and deletes first set the shared fields currentScenes, mPosition and action,
 * then send a request. The reply callbacks tableWrite and devicePropertyP4 read those fields to
 * commit to sqlite or roll the change back, so only one operation can be pending at a time.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.mainframe.view.SceneGridView;
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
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

public class ExpandGridViewSceneAdapter extends BaseExpandableListAdapter
		implements MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty {

	private Context context;
	/**
	 * Scenes per room, keyed by the same room uid strings held in list.
	 */
	private Map<String, List<HostSceneInfo>> mScenes;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Room uids in group order; getGroupCount and every lookup into mScenes go through this list.
	 */
	private List<String> list;
	/**
	 * Pending operation read by the reply callbacks: 1 rename, 2 common-use toggle, 3 delete, 0
	 * none.
	 */
	private int action = 0;
	public SceneExpandGridItemAdapter itemAdapter;
	private SceneGridView gridview;
	private PopupWindow popupWindow;
	private int mPosition; // 当前操作的情景位置
	private List<FamilyInfo> listRoomInfo;
	private Dialog progDialog;
	private DevicePropertyAction devicePropertyAction;
	private String mac;
	private int delScemeNo;
	/**
	 * The list the scene being deleted is taken from, kept so devicePropertyP4 removes it from
	 * that same list even if currentScenes has been reassigned meanwhile.
	 */
	private List<HostSceneInfo> delScenes;
	private HostSceneInfoDao hostSceneInfoDao;
	private JSONArray ids = new JSONArray();
	private WifiDevicesDao wifiDevicesDao;
	private PopupWindow popupwindow;
	/**
	 * Default names from R.array.devicetype, indexed by the icon position chosen in the rename
	 * popup.
	 */
	private String[] senceNames = null;
	/**
	 * Screen size cached in getChildView and used later by renamePop to size its layout.
	 */
	private int phonewidth;
	private int phoneheight;
	/**
	 * Default scenes from Constant.addHostScene; their pictures are indexed by a scene's one-based
	 * picFlag minus one.
	 */
	List<HostSceneInfo> sceneList;
	/**
	 * Scene list of the group the user is acting on; getChildView and the click handlers overwrite
	 * it, so popup actions use whichever group was assigned last.
	 */
	private List<HostSceneInfo> currentScenes;
	/**
	 * Picture flag from before a rename, restored by tableWrite if the rename fails.
	 */
	private String firstPicFlag;
	private String newSceneName;
	/**
	 * Scene name from before a rename, restored on failure together with firstPicFlag.
	 */
	private String first;
	/**
	 * Zero-based index of the icon last picked in the rename popup.
	 */
	private int positionm;

	public ExpandGridViewSceneAdapter(Context context,
			List<String> currentDeviceList,
			Map<String, List<HostSceneInfo>> scene,
			List<FamilyInfo> listRoomInfo) {
		this.context = context;
		this.mScenes = scene;
		this.list = currentDeviceList;
		this.listRoomInfo = listRoomInfo;
		this.sceneList = Constant.addHostScene(context);
		senceNames = context.getResources().getStringArray(R.array.devicetype);
		
		this.progDialog = MyDialog.getMyDialog(context);
		devicePropertyAction = new DevicePropertyAction(context);
		// Registers this adapter so replies to the delete request sent in initpop arrive in
		// devicePropertyP4.
		devicePropertyAction.setDeviceProperty(this);
		hostSceneInfoDao = new HostSceneInfoDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each room has exactly one child, which is the whole scene grid rather than a single
		// scene.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is 0 here because each group has one child, so this returns the room's
		// first scene.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LogUtil.e("getGroupView" + groupPosition);
		// A new view is inflated on every call; convertView is not reused.
		convertView = LinearLayout.inflate(context,
				R.layout.item_yiji_sceneexpandgride, null);
		TextView group_title = (TextView) convertView
				.findViewById(R.id.group_title);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		LinearLayout llSceneGroup = (LinearLayout) convertView
				.findViewById(R.id.ll_scene_group);
		View view = convertView.findViewById(R.id.view);

		if (isExpanded) {
			image.setImageResource(R.drawable.sanjiao);

		} else {
			image.setImageResource(R.drawable.sanjiaoa);
		}
		if (groupPosition < list.size()) {
			// Rooms with isDefault 0 get the R.string.tolerant suffix after their name; others
			// show the plain name.
			if(getRoomInfo(list.get(groupPosition)).getIsDefault() == 0){
				group_title.setText(getRoomInfo(list.get(groupPosition))
						.getFamilyName()+context.getString(R.string.tolerant));
			}else{
				group_title.setText(getRoomInfo(list.get(groupPosition))
						.getFamilyName());
			}
			
			llSceneGroup.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		} else {
			llSceneGroup.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
		// When there is only one room, the group header strip is hidden whatever the branch above
		// chose.
		if (list.size() == 1) {
			llSceneGroup.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = (RelativeLayout) RelativeLayout.inflate(context,
				R.layout.item_grid_child_layout, null);
		
		// These screen dimensions are cached here, so renamePop depends on at least one child view
		// having been built.
		phonewidth = PhoneUtil.getViewWandH((Activity) context)[0];
		phoneheight = PhoneUtil.getViewWandH((Activity) context)[1];
		gridview = (SceneGridView) convertView.findViewById(R.id.gridview);
		boolean isShow = false;
		// 获取物理机情景
		if (groupPosition < list.size()) {
			currentScenes = mScenes.get(list.get(groupPosition));
			// The flag passed to the grid adapter is true only when more than one main-frame
			// device is counted for this room.
			int count = wifiDevicesDao.selCountAllMainFrame(list.get(groupPosition));
			if(count>1){
				isShow = true;
			}else {
				isShow = false;
			}
		} else { // 获取方案情景
			currentScenes = new ArrayList<HostSceneInfo>();
		}

		itemAdapter = new SceneExpandGridItemAdapter(context, currentScenes,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-read from mScenes, because the shared field may now hold another
						// group's list, since later getChildView calls overwrite it.
						currentScenes = mScenes.get(list.get(groupPosition));
						// The cell's tag carries the scene index; -1 means the cell has no scene
						// to act on.
						int posi = (Integer) v.getTag();
						if (posi != -1) {
							mPosition = posi;
							if (currentScenes.size() > posi) {
								initpop();
							}
						}
					}
				},isShow);
		gridview.setAdapter(itemAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (groupPosition < list.size()) {
					// 获取物理机情景
					currentScenes = mScenes.get(list.get(groupPosition));
					// Only scenes whose getonOff is false and that carry a family uid can be
					// switched from the grid.
					if (currentScenes.get(position).getonOff() == false && mScenes != null) {
							if (!TextUtils.isEmpty(currentScenes.get(position).getFamilyUid())) {
								//获取大类
								int picFlag = Integer.valueOf(currentScenes.get(position).getPicFlag());
								if (picFlag == 0) {
									picFlag = 1;
								}
								int num=picFlag-1;
							
						// Status 1 means the scene is on, so the target is off with the normal
						// picture; otherwise the target is on with the selected picture. The Event
						// carries scene number, target state, master device uid and family uid.
						if(currentScenes.get(position).getSceneStatus() == 1){
							targetOn = false;
							currentScenes.get(position).setPic(sceneList.get(num).getPic());
							EventBus.getDefault().post(
									new Event(currentScenes.get(position)
											.getSceneNo(), targetOn,
											currentScenes.get(position)
													.getMasterDevUid(),currentScenes.get(position).getFamilyUid()));
						}else{
							targetOn = true;
							currentScenes.get(position).setPic(sceneList.get(num).getSelectedPic());
							EventBus.getDefault().post(
									new Event(currentScenes.get(position)
											.getSceneNo(), targetOn,
											currentScenes.get(position)
													.getMasterDevUid(),currentScenes.get(position).getFamilyUid()));
						}
					}
				}
			}
			}
		});
		// Long presses are consumed by returning true and trigger nothing.
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return true;
            }
        });
		return convertView;
	}
	boolean targetOn;
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable because all clicks are handled by the grid inside the child
		// view.
		return false;
	}

	/**
	 * Builds the full-screen action popup for the scene at mPosition in currentScenes; the caller
	 * must set both before calling.
	 */
	private void initpop() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.sceneactivity_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, context.getResources()
				.getDrawable(R.color.transparent), R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Touching the transparent backdrop dismisses the popup; returning false lets the touch
		// continue to the child views.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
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
				// Guards against the list having shrunk since the popup was opened.
				if (currentScenes.size() > mPosition) {
					Intent intent = new Intent(context,
							MissionListActivity.class);
					intent.putExtra("HostScene", (Serializable)currentScenes.get(mPosition));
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
				intent.putExtra("mHostInfo",(Serializable)currentScenes.get(mPosition));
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
				intent.putExtra("HostSceneInfo",scene );
				context.startActivity(intent);
			}
		});
		
	
		final TextView texte = (TextView) view.findViewById(R.id.title5);
		// The common-use flag is read once when the popup is built, and both the label and the
		// click handler use that snapshot.
		final int common = currentScenes.get(mPosition).getIsCommonUse();
		if (common == 1) {
			texte.setText(R.string.remove_usual);
		} else {
			texte.setText(R.string.add_usual);
		}
		texte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Writes the opposite flag locally and sends it through modScene, which receives
				// this adapter as its table-write listener; action 2 tells tableWrite to persist
				// the flag or flip it back.
				if (common == 0) {
					HostSceneInfo scene = currentScenes.get(mPosition);
					scene.setIsCommonUse(1);
					SceneUtil mUtil = new SceneUtil(
							context, ExpandGridViewSceneAdapter.this,
							currentScenes.get(mPosition).getMasterDevUid());
					mUtil.modScene(scene);
					
				} else {
					HostSceneInfo scene = currentScenes.get(mPosition);
					scene.setIsCommonUse(0);
					SceneUtil mUtil = new SceneUtil(
							context, ExpandGridViewSceneAdapter.this,
							currentScenes.get(mPosition).getMasterDevUid());
					mUtil.modScene(scene);
				}
				action = 2;
			}
		});
		TextView textf = (TextView) view.findViewById(R.id.title6);
		textf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Deletion needs a second confirmation in a prompt before any request is sent.
				PromptPopUtil
						.getInstance()
						.showFinishHint(
								context,
								context.getString(R.string.notice),
								context.getString(R.string.isDelSence),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (currentScenes.size() > mPosition) {
											HostSceneInfo scene = currentScenes
													.get(mPosition);
											mac = scene.getMasterDevUid();
											delScemeNo = scene.getSceneNo();
											// Remembers the list and the target device uid,
											// because devicePropertyP4 uses them to match the
											// reply and remove the scene.
											delScenes = currentScenes;
											mac = scene.getMasterDevUid();
											action = 3;
											MyDialog.show(context, progDialog);
											try {
												// Payload shape is
												// {"Z":{"a":1,"b":sceneNo},"Timestamp":ts}; the same
												// timestamp is passed alongside the command to the
												// master device as property p4.
												JSONObject array = new JSONObject();
												JSONObject deviceAttrObject = new JSONObject();
												deviceAttrObject.put("a", 1);
												deviceAttrObject.put("b",
														delScemeNo);
												array.put("Z", deviceAttrObject);
												String timeStmap = DateUtil
														.getTimeStamp();
												array.put("Timestamp",
														timeStmap);
												String ss = CmdManager
														.deviceProperty("p4",
																array.toString());
												devicePropertyAction
														.deviceProperty(
																mac, "p4",
																timeStmap,
																ss);
												MyDialog.show(context,
														progDialog);

												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
			}
		});
		CommonButton cancle = (CommonButton) view.findViewById(R.id.btn_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	// 场景重命名pop
	public void renamePop() {
		// Shows the rename popup for the scene at mPosition in currentScenes; phonewidth and
		// phoneheight must already be set by getChildView.
		View view = LayoutInflater.from(context).inflate(
				R.layout.scenerename_pop, null);
		popupwindow = null;
		popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupwindow, context.getResources()
				.getDrawable(R.color.transparent), R.style.gender_dialog);
		popupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		LinearLayout poplinearlayout = (LinearLayout) view
				.findViewById(R.id.poplinearlayout);
		int width, i1;
		// The panel is 500/640 of screen width; for example, a width of 1080 gives 1080*500/640 =
		// 843 pixels.
		width = phonewidth * 500 / 640;
		i1 = phoneheight * 780 / 1080;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.MATCH_PARENT);
		poplinearlayout.setLayoutParams(params);
		final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);
		GridView roomicongridview = (GridView) view
				.findViewById(R.id.roomicongridview);
		// Grid row spacing scales the same way; for example, 1080*20/640 = 33 pixels.
		roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
		final SceneRenamepopAdapter adapterm = new SceneRenamepopAdapter(
				(Activity) context);
		roomicongridview.setAdapter(adapterm);
		roomicongridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking an icon highlights it and records its index. The name box gets that
				// icon's default name when it is blank or still holds one of the default scene
				// names, so text the user typed is kept.
				adapterm.refresh(position);
				positionm = position;
				// 给输入框中自动赋值
				String string = senceNames[position];
				String name = nameedit.getText().toString();
				if (name.trim().equals("")) {
					nameedit.setText(string.trim());
				} else {
					if (checkUserEdit(name)) {
						nameedit.setText(string.trim());
					} else {
						nameedit.setText(name.trim());
					}
				}
			}
		});
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old name is saved before any change so a failed reply can restore it.
				first = currentScenes.get(mPosition).getSceneName();
				if (nameedit.getText() != null) {
					newSceneName = String.valueOf(nameedit.getText());
					currentScenes.get(mPosition).setSceneName(newSceneName);
					popupwindow.dismiss();
				} else {
					ToastUtil.showToast(context, R.string.inputNewname);
				}
				firstPicFlag = currentScenes.get(mPosition).getPicFlag();
				// The stored flag is one-based, so icon 0 becomes "1", matching the picFlag-1
				// decoding in getChildView.
				currentScenes.get(mPosition).setPicFlag(
						String.valueOf(positionm + 1));
				// Status 0 (off) takes the normal picture; any other status takes the selected
				// one.
				if(currentScenes.get(mPosition).getSceneStatus() == 0){
					currentScenes.get(mPosition).setPic(sceneList.get(positionm).getPic());
				}else{
					currentScenes.get(mPosition).setPic(sceneList.get(positionm).getSelectedPic());
				}
				SceneUtil mUtil = new SceneUtil(context,
						ExpandGridViewSceneAdapter.this,
						currentScenes.get(mPosition).getMasterDevUid());
				mUtil.modScene(currentScenes.get(mPosition));
				action = 1;
			}
		});

	}

	/**
	 * Returns true when the trimmed text equals the name of any default scene from
	 * Constant.addHostScene, which is rebuilt on each call.
	 */
	private boolean checkUserEdit(String string) {
		boolean a = false;
		List<HostSceneInfo> infos = Constant.addHostScene(context);
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getSceneName().equals(string.trim())) {
				a = true;
			}
		}
		return a;
	}

	/**
	 * Reply to modScene. A null msg or a non-zero "S" is treated as failure and undoes the local change for the
	 * pending action. A non-null msg with "S" equal to 0 is success and the row is written to
	 * sqlite.
	 */
	@Override
    public void tableWrite(int event, String uid, JSONObject msg) {
        MyDialog.dismiss(progDialog);
        // Only event 0 is handled; for other events the progress dialog is closed and the reply is
        // ignored.
        if (event == 0) {
            try {
                if (msg != null && msg.getInt("S") == 0) {
                    hostSceneInfoDao = new HostSceneInfoDao(context);
                    // num is always 0 here because the condition above already required it.
                    int num = msg.getInt("S");
                    // Dao方式更新sqlite
                    if (num == 0 && action == 1) {
                        // A successful rename writes the edited scene to sqlite and posts a rename
                        // event with its position.
                        hostSceneInfoDao.updateHostSceneInfo(currentScenes
                                .get(mPosition));
                        EventBus.getDefault().post(
                                new Event("rename", mPosition));
                        action = 0;
                    } else if (num == 0 && action == 2) {
                        hostSceneInfoDao.updateHostSceneInfo(currentScenes
                                .get(mPosition));
                        EventBus.getDefault().post(
                                new Event("setIsCommonUs", mPosition));
                        action = 0;
                    } else if (num == 0 && action == 3) {
                        // The row is deleted by scene number and master device uid, then the scene
                        // is removed from the in-memory list after the delete event is posted with
                        // its position.
                        hostSceneInfoDao.delHostSceneInfo(delScemeNo, mac);
                        EventBus.getDefault().post(
                                new Event("delete", mPosition));
                        currentScenes.remove(mPosition);
                        action = 0;
                    }
                } else {
                    // Rename failure restores the saved name and picture flag and writes them back
                    // to sqlite.
                    if (action == 1) {
                        currentScenes.get(mPosition).setSceneName(first);
                        currentScenes.get(mPosition).setPicFlag(firstPicFlag);
                        hostSceneInfoDao.updateHostSceneInfo(currentScenes
                                .get(mPosition));
                        EventBus.getDefault().post(new Event("rename", 100));
                        ToastUtil.showToast(context, R.string.modificationFail);
                        action = 0;
                    } else if (action == 2) {
                        // The rollback restores the common-use flag to its value before the toggle.
                        currentScenes.get(mPosition).setIsCommonUse(
                                currentScenes.get(mPosition).getIsCommonUse() == 1 ? 0 : 1);
                        hostSceneInfoDao.updateHostSceneInfo(currentScenes
                                .get(mPosition));
                        ToastUtil.showToast(context, R.string.modificationFail);
                        action = 0;

                    } else if (action == 3) {
                        // A failed delete only shows a toast, because nothing was removed locally
                        // before the reply.
                        ToastUtil.showToast(context, R.string.delFail);
                        action = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    
	/**
	 * Linear search of the rooms by family uid; returns null when none matches.
	 */
	private FamilyInfo getRoomInfo(String roomUid) {
		for (FamilyInfo info : listRoomInfo) {
			if (info.getFamilyUid().equals(roomUid)) {
				return info;
			}
		}
		return null;
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject msg) {

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject msg) {
		// The reply must be non-null and come from the device the delete was sent to (mac). Only
		// Status 0 with a pending delete removes the row, posts the delete event and drops the
		// scene from delScenes.
		MyDialog.dismiss(progDialog);
		if (msg != null && uid.equals(mac)) {
			if (msg.has("Status")) {
				try {
					int Status = msg.getInt("Status");
					try {
						hostSceneInfoDao = new HostSceneInfoDao(context);
						if (Status == 0 && action == 3) {
							hostSceneInfoDao.delHostSceneInfo(delScemeNo, mac);
							EventBus.getDefault().post(
									new Event("delete", mPosition));
							delScenes.remove(mPosition);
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
			// A null reply, or one from another device, while a delete is pending is reported as a
			// delete failure and clears the pending action.
			if (action == 3) {
				ToastUtil.showToast(context, R.string.delFail);
				action = 0;
			}
		}

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject msg) {
	}
}
