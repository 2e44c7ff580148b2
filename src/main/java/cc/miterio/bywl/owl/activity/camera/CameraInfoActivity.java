/*
 * Shows one camera's details. The uid from the launching intent goes on screen, a device-info
 * request is sent to that camera on a worker thread, and the activity registers as its IOTC
 * listener. Each IO control reply for this camera is wrapped in a Message and passed to a Handler.
 * The handler reads the device-info reply at fixed byte offsets and fills the model, vendor,
 * version, storage and recording-time views. onDestroy unregisters the listener on a worker
 * thread, and each lifecycle step is also passed on to the gesture-password helper.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.text.DecimalFormat;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_info)
public class CameraInfoActivity extends BaseActivity implements IRegisterIOTCListener {
    @ViewInject(R.id.uid_tv)
    private TextView uidTv;
    @ViewInject(R.id.model_tv)
    private TextView modelTv;
    @ViewInject(R.id.vender_tv)
    private TextView venderTv;
    @ViewInject(R.id.version_tv)
    private TextView versionTv;
    @ViewInject(R.id.free_size_tv)
    private TextView freeSizeTv;
    @ViewInject(R.id.total_size_tv)
    private TextView totalSizeTv;
    @ViewInject(R.id.layout_record_time_available)
    private View layoutRecordTimeAvalable;
    @ViewInject(R.id.record_time_available_tv)
    private TextView recordTimeAvailableTv;

    private String uid;
    private Camera camera;
    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        // Paired with finishActivity in onDestroy, which drops this activity from the shared
        // manager.
        AppManager.getAppManager().addActivity(this);
        gesturePasswordUtils = new GesturePasswordUtils(this.mContext);

        showBack();
        showTitle(getIntent().getStringExtra("title"));

        // The intent must carry "intent_uid", because a null uid throws on the startsWith calls
        // below. getCamera may return null, and then no request is sent and the detail views stay
        // empty.
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        // Uids that begin with one of these three prefixes are shown without their first four
        // characters, e.g. "00F1ABCD" is shown as "ABCD".
        if (uid.startsWith("00F1") || uid.startsWith("00F2") || uid.startsWith("00F3"))
            uidTv.setText(uid.substring(4));
        else
            uidTv.setText(uid);

        // Hidden until a reply reports a total size above zero.
        layoutRecordTimeAvalable.setVisibility(View.GONE);
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                // Without a camera nothing is requested or registered, so the null check in
                // onDestroy also skips unregistering.
                if (camera != null) {
                    // 816: device info request on channel 0
                    camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
                            AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                    camera.registerIOTCListener(CameraInfoActivity.this);
                }
            }
        });
    }

    @Override protected void initData() {
    }

    /**
     * Builds text from a zero-terminated byte field, one char per byte, stopping at the first zero
     * or at the end of the array; a full 16-byte field with no zero yields 16 characters. This
     * static byte[] overload sits beside Context.getString(int), and the handler's calls with a
     * resource id still resolve to the resource lookup.
     */
    private static String getString(byte[] data) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0)
                break;
            sBuilder.append((char) data[i]);
        }
        return sBuilder.toString();
    }

    private String getVersion(int i) {
        byte[] bytVer = new byte[4];
        StringBuffer sb = new StringBuffer();

        bytVer[3] = (byte) (i & 0xFF);
        bytVer[2] = (byte) ((i >>> 8) & 0xFF);
        bytVer[1] = (byte) ((i >>> 16) & 0xFF);
        bytVer[0] = (byte) ((i >>> 24) & 0xFF);

        sb.append(bytVer[0] & 0xFF);
        sb.append('.');
        sb.append(bytVer[1] & 0xFF);
        sb.append('.');
        sb.append(bytVer[2] & 0xFF);
        sb.append('.');
        sb.append(bytVer[3] & 0xFF);

        return sb.toString();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, which is the main thread. receiveIOCtrlData posts here so views are touched
     * only on that thread. Only the device-info reply type is handled; other message types are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int avIOCtrlMsgType = msg.what;
            // 817: device info response
            if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP) {
                byte[] data = (byte[]) msg.obj;
                byte[] bytModel = new byte[16];
                byte[] bytVender = new byte[16];

                // Reply layout as read here: model name in bytes 0-15, vendor in bytes 16-31, then
                // little-endian ints for version at 32, total size at 40, free size at 44 and
                // recording state at 52. A reply shorter than 32 bytes makes these copies throw.
                System.arraycopy(data, 0, bytModel, 0, 16);
                System.arraycopy(data, 16, bytVender, 0, 16);

                String model = getString(bytModel);
                String vender = getString(bytVender);
                int version = Packet.byteArrayToInt_Little(data, 32);
                int free = Packet.byteArrayToInt_Little(data, 44);
                int mTotalSize = Packet.byteArrayToInt_Little(data, 40);
                int recordState = Packet.byteArrayToInt_Little(data, 52);

                String versionStr = getVersion(version);
                // A version of all zeros is taken as an empty reply: it is only logged, and every
                // view keeps its previous text.
                if ("0.0.0.0".equals(versionStr)) {
                    LogUtil.e("versionStr:" + versionStr);
                } else {
                    modelTv.setText(model);
                    venderTv.setText(vender);
                    versionTv.setText(versionStr);
                    freeSizeTv.setText(String.valueOf(free) + " MB");
                    totalSizeTv.setText(String.valueOf(mTotalSize) + " MB");
                    if (mTotalSize <= 0) {
                        layoutRecordTimeAvalable.setVisibility(View.GONE);
                    } else {
                        layoutRecordTimeAvalable.setVisibility(View.VISIBLE);
                    }

                    // The unit depends only on the free size. Above 1024 MB both values switch to
                    // gigabytes with three decimals, e.g. free 2048 and total 30000 give "2.000 G"
                    // and "29.297 G". Otherwise the MB text set just above stays.
                    if (free > 1024) {
                        float sizeGbFree = free / 1024f;
                        float sizeGBTotal = mTotalSize / 1024f;
                        String sizeGbFreeStr = new DecimalFormat("#.000").format(sizeGbFree);
                        String sizeGbTotalStr = new DecimalFormat("#.000").format(sizeGBTotal);
                        freeSizeTv.setText(sizeGbFreeStr + " G");
                        totalSizeTv.setText(sizeGbTotalStr + " G");
                    } else {
                        freeSizeTv.setText(String.valueOf(free) + " MB");
                        totalSizeTv.setText(String.valueOf(mTotalSize) + " MB");
                    }

                    // The listed negative codes are all covered by recordState <= 0, so any value
                    // of zero or below leaves the recording-time text unchanged.
                    if ((recordState == -1) || (recordState == -2) || (recordState == -3)
                            || (recordState <= 0)) {
                    } else {
                        // Splits the minutes into days, hours and minutes. For example, 1500 gives
                        // 1 day, 1 hour and 0 minutes, so days plus hours are shown. 90 gives 0
                        // days, so hours plus minutes are shown: 1 and 30.
                        int totalMinutes = recordState;
                        int day = totalMinutes / (60 * 24);
                        int hour = (totalMinutes - day * 24 * 60) / 60;
                        int min = totalMinutes - day * 24 * 60 - hour * 60;
                        if (day > 0) {
                            recordTimeAvailableTv.setText(new StringBuilder().append(day).append(getString(R.string.str_day))
                                    .append(hour).append(getString(R.string.str_hour)).toString());
                        } else {
                            recordTimeAvailableTv.setText(new StringBuilder().append(hour).append(getString(R.string.str_hour))
                                    .append(min).append(getString(R.string.str_minute)).toString());
                        }
                    }
                }
            }
        }
    };

    @Override public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, boolean playBackMode) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int type, byte[] codecId, boolean isKeyFrame, int playBackMode) {

    }

    @Override public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {

    }

    /**
     * Only replies from the camera this screen opened are queued; replies from any other camera
     * reaching this listener are dropped here.
     */
    @Override public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        if (camera == this.camera) {
            Message message = Message.obtain();
            message.what = avIOCtrlMsgType;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    @Override public void retStartChannel(Camera camera, int avChannel, int result) {

    }

    @Override public void retStartListen(Camera camera, int result, Boolean acceptIncomingDevInfo) {

    }

    @Override public void debugSessionInfo(Camera camera, int sessionInfo) {

    }

    @Override public void debugChannelInfo(Camera camera, int avChannel, int frameInfo) {

    }

    @Override public void debugIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, int dataSize, byte[] data) {

    }

    @Override public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Unregisters off the main thread, matching the worker-thread registration in initView.
        // Skipped when no camera was found.
        if (camera != null) {
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    camera.unregisterIOTCListener(CameraInfoActivity.this);
                }
            });
        }
        // The helper is created in initView; these null checks keep each lifecycle hook from
        // calling it while it is unset.
        if (null != gesturePasswordUtils) {
            gesturePasswordUtils.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != gesturePasswordUtils) {
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != gesturePasswordUtils) {
            gesturePasswordUtils.onResume();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (null != gesturePasswordUtils) {
            gesturePasswordUtils.onStop();
        }
    }



}
