/*
 * Creates or edits a duress alarm for a lock sub-device, made of a name, a set of keys, a set of
 * phone contacts and a message text. initView reads the device from the Intent, and when type is 2
 * it also reads the existing alarm; initLayout then builds two swipe-to-delete lists whose
 * visibility depends on their sizes. Keys, contacts and message text are picked in child screens
 * started with request code 0, and their answers come back through onActivityResult, told apart
 * only by result code. Each list change is routed through the handler to refresh the adapter, the
 * visibility and the list height, and the done button validates the form, fills map and sends it
 * with CameraRequestUtil.setAlarm.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.DuressAlarm;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.mainframe.model.PhoneInfos;
import cc.miterio.bywioi.mainframe.model.kUser;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中兴门锁 ，胁迫报警
 */
public class LockZTEStressActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * 报警名称
	 */
	private EditText alarmName;
	/**
	 * 钥匙显示
	 */
	private RelativeLayout layout_lock_key;
	/**
	 * 联系人显示
	 */
	private RelativeLayout layout_lock_contact;
	
	/**
	 * Shows the push message; tapping it opens the message editor, and its text is read back on
	 * commit.
	 */
	private TextView messageContext;
	
	private ImageView title_more;
	private TextView commit;
	private ImageView title_back;
	private TextView title_content;

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 类型 1 添加 2编辑
	 */
	private int type;
	/**
	 * 名称
	 */
	private String Name;
	/**
	 * 推送内容
	 */
	private String mess;
	/**
	 * id
	 */
	private String id;
	/**
	 * 设备uid
	 */
	private String uid;
	/**
	 * 设备mac
	 */
	private String mac;
	/**
	 * familyUid
	 */
	private String familyUid;
	/**
	 * 设备对象
	 */
	private HostSubDevInfo hostSubDevInfo;

	/**
	 * 联系人集合
	 */
	private List<PhoneInfos> phoneInfos = new ArrayList<PhoneInfos>();
	/**
	 * 钥匙集合
	 */
	private List<kUser> kUsers = new ArrayList<kUser>();
	
	/**
	 * 钥匙滑动删除后
	 */
	private List<kUser> kUsersSec = new ArrayList<kUser>();

	/**
	 * 钥匙集合备份
	 */
	private List<kUser> kUsersBack = new ArrayList<kUser>();
	/**
	 * 钥匙显示的listview
	 */
	private SwipeMenuListView lock_key;
	/**
	 * 联系人显示的listview
	 */
	private SwipeMenuListView lock_contact;
	/**
	 * 钥匙适配器
	 */
	private CommonAdapter<kUser> adapter;
	/**
	 * 联系人适配器
	 */
	private CommonAdapter<PhoneInfos> adapter2;

	/**
	 * 增加钥匙
	 */
	private LinearLayout addLockKey;
	/**
	 * 增加联系人
	 */
	private LinearLayout addLockContact;
	/**
	 * 该钥匙列表下的提示是否为空
	 */
	private boolean isEnpty;

	/**
	 * 左滑删除的菜单
	 */
	private SwipeMenuCreator creator;

	/**
	 * 恢复提示信息
	 */
	private String message;

	/**
	 * 设置报警传递参数
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * 锁用户
	 */
	private LockUserDao lockUserDao;
	
	/**
	 * Lock users returned by LockUserDao.selLockUsers, one inner list per group; only used to
	 * decide hasLockUser.
	 */
	private List<List<LockUser>> list = new ArrayList<List<LockUser>>();
	
	/**
	 * 是否存在锁用户（密码、指纹、卡）
	 */
	private boolean hasLockUser = true;

	/**
	 * 报警信息实体类
	 */
	private DuressAlarm duressAlarm;

	@Override
	protected int getContentViewID() {
		return R.layout.lock_zte_stress;
	}
	
	/**
	 * Sizes a ListView to the sum of its rows so that it shows every row without scrolling, since
	 * its parent takes the full height; called again after every data change. For example, 3 rows
	 * of 100 px with a 2 px divider give 3*100 + 2*(3-1) = 304 px.
	 */
	public void fixListViewHeight(ListView listView) {  
        // 如果没有设置数据适配器，则ListView没有子项，返回。  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight =0;  
       
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {  
            // Each row is inflated fresh (convertView null) only to be measured; the view is then
            // discarded.
            View listViewItem = listAdapter.getView(index, null, listView);  
            //进行这一步测量，否则下面高度为0
            listViewItem.measure(0, 0);
            //统计所有子项的总高度  
            totalHeight += listViewItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        //listView.getDividerHeight()获取子项间分隔符占用的高度  
        //params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = LockZTEStressActivity.this;
		// type is 2 for editing an existing alarm; any other value, including the -1 default, is
		// treated as adding.
		type = getIntent().getIntExtra("type", -1);
		// hostSubDevInfo must be present in the Intent, as it is dereferenced at once for uid, mac
		// and familyUid.
		hostSubDevInfo =(HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		uid = hostSubDevInfo.getMasterDevUid();
		mac = hostSubDevInfo.getMacAddr();
		// dId and mac go into map first and stay there for every later commit attempt.
		map.put("dId", uid);
		map.put("mac", mac);
		familyUid = hostSubDevInfo.getFamilyUid();
		lockUserDao = new LockUserDao(context);
		list = lockUserDao.selLockUsers(hostSubDevInfo.getSubDevNo(), uid,familyUid,4);
		// hasLockUser starts true and turns false as soon as any inner list holds a user, so it
		// stays true only when no lock user exists; it then gates opening the key picker.
		if(list.size()!=0){
			for(int i=0;i<list.size();i++){
				if(list.get(i).size()!=0){
					hasLockUser = false;
					break;
				}
			}
		}
		if(type==2){
			Name = getIntent().getStringExtra("name");
			mess = getIntent().getStringExtra("message");
			id = getIntent().getStringExtra("id");
			// In edit mode kUsers is replaced by the passed list before initLayout hands it to the
			// adapter, so the adapter is built on this same list object.
			kUsers = (List<kUser>) getIntent().getSerializableExtra("kUsers");
			if(kUsers==null){
				kUsers = new ArrayList<kUser>();
			}
			// kUsersBack keeps the keys as first loaded and is never changed afterwards, while
			// kUsersSec is kept in step with kUsers (same removals and same refills) and is what
			// the key picker receives as the current selection.
			kUsersBack.addAll(kUsers);
			kUsersSec.addAll(kUsers);
			phoneInfos = (List<PhoneInfos>) getIntent().getSerializableExtra("phoneInfoses");
			if(phoneInfos == null) {
				phoneInfos = new ArrayList<PhoneInfos>();
			}
		}
		
		// Must run after the fields above are set, because the adapters and visibility rules read
		// kUsers, phoneInfos, Name and mess.
		initLayout();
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
		if(type==2){
			title_content.setText(R.string.editWarn);
		}else{
			title_content.setText(R.string.addWarn);
		}

		addLockKey = (LinearLayout) findViewById(R.id.addLockKey);
		addLockKey.setOnClickListener(this);
		addLockKey.setVisibility(View.GONE);
		addLockContact = (LinearLayout) findViewById(R.id.addLockContact);
		addLockContact.setOnClickListener(this);
		addLockContact.setVisibility(View.GONE);
		alarmName = (EditText) findViewById(R.id.alarmName);
		// Restricts what characters can be typed into the alarm name; commit checks the name again
		// with Utils.check.
		StringUtil.setEditTextInhibitInputSpeChat(alarmName);
		messageContext = (TextView) findViewById(R.id.messageContext);
		messageContext.setOnClickListener(this);
		if(!TextUtils.isEmpty(Name)){
			alarmName.setText(Name);
		}
		if(!TextUtils.isEmpty(mess)){
			messageContext.setText(mess);
		}

		layout_lock_key = (RelativeLayout) findViewById(R.id.layout_lock_key);
		layout_lock_key.setOnClickListener(this);
		layout_lock_contact = (RelativeLayout) findViewById(R.id.layout_lock_contact);
		layout_lock_contact.setOnClickListener(this);

		// Screen width in pixels; each delete button of the swipe menu is a fifth of it, e.g. 1080
		// px gives 216 px.
		int phoneWith = PhoneTool.obtainResolution(LockZTEStressActivity.this)[0];
		
		// One creator is shared by both lists, so each row of either list gets a single red delete
		// item.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(context);
				openItem.setTitle(getString(R.string.delete));
				openItem.setTitleColor(getResources().getColor(R.color.white));
				openItem.setTitleSize(16);
				openItem.setBackground(R.color.red);
				openItem.setWidth(phoneWith / 5);
				menu.addMenuItem(openItem);
			}
		};

		lock_key = (SwipeMenuListView) findViewById(R.id.lock_key);
		// Row binding: the key owner's name is shown through the KeyItem format string when
		// present, and the row's top part is shown only when the key has a non-empty expand text.
		lock_key.setAdapter(adapter = new CommonAdapter<kUser>(context, kUsers, R.layout.keylist_child_view) {
					@Override
					public void convert(ViewHolder holder, kUser item, int position) {
						ImageView keyImage = (ImageView) holder.getView(R.id.select);
						TextView status = (TextView) holder.getView(R.id.status);
						TextView keyname = (TextView) holder.getView(R.id.keyname);
						RelativeLayout item_top = (RelativeLayout) holder.getView(R.id.item_top);

						keyImage.setImageResource(R.mipmap.icon_right_arrow);
						String uName = item.getuName();
						if (!TextUtils.isEmpty(uName)) {
							status.setVisibility(View.VISIBLE);
							status.setText(String.format(getString(R.string.KeyItem), item.getuName()));
						}
						if (!TextUtils.isEmpty(item.getExpand())) {
							keyname.setText(item.getExpand());
							item_top.setVisibility(View.VISIBLE);
						} else {
							item_top.setVisibility(View.GONE);
						}
					}
				});
		// Tapping a key row opens the same key picker as the add button, or a prompt when no lock
		// user exists.
		lock_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(hasLockUser){
					PromptPopUtil.getInstance().showNoLockUserPop(context,getString(R.string.nolockuserTip),getString(R.string.nolockuserTip2));
				}else{
					Intent intent = new Intent(LockZTEStressActivity.this, LockZTEKeyListActivity.class);
					intent.putExtra("hostSubDevInfo", hostSubDevInfo);
					intent.putExtra("kUsers", (Serializable) kUsersSec);
					intent.putExtra("kUsersBack", (Serializable) kUsersBack);
					// type 3 plus the current and original key lists let the picker show the
					// selection; it answers with result code 110.
					intent.putExtra("type", 3);
					startActivityForResult(intent, 0);
				}
			}
		});

		// Key visibility rule (repeated in handler case 0): 1 to 4 keys hide the placeholder and
		// show the add button; 0 keys show only the placeholder; 5 keys hide both placeholder and
		// add button. In the 1 to 5 cases the list is shown unless every key has an empty expand,
		// e.g. two keys whose expand texts are both empty leave the list hidden.
		if (kUsers.size() != 0 && kUsers.size() < 5) {
			layout_lock_key.setVisibility(View.GONE);
			addLockKey.setVisibility(View.VISIBLE);
			// The loop ends with isEnpty false if any key has expand text and true only when all
			// are empty.
			for (kUser user : kUsers) {
				if (!TextUtils.isEmpty(user.getExpand())) {
					isEnpty = false;
					break;
				} else {
					isEnpty = true;
				}
			}
			if (isEnpty) {
				lock_key.setVisibility(View.GONE);
			} else {
				lock_key.setVisibility(View.VISIBLE);
			}

		} else {
			if (kUsers.size() == 0) {
				layout_lock_key.setVisibility(View.VISIBLE);
				lock_key.setVisibility(View.GONE);
				addLockKey.setVisibility(View.GONE);
			} else if (kUsers.size() == 5) {
				layout_lock_key.setVisibility(View.GONE);
				addLockKey.setVisibility(View.GONE);

				for (kUser user : kUsers) {
					if (!TextUtils.isEmpty(user.getExpand())) {
						isEnpty = false;
						break;
					} else {
						isEnpty = true;
					}
				}
				if (isEnpty) {
					lock_key.setVisibility(View.GONE);
				} else {
					lock_key.setVisibility(View.VISIBLE);
				}
			}
		}

		// The height must be fixed after visibility and data are set, otherwise rows added later
		// would be cut off.
		fixListViewHeight(lock_key);
		
		lock_key.setMenuCreator(creator);
		lock_key.setOnMenuItemClickListener(onKeyMenuItemClickListener);
		lock_contact = (SwipeMenuListView) findViewById(R.id.lock_contact);
		lock_contact.setAdapter(adapter2 = new CommonAdapter<PhoneInfos>(context, phoneInfos, R.layout.lock_contact_view) {

					@SuppressWarnings("deprecation")
					@Override
					public void convert(ViewHolder holder, PhoneInfos item, int position) {
						TextView number = (TextView) holder.getView(R.id.number);
						TextView name = (TextView) holder.getView(R.id.name);
						number.setText(item.getNum());
						name.setText(item.getName());
					}
				});
		// Editing a contact passes the whole list, the tapped item, type 2 and its position; the
		// contact screen returns that position so onActivityResult replaces the entry instead of
		// appending.
		lock_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneInfos infos = phoneInfos.get(position);
				Intent intent = new Intent(LockZTEStressActivity.this, LockZTEContactActivity.class);
				intent.putExtra("phoneInfos", (Serializable) phoneInfos);
				intent.putExtra("infos", infos);
				intent.putExtra("type", 2);
				intent.putExtra("position", position);
				startActivityForResult(intent, 0);
			}
		});

		// Contact visibility rule (repeated in handler case 1): any non-empty list is shown, the
		// add button only while fewer than 5 contacts exist, and the placeholder only when there
		// are none.
		if (phoneInfos.size() != 0 && phoneInfos.size() < 5) {
			layout_lock_contact.setVisibility(View.GONE);
			lock_contact.setVisibility(View.VISIBLE);
			addLockContact.setVisibility(View.VISIBLE);

		} else {
			if (phoneInfos.size() == 0) {
				layout_lock_contact.setVisibility(View.VISIBLE);
				lock_contact.setVisibility(View.GONE);
				addLockContact.setVisibility(View.GONE);
			} else if (phoneInfos.size() == 5) {
				layout_lock_contact.setVisibility(View.GONE);
				lock_contact.setVisibility(View.VISIBLE);
				addLockContact.setVisibility(View.GONE);
			}
		}
		fixListViewHeight(lock_contact);

		lock_contact.setMenuCreator(creator);
		lock_contact.setOnMenuItemClickListener(onconTactMenuItemClickListener);

	}

	/**
	 * 钥匙
	 */
	private SwipeMenuListView.OnMenuItemClickListener onKeyMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// kUsers and kUsersSec hold the same items in the same order, so the same index is
			// removed from both; kUsersBack is left as it was.
			kUsers.remove(position);
			kUsersSec.remove(position);
			// Message 0 rebinds the key adapter and reapplies the visibility rule and height.
			handler.sendEmptyMessage(0);
		}

	};
	
	/**
	 * 联系人
	 */
	private SwipeMenuListView.OnMenuItemClickListener onconTactMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			phoneInfos.remove(position);
			// Message 1 rebinds the contact adapter and reapplies its visibility rule and height.
			handler.sendEmptyMessage(1);
		}
	};



	/**
	 * Created on the activity's thread, so messages sent from the network callback are handled on
	 * that thread; what 0 refreshes keys, 1 refreshes contacts, 2 closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (handler != null) {
				int id = msg.what;
				switch (id) {
				case 0: // 钥匙
					adapter.setData(kUsers);
					if (kUsers.size() != 0 && kUsers.size() < 5) {
						layout_lock_key.setVisibility(View.GONE);
						addLockKey.setVisibility(View.VISIBLE);
						for (kUser user : kUsers) {
							if (!TextUtils.isEmpty(user.getExpand())) {
								isEnpty = false;
								break;
							} else {
								isEnpty = true;
							}
						}
						if (isEnpty) {
							lock_key.setVisibility(View.GONE);
						} else {
							lock_key.setVisibility(View.VISIBLE);
						}
					} else {
						if (kUsers.size() == 0) {
							layout_lock_key.setVisibility(View.VISIBLE);
							lock_key.setVisibility(View.GONE);
							addLockKey.setVisibility(View.GONE);
						} else if (kUsers.size() == 5) {
							layout_lock_key.setVisibility(View.GONE);
							addLockKey.setVisibility(View.GONE);
							for (kUser user : kUsers) {
								if (!TextUtils.isEmpty(user.getExpand())) {
									isEnpty = false;
									break;
								} else {
									isEnpty = true;
								}
							}
							if (isEnpty) {
								lock_key.setVisibility(View.GONE);
							} else {
								lock_key.setVisibility(View.VISIBLE);
							}
						}
					}
					fixListViewHeight(lock_key);
					break;
				case 1:// 联系人
					adapter2.setData(phoneInfos);
					if (phoneInfos.size() != 0 && phoneInfos.size() < 5) {
						layout_lock_contact.setVisibility(View.GONE);
						lock_contact.setVisibility(View.VISIBLE);
						addLockContact.setVisibility(View.VISIBLE);
					} else {
						if (phoneInfos.size() == 0) {
							layout_lock_contact.setVisibility(View.VISIBLE);
							lock_contact.setVisibility(View.GONE);
							addLockContact.setVisibility(View.GONE);
						} else if (phoneInfos.size() == 5) {
							layout_lock_contact.setVisibility(View.GONE);
							lock_contact.setVisibility(View.VISIBLE);
							addLockContact.setVisibility(View.GONE);
						}
					}
					fixListViewHeight(lock_contact);
					break;
				case 2: // 设置报警成功
					finish();
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager list it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:
			// Checks run in order name, keys, contacts, message; each failure shows a toast and
			// returns, leaving entries already put in map, which the next attempt overwrites.
			if (type == 2) {// 编辑时提交当前的id
				map.put("id", id);
			}
			String name = alarmName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(context, R.string.name_null);
				return;
			}
			// The name must pass Utils.check and be at most 24 characters after trimming, e.g. a
			// 25-character name is rejected with check_alert.
			if (!Utils.check(name) || name.length() > 24) {
				ToastUtil.showToast(context, R.string.check_alert);
				return;
			}
			map.put("name", name);
			if (kUsers.size() == 0) {
				ToastUtil.showToast(context, R.string.keyTip);
				return;
			} else {
				// pIds is sent as the JSON array text of every selected key's kId, in list order.
				JSONArray pids = new JSONArray();
				for (int i = 0; i < kUsers.size(); i++) {
					pids.add(kUsers.get(i).getkId());
				}
				map.put("pIds", pids.toString());
			}
			if (phoneInfos.size() == 0) {
				ToastUtil.showToast(context, R.string.contactWarrn);
				return;
			} else {
				// phoneInfos is sent as JSON array text of objects holding only name and num for
				// each contact.
				JSONArray jsonArray = new JSONArray();

				for (int i = 0; i < phoneInfos.size(); i++) {
					JSONObject object = new JSONObject();
					object.put("name", phoneInfos.get(i).getName());
					object.put("num", phoneInfos.get(i).getNum());
					jsonArray.add(object);
				}
				map.put("phoneInfos", jsonArray.toString());
			}

			String content = messageContext.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(context, R.string.messTip);
				return;
			} else {
				map.put("message", content);
			}

			// Every outcome but success only shows feedback, so the screen stays open for another
			// try.
			CameraRequestUtil.setAlarm(map, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

				@Override
				public void successCallBack(JSONObject result) {
					int errorCode = result.getIntValue("errorCode");
					if (errorCode == 0) {
						// On errorCode 0 the screen is closed through handler message 2 rather
						// than by calling finish here.
						result.getJSONObject("result");
						handler.sendEmptyMessage(2);
					} else if (errorCode == 1301) {// 不是管理员不能设置
						ToastUtil.showToast(context, R.string.noAdmin);
					} else if (errorCode==1122) {
						// errorCodes 1122 and 1123 each open RegisterErrorUtill's pop-up, with
						// argument 1 or 2 respectively.
						RegisterErrorUtill.showPop(LockZTEStressActivity.this.context,1);
					}else if (errorCode==1123) {
						RegisterErrorUtill.showPop(LockZTEStressActivity.this.context,2);
					}else {
						ToastUtil.showToast(context, R.string.service_error);
					}
				}

				@Override
				public void failureCallBack(String msg) {
					// A request failure of any kind is reported with the same timeout toast.
					ToastUtil.showToast(context, R.string.oper_timeout);
				}

			});
			break;
		// The add button and the empty placeholder share this handler, and both need a lock user
		// to exist.
		case R.id.addLockKey:
		case R.id.layout_lock_key:
			if(hasLockUser){
				PromptPopUtil.getInstance().showNoLockUserPop(context,getString(R.string.nolockuserTip),getString(R.string.nolockuserTip2));
			}else{
				Intent intent = new Intent(LockZTEStressActivity.this, LockZTEKeyListActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				intent.putExtra("kUsers", (Serializable) kUsersSec);
				intent.putExtra("kUsersBack", (Serializable) kUsersBack);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.layout_lock_contact:
		case R.id.addLockContact:
			Intent intent = new Intent(LockZTEStressActivity.this, LockZTEContactActivity.class);
			intent.putExtra("phoneInfos", (Serializable) phoneInfos);
			// type 1 and no position: the contact screen returns position -1, so the result is
			// appended.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 0);
			break;
		case R.id.messageContext:
			String text = messageContext.getText().toString();
			// The message editor starts with the current text and returns the edited text with
			// result code 112.
			intent = new Intent(LockZTEStressActivity.this, LockZTEAlarmMessActivity.class);
			intent.putExtra("text", text);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All child screens use request code 0, so the answer is chosen only by resultCode; other
		// codes, such as a plain back press, change nothing.
		if (resultCode == 110) {// 用户列表回传值
			List<kUser> list = (List<kUser>) data.getSerializableExtra("kUsers");
			// The lists are cleared and refilled instead of reassigned so that the adapter and
			// kUsersSec keep referring to the same list objects.
			kUsers.clear();
			kUsers.addAll(list);
			kUsersSec.clear();
			kUsersSec.addAll(list);
			handler.sendEmptyMessage(0);
			return;
		}
		if (resultCode == 111) {// 联系人回传值
			PhoneInfos phoneInfo = (PhoneInfos) data.getSerializableExtra("phoneInfo");
			int position = data.getIntExtra("position", -1);
			// position -1 means a new contact from the add path; any other value replaces the
			// contact at that index.
			if (position != -1) {// 修改
				phoneInfos.set(position, phoneInfo);
			} else {// 新建
				phoneInfos.add(phoneInfo);
			}
			handler.sendEmptyMessage(1);
			return;
		}
		if (resultCode == 112) {// 短信回传
			// The returned text is stored in message and shown in messageContext, which is what
			// commit reads.
			message = data.getStringExtra("content");
			messageContext.setText(message);
		}
	}
}
