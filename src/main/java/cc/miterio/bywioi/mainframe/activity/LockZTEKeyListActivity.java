/*
 * Lets the user pick lock keys for a member, pick stress keys, or view their own keys. The mode
 * comes from the "type" extra, as the titles show: 1 adds member keys, 2 edits member keys, 3 adds
 * stress keys and 4 shows "my keys". initView starts a device table sync, and the readTables
 * callback loads the keys from LockUserDao and builds the list. It then fetches members from the
 * server, and handler message 0 fetches keys, so that message 1 can merge owner names and alarm
 * flags into the rows. Done either returns the chosen keys to the caller (type 3) or sends them
 * with CameraRequestUtil.setMember.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.adapter.LockZTEKeyListAdapter;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeyInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.model.kUser;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives readTables from the MainFrameTablesRead registered in initView, and that callback
 * drives the rest of the screen setup.
 */
public class LockZTEKeyListActivity extends BaseFragmentActivity implements
		MainFrameTablesRead.onMFrameTablesRead {
	
	/**title返回按钮*/
	private ImageView title_back;
	/**title更多按钮*/
	private ImageView title_more;
	/**title标题*/
	private TextView title_content;
	/**title完成*/
	private TextView commit;
	/** 上下文*/
	private Context context;
	/**
	 * Both the list view and its adapter are created in initLayout, which runs only from
	 * readTables, so they are null until the first sync callback.
	 */
	private ExpandableListView listView;
	private LockZTEKeyListAdapter adapter;
	
	PullToRefreshScrollView mPullRefreshScrollView;
	
	/**
	 * Groups of keys from LockUserDao.selLockUsers, replaced on every readTables call and mutated
	 * in place by handler message 1.
	 */
	private List<List<LockUser>> list=new ArrayList<List<LockUser>>();  
	private List<LockUser> lockUsers=new ArrayList<LockUser>();		
	private LockUserDao lockUserDao;
	/**
	 * Taken from hostSubDevInfo in initView and used only in the DAO query.
	 */
	private String familyUid;
	private int subDevNo;
	
	@Override
	protected int getContentViewID() {
		return R.layout.lock_keylist;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context=this;
		 // Reads every caller-supplied extra before anything else runs; type defaults to -1 and
		 // from to 0 when absent.
		 name =getIntent().getStringExtra("name");
		 id =getIntent().getStringExtra("id");
		 type=getIntent().getIntExtra("type", -1);
		 from=getIntent().getIntExtra("from", 0);
		 hostSubDevInfo=(HostSubDevInfo)getIntent().getSerializableExtra("hostSubDevInfo");
		 keyInfos=(List<KeyInfo>) getIntent().getSerializableExtra("KeyInfo");
		 kUsers=(List<kUser>)getIntent().getSerializableExtra("kUsers");
		 kUsersBack=(List<kUser>)getIntent().getSerializableExtra("kUsersBack");
		 // hostSubDevInfo is dereferenced without a check, so callers must always pass the
		 // "hostSubDevInfo" extra.
		 uid=hostSubDevInfo.getMasterDevUid();
		 mac=hostSubDevInfo.getMacAddr();
		 // map is the setMember request body; readTables later adds "id" for types 2 and 3, and
		 // the Done handler adds "pIds".
		 map.put("name", name);
		 map.put("dId", uid);
		 map.put("mac", mac);
		progDialog =MyDialog.getMyDialog(context);
		// Bound to the master device uid; setReadTables makes this activity the target of
		// readTables.
		mainFrameTablesRead = new MainFrameTablesRead(context, hostSubDevInfo.getMasterDevUid());
		mainFrameTablesRead.setReadTables(this);
		familyUid=hostSubDevInfo.getFamilyUid();
		subDevNo=hostSubDevInfo.getSubDevNo();
		lockUserDao=new LockUserDao(context);
		userSync();
	}
	
	private void refresh(){
		userSync();
	}
	/**
	 * Builds a label from the locker id padded to two digits plus a type prefix: lockerType 2 with
	 * id 7 gives the fingerprint string followed by "07". Types other than 1 to 3 get no prefix.
	 */
	private String getKeyName(LockUser lockUser2) {
		String keyname = String.format("%02d",Integer.valueOf(lockUser2.getLockerId()));
		int lockType=lockUser2.getLockerType();
		if (  lockType == 1) {
			keyname = context.getString(R.string.passkey)+keyname;
		} else if ( lockType == 2) {
			keyname = context.getString(R.string.zhiwenkey)+keyname;
		}else if ( lockType == 3) {
			keyname = context.getString(R.string.cardkey)+keyname;
		}
		
		return keyname;
	}
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.done);
		commit.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		
		// Type 4 is view-only, so its Done button is hidden; types 1 to 3 keep it visible.
		if (type==4) {
			
			//我的钥匙
			title_content.setText(R.string.my_key);
			commit.setVisibility(View.GONE);
		} else if (type==1) {
			//添加成员钥匙
			title_content.setText(R.string.add_member_key);
		} else if (type==2) {
			//编辑成员钥匙
			title_content.setText(R.string.edit_member_key);
		} else if (type==3) {
			//添加成员钥匙
			title_content.setText(R.string.add_stress_key);
		}
		listView = (ExpandableListView) this.findViewById(R.id.listView);
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Pull-to-refresh is turned off; the scroll view only hosts the list.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		 adapter =new LockZTEKeyListAdapter(context, list, type);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		// Returning true consumes the group click, so the user cannot collapse groups by tapping
		// them.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Keys are identified everywhere by their createTime turned into a string, which
				// is the pId sent to and read from the server.
				LockUser lockUser=list.get(groupPosition).get(childPosition);
				//不可选的钥匙
				if (type == 3&&unselectPositonMap.containsKey(lockUser.getCreateTime()+"")) {
					return true;
				}
				Map<String, String> map;
				// An empty expand means no member owns this key, so it toggles freely.
				if (TextUtils.isEmpty(list.get(groupPosition).get(childPosition).getExpand())) {
					adapter.setSelect(groupPosition, childPosition);
				}else if(ownedKeys.containsKey(""+list.get(groupPosition).get(childPosition).getCreateTime())&&(type == 1||type==2)){
					map=adapter.getHasChoose();
					//这个钥匙是否是自己的钥匙
					if (map.containsKey(list.get(groupPosition).get(childPosition).getCreateTime()+"")) {
						adapter.setSelect(groupPosition, childPosition);
					}else {
						String name=getKeyName(list.get(groupPosition).get(childPosition));
						String name2=list.get(groupPosition).get(childPosition).getExpand();
						
						// The prompt text is built from the key label and the current owner's
						// name; selection happens only in the confirm callback.
						String tip = String.format(getString(R.string.changeKeyTip), name,name2);
						PromptPopUtil.getInstance().showChangeKeyPop(context, tip, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
									adapter.setSelect(groupPosition, childPosition);
							}
						});
					}
				}else {
					adapter.setSelect(groupPosition, childPosition);
				}
				return false;
			}
		});
	   // Expands every non-empty group once the adapter is attached, and taps can't collapse them
	   // again.
	   for(int i=0;i<list.size();i++){ 
			if (list.get(i).size()!=0) {
				listView.expandGroup(i);
			}
	   }
	   
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	/**返回与完成按钮*/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back://返回
			finish();
			break;
		case R.id.commit://完成
			// The adapter returns the keys the user currently has selected.
			List<LockUser> lockUsers=adapter.getSelect();
			if(lockUsers.size() == 0){
				ToastUtil.showToast(context,getString(R.string.no_member_key) );
				break;
			}
			
			// Stress mode allows at most five keys; other modes have no upper limit here.
			if(lockUsers.size() > 5 && type == 3){
				ToastUtil.showToast(context, R.string.stresskeymax);
				break;
			}
			// Mirrors each selected key as a kUser: kId is the createTime, expand is the display
			// label and uName is the owner name.
			List<kUser> kUsers=new ArrayList<kUser>();
			//选中的钥匙
			if (lockUsers.size()!=0) {
				JSONArray array=new JSONArray();
				for (int i = 0; i < lockUsers.size(); i++) {
					array.add(lockUsers.get(i).getCreateTime());
					kUser user=new kUser();
					user.setExpand(getKeyName(lockUsers.get(i)));
					user.setuName(lockUsers.get(i).getExpand());
					user.setkId(""+lockUsers.get(i).getCreateTime());
					kUsers.add(user);
				}
				// Sent as a JSON array string of createTimes, for example "[1001,1002]".
				map.put("pIds", array.toString());
			}
			// Stress mode saves nothing on the server: it hands the kUsers back with result code
			// 110 and closes.
			if (type == 3) {
				Intent intent=new Intent();
				intent.putExtra("kUsers",(Serializable)kUsers);
				setResult(110, intent);
				finish();
			}else {
				CameraRequestUtil.setMember(map, new BaseRequestCallBack<JSONObject>(JSONObject.class){
					
					@Override
					public void failureCallBack(String result) {
						ToastUtil.showToast(context,R.string.oper_timeout);
					}
					@Override
					public void successCallBack(JSONObject result) {
						int errorCode = result.getIntValue("errorCode");
						if (errorCode == 0) {
							
							result.getJSONObject("result");
							// With from set to 1 the screen just closes; otherwise it opens
							// LockZTEMemberActivity for the same device before finishing.
							if (from==1) {
								finish();
							}else {
								Intent intent=new Intent(LockZTEKeyListActivity.this, LockZTEMemberActivity.class);
								intent.putExtra("hostSubDevInfo", hostSubDevInfo);
								startActivity(intent);
								finish();
							}
						}else if (errorCode == 1301) {
							ToastUtil.showToast(context, R.string.noAdmin);
						}else if(errorCode == 1122){
							RegisterErrorUtill.showPop(context, 1);
						}else if(errorCode == 1123){
							RegisterErrorUtill.showPop(context, 2);
						}else {
							ToastUtil.showToast(context, R.string.service_error);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
	private String name;
	private String id;
	private int type;
	private int from;
	private String uid;
	private HostSubDevInfo hostSubDevInfo;
	private List<KeyInfo> keyInfos;
	private Dialog progDialog;
	private MainFrameTablesRead mainFrameTablesRead;
	private String mac;
	private JSONObject keyOwnerNames=new JSONObject();
	private JSONObject ownedKeys=new JSONObject();
	private JSONObject alarmKeyNames=new JSONObject();
	private JSONObject keyAlarmFlags=new JSONObject();
	/**
	 * Request fields for setMember, all values as strings.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * createTimes of keys preselected from the keyInfos and kUsers extras, passed to the adapter.
	 */
	private Map<String, String> selectPositonMap=new HashMap<String, String>();
	/**
	 * createTimes of alarm keys that can't be picked in stress mode; built in message 1 and handed
	 * to the adapter.
	 */
	private Map<String, String> unselectPositonMap=new HashMap<String, String>();
	private List<kUser> kUsers=new ArrayList<kUser>();
	private List<kUser> kUsersBack=new ArrayList<kUser>();
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	/**
	 * Queues one table read for the master device and shows the progress dialog; readTables fires
	 * when the device answers.
	 */
	private void userSync() {
		// 1、先同步用户
		ReadTableParam rp = new ReadTableParam();
		rp.setPageSize(10);
		rp.setTableNo(22);
		rp.setQueryType(0);
		// needReadParmas is never cleared, so each call of userSync adds one more param to the
		// list passed to beginDeviceSync.
		needReadParmas.add(rp);
		mainFrameTablesRead.beginDeviceSync(needReadParmas);
		MyDialog.show(context, progDialog);
	}
	
	/**
	 * Created on the main thread, so both messages and the getKeys call start from the UI thread.
	 * Message 0 comes from the getMember callback and message 1 from getKeys.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (handler!=null) {
				switch (msg.what) {
				case 1:
					// Walks every key row, copies the server owner name into expand and applies
					// the alarm data by mode.
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < list.get(i).size(); j++) {
							if (keyOwnerNames.containsKey(""+list.get(i).get(j).getCreateTime())) {
								list.get(i).get(j).setExpand((String)keyOwnerNames.get(""+list.get(i).get(j).getCreateTime()));
							}
							if (type==3) {
								if (alarmKeyNames.containsKey(""+list.get(i).get(j).getCreateTime())) {
									//一些后台的钥匙
									unselectPositonMap.put(""+list.get(i).get(j).getCreateTime(), ""+list.get(i).get(j).getCreateTime());
								}
							}
							if (type==4) {
								if (keyAlarmFlags.containsKey(""+list.get(i).get(j).getCreateTime())) {
									//钥匙的告警权限
									list.get(i).get(j).setAlarmKey((Boolean)keyAlarmFlags.get(""+list.get(i).get(j).getCreateTime()));
								}
							}
						}
					}
					
					//得到后台上报的告警key
					if (kUsers!=null&&kUsers.size()!=0&&type==3) {
						for (int i = 0; i < kUsers.size(); i++) {
							if (unselectPositonMap.containsKey(kUsers.get(i).getkId())) {
								unselectPositonMap.remove(kUsers.get(i).getkId());
							}
						}
					}
					//移除数据库里面被删除的告警key
					if (kUsersBack!=null&&kUsersBack.size()!=0&&type==3) {
						for (int i = 0; i < kUsersBack.size(); i++) {
							if (unselectPositonMap.containsKey(kUsersBack.get(i).getkId())) {
								unselectPositonMap.remove(kUsersBack.get(i).getkId());
							}
						}
					}
					// Pushes the merged rows and the lock map into the adapter, which redraws the
					// list.
					adapter.setData(list);
					adapter.setUnMap(unselectPositonMap);
					break;

				case 0:
					// When editing a member, that member's own keys (keyInfos) lose their owner
					// entry. They then show without an owner name and select without the change
					// prompt.
					if (type==2) {
						//执行本地的id
						if (keyInfos!=null&&keyInfos.size()!=0) {
							for (int i = 0; i < keyInfos.size(); i++) {
								if (keyOwnerNames.containsKey(""+keyInfos.get(i).getPid())) {
									keyOwnerNames.remove(""+keyInfos.get(i).getPid());
									ownedKeys.remove(""+keyInfos.get(i).getPid());
								}
							}
						}
					}
			    	// keyAlarmFlags records the alarm flag of every key. alarmKeyNames holds only the keys
			    	// flagged as alarm keys. Both are read in message 1.
			    	CameraRequestUtil.getKeys(uid, mac, new BaseRequestCallBack<JSONObject>(JSONObject.class){
			    		@Override
			    		public void successCallBack(JSONObject result) {
			    			int errorCode = result.getIntValue("errorCode");
			    			if (errorCode == 0) {
			    				JSONArray array= result.getJSONObject("result").getJSONArray("list");
			    				for (int i = 0; i < array.size(); i++) {
			    					JSONObject jsonObject = (JSONObject) array.get(i);
			    					String name=jsonObject.getString("name");
			    					boolean  isAlarmKey = jsonObject.getBoolean("isAlarmKey");
			    					keyAlarmFlags.put(""+jsonObject.getIntValue("pId"),isAlarmKey);
			    					if (isAlarmKey) {
			    						alarmKeyNames.put(""+jsonObject.getIntValue("pId"),name);
			    					}
								}
			    				handler.sendEmptyMessage(1);
			    			}else if(errorCode  == 1301){
			    				ToastUtil.showToast(context, R.string.noAdmin);
			    			}else if(errorCode == 1122){
			    				RegisterErrorUtill.showPop(context, 1);
			    			}else if(errorCode == 1123){
			    				RegisterErrorUtill.showPop(context, 2);
			    			}else {
			    				ToastUtil.showToast(context, R.string.service_error);
			    			}
			    		}
			    		
			    		@Override
			    		public void failureCallBack(String result) {
			    			ToastUtil.showToast(context, R.string.oper_timeout);
			    		}
			    	});
					break;
				default:
					break;
				}
			}
				
		};
	};

	@Override
	public void readTables(int event, String uid) {
		if (type==3) {
			// Stress mode queries the DAO with 3, and all other modes query with 4.
			list = lockUserDao.selLockUsers(subDevNo,uid, familyUid, 3);
		}else {
			list = lockUserDao.selLockUsers(subDevNo,uid, familyUid, 4);
		}
		initLayout();
		// Only edit and stress modes carry an id to the server and preselect keys from the extras.
		if (type==2||type==3) {
			map.put("id", id);
			if (keyInfos!=null&&keyInfos.size()!=0) {
				for (int i = 0; i < keyInfos.size(); i++) {
					selectPositonMap.put(""+keyInfos.get(i).getPid(), ""+keyInfos.get(i).getPid());
				}
				adapter.setMap(selectPositonMap);
			}
			if (kUsers!=null&&kUsers.size()!=0) {
				for (int i = 0; i < kUsers.size(); i++) {
					selectPositonMap.put(""+kUsers.get(i).getkId(), ""+kUsers.get(i).getkId());
				}
				// setMap is called again after the kUsers ids are merged, so the adapter ends up
				// with the union of both preselection sources.
				adapter.setMap(selectPositonMap);
			}
		}
		// Fills keyOwnerNames and ownedKeys with pId → owning member name for every key the server
		// assigns to a member. Message 0 is sent only on errorCode 0. On any other code or on
		// failure the chain stops, and message 1 never arrives.
		CameraRequestUtil.getMember(uid, mac, new BaseRequestCallBack<JSONObject>(JSONObject.class){
			@Override
			public void successCallBack(JSONObject result) {
				// The progress dialog closes on any server reply, whatever its error code.
				MyDialog.dismiss(progDialog);
				int errorCode = result.getIntValue("errorCode");
				if (errorCode == 0) {
					//执行服务器上面的id
					JSONArray array= result.getJSONObject("result").getJSONArray("list");
					for (int i = 0; i < array.size(); i++) {
						JSONObject jsonObject = (JSONObject) array.get(i);
						String  name = jsonObject.getString("name");
						// Members with an empty pIds array add no entries; each pId maps to the
						// member's name in both maps.
						if (jsonObject.getJSONArray("pIds").size()!=0) {
							JSONArray pIds= jsonObject.getJSONArray("pIds");
							for (int j = 0; j < pIds.size(); j++) {
								JSONObject object = (JSONObject) pIds.get(j);
								keyOwnerNames.put(""+object.getIntValue("pId"), name);
								ownedKeys.put(""+object.getIntValue("pId"), name);
							}
						}
					}
					handler.sendEmptyMessage(0);
				}else if(errorCode  == 1301){
					ToastUtil.showToast(context, R.string.noAdmin);
				}else if(errorCode == 1122){
					RegisterErrorUtill.showPop(context, 1);
				}else if(errorCode == 1123){
					RegisterErrorUtill.showPop(context, 2);
				}else {
					ToastUtil.showToast(context, R.string.service_error);
				}
			}
			
			@Override
			public void failureCallBack(String result) {
				// A failed request stops the chain here, so messages 0 and 1 never run and rows
				// keep no owner names.
				ToastUtil.showToast(context, R.string.oper_timeout);
				MyDialog.dismiss(progDialog);
			}
		});
	}
}
