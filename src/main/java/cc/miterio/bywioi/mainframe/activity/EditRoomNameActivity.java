/*
 * Lets the user name the rooms of a home in six categories and saves them in one batch. initView
 * reads a count for each category from the intent, binds each category's titles, rows, name fields
 * and clear icons into five-slot arrays, then wires listeners and reveals only the counted rows;
 * the binding must come before both. Pressing done runs dealDate, which validates the shown
 * fields, fills blank ones with default names and builds a JSON array and the list field in the
 * same order. The save callback pairs the returned ids with that list by position, stores the
 * rooms through RoomInfoDao and opens FamilyManagerActivity.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:编辑房间名称
 */

public class EditRoomNameActivity extends BaseFragmentActivity {

	/**
	 * Address of the batch save call; the single POST made in dealDate carries every room entered
	 * on this screen.
	 */
	private static final String getHomeRoomSaveBatch =  Constant.NEWWEB  + Constant.GETHOMEROOMSAVEBATCH;// 房间保存
	/**
	 * commit is the done button in the title bar; title to title6 head the six category sections
	 * and are made visible only when that category's count is nonzero.
	 */
	private TextView commit, title, title2, title3, title4, title5, title6;
	
	/**
	 * Row containers per category, five slots each, filled by initLinearView. Slot i of a
	 * category's linear, edit and img arrays belongs to the same row. Set 1 holds room type 5, set
	 * 2 type 1, set 3 type 6, set 4 type 3, set 5 type 12 and set 6 type 4.
	 */
	private View[] linear1 = new View[5];
	private View[] linear2 = new View[5];
	private View[] linear3 = new View[5];
	private View[] linear4 = new View[5];
	private View[] linear5 = new View[5];
	private View[] linear6 = new View[5];
	/**
	 * Name fields per category. dealDate reads the first count entries of each in index order, so
	 * this order decides which returned server id each room later receives.
	 */
	private EditText[] edit1 = new EditText[5];
	private EditText[] edit2 = new EditText[5];
	private EditText[] edit3 = new EditText[5];
	private EditText[] edit4 = new EditText[5];
	private EditText[] edit5 = new EditText[5];
	private EditText[] edit6 = new EditText[5];

	/**
	 * Clear icons per category. A row's icon shows only while its field holds non-blank text, and
	 * tapping it empties that field.
	 */
	private ImageView[] img1 = new ImageView[5];
	private ImageView[] img2 = new ImageView[5];
	private ImageView[] img3 = new ImageView[5];
	private ImageView[] img4 = new ImageView[5];
	private ImageView[] img5 = new ImageView[5];
	private ImageView[] img6 = new ImageView[5];
	/**
	 * Default names from the roomname string array, used for blank fields. dealDate reads indexes
	 * 4, 0, 5, 2, 11 and 3, so the array needs at least twelve entries.
	 */
	private String[] roomname;
	
	private RoomInfoDao roomInfoDao;
	private Context context;
	
