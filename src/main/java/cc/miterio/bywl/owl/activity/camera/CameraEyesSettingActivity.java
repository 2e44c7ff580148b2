/*
 * Lets the user tint and resize an eye graphic, then renders a fixed set of eye frames to bitmap
 * files, zips them and sends the archive to a camera over FTP. A submit on a LAN session starts
 * generateImage, whose worker thread posts one message per frame to refreshImageHandler. On the
 * main thread, that handler swaps the eyeball image, snapshots eyeLayout and saves a BMP into a
 * subfolder of EYE_IMAGE_PATH. The final COMPLETED message zips the folder and asks the camera to
 * start an upload. The camera's reply comes back through receiveIOCtrlData into handler, which
 * reads the FTP login and calls uploadToServer. The two handlers share uploadFleName and
 * hasUploadReseponse, and they rely on message order: the zip step must come after every frame.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.ApacheZipUtil;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.utils.ftp.FTP;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.BitmapUtils;
import cc.miterio.bywl.owl.utils.BmpUtil;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.view.colorpicker.ColorPicker;
import cc.miterio.byzj.R;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.St_SInfo;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_eyes_setting)
public class CameraEyesSettingActivity extends BaseActivity implements ColorPicker.OnColorChangedListener, SeekBar.OnSeekBarChangeListener, IRegisterIOTCListener {
    /**
     * Holds the last colour from the picker; the rendered colour comes from the colour filter on
     * eyeFrameIV, which is set at the same moment.
     */
    private int currentColor;
    /**
     * Seek bar progress, 0 to 100. The eyeball scale is currentSize / maxEyeSize, so 50 gives 0.5.
     */
    private int currentSize;
    private String uid;
    /**
     * Found by uid in initView and may be null, so every use below checks it first.
     */
    private Camera camera;
    @ViewInject(R.id.color_picker)
    private ColorPicker colorPicker;
    @ViewInject(R.id.seek_bar)
    private SeekBar seekBar;
    @ViewInject(R.id.layout_eye)
    private RelativeLayout eyeLayout;
    @ViewInject(R.id.iv_eye_frame)
    private ImageView eyeFrameIV;
    @ViewInject(R.id.iv_eye_ball)
    private ImageView eyeBallIV;
    @ViewInject(R.id.btn_ok)
    private View submitBtn;
    /**
     * REFRESH, COMPLETED and BLACK_IMAGE go in msg.what. The EYE_* values go in msg.arg2 of a
     * REFRESH message and choose the output subfolder.
     */
    private static final int REFRESH = 1;
    private static final int COMPLETED = 2;
    private static final int EYE_ROTATE = 3;
    private static final int EYE_BLINK = 4;
    private static final int EYE_LOWPOWER = 5;
    private static final int BLACK_IMAGE = 6;
    private static final int EYE_FOCUS = 7;


    /**
     * Cleared by readyToUpload and set when the start-upload reply arrives; the 5-second timer
     * reads it to decide whether to show the no-response error.
     */
    private boolean hasUploadReseponse;

    /**
     * Equal to the seek bar maximum, so full progress (100) gives a scale of exactly 1.0.
     */
    private int maxEyeSize = 100;
    /**
     * Built in a field initialiser with no Looper argument, so it binds to the main thread and can
     * touch views. Messages are handled in the order they were sent, which puts COMPLETED after
     * the last frame file.
     */
    Handler refreshImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (this) {
                if (msg.what == REFRESH) {
                    int imgResId = msg.arg1;
                    String order = (String) msg.obj;
                    // The snapshot is of the whole eyeLayout, so each saved frame includes the
                    // frame's colour filter and the eyeball's current scale.
                    eyeBallIV.setImageResource(imgResId);
                    Bitmap bitmap = BitmapUtils.snapShot(eyeLayout);
                    String config = bitmap.getConfig().name();
                    String filePath = "";
                    // The subfolder comes from arg2 and the file name from obj. For example,
                    // EYE_BLINK with "blink_03" gives EYE_IMAGE_PATH/blink/blink_03.bmp.
                    // generateImage only sends these four values.
                    if (msg.arg2 == EYE_ROTATE) {
                        filePath = Constants.EYE_IMAGE_PATH + "/" + order + ".bmp";
                    } else if (msg.arg2 == EYE_BLINK) {
                        filePath = Constants.EYE_IMAGE_PATH + "/blink/" + order + ".bmp";
                    } else if (msg.arg2 == EYE_LOWPOWER) {
                        filePath = Constants.EYE_IMAGE_PATH + "/lowPower/" + order + ".bmp";
                    } else if (msg.arg2 == EYE_FOCUS) {
                        filePath = Constants.EYE_IMAGE_PATH + "/focus/" + order + ".bmp";
                    }
                    //生成眼睛的缩略图
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, Constants.EYE_WIDTH, Constants.EYE_HEIGHT);
                    try {
                        File file = new File(filePath);
                        // generateImage deletes EYE_IMAGE_PATH before rendering, so each subfolder
                        // must be created again on the first frame written to it.
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        BmpUtil.save(bitmap, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == BLACK_IMAGE) {
                    // The black frame is copied as-is from the app assets, not rendered from the
                    // view.
                    String filePath = Constants.EYE_IMAGE_PATH + "/black.bmp";
                    FileUtil.copyFromAssetsToSdcard("black.bmp", filePath);
                } else if (msg.what == COMPLETED) {
                    // The whole EYE_IMAGE_PATH tree, subfolders included, is archived into
                    // image.zip under EYE_IMAGE_BASE_PATH.
                    String targetFileName = Constants.EYE_IMAGE_BASE_PATH + "/image.zip";
                    try {
                        ApacheZipUtil.zip(Constants.EYE_IMAGE_PATH, targetFileName);
                    } catch (Exception e) {
                        LogUtil.e("压缩文件出错!");
                    }
                    readyToUpload(targetFileName);
                }
            }
        }
    };

    /**
     * Remote name sent to the camera in both the start and finish requests; the local archive path
     * is kept separately in uploadFleName.
     */
    String fileName = "image.zip";
    /**
     * Receives IO-control replies forwarded by receiveIOCtrlData: msg.what is the control type and
     * obj the raw payload. Being bound to the main thread, it can show toasts directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int avIOCtrlMsgType = msg.what;
            byte[] data = (byte[]) msg.obj;
            switch (avIOCtrlMsgType) {
                // upload response from the camera
                case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_FTP_UPLOAD_START_RESP:
                    // Set first, so the 5-second timer from readyToUpload does not report a
                    // missing reply.
                    hasUploadReseponse = true;
                    BYAVIOCTRLDEFs.SMsgAVIoctrlUploadResp resp = new BYAVIOCTRLDEFs.SMsgAVIoctrlUploadResp(data);
                    // The credential fields are fixed-length byte arrays; trim removes padding,
                    // including NUL bytes, since it strips every char up to the space.
                    String userName = new String(resp.userName);
                    userName = userName.trim();
                    String password = new String(resp.password);
                    password = password.trim();
                    int port = resp.port;
                    String ipStr = new String(resp.ip);
                    ipStr = ipStr.trim();
                    // Only a reply with a valid IP address leads to an upload; anything else ends
                    // with an error toast.
                    if (Utils.isIpAddressValid(ipStr)) {
                        // Empty when readyToUpload found no camera, so no upload is attempted.
                        if (!TextUtils.isEmpty(uploadFleName)) {
                            uploadToServer(ipStr, uploadFleName, userName, password, port);
                        }
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.str_ip_address_error));
                    }
                    break;
            }
        }
    };
    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_eyes_setting));
        // Registering as the IOTC listener is what routes the camera's replies into
        // receiveIOCtrlData; onDestroy unregisters it.
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        if (camera != null) {
            camera.registerIOTCListener(this);
        }

        // The picker's centre shows only the current colour, not the old one alongside it.
        colorPicker.setOldCenterColor(colorPicker.getColor());
        colorPicker.setShowOldCenterColor(false);
        colorPicker.setOnColorChangedListener(this);

        seekBar.setMax(100);

        // On first setup the size starts at 100 (scale 1.0). The listener is attached only
        // afterwards, so changeScale is called here by hand.
        if (currentSize == 0) {
            currentSize = maxEyeSize * 1;
            seekBar.setProgress(currentSize);
            changeScale();
        }
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Scales the eyeball evenly about its pivot. Progress 75 gives 0.75, and progress 0 shrinks it
     * to nothing.
     */
    private void changeScale() {
        eyeBallIV.setScaleX(currentSize / (float) maxEyeSize);
        eyeBallIV.setScaleY(currentSize / (float) maxEyeSize);
    }

    @Override
    public void onColorChanged(int color) {
        eyeFrameIV.setColorFilter(color);
        currentColor = color;
    }

    /**
     * Runs for both user and programmatic changes, so the preview always matches the seek bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentSize = progress;
        changeScale();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Disables the button for the whole run. On a LAN session a 10-second timer turns it back on
     * in any case; the FTP success and failure callbacks can turn it on sooner.
     */
    @Event(R.id.btn_ok)
    private void submit(View view) {
        setBtnEnabled(false);
        if (isLAN()) {
            ToastUtil.showToast(mContext, getString(R.string.str_processing));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBtnEnabled(true);
                }
            }, 10000L);
            generateImage();
        } else {
            ToastUtil.showToast(mContext, getString(R.string.str_camera_and_phone_are_not_in_the_same_net));
            setBtnEnabled(true);
        }
    }

    private void setBtnEnabled(boolean enabled) {
        submitBtn.setEnabled(enabled);
    }

    /**
     * Runs on a worker thread and only posts messages, since the view work happens in
     * refreshImageHandler. The 10 ms sleeps space out the posts. A full run sends 68 frames: 1
     * centre frame, 8 × 6 rotation frames, 12 blink frames and 7 low-power frames. Then come the
     * black image and COMPLETED.
     */
    private void generateImage() {
        new Thread() {
            @Override
            public void run() {
                //初始化设置
                try {
                    // Clears frames left from an earlier run so they are not zipped with the new
                    // set.
                    File file = new File(Constants.EYE_IMAGE_PATH);
                    FileUtil.deleteDir(file);
                } catch (Exception e) {
                    LogUtil.e("" + e.getMessage());
                }
                int sleepTime = 10;
                char[] chars = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h'};
                // The centred eyeball is saved as 00.bmp in the root of EYE_IMAGE_PATH.
                int imgResId = getResources().getIdentifier("eyeball_00", "mipmap", getPackageName());
                Message message = refreshImageHandler.obtainMessage(REFRESH);
                message.arg1 = imgResId;
                message.arg2 = EYE_ROTATE;
                message.obj = "00";
                refreshImageHandler.sendMessage(message);
                SystemClock.sleep(sleepTime);
                //旋转的眼珠
                for (char aChar : chars) {
                    // j runs from 1 to 6, giving names a1 to h6 for both the resource and the
                    // file.
                    for (int j = 1; j < 7; j++) {
                        imgResId = getResources().getIdentifier("eyeball_" + aChar + j, "mipmap", getPackageName());
                        message = refreshImageHandler.obtainMessage(REFRESH);
                        message.arg1 = imgResId;
                        message.arg2 = EYE_ROTATE;
                        message.obj = "" + aChar + j;
                        refreshImageHandler.sendMessage(message);
                        SystemClock.sleep(sleepTime);
                    }
                }
                //眨眼的眼珠
                for (int i = 1; i < 13; i++) {
                    String imgName;
                    // Pads to two digits to match the resource names. For example, i = 7 loads
                    // blink07 and saves blink_07.bmp.
                    if (i < 10) {
                        imgName = "0" + i;
                    } else {
                        imgName = "" + i;
                    }
                    imgResId = getResources().getIdentifier("blink" + imgName, "mipmap", getPackageName());
                    message = refreshImageHandler.obtainMessage(REFRESH);
                    message.arg1 = imgResId;
                    message.arg2 = EYE_BLINK;
                    message.obj = "blink_" + imgName;
                    refreshImageHandler.sendMessage(message);
                    SystemClock.sleep(sleepTime);
                }

                //低电量的眼珠
                for (int i = 1; i < 8; i++) {
                    imgResId = getResources().getIdentifier("lowpower" + i, "mipmap", getPackageName());
                    message = refreshImageHandler.obtainMessage(REFRESH);
                    message.arg1 = imgResId;
                    message.arg2 = EYE_LOWPOWER;
                    message.obj = "low_power_0" + i;
                    refreshImageHandler.sendMessage(message);
                    SystemClock.sleep(sleepTime);
                }

                //黑色图片
                message = Message.obtain();
                message.what = BLACK_IMAGE;
                refreshImageHandler.sendMessage(message);
                SystemClock.sleep(sleepTime);

                //生成完毕
                refreshImageHandler.sendEmptyMessage(COMPLETED);
            }
        }.start();
    }


    private String uploadFleName;

    /**
     * Clears the reply flag and starts a 5-second timer that shows an error if no reply has come.
     * It then asks the camera to start an FTP upload, and stores the local archive path only when
     * a request was actually sent.
     */
    private void readyToUpload(String targetFileName) {
        hasUploadReseponse = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasUploadReseponse) {
                    progressUtils.showError(getString(R.string.str_camera_no_response));
                }
            }
        }, 5000L);
        if (camera != null) {
            // upload request to the camera
            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_FTP_UPLOAD_START_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUploadReq.parseConent(0, 0, fileName));
            uploadFleName = targetFileName;
        } else {
            uploadFleName = "";
        }
    }

    /**
     * Called on the main thread from handler. It shows 0% at once, then runs the FTP transfer on a
     * new thread, because Android forbids network I/O on the main thread.
     */
    private void uploadToServer(final String deviceIp, final String targetFileName, final String userName, final String password, final int port) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressUtils.showLoading(getString(R.string.str_uploading) + "0%");
            }
        });
        if (!TextUtils.isEmpty(deviceIp)) {
            new Thread() {
                @Override
                public void run() {
                    File file = new File(targetFileName);
                    FTP ftp = new FTP(deviceIp, port, userName, password);
                    // If the archive is missing, no transfer is made.
                    if (file.exists()) {
                        final long totalSize = file.length();
                        try {
                            ftp.openConnect();
                            ftp.uploadSingleFile(file, "", new FTP.UploadProgressListener() {
                                @Override
                                public void onUploadProgress(final FTP.STEP currentStep, final long uploadSize, final File file) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Percent of the archive sent so far; for example, 512
                                            // of 2048 bytes gives 25.
                                            int percent = (int) ((float) uploadSize / totalSize * 100);
                                            if (currentStep == FTP.STEP.FTP_UPLOAD_LOADING) {
                                                progressUtils.showLoading(getString(R.string.str_uploading) + percent + "%");
                                            } else if (currentStep == FTP.STEP.FTP_UPLOAD_SUCCESS) {
                                                progressUtils.showSuccess(getString(R.string.str_upload_success));
                                                if (camera != null) {
                                                    // tell the camera the upload is finished
                                                    camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_FTP_UPLOAD_FINISH_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUploadReq.parseConent(0, 0, fileName));
                                                }
                                                setBtnEnabled(true);
                                            } else if (currentStep == FTP.STEP.FTP_UPLOAD_FAIL) {
                                                setBtnEnabled(true);
                                                progressUtils.showError(getString(R.string.str_upload_failed));
                                            }
                                        }
                                    });

                                }
                            });
                        } catch (Exception e) {
                            // A connection or transfer error only shows a toast and closes the
                            // dialog; the button comes back through the 10-second timer set in
                            // submit.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(mContext, getString(R.string.str_upload_failed));
                                    progressUtils.dismiss();
                                }
                            });
                            LogUtil.e(e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {
    }

    public void receiveFrameData(Camera camera, int i, Bitmap bitmap, long l, boolean b) {

    }

    @Override
    public void receiveFrameData(Camera camera, int i, Bitmap bitmap, boolean b) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    /**
     * Forwards only replies from this activity's camera to handler, so payloads from other cameras
     * are dropped.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int i, int avIOCtrlMsgType, byte[] bytes) {
        if (this.camera == camera) {
            Message message = Message.obtain();
            message.what = avIOCtrlMsgType;
            message.obj = bytes;
            handler.sendMessage(message);
        }
    }

    @Override
    public void retStartChannel(Camera camera, int i, int i1) {

    }

    @Override
    public void retStartListen(Camera camera, int i, Boolean aBoolean) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int i) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int i, int i1) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int i, int i1, int i2, byte[] bytes) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int i) {

    }


    /**
     * Unregisters the listener so the camera stops calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.camera != null) {
            this.camera.unregisterIOTCListener(this);
        }
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }

    /**
     * Queries the IOTC session of the current camera and returns false when there is no camera.
     */
    public boolean isLAN() {
        boolean result = false;
        if (this.camera != null) {
            com.tutk.IOTC.St_SInfo stSInfo = new St_SInfo();
            IOTCAPIs.IOTC_Session_Check(camera.getMSID(), stSInfo);
            String ip = new String(stSInfo.RemoteIP);
            // mode 2 means a LAN connection
            if (stSInfo.Mode == 2) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Each of the onStart, onResume and onStop overrides passes the lifecycle event on to
     * gesturePasswordUtils after the base class call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStart();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onResume();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStop();
        }

    }
}
