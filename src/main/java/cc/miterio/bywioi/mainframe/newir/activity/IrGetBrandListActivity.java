/*
 * Fetches the brand list for one kind of infrared device from KookongSDK and shows the brand names
 * sorted by pinyin, with a letter side bar and a search box; tapping a brand opens
 * IrEditNameActivity. onCreate maps the "type" extra to a numeric style, starts the request, then
 * builds the layout around a list that is empty until the request answers. The success callback
 * fills list, stbs and cnames and posts message 0, and the handler then adds sort letters, sorts
 * and pushes the list to the adapter. A tapped brand is found again in stbs by its name's index in
 * cnames, so both must be filled in the same order from the same response.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.sortlist.ClearEditText;
import cc.miterio.bywioi.sortlist.PinyinComparator;
import cc.miterio.bywioi.sortlist.SortAdapter;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SideBar;
import cc.miterio.bywioi.yun.bo.BroadcastModel;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 品牌列表
 */
public class IrGetBrandListActivity extends BaseFragmentActivity implements View.OnClickListener {
	// title布局组件
	private ImageView title_more, title_back;
	private TextView title_content;
	private Context context;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	/** 分类 */
	private String type;
	/**
	 * Raw brands in response order; cnames holds their names at the same indexes, so
	 * cnames.indexOf(name) gives the index into stbs.
	 */
	private List<BrandList.Brand> stbs = new ArrayList<BrandList.Brand>();
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * Display models for the full result; filterData reads this as the unfiltered set.
	 */
	private List<BroadcastModel> list = new ArrayList<BroadcastModel>();
	private List<String> cnames = new ArrayList<String>();
	private TextView irdialog;
	private SideBar irsideBar;
	private ListView sortListView;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	/**
	 * Letters for the side bar; "#" collects names whose pinyin does not begin with A-Z, matching
	 * the letters that filledData assigns.
	 */
	public String[] bate = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	/**
	 * Stays 0 unless type is one of the four known values: box 3, dvd 4, tv 2, ac 5.
	 */
	private int style = 0;
	private Dialog progDialog;
	private int phonewith;
	private int phoneheight;
	/**
	 * Built on the thread that creates the activity, so messages sent from the request callback
	 * run this update on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyDialog.dismiss(progDialog);
				// Rebuilds each model with its sort letter before it is sorted and handed to the
				// adapter.
				list = filledData(list);
				Collections.sort(list, pinyinComparator);
				adapter.updateListView(list);
				break;

			}
		}

	};

	@Override
	protected int getContentViewID() {
		return R.layout.ir_getbox;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将页面加入管理
		AppManager.getAppManager().addActivity(this);
		// 初始化context
		context = this;
		DeviceTool.initKookong(context);
		// 初始化参数
		type = getIntent().getStringExtra("type");
		phonewith = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		// The "type" extra must be present; a missing extra makes equals throw
		// NullPointerException here.
		if (type.equals("box")) {
			style = 3;
		} else if (type.equals("dvd")) {
			style = 4;
		} else if (type.equals("tv")) {
			style = 2;
		} else if (type.equals("ac")) {
			style = 5;
		}
		progDialog = MyDialog.getMyDialog(context);
		MyDialog.show(context, progDialog);
		// On failure only a toast is shown and the dialog closed, so the list stays empty and no
		// message is sent.
		KookongSDK.getBrandListFromNet(style, new IRequestResult<BrandList>() {
			@Override
			public void onSuccess(String s, BrandList brandlist) {
				stbs = brandlist.brandList;
				list = new ArrayList<BroadcastModel>();
				BroadcastModel model = null;
				for (int i = 0; i < stbs.size(); i++) {
					model = new BroadcastModel();
					model.setBroadcast(stbs.get(i).cname);
					list.add(model);
					cnames.add(stbs.get(i).cname);
				}
				// Views are not touched here; the update goes through the handler instead.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}

			@Override
			public void onFail(String errorMsg) {
				ToastUtil.showToast(context, R.string.irCodeSendFail);
				MyDialog.dismiss(progDialog);
			}
		});
		// 初始化布局
		initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// title
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		if (type.equals("box")) {
			title_content.setText(R.string.chooseHezi);
		} else if (type.equals("dvd")) {
			title_content.setText(R.string.chooseDvd);
		} else if (type.equals("tv")) {
			title_content.setText(R.string.choosetv);
		} else if (type.equals("ac")) {
			title_content.setText(R.string.chooseAir);
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		irsideBar = (SideBar) findViewById(R.id.irsidrbar);
		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < bate.length; i++) {
			datas.add(bate[i]);
		}
		// Replaces the side bar's letters with the fixed set from bate.
		irsideBar.b.clear();
		irsideBar.b.addAll(datas);
		irdialog = (TextView) findViewById(R.id.irdialog);
		irsideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no shown item has that letter, so the list is left where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.ir_box);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				String cname = ((BroadcastModel) adapter.getItem(position)).getBroadcast();
				Intent intent = new Intent(context, IrEditNameActivity.class);
				intent.putExtra("Action", type);
				if (type.equals("box")) {
					intent.putExtra("title", getString(R.string.box));
				} else if (type.equals("dvd")) {
					intent.putExtra("title", getString(R.string.DVD));
				} else if (type.equals("tv")) {
					intent.putExtra("title", getString(R.string.newTv));
				} else if (type.equals("ac")) {
					intent.putExtra("title", getString(R.string.airC));
				}
				intent.putExtra("cname", cname);

				// The position refers to the sorted, possibly filtered adapter, not to stbs, so
				// the name is mapped back through cnames; with duplicate names the first matching
				// brand's id is sent.
				int ption = cnames.indexOf(cname);
				intent.putExtra("brandId", stbs.get(ption).brandId);
				startActivity(intent);
			}
		});
		// Builds the adapter from whatever list holds now, which is empty unless the request has
		// already answered; the handler later swaps in the data with updateListView.
		list = filledData(list);
		// 根据a-z进行排序源数据
		Collections.sort(list, pinyinComparator);
		adapter = new SortAdapter(context, list);
		sortListView.setAdapter(adapter);

		mClearEditText = (ClearEditText) findViewById(R.id.ir_filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters again on every change, so clearing the box restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 5 is EditorInfo.IME_ACTION_NEXT; it hides the keyboard and returns true so the
				// action is consumed.
				if (actionId == 5) {
					InputMethodManager imm = (InputMethodManager) IrGetBrandListActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr 过滤关键字
	 */
	private void filterData(String filterStr) {
		List<BroadcastModel> filterDateList = new ArrayList<BroadcastModel>();// filterStr
																				// empty,use
																				// the
																				// original
																				// data
		if (TextUtils.isEmpty(filterStr)) {
			// With an empty filter the full list itself is used, not a copy, so the sort below
			// reorders list in place.
			filterDateList = list;
		} else {
			filterDateList.clear();
			// A name matches if it contains the text or its pinyin starts with it, both
			// case-sensitive; for example "on" matches "Sony" through contains.
			for (BroadcastModel broadcast : list) {
				String name = broadcast.getBroadcast();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(broadcast);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param lists 源数据
	 * @return 带有排序首字母的新列表
	 */
	private List<BroadcastModel> filledData(List<BroadcastModel> lists) {
		// Copies name, url and id into new models and adds a sort letter: pinyin starting "s"
		// gives "S", and pinyin starting "3" fails [A-Z] and gives "#".
		List<BroadcastModel> mSortList = new ArrayList<BroadcastModel>();

		for (int i = 0; i < lists.size(); i++) {
			BroadcastModel broadcast = new BroadcastModel();
			broadcast.setBroadcast(lists.get(i).getBroadcast());
			broadcast.setUrl(lists.get(i).getUrl());
			broadcast.setId(lists.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(lists.get(i).getBroadcast());
			// The pinyin must be non-empty, since substring(0, 1) throws otherwise.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				broadcast.setSortLetters(sortString.toUpperCase());
			} else {
				broadcast.setSortLetters("#");
			}

			mSortList.add(broadcast);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Removes the activity from AppManager, pairing with addActivity in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将页面从页面管理移除
		AppManager.getAppManager().finishActivity(this);
	}

}