	/**
	 * Home id passed by the caller. It is sent as homeId and set on every RoomInfo built in
	 * dealDate.
	 */
	private String familyUid;
	private int type = 0;
	/**
	 * Rooms built by the latest dealDate call, in the same order as the posted JSON array. The
	 * save callback relies on that order to assign the returned ids.
	 */
	private List<RoomInfo> list;
	private ImageView title_back, title_more;
	private TextView title_content;
	/**
	 * Supplies the layout whose views initView binds by id, so every id looked up below must exist
	 * in it.
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.edit_roomname;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// Each lettered extra carries the row count for one category and defaults to 0, which
		// hides that section: a is type 5, b type 1, c type 6, d type 3, e type 12, f type 4. Each
		// count must stay within 0 to 5, the size of every per-category array.
		familyUid = getIntent().getStringExtra("familyUid");
		roomCountType5 = getIntent().getIntExtra("a", 0);
		roomCountType1 = getIntent().getIntExtra("b", 0);
		roomCountType6 = getIntent().getIntExtra("c", 0);
		roomCountType3 = getIntent().getIntExtra("d", 0);
		roomCountType12 = getIntent().getIntExtra("e", 0);
		roomCountType4 = getIntent().getIntExtra("f", 0);
		type = getIntent().getIntExtra("type", type);
		// Loaded here so that dealDate can fall back to these names for blank fields.
		roomname = context.getResources().getStringArray(R.array.roomname);
		
		roomInfoDao = new RoomInfoDao(context);
		// initLayout wires the title bar. The three bind steps fill the arrays before setOnclick
		// and initDate index into them, so this order must be kept.
		initLayout();
		initLinearView();
		initEditView();
		initImageView();
		setOnclick();
		initDate();
	}

	// 设置房间个数
	private void initDate() {

		// For a count n, rows 0 to n-1 become visible. For example, a count of 3 shows the section
		// title and the first three rows, and the other two are left as the layout sets them.
		if (roomCountType5 != 0) {
			title.setVisibility(View.VISIBLE);
			for (int i = 0; i < roomCountType5; i++) {
				linear1[i].setVisibility(View.VISIBLE);
			}

		}
		if (roomCountType1 != 0) {
			title2.setVisibility(View.VISIBLE);
			for (int i = 0; i < roomCountType1; i++) {
				linear2[i].setVisibility(View.VISIBLE);
			}
		}
		if (roomCountType6 != 0) {
			title3.setVisibility(View.VISIBLE);
			for (int i = 0; i < roomCountType6; i++) {
				linear3[i].setVisibility(View.VISIBLE);
			}
		}
		if (roomCountType3 != 0) {
			title4.setVisibility(View.VISIBLE);
			for (int i = 0; i < roomCountType3; i++) {
				linear4[i].setVisibility(View.VISIBLE);
			}
		}
		if (roomCountType12 != 0) {
			title5.setVisibility(View.VISIBLE);
			for (int i = 0; i < roomCountType12; i++) {
				linear5[i].setVisibility(View.VISIBLE);
			}
		}
		if (roomCountType4 != 0) {
			title6.setVisibility(View.VISIBLE);
			for (int i = 0; i < roomCountType4; i++) {
				linear6[i].setVisibility(View.VISIBLE);
			}
		}
	}

	// 关联id
	private void initEditView() {

		// Each field gets StringUtil's input restriction and is then stored at its row index.
		// Field ids ending _s, _t, _w, _c, _y and _z go to edit1 through edit6, in that order.
		et_modify_s = (EditText) getView(R.id.et_modify_s);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify_s);
		edit1[0] = et_modify_s;
		et_modify2_s = (EditText) getView(R.id.et_modify2_s);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify2_s);
		edit1[1] = et_modify2_s;
		et_modify3_s = (EditText) getView(R.id.et_modify3_s);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify3_s);
		edit1[2] = et_modify3_s;
		et_modify4_s = (EditText) getView(R.id.et_modify4_s);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify4_s);
		edit1[3] = et_modify4_s;
		et_modify5_s = (EditText) getView(R.id.et_modify5_s);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify5_s);
		edit1[4] = et_modify5_s;

		et_modify_t = (EditText) getView(R.id.et_modify_t);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify_t);
		edit2[0] = et_modify_t;
		et_modify2_t = (EditText) getView(R.id.et_modify2_t);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify2_t);
		edit2[1] = et_modify2_t;
		et_modify3_t = (EditText) getView(R.id.et_modify3_t);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify3_t);
		edit2[2] = et_modify3_t;
		et_modify4_t = (EditText) getView(R.id.et_modify4_t);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify4_t);
		edit2[3] = et_modify4_t;
		et_modify5_t = (EditText) getView(R.id.et_modify5_t);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify5_t);
		edit2[4] = et_modify5_t;

		et_modify_w = (EditText) getView(R.id.et_modify_w);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify_w);
		edit3[0] = et_modify_w;
		et_modify2_w = (EditText) getView(R.id.et_modify2_w);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify2_w);
		edit3[1] = et_modify2_w;
		et_modify3_w = (EditText) getView(R.id.et_modify3_w);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify3_w);
		edit3[2] = et_modify3_w;
		et_modify4_w = (EditText) getView(R.id.et_modify4_w);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify4_w);
		edit3[3] = et_modify4_w;
		et_modify5_w = (EditText) getView(R.id.et_modify5_w);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify5_w);
		edit3[4] = et_modify5_w;

		et_modify_c = (EditText) getView(R.id.et_modify_c);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify_c);
		edit4[0] = et_modify_c;
		et_modify2_c = (EditText) getView(R.id.et_modify2_c);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify2_c);
		edit4[1] = et_modify2_c;
		et_modify3_c = (EditText) getView(R.id.et_modify3_c);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify3_c);
		edit4[2] = et_modify3_c;
		et_modify4_c = (EditText) getView(R.id.et_modify4_c);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify4_c);
		edit4[3] = et_modify4_c;
		et_modify5_c = (EditText) getView(R.id.et_modify5_c);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify5_c);
		edit4[4] = et_modify5_c;

		et_modify_y = (EditText) getView(R.id.et_modify_y);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify_y);
		edit5[0] = et_modify_y;
		et_modify2_y = (EditText) getView(R.id.et_modify2_y);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify2_y);
		edit5[1] = et_modify2_y;
		et_modify3_y = (EditText) getView(R.id.et_modify3_y);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify3_y);
		edit5[2] = et_modify3_y;
		et_modify4_y = (EditText) getView(R.id.et_modify4_y);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify4_y);
		edit5[3] = et_modify4_y;
		et_modify5_y = (EditText) getView(R.id.et_modify5_y);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify5_y);
		edit5[4] = et_modify5_y;

		et_modify_z = (EditText) getView(R.id.et_modify_z);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify_z);
		edit6[0] = et_modify_z;
		et_modify2_z = (EditText) getView(R.id.et_modify2_z);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify2_z);
		edit6[1] = et_modify2_z;
		et_modify3_z = (EditText) getView(R.id.et_modify3_z);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify3_z);
		edit6[2] = et_modify3_z;
		et_modify4_z = (EditText) getView(R.id.et_modify4_z);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify4_z);
		edit6[3] = et_modify4_z;
		et_modify5_z = (EditText) getView(R.id.et_modify5_z);
		StringUtil.setEditTextInhibitInputSpeChat(et_modify5_z);
		edit6[4] = et_modify5_z;

	}

	/**
	 * Listeners are attached only to rows within each category's count, so hidden rows get none.
	 * This must run after initEditView and initImageView, or the arrays would still hold nulls.
	 */
	private void setOnclick() {
		// 设置删除按钮
		for ( int j = 0; j < roomCountType5; j++) {
			// position is a final copy of j, so each anonymous listener keeps its own row index.
			final int position=j;
			// Tapping the icon empties the field and hides the icon. setText also fires the
			// watcher below, which hides the icon again for the now empty text.
			img1[j].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					edit1[position].setText("");
					img1[position].setVisibility(View.GONE);
				}
			});
			edit1[j].addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The trimmed text decides whether the icon shows, so a field of only spaces
					// shows no clear icon. dealDate does not trim, so it sends such text unchanged
					// as the name.
					String contet = edit1[position].getText().toString().trim();
					if (!TextUtils.isEmpty(contet)) {
						img1[position].setVisibility(View.VISIBLE);
					} else {
						img1[position].setVisibility(View.GONE);
					}
				}
			});
		}
		// The same clear-icon wiring repeats for each remaining category, each bounded by its own
		// count.
		for ( int j = 0; j < roomCountType1; j++) {
			final int position=j;
			img2[j].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					edit2[position].setText("");
					img2[position].setVisibility(View.GONE);
				}
			});
			edit2[j].addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String contet = edit2[position].getText().toString().trim();
					if (!TextUtils.isEmpty(contet)) {
						img2[position].setVisibility(View.VISIBLE);
					} else {
						img2[position].setVisibility(View.GONE);
					}
				}
			});
		}
		for (int j = 0; j < roomCountType6; j++) {
			final int position=j;
			img3[j].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					edit3[position].setText("");
					img3[position].setVisibility(View.GONE);
				}
			});
			edit3[j].addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String contet = edit3[position].getText().toString().trim();
					if (!TextUtils.isEmpty(contet)) {
						img3[position].setVisibility(View.VISIBLE);
					} else {
						img3[position].setVisibility(View.GONE);
					}
				}
			});
		}
		for ( int j = 0; j < roomCountType3; j++) {
			final int position=j;
			img4[j].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					edit4[position].setText("");
					img4[position].setVisibility(View.GONE);
				}
			});
			edit4[j].addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String contet = edit4[position].getText().toString().trim();
					if (!TextUtils.isEmpty(contet)) {
						img4[position].setVisibility(View.VISIBLE);
					} else {
						img4[position].setVisibility(View.GONE);
					}
				}
			});
		}
		for ( int j = 0; j < roomCountType12; j++) {
			final int position=j;
			img5[j].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					edit5[position].setText("");
					img5[position].setVisibility(View.GONE);
				}
			});
			edit5[j].addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String contet = edit5[position].getText().toString().trim();
					if (!TextUtils.isEmpty(contet)) {
						img5[position].setVisibility(View.VISIBLE);
					} else {
						img5[position].setVisibility(View.GONE);
					}
				}
			});
		}
		for ( int j = 0; j < roomCountType4; j++) {
			final int position=j;
			img6[j].setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					edit6[position].setText("");
					img6[position].setVisibility(View.GONE);
				}
			});
			edit6[j].addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String contet = edit6[position].getText().toString().trim();
					if (!TextUtils.isEmpty(contet)) {
						img6[position].setVisibility(View.VISIBLE);
					} else {
						img6[position].setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Binds the thirty clear icons by id into img1 to img6, where slot i matches row i bound in
	 * initLinearView.
	 */
	private void initImageView() {
		imgDel_s = (ImageView) getView(R.id.imgDel_s);
		img1[0] = imgDel_s;
		imgDel2_s = (ImageView) getView(R.id.imgDel2_s);
		img1[1] = imgDel2_s;
		imgDel3_s = (ImageView) getView(R.id.imgDel3_s);
		img1[2] = imgDel3_s;
		imgDel4_s = (ImageView) getView(R.id.imgDel4_s);
		img1[3] = imgDel4_s;
		imgDel5_s = (ImageView) getView(R.id.imgDel5_s);
		img1[4] = imgDel5_s;

		imgDel_t = (ImageView) getView(R.id.imgDel_t);
		img2[0] = imgDel_t;
		imgDel2_t = (ImageView) getView(R.id.imgDel2_t);
		img2[1] = imgDel2_t;
		imgDel3_t = (ImageView) getView(R.id.imgDel3_t);
		img2[2] = imgDel3_t;
		imgDel4_t = (ImageView) getView(R.id.imgDel4_t);
		img2[3] = imgDel4_t;
		imgDel5_t = (ImageView) getView(R.id.imgDel5_t);
		img2[4] = imgDel5_t;
		imgDel_w = (ImageView) getView(R.id.imgDel_w);
		img3[0] = imgDel_w;
		imgDel2_w = (ImageView) getView(R.id.imgDel2_w);
		img3[1] = imgDel2_w;
		imgDel3_w = (ImageView) getView(R.id.imgDel3_w);
		img3[2] = imgDel3_w;
		imgDel4_w = (ImageView) getView(R.id.imgDel4_w);
		img3[3]= imgDel4_w;
		imgDel5_w = (ImageView) getView(R.id.imgDel5_w);
		img3[4] = imgDel5_w;

		imgDel_c = (ImageView) getView(R.id.imgDel_c);
		img4[0] = imgDel_c;
		imgDel2_c = (ImageView) getView(R.id.imgDel2_c);
		img4[1] = imgDel2_c;
		imgDel3_c = (ImageView) getView(R.id.imgDel3_c);
		img4[2] = imgDel3_c;
		imgDel4_c = (ImageView) getView(R.id.imgDel4_c);
		img4[3] = imgDel4_c;
		imgDel5_c = (ImageView) getView(R.id.imgDel5_c);
		img4[4] = imgDel5_c;		

		imgDel_y = (ImageView) getView(R.id.imgDel_y);
		img5[0] = imgDel_y;
		imgDel2_y = (ImageView) getView(R.id.imgDel2_y);
		img5[1] = imgDel2_y;
		imgDel3_y = (ImageView) getView(R.id.imgDel3_y);
		img5[2] = imgDel3_y;
		imgDel4_y = (ImageView) getView(R.id.imgDel4_y);
		img5[3] = imgDel4_y;
		imgDel5_y = (ImageView) getView(R.id.imgDel5_y);
		img5[4] = imgDel5_y;

		imgDel_z = (ImageView) getView(R.id.imgDel_z);
		img6[0] = imgDel_z;
		imgDel2_z = (ImageView) getView(R.id.imgDel2_z);
		img6[1] = imgDel2_z;
		imgDel3_z = (ImageView) getView(R.id.imgDel3_z);
		img6[2] = imgDel3_z;
		imgDel4_z = (ImageView) getView(R.id.imgDel4_z);
		img6[3] = imgDel4_z;
		imgDel5_z = (ImageView) getView(R.id.imgDel5_z);
		img6[4] = imgDel5_z;

	}

	/**
	 * Binds the six section titles and the thirty row containers. Rows and titles become visible
	 * only later, in initDate.
	 */
	private void initLinearView() {

		title = (TextView) getView(R.id.title);
		title2 = (TextView) getView(R.id.title2);
		title3 = (TextView) getView(R.id.title3);
		title4 = (TextView) getView(R.id.title4);
		title5 = (TextView) getView(R.id.title5);
		title6 = (TextView) getView(R.id.title6);
		
		ll_del_s = (LinearLayout) getView(R.id.ll_del_s);
		linear1[0] = ll_del_s;
		ll_del2_s = (LinearLayout) getView(R.id.ll_del2_s);
		linear1[1] = ll_del2_s;
		ll_del3_s = (LinearLayout) getView(R.id.ll_del3_s);
		linear1[2] = ll_del3_s;
		ll_del4_s = (LinearLayout) getView(R.id.ll_del4_s);
		linear1[3] = ll_del4_s;
		ll_del5_s = (LinearLayout) getView(R.id.ll_del5_s);
		linear1[4] = ll_del5_s;
		
		ll_del_t = (LinearLayout) getView(R.id.ll_del_t);
		linear2[0] = ll_del_t;
		ll_del2_t = (LinearLayout) getView(R.id.ll_del2_t);
		linear2[1] = ll_del2_t;
		ll_del3_t = (LinearLayout) getView(R.id.ll_del3_t);
		linear2[2] = ll_del3_t;
		ll_del4_t = (LinearLayout) getView(R.id.ll_del4_t);
		linear2[3] = ll_del4_t;
		ll_del5_t = (LinearLayout) getView(R.id.ll_del5_t);
		linear2[4] = ll_del5_t;
		
		ll_del_w = (LinearLayout) getView(R.id.ll_del_w);
		linear3[0] = ll_del_w;
		ll_del2_w = (LinearLayout) getView(R.id.ll_del2_w);
		linear3[1] = ll_del2_w;
		ll_del3_w = (LinearLayout) getView(R.id.ll_del3_w);
		linear3[2] = ll_del3_w;
		ll_del4_w = (LinearLayout) getView(R.id.ll_del4_w);
		linear3[3] = ll_del4_w;
		ll_del5_w = (LinearLayout) getView(R.id.ll_del5_w);
		linear3[4] = ll_del5_w;
		
		ll_del_c = (LinearLayout) getView(R.id.ll_del_c);
		linear4[0] = ll_del_c;
		ll_del2_c = (LinearLayout) getView(R.id.ll_del2_c);
		linear4[1] = ll_del2_c;
		ll_del3_c = (LinearLayout) getView(R.id.ll_del3_c);
		linear4[2] = ll_del3_c;
		ll_del4_c = (LinearLayout) getView(R.id.ll_del4_c);
		linear4[3] = ll_del4_c;
		ll_del5_c = (LinearLayout) getView(R.id.ll_del5_c);
		linear4[4] = ll_del5_c;
		
		ll_del_y = (LinearLayout) getView(R.id.ll_del_y);
		linear5[0] = ll_del_y;
		ll_del2_y = (LinearLayout) getView(R.id.ll_del2_y);
		linear5[1] = ll_del2_y;
		ll_del3_y = (LinearLayout) getView(R.id.ll_del3_y);
		linear5[2] = ll_del3_y;
		ll_del4_y = (LinearLayout) getView(R.id.ll_del4_y);
		linear5[3] = ll_del4_y;
		ll_del5_y = (LinearLayout) getView(R.id.ll_del5_y);
		linear5[4] = ll_del5_y;
		
		ll_del_z = (LinearLayout) getView(R.id.ll_del_z);
		linear6[0] = ll_del_z;
		ll_del2_z = (LinearLayout) getView(R.id.ll_del2_z);
		linear6[1] = ll_del2_z;
		ll_del3_z = (LinearLayout) getView(R.id.ll_del3_z);
		linear6[2] = ll_del3_z;
		ll_del4_z = (LinearLayout) getView(R.id.ll_del4_z);
		linear6[3] = ll_del4_z;
		ll_del5_z = (LinearLayout) getView(R.id.ll_del5_z);
		linear6[4] = ll_del5_z;
		
	}
	/**
	 * Sets up the shared title bar: hides the more icon, turns commit into the done button, and
	 * routes both it and the back icon to onClick.
	 */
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
		title_content.setText(R.string.modify_room_name);
		
	}
	/**
	 * super.onClick runs first. Then back closes the screen without saving, and done starts
	 * validation and upload.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
			case  R.id.title_back:
				finish();
				break;	
			case R.id.commit:// 完成
				dealDate();
			break;	
		default:
			break;
		}
	}
	// 校验并提交房间名称
	private void dealDate() {
		try {
			// Recreated on every tap, so rooms from an earlier attempt never mix into this one.
			list = new ArrayList<RoomInfo>();
			// 组装集合
			org.json.JSONArray array = new org.json.JSONArray();
			// Categories are processed in the fixed order type 5, 1, 6, 3, 12, 4. The JSON array
			// and the list grow together, one entry per shown row.
			for ( int i = 0; i < roomCountType5; i++) {
				// Each field is checked as it is reached. The first name that fails Utils.check or
				// is longer than 24 characters shows the alert and returns before any request is
				// sent.
				if (! Utils.check(edit1[i].getText().toString())||edit1[i].getText().toString().length()>24) { // 房间名不能有特殊字符
					ToastUtil.showToast(context,
							context.getString(R.string.check_alert));
					return;
				}
				org.json.JSONObject map = new org.json.JSONObject();
				// A blank field gets the category default. The first row gets the default alone,
				// and later rows add their one-based position, so a blank third row gets
				// roomname[4] followed by 3. A typed name is used as entered.
				if( i==0){
					if(TextUtils.isEmpty(edit1[i].getText().toString())){
						map.put("roomName",roomname[4]);
					}else{
						map.put("roomName",edit1[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit1[i].getText().toString())){
						map.put("roomName",roomname[4]+String.valueOf(i+1));
					}else{
						map.put("roomName",edit1[i].getText().toString());
					}
				}

				// roomType goes to the server as a string, while the RoomInfo record below stores
				// the same value as an int.
				map.put("roomType", 5 + "");
				array.put(map);
				// 添加到数据库
				RoomInfo roomInfo = new RoomInfo();
				// The record mirrors the JSON entry using the same name rule, and adds build type
				// 1, the current user's id and the home id. Its room uid is filled in only after
				// the server replies.
				roomInfo.setBuildType(1);
				if( i==0){
					if(TextUtils.isEmpty(edit1[i].getText().toString())){
						roomInfo.setRoomName(roomname[4]);
					}else{
						roomInfo.setRoomName(edit1[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit1[i].getText().toString())){
						roomInfo.setRoomName(roomname[4]+String.valueOf(i+1));
					}else{
						roomInfo.setRoomName(edit1[i].getText().toString());
					}
				}
				roomInfo.setRoomType(5);
				roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				roomInfo.setFamilyUid(familyUid);
				list.add(roomInfo);
			}
			// Type 1 rows take roomname[0] as their default.
			for ( int i = 0; i < roomCountType1; i++) {
				if (! Utils.check(edit2[i].getText().toString())||edit2[i].getText().toString().length()>24) { // 房间名不能有特殊字符
					ToastUtil.showToast(context,
							context.getString(R.string.check_alert));
					return;
				}
				org.json.JSONObject map = new org.json.JSONObject();
				if( i==0){
					if(TextUtils.isEmpty(edit2[i].getText().toString())){
						map.put("roomName",roomname[0]);
					}else{
						map.put("roomName",edit2[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit2[i].getText().toString())){
						map.put("roomName",roomname[0]+String.valueOf(i+1));
					}else{
						map.put("roomName",edit2[i].getText().toString());
					}
				}
				map.put("roomType", 1 + "");
				array.put(map);
				// 添加到数据库
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setBuildType(1);
				if( i==0){
					if(TextUtils.isEmpty(edit2[i].getText().toString())){
						roomInfo.setRoomName(roomname[0]);
					}else{
						roomInfo.setRoomName(edit2[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit2[i].getText().toString())){
						roomInfo.setRoomName(roomname[0]+String.valueOf(i+1));
					}else{
						roomInfo.setRoomName(edit2[i].getText().toString());
					}
				}
				roomInfo.setRoomType(1);
				roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				roomInfo.setFamilyUid(familyUid);
				list.add(roomInfo);
			}
			// Type 6 rows take roomname[5] as their default.
			for ( int i = 0; i < roomCountType6; i++) {
				if (! Utils.check(edit3[i].getText().toString())||edit3[i].getText().toString().length()>24) { // 房间名不能有特殊字符
					ToastUtil.showToast(context,
							context.getString(R.string.check_alert));
					return;
				}
				org.json.JSONObject map = new org.json.JSONObject();
				if( i==0){
					if(TextUtils.isEmpty(edit3[i].getText().toString())){
						map.put("roomName",roomname[5]);
					}else{
						map.put("roomName",edit3[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit3[i].getText().toString())){
						map.put("roomName",roomname[5]+String.valueOf(i+1));
					}else{
						map.put("roomName",edit3[i].getText().toString());
					}
				}

				map.put("roomType", 6 + "");
				array.put(map);
				// 添加到数据库
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setBuildType(1);
				if( i==0){
					if(TextUtils.isEmpty(edit3[i].getText().toString())){
						roomInfo.setRoomName(roomname[5]);
					}else{
						roomInfo.setRoomName(edit3[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit3[i].getText().toString())){
						roomInfo.setRoomName(roomname[5]+String.valueOf(i+1));
					}else{
						roomInfo.setRoomName(edit3[i].getText().toString());
					}
				}
				roomInfo.setRoomType(6);
				roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				roomInfo.setFamilyUid(familyUid);
				list.add(roomInfo);
			}
			// Type 3 rows take roomname[2] as their default.
			for ( int i = 0; i < roomCountType3; i++) {
				if (! Utils.check(edit4[i].getText().toString())||edit4[i].getText().toString().length()>24) { // 房间名不能有特殊字符
					ToastUtil.showToast(context,
							context.getString(R.string.check_alert));
					return;
				}
				org.json.JSONObject map = new org.json.JSONObject();
				if( i==0){
					if(TextUtils.isEmpty(edit4[i].getText().toString())){
						map.put("roomName",roomname[2]);
					}else{
						map.put("roomName",edit4[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit4[i].getText().toString())){
						map.put("roomName",roomname[2]+String.valueOf(i+1));
					}else{
						map.put("roomName",edit4[i].getText().toString());
					}
				}

				map.put("roomType", 3 + "");
				array.put(map);
				// 添加到数据库
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setBuildType(1);
				if( i==0){
					if(TextUtils.isEmpty(edit4[i].getText().toString())){
						roomInfo.setRoomName(roomname[2]);
					}else{
						roomInfo.setRoomName(edit4[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit4[i].getText().toString())){
						roomInfo.setRoomName(roomname[2]+String.valueOf(i+1));
					}else{
						roomInfo.setRoomName(edit4[i].getText().toString());
					}
				}
				roomInfo.setRoomType(3);
				roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				roomInfo.setFamilyUid(familyUid);
				list.add(roomInfo);
			}
			// Type 12 rows take roomname[11] as their default.
			for ( int i = 0; i < roomCountType12; i++) {
				if (! Utils.check(edit5[i].getText().toString())||edit5[i].getText().toString().length()>24) { // 房间名不能有特殊字符
					ToastUtil.showToast(context,
							context.getString(R.string.check_alert));
					return;
				}
				org.json.JSONObject map = new org.json.JSONObject();
				if( i==0){
					if(TextUtils.isEmpty(edit5[i].getText().toString())){
						map.put("roomName",roomname[11]);
					}else{
						map.put("roomName",edit5[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit5[i].getText().toString())){
						map.put("roomName",roomname[11]+String.valueOf(i+1));
					}else{
						map.put("roomName",edit5[i].getText().toString());
					}
				}

				map.put("roomType", 12 + "");
				array.put(map);
				// 添加到数据库
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setBuildType(1);
				if( i==0){
					if(TextUtils.isEmpty(edit5[i].getText().toString())){
						roomInfo.setRoomName(roomname[11]);
					}else{
						roomInfo.setRoomName(edit5[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit5[i].getText().toString())){
						roomInfo.setRoomName(roomname[11]+String.valueOf(i+1));
					}else{
						roomInfo.setRoomName(edit5[i].getText().toString());
					}
				}
				roomInfo.setRoomType(12);
				roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				roomInfo.setFamilyUid(familyUid);
				list.add(roomInfo);
			}
			// Type 4 rows take roomname[3] and are added last, so their rooms end both the array
			// and the list.
			for ( int i = 0; i < roomCountType4; i++) {
				if (! Utils.check(edit6[i].getText().toString())||edit6[i].getText().toString().length()>24) { // 房间名不能有特殊字符
					ToastUtil.showToast(context,
							context.getString(R.string.check_alert));
					return;
				}
				org.json.JSONObject map = new org.json.JSONObject();
				if( i==0){
					if(TextUtils.isEmpty(edit6[i].getText().toString())){
						map.put("roomName",roomname[3]);
					}else{
						map.put("roomName",edit6[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit6[i].getText().toString())){
						map.put("roomName",roomname[3]+String.valueOf(i+1));
					}else{
						map.put("roomName",edit6[i].getText().toString());
					}
				}
				map.put("roomType", 4 + "");
				array.put(map);
				// 添加到数据库
				RoomInfo roomInfo = new RoomInfo();
				roomInfo.setBuildType(1);
				if( i==0){
					if(TextUtils.isEmpty(edit6[i].getText().toString())){
						roomInfo.setRoomName(roomname[3]);
					}else{
						roomInfo.setRoomName(edit6[i].getText().toString());
					}
				}else{
					if(TextUtils.isEmpty(edit6[i].getText().toString())){
						roomInfo.setRoomName(roomname[3]+String.valueOf(i+1));
					}else{
						roomInfo.setRoomName(edit6[i].getText().toString());
					}
				}
				roomInfo.setRoomType(4);
				roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
				roomInfo.setFamilyUid(familyUid);
				list.add(roomInfo);
			}
			// All values are sent as UTF-8 query string parameters. rooms carries the whole array
			// as JSON text, with each element holding roomName and roomType.
			RequestParams params=new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			// The access token is read from the application object each time a save is sent.
			String tokeId=MicroSmartApplication.getInstance().getAccessToken(2);
			params.addQueryStringParameter("accessToken",tokeId);			
			params.addQueryStringParameter("homeId", familyUid);
			params.addQueryStringParameter("rooms", array.toString());
			// The reply is handled in getHomeRoomSaveCallBack, which reads the list built above.
			HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomSaveBatch, params);			
		} catch (Exception e) {
			// An exception while building the entries, such as a JSONException from put, is only
			// printed, and the user sees no message.
			e.printStackTrace(); 
		}
	}	

	/**
	 * Row counts per category, taken from the intent extras in initView. They bound every loop in
	 * initDate, setOnclick and dealDate.
	 */
	int roomCountType5 = 0;
	int roomCountType1 = 0;
	int roomCountType6 = 0;
	int roomCountType3 = 0;
	int roomCountType12 = 0;
	int roomCountType4 = 0;
	/**
	 * References to single rows, used only inside the bind methods to fill the arrays. The rest of
	 * the class reaches rows through the arrays.
	 */
	private ImageView imgDel_s;
	private ImageView imgDel2_s;
	private ImageView imgDel3_s;
	private ImageView imgDel4_s;
	private ImageView imgDel5_s;
	private ImageView imgDel_t;
	private ImageView imgDel2_t;
	private ImageView imgDel3_t;
	private ImageView imgDel4_t;
	private ImageView imgDel5_t;
	private ImageView imgDel_w;
	private ImageView imgDel2_w;
	private ImageView imgDel3_w;
	private ImageView imgDel4_w;
	private ImageView imgDel5_w;
	private ImageView imgDel_c;
	private ImageView imgDel2_c;
	private ImageView imgDel3_c;
	private ImageView imgDel4_c;
	private ImageView imgDel5_c;
	private ImageView imgDel_y;
	private ImageView imgDel2_y;
	private ImageView imgDel3_y;
	private ImageView imgDel4_y;
	private ImageView imgDel5_y;
	private ImageView imgDel_z;
	private ImageView imgDel2_z;
	private ImageView imgDel3_z;
	private ImageView imgDel4_z;
	private ImageView imgDel5_z;
	private EditText et_modify_s;
	private EditText et_modify2_s;
	private EditText et_modify3_s;
	private EditText et_modify4_s;
	private EditText et_modify5_s;
	private EditText et_modify_t;
	private EditText et_modify2_t;
	private EditText et_modify3_t;
	private EditText et_modify4_t;
	private EditText et_modify5_t;
	private EditText et_modify_w;
	private EditText et_modify2_w;
	private EditText et_modify3_w;
	private EditText et_modify4_w;
	private EditText et_modify5_w;
	private EditText et_modify_c;
	private EditText et_modify2_c;
	private EditText et_modify3_c;
	private EditText et_modify4_c;
	private EditText et_modify5_c;
	private EditText et_modify_y;
	private EditText et_modify2_y;
	private EditText et_modify3_y;
	private EditText et_modify4_y;
	private EditText et_modify5_y;
	private EditText et_modify_z;
	private EditText et_modify2_z;
	private EditText et_modify3_z;
	private EditText et_modify4_z;
	private EditText et_modify5_z;
	private LinearLayout ll_del_s;
	private LinearLayout ll_del2_s;
	private LinearLayout ll_del3_s;
	private LinearLayout ll_del4_s;
	private LinearLayout ll_del5_s;
	private LinearLayout ll_del_t;
	private LinearLayout ll_del2_t;
	private LinearLayout ll_del3_t;
	private LinearLayout ll_del4_t;
	private LinearLayout ll_del5_t;
	private LinearLayout ll_del_w;
	private LinearLayout ll_del2_w;
	private LinearLayout ll_del3_w;
	private LinearLayout ll_del4_w;
	private LinearLayout ll_del5_w;
	private LinearLayout ll_del_c;
	private LinearLayout ll_del2_c;
	private LinearLayout ll_del3_c;
	private LinearLayout ll_del4_c;
	private LinearLayout ll_del5_c;
	private LinearLayout ll_del_y;
	private LinearLayout ll_del2_y;
	private LinearLayout ll_del3_y;
	private LinearLayout ll_del4_y;
	private LinearLayout ll_del5_y;
	private LinearLayout ll_del_z;
	private LinearLayout ll_del2_z;
	private LinearLayout ll_del3_z;
	private LinearLayout ll_del4_z;
	private LinearLayout ll_del5_z;
	
	
	// 房间保存回调
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		// Runs on a server reply. errorCode selects the outcome, and any exception while reading
		// the reply is printed without feedback to the user.
		@Override
		public void successCallBack(JSONObject result) {
			try {
				 int value=result.getIntValue("errorCode");
				 switch (value) {
	    			case 0:
	    				// On success, result.ids is expected to hold one id per posted room, in
	    				// the order the rooms were posted.
	    				JSONObject jsonObject=result.getJSONObject("result");
	    				//解析
	    				try {
							JSONArray array = jsonObject.getJSONArray("ids");
							// Ids pair with list by index, so the third room posted takes ids[2].
							// If ids is shorter, getString throws, the exception is printed and no
							// room is stored, but the screen still moves on.
							for (int i = 0; i < list.size(); i++) {
								RoomInfo roomInfo=list.get(i);
								String roomUid = array.getString(i);
								roomInfo.setRoomUid(roomUid);
							}
							// Local rows are written only after every room has its server id.
							roomInfoDao.insRoomInfoes(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
	    				// Success leads to FamilyManagerActivity and closes this screen, even when
	    				// the local write failed.
	    				Intent intent = new Intent(EditRoomNameActivity.this, FamilyManagerActivity.class);
						startActivity(intent);
						EditRoomNameActivity.this.finish();
	    				break;
	    			// Codes 1122 and 1123 open the shared error popup with modes 1 and 2, and the
	    			// screen stays open for another try.
	    			case 1122:
	    				RegisterErrorUtill.showPop(context, 1);
	    				break;
	    			case 1123:
	    				RegisterErrorUtill.showPop(context, 2);
	    				break;
	    			case 1301:
	    				//不是管理员
	    				ToastUtil.showToast(context, R.string.noAdmin);
	    				break;
	    			// Any other code is passed through handler as message 0, which shows the
	    			// failure toast.
	    			default:
	    				//请求失败
	    				Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
	    				break;
	    			}
                    
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// When the request fails, the same failure toast is shown. list is kept until the next tap
		// on done rebuilds it.
		@Override
		public void failureCallBack(String result) {
			ToastUtil.showToast(context, R.string.fail);
		}
	};
	
	/**
	 * The handler is bound to the looper of the thread that creates the activity. Message 0 shows
	 * the failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (handler == null)
				return;
			switch (msg.what) {
			case 0:
				ToastUtil.showToast(context, R.string.fail);
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager, matching the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
