/*
 * Lists motion events fetched from the cameras over IO control requests, and lets the user narrow
 * the list to one device from a header popup or to one day from a calendar. searchEventList sends
 * a list request to each device that has a camera and resets the reply counters. Replies reach
 * receiveIOCtrlData, which this fragment registers for in initEventData; it adds each event to
 * allMessageList and, when the event matches the device tag stored on headLeftTv, to the
 * adapter-backed messageList. A Timer thread watches the elapsed seconds and the reply count, and
 * replaces the "searching" text with a "no more event" text. currentDate decides whether refreshes
 * and device switches search the picked day or the last twelve hours. The stopped and sendIoctr
 * flags block new searches and drop replies between onStop and the next request, and initView must
 * run before initEventData because it builds the popup, adapter and views that initEventData uses.
 */
package cc.miterio.bywl.owl.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.customviews.CustomSwipeToRefresh;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.activity.message.EventRecordPlayBackActivity2;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.EventMessage;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.view.CalendarView;
import cc.miterio.byzj.R;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * APP报警事件
 */
@ContentView(R.layout.fragment_message_event)
public class MessageEventFragment extends BaseFragment implements CameraUtils.IOCtrlListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in initView and returned by getInstance, so it holds the last instance whose view was
     * built, and stays null before that.
     */
    private static MessageEventFragment instance;
    public PopupWindow popupWindow;
    private LinearLayout popupWindowContentView;
    private TextView headLeftTv;
    private boolean isShowing;
    /**
     * Tag put on the popup's "all" row and on headLeftTv, meaning no device filter; any other tag
     * value is a device uid.
     */
    public static final String TAG_ALL = "ALL";
    private List<Device> deviceList;
    /**
     * Uids whose IOTC listener this fragment registered with, so onDestroy can unregister from the
     * same listeners.
     */
    private List<String> uidList = new ArrayList<>();
    /**
     * Backs the adapter, so any change must be followed by notifyDataSetChanged; it holds the
     * events from allMessageList that pass the current device filter.
     */
    private List<EventMessage> messageList = new ArrayList<>();
    private boolean mIsSearchingEvent;
    private CommonAdapter<EventMessage> adapter;
    /**
     * Every event gathered by the current search across all devices, kept so a device switch in
     * onClick can refilter without sending new requests.
     */
    private List<EventMessage> allMessageList = new ArrayList<>();

    @ViewInject(R.id.listview)
    private SwipeMenuListView listView;
    @ViewInject(R.id.no_data)
    private TextView noDataTv;

    /**
     * Seconds counted by the timer loop since the last search reset; searchEventList sets it back
     * to 0.
     */
    private int curTime;
    /**
     * Number of seconds after a search before the timer loop shows the "no more event" text.
     */
    private int timeout = 5;
    /**
     * Count of list replies of either type since the last search reset; the timer loop compares it
     * with deviceList.size().
     */
    private int respNum;
    private Timer timer = new Timer();
    /**
     * Timer throws IllegalStateException if the same TimerTask is scheduled twice, so this flag
     * keeps a second initView from rescheduling it.
     */
    private boolean timerScheduled;
    /**
     * Written on the UI thread in onDestroy and read by the timer thread, so volatile makes the
     * loop see the change and exit.
     */
    private volatile boolean destroyed;
    /**
     * Runs on the Timer thread until the fragment is destroyed and wakes once a second. curTime counts up to timeout (5
     * seconds) after each search reset. Once the limit is reached, or once every device has
     * replied (respNum >= deviceList.size()), a "no more event" text replaces the "searching"
     * text, but only while the no-data view is showing. Text changes are posted to the view
     * because this runs off the UI thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The task never returns while the fragment lives, so this one scheduled run keeps the
            // Timer thread busy and paces itself with the one-second sleep at the end.
            while (!destroyed) {
                if (curTime < timeout) {
                    curTime++;
                } else if (noDataTv.getVisibility() == View.VISIBLE) {
                    noDataTv.post(new Runnable() {
                        @Override
                        public void run() {
                            noDataTv.setText(R.string.str_no_more_event);
                        }
                    });
                }

                // Example: after a search to 3 devices, the text changes as soon as the third
                // reply arrives, even if fewer than 5 seconds have passed.
                if (deviceList != null && noDataTv.getVisibility() == View.VISIBLE &&
                        respNum >= deviceList.size()) {
                    noDataTv.post(new Runnable() {
                        @Override
                        public void run() {
                            noDataTv.setText(R.string.str_no_more_event);
                        }
                    });
                }
                SystemClock.sleep(1000);
            }
        }
    };

    @ViewInject(R.id.calendarView)
    private CalendarView calendarView;
    @ViewInject(R.id.head_center_layout)
    private LinearLayout headCenterLayout;
    private TextView titleTv;
    private View headCenterView;
    private ImageView calendarLeft;
    private ImageView calendarRight;
    private TextView calendarTitleTv;
    /**
     * Set when an ACTION_DOWN only closed the calendar, so that the matching ACTION_UP is also
     * consumed and does not reach the list as a tap.
     */
    private boolean onTouchBlocked;
    /**
     * True from onStop until onStart; searchEventList does nothing while it is set.
     */
    private boolean stopped;
    /**
     * Set when a search sends at least one request and cleared in onStop; receiveIOCtrlData
     * ignores every reply while it is false.
     */
    private boolean sendIoctr;
    /**
     * Day picked in the calendar; null means onRefresh and onClick search from twelve hours ago to
     * now.
     */
    private Date currentDate;

    @ViewInject(R.id.refresh_layout)
    private CustomSwipeToRefresh refreshLayout;

    /**
     * Builds the header with the device selector and calendar toggle, starts the timer loop,
     * creates the popup and adapter, and wires the list's refresh and touch handling. It does not
     * load events; onStart triggers that through initEventData.
     */
    @Override
    public void initView(View rootView) {
        instance = this;
        showTitle(getString(R.string.str_navigation_item1));
        headLeftTv = (TextView) headView.findViewById(R.id.head_left_text);
        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_down);
        headLeftTv.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        headLeftTv.setCompoundDrawablePadding(10);
        headLeftTv.setText(R.string.str_all);
        headLeftTv.setVisibility(View.VISIBLE);
        headLeftTv.setMaxEms(7);
        headLeftTv.setEllipsize(TextUtils.TruncateAt.END);

        // initView can run again when the view is rebuilt, while the timer and task fields keep
        // the same objects for the life of the instance.
        if (!timerScheduled) {
            timer.schedule(timerTask, 0);
            timerScheduled = true;
        }

        headLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        setCalendarGone();
                    } else {
                        // The dismiss listener clears isShowing only after 500 ms. A tap on this
                        // header that closes the popup by touching outside it therefore still
                        // finds isShowing true here, and this branch only resets the flag instead
                        // of opening the popup again at once.
                        if (!isShowing) {
                            popupWindow.showAsDropDown(headLeftTv, 10, -10);
                            //设置背景半透明
                            setPopupBackgroundAlpha(0.8f);
                            isShowing = true;
                        } else {
                            isShowing = false;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        titleTv = (TextView) headView.findViewById(R.id.head_center_text);
        // The month header is inflated into headCenterLayout and stays hidden; the calendar toggle
        // swaps it with the title, and setCalendarGone swaps them back.
        headCenterView = LayoutInflater.from(mContext).inflate(R.layout.layout_calendar_head, null);
        headCenterLayout.addView(headCenterView);
        calendarLeft = (ImageView) headCenterView.findViewById(R.id.btn_left);
        calendarRight = (ImageView) headCenterView.findViewById(R.id.btn_right);
        calendarTitleTv = (TextView) headCenterView.findViewById(R.id.center_text);
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar changes month first, and the title is then read back from it, so it
                // always shows the month now on screen.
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

            // Searches the whole picked day: the time is set to 00:00:00 on that day and the stop
            // time is 24 * 60 = 1440 minutes later.
            @Override
            public void OnItemClick(Date date) {
                setCalendarGone();
                messageList.clear();
                // Stored so that later refreshes and device switches reuse this day instead of the
                // last twelve hours.
                currentDate = date;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.MINUTE, 24 * 60);
                long stopTime = calendar.getTimeInMillis();
                searchEventList(startTime, stopTime);

                ToastUtil.showToast(mContext, new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        });

        // The calendar icon toggles the calendar. When opening it, the title is hidden and the
        // month header is shown and filled from the calendar.
        showRightImage(R.mipmap.icon_calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = calendarView.getVisibility();
                if (visibility == View.GONE) {
                    calendarView.setVisibility(View.VISIBLE);
                    titleTv.setVisibility(View.GONE);
                    headCenterLayout.setVisibility(View.VISIBLE);
                    calendarTitleTv.setText(calendarView.getYearAndmonth());
                } else if (visibility == View.VISIBLE) {
                    setCalendarGone();
                }
            }
        });
        initPopupWindow();
        // Rows are drawn from messageList; each row's look depends on the live state of its
        // device, looked up by uid on every bind.
        adapter = new CommonAdapter<EventMessage>(mContext, messageList, R.layout.layout_message_list) {
            @Override
            public void convert(ViewHolder holder, EventMessage item, int position) {
                // Only a device that is known and CONNECTED gets the online icon and black text;
                // an unknown device or any other status gets the offline icon and gray text.
                if (App.getInstance().getDevice(item.getUid()) != null && App.getInstance().getDevice(item.getUid()).getStatus() == Device.Status.CONNECTED) {
                    holder.setImageResource(R.id.event_icon, R.mipmap.icon_camera_online);
                    ((TextView) holder.getView(R.id.event_msg)).setTextColor(getResources().getColor(R.color.cam_text_black));
                    ((TextView) holder.getView(R.id.event_time)).setTextColor(getResources().getColor(R.color.cam_text_black));

                } else {
                    holder.setImageResource(R.id.event_icon, R.mipmap.icon_camera_offline);
                    ((TextView) holder.getView(R.id.event_msg)).setTextColor(getResources().getColor(R.color.cam_text_gray));
                    ((TextView) holder.getView(R.id.event_time)).setTextColor(getResources().getColor(R.color.cam_text_gray));
                }
                holder.setText(R.id.event_msg, item.getMessage());
                // dateTime was stored with the same "yyyy.MM.dd HH:mm:ss" pattern in
                // receiveIOCtrlData. It is parsed back and shown with wider spacing between the
                // date and the time.
                holder.setText(R.id.event_time, DateUtils.getDateTime(DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", item.getDateTime()), "yyyy.MM.dd     HH:mm:ss"));
                // The snapshot comes from the device and not from the event, so every event of one
                // camera shows the same picture, or the default image when the device has no
                // snapshot.
                if (App.getInstance().getDevice(item.getUid()) != null) {
                    String snapshot = App.getInstance().getDevice(item.getUid()).getSnapShot();
                    if (snapshot != null) {
                        holder.setImageByUrl(R.id.event_snapshot, snapshot);
                    } else {
                        holder.setImageResource(R.id.event_snapshot, R.mipmap.img_default_small);
                    }
                }
            }
        };

        // The swipe menu creator is set before the adapter, so that rows made for the adapter get
        // the delete menu.
        initSwipListMenu();
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setViewGroup(listView);
        refreshLayout.setOnRefreshListener(this);
        // While the calendar is open, the first touch on the list or refresh area only closes it.
        // Both that ACTION_DOWN and its ACTION_UP return true, and other touches pass through
        // unchanged.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean interceptEvent = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        calendarView.getVisibility() == View.VISIBLE) {
                    onTouchBlocked = true;
                    setCalendarGone();
                } else if (event.getAction() == MotionEvent.ACTION_UP &&
                        onTouchBlocked) {
                    onTouchBlocked = false;
                } else {
                    interceptEvent = false;
                }
                return interceptEvent;
            }
        };
        refreshLayout.setOnTouchListener(onTouchListener);
        listView.setOnTouchListener(onTouchListener);
    }

    @Override
    protected void initData() {
    }

    /**
     * 拿事件列表
     */
    protected void initEventData() {
        // Polls every 500 ms on a worker thread until the app's camera map holds as many cameras
        // as the database has devices. It then waits another second on the UI thread before
        // building the popup and searching.
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                //等待列表上所有设备连接完成
                List<Device> tempDevices = DeviceDBManager.findDeviceList();
                int totalSize = tempDevices.size();
                while (App.getInstance().getCameraMap().size() != totalSize) {
                    SystemClock.sleep(500);
                }
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // deviceList is read again here rather than taken from the database list
                        // above, because searchEventList and the timer loop both rely on this
                        // field.
                        deviceList = App.getInstance().getDeviceList();
                        if (deviceList != null) {
                            // The first two children of the popup layout are kept, and every
                            // device row after them is removed so that a repeated call does not
                            // add the rows twice.
                            while (popupWindowContentView.getChildAt(2) != null) {
                                popupWindowContentView.removeViewAt(2);
                            }
                            for (Device device : deviceList) {
                                Camera camera = App.getInstance().getCamera(device.getUid());
                                if (camera != null) {
                                    Object object = App.getInstance().getIOTCListener(device.getUid());
                                    // A device gets a popup row and a listener registration only
                                    // when it has both a camera and an IOTC listener; devices
                                    // without them are left out of the filter menu.
                                    if (object != null) {
                                        uidList.add(device.getUid());
                                        App.getInstance().getIOTCListener(device.getUid()).registerIOCtrlListener(MessageEventFragment.this);
                                        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_menu_item, null);
                                        TextView textView = (TextView) view.findViewById(R.id.textView);
                                        textView.setText(device.getName() == null ? getString(R.string.str_no_name) : device.getName());
                                        textView.setMaxEms(getResources().getInteger(R.integer.int_name_max_ems));
                                        textView.setEllipsize(TextUtils.TruncateAt.END);
                                        View layout = view.findViewById(R.id.layout);
                                        // The uid stored as the row's tag is what onClick reads to
                                        // filter the list and to compare with headLeftTv's tag.
                                        layout.setTag(device.getUid());
                                        layout.setOnClickListener(MessageEventFragment.this);
                                        popupWindowContentView.addView(view);
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // Shows either the no-data text or the list, depending on what messageList
                        // holds before the new search starts.
                        if (messageList.isEmpty()) {
                            refreshLayout.setVisibility(View.GONE);
                            noDataTv.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            noDataTv.setVisibility(View.GONE);
                        }
                        // The default window is the last twelve hours: the start is now minus 12 *
                        // 60 = 720 minutes, and the stop is the current time.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.MINUTE, -12 * 60);
                        long startTime = calendar.getTimeInMillis();
                        long stopTime = System.currentTimeMillis();
                        searchEventList(startTime, stopTime);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 初始化POPupWindow
     */
    private void initPopupWindow() {
        // The "all" row and headLeftTv both start with TAG_ALL, so events from every device pass
        // the filter until a device row is picked.
        popupWindowContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_popup_menu, null);
        View view = popupWindowContentView.findViewById(R.id.all_layout);
        view.setTag(TAG_ALL);
        headLeftTv.setTag(TAG_ALL);
        view.setOnClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
        //初始化弹出的PopupWindow
        popupWindow = new PopupWindow(popupWindowContentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.boxx));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // popupWindow隐藏时恢复亮度
            public void onDismiss() {
                // Undoes the 0.8 window dim applied when the popup opened.
                setPopupBackgroundAlpha(1f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowing = false;
                    }
                }, 500);
            }
        });
    }

    /**
     * 搜索事件列表
     *
     * @param startTime
     * @param stopTime
     */
    private void searchEventList(final long startTime, final long stopTime) {
        // While stopped, this returns without clearing anything or sending requests, so the list
        // keeps what it showed before.
        if (!stopped) {
            allMessageList.clear();
            messageList.clear();
            // Showing the searching text also marks the search as running for onNoDataClick, which
            // ignores taps while this text is up.
            noDataTv.setText(R.string.str_searching);
            noDataTv.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            mIsSearchingEvent = true;
            deviceList = App.getInstance().getDeviceList();
            if (deviceList != null) {
                // Resetting both counters restarts the timer loop's window, so the "no more event"
                // text can appear again only after 5 more seconds or a reply from every device.
                respNum = 0;
                curTime = 0;
                for (final Device device : deviceList) {
                    final Camera camera = App.getInstance().getCamera(device.getUid());
                    if (camera != null) {
                        // Replies are accepted only after at least one request has been sent; a
                        // device list with no cameras leaves sendIoctr as it was.
                        sendIoctr = true;
                        // Each request goes out on its own worker task on channel 0. The window is
                        // passed as epoch milliseconds through parseConent.
                        ThreadUtils.exec(new Runnable() {
                            @Override
                            public void run() {
                                camera.sendIOCtrl(0,
                                        BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime,
                                                stopTime, (byte) 1, (byte) 0));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Ends the timer loop through destroyed and cancels the timer. It then unregisters from every
     * listener recorded in uidList, so that no reply reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        timer.cancel();
        for (String uid : uidList) {
            Object object = App.getInstance().getIOTCListener(uid);
            if (object != null) {
                App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
            }
        }
    }

    /**
     * 初始化侧滑删除控件
     */
    private void initSwipListMenu() {
        // Each row gets one red delete item, 90 dp wide, with a delete icon; the click handler
        // below receives index 0 for it.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MicroSmartApplication.getInstance());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                // position indexes messageList, the same list the adapter shows, so it matches the
                // swiped row.
                EventMessage message = messageList.get(position);
                // delete
                delete(message);
                messageList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void delete(EventMessage msg) {
    }

    /**
     * While the calendar is open, a row tap only closes it. Otherwise playback opens with the
     * tapped message in "EXTRA_DATA", but only when its device is known and CONNECTED, and a
     * dialog is shown in every other case.
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.listview)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (calendarView.getVisibility() == View.VISIBLE) {
            setCalendarGone();
        } else {
            final EventMessage message = adapter.getItem(position);
            if (message != null) {
                if (App.getInstance().getDevice(message.getUid()) != null &&
                        App.getInstance().getDevice(message.getUid()).getStatus() == Device.Status.CONNECTED) {
                    Intent intent = new Intent(mContext, EventRecordPlayBackActivity2.class);
                    intent.putExtra("EXTRA_DATA", message);
                    startActivity(intent);
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                }
            }
        }
    }

    /**
     * Returns true only when the calendar was showing and has now been hidden together with the
     * month header and the restored title; it returns false when the view is not yet injected or
     * already GONE.
     */
    public boolean setCalendarGone() {
        boolean result = false;
        if (calendarView != null && calendarView.getVisibility() != View.GONE) {
            calendarView.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            headCenterLayout.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    /**
     * Handles two reply formats to the list request. Each counts toward respNum, builds one
     * EventMessage per record and applies the device filter taken from headLeftTv's tag.
     */
    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        if (sendIoctr) {
            // 返回事件列表
            switch (avIOCtrlMsgType) {
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP:
                    LogUtil.e("IOTYPE_USER_IPCAM_LISTEVENT_RESP");
                    respNum++;
                    // Replies shorter than 12 bytes are counted but add no events. Byte 10 is the
                    // record count, read as a signed byte, so a count byte of 0x80 or more becomes
                    // negative and no record is read.
                    if (data.length >= 12 && mIsSearchingEvent) {
                        int end = data[9];
                        int cnt = data[10];
                        if (cnt > 0) {
                            // Records start at byte 12 and are size bytes apart; for example,
                            // record 2 starts at byte 12 + 2 * size.
                            int pos = 12;
                            int size = AVIOCTRLDEFs.SAvEvent.getTotalSize();

                            for (int i = 0; i < cnt; i++) {
                                // Each record needs its 8 time bytes plus the event byte and the
                                // byte after it. The loop stops at the first record whose first 10
                                // bytes would run past the end of the buffer.
                                if (i * size + pos + 10 > data.length) {
                                    break;
                                }
                                byte[] t = new byte[8];
                                System.arraycopy(data, i * size + pos, t, 0, 8);
                                AVIOCTRLDEFs.STimeDay time = new AVIOCTRLDEFs.STimeDay(t);
                                byte event = data[i * size + pos + 8];
                                byte b = data[i * size + pos + 9];
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setMessage(getString(R.string.str_detected_move));
                                eventMessage.setTime(t);
                                eventMessage.setDateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
                                        .format(new Date(time.getTimeInMillis())));
                                if (MicroSmartApplication.getInstance().getCurrentUser() != null) {
                                    eventMessage.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
                                }
                                eventMessage.setUid(uid);
                                eventMessage.setEventType(event);
                                String taguid = (String) headLeftTv.getTag();
                                // contains treats two events as equal when they share a uid and a
                                // dateTime formatted to the second, so duplicates are dropped from
                                // both lists.
                                if (!contains(allMessageList, eventMessage)) {
                                    allMessageList.add(eventMessage);
                                }
                                // An empty tag, TAG_ALL or this device's uid lets the event into
                                // the visible list; with any other tag it is stored only in
                                // allMessageList.
                                if (TextUtils.isEmpty(taguid) || TAG_ALL.equals(taguid) || uid.equals(taguid)) {
                                    if (!contains(messageList, eventMessage)) {
                                        messageList.add(eventMessage);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Runs after every reply, even an empty one, so the list appears as soon as
                    // any device returns a matching event.
                    if (messageList.isEmpty()) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                    }
                    break;
                case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_RESP:
                    respNum++;
                    // In this format each record carries its own start and end time. Both are
                    // stored so that getMessage can match a time inside the event.
                    BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp sMsgAVIoctrlListEventExResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp(data);
                    BYAVIOCTRLDEFs.SAvEventEx[] sAvEventices = sMsgAVIoctrlListEventExResp.stEventEx;
                    if (sAvEventices != null && sAvEventices.length > 0) {
                        for (int i = 0; i < sAvEventices.length; i++) {
                            BYAVIOCTRLDEFs.SAvEventEx ex = sAvEventices[i];
                            EventMessage eventMessage = new EventMessage();
                            eventMessage.setMessage(getString(R.string.str_detected_move));
                            eventMessage.setTime(ex.stStartTime.toByteArray());
                            eventMessage.setStartTime(ex.stStartTime.toByteArray());
                            eventMessage.setEndTime(ex.stEndTime.toByteArray());
                            eventMessage.setDateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
                                    .format(new Date(ex.stStartTime.getTimeInMillis())));
                            if (MicroSmartApplication.getInstance().getCurrentUser() != null) {
                                eventMessage.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
                            }
                            eventMessage.setUid(uid);
                            String taguid = (String) headLeftTv.getTag();
                            // Unlike the first format, these events are added without the contains
                            // check.
                            allMessageList.add(eventMessage);
                            if (TextUtils.isEmpty(taguid) || TAG_ALL.equals(taguid) || uid.equals(taguid)) {
                                messageList.add(eventMessage);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    if (messageList.isEmpty()) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Returns false for a null or empty list or a null event. Otherwise it scans linearly,
     * comparing uid first and then the dateTime string.
     */
    private boolean contains(List<EventMessage> messageList, EventMessage eventMessage) {
        boolean result = false;
        if (messageList == null || messageList.isEmpty() || eventMessage == null)
            return result;
        for (int i = 0; i < messageList.size(); i++) {
            EventMessage tempMessage = messageList.get(i);
            if (tempMessage.getUid().equals(eventMessage.getUid())) {
                if (tempMessage.getDateTime().equals(eventMessage.getDateTime()))
                    return true;
            }
        }
        return result;
    }

    /**
     * Changes the alpha of the whole activity window, not only the popup; it is called with 0.8
     * when the popup opens and with 1 when it is dismissed.
     */
    public void setPopupBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * A tap on the no-data text closes the calendar if it is open. Otherwise it runs the same
     * search as pull-to-refresh, unless the searching text is still shown.
     */
    @Event(R.id.no_data)
    private void onNoDataClick(View view) {
        if (calendarView.getVisibility() == View.VISIBLE) {
            setCalendarGone();
        } else if (!getString(R.string.str_searching).equals(noDataTv.getText())) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before anything else, so even picking the device already selected
        // just closes it.
        popupWindow.dismiss();
        String uid = (String) v.getTag();
        // Picking the row that matches the current tag changes nothing. A new pick stores its uid,
        // or TAG_ALL, on headLeftTv and copies the row's label into the header.
        if (!TextUtils.isEmpty(uid) && !uid.equals(headLeftTv.getTag())) {
            headLeftTv.setTag(uid);

            TextView textView = (TextView) v.findViewById(R.id.textView);
            headLeftTv.setText(textView.getText());

            // With one device or none, only the header changes and the list is left as it is.
            if (deviceList.size() > 1) {
                messageList.clear();
                // When the last search returned nothing, a new search runs over the picked day or
                // the last twelve hours. Otherwise the visible list is rebuilt from allMessageList
                // with no request; for example, 3 events from one camera and 2 from another give 2
                // rows when the second camera is picked and 5 when "all" is picked.
                if (allMessageList.isEmpty()) {
                    Calendar calendar = Calendar.getInstance();
                    if (currentDate != null) {
                        calendar.setTime(currentDate);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        long startTime = calendar.getTimeInMillis();
                        calendar.add(Calendar.MINUTE, 24 * 60);
                        long stopTime = calendar.getTimeInMillis();
                        searchEventList(startTime, stopTime);
                    } else {
                        calendar.setTime(new Date());
                        calendar.add(Calendar.MINUTE, -12 * 60);
                        long startTime = calendar.getTimeInMillis();
                        long stopTime = System.currentTimeMillis();
                        searchEventList(startTime, stopTime);
                    }
                } else {
                    if (TAG_ALL.equals(headLeftTv.getTag())) {
                        messageList.addAll(allMessageList);
                    } else {
                        for (EventMessage msg : allMessageList) {
                            if (uid.equals(msg.getUid())) {
                                messageList.add(msg);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (messageList.isEmpty()) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                        // The searching text is replaced here, because no search is running when
                        // the rebuilt list is empty.
                        noDataTv.setText(getString(R.string.str_no_more_event));
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Searches the stored day if one was picked, or else the last twelve hours. The refresh
     * spinner stops after one second, whether or not any reply has arrived.
     */
    @Override
    public void onRefresh() {
        messageList.clear();
        Calendar calendar = Calendar.getInstance();
        if (currentDate != null) {
            calendar.setTime(currentDate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.MINUTE, 24 * 60);
            long stopTime = calendar.getTimeInMillis();
            searchEventList(startTime, stopTime);
        } else {
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, -12 * 60);
            long startTime = calendar.getTimeInMillis();
            long stopTime = System.currentTimeMillis();
            searchEventList(startTime, stopTime);
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Adding, deleting or renaming a device rebuilds the popup rows and searches again through
     * initEventData. A connection change only redraws the rows, because the adapter reads each
     * device's status and snapshot on every bind.
     */
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_ADD
                || event.getEventType() == DeviceEvent.EventType.TYPE_DELETE
                || event.getEventType() == DeviceEvent.EventType.TYPE_RENAME) {
            initEventData();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Later searches are blocked and replies are dropped until onStart clears stopped and a new
     * search sets sendIoctr again.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        sendIoctr = false;
    }

    /**
     * Events are loaded only when allMessageList is empty, so coming back to this screen keeps the
     * results of the last search without asking the devices again.
     */
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        if (allMessageList.isEmpty()) {
            LogUtil.e("allMessageList.size:" + allMessageList.size());
            initEventData();
        }
    }

    /**
     * Finds the visible message whose start (inclusive) to end (exclusive) range contains the
     * given millisecond time. It returns null if none does. Only the second reply branch sets start
     * and end times; an event of the first has only its time and spans that second.
     */
    public EventMessage getMessage(long mms) {
        EventMessage message;
        for (Iterator<EventMessage> iterator = messageList.iterator(); iterator.hasNext(); ) {
            message = iterator.next();
            AVIOCTRLDEFs.STimeDay startTime = new AVIOCTRLDEFs.STimeDay(message.getStartTime() != null ? message.getStartTime() : message.getTime());
            AVIOCTRLDEFs.STimeDay endTime = new AVIOCTRLDEFs.STimeDay(message.getEndTime() != null ? message.getEndTime() : message.getTime());
            long startTimeMms = startTime.getTimeInMillis();
            // Example: a first-format event at 10:00:05 matches any mms from 10:00:05.000 through
            // 10:00:05.999.
            long endTimeMms = endTime.getTimeInMillis() + (message.getEndTime() != null ? 0 : 1000);
            if (mms >= startTimeMms && mms < endTimeMms) {
                return message;
            }
        }
        return null;
    }

    public static MessageEventFragment getInstance() {
        return instance;
    }
}
