/*
 * Plays one recorded video file full screen with play/pause, a seek bar and elapsed and total time
 * labels. initView checks the file and sets up the MediaPlayer, and playback only begins once the
 * SurfaceView's surface exists, because play() needs its holder for display. After the first frame
 * renders, a timer posts a message every second to the main-thread Handler, which moves the seek
 * bar and closes the screen shortly after the end is reached. onPause saves the position and stops
 * the player, so the next play() call resets, prepares and seeks back to it. Taps on the video
 * hide or show the controls and header.
 */
package cc.miterio.bywl.owl.activity.album;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_play_back)
public class PlayBackActivity extends BaseActivity {
    @ViewInject(R.id.surfaceView)
    private SurfaceView surfaceView;
    @ViewInject(R.id.iv_play)
    private ImageView playBtn;
    @ViewInject(R.id.tv_current_time)
    private TextView currentTimeTv;
    @ViewInject(R.id.tv_total_time)
    private TextView totalTimeTv;
    @ViewInject(R.id.seek_bar)
    private SeekBar seekBar;
    /**
     * Read from the intent extra; its path is checked again each time playback starts.
     */
    private Video video;
    /**
     * Playback position in milliseconds saved in onPause; play() seeks to it, so a fresh start
     * uses 0.
     */
    private int position;
    /**
     * Last position read by the progress tick, in milliseconds; shared with the end-of-video check
     * and the time label.
     */
    private int progress;
    private MediaPlayer mediaPlayer;
    public static final int UPDATE_PROGRESS = 1;
    public static final int PREPARE = 2;
    public static final int FINISH = 2;
    private GesturePasswordUtils gesturePasswordUtils;
    /**
     * Created on the thread that builds the activity, so timer ticks from the background thread
     * are turned into UI updates on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_PROGRESS) {
                try {
                    progress = mediaPlayer.getCurrentPosition();
                    // Both values are cut down to whole seconds before comparing, so the end is
                    // detected within the last second even if the position never equals the exact
                    // duration.
                    if (getTimeInt(progress) >= getTimeInt(mediaPlayer.getDuration())){
                        seekBar.setProgress(progress);
                        currentTimeTv.setText(getTime(progress));
                       // After 2 seconds the end is checked again: still at the end closes the
                       // screen, otherwise playback is resumed.
                       surfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (getTimeInt(progress) >= getTimeInt(mediaPlayer.getDuration())){
                                        onBackPressed();
                                    }else {
                                        mediaPlayer.start();
                                    }

                                } catch (Exception e) {

                                }
                            }
                        },2000);
                    }else {
                        seekBar.setProgress(progress);
                        currentTimeTv.setText(getTime(progress));
                    }

                } catch (Exception e) {

                }

            } else if (msg.what == PREPARE) {
                // Sent by the error listener; the screen closes one second later, which gives the
                // error toast time to appear first.
                surfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onBackPressed();
                        } catch (Exception e) {

                        }
                    }
                }, 1000);
            }
        }
    };
    /**
     * Whether the playback controls and header are visible; the surface tap toggles it.
     */
    private boolean isShowing = true;

    /**
     * Formats a millisecond count as HH:mm:ss elapsed time. The raw time-zone offset is subtracted
     * so the formatter, which uses the default zone, prints from 00:00:00; for example 65400 ms
     * becomes 65000 and prints 00:01:05.
     */
    private String getTime(int mms) {
        int localTime = (Math.round(mms / 1000)) * 1000 - TimeZone.getDefault().getRawOffset(); //减去时区偏移
        Date localDate = new Date(localTime);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(localDate);
    }

