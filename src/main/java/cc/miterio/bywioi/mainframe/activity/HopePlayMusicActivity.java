/*
 * Shows and controls what a remote music device is playing, sending playback, volume, mode and
 * seek commands and redrawing the screen from the device's replies. Each command is built by
 * JsonTool.getControl, wrapped by CmdManager.deviceProperty and sent through SearchMusicAction to
 * the master device's Uid with a timestamp. A progress dialog stays up until onSearchCallBack
 * receives an answer. analyJSON writes each reply into the shared songDetial and posts a REFRESH,
 * VOLUME or MODE message, so mHandler changes the views. Between replies, message 30 moves the
 * elapsed time forward once a second while the state is play.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.SongDetial;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.SearchMusicAction;

import org.json.JSONException;
import org.json.JSONObject;

public class HopePlayMusicActivity extends BaseFragmentActivity implements SearchMusicAction.onSearchMusicBg {

    private ImageView title_back, title_more;
    private TextView title_content,  songName, singName, currentTime, totalTime;
    private RelativeLayout titleBg;
    private ImageView mute, loud,  last, play, nest, playType, cdImage, playPoint;
    /**
     * Song to start on opening; -1 means the intent gave none and no start command is sent.
     */
    private int songId;
    private String Uid;
    private String mac;
    private int phonewidth, phoneheight;
    private SeekBar voiceSeekBar, progressSeekBar;
    /**
     * Set false by a user seek and back to true after more than four playstate replies; while
     * false, progress in those replies is ignored.
     */
    private boolean isFourth = true;
    private Animation operatingAnim;
    /**
     * Counts playstate replies carrying currsong since the last user seek, restarting at 0 on each
     * seek.
     */
    private int time = 0;
    private int duration;
    private String mode;
    private String playstate;
    /**
     * Set to 1 by a playType tap so the mode toast shows once when the device confirms the new
     * mode.
     */
    private int admin;
    private SongDetial songDetial;
    private Context context;
    private SearchMusicAction searchAction;
    private Dialog dialog;
    private int total;
    private HostSubDevInfo hostSubDevInfo;
    /**
     * Message codes for mHandler; message 30, the one-second tick, is used as a literal and must
     * not reuse 0, 1 or 2.
     */
    private static int REFRESH = 0;
    private static int VOLUME = 1;
    private static int MODE = 2;
    /**
     * Elapsed position shown on screen, advanced by one on each tick of message 30 and reset from
     * every REFRESH.
     */
    private int curr;

    /**
     * Created with the activity, so its messages run on the thread that built it and may touch
     * views, unlike the reply callback that feeds it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets mHandler to null, so a message still being dispatched then changes
            // nothing.
            if (mHandler != null) {
                if (msg.what == 30) {
                    if (currentTime != null) {
                        currentTime.setText(DateUtil.getTime(curr));
                        progressSeekBar.setProgress(curr);
                        // Ticks stop exactly when curr reaches total; with curr 58 and total 60,
                        // the screen shows 58, 59 and 60 at one-second steps and then stops.
                        if (curr == total) {
                            mHandler.removeMessages(30);
                        } else {
                            curr = curr + 1;
                            // Removing before re-posting keeps a single pending tick, so repeated
                            // starts from getPlayImg don't speed up the clock.
                            mHandler.removeMessages(30);
                            mHandler.sendEmptyMessageDelayed(30, 1000);
                        }
                    }
                } else if (msg.what == REFRESH) {
                    // getPlayImg also starts or stops the tick; its posted message is handled only
                    // after this method returns, so the tick already sees the curr set below.
                    play.setImageResource(getPlayImg(songDetial.getPlaystate()));
                    playstate = songDetial.getPlaystate();
                    songName.setText(songDetial.getTitle());
                    singName.setText(songDetial.getArtist());
                    playType.setImageResource(getPlayTypeImg(songDetial.getMode()));
                    mode = songDetial.getMode();
                    curr = songDetial.getProcess();
                    currentTime.setText(DateUtil.getTime(curr));
                    total = songDetial.getDuration();
                    totalTime.setText(DateUtil.getTime(total));
                    progressSeekBar.setProgress(songDetial.getProcess());
                    progressSeekBar.setMax(songDetial.getDuration());
                } else if (msg.what == VOLUME) {
                    // Volume text from the device is parsed as an integer on the 0 to 15 scale
                    // used by voiceSeekBar.
                    voiceSeekBar.setProgress(Integer.valueOf(songDetial.getVolume()));
                } else if (msg.what == MODE) {
                    playType.setImageResource(getPlayTypeImg(songDetial.getMode()));
                    mode = songDetial.getMode();
                }
            }
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.hope_playmusic;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Reads the intent extras first; hostSubDevInfo gives Uid and mac, which every later
        // command depends on.
        songId = getIntent().getIntExtra("songId", -1);
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        Uid = hostSubDevInfo.getMasterDevUid();
        mac = hostSubDevInfo.getMacAddr();
        songDetial = (SongDetial) getIntent().getSerializableExtra("songDetial");
        searchAction = new SearchMusicAction(context);
        // The callback and listener are registered before any command is sent, so the first reply
        // reaches onSearchCallBack.
        searchAction.setSearchMusicBg(this);
        searchAction.addListener();
        // phonewidth must be set before initLayout, which sizes the title and pointer margins from
        // it.
        phonewidth = PhoneUtil.getViewWandH(this)[0];
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        dialog = MyDialog.getMyDialog(context);
        // initLayout runs while songDetial may still be null, so its detail-dependent setup,
        // including the voice bar's maximum of 15, is skipped in that case.
        initLayout();
        // With no song detail in the intent, an empty one takes what the device's replies report.
        if (songDetial == null) {
            songDetial = new SongDetial();
        }
        if (songId != -1) {
            try {
                String timeStmap = DateUtil.getTimeStamp();
                // Type 5 carries the song id in the last slot; for songId 12 it asks the device to
                // play song "12".
                String songlist = JsonTool.getControl(5, mac, null, null, null, -1, songId+"");
                if (songlist != null) {
                    String ss = CmdManager.deviceProperty("tf", songlist);
                    searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                    MyDialog.show(context, dialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds views, sets click targets and seek listeners, and draws the first state from
     * songDetial when the intent supplied one.
     */
    private void initLayout() {
        title_more = (ImageView) this.findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) this.findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) this.findViewById(R.id.title_content);
        title_content.setText(R.string.now_play);
        titleBg = (RelativeLayout) this.findViewById(R.id.titleBg);
        // A resource of 0 removes the title background.
        titleBg.setBackgroundResource(0);

        mute = (ImageView) findViewById(R.id.mute);
        mute.setOnClickListener(this);
        loud = (ImageView) findViewById(R.id.loud);
        loud.setOnClickListener(this);
        cdImage = (ImageView) findViewById(R.id.cdImage);
        playPoint = (ImageView) findViewById(R.id.playPoint);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the play pointer near the horizontal centre; on a 1080-wide screen the left
        // margin is (1080 - 20) / 2 = 530.
        params.setMargins((phonewidth - 20) / 2, 0, 0, 0);
        playPoint.setLayoutParams(params);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Multiplies before dividing so integer math keeps precision; on a 1080-wide screen each
        // side gets 1080 * 180 / 640 = 303.
        layoutParams.setMargins(phonewidth * 180 / 640, 0, phonewidth * 180 / 640, 0);
        songName = (TextView) findViewById(R.id.songName);
        songName.setLayoutParams(layoutParams);
        singName = (TextView) findViewById(R.id.singName);
        singName.setLayoutParams(layoutParams);

        playType = (ImageView) findViewById(R.id.playType);
        playType.setOnClickListener(this);
        currentTime = (TextView) findViewById(R.id.currentTime);
        totalTime = (TextView) findViewById(R.id.totalTime);
        last = (ImageView) findViewById(R.id.last);
        last.setOnClickListener(this);
        play = (ImageView) findViewById(R.id.play);
        play.setOnClickListener(this);
        nest = (ImageView) findViewById(R.id.nest);
        nest.setOnClickListener(this);
        if (songDetial != null) {
            songName.setText(songDetial.getTitle());
            singName.setText(songDetial.getArtist());
            playType.setImageResource(getPlayTypeImg(songDetial.getMode()));
            mode = songDetial.getMode();

            play.setImageResource(getPlayImg(songDetial.getPlaystate()));
            playstate = songDetial.getPlaystate();

            curr = songDetial.getProcess();
            currentTime.setText(DateUtil.getTime(curr));

            total = songDetial.getDuration();
            totalTime.setText(DateUtil.getTime(total));
        }
        voiceSeekBar = (SeekBar) findViewById(R.id.voiceSeekBar);
        if (songDetial != null) {
            voiceSeekBar.setMax(15);
            voiceSeekBar.setProgress(Integer.valueOf(songDetial.getVolume()));
        }
        // Only the release sends a command, so dragging produces one volume request rather than
        // one per step.
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                double assignProgress = seekBar.getProgress();
                int value = (int) assignProgress;
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // Type 1 carries the volume as text in the third slot, the same form the mute
                    // and loud buttons send as "0" and "15".
                    String songlist = JsonTool.getControl(1, mac, value + "", null, null, -1, null);
                    if (songlist != null) {
                        String ss = CmdManager.deviceProperty("tf", songlist);
                        searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                        MyDialog.show(context, dialog);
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

        progressSeekBar = (SeekBar) findViewById(R.id.progressSeekBar);
        if (songDetial != null) {
            // Progress is set after the maximum here, so a saved position is not clamped by the
            // bar's default range.
            progressSeekBar.setMax(total);
            curr = songDetial.getProcess();
            progressSeekBar.setProgress(curr);
            if ("play".equals(songDetial.getPlaystate())) {
                mHandler.sendEmptyMessage(30);
            } else {
                mHandler.removeMessages(30);
            }
        }
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                double assignProgress = seekBar.getProgress();
                int value = (int) assignProgress;
                try {
                    // A seek makes the device's next few playstate replies ignore their progress,
                    // so the bar is not pulled back to a position reported before the seek.
                    isFourth = false;
                    time = 0;
                    String timeStmap = DateUtil.getTimeStamp();
                    // Type 4 carries the target position in the sixth slot; all other slots stay
                    // empty.
                    String songlist = JsonTool.getControl(4, mac, null, null, null, value, null);
                    if (songlist != null) {
                        String ss = CmdManager.deviceProperty("tf", songlist);
                        searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                        MyDialog.show(context, dialog);
                        // The local tick stops until a reply with play state restarts it from the
                        // device's position.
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

    }

    /**
     * Besides choosing the play button image, switches the pointer image, the spinning disc and
     * the elapsed-time tick to match the state; any other state returns 0 and changes nothing
     * else.
     */
    private int getPlayImg(String playstate) {
        int value = 0;
        // A null state, as an empty song detail has until the device reports one, is unknown.
        switch (playstate == null ? "" : playstate) {
            case "play":
                value = R.drawable.playersec;
                playPoint.setImageResource(R.drawable.point_play);
                cdImage.startAnimation(operatingAnim);
                mHandler.removeMessages(30);
                mHandler.sendEmptyMessage(30);
                break;
            case "pause":
                value = R.drawable.pausersec;
                playPoint.setImageResource(R.drawable.point_pause);
                cdImage.clearAnimation();
                mHandler.removeMessages(30);
                break;
        }
        return value;
    }

    /**
     * This method returns 0 for an unknown mode. When the user has just tapped playType (admin ==
     * 1), it also shows the name of a known mode once and then clears the flag.
     */
    public int getPlayTypeImg(String mode) {
        int value = 0;
        int model = 0;
        switch (mode == null ? "" : mode) {
            case "random":
                value = R.drawable.random;
                model = R.string.randomplay;
                break;
            case "single":
                value = R.drawable.single;
                model = R.string.singlecycle;
                break;
            case "cycle":
                value = R.drawable.cycle;
                model = R.string.cycled;
                break;
            case "list":
                value = R.drawable.list;
                model = R.string.orderplay;
                break;
        }
        if (admin == 1 && model != 0) {
            Toast.makeText(context, model, Toast.LENGTH_SHORT).show();
            admin = 0;
        }
        return value;
    }

    /**
     * @return the play mode that follows the current one
     */
    public String getPlayMode() {
        // A null or unrecognised mode starts the cycle at "list".
        String value = "list";
        // Tapping playType steps list, random, single, cycle and back to list.
        switch (mode == null ? "" : mode) {
            case "single":
                value = "cycle";
                break;
            case "cycle":
                value = "list";
                break;
            case "list":
                value = "random";
                break;
            case "random":
                value = "single";
                break;
        }
        return value;
    }

    /**
     * Builds one command from the tapped view and sends it through the shared path below; views
     * that build nothing, such as title_back, send nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        String timeStmap = DateUtil.getTimeStamp();
        String songlist = "";
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.last:
                // Type 3 carries a transport action; prev and next send no song id, while play and
                // pause name the current song.
                songlist = JsonTool.getControl(3, mac, null, null, "prev", -1, null);
                break;
            case R.id.play:
                // An unknown playstate matches neither branch, so the play button then sends
                // nothing.
                if ("play".equals(playstate)) {
                    songlist = JsonTool.getControl(3, mac, null, null, "pause", -1, songDetial.getId()+"");
                } else if ("pause".equals(playstate)) {
                    songlist = JsonTool.getControl(3, mac, null, null, "play", -1, songDetial.getId()+"");
                }
                break;
            case R.id.mute:
                songlist = JsonTool.getControl(1, mac, "0", null, null, -1, null);
                break;
            case R.id.loud:
                songlist = JsonTool.getControl(1, mac, "15", null, null, -1, null);
                break;
            case R.id.playType:
                songlist = JsonTool.getControl(2, mac, null, getPlayMode(), null, -1, null);
                // admin is raised here but acted on only when the device's mode reply reaches
                // getPlayTypeImg through the MODE message.
                admin = 1;
                break;
            case R.id.nest:
                songlist = JsonTool.getControl(3, mac, null, null, "next", -1, null);
                break;
        }
        try {
            // isEmpty covers both the initial empty string and a null from getControl.
            if (!TextUtils.isEmpty(songlist)) {
                String ss = CmdManager.deviceProperty("tf", songlist);
                searchAction.deviceProperty(Uid, "tf", timeStmap, ss);
                MyDialog.show(context, dialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Stops the disc animation and shuts down the search listener so no further replies arrive
        // after the screen is gone.
        cdImage.clearAnimation();
        if (searchAction != null) {
            searchAction.mFinish();
            searchAction = null;
        }
        if (mHandler != null) {
            // Drops every pending tick and update before mHandler is cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;

        }
        if (searchAction != null) {
            searchAction.mFinish();
            searchAction = null;
        }
    }

    @Override
    public void onSearchCallBack(int event, String uid, JSONObject result) {
        // Only event 0 from this activity's Uid is parsed; any other event or device just closes
        // the progress dialog.
        if (event == 0 && uid.equals(Uid)) {
            try {
                MyDialog.dismiss(dialog);
                if (result.has("p")) {
                    String val = result.getString("p");
                    // One reply can hold several JSON objects separated by newlines; "{a}\n{b}"
                    // gives two analyJSON calls, applied in order.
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyDialog.dismiss(dialog);
        }
    }

    /**
     * Applies one control reply to songDetial and posts the matching message, since views may only
     * change inside mHandler.
     */
    private void analyJSON(JSONObject object) {
        try {
            // Replies whose cmd is not "control" are ignored.
            if (object.getString("cmd").equals("control")) {
                JSONObject json = object.getJSONObject("params");
                // Keys are checked in the order volume, mode, playstate, progress, and only the
                // first present one is applied.
                if (json.has("volume")) {
                    String volume = json.getString("volume");
                    songDetial.setVolume(volume);
                    mHandler.sendEmptyMessage(VOLUME);
                } else if (json.has("mode")) {
                    String mode = json.getString("mode");
                    songDetial.setMode(mode);
                    mHandler.sendEmptyMessage(MODE);
                } else if (json.has("playstate")) {
                    // The state is stored in the field at once, so a play tap before the REFRESH
                    // is handled already toggles from the reported state.
                    playstate = json.getString("playstate");
                    songDetial.setPlaystate(playstate);
                    if (json.has("currsong")) {
                        JSONObject currSong = json.getJSONObject("currsong");
                        songDetial.setAlbum(currSong.getString("album"));
                        songDetial.setArtist(currSong.getString("artist"));
                        songDetial.setDuration(currSong.getInt("duration"));
                        songDetial.setId(currSong.getInt("id"));
                        songDetial.setTitle(currSong.getString("title"));
                        time++;
                        // After a seek, replies one to four skip their progress and the fifth
                        // restores it, so the device's report is trusted again.
                        if (time > 4) {
                            isFourth = true;
                        }
                        if (json.has("progress") && isFourth) {
                            songDetial.setProcess(json.getInt("progress"));
                        }
                    }
                    mHandler.sendEmptyMessage(REFRESH);
                } else if (json.has("progress")) {
                    songDetial.setProcess(json.getInt("progress"));
                    mHandler.sendEmptyMessage(REFRESH);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
