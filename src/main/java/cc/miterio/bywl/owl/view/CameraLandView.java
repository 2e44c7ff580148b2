/*
 * Landscape camera control overlay: inflates a layout into itself, caches its buttons, labels and
 * light indicators, and exposes setters for their images, text, selection and visibility. Clicks
 * on most controls are forwarded unchanged to one OnCameraLandListener, which must tell them apart
 * by view id. Touches on the speak button go to a separate OnCameraSpeakTouchListener. The
 * img_show button toggles between two panels, with isShowScene recording the state. initView runs
 * from the constructor, so every view lookup happens once at creation and the layout must contain
 * every id used.
 */
package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.byzj.R;

/**
 * @desc 摄像机横屏控制页面
 */

public class CameraLandView extends RelativeLayout implements View.OnClickListener {
    ImageView imgBottomLand;
    ImageView imgRightLand;
    ImageView imgLeftLand;
    ImageView img_show;
    private ImageView img_light11;
    private ImageView img_light22;
    private TextView tvRightLand;
    private TextView tvLeftLand;
    private TextView tvBottomLand;
    private TextView tvTopLand;
    private TextView tvLight1;
    private TextView tvLight2;
    /**
     * Starts true, so the first tap on img_show hides flTop and shows flBottom; each later tap
     * swaps them again.
     */
    boolean isShowScene = true;

    private LinearLayout ll_land_left;
    private ImageView snapshotIV;
    private ImageView recordIV;
    private ImageView videoQalityIV;
    private ImageView voiceIV;
    private ImageView speakIV;

    private LinearLayout flTop;
    private RelativeLayout flBottom;

    /**
     * The shorter constructors chain into the three-argument one, so initView runs exactly once
     * whichever is used.
     */
    public CameraLandView(Context context) {
        this(context, null);
    }

    public CameraLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden panel keeps its space in the layout; the
     * img_show icon changes to match which panel is showing.
     */
    private void showLandSence() {
        if (isShowScene) {
            flTop.setVisibility(View.INVISIBLE);
            flBottom.setVisibility(View.VISIBLE);
            isShowScene = false;

            img_show.setImageResource(R.drawable.camera_dismiss);
        } else {
            isShowScene = true;
            flTop.setVisibility(View.VISIBLE);
            flBottom.setVisibility(View.INVISIBLE);

            img_show.setImageResource(R.drawable.camera_show);
        }

    }