    /**
     * Integer division drops the remainder before rounding, so the result is the value floored to
     * whole seconds: 12345 gives 12000.
     */
    private int getTimeInt(int mms) {
        return (Math.round(mms / 1000)) * 1000;

    }

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_play));
        video = (Video) getIntent().getSerializableExtra("EXTRA_DATA");
        File file = new File(video.getPath());
        // Files that are missing or shorter than 10240 bytes are treated as not playable and the
        // screen closes.
        if (!file.exists() || file.length() < 10 * 1024) {
            ToastUtil.showToast(mContext, getString(R.string.str_file_not_exists));
            finish();
        } else {
            // Portrait lock is released and the window goes full screen only when a playable file
            // is present.
            setKeepPortrait(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mediaPlayer = new MediaPlayer();
            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            // Returning true marks the error as handled, so the player does not go on to report
            // completion.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    ToastUtil.showToast(mContext, getString(R.string.str_error_play));
                    handler.sendEmptyMessage(PREPARE);
                    return true;
                }
            });

            // Sets the older push-buffer surface type used for video output on early Android
            // releases.
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // play() runs each time a surface is created, including when the activity
                    // comes back to the front after onPause stopped the player.
                    try {
                        play();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });


            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the user lets go of the thumb; the bar's range is the
                    // duration in milliseconds, set in play().
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            });
        }

    }

    @Override
    protected void onPause() {
        // Only a player that is playing saves its position; if it was paused, the value saved
        // earlier is used on the next play().
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
        super.onPause();
    }

    /**
     * One timer for the activity's whole life, cancelled in onDestroy; the flag stops the task
     * being scheduled a second time.
     */
    Timer timer = new Timer();
    private boolean timerScheduled;
    /**
     * Only posts a message, because the timer thread must not touch the views.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(UPDATE_PROGRESS);
        }
    };

    /**
     * Called from surfaceCreated; repeats the file check because the file can vanish between
     * launches of the screen.
     */
    private void play() {
        playBtn.setImageResource(R.mipmap.icon_pause);
        LogUtil.e("play==================");
        File file = new File(video.getPath());
        if (!file.exists() || file.length() < 10 * 1024) {
            ToastUtil.showToast(mContext, getString(R.string.str_file_not_exists));
            finish();
        } else {
            LogUtil.e("play=======after=======");
            try {
                // reset() returns the player to its idle state, which it must be in before
                // setDataSource, including after a stop in onPause.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(video.getPath());
                mediaPlayer.setDisplay(surfaceView.getHolder());
                mediaPlayer.prepare();
                // Resumes from the position saved in onPause, or 0 on first play.
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
                // Sets the seek bar range to the duration in milliseconds, so progress values and
                // seekTo share the same unit.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // Progress ticks start only when the first video frame renders, so the bar
                        // does not move while the display is still blank.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (!timerScheduled) {
                                timer.schedule(timerTask, 0, 1000);
                                timerScheduled = true;
                            }
                            // Shows the saved progress and the total length once the first frame
                            // is on screen.
                            currentTimeTv.setText(getTime(progress));
                            totalTimeTv.setText(getTime(mediaPlayer.getDuration()));
                        }
                        return false;
                    }
                });
            } catch (Exception e) {

            }
        }

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // The player is stopped if playing and then released, and the timer is cancelled so no
        // more ticks reach the handler.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        timer.cancel();
        super.onDestroy();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onDestroy();
        }
    }

    @Event(value = {R.id.iv_play, R.id.surfaceView})
    private void onClick(View view) {
        if (view.getId() == R.id.iv_play) {
            // The button icon shows the action a tap will take next: the play icon while paused,
            // the pause icon while playing.
            if (mediaPlayer.isPlaying()) {
                playBtn.setImageResource(R.mipmap.icon_play);
                mediaPlayer.pause();
            } else {
                playBtn.setImageResource(R.mipmap.icon_pause);
                mediaPlayer.start();
            }
        } else if (view.getId() == R.id.surfaceView) {
            toggleShowOtherViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onStop();
        }
    }

    /**
     * Hides or shows the playback controls and the header together, so the video can be watched
     * with nothing over it.
     */
    private void toggleShowOtherViews() {
        if (isShowing) {
            findViewById(R.id.play_controller).setVisibility(View.GONE);
            headView.setVisibility(View.GONE);
            isShowing = false;
        } else {
            findViewById(R.id.play_controller).setVisibility(View.VISIBLE);
            headView.setVisibility(View.VISIBLE);
            isShowing = true;
        }
    }
}
