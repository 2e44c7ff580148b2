/*
 * Shows the Wi-Fi SSID, IP address, gateway and subnet mask of one camera. initView looks up the
 * camera by the uid extra, sends a network configuration query and registers the activity as that
 * camera's IOTC listener. receiveIOCtrlData then passes each IO control reply from that camera to
 * the handler, which fills the four text views when the reply is the network configuration
 * response. onDestroy unregisters the listener, and the lifecycle callbacks are forwarded to the
 * gesture password helper.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_network_info)
public class NetworkInfoActivity extends BaseActivity implements IRegisterIOTCListener {
    @ViewInject(R.id.wifi_ssid_tv)
    private TextView ssidTV;
    @ViewInject(R.id.ip_address_tv)
    private TextView ipAddressTV;
    @ViewInject(R.id.gateway_tv)
    private TextView gatewayTV;
    @ViewInject(R.id.mask_tv)
    private TextView maskTV;
    private GesturePasswordUtils gesturePasswordUtils;
    private String uid;
    private Camera camera;

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's looper, and messages sent from receiveIOCtrlData are handled where the
     * TextViews may be touched. msg.what carries the IO control type and msg.obj the raw reply
     * bytes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1547: network configuration response
            if (msg.what == BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_NETWORK_CONFIG_RESP) {
                BYAVIOCTRLDEFs.SMsgAVIoctrlNetworkConfigResp config = new BYAVIOCTRLDEFs.SMsgAVIoctrlNetworkConfigResp((byte[]) msg.obj);
                // Each field is a fixed-length byte array, and String.trim strips leading and
                // trailing characters up to U+0020, NUL included, so a field holding "home" plus
                // zero padding displays as just "home".
                ssidTV.setText(new String(config.ssid).trim());
                ipAddressTV.setText(new String(config.ip).trim());
                gatewayTV.setText(new String(config.gateway).trim());
                maskTV.setText(new String(config.mask).trim());
            }
        }
    };


    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        // Without a camera for this uid, nothing is sent and no listener is registered, so the
        // fields are never filled.
        if (camera == null) {
            return;
        }
        // 1546: network configuration query request
        camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_NETWORK_CONFIG_REQ, new byte[]{});
        camera.registerIOTCListener(this);
    }

    @Override
    protected void initData() {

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

    @Override
    public void receiveSessionInfo(Camera camera, int i) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only replies from the camera looked up in initView are forwarded, compared by reference.
        // Every message type is passed on and then filtered in handleMessage.
        if (camera == this.camera) {
            Message message = Message.obtain();
            message.what = avIOCtrlMsgType;
            message.obj = data;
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
    public void debugChannelInfo(Camera camera, int i, int i1) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int i) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int i, int i1, int i2, byte[] bytes) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // camera is null when initView returned early, and in that case no listener was
        // registered.
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }

    /**
     * These lifecycle overrides only forward to the gesture password helper, which initView
     * creates first; the null checks cover callbacks that run before initView.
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