    private void initView() {
        // Inflates with this as root, so the layout's views become children of this view and the
        // findViewById calls below can reach them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_camera_monitor_land_ex, this);
        ll_land_left = (LinearLayout) findViewById(R.id.ll_land_left);
        img_show = (ImageView) findViewById(R.id.img_show);

        flTop = (LinearLayout) findViewById(R.id.fl_top);
        flBottom = (RelativeLayout) findViewById(R.id.rl_light);


        // img_show is handled here and is not forwarded to landListener.
        img_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showLandSence();
            }
        });

        View lock = findViewById(R.id.fl_lock);
        View alreadyMeet = findViewById(R.id.fl_meet);
        View leave = findViewById(R.id.fl_leave);
        View safe_mode = findViewById(R.id.fl_safe);
        View pwd = findViewById(R.id.fl_pwd);
        View light = findViewById(R.id.fl_light);
        View light2 = findViewById(R.id.fl_light2);

        // These views share this view's onClick, which passes each click on to landListener, so
        // the listener must switch on the clicked view's id.
        lock.setOnClickListener(this);
        alreadyMeet.setOnClickListener(this);
        leave.setOnClickListener(this);
        safe_mode.setOnClickListener(this);
        pwd.setOnClickListener(this);
        light.setOnClickListener(this);
        light2.setOnClickListener(this);
        this.snapshotIV = (ImageView) (this.findViewById(R.id.iv_btn_snapshot));
        this.recordIV = (ImageView) (this.findViewById(R.id.iv_btn_record));
        this.videoQalityIV = (ImageView) (this.findViewById(R.id.iv_btn_video_quality));
        this.voiceIV = (ImageView) (this.findViewById(R.id.iv_btn_voice));
        this.speakIV = (ImageView) (this.findViewById(R.id.iv_btn_speak));

        // speakIV gets no click listener here; it reports raw touch events through the touch
        // listener set below.
        this.snapshotIV.setOnClickListener(this);
        this.recordIV.setOnClickListener(this);
        this.videoQalityIV.setOnClickListener(this);
        this.voiceIV.setOnClickListener(this);
        tvLeftLand = (TextView) findViewById(R.id.tv_left_land);
        tvBottomLand = (TextView) findViewById(R.id.tv_bottom_land);
        tvRightLand = (TextView) findViewById(R.id.tv_right_land);
        tvTopLand = (TextView) findViewById(R.id.tv_top_land);
        tvLight1 = (TextView) findViewById(R.id.tvLight1);
        tvLight2 = (TextView) findViewById(R.id.tvLight2);

        img_light11 = (ImageView) findViewById(R.id.img_light11);
        img_light22 = (ImageView) findViewById(R.id.img_light22);

        // The left, bottom and right slots are the meet, video-safe and leave button views;
        // setLeftImgName and its siblings change a slot's icon and label together.
        imgLeftLand = (ImageView) findViewById(R.id.iv_btn_meet);
        imgBottomLand = (ImageView) findViewById(R.id.iv_btn_video_safe);
        imgRightLand = (ImageView) findViewById(R.id.iv_btn_leave);
        // The header's left text also forwards its click to landListener.
        findViewById(R.id.head_left_text).setOnClickListener(this);
        speakIV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With no speak listener set, the touch is not consumed.
                return speakTouchListener != null ? speakTouchListener.onSpeakTouch(view, motionEvent) : false;
            }
        });
    }

    /**
     * 0, 1 and 2 select the high, standard and plain quality icons; any other value leaves the
     * current icon unchanged.
     */
    public void setVideoQalityImg(int videoQuality) {
        switch (videoQuality) {
            case 0:
                videoQalityIV.setImageResource(R.drawable.icon_video_quality_high_land);
                break;
            case 1:
                videoQalityIV.setImageResource(R.drawable.icon_video_quality_standard_land);
                break;
            case 2:
                videoQalityIV.setImageResource(R.drawable.icon_video_quality_land);
                break;
        }
    }

    /**
     * setPlayOld and setPlayNow only swap the speak button's drawable; the touch listener stays as
     * it is.
     */
    public void setPlayOld() {
        speakIV.setImageResource(R.drawable.selector_btn_return_current_land);
    }

    public void setPlayNow() {
        speakIV.setImageResource(R.drawable.selector_btn_speak_land);
    }

    public ImageView getImgLeftLand() {
        return imgLeftLand;
    }

    public ImageView getSpeakIV() {
        return speakIV;
    }

    /**
     * stateId is a drawable resource id applied to the left slot's image, with s as its label.
     */
    public void setLeftImgName(int stateId, String s) {
        getImgLeftLand().setImageResource(stateId);
        tvLeftLand.setText(s);
    }

    public void setBottomImgName(int stateId, String s) {
        imgBottomLand.setImageResource(stateId);
        tvBottomLand.setText(s);
    }


    public void setRightImgName(int stateId, String s) {
        imgRightLand.setImageResource(stateId);
        tvRightLand.setText(s);
    }

    public ImageView getImgRightLand() {
        return imgRightLand;
    }

    public ImageView getImgBottomLand() {
        return imgBottomLand;
    }

    public TextView getTvLeftLand() {
        return tvLeftLand;
    }

    public TextView getTvBottomLand() {
        return tvBottomLand;
    }

    public TextView getTvRightLand() {
        return tvRightLand;
    }

    /**
     * Clicks are dropped while no landListener is set.
     */
    @Override
    public void onClick(View v) {
        if (landListener != null) {
            landListener.onLandClick(v);
        }
    }

    /**
     * Only the selected state changes; what the button shows for it depends on its drawable.
     */
    public void setVoiceSelected(boolean isSoundOff) {
        this.voiceIV.setSelected(isSoundOff);
    }

    public void setRecordSelected(boolean recordCustom) {
        this.recordIV.setSelected(recordCustom);
    }

    /**
     * GONE, unlike the INVISIBLE used by showLandSence, also removes the left column's space from
     * the layout.
     */
    public void hindLeft() {
        ll_land_left.setVisibility(GONE);
    }

    public void showLeft() {
        ll_land_left.setVisibility(VISIBLE);
    }

    public void setLight1Resource(int resId) {
        img_light11.setImageResource(resId);
    }

    public void setLight1Text(String text) {
        tvLight1.setText(text);
    }

    public void setLight2Resource(int resId) {
        img_light22.setImageResource(resId);
    }

    public void setLight2Text(String text) {
        tvLight2.setText(text);
    }

    public ImageView getImg_light22() {
        return img_light22;
    }

    public ImageView getImg_light11() {
        return img_light11;
    }

    public interface OnCameraLandListener {
        void onLandClick(View v);
    }

    public interface OnCameraSpeakTouchListener {
        boolean onSpeakTouch(View view, MotionEvent motionEvent);
    }

    /**
     * Set after construction; until then forwarded clicks are ignored.
     */
    private OnCameraLandListener landListener;

    public void setOnCameraSpeakTouchListener(OnCameraSpeakTouchListener speakTouchListener) {
        this.speakTouchListener = speakTouchListener;
    }

    /**
     * Read on every touch of speakIV, so it can be replaced or cleared at any time.
     */
    private OnCameraSpeakTouchListener speakTouchListener;


    public void setOnCameraLandListener(OnCameraLandListener landListener) {
        this.landListener = landListener;
    }
}
