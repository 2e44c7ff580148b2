/*
 * Shows the song list of one music sub-device with a bottom player bar, and sends play, pause,
 * skip, seek and song-choice commands to it. Every request is a JsonTool payload wrapped by
 * CmdManager.deviceProperty under the "tf" property and sent through SearchMusicAction, with the
 * wait dialog shown. Replies come back through onSearchCallBack and are parsed in analyJSON into
 * the shared list and songDetial fields. They then reach the views as REFRESH, REFRESHBOTTOM or
 * REFRESHSTATUS messages on handler. The first song-list page triggers a current-song query, and
 * the paging state in PAGEINDEX and isAll advances as pages arrive. A second handler, mHandler,
 * moves the seek bar forward once a second while the device reports playing.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.SongDetial;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.pullableview.PullToRefreshLayout;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.SearchMusicAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initView as the SearchMusicAction listener, so device replies arrive in
 * onSearchCallBack; initView must bind the views before any reply, because the handlers write to
 * them.
 */
public class HopeMusicActivity extends BaseFragmentActivity implements SearchMusicAction.onSearchMusicBg {

    private Dialog dialog;
    private ImageView title_more, title_back, last, next;
    private LinearLayout offline, noMusic, musicList;
    private PullToRefreshLayout pull_refresh_scrollview;
    private TextView title_content, songName, singName, offTip;
    private RelativeLayout bottomStatus;
    private SearchMusicAction searchAction;
    private List<SongDetial> list = new ArrayList<SongDetial>();
    private ListView listView;
    private CommonAdapter adapter;
    private ImageView play;
    private SeekBar seekBar;
    private Context context;
    private Handler handler;
    // 分页索引
    private int PAGEINDEX = 1;
    // 当前总数
    private int total;
    // 每页多少条数据
    private static final int PAGESIZE = 10;
    // 数据加载完成
    private boolean isAll = false;
    /**
     * Message codes for handler: REFRESH redraws the list and the empty panels, REFRESHBOTTOM
     * redraws the player bar from songDetial, and REFRESHSTATUS applies the online flag from a
     * device status push.
     */
    private static final int REFRESH = 0;
    private static final int REFRESHBOTTOM = 1;
    private static final int REFRESHSTATUS = 2;
    private HostSubDevInfo hostSubDevInfo;
    private HostSubDevInfoDao hostSubDevInfoDao;
    /**
     * Uid of the master device; every request is addressed to it, and onSearchCallBack drops
     * replies carrying any other uid.
     */
    private String Uid;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private DeviceStatus deviceStatus;
    /**
     * Read from the launching intent and only passed on to the more-options screen.
     */
    private int flag = 0;
    /**
     * Current song as last reported by the device; an info reply replaces it and control replies
     * update it in place; the row highlight, the bottom bar and the progress ticker all read it.
     */
    private SongDetial songDetial;
    private String mac;
    /**
     * Position counter advanced by mHandler, in the same units as the song duration that sets the
     * seek bar maximum.
     */
    private int curr;
    private Handler mHandler;
    private int duration;
    /**
     * Last play state from the device; it starts empty, so the play button sends nothing until a
     * reply sets it to play or pause.
     */
    private String playstate = "";
    /**
     * Kept with the MAC and uid so onResume can reload the same sub-device record.
     */
    private int subDevNo;

