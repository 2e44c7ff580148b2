/*
 * Shows a camera's motion-event history. Opening the screen asks the camera, over its IO-control
 * session, for the last twelve hours of events. Picking a calendar day replaces the list with that
 * day's events, and pulling to load more asks for the 24 hours before the last listed event.
 * Replies arrive through receiveIOCtrlData only after initView has registered this activity as the
 * device's listener; they are parsed into EventMessage items, de-duplicated, merged into
 * messageList, sorted, and then a Handler message refreshes the adapter. A timer thread swaps the
 * "searching" placeholder for a no-events text if nothing has replaced it a few seconds after a
 * fresh search, and onDestroy's stopped flag ends both that loop and further searches.
 */
package cc.miterio.bywl.owl.activity.wioi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.zlistview.ZListView;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.activity.message.EventRecordPlayBackActivity2;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.EventMessage;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.view.CalendarView;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
* <p>文件描述：wioi事件记录界面(历史消息)<p>
*/
@ContentView(R.layout.activity_wioi_cam_msg)
public class WioiCamMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener,CameraUtils.IOCtrlListener,ZListView.IXListViewListener{


	@ViewInject(R.id.messagelist)
	private ZListView listView;

	@ViewInject(R.id.no_data)
	private TextView noDataTv;
	
