/*
 * Shows one lock device's open records (type "1") or alarm records (type "2") from a local message
 * store, optionally limited to one chosen day. initView reads the device from the intent and
 * counts its stored rows, and findView shows the first ten. On pull-up, onLoadMore pages ten rows
 * at a time from the store until messageList reaches total_count, then asks the server for batches
 * of 50. The server callback saves each batch through the DAO, may chain another request, and then
 * appends local rows. Handler message 0 rebinds the adapter, and picking a day in the calendar
 * popup runs searchRecord, which sets startTime, endTime and isChooseDate.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.MessageManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.zlistview.ZListView;
import cc.miterio.bywl.owl.event.MessageSyncEvent;
import cc.miterio.wioi.sdk.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmad.swipe.SwipeRefreshLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.OnDateChangeListener;
import com.haibin.calendarview.OnDateSelectedListener;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * @Description 门锁记录界面
 */
public class LockRecordActivity extends BaseFragmentActivity implements View.OnClickListener, OnDateSelectedListener, OnDateChangeListener {
	private ZListView mListView;
	// 数据源
	private List<MessageInfo> messageList = new ArrayList<MessageInfo>();
	private ImageView title_more, title_back;
	private CommonAdapter<MessageInfo> adapter;
	private TextView title_content;
	private MesgRecordDao mesgRecordDao;
	/**
	 * Type string from the intent; it picks the title in findView and filters every DAO query and
	 * count.
	 */
	private String type;
	private HostSubDevInfo hostSubDevInfo;
	private TextView choose_date_tv, tv_month_day;
	/**
	 * Set to true only by searchRecord once a day is picked, and nothing here sets it back to
	 * false. It switches every query to the startTime/endTime range.
	 */
	private boolean isChooseDate;
	private RelativeLayout noMess;
	/**
	 * Epoch-millisecond strings for 00:00:00 and 23:59:59 of the chosen day, filled by
	 * searchRecord and passed as bounds to the DAO and the server request.
	 */
	private String startTime, endTime;
	private String choseDateVal;
	private PopupWindow popupwindow;
	private View dateView;
	private Context context;
	private MySwipeRefreshLayout mPullRefreshScrollView;
	/**
	 * Local row count for the current filter; onLoadMore uses local paging while messageList is
	 * smaller than this, and the server once it is not.
	 */
	private int total_count;
	private CalendarView calendarView;
	private int point;
	private String mac;
	private String Uid;
	/**
	 * Time of the last row in messageList, used as the cursor and upper bound for the next page.
	 */
	private String timestamp;
	/**
	 * Set by the server callback when a full batch reaches past the chosen day's start; with
	 * isChooseDate it makes onLoadMore turn off pull-up through handler message 6.
	 */
	private boolean outBound;
	/**
	 * Decides whether the server callback chains another 50-record request.
	 */
	private boolean isSend;
	private static final String getMessage = Constant.NEWWEB + Constant.MESSAGEGET;
	private String familyUid;

