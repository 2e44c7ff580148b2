/*
 * Lets the user bind missions to a curtain sub-device's two keys, each with a click slot and a
 * long-press slot, and sends the whole set to the master device as one table write. Stored
 * bindings are loaded from KeysBindDao into four slot fields and shown as swipe rows. Picking a
 * mission in SelectCurtainActivity fills a slot, swiping deletes it, and tapping opens the inline
 * editor. bind() serialises the slots and then the queued deletions in a fixed order, and
 * tableWrite() reads the returned IDs back in that same order before updating the local database
 * and closing.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeysBind;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.view.EditFunctionView;
import cc.miterio.bywioi.mainframe.view.SingleSwipeMenuLayout;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuView;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurtainBindActivity extends BaseFragmentActivity implements MainFrameTableWriteAction.onTableWrite {
	private TextView commit;
	private ImageView title_more;
	private ImageView title_back;
	private TextView title_content;
	private LinearLayout bg_open_click;
	private LinearLayout bg_open_long;
	private LinearLayout bg_close_click;
	private LinearLayout bg_close_long;
	private LinearLayout bg_edit;
	private LinearLayout ll_open_click;
	private LinearLayout ll_open_long;
	private LinearLayout ll_close_click;
	private LinearLayout ll_close_long;
	private TextView tv_open_click;
	private TextView tv_open_long;
	private TextView tv_close_click;
	private TextView tv_close_long;
	private EditFunctionView efView_mission;
	/**
	 * One field per slot: open is key "1", close is key "2", click is action 0 and long press is
	 * action 1; null means the slot is unbound.
	 */
	private KeysBind info_open_click;
	private KeysBind info_open_long;
	private KeysBind info_close_click;
	private KeysBind info_close_long;
	/**
	 * Bindings already on the device that the user removed or replaced; bind() sends each as a
	 * delete after the four slots, and tableWrite() consumes their IDs in that order.
	 */
	private List<KeysBind> editList=new ArrayList<KeysBind>();
	private HostSubDevInfo hostSubDevInfo;
	private String familyUid;
	/**
	 * 0 when no stored binding was found for the device at start-up, 1 otherwise.
	 */
	private int editType;
	private MainFrameTableWriteAction writeAction;
	/**
	 * Screen width in pixels, used to size the swipe delete button.
	 */
	private int phoneWidth;
	private KeysBindDao keysBindDao;
	private Context context;
	@Override
	protected int getContentViewID() {
		return R.layout.curtain_bind;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		AppManager.getAppManager().addActivity(this);
		context=this;
		phoneWidth=PhoneTool.obtainResolution(this)[0];
		// The intent must carry hostSubDevInfo; the next line dereferences it without a check.
		hostSubDevInfo = (HostSubDevInfo) this.getIntent().getSerializableExtra("hostSubDevInfo");
		familyUid = hostSubDevInfo.getFamilyUid();
		writeAction=new MainFrameTableWriteAction(this);
		// Registered before any write so results from bind() reach tableWrite().
		writeAction.setTableWrite(this);
		keysBindDao=new KeysBindDao(this);
		List<KeysBind> list = keysBindDao.selKeysBindByIdAndFamily(hostSubDevInfo.getDevAppId()+"", familyUid);
		if (list.size() == 0) {//新建
			editType = 0;
		} else {
			editType = 1;
		}
		// initLayout must run first because setView, called from initData, fills the containers it
		// looks up.
		initLayout();
		initData();
	}
	
	private void initLayout() {
		commit=(TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setOnClickListener(this);
		title_more=(ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.title_btn_back);
		title_back.setOnClickListener(this);
		title_content=(TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.banding);
		bg_open_click=(LinearLayout) findViewById(R.id.bg_open_click);
		bg_open_long=(LinearLayout) findViewById(R.id.bg_open_long);
		bg_close_click=(LinearLayout) findViewById(R.id.bg_close_click);
		bg_close_long=(LinearLayout) findViewById(R.id.bg_close_long);
		ll_open_click=(LinearLayout) findViewById(R.id.ll_open_click);
		ll_open_click.setOnClickListener(this);
		ll_open_long=(LinearLayout) findViewById(R.id.ll_open_long);
		ll_open_long.setOnClickListener(this);
		ll_close_click=(LinearLayout) findViewById(R.id.ll_close_click);
		ll_close_click.setOnClickListener(this);
		ll_close_long=(LinearLayout) findViewById(R.id.ll_close_long);
		ll_close_long.setOnClickListener(this);
		tv_open_click=(TextView) findViewById(R.id.tv_open_click);
		tv_open_long=(TextView) findViewById(R.id.tv_open_long);
		tv_close_click=(TextView) findViewById(R.id.tv_close_click);
		tv_close_long=(TextView) findViewById(R.id.tv_close_long);
		
		bg_edit=(LinearLayout) findViewById(R.id.bg_edit);
		efView_mission=(EditFunctionView) findViewById(R.id.ef_view_mission);
		// The editor's backdrop consumes every touch and closes the editor, so taps never reach
		// the rows behind it.
		findViewById(R.id.bg_mission_edit).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bg_edit.setVisibility(View.GONE);
				return true;
			}
		});
		
	}
	
	private void initData(){
		List<KeysBind> list = keysBindDao.selKeysBindByIdAndFamily(""+hostSubDevInfo.getSubDevNo(), familyUid);
		for (KeysBind keysBind : list) {
			// Key numbers are stored as strings; a non-numeric value throws NumberFormatException
			// here.
			int keysNo=Integer.valueOf(keysBind.getKeysNo());
			int keysAction = keysBind.getKeysAction();
			// Rows with any other key/action pair are ignored, and a repeated pair overwrites the
			// slot, so the last such row wins.
			if (keysNo == 1 && keysAction == 0) {
				info_open_click = keysBind;
				info_open_click.init(this);
				// Copies the stored delay into the mission so the editor and the displayed rule
				// start from it.
				info_open_click.getMissionInfo().setDelayTime(info_open_click.getDelayTime());
				setView(bg_open_click,tv_open_click,info_open_click);
			}else if (keysNo == 1 && keysAction == 1) {
				info_open_long = keysBind;
				info_open_long.init(this);
				info_open_long.getMissionInfo().setDelayTime(info_open_long.getDelayTime());
				setView(bg_open_long,tv_open_long,info_open_long);
			}else if (keysNo == 2 && keysAction == 0) {
				info_close_click = keysBind;
				info_close_click.init(this);
				info_close_click.getMissionInfo().setDelayTime(info_close_click.getDelayTime());
				setView(bg_close_click,tv_close_click,info_close_click);
			}else if (keysNo == 2 && keysAction == 1) {
				info_close_long = keysBind;
				info_close_long.init(this);
				info_close_long.getMissionInfo().setDelayTime(info_close_long.getDelayTime());
				setView(bg_close_long,tv_close_long,info_close_long);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The request codes 0 to 3 tell onActivityResult which slot the chosen mission fills.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:
			bind();
			break;
		case R.id.ll_open_click:
			Intent intent_open_click = new Intent(this, SelectCurtainActivity.class);
			intent_open_click.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent_open_click, 0);
			break;
		case R.id.ll_open_long:
			Intent intent_open_long = new Intent(this, SelectCurtainActivity.class);
			intent_open_long.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent_open_long, 1);
			break;
		case R.id.ll_close_click:
			Intent intent_close_click = new Intent(this, SelectCurtainActivity.class);
			intent_close_click.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent_close_click, 2);
			break;
		case R.id.ll_close_long:
			Intent intent_close_lomg = new Intent(this, SelectCurtainActivity.class);
			intent_close_lomg.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent_close_lomg, 3);
			break;
		}
	}
	
	 /**
     * 绑定执行方法
     */
	private void bind() {
		try {
			// One timestamp is shared by the envelope and every entry.
			String timeStamp = DateUtil.getTimeStamp();
			JSONArray data = new JSONArray();
			// The order of these puts, and the deletions after them, must match the order in which
			// tableWrite() assigns the returned IDs.
			if (info_open_click != null) {
				data.put(getJSONObject(timeStamp,info_open_click));
			}
			if (info_open_long != null) {
				data.put(getJSONObject(timeStamp,info_open_long));
			}
			if (info_close_click != null) {
				data.put(getJSONObject(timeStamp,info_close_click));
			}
			if (info_close_long != null) {
				data.put(getJSONObject(timeStamp,info_close_long));
			}
			for (KeysBind keysBind : editList) {
				data.put(getJSONObject(timeStamp,keysBind,true));
			}
			JSONObject obj = new JSONObject();
			obj.put("Timestamp", timeStamp);
			obj.put("Data", data);
			String ss= CmdManager.deviceProperty("t3",obj.toString());
			writeAction.tableWrite(hostSubDevInfo.getMasterDevUid(),"t3", timeStamp, ss);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}
	
	/**
	 * 转换成json
	 */
	private JSONObject getJSONObject(String timeStamp,KeysBind keysBind) {
		return getJSONObject(timeStamp,keysBind, false);
	}
	/**
	 * Chooses the operation from the bind number: -1 means the binding is not yet on the device
	 * and gives "A"; otherwise "M", or "D" when delete is set. For example, a binding with bind
	 * number 7 gives "1":7,"o":"M" from its slot, and "o":"D" when it is sent from editList.
	 */
	private JSONObject getJSONObject(String timeStamp,KeysBind keysBind,boolean delete){
		JSONObject map = new JSONObject();
		try {
			MissionInfo missionInfo = keysBind.getMissionInfo();
			map.put("N", "15");
			if (keysBind.getBindNo() != -1) {
				map.put("1", keysBind.getBindNo());
				if (delete) {
					map.put("o", "D");
				}else {					
					map.put("o", "M");
				}
			} else {
				map.put("o", "A");
			}
			map.put("2", hostSubDevInfo.getSubDevNo());
			map.put("3", keysBind.getKeysNo());
			map.put("4", keysBind.getKeysAction());
			// Control type 2 is sent as "1" and type 1 as "2"; any other type leaves field "5"
			// out.
			if (missionInfo.getCtrltype() == 2) {
				map.put("5", "1");
			} else if (missionInfo.getCtrltype() == 1) {
				map.put("5", "2");
			}
			map.put("6", keysBind.getObjectNo());
			map.put("7", missionInfo.getPayload());
			map.put("8", keysBind.getDelayTime());
			map.put("9", timeStamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Renders one slot into its container: an "unconfigured" label when keysBind is null,
	 * otherwise a swipe row with a delete button. Tapping the row opens the editor.
	 */
	private void setView(final LinearLayout bg,final TextView textView,final KeysBind keysBind) {
		// Clearing first makes each render replace the row instead of stacking a second one.
		bg.removeAllViews();
		if (keysBind == null) {
			textView.setText(R.string.unConfig);
		} else {
			final MissionInfo missionInfo = keysBind.getMissionInfo();
			textView.setText(R.string.changeBand);
			View view=LayoutInflater.from(this).inflate(R.layout.layout_rule_mission, null);
			view.findViewById(R.id.bg).setBackgroundResource(R.color.grey_bg);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
	        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
	        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
	        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
	        TextView tv_rule = (TextView) view.findViewById(R.id.tv_rule);
	        
	        int type = missionInfo.getCtrltype();
			if (type == 2) {
				iv_icon.setImageResource(missionInfo.getPic());
				tv_name.setText(missionInfo.getName());
				// Payload "1" shows the jihuo string, anything else the fanjihuo string.
				tv_rule.setText(missionInfo.getPayload().equals("1")?getString(R.string.jihuo):getString(R.string.fanjihuo));
				tv_status.setVisibility(View.GONE);
			}else if (type == 1) {
				iv_icon.setImageResource(R.drawable.icon_curtain);
				tv_name.setText(missionInfo.getName());
				String[] values = BaseMachineMissonInfo.getEntity(this, missionInfo).getMissionValue(missionInfo.getPayload());
				int[] selected = BaseMachineMissonInfo.getEntity(this, missionInfo).getIntFromPayLoad();
				String rule = "";
				// Entry 0 is the delay, and a first selected value of 0 means run immediately. For
				// values {"A","B"} with selected[0] nonzero, this gives delay_time + "A " followed
				// by "B ", with a line break before "B" when the en resource equals "en".
				for (int i = 0; i < values.length; i++) {
					if (i == 0) {
						if (selected[i] == 0) {//立即执行
							rule = rule+getString(R.string.rightNow)+" ";
						}else {
							rule = rule+getString(R.string.delay_time)+values[i]+" ";
						}
					}else {
						String en = getString(R.string.en);
						if (en.equals("en")) {
							rule=rule+"\n"+values[i]+" ";
						}else {							
							rule=rule+values[i]+" ";
						}
					}
				}
				tv_rule.setText(rule);
				if (missionInfo.getState() == 0) {
					SpannableString s  = new SpannableString(getString(R.string.offLine)+"  "+missionInfo.getLocation());
					// The first four characters are red and the part from the double space to the
					// end is green; online rows colour only the location part.
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), s.toString().indexOf("  "), s.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_status.setText(s);
				}else {
					SpannableString s  = new SpannableString(getString(R.string.onLine)+"  "+missionInfo.getLocation());
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), s.toString().indexOf("  "), s.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_status.setText(s);
				}
			}
			
			SwipeMenuItem item=new SwipeMenuItem(this);
			item.setTitle(R.string.delete);
			item.setTitleColor(getResources().getColor(R.color.white));
			item.setTitleSize(16);
			item.setBackground(R.color.red);
			// The button takes a fifth of the screen, e.g. 216 px on a 1080 px wide screen.
			item.setWidth(phoneWidth/5);
			
			SwipeMenu menu=new SwipeMenu(this);
			menu.addMenuItem(item);
			
			SwipeMenuView menuView=new SwipeMenuView(menu, null);
			final SingleSwipeMenuLayout menuLayout=new SingleSwipeMenuLayout(this, view, menuView);
			
			// Both listeners read the binding back from the view tag.
			menuView.setTag(keysBind);
			menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
				
				@Override
				public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
					KeysBind bind= (KeysBind) view.getTag();
					// Only bindings already on the device need a delete entry; new ones are simply
					// dropped.
					if (bind.getBindNo() != -1) {//如果是编辑过来的绑定
						bind.setEditType(2);//设置编辑类型为删除
						editList.add(bind);
					}
					// Matched by identity to find which slot to clear.
					if (bind == info_open_click) {
						info_open_click = null;
					}else if (bind == info_open_long) {
						info_open_long = null;
					}else if (bind == info_close_click) {
						info_close_click = null;
					}else if (bind == info_close_long) {
						info_close_long = null;
					}
					// Re-renders the container as unconfigured.
					setView(bg,textView, null);
				}
			});

			menuLayout.setTag(keysBind);
			// The tapped view passed on is this SingleSwipeMenuLayout, which showEditView casts
			// back to reach the rule text.
			menuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KeysBind bind= (KeysBind) v.getTag();
					showEditView(v, bind);
				}
			});
			
			bg.addView(menuLayout);
		}
	}
	
	/**
	 * Fills the shared editor overlay with this binding's mission and shows it; OK writes the new
	 * selection into the mission and the binding and redraws only the rule text of the tapped row.
	 */
	private void showEditView(final View view,final KeysBind keysBind) {
		final MissionInfo missionInfo = keysBind.getMissionInfo();
		final BaseMachineMissonInfo base = BaseMachineMissonInfo.getEntity(this, missionInfo);
		efView_mission.setTitle(missionInfo.getName());
		efView_mission.setFunction(base);
		efView_mission.setSelect(missionInfo.getSelectValues());
		efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {
			
			@Override
			public void onCancelClick(View v) {
				bg_edit.setVisibility(View.GONE);
			}
			
			@Override
			public void onOkClick(View v, int[] values,String[] strings) {
				// Stored bindings are marked as updates; bind() sends them as "M" from their slot
				// either way, because the bind number is set.
				if (keysBind.getBindNo() != -1) {//如果是编辑过来的绑定
					keysBind.setEditType(1);//设置编辑类型为更新
				}
				missionInfo.setSelectValues(values);
				// The selection must be stored before the payload is rebuilt, and the rebuilt
				// payload and delay are then copied into the binding that bind() serialises.
				base.createPaylaod(values);
				keysBind.setPayload(missionInfo.getPayload());
				keysBind.setDelayTime(missionInfo.getDelayTime());
				bg_edit.setVisibility(View.GONE);
				// Re-reads the selection from the new payload; a first value of 0 means run
				// immediately.
				int[] selected = BaseMachineMissonInfo.getEntity(context, missionInfo).getIntFromPayLoad();
				String rule = "";
				for (int i = 0; i < strings.length; i++) {
					if (i == 0) {
						if (selected[0] == 0) {//立即执行
							rule = rule+getString(R.string.rightNow)+" ";
						}else {
							rule = rule+getString(R.string.delay_time)+strings[i]+" ";
						}
					}else {
						rule = rule+strings[i]+" ";
					}
				}
				// Drops the trailing space left by the loop.
				if (rule.length() > 0) {
					rule = rule.substring(0,rule.length()-1);
				}
				TextView tv_rule = (TextView) ((SingleSwipeMenuLayout)view).getContentView().findViewById(R.id.tv_rule);
				tv_rule.setText(rule);
			}
		});
		bg_edit.setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode ==0) {
				// Only the first chosen mission is used; an empty list throws here.
				ArrayList<MissionInfo> list = (ArrayList<MissionInfo>) data.getSerializableExtra("result");
				// Queues the binding being replaced for deletion, so the device drops it when the
				// new one is added.
				queueDelete(info_open_click);
				info_open_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "1", 0, list.get(0));
				setView(bg_open_click,tv_open_click,info_open_click);
			}else if (requestCode ==1) {
				ArrayList<MissionInfo> list = (ArrayList<MissionInfo>) data.getSerializableExtra("result");
				queueDelete(info_open_long);
				info_open_long = new KeysBind(hostSubDevInfo.getSubDevNo(), "1", 1, list.get(0));
				setView(bg_open_long,tv_open_long,info_open_long);
			}else if (requestCode ==2) {
				ArrayList<MissionInfo> list = (ArrayList<MissionInfo>) data.getSerializableExtra("result");
				queueDelete(info_close_click);
				info_close_click= new KeysBind(hostSubDevInfo.getSubDevNo(), "2", 0, list.get(0));
				setView(bg_close_click,tv_close_click,info_close_click);
			}else if (requestCode ==3) {
				ArrayList<MissionInfo> list = (ArrayList<MissionInfo>) data.getSerializableExtra("result");
				queueDelete(info_close_long);
				info_close_long= new KeysBind(hostSubDevInfo.getSubDevNo(), "2", 1, list.get(0));
				setView(bg_close_long,tv_close_long,info_close_long);
			}
		}
	}
	
	/**
	 * Queues only bindings that exist on the device, i.e. have a bind number other than -1; null
	 * or new ones are ignored.
	 */
	private void queueDelete(KeysBind old) {
		if (old != null && old.getBindNo() != -1) {
			old.setEditType(2);
			editList.add(old);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the editor overlay first and leaves the screen only when the overlay is
		// hidden.
		if (bg_edit.getVisibility() == View.VISIBLE) {
			bg_edit.setVisibility(View.GONE);
		}else {			
			super.onBackPressed();
		}
	}
	
	@Override
	public void tableWrite(int event, String uid, JSONObject result) {
		// Reacts only to event 0 for this device's master UID with a non-null result.
		if (result != null && uid.equals(hostSubDevInfo.getMasterDevUid()) && event == 0) {
			try {
				// "S" equal to "0" is success; any other status leaves everything unchanged and
				// the screen open.
				if (result.getString("S").equals("0")) {
					JSONArray data = result.getJSONArray("IDs");
					// i walks the returned IDs in the order bind() produced entries. For example,
					// with open click and close long set and one deletion queued, IDs[0] goes to
					// open click, IDs[1] to close long and IDs[2] to the deletion.
					int i = 0;
					if (info_open_click != null) {
						info_open_click.setBindNo(data.getInt(i++));
						// The payload is rebuilt only after the device-assigned bind number is
						// set, and then saved under the family.
						info_open_click.createPayload();
						keysBindDao.updateKeysBindAndFamily(info_open_click, familyUid);
					}
					if (info_open_long != null) {
						info_open_long.setBindNo(data.getInt(i++));
						info_open_long.createPayload();
						keysBindDao.updateKeysBindAndFamily(info_open_long, familyUid);
					}
					if (info_close_click != null) {
						info_close_click.setBindNo(data.getInt(i++));
						info_close_click.createPayload();
						keysBindDao.updateKeysBindAndFamily(info_close_click, familyUid);
					}
					if (info_close_long != null) {
						info_close_long.setBindNo(data.getInt(i++));
						info_close_long.createPayload();
						keysBindDao.updateKeysBindAndFamily(info_close_long, familyUid);
					}
					// Deleted bindings take their IDs and are removed from the local database.
					for (KeysBind keysBind : editList) {
						keysBind.setBindNo(data.getInt(i++));
						keysBindDao.deleteKeyBind(keysBind);
					}
					// Leaves only after every slot and deletion has been processed.
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the write action when the screen is destroyed.
		if (writeAction != null) {			
			writeAction.mFinish();
		}
	}

}