	/**
	 * Stays null when initView finds no device for the UID, and in that case the list is never
	 * wired up.
	 */
	private CommonAdapter<EventMessage> adapter;
	/**
	 * Set in initView so that other classes can reach the live screen through getInstance.
	 */
	private static WioiCamMsgActivity instance;
	/**
	 * Backs the adapter directly, so every change must be followed by notifyDataSetChanged; fresh
	 * searches clear it and replies add to it.
	 */
	private LinkedList<EventMessage> messageList = new LinkedList<EventMessage>();
	private String deviceId;
	private boolean mIsSearchingEvent;
	private Device device;
	/**
	 * Starts false, so replies that arrive before the first request is sent are ignored.
	 */
	private boolean sendIoctr;//是否需要接受回调
	private GesturePasswordUtils gesturePasswordUtils;
	//日历界面
	private CalendarView calendarView;
	private AlertDialog calenderDialog;
	private View contentView;
	private ImageView calendarLeft,calendarRight;
	private TextView calendarTitleTv;
	private Date currentDate;
	/**
	 * Volatile because the timer thread and the search worker read it while the UI thread sets it
	 * in onDestroy.
	 */
	private volatile boolean stopped;
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}
	
	@Override
	protected Object setRightId() {
		return R.drawable.search_history;
	}
	
	@Override
	protected void onRightTitleClick(View view) {
		showPopCalender();
	}

	@Override
	protected String setTitle() {
		return getString(R.string.alarm_record);
	}
	
	@Override
	public void initView() {
		instance = this;
		deviceId = getIntent().getStringExtra("intent_uid");
		device = App.getInstance().getDevice(deviceId);
		if(device!=null){
			//注册监听
			if(App.getInstance().getIOTCListener(deviceId) != null){
				App.getInstance().getIOTCListener(deviceId).registerIOCtrlListener(this);
			}
			// Each row shows its time, plus a date header only when its MM.dd differs from the row
			// above. For example, rows at 03.05 10:00:00 and 03.05 09:12:00 show one 03.05 header,
			// on the first row.
			adapter = new CommonAdapter<EventMessage>(mContext,messageList,R.layout.item_wioi_message) {

				@Override
				public void convert(ViewHolder holder, EventMessage item,
						int position) {
					Date date = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", item.getDateTime());
					String dateStr = DateUtils.getDateTime(date, "MM.dd");
					String timeStr = DateUtils.getDateTime(date, "HH:mm:ss");
					if(position==0){
						holder.getView(R.id.layoutMsgTop).setVisibility(View.VISIBLE);
						holder.setText(R.id.tvDate, dateStr);
					}else{
						Date lastDate = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", messageList.get(position-1).getDateTime());
						String lastDateStr = DateUtils.getDateTime(lastDate, "MM.dd");
						if(dateStr.equals(lastDateStr)){
							holder.getView(R.id.layoutMsgTop).setVisibility(View.GONE);
						}else{
							holder.getView(R.id.layoutMsgTop).setVisibility(View.VISIBLE);
							holder.setText(R.id.tvDate, dateStr);
						}
					}
					holder.setText(R.id.tvTime,timeStr);
					holder.setText(R.id.tv_message,item.getMessage());
				}

			};
			listView.setPullLoadEnable(true);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setXListViewListener(this);
			// The task never returns and loops on this single Timer thread until stopped is set.
			timer.schedule(timerTask, 0);
		}
	}
	
	@Override
	protected void initData() {
		// checkIfNotOnline shows the offline dialog itself, so nothing else is needed here when it
		// returns true.
		if(!checkIfNotOnline()){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// Subtracting 720 minutes gives a window that starts twelve hours before now and ends
			// now.
			calendar.add(Calendar.MINUTE, -720);
			long startTime = calendar.getTimeInMillis();
			long stopTime = System.currentTimeMillis();
			searchEventList(startTime, stopTime,false);
		}
	}
	
	/**
	 * 
	 * 方法描述：查找指定时间段的事件列表
	 */
	private void searchEventList(final long startTime,final long stopTime,boolean isLoadmore){
		// After onDestroy no request is sent, so no reply can touch the destroyed views.
		if(stopped){
			return;
		}
		// A fresh search clears the list and resets curTime to zero, which restarts the timer's
		// countdown to the no-events text. Load-more keeps both.
		if(!isLoadmore){
			messageList.clear();
			curTime = 0;
			noDataTv.setText(R.string.str_searching);
			noDataTv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
        mIsSearchingEvent = true;
        final Camera camera = App.getInstance().getCamera(deviceId);//根据UID找对相应的摄像机
        // Without a camera, mIsSearchingEvent is set but no request is sent, so the "searching"
        // text stays until the timer replaces it.
        if (camera == null)
            return;
        sendIoctr = true;
        // The request is sent off the UI thread, and the device is looked up again there.
        ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				device = App.getInstance().getDevice(deviceId);
				if(device!=null){
					LogUtil.e("摄像机类型："+device.getCameraModel());
					// UIDs with these prefixes get the extended list request, whose reply carries
					// start and end times; all others get the standard request.
					if(device.getUid().startsWith("00F1")
							||device.getUid().startsWith("00F2")
							||device.getUid().startsWith("00F3")){
						camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime,stopTime,(byte)1,(byte)0));
					}else{
						camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime,stopTime,(byte)1,(byte)0));
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		// Taps that Utils.isFastDoubleClick treats as too fast are dropped, so a double tap
		// doesn't start two playback screens.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		EventMessage message = adapter.getItem(position);
		if(message!=null){
			Camera camera = App.getInstance().getCamera(deviceId);
			// Playback is opened only while the camera session is connected; otherwise an offline
			// message is shown.
			if(camera!=null&&camera.isSessionConnected()){
					Intent intent = new Intent(mContext,EventRecordPlayBackActivity2.class);
					intent.putExtra("EXTRA_DATA", message);
					startActivity(intent);
			}else{
				DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
			}
		}
	}
	
	public static WioiCamMsgActivity getInstance(){
		return instance;
	}
	
	/**
	 * Scans messageList in order and returns the first event whose time span covers mms, in epoch
	 * milliseconds. Returns null when none does.
	 */
	public EventMessage getMessage(long mms){
		Iterator<EventMessage> iterator = messageList.iterator();
		while (iterator.hasNext()) {
			EventMessage message = iterator.next();
			AVIOCTRLDEFs.STimeDay startTime = new AVIOCTRLDEFs.STimeDay(message.getStartTime() != null ? message.getStartTime() : message.getTime());
			AVIOCTRLDEFs.STimeDay endTime = new AVIOCTRLDEFs.STimeDay(message.getEndTime() != null ? message.getEndTime() : message.getTime());
			long startTimeMms = startTime.getTimeInMillis();
			long endTimeMms = endTime.getTimeInMillis() + (message.getEndTime() != null ? 0 : 1000);
			// Start is inclusive and end exclusive; only messages from the 1537 reply carry start
			// and end times, an event of the standard reply has only its time and spans that second.
			if(mms>=startTimeMms&&mms<endTimeMms){
				return message;
			}
		}
		return null;
	}
	
	@Event({R.id.no_data,R.id.TvSelectTime,R.id.TvAlbumPic, R.id.TvMonitor})
	private void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.no_data:
			// Tapping the placeholder retries the search, except while a search is already showing
			// its "searching" text.
			if (!getString(R.string.str_searching).equals(noDataTv.getText())) {
				initData();
			}
			break;
		case R.id.TvSelectTime:
			showPopCalender();
			break;
		case R.id.TvAlbumPic://相册
			Intent intent1 = new Intent(mContext,WioiAlbumActivity.class);
			intent1.putExtra("intent_uid", deviceId);
			startActivity(intent1);
			break;
		case R.id.TvMonitor://监控
			Intent intent = new Intent(mContext, CameraMonitorActivityEx.class);
			intent.putExtra("type", 1);
			intent.putExtra("intent_uid", deviceId);
		    startActivity(intent);
			break;
		}
	}
	
	@Override
	public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		// Standard reply layout as read here: byte 9 is the end flag, byte 10 the record count,
		// and records start at byte 12, each SAvEvent.getTotalSize() bytes long with an 8-byte
		// time, an event byte and a reserved byte.
		if(sendIoctr){
			switch (avIOCtrlMsgType) {
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP:
				if (data.length >= 12 && mIsSearchingEvent) {  
		            int end = data[9];// endflag  
		            int cnt = data[10];// pagecount  
		            if (cnt > 0){  
		                int pos = 12;  
		                int size = AVIOCTRLDEFs.SAvEvent.getTotalSize();  
		                List<EventMessage> tempMessage = new ArrayList<EventMessage>();
		                for (int i = 0; i < cnt; i++) {  
		                    // Stops at the first record that would run past the buffer.
		                    // Math.max(size, 10) still guarantees the time, event and reserved
		                    // bytes read below are in range.
		                    if ((i * size) + pos + Math.max(size, 10) > data.length) {
		                        break;
		                    }
		                    byte[] t = new byte[8];  
		                    System.arraycopy(data, (i * size) + pos, t, 0, 8);  
		  
		                    AVIOCTRLDEFs.STimeDay time = new AVIOCTRLDEFs.STimeDay(t);  
		                    byte event = data[(i * size) + pos + 8];  
		                    byte reserved = data[(i * size) + pos + 9];  
		                    EventMessage eventMessage = new EventMessage();
		                    eventMessage.setMessage(getString(R.string.str_detected_move));
		                    eventMessage.setTime(time.toByteArray());
		                    eventMessage.setDateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(time.getTimeInMillis())));
		                    if(App.getInstance().getCurrentUser()!=null){
		                    	eventMessage.setUserId(App.getInstance().getCurrentUser().getU_id());
		                    }
		                    eventMessage.setUid(uid);
		                    eventMessage.setEventType(event);
		                    // Records are compared by UID and by dateTime formatted to the second,
		                    // so two events in the same second keep only the first.
		                    if(!contains(tempMessage,eventMessage)&&!contains(messageList,eventMessage)){
		                    	tempMessage.add(eventMessage);
		                    }
		                }  
		                Collections.reverse(tempMessage);
		                // The new batch is put at the head and then the whole list is sorted, so
		                // the final order depends only on EventMessage's comparison.
		                messageList.addAll(0, tempMessage);
		                Collections.sort(messageList);
		                mHandler.sendEmptyMessage(0);
		            }
		        }  
	            // This runs even when the reply held no records, so an empty result ends the
	            // "searching" state by showing the placeholder.
	            if(messageList.isEmpty()){
	            	listView.setVisibility(View.GONE);
	            	noDataTv.setVisibility(View.VISIBLE);
	            }else{
	            	listView.setVisibility(View.VISIBLE);
	            	noDataTv.setVisibility(View.GONE);
	            }
				break;
			case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_RESP:
				// Here the reply is parsed by SMsgAVIoctrlListEventExResp instead of by offsets.
				// Each event keeps its start and end times, which getMessage uses to match a span.
				BYAVIOCTRLDEFs.SAvEventEx[] sAvEventices = new BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp(data).stEventEx;
				if(sAvEventices!=null&&sAvEventices.length>0){
					List<EventMessage> tempMessage = new ArrayList<EventMessage>();
	                for (int i = 0; i < sAvEventices.length; i++) {  
	                	BYAVIOCTRLDEFs.SAvEventEx eventEx = sAvEventices[i];
	                    EventMessage eventMessage = new EventMessage();
	                    eventMessage.setMessage(getString(R.string.str_detected_move));
	                    eventMessage.setTime(eventEx.stStartTime.toByteArray());
	                    eventMessage.setStartTime(eventEx.stStartTime.toByteArray());
	                    eventMessage.setEndTime(eventEx.stEndTime.toByteArray());
	                    // The list text and the duplicate key both come from the start time; the
	                    // end time is kept only in the item.
	                    eventMessage.setDateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(eventEx.stStartTime.getTimeInMillis())));
	                    if(App.getInstance().getCurrentUser()!=null){
	                    	eventMessage.setUserId(App.getInstance().getCurrentUser().getU_id());
	                    }
	                    eventMessage.setUid(uid);
	                    if(!contains(tempMessage,eventMessage)&&!contains(messageList,eventMessage)){
	                    	tempMessage.add(eventMessage);
	                    }
	                }  
	                Collections.reverse(tempMessage);
	                messageList.addAll(0, tempMessage);
	                Collections.sort(messageList);
	                mHandler.sendEmptyMessage(0);
				}
				if(messageList.isEmpty()){
	            	listView.setVisibility(View.GONE);
	            	noDataTv.setVisibility(View.VISIBLE);
	            }else{
	            	listView.setVisibility(View.VISIBLE);
	            	noDataTv.setVisibility(View.GONE);
	            }
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Linear scan, so merging a batch costs the batch size times the list size. Null or empty
	 * input returns false.
	 */
	private boolean contains(List<EventMessage> messageList,EventMessage eventMessage){
		boolean result = false;
		if(messageList==null||messageList.isEmpty()||eventMessage==null){
			return result;
		}
		for(int i=0;i<messageList.size();i++){
			EventMessage tempMessage = messageList.get(i);
			if(tempMessage.getUid().equals(eventMessage.getUid())&&tempMessage.getDateTime().equals(eventMessage.getDateTime())){
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopped ends the timer's loop within a second and blocks new searches; the timer's
		// thread ends with it.
		timer.cancel();
		stopped = true;
		if(App.getInstance().getIOTCListener(deviceId) != null){
			App.getInstance().getIOTCListener(deviceId).unregisterIOCtrlListener(this);
		}
		if(gesturePasswordUtils!=null){
			gesturePasswordUtils.onDestroy();
		}
	}
	
	private void showPopCalender(){
		// The dialog and its listeners are built once and reused on later opens.
		if(calenderDialog==null||calendarView==null){
			contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_calendar_view, null);
			calendarView = (CalendarView)contentView.findViewById(R.id.calendarView);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setView(contentView);
			calenderDialog = builder.create();
			calendarLeft = (ImageView) contentView.findViewById(R.id.btn_left);
			calendarRight = (ImageView) contentView.findViewById(R.id.btn_right);
			calendarTitleTv = (TextView) contentView.findViewById(R.id.center_text);
	        //绑定监听
			calendarLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calendarView.clickLeftMonth();
					calendarTitleTv.setText(calendarView.getYearAndmonth());
				}
			});
			calendarRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calendarView.clickRightMonth();
					calendarTitleTv.setText(calendarView.getYearAndmonth());
				}
			});
			calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				@Override
				public void OnItemClick(Date date) {
					setCalendarGone();
					currentDate = date;
					// The window runs from the picked day's midnight for 1440 minutes. Picking a
					// day gives 00:00:00 that day to 00:00:00 the next day.
					if(!checkIfNotOnline()){
						messageList.clear();
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						long startTime = calendar.getTimeInMillis();
						calendar.add(Calendar.MINUTE, 1440);
						long stopTime = calendar.getTimeInMillis();
						searchEventList(startTime, stopTime,false);
						ToastUtil.showToast(mContext,new SimpleDateFormat("yyyy-MM-dd").format(date));
					}
				}
			});
		}
		calenderDialog.show();
	}

	private void setCalendarGone() {
		if (calenderDialog != null)
			calenderDialog.dismiss();
	}

    /**
     * Seconds counted by the timer since the last fresh search; searchEventList resets it.
     */
    private int curTime ;  
    private int timeout = 5;  
	private Timer timer = new Timer(); 
    private TimerTask timerTask = new TimerTask() {  
	    @Override  
	    public void run() {  
		    // Loops until onDestroy with a 1-second tick; curTime counts up to timeout
		    // (5) and then past it once, so the placeholder text changes a single time per search.
		    while(!stopped){  
				if (curTime<timeout){  
						curTime ++ ;  
			    }else if(curTime==timeout){  
					curTime++;
					// noDataTv.post moves the text change onto the UI thread. The visibility check
					// keeps the text unchanged when results are already showing.
					if(noDataTv.getVisibility()==View.VISIBLE){
						noDataTv.post(new Runnable() {
							@Override
							public void run() {
								noDataTv.setText(R.string.str_no_more_event);
							}
						});
					}
			    }  
			    SystemClock.sleep(1000);  
			}  
		}  
    };
    
    /**
     * Created with the activity on the main thread, so the adapter refresh requested from the
     * reply callbacks runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
            	adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onLoadMore() {
    	if(messageList.size()>0&&!checkIfNotOnline()){
    		// The window ends at the last listed item's time and starts 1440 minutes earlier. For
    		// a last item at 08:30:00, it spans the previous day's 08:30:00 up to 08:30:00.
    		Date date = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", messageList.get(messageList.size()-1).getDateTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			long stopTime = calendar.getTimeInMillis();
			calendar.add(Calendar.MINUTE, -1440);
			long startTime = calendar.getTimeInMillis();
			searchEventList(startTime, stopTime,true);
			// The load-more spinner is stopped after one second whether or not a reply has
			// arrived; results that come later still merge in.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.stopLoadMore();
				}
			}, 1000);
    	}
    }
    
    /**
     * Returns true when the camera is missing or its session is down, and as a side effect shows
     * the offline dialog and the no-events placeholder.
     */
    private boolean checkIfNotOnline(){
    	boolean result = false;
    	Camera camera = App.getInstance().getCamera(deviceId);
    	if(camera==null||!camera.isSessionConnected()){
    		DialogUtils.showMessage(mContext, getString(R.string.device_not_on_line));
    		noDataTv.setText(R.string.str_no_more_event);
    		noDataTv.setVisibility(View.VISIBLE);
    		listView.setVisibility(View.GONE);
    		result = true;
    	}
    	return result;
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// These lifecycle hooks are passed on to gesturePasswordUtils only when it is set.
    	if(gesturePasswordUtils!=null){
			gesturePasswordUtils.onStart();
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(gesturePasswordUtils!=null){
    		gesturePasswordUtils.onResume();
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if(gesturePasswordUtils!=null){
			gesturePasswordUtils.onStop();
		}
    }
    
}