	@Override
	protected int getContentViewID() {
		return R.layout.layout_lock_record;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		context = this;
		// Registered for events here and unregistered in onDestroy.
		EventHelper.registerEvent(this);
		AppManager.getAppManager().addActivity(this);
		mesgRecordDao = new MesgRecordDao(context);
		type = getIntent().getStringExtra("type");
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		// The intent must carry hostSubDevInfo; if it is absent the field is null and this call
		// throws NullPointerException.
		Uid = hostSubDevInfo.getMasterDevUid();
		mac = hostSubDevInfo.getMacAddr();
		point = hostSubDevInfo.getDevPoint();
		familyUid = hostSubDevInfo.getFamilyUid();
		// Counted before findView so the first onLoadMore can compare the shown rows against the
		// full local total.
		total_count = mesgRecordDao.getAlarmMesgSize(hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), type, familyUid);
		findView();
		// The popup content is inflated once; showPopUp wraps this same view whenever it builds a
		// new PopupWindow.
		dateView = LayoutInflater.from(context).inflate(R.layout.pop_choose_date, null);
		this.calendarView = (CalendarView) dateView.findViewById(R.id.calendarView);
		this.calendarView.setOnDateSelectedListener(this);
		this.calendarView.setOnDateChangeListener(this);
		this.tv_month_day = ((TextView) dateView.findViewById(R.id.tv_month_day));
		// Today's date in yyyy-MM-dd form is the label until the calendar reports a month change.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		this.tv_month_day.setText(date);
	}

	private void doRefresh() {
		MessageManage.getInstance().getUnReadMess();
	}

	private void findView() {
		noMess = (RelativeLayout) getView(R.id.noMess);
		title_more = (ImageView) getView(R.id.title_more);
		title_more.setImageResource(R.drawable.lockmore);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) getView(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) getView(R.id.title_content);
		// A type other than "1" or "2" leaves the layout's default title; a null type throws here.
		if (type.equals("1")) {
			title_content.setText(R.string.lock_openrecorder_show);
		} else if (type.equals("2")) {
			title_content.setText(R.string.lock_alarm_show);
		}
		// First page: up to ten rows for this device, with both time bounds null, so no date range
		// is applied.
		messageList = mesgRecordDao.getDeviceTopTenMessage(type, hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), null, null, 10, familyUid);
		mPullRefreshScrollView = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.hideColorProgressBar();
		// Pull-down does not contact the server; after 500 ms stopRefresh reloads the first local
		// page for the current filter.
		mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						stopRefresh();
					}
				}, 500);
			}
		});
		mListView = (ZListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true); // 设置能够上拉加载
		// The adapter starts with this list, but messageList is reassigned in several places, so
		// handler message 0 passes the current list in through setData.
		mListView.setAdapter(adapter = new CommonAdapter<MessageInfo>(context, messageList, R.layout.item_lock_message) {

			@Override
			public void convert(ViewHolder holder, MessageInfo item, int position) {
				TextView locker_content_tv = (TextView) holder.getView(R.id.locker_content_tv);
				TextView locker_time_tv = (TextView) holder.getView(R.id.locker_time_tv);
				locker_content_tv.setText(item.getMess());
				// Item times are epoch milliseconds stored as strings; a non-numeric time throws
				// NumberFormatException during binding.
				locker_time_tv.setText(DateUtil.millisecondToDateStr1(Long.parseLong(item.getTime())));
			}
		});
		mListView.setXListViewListener(new ZListView.IXListViewListener() {
			/**
			 * 加载更多数据，一般是上拉时加载更多时
			 */
			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// Once every local row is shown, more data must come from the server;
						// until then the next page comes from the store.
						if (messageList.size() >= total_count) {
							// With a chosen day whose range a server batch has already passed,
							// pull-up is turned off; the request below is still sent.
							if (isChooseDate && outBound) {
								handler.sendEmptyMessage(6);
							}
							// 本地数据已全部加载，调用接口获取消息数据
							try {
								if (messageList.size() > 0) {
									// The oldest shown time becomes the server cursor, so the
									// server returns records from before it.
									timestamp = messageList.get(messageList.size() - 1).getTime();

									try {
										RequestParams params = new RequestParams("UTF-8");
										params.addQueryStringParameter("appId", Constant.APPID);
										String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
										params.addQueryStringParameter("accessToken", tokeId);
										org.json.JSONObject object = new org.json.JSONObject();
										object.put("s", 1);
										object.put("i", Uid);
										object.put("m", mac);
										// With a chosen day, the day's start goes in "p" as a
										// lower bound; otherwise "p" is left empty.
										if (isChooseDate) {
											object.put("t", timestamp);// long类型，戳
											object.put("p", startTime);// long类型，戳
										} else {
											object.put("t", timestamp);// long类型，戳
											object.put("p", "");// long类型，戳
										}
										object.put("e", point);// 点位
										object.put("d", 0);
										params.addQueryStringParameter("r", object.toString());
										// Asks for 50 records; the callback treats a batch smaller
										// than 50 as the end of the data.
										params.addQueryStringParameter("m", "50");
										HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// With nothing shown there is no cursor, so the whole chosen
									// day (or empty bounds when no day is chosen) is sent instead.
									try {
										RequestParams params = new RequestParams("UTF-8");
										params.addQueryStringParameter("appId", Constant.APPID);
										String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
										params.addQueryStringParameter("accessToken", tokeId);
										org.json.JSONObject object = new org.json.JSONObject();
										object.put("s", 1);
										object.put("i", Uid);
										object.put("m", mac);
										object.put("e", point);// 点位
										if (isChooseDate) {
											object.put("t", endTime);// long类型，戳
											object.put("p", startTime);// long类型，戳
										} else {
											object.put("t", "");// long类型，戳
											object.put("p", "");// long类型，戳
										}
										object.put("d", 0);
										params.addQueryStringParameter("r", object.toString());
										params.addQueryStringParameter("m", "50");
										HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Local paging branch, used while fewer than total_count rows are
							// shown.
							if (!isChooseDate) {
								if (messageList.size() != 0) {
									timestamp = messageList.get(messageList.size() - 1).getTime();
									// Loads the next ten rows older than the last shown time. Rows
									// already in the list are dropped through contains, which
									// depends on how MessageInfo defines equals.
									List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, timestamp, 10, familyUid);
									if (infos.size() != 0) {
										Iterator<MessageInfo> iterator = infos.iterator();
										while (iterator.hasNext()) {
											if (messageList.contains(iterator.next())) {
												iterator.remove();
											}
										}
									}
									messageList.addAll(infos);
								} else {
									// An empty list gets the first page as a new list object;
									// handler message 0 hands that object to the adapter.
									messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, null, 10, familyUid);
								}
								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							} else {
								if (messageList.size() != 0) {
									timestamp = messageList.get(messageList.size() - 1).getTime();
									// Same paging, but also bounded below by the chosen day's
									// start.
									List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, startTime, timestamp, 10, familyUid);
									if (infos.size() != 0) {
										Iterator<MessageInfo> iterator = infos.iterator();
										while (iterator.hasNext()) {
											if (messageList.contains(iterator.next())) {
												iterator.remove();
											}
										}
									}
									messageList.addAll(infos);
								} else {
									messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, startTime, endTime, 10, familyUid);
								}
								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}
						}
						// Runs in both branches, so the footer stops before any server response
						// arrives; the callback refreshes the list later.
						mListView.stopLoadMore();
					}
				}, 1000);
			}
		});

		mPullRefreshScrollView.setContentView(mListView);
		choose_date_tv = (TextView) findViewById(R.id.choose_date_tv);
		choose_date_tv.setOnClickListener(this);
		if (messageList.size() != 0) {
			noMess.setVisibility(View.GONE);
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
		} else {
			noMess.setVisibility(View.VISIBLE);
			mPullRefreshScrollView.setVisibility(View.GONE);
		}
	}

	@Subscribe
	public void onEvent(MessageSyncEvent event) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.choose_date_tv:
			showPopUp();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the activity's thread, so the list and view updates sent from the callbacks run
	 * there. Message 0 rebinds and toggles the empty view; message 6 turns off pull-up.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (handler != null) {
				switch (msg.what) {
				case 0:
					adapter.setData(messageList);
					if (messageList.size() != 0) {
						noMess.setVisibility(View.GONE);
						mPullRefreshScrollView.setVisibility(View.VISIBLE);
					} else {
						noMess.setVisibility(View.VISIBLE);
						mPullRefreshScrollView.setVisibility(View.GONE);
					}
					break;
				case 6:
					mListView.setPullLoadEnable(false);
					break;
				}
			}
		};
	};

	/**
	 * 设置下拉刷新 停止更新数据 刷加载完毕
	 */
	public void stopRefresh() {
		if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing())
			mPullRefreshScrollView.setRefreshing(false);
		// Clears the list and rebuilds the first page for the current filter. total_count is
		// recounted too, so onLoadMore's size check matches what is shown.
		messageList.clear();
		if (isChooseDate) {
			total_count = mesgRecordDao.getCurrentDayAlarmMesgSize(point + "", mac, Uid, type, startTime, endTime, familyUid);
			List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, startTime, endTime, 10, familyUid);
			messageList.addAll(infos);
		} else {
			total_count = mesgRecordDao.getAlarmMesgSize(point + "", mac, Uid, type, familyUid);
			messageList.addAll(mesgRecordDao.getDeviceTopTenMessage(type, hostSubDevInfo.getDevPoint() + "", hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(),
					null, null, 10, familyUid));
		}
		adapter.setData(messageList);
		if (messageList.size() != 0) {
			noMess.setVisibility(View.GONE);
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
		} else {
			noMess.setVisibility(View.VISIBLE);
			mPullRefreshScrollView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventHelper.unregisterEvent(this);
		AppManager.getAppManager().finishActivity(this);
	}

	private void showPopUp() {
		// Acts as a toggle: a showing popup is dismissed and the field cleared, so the next open
		// builds a new PopupWindow around the same dateView.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			popupwindow = null;
		} else {
			if (popupwindow == null) {
				popupwindow = new PopupWindow(dateView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
				popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupwindow.setFocusable(true);
				popupwindow.setOutsideTouchable(true);
				// A background drawable is set together with outside-touchable so that a tap
				// outside can dismiss the popup.
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// 在dismiss中恢复透明度
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
			}
			popupwindow.showAsDropDown(choose_date_tv, 0, 0);
			// Dims the activity window while the popup shows; the dismiss listener puts alpha back
			// to 1.
			backgroundAlpha(0.4f);
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDateChange(int year, int month, int day, String lunar, String scheme) {
		String val;
		// Month is zero-padded for the header label, so 3 becomes "-03" and 11 stays "-11".
		if (month < 10) {
			val = year + "-0" + month;
		} else {
			val = year + "-" + month;
		}
		tv_month_day.setText(val);
	}

	@Override
	public void onDateSelected(int year, int month, int day, String lunar, String scheme) {
		if (popupwindow != null) {
			popupwindow.dismiss();
		}
		// Builds a zero-padded yyyy-MM-dd string; for example month 4 and day 7 give "-04-07",
		// which searchRecord then parses.
		this.choseDateVal = "";
		this.choseDateVal = year + "-";
		if (month < 10) {
			this.choseDateVal = (this.choseDateVal + "0" + month + "-");
		} else {
			this.choseDateVal = (this.choseDateVal + month + "-");
		}
		if (day < 10)
			this.choseDateVal = (this.choseDateVal + "0" + day);
		else {
			this.choseDateVal = (this.choseDateVal + day);
		}
		this.choose_date_tv.setText(choseDateVal);
		searchRecord();
	}

	private void searchRecord() {
		try {
			// The chosen day is turned into a start and an end time string, and each is parsed to
			// epoch milliseconds in the device's default time zone.
			String lowerLimitTime = this.choseDateVal + " 00:00:00";
			String upperLimitTime = this.choseDateVal + " 23:59:59";
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			java.util.Date localDate = new java.util.Date();
			localDate = new java.util.Date();
			java.util.Date start = localSimpleDateFormat.parse(lowerLimitTime);
			startTime = start.getTime() + "";
			java.util.Date end = localSimpleDateFormat.parse(upperLimitTime);
			endTime = end.getTime() + "";
			// The count is limited to the chosen day, so local paging for that day ends at the
			// right size.
			total_count = mesgRecordDao.getCurrentDayAlarmMesgSize(point + "", mac, Uid, type, startTime, endTime, familyUid);
			messageList.clear();
			List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, startTime, endTime, 10, familyUid);
			messageList.addAll(infos);
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			// From here on every pager, refresh and callback query uses the day range.
			isChooseDate = true;
			// Pull-up is switched back on, since message 6 or an empty server batch may have
			// turned it off for an earlier filter.
			mListView.setPullLoadEnable(true);
		} catch (Exception e) {
		}

	}

	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				// errorCode 0 carries records, and 1122 and 1123 show popups with modes 1 and 2;
				// other codes do nothing here.
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0: {
					
					JSONObject objec = result.getJSONObject("result");
					JSONArray array = objec.getJSONArray("rs");
					org.json.JSONArray jsonArray=new org.json.JSONArray();
					List<MesgRecord> mesglist = new ArrayList<MesgRecord>();
					if (array.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							MesgRecord mesgRecord = new MesgRecord();
							JSONObject object = (JSONObject) array.get(i);
							// Each record's "i" value is collected and sent back as the "s"
							// parameter of the follow-up request.
							jsonArray.put(object.getString("i"));
							// The "s" field holds either "uid_mac_point", which is split into
							// three parts, or a bare uid, which is stored with mac "0" and no
							// point.
							if (object.getString("s").contains("_")) {
								String str = object.getString("s");
								String[] strs = str.split("_");
								mesgRecord.setMasterDevUid(strs[0].toUpperCase());
								mesgRecord.setMacAddr(strs[1]);
								mesgRecord.setDevPoint(Integer.valueOf(strs[2]));
							} else {
								mesgRecord.setMasterDevUid(object.getString("s").toUpperCase());
								mesgRecord.setMacAddr("0");
							}
							mesgRecord.setMesgType(Integer.valueOf(object
									.getString("t")));
							// Content is set only when non-empty, so an empty "c" leaves the
							// record's default content.
							if (!TextUtils.isEmpty(object.getString("c"))) {
								mesgRecord.setMesgCotent(object.getString("c"));
							}
							mesgRecord.setMesgExtend(object.getString("e"));// 扩展字段
							String ee = object.getString("e");
							try {
								// The extension string is parsed as JSON and its "a" value stored;
								// if it is not valid JSON the error is printed and the record is
								// still saved.
								org.json.JSONObject jsonObject = new org.json.JSONObject(ee);
								String dam = jsonObject.getString("a");
								if (!TextUtils.isEmpty(dam)) {
									mesgRecord.setValue(dam);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mesgRecord.setMesgTime(object.getString("m"));
							// Server records are stored as read and tagged with the current user
							// and this familyUid.
							mesgRecord.setIsRead(1);
							mesgRecord.setUsername(MicroSmartApplication
									.getInstance().getU_id());
							mesgRecord.setFamilyUid(familyUid);
							mesglist.add(mesgRecord);
						}
						// The whole batch is saved before the recount, so total_count includes the
						// new rows.
						mesgRecordDao.updateMesgRecordAndFamily(mesglist);
						if (isChooseDate) {
							total_count = mesgRecordDao.getCurrentDayAlarmMesgSize(point + "", mac, Uid, type, startTime, endTime, familyUid);
						} else {
							total_count = mesgRecordDao.getAlarmMesgSize(point + "", mac, Uid, type, familyUid);
						}
						// A short batch ends the server paging. With a full batch and a chosen
						// day, the last record's time is compared to startTime: for example
						// startTime 1000 and last time 900 means the batch went past the day's
						// start, so paging stops and outBound is set.
						if (array.size() < 50) {
							isSend = false;
						} else if (isChooseDate) {
							long timea = Long.parseLong(startTime);
							long timeb = Long.parseLong(mesglist.get(mesglist.size() - 1).getMesgTime());
							if (timea > timeb) {
								isSend = false;
								outBound = true;
							} else {
								isSend = true;
							}
						} else {
							isSend = true;
						}
					} else {
						// An empty batch turns off pull-up and leaves jsonArray empty, so no
						// follow-up request is sent.
						isSend = false;
						mListView.setPullLoadEnable(false);
					}
					// The chained request posts to the same callback, so this loop repeats until a
					// batch is short, empty or past the chosen day.
					if (isSend) {

						try {
							RequestParams params = new RequestParams("UTF-8");
							params.addQueryStringParameter("appId",
									Constant.APPID);
							String tokeId = MicroSmartApplication.getInstance()
									.getAccessToken(2);
							params.addQueryStringParameter("accessToken",
									tokeId);
							
							org.json.JSONObject object = new org.json.JSONObject();
							object.put("s", 0);
							params.addQueryStringParameter("r", object.toString());
							params.addQueryStringParameter("m", 50 + "");
							params.addQueryStringParameter("s", jsonArray.toString());
							
							HttpRequest.getInstance().sendPostRequest(
									getHomeRoomSaveCallBack, getMessage, params);
							// This break leaves the switch, so when a request is chained the local
							// append and list refresh below are skipped and happen in a later
							// response.
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}

					}else {
						// When no further batch is requested, the collected ids are still sent
						// once with "m" set to 0, and the code then goes on to append local rows.
						if(jsonArray.length()!=0){

							try {
								RequestParams params = new RequestParams("UTF-8");
								params.addQueryStringParameter("appId",
										Constant.APPID);
								String tokeId = MicroSmartApplication.getInstance()
										.getAccessToken(2);
								params.addQueryStringParameter("accessToken",
										tokeId);
								org.json.JSONObject object = new org.json.JSONObject();
								object.put("s", 0);
								params.addQueryStringParameter("r", object.toString());
								params.addQueryStringParameter("m", 0 + "");
								params.addQueryStringParameter("s", jsonArray.toString());
								HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getMessage, params);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					if (!isChooseDate) {
						if (messageList.size() != 0) {
							timestamp = messageList.get(messageList.size() - 1).getTime();
							// Without a chosen date, the shown type's local rows older than the last
							// shown time are appended; if none come back, pull-up loading is turned off.
							List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, timestamp, 10, familyUid);
							if (infos.size() != 0) {
								Iterator<MessageInfo> iterator = infos.iterator();
								while (iterator.hasNext()) {
									if (messageList.contains(iterator.next())) {
										iterator.remove();
									}
								}
							}
							messageList.addAll(infos);
							if (infos.size() == 0) {
								mListView.setPullLoadEnable(false);
							}
						} else {
							messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, null, null, 10, familyUid);
						}
					} else {
						// Chosen-day branch: appends rows between the day's start and the last
						// shown time. Unlike the branch above, an empty result does not turn off
						// pull-up here.
						if (messageList.size() != 0) {
							timestamp = messageList.get(messageList.size() - 1).getTime();
							List<MessageInfo> infos = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, startTime, timestamp, 10, familyUid);
							if (infos.size() != 0) {
								Iterator<MessageInfo> iterator = infos.iterator();
								while (iterator.hasNext()) {
									if (messageList.contains(iterator.next())) {
										iterator.remove();
									}
								}
							}
							messageList.addAll(infos);
						} else {
							messageList = mesgRecordDao.getDeviceTopTenMessage(type, point + "", mac, Uid, startTime, endTime, 10, familyUid);
						}
					}
					// Sent on both the date and no-date paths so the adapter picks up the appended
					// or replaced list.
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			// Any request failure only shows a timeout toast; the list and paging state are not
			// changed.
			ToastUtil.showToast(context, R.string.oper_timeout);
		}
	};

	@Override
	public void onYearChange(int year) {
	}
}