    @Override
    protected int getContentViewID() {
        return R.layout.hope_music;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // The launching intent must carry a hostSubDevInfo extra; the uid, MAC and sub-device
        // number taken from it address every later command and lookup.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        Uid = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();
        subDevNo = hostSubDevInfo.getSubDevNo();
        searchAction = new SearchMusicAction(context);
        // The listener is set before any request goes out, so the first reply already reaches
        // onSearchCallBack.
        searchAction.setSearchMusicBg(this);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        dialog = MyDialog.getMyDialog(context);
        // Views are bound before initStatus, which toggles the offline, empty and list panels.
        initLayout();
        // The cached status for this uid, MAC and family decides whether the screen starts in the
        // offline view.
        deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, mac, hostSubDevInfo.getFamilyUid());
        initStatus();
    }

    /**
     * 根据数据库数据显示是否在线
     */
    private void initStatus() {
        // With no cached status the device is treated as online and the list is requested; an
        // online status of 0 shows the offline panel and sends no request.
        if (deviceStatus != null) {
            if (deviceStatus.getOnlineStatus() == 0) {
                noMusic.setVisibility(View.GONE);
                musicList.setVisibility(View.GONE);
                offline.setVisibility(View.VISIBLE);
            } else {
                // searchMusicList only sends the request, and list is filled only when a reply
                // passes through analyJSON, so this check sees the list as it stood when the
                // request was sent; the REFRESH message sets the panels again afterwards.
                searchMusicList();
                offline.setVisibility(View.GONE);
                if (list.size() == 0) {
                    noMusic.setVisibility(View.VISIBLE);
                    musicList.setVisibility(View.GONE);
                } else {
                    noMusic.setVisibility(View.GONE);
                    musicList.setVisibility(View.VISIBLE);
                }
            }
        } else {
            searchMusicList();
            offline.setVisibility(View.GONE);
            if (list.size() == 0) {
                noMusic.setVisibility(View.VISIBLE);
                musicList.setVisibility(View.GONE);
            } else {
                noMusic.setVisibility(View.GONE);
                musicList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        // Falls back to the default name both when the stored name is empty and when it is only
        // whitespace; for example, "  " trims to empty and shows the default.
        if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName())) {
            title_content.setText(R.string.hopeName);
        } else {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                title_content.setText(R.string.hopeName);
            } else {
                title_content.setText(hostSubDevInfo.getDeviceName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the sub-device record on every resume, so the title follows the stored name; the
        // family uid comes from the application, not from the intent.
        hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(subDevNo, mac, Uid, MicroSmartApplication.getInstance().getFamilyUid());
        setTitle();
    }

    /**
     * Requests the song-list page at PAGEINDEX with PAGESIZE entries; the page index moves forward
     * only when analyJSON increments it, so calling this again before a reply asks for the same
     * page.
     */
    private void searchMusicList() {
        try {
            String timeStmap = DateUtil.getTimeStamp();
            String songlist = JsonTool.getJSON(1, mac, PAGEINDEX, PAGESIZE);
            // A null payload sends nothing and leaves the wait dialog hidden.
            if (songlist != null) {
                String ss = CmdManager.deviceProperty("tf", songlist);
                searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                MyDialog.show(context, dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same send path as searchMusicList but with JsonTool code 2; analyJSON calls it only after a
     * first-page list reply.
     */
    private void searchMusicInfo() {
        try {
            String timeStmap = DateUtil.getTimeStamp();
            String songlist = JsonTool.getJSON(2, mac, PAGEINDEX, PAGESIZE);
            if (songlist != null) {
                String ss = CmdManager.deviceProperty("tf", songlist);
                searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                MyDialog.show(context, dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        //标题
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.VISIBLE);
        title_more.setOnClickListener(this);
        title_more.setImageResource(R.drawable.editmore);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        bottomStatus = (RelativeLayout) findViewById(R.id.bottomStatus);
        bottomStatus.setOnClickListener(this);
        offline = (LinearLayout) findViewById(R.id.offline);
        noMusic = (LinearLayout) findViewById(R.id.noMusic);
        musicList = (LinearLayout) findViewById(R.id.musicList);
        listView = (ListView) findViewById(R.id.listView);
        // Tapping a row sends control code 5 with that row's song id; the highlight and the bottom
        // bar change only when the device replies.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // position indexes list directly, which holds because the adapter was built
                    // over this same list.
                    String songlist = JsonTool.getControl(5, mac, null, null, null, -1, list.get(position).getId() + "");
                    if (songlist != null) {
                        String ss = CmdManager.deviceProperty("tf", songlist);
                        searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                        MyDialog.show(context, dialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pull_refresh_scrollview = (PullToRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        // Pull-down and pull-up both go through refreshData, so both gestures request the page at
        // PAGEINDEX.
        pull_refresh_scrollview.setOnRefreshListener(new MyListener());
        // The adapter shares the list that analyJSON fills, and handler calls setData after each
        // change to redraw it.
        adapter = new CommonAdapter<SongDetial>(context, list, R.layout.songlist_item) {


            @Override
            protected void convert(ViewHolder viewHolder, SongDetial item, int position) {
                viewHolder.setText(R.id.title, item.getTitle());
                String detial = item.getArtist() + "-" + item.getAlbum();
                viewHolder.setText(R.id.detial, detial);
                // Only the last row hides its divider line.
                if (position == list.size() - 1) {
                    viewHolder.setVisible(R.id.line, false);
                } else {
                    viewHolder.setVisible(R.id.line, true);
                }
                // Rows are matched to the current song by id, so the highlight moves whenever
                // songDetial changes and the list is redrawn.
                if (songDetial != null) {
                    if (item.getId() == songDetial.getId()) {
                        viewHolder.setVisible(R.id.playingImg, true);
                        viewHolder.setTextColor(R.id.title, Color.rgb(24, 190, 142));
                        viewHolder.setTextColor(R.id.detial, Color.rgb(24, 190, 142));
                    } else {
                        viewHolder.setVisible(R.id.playingImg, false);
                        viewHolder.setTextColor(R.id.title, R.color.irtip);
                        viewHolder.setTextColor(R.id.detial, R.color.irtip);
                    }
                } else {
                    viewHolder.setVisible(R.id.playingImg, false);
                    viewHolder.setTextColor(R.id.title, R.color.irtip);
                    viewHolder.setTextColor(R.id.detial, R.color.irtip);
                }
            }
        };
        listView.setAdapter(adapter);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar's integer progress is sent as control code 4; the ticker is
                // then stopped, so the bar holds the chosen point until a REFRESHBOTTOM with a
                // play state restarts it through getPlayImg.
                double assignProgress = seekBar.getProgress();
                int value = (int) assignProgress;
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String songlist = JsonTool.getControl(4, mac, null, null, null, value, null);
                    if (songlist != null) {
                        String ss = CmdManager.deviceProperty("tf", songlist);
                        searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                        MyDialog.show(context, dialog);
                        if (mHandler.hasMessages(30)) {
                            mHandler.removeMessages(30);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        songName = (TextView) findViewById(R.id.songName);
        singName = (TextView) findViewById(R.id.singName);
        last = (ImageView) findViewById(R.id.last);
        last.setOnClickListener(this);
        play = (ImageView) findViewById(R.id.play);
        play.setOnClickListener(this);
        next = (ImageView) findViewById(R.id.next);
        next.setOnClickListener(this);
        offTip = (TextView) findViewById(R.id.offTip);
        offTip.setOnClickListener(this);
    }

    /**
     * Both branches wait 1000 ms on handler before closing the gesture with refreshFinish(0). Once
     * isAll is set, no request goes out and a no-more-music toast shows. Otherwise the page at
     * PAGEINDEX is requested, which is page 2 after a full first page.
     */
    private void refreshData() {
        // 如果所有数据加载完成
        if (isAll == true) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull_refresh_scrollview.refreshFinish(0);
                    // 提示所有数据加载完成
                    ToastUtil.show(context, R.string.noMore_Music, Toast.LENGTH_LONG);
                }
            }, 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchMusicList();
                    pull_refresh_scrollview.refreshFinish(0);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String timeStmap = DateUtil.getTimeStamp();
        // songlist stays empty for navigation buttons, and the send step after the switch skips
        // empty payloads, so only play, last and next can reach the device.
        String songlist = "";
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.play:
                // The button sends the opposite of the reported state: play sends pause and pause
                // sends play; any other state, including the initial empty string, sends nothing.
                if (playstate.equals("play")) {
                    songlist = JsonTool.getControl(3, mac, null, null, "pause", -1, songDetial.getId() + "");
                } else if (playstate.equals("pause")) {
                    songlist = JsonTool.getControl(3, mac, null, null, "play", -1, songDetial.getId() + "");
                }
                break;
            case R.id.last:
                songlist = JsonTool.getControl(3, mac, null, null, "prev", -1, null);
                break;
            case R.id.next:
                songlist = JsonTool.getControl(3, mac, null, null, "next", -1, null);
                break;
            case R.id.title_more:
                // The more-options screen receives the sub-device record, the launch flag and this
                // activity's name.
                Intent intent = new Intent(context, MainframeControlMoreActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("flag", flag);
                intent.putExtra("activity", "HopeMusicActivity");
                startActivity(intent);
                break;
            case R.id.bottomStatus:
                // The full player screen gets the record and the current song, which is still null
                // if no info reply has arrived.
                intent = new Intent(this, HopePlayMusicActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("songDetial", songDetial);
                startActivity(intent);
                break;
            case R.id.offTip:
                String url = "";
                // Picks the English offline help page when the en string resource resolves to
                // "en", and the default page otherwise.
                if (getString(R.string.en).equals("en")) {
                    url = "file:///android_asset/offlineTip_en.html";
                } else {
                    url = "file:///android_asset/offlineTip.html";
                }
                intent = new Intent(context, HelpContentActivity.class);
                intent.putExtra("title", R.string.offlineReason);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
        try {
            if (!TextUtils.isEmpty(songlist)) {
                String ss = CmdManager.deviceProperty("tf", songlist);
                searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                MyDialog.show(context, dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes both pull gestures of the refresh layout to refreshData.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            refreshData();
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the activity from AppManager, releases the search action and clears both
        // handlers; both handleMessage methods check their field for null, so nulling the fields
        // here stops any later handling.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (searchAction != null) {
            searchAction.mFinish();
            searchAction = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Maps a play state to the button image and drives the ticker as a side effect. play removes
     * any pending tick before sending a new one, so only one chain of ticks runs; pause stops the
     * chain; any other state returns 0 and leaves the ticker as it is.
     */
    private int getPlayImg(String playstate) {
        int value = 0;
        switch (playstate) {
            case "play":
                value = R.drawable.player;
                mHandler.removeMessages(30);
                mHandler.sendEmptyMessage(30);
                break;
            case "pause":
                value = R.drawable.pauser;
                mHandler.removeMessages(30);
                break;
        }
        return value;
    }


    @Override
    public void onSearchCallBack(int event, String uid, JSONObject result) {
        // Only event 0 replies for this device's uid are parsed; anything else just dismisses the
        // wait dialog.
        if (event == 0 && uid.equals(Uid)) {
            try {
                MyDialog.dismiss(dialog);
                // A p payload can hold several JSON objects separated by newlines; each line is
                // parsed on its own and passed to analyJSON in order.
                if (result.has("p")) {
                    String val = result.getString("p");
                    if (val.contains("\n")) {
                        String[] value = val.split("\n");
                        for (int i = 0; i < value.length; i++) {
                            JSONObject object = new JSONObject(value[i]);
                            analyJSON(object);
                        }
                    } else {
                        JSONObject object = new JSONObject(val);
                        analyJSON(object);
                    }
                } else if (result.has("d")) {
                    try {
                        String macAdd = result.getString("m");
                        if (result.getString("d").equals("HOPE") && macAdd.equals(mac)) {
                            Message message = new Message();
                            message.what = REFRESHSTATUS;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            MyDialog.dismiss(dialog);
        }
    }

    /**
     * Dispatches on the cmd field: getsonglist adds a page to list, info replaces songDetial, and
     * control updates it in place. Each branch ends by messaging handler, so the views change only
     * there; any parse error is printed and the reply dropped.
     */
    private void analyJSON(JSONObject object) {
        try {
            String cmd = object.getString("cmd");
            if (cmd.equals("getsonglist")) {
                // The first page reply replaces the whole list; later page replies are added to
                // the earlier pages.
                if (PAGEINDEX == 1) {
                    list.clear();
                }
                JSONObject json = object.getJSONObject("params");
                JSONObject jsonobject = json.getJSONObject("playlist");
                json.getInt("total");
                JSONArray array = jsonobject.getJSONArray("songs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.getJSONObject(i);
                    SongDetial songDetial = new SongDetial();
                    songDetial.setAlbum(object1.getString("album"));
                    songDetial.setArtist(object1.getString("artist"));
                    songDetial.setDuration(object1.getInt("duration"));
                    songDetial.setId(object1.getInt("id"));
                    songDetial.setTitle(object1.getString("title"));
                    list.add(songDetial);
                }
                handler.sendEmptyMessage(REFRESH);
                // Only a first-page reply triggers the current-song query, so the bottom bar fills
                // once, when the list first loads.
                if (PAGEINDEX == 1) {
                    searchMusicInfo();
                }
                // A page shorter than PAGESIZE marks the end. With PAGESIZE 10, a 10-song page
                // moves PAGEINDEX from 1 to 2 and keeps isAll false; a later 7-song page sets
                // isAll and leaves PAGEINDEX at 2.
                if (array.length() < PAGESIZE) {
                    isAll = true;
                } else {
                    isAll = false;
                    PAGEINDEX += 1;
                }
            } else if (cmd.equals("info")) {
                JSONObject json = object.getJSONObject("params");
                JSONObject currSong = json.getJSONObject("currSong");
                songDetial = new SongDetial();
                songDetial.setAlbum(currSong.getString("album"));
                songDetial.setArtist(currSong.getString("artist"));
                songDetial.setDuration(currSong.getInt("duration"));
                songDetial.setId(currSong.getInt("id"));
                songDetial.setTitle(currSong.getString("title"));
                songDetial.setMode(json.getString("mode"));
                songDetial.setPlaystate(json.getString("playstate"));
                // Kept in the field as well, because the play button reads playstate rather than
                // songDetial.
                playstate = json.getString("playstate");
                songDetial.setProcess(json.getInt("process"));
                songDetial.setVolume(json.getString("volume"));
                handler.sendEmptyMessage(REFRESHBOTTOM);
            } else if (cmd.equals("control")) {
                JSONObject json = object.getJSONObject("params");
                // A control reply with a play state may also carry a new current song and its
                // progress; a reply with only progress updates the position alone. Both read the
                // key progress, where info replies use process.
                if (json.has("playstate")) {
                    playstate = json.getString("playstate");
                    songDetial.setPlaystate(playstate);
                    if (json.has("currsong")) {
                        JSONObject currSong = json.getJSONObject("currsong");
                        songDetial.setAlbum(currSong.getString("album"));
                        songDetial.setArtist(currSong.getString("artist"));
                        songDetial.setDuration(currSong.getInt("duration"));
                        songDetial.setId(currSong.getInt("id"));
                        songDetial.setTitle(currSong.getString("title"));
                        if (json.has("progress")) {
                            songDetial.setProcess(json.getInt("progress"));
                        }
                    }
                    handler.sendEmptyMessage(REFRESHBOTTOM);
                } else if (json.has("progress")) {
                    songDetial.setProcess(json.getInt("progress"));
                    handler.sendEmptyMessage(REFRESHBOTTOM);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    {
        // Created in an instance initializer, so it exists before initView runs; it is built with
        // the no-argument constructor on the thread that creates the activity, and every view
        // update caused by a reply goes through it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (handler != null) {
                    switch (msg.what) {
                        case REFRESH:
                            // The list may have grown or been cleared, so the empty and list
                            // panels are re-chosen from its size.
                            adapter.setData(list);
                            if (list.size() == 0) {
                                noMusic.setVisibility(View.VISIBLE);
                                musicList.setVisibility(View.GONE);
                            } else {
                                noMusic.setVisibility(View.GONE);
                                musicList.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Sets the seek bar range to the song duration and seeds curr from the
                        // reported progress before getPlayImg starts or stops the ticker; the list
                        // is also redrawn so the playing-row highlight follows the song.
                        case REFRESHBOTTOM:
                            bottomStatus.setVisibility(View.VISIBLE);
                            seekBar.setMax(songDetial.getDuration());
                            curr = songDetial.getProcess();
                            seekBar.setProgress(curr);
                            String title = songDetial.getTitle();
                            String artist = songDetial.getArtist();
                            songName.setText(title);
                            singName.setText(artist);
                            play.setImageResource(getPlayImg(songDetial.getPlaystate()));
                            adapter.setData(list);
                            break;
                        case REFRESHSTATUS:
                            JSONObject obj = (JSONObject) msg.obj;
                            try {
                                // The o field is the online flag: 0 hides both content panels and
                                // shows the offline one, and any other value restores the empty or
                                // list panel by list size.
                                int status = obj.getInt("o");
                                if (status == 0) {
                                    noMusic.setVisibility(View.GONE);
                                    musicList.setVisibility(View.GONE);
                                    offline.setVisibility(View.VISIBLE);
                                } else {
                                    offline.setVisibility(View.GONE);
                                    if (list.size() == 0) {
                                        noMusic.setVisibility(View.VISIBLE);
                                        musicList.setVisibility(View.GONE);
                                    } else {
                                        noMusic.setVisibility(View.GONE);
                                        musicList.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

            }
        };
    }

    {
        // 每秒推进一次播放进度，直到歌曲结束
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mHandler != null) {
                    // Each tick shows curr and stops once curr equals the song duration; otherwise
                    // it adds one, stores it back in songDetial and schedules the next tick 1000
                    // ms later. With duration 180 and curr 178, the bar shows 178, 179 and 180
                    // over about two seconds and then stops.
                    if (msg.what == 30) {
                        seekBar.setProgress(curr);
                        if (curr == songDetial.getDuration()) {
                            mHandler.removeMessages(30);
                        } else {
                            curr += 1;
                            songDetial.setProcess(curr);
                            // Removing any pending tick before sending the next keeps a single
                            // tick chain even if getPlayImg also started one.
                            mHandler.removeMessages(30);
                            mHandler.sendEmptyMessageDelayed(30, 1000);
                        }
                    }
                }
            }
        };

    }
}
