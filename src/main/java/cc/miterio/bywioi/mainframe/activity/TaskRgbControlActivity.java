/*
 * Lets the user compose one command for an RGB light as a step of a task and returns it to the
 * calling screen instead of sending it. Each control overwrites the single payLoad string through
 * CmdManager.RGBControl, so only the last action is kept: the two brightness dials, the color
 * wheel, the preset color menu, power, twinkle and the RGB/white switch. Dial and color-wheel
 * changes are debounced by Handler messages that fire 500 ms after the last change. Save returns
 * the payload, a status label, the delay text and the light type with result code 152. The delay
 * is picked in an EditFunctionView panel filled from the launching intent's extras.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.EditFunctionView;
import cc.miterio.bywioi.mainframe.view.FloaRoundTextView;
import cc.miterio.bywioi.mainframe.view.FloatingActionMenu;
import cc.miterio.bywioi.mainframe.view.RgbColorPickView;
import cc.miterio.bywioi.mainframe.view.Rgbradialseekbar;
import cc.miterio.bywioi.mainframe.view.RoundTextView;
import cc.miterio.bywioi.mainframe.view.SubActionButton;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.yun.activity.ColorUtil;
import cc.miterio.wioi.sdk.CmdManager;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class TaskRgbControlActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, EditFunctionView.OnValueChangeListener, EditFunctionView.EditSceneListener{

    private Context context;
    private String Uid;
    private String DeviceAddr;
    private ImageView title_back, title_more;
    private TextView title_content;
    private HostSubDevInfo hostSubDevInfo;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private LinearLayout lamplayout, rgblayout, yanchi;
    private int height, width, phonewith, phoneheight,lampheight,lampwidth,lampangle;
    /**
     * The only command this screen produces. Each control replaces it, so the value returned on
     * save reflects the last action alone. It stays empty if the user changes nothing.
     */
    private String payLoad = "";
    /**
     * The two labels returned on save. Index 0 is the status text and index 1 is the delay text
     * shown in the time field.
     */
    private String[] lightStates = {"", "0"};
    private int b, r, g;
    /**
     * Brightness from 0 to 255, derived from the dial angle. lightvalue is also passed to the
     * color, power and twinkle commands.
     */
    private int lightvalue = 12, lamplightvalue = 12;
    private TextView time;
    private FrameLayout colorpickframe,rgbseekbarframe,whiteseekbarframe;
    private RoundTextView show_color;
    private int angle;
    private RgbColorPickView colorpickview;
    /**
     * Message codes for the debouncing handlers. rgb_seek_change and rgb_color_change both go to
     * rgbseekHandler, and lamp_seek_change goes to lampseekHandler.
     */
    private static final int rgb_seek_change = 32;
    private static final int lamp_seek_change=31;
    private static final int rgb_color_change = 33;
    /**
     * showtwinkle and showwaht are 0/1 flags for twinkling and white-light mode. kaiguan is the
     * power flag (1 on, 0 off) and starts as on.
     */
    private int showtwinkle = 0,showwaht=0,kaiguan=1;
    private String[] rgbmodulvalues;
    private TextView twinkletext, lamptext,lampvaluetext;
    private ImageView twinkleimageview, lampimageview,modelimageview ;
    private FloatingActionMenu rightLowerMenu;
    private LinearLayout twinklely, lamply, modelly,mission_list_bottom_layout;
    private Rgbradialseekbar rgbseekbar,lampseekbar;
    private ImageView pointer,whitepointer, centerig, rgboffiv;
    private TextView modeltext;

    /**
     * These come from the launching intent and are passed unchanged into the delay editor whenever
     * the delay row is tapped.
     */
    private String[] info=null;
    private int[] val=null;
    private List<String[]> list=null;
    private EditFunctionView mEfv;
    private String mName=null;
    /**
     * The delay in seconds, kept as a decimal string. "0" means the step runs at once.
     */
    private String delayTime = "0";

    @Override
    protected int getContentViewID() {
        return R.layout.taskrgb_control;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Index 0 starts as the RGB label. Index 1 is filled by initLayout from the time field.
        lightStates = new String[]{context.getString(R.string.rgb), ""};
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        info=getIntent().getStringArrayExtra("info");
        list=(List<String[]>) getIntent().getSerializableExtra("list");
        val=getIntent().getIntArrayExtra("val");
        mName=getIntent().getStringExtra("mName");
        delayTime=getIntent().getStringExtra("delaytime");
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        // The screen width drives every size set in initLayout.
        phonewith = PhoneUtil.getViewWandH(this)[0];
        phoneheight = PhoneUtil.getViewWandH(this)[1];
        rgbmodulvalues = getResources().getStringArray(R.array.rgbmodulvalue);
        // The passed device is replaced by the port-1 record for the same address and master UID,
        // so the screen starts in RGB mode. Port 2 is the white-light record, as the lamply toggle
        // shows.
        hostSubDevInfo=hostSubDevInfoDao.selDeviceByDevPort(1, DeviceAddr, Uid);
        initLayout();
        // Each color change shows the swatch at once, stores the components and restarts a 500 ms
        // timer. The color command is therefore built only after the wheel has stayed still for
        // half a second.
        colorpickview.setOnColorChangedListener(new RgbColorPickView.OnColorChangedListener() {

            @Override
            public void onColorChange(int color) {
                show_color.setColor(color);
                r = Color.red(color);
                g = Color.green(color);
                b = Color.blue(color);
                if (rgbseekHandler.hasMessages(rgb_color_change)) {
                    rgbseekHandler.removeMessages(rgb_color_change);
                }
                rgbseekHandler.sendEmptyMessageDelayed(rgb_color_change, 500);
            }
        });
        // This view consumes every touch. showmodel makes it visible only while the preset menu is
        // open, so taps elsewhere are swallowed until the menu closes.
        findViewById(R.id.view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * Formats a delay in seconds using only the largest whole unit, through the Hour, Min and Sec
     * format strings. Remainders are dropped: 5400 gives one hour, 90 gives one minute, and 59
     * stays 59 seconds.
     */
    public String s2smh(int s){
        String sec = context.getString(R.string.Sec);
        String Min = context.getString(R.string.Min);
        String Hour = context.getString(R.string.Hour);
        String time = "";
        if (s / 3600 >= 1) {
            time = String.format(Hour, s / 3600);
        } else if (s / 60 >= 1) {
            time = String.format(Min, s / 60);
        } else {
            time = String.format(sec, s);
        }
        return time;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler != null) {
            }
        }
    };

    /**
     * Builds the white-light brightness command when the debounced message arrives. Any message on
     * this handler triggers it.
     */
    private Handler lampseekHandler = new Handler() {
        public void handleMessage(Message msg) {
            lampseek();
        }
    };
    /**
     * Dispatches the two debounced RGB messages. A brightness change builds the mode-2 command and
     * a color change builds the mode-3 command.
     */
    private Handler rgbseekHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == rgb_seek_change) {
                rgblight();
            } else if (msg.what == rgb_color_change) {
                rgbColor();
            }
        }
    };

    /**
     * Binds the controls and sizes them as fractions of the screen width over a 640-unit layout.
     * On a 1080-pixel-wide screen the color-picker frame becomes 675 by 691 pixels (1080*400/640
     * and 1080*410/640, truncated).
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_more.setImageResource(R.drawable.cs);
        TextView tv = (TextView) findViewById(R.id.commit);
        tv.setText(R.string.save);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        // A null or blank device name falls back to the type name from DeviceTool.
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                title_content.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }
        lamplayout = (LinearLayout) findViewById(R.id.lamplayout);
        rgblayout = (LinearLayout) findViewById(R.id.rgblayout);
        yanchi = (LinearLayout) findViewById(R.id.yanchi);
        yanchi.setOnClickListener(this);
        mission_list_bottom_layout = (LinearLayout) findViewById(R.id.mission_list_bottom_layout);
        mEfv = (EditFunctionView) findViewById(R.id.activity_mission_list_efv);
        mEfv.setOnValueChangeListener(this);
        mEfv.setEditSceneListener(this);
        time = (TextView) findViewById(R.id.time);
        // A zero delay shows the "right now" text; any other value shows the largest-unit text
        // from s2smh. delayTime must hold an integer here, or Integer.valueOf throws.
        if (delayTime.equals("0")) {
            time.setText(R.string.rightNow);
        } else {
            time.setText(s2smh(Integer.valueOf(delayTime)));
        }
        // The save result reports this visible text, not the number of seconds.
        lightStates[1] = time.getText().toString();
        colorpickframe = (FrameLayout) findViewById(R.id.colorpickframe);
        LinearLayout.LayoutParams colorpickframelp = new LinearLayout.LayoutParams(phonewith * 400 / 640, phonewith * 410 / 640);
        colorpickframe.setLayoutParams(colorpickframelp);
        rgbseekbarframe=(FrameLayout) findViewById(R.id.rgbseekbarframe);
        LinearLayout.LayoutParams rgbseekbarframelp = new LinearLayout.LayoutParams(phonewith * 320 / 640, phonewith * 320 / 640);
        rgbseekbarframe.setLayoutParams(rgbseekbarframelp);
        show_color = (RoundTextView) findViewById(R.id.show_color);
        FrameLayout.LayoutParams shoe_colorlp = new FrameLayout.LayoutParams(phonewith * 50 / 640, phonewith * 50 / 640);
        show_color.setLayoutParams(shoe_colorlp);
        rgbseekbar = (Rgbradialseekbar) findViewById(R.id.rgbseekbar);
        colorpickview = (RgbColorPickView) findViewById(R.id.color_picker_view);
        FrameLayout.LayoutParams color_pickerlp = new FrameLayout.LayoutParams(phonewith * 310 / 640, phonewith * 310 / 640);
        color_pickerlp.gravity = Gravity.CENTER;
        colorpickview.setLayoutParams(color_pickerlp);
        rgboffiv = (ImageView) findViewById(R.id.rgboffiv);
        // The off overlay reuses the color picker's size and centering, so it covers the wheel
        // exactly.
        rgboffiv.setLayoutParams(color_pickerlp);
        centerig = (ImageView) findViewById(R.id.centerig);
        FrameLayout.LayoutParams centeriglp = new FrameLayout.LayoutParams(phonewith * 90 / 640, phonewith * 90 / 640);
        centeriglp.gravity = Gravity.CENTER;
        centerig.setLayoutParams(centeriglp);
        centerig.setOnClickListener(this);
        pointer = (ImageView) findViewById(R.id.pointer);
        pointer.setOnTouchListener(this);
        whiteseekbarframe = (FrameLayout) findViewById(R.id.whiteseekbarframe);
        LinearLayout.LayoutParams lampseekbarlp = new LinearLayout.LayoutParams(phonewith * 400 / 640, phonewith * 400 / 640);
        whiteseekbarframe.setLayoutParams(lampseekbarlp);
        // The white frame also uses this activity as its touch listener. onTouch acts only on the
        // two pointer ids, so touches on the frame are consumed with no effect.
        whiteseekbarframe.setOnTouchListener(this);
        lampseekbar = (Rgbradialseekbar) findViewById(R.id.lampseekbar);
        whitepointer= (ImageView) findViewById(R.id.whitepointer);
        whitepointer.setOnTouchListener(this);
        twinklely = (LinearLayout) findViewById(R.id.twinklely);
        twinklely.setOnClickListener(this);
        twinkleimageview = (ImageView) findViewById(R.id.twinkleimageview);
        twinkletext = (TextView) findViewById(R.id.twinkletext);
        lamply = (LinearLayout) findViewById(R.id.lamply);
        lampimageview = (ImageView) findViewById(R.id.lampimageview);
        lamptext = (TextView) findViewById(R.id.lamptext);
        lamply.setOnClickListener(this);
        // Devices whose app id is 0x0102 get no white-light toggle.
        if(hostSubDevInfo.getDevAppId() == 0x0102) {
            lamply.setVisibility(View.INVISIBLE);
        }
        modelly = (LinearLayout) findViewById(R.id.modelly);
        int modellylpwidth=phonewith * 90 / 640;
        // The anchor's height and top margin come from the screen height less phonewith*90/640.
        // With a 1080 by 1920 screen, the remaining height is 1766 - 151 = 1615. That gives a
        // height of 166 and a top margin of 153 + 632 = 785.
        int modellylpheight= ((phoneheight * 1011 / 1099 - phonewith * 90 / 640) * 100 / 970);
        FrameLayout.LayoutParams modellylp = new FrameLayout.LayoutParams(modellylpwidth, modellylpheight);
        int top=phoneheight * 88 / 1099 + ((phoneheight * 1011 / 1099 - phonewith * 90 / 640) * 380 / 970);
        modellylp.setMargins(phonewith * 530 / 640, top, phonewith * 20 / 640, 0);
        modelly.setLayoutParams(modellylp);
        modelimageview = (ImageView) findViewById(R.id.modelimageview);
        modeltext = (TextView) findViewById(R.id.modeltext);
        modelly.setOnClickListener(this);
        lampvaluetext=(TextView)findViewById(R.id.lampvaluetext);
        // Must run after modelimageview is bound, because the preset menu attaches to it.
        showmodel();
    }
    /**
     * Fills the controls from an existing payload. The hex text from index 12 on gives the status
     * flags, and the two hex digits at indexes 10 and 11 give a brightness L from 0 to 255. An
     * empty or null payload leaves everything unchanged. The StringUtil.intToString result must
     * have at least eight characters, or a substring or parse call throws.
     */
    private void analyPayload(String payLoad){
        if (!TextUtils.isEmpty(payLoad)){
            int value=Integer.parseInt(payLoad.substring(12), 16);
            String status= StringUtil.intToString(value);
            // status character 3: twinkle, 5: white light, 7: on/off
            showtwinkle=Integer.valueOf(status.substring(3, 4));
            if (showtwinkle==1) {
                twinkleimageview.setImageResource(R.drawable.stoptwinkle);
                twinkletext.setText(R.string.stop_the_flash);
            }else {
                twinkleimageview.setImageResource(R.drawable.starttwinkle);
                twinkletext.setText(R.string.twinkle);
            }

            // Character 5 selects the mode and, with it, which port record is loaded and which
            // layout is shown.
            showwaht=Integer.valueOf(status.substring(5, 6));

            if (showwaht == 1) {
                // Loads the port-2 record and shows the white layout, the same switch the lamply
                // button performs.
                hostSubDevInfo=hostSubDevInfoDao.selDeviceByDevPort(2, DeviceAddr, Uid);
                rgblayout.setVisibility(View.GONE);
                lamplayout.setVisibility(View.VISIBLE);
                lamptext.setText(R.string.custom_color);
                twinklely.setVisibility(View.INVISIBLE);
                modelly.setVisibility(View.INVISIBLE);
                lampimageview.setImageResource(R.drawable.newrgb);
            } else {
                hostSubDevInfo=hostSubDevInfoDao.selDeviceByDevPort(1, DeviceAddr, Uid);
                rgblayout.setVisibility(View.VISIBLE);
                lamplayout.setVisibility(View.GONE);
                lamptext.setText(R.string.incandescent_lamp);
                twinklely.setVisibility(View.VISIBLE);
                modelly.setVisibility(View.VISIBLE);
                lampimageview.setImageResource(R.drawable.newlamp);
            }

            // Everything from index 7 on is parsed, so that tail must be the single digit 0 or 1
            // to give a clear power state.
            kaiguan=Integer.valueOf(status.substring(7));
            if (kaiguan==1) {
                centerig.setImageResource(R.drawable.rgbonig);
            }else {
                centerig.setImageResource(R.drawable.rgboffig);
            }
            int L=Integer.parseInt(payLoad.substring(10, 12), 16);
            // Integer division runs before the float conversion, so L=128 gives 128*360/255 = 180,
            // not 180.7.
            float brightnessAngle = L*360/255;
            // The white-light flag decides which pointer and seek bar get the angle. Only the
            // second branch updates the percentage text.
            if (showwaht==1) {
                rotata(pointer, brightnessAngle);
                rgbseekbar.setPorgress(brightnessAngle);
            }else {
                rotata(whitepointer, brightnessAngle);
                lampseekbar.setPorgress(brightnessAngle);
                // The division is integer, so the percentage is truncated: L=128 shows 50%.
                int valShow=Math.round(L*100/255);
                lampvaluetext.setText(String.valueOf(valShow)+"%");
            }
        }
    }
    /**
     * Builds seven preset color buttons on a floating menu around modelimageview, on an arc from
     * 270 to 90 degrees with a radius of 240/640 of the screen width. The labels come from the
     * rgbmodulvalue array, which needs at least seven entries.
     */
    private  void showmodel(){
        int radius=phonewith*240/640;
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(phonewith * 65 / 640, phonewith * 100 / 640);
        rLSubBuilder.setLayoutParams(layoutParams);
        LinearLayout linearLayout1=makeview(0xffcdd473, rgbmodulvalues[0]);
        LinearLayout linearLayout2=makeview(0xff79356d, rgbmodulvalues[1]);
        LinearLayout linearLayout3=makeview(0xfff4edbf, rgbmodulvalues[2]);
        LinearLayout linearLayout4=makeview(0xff6699cc, rgbmodulvalues[3]);
        LinearLayout linearLayout5=makeview(0xffa5d4da, rgbmodulvalues[4]);
        LinearLayout linearLayout6=makeview(0xffa4e06b, rgbmodulvalues[5]);
        LinearLayout linearLayout7=makeview(0xfffffee7, rgbmodulvalues[6]);
        // Each Modelclick gets the same components as its circle's color, so the command matches
        // the swatch. For example, 0xffcdd473 gives 205, 212 and 115.
        rightLowerMenu = new FloatingActionMenu.Builder(this).addSubActionView(rLSubBuilder.setContentView(linearLayout1, new Modelclick(205, 212, 115), layoutParams).build()).addSubActionView(rLSubBuilder.setContentView(linearLayout2, new Modelclick(121, 53, 109), layoutParams).build()).addSubActionView(rLSubBuilder.setContentView(linearLayout3, new Modelclick(244, 237, 191), layoutParams).build()).addSubActionView(rLSubBuilder.setContentView(linearLayout4, new Modelclick(102, 153, 204), layoutParams).build()).addSubActionView(rLSubBuilder.setContentView(linearLayout5, new Modelclick(165, 212, 218), layoutParams).build()).addSubActionView(rLSubBuilder.setContentView(linearLayout6, new Modelclick(164, 224, 107), layoutParams).build()).addSubActionView(rLSubBuilder.setContentView(linearLayout7, new Modelclick(255, 254, 231), layoutParams).build()).setRadius(radius).setStartAngle(0 + 270).setEndAngle(90).attachTo(modelimageview).build();
        rightLowerMenu.setIscheck(true);
        // Opening the menu shows the touch-swallowing overlay and closing it hides the overlay
        // again.
        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                findViewById(R.id.view).setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                findViewById(R.id.view).setVisibility(View.GONE);
            }
        });
    }
    /**
     * Builds one preset button: a colored circle 65/640 of the screen width square, above a white
     * 12sp label 35/640 of the width tall.
     */
    private LinearLayout makeview(int color,String textstring){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams circleimageviewlp = new LinearLayout.LayoutParams(phonewith * 65 / 640, phonewith * 65 / 640);
        FloaRoundTextView circleimageview = new FloaRoundTextView(this, color);
        circleimageview.setLayoutParams(circleimageviewlp);
        TextView textview = new TextView(this);
        LinearLayout.LayoutParams textviewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, phonewith * 35 / 640);
        textview.setTextSize(12);
        textview.setTextColor(0xffffffff);
        textviewlp.gravity = Gravity.CENTER;
        textview.setLayoutParams(textviewlp);
        textview.setText(textstring);
        linearLayout.addView(circleimageview);
        linearLayout.addView(textview);
        return linearLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the RGB controls to zero brightness with a white swatch. payLoad is not touched.
     */
    public void initrgbvalue(){
        float resetAngle = 0;
        rotata(pointer, resetAngle);
        show_color.setColor(0xffffffff);
        colorpickview.initvalue();
        rgbseekbar.setPorgress(0);
    }
    /**
     * Resets the white dial and its label to 0%, also without building a command.
     */
    private void initlampvalue(){
        float resetAngle = 0;
        rotata(whitepointer, resetAngle);
        lampseekbar.setPorgress(0);
        lampvaluetext.setText("0%");
    }

    /**
     * Shows a view turned by the given angle about its center. A 10 ms rotation from the angle to
     * itself, with fillAfter, keeps the view drawn at that angle. A view animation changes only
     * drawing, so later touch coordinates stay in the unrotated frame that getAngleABC expects.
     */
    public void rotata(View v, Float angle) {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(angle,
                angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10);
        LinearInterpolator li = new LinearInterpolator();
        rotateAnimation.setInterpolator(li);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        v.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Returns the last payload and labels with result code 152, then closes.
            // lightStates[0] is rebuilt here from the power and mode flags, replacing any label
            // set by the twinkle or mode buttons.
            case R.id.commit:
                Intent intent = new Intent();
                intent.putExtra("rgbPayLoad", payLoad);
                String status;
                if(kaiguan>0) {
                    if(showwaht==0){
                        status = context.getString(R.string.rgbOpen);}
                    else{
                        status = context.getString(R.string.whiteOpen);
                    }
                }else{
                    if(showwaht==0){
                        status = context.getString(R.string.rgbClose);}
                    else{
                        status = context.getString(R.string.whiteClose);
                    }
                }
                lightStates[0] =status;
                intent.putExtra("rgbState", lightStates);
                intent.putExtra("delayTime", delayTime);
                // rgbType is "0" for RGB and "1" for white light.
                intent.putExtra("rgbType", String.valueOf(showwaht));
                setResult(152, intent);
                finish();
                break;
            // Flips the power flag and builds the mode-1 command carrying the new value.
            case R.id.centerig:
                if(kaiguan==1){
                    kaiguan=0;
                    rgbControl(kaiguan);
                }else{
                    kaiguan=1;
                    rgbControl(kaiguan);
                }
                break;
            // Toggles twinkling and builds the mode-4 command with the new flag. The icon and text
            // then show the action the next tap will take.
            case R.id.twinklely:
                if (showtwinkle==0) {
                    showtwinkle=1;
                    twinkleimageview.setImageResource(R.drawable.stoptwinkle);
                    twinkletext.setText(R.string.stop_the_flash);
                    moveHue(showtwinkle);
                    lightStates[0] = getString(R.string.zishang);
                }else if(showtwinkle==1){
                    showtwinkle=0;
                    twinkleimageview.setImageResource(R.drawable.starttwinkle);
                    twinkletext.setText(R.string.twinkle);
                    moveHue(showtwinkle);
                    lightStates[0] = getString(R.string.rgb);
                }
                break;

            // Switches between the port-1 RGB record and the port-2 white record and swaps the
            // visible layout, so the button then offers the other mode. No command is built, so
            // payLoad keeps the previous action.
            case R.id.lamply:
                if (showwaht == 0) {
                    hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPort(2, DeviceAddr, Uid);
                    showwaht = 1;
                    rgblayout.setVisibility(View.GONE);
                    lamplayout.setVisibility(View.VISIBLE);
                    lamptext.setText(R.string.custom_color);
                    twinklely.setVisibility(View.INVISIBLE);
                    modelly.setVisibility(View.INVISIBLE);
                    lampimageview.setImageResource(R.drawable.newrgb);
                    lightStates[0] = getString(R.string.incandescent_lamp);
                } else if (showwaht == 1) {
                    hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPort(1, DeviceAddr, Uid);
                    showwaht = 0;
                    rgblayout.setVisibility(View.VISIBLE);
                    lamplayout.setVisibility(View.GONE);
                    lamptext.setText(R.string.incandescent_lamp);
                    twinklely.setVisibility(View.VISIBLE);
                    modelly.setVisibility(View.VISIBLE);
                    lampimageview.setImageResource(R.drawable.newlamp);
                    lightStates[0] = getString(R.string.rgb);
                }
                break;
            // Opens the delay editor and refills it from the intent extras each time.
            case R.id.yanchi:
                mission_list_bottom_layout.setVisibility(View.VISIBLE);
                mEfv.addText(info);
                mEfv.addFunction(list);
                mEfv.setValues(val);
                mEfv.setTitle(mName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelClick(View v) {
        mission_list_bottom_layout.setVisibility(View.GONE);
    }

    /**
     * Closes the editor and applies its result. The first display text becomes the delay label. A
     * non-zero first value makes the delay be recomputed in seconds from that text.
     */
    @Override
    public void onOkClick(View v, int[] values, String[] tvShow) {
        mission_list_bottom_layout.setVisibility(View.GONE);
        if(tvShow.length!= 0) {
            time.setText(tvShow[0]);
            lightStates[1] = tvShow[0];
        }
        if(values.length != 0) {
            if (values[0]==0) {
                delayTime= values[0]+"";
            }else {
                // The delay is turned back into seconds from the number in the display text and
                // its unit: hours multiply by 3600, minutes by 60, otherwise it is seconds.
                int n = Integer.valueOf(tvShow[0].replaceAll("\\D+", ""));
                // Only the digits of the text are kept, so a two-hour text gives n=2 and a stored
                // delay of 7200. Any text containing the character 分 counts as minutes. A text
                // with no digits makes Integer.valueOf throw.
                if (tvShow[0].equals(String.format(context.getString(R.string.Hour), n))) {
                    delayTime = n * 3600 + "";
                } else if (tvShow[0].contains("分") || tvShow[0].equals(String.format(context.getString(R.string.Min), n))) {
                    delayTime = n * 60 + "";
                }else {
                    delayTime = n + "";
                }
            }
        }
    }

    @Override
    public void onValueChange(int values, int index) {

    }

    /**
     * Builds the mode-1 command from the current brightness and the switch flag, then shows the on
     * or off icon. While the light is off, rgboffiv covers the color wheel.
     */
    private void rgbControl(int value) {
        payLoad = CmdManager.RGBControl(1, 0, 0, lightvalue, value);
        if (kaiguan == 1) {
            centerig.setImageResource(R.drawable.rgbonig);
            rgboffiv.setVisibility(View.GONE);
        }else {
            centerig.setImageResource(R.drawable.rgboffig);
            rgboffiv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the mode-4 command. The argument is 1 to start twinkling and 0 to stop.
     */
    private void moveHue(int showtwinkle2) {
        payLoad = CmdManager.RGBControl(4, 0, 0, lightvalue, showtwinkle2);
    }

    /**
     * Unregisters the activity from AppManager and drops any messages still queued on the handler
     * field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Turns a touch on either dial into an angle and a brightness. Each branch measures the
     * pointer, computes the touch angle, converts it to 0-255, updates the seek bar, rotates the
     * pointer and restarts the 500 ms debounce. Returning true consumes ACTION_DOWN, so the view
     * keeps receiving the MOVE and UP events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId()==R.id.pointer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    width = pointer.getMeasuredWidth();
                    height = pointer.getMeasuredHeight();
                    angle = getAngleABC(new Point(width / 2, height), new Point(width / 2, height / 2), new Point((int) event.getX(), (int) event.getY()));
                    // The 0-360 angle maps to 0-255 with truncation: 180 degrees gives 127 and 360
                    // gives 255.
                    lightvalue = (angle * 255) / 360;
                    //(angle*255)/360表示计算的角度转换为rgb的亮度 0-255  rgbseekbar.setPorgress(angle);表示计算的角度与setPorgress距离与旋月范围一致。两个参数相同直接设置
                    if ((angle * 255) / 360>=0&&(angle * 255) / 360<255) {
                        rgbseekbar.setPorgress(angle);
                    }
                    float sweepAngledown = angle;
                    rotata(v, sweepAngledown);
                    // Removing the pending message before posting a new one means a steady drag
                    // builds no command until 500 ms after the last move.
                    if (rgbseekHandler.hasMessages(rgb_seek_change)) {
                        rgbseekHandler.removeMessages(rgb_seek_change);
                    }
                    rgbseekHandler.sendEmptyMessageDelayed(rgb_seek_change, 500);
                    // Touching the dial clears the twinkle flag and its button, so the next tap
                    // starts twinkling again. The debounced brightness command then replaces the
                    // twinkle payload.
                    if (showtwinkle==1) {
                        showtwinkle=0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.twinkle);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    width = pointer.getMeasuredWidth();
                    height = pointer.getMeasuredHeight();
                    angle = getAngleABC(new Point(width / 2, height), new Point(width / 2, height / 2), new Point((int) event.getX(), (int) event.getY()));
                    LogUtil.e("angle"+String.valueOf(angle));
                    lightvalue = (angle * 255) / 360;
                    //(angle*255)/360表示计算的角度转换为rgb的亮度 0-255  rgbseekbar.setPorgress(angle);表示计算的角度与setPorgress距离与旋月范围一致。两个参数相同直接设置
                    if ((angle * 255) / 360>=0&&(angle * 255) / 360<255) {
                        rgbseekbar.setPorgress(angle);
                    }
                    LogUtil.e("lightvalue"+String.valueOf(lightvalue));
                    float sweepAngle = angle ;
                    rotata(v, sweepAngle);
                    if (rgbseekHandler.hasMessages(rgb_seek_change)) {
                        rgbseekHandler.removeMessages(rgb_seek_change);
                    }
                    rgbseekHandler.sendEmptyMessageDelayed(rgb_seek_change, 500);
                    if (showtwinkle==1) {
                        showtwinkle=0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.twinkle);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (showtwinkle==1) {
                        showtwinkle=0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.twinkle);
                    }
                    break;
                default:
                    break;
            }
        }else if (v.getId()==R.id.whitepointer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lampwidth = whitepointer.getMeasuredWidth();
                    lampheight = whitepointer.getMeasuredHeight();
                    lampangle= getAngleABC(new Point(lampwidth / 2, lampheight), new Point(lampwidth / 2, lampheight / 2), new Point((int) event.getX(), (int) event.getY()));
                    LogUtil.e("angle"+String.valueOf(lampangle));
                    // At 180 degrees the value is 127, which shows as 127*100/255 = 49%.
                    lamplightvalue = (lampangle*255)/360;
                    // The seek bar and percentage update only below 255. A drag to exactly 360
                    // degrees therefore leaves them at their last value while the brightness
                    // becomes 255.
                    if ((lampangle*255)/360>=0&&(lampangle*255)/360<255) {
                        lampseekbar.setPorgress(lampangle);
                        lampvaluetext.setText(String.valueOf(lamplightvalue*100/255)+"%");
                    }
                    float sweepAngledown =lampangle;
                    rotata(v, sweepAngledown);
                    if (lampseekHandler.hasMessages(lamp_seek_change)) {
                        lampseekHandler.removeMessages(lamp_seek_change);
                    }
                    lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 500);
                    if (showtwinkle==1) {
                        showtwinkle=0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.twinkle);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    lampwidth = whitepointer.getMeasuredWidth();
                    lampheight = whitepointer.getMeasuredHeight();
                    lampangle= getAngleABC(new Point(lampwidth / 2, lampheight), new Point(lampwidth / 2, lampheight / 2), new Point((int) event.getX(), (int) event.getY()));
                    LogUtil.e("angle"+String.valueOf(lampangle));
                    lamplightvalue = (lampangle*255)/360;
                    if ((lampangle*255)/360>=0&&(lampangle*255)/360<255) {
                        lampseekbar.setPorgress(lampangle);
                        lampvaluetext.setText(String.valueOf(lamplightvalue*100/255)+"%");
                    }
                    float sweepAngle =lampangle;
                    rotata(v, sweepAngle);
                    if (lampseekHandler.hasMessages(lamp_seek_change)) {
                        lampseekHandler.removeMessages(lamp_seek_change);
                    }
                    lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 500);
                    if (showtwinkle==1) {
                        showtwinkle=0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.twinkle);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (showtwinkle==1) {
                        showtwinkle=0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.twinkle);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }
    /**
     * Builds the mode-2 brightness command from the white dial's value.
     */
    private void lampseek(){
        payLoad = CmdManager.RGBControl(2, 0, 0, lamplightvalue, 0);
    }
    /**
     * Builds the mode-2 brightness command from the RGB dial's value.
     */
    protected void rgblight(){
        payLoad = CmdManager.RGBControl(2, 0, 0, lightvalue, 0);
    }
    /**
     * Converts the picked color with ColorUtil.rgb2Hsl and builds the mode-3 command. It sends the
     * truncated hue and the current RGB brightness. Saturation is forced to 240 when above 1 and
     * to 0 otherwise. The lightness component is not sent.
     */
    protected void rgbColor(){
        float[] hsl = ColorUtil.rgb2Hsl(r, g, b);
        int s=(int) hsl[1];
        if (s>1) {
            s=240;
        }else {
            s=0;
        }
        int l=(int)hsl[2];
        if (l>120) {

        }
        payLoad = CmdManager.RGBControl(3, (int) hsl[0], s, lightvalue, 0);
    }

    /**
     * Returns the touch point's angle around the pointer center b, growing clockwise from the top.
     * Both branches add 180 to the signed atan2 result, which gives a range of 0 to 360. For a
     * view of width w and height h, the right-middle gives 90, bottom-middle 180, left-middle 270
     * and top-middle 360. A point just right of the top gives values near 0.
     */
    private int getAngleABC(Point a, Point b, Point c) {
        Point ab = new Point(b.x - a.x, b.y - a.y);
        Point cb = new Point(b.x - c.x, b.y - c.y);

        float dot = (ab.x * cb.x + ab.y * cb.y);
        float cross = (ab.x * cb.y - ab.y * cb.x);

        float alpha = (float) Math.atan2(cross, dot);
        return  (int) Math.toDegrees(alpha)<0 ? (int) Math.toDegrees(alpha) + 180 : (int) Math.toDegrees(alpha)+180;
    }



    /**
     * Click handler for one preset color. It closes the menu and builds the same mode-3 command as
     * rgbColor from its fixed components and the current RGB brightness. If the conversion throws,
     * the stack trace is printed and payLoad stays unchanged.
     */
    public class Modelclick implements View.OnClickListener {

        int r, g, b;

        public Modelclick(int r, int g, int b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        @Override
        public void onClick(View v) {
            rightLowerMenu.close(true);
            try {
                float[] hsl = ColorUtil.rgb2Hsl(r, g, b);
                int s=(int) hsl[1];
                if (s>1) {
                    s=240;
                }else {
                    s=0;
                }
                int l=(int)hsl[2];
                if (l>120) {
                }
                payLoad = CmdManager.RGBControl(3, (int) hsl[0], s, lightvalue, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
