/*
 * Lets the user add a camera by typing or scanning its UID and password, or by searching the local
 * network. A search runs CameraUtils.SearchLAN on a SearchThread and posts the result to the
 * main-thread handler, which opens SearchListActivity with the devices found. A manual connect
 * waits one second, rejects UIDs already in DeviceDBManager and otherwise calls
 * CameraUtils.connect with this activity as listener. The searching flag is shared by all of
 * these: it drives the dot animation, and results that arrive after stopSearching clears it are
 * not acted on.
 */
package cc.miterio.bywl.owl.activity.addevicebyap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.activity.camera.CameraRenameActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.net.PwNetUtil;
import cc.miterio.byzj.R;

import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_device)
public class AddDeviceActivity extends BaseActivity implements CameraUtils.ConnectListener{
    @ViewInject(R.id.et_input_uid)
    private EditText inputUidET;
    @ViewInject(R.id.et_input_pwd)
    private EditText inputPwdET;
    @ViewInject(R.id.search_layout)
    private LinearLayout searchLayout;
    @ViewInject(R.id.search_progress_iv)
    private ImageView searchProgressIV;
    @ViewInject(R.id.tv_searching_tips)
    private TextView searchTips;
    @ViewInject(R.id.iv_btn_search)
    private ImageView searchBtn;
    @ViewInject(R.id.iv_btn_qrcode)
    private ImageView qrcodeBtn;
    @ViewInject(R.id.iv_btn_connect)
    private TextView connectBtn;
    @ViewInject(R.id.img_camera)
    private ImageView imgCamera;
    private static final int ANIMATE = 0;
    private static final int SEARCH_SUCCEED = 1;
    private static final int SEARCH_FAILED = 2;
    private static final int REQUEST_QRCODE = 3;
    private static final int INIT_TIMEOUT_MSG = 4;
    private static final int BIND_TIMEOUT_MSG = 5;
    private static final int INIT_TIME = 5 * 1000;
    private static final int BIND_TIME = 5 * 1000;
    private boolean exit;
    /**
     * Posting here keeps view updates on the main thread for the timer task and SearchThread.
     * SEARCH_SUCCEED and SEARCH_FAILED are ignored once searching is false, which is how a back
     * press cancels a search whose thread is still running.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ANIMATE:
                    // Cycles the dot image through icon_dot01 to icon_dot05. Starting from index 2
                    // it shows 02, 03, 04 and 05, then wraps to 01. stopSearching puts index back
                    // to 2 for the next run.
                    int resId = getResources().getIdentifier("icon_dot0" + index, "mipmap", getPackageName());
                    searchProgressIV.setBackgroundResource(resId);
                    if (index == 5)
                    {
                        index = 1;
                    } else
                    {
                        index++;
                    }
                    break;
                case SEARCH_SUCCEED:
                    if(searching){
                        stopSearching();
                        Intent intent = new Intent(mContext, SearchListActivity.class);
                        // SearchThread sends SEARCH_SUCCEED only with a non-empty list as msg.obj,
                        // so this extra carries at least one device.
                        ArrayList<Device> devices =  (ArrayList<Device>) msg.obj;
                        intent.putExtra("EXTRA_DATA", devices);
                        startActivity(intent);
                    }
                    break;
                case SEARCH_FAILED:
                    if(searching){
                        stopSearching();
                        ToastUtil.showToast(mContext, getString(R.string.str_no_search_result));
                    }
                    break;
            }
        }
    };

    int index = 2;
    /**
     * Fires every 200 ms from initView until onDestroy cancels it. The task posts ANIMATE only
     * while searching is true, so the dots stand still otherwise.
     */
    private Timer timer = new Timer();
    TimerTask task = new TimerTask()
    {
        public void run()
        {
            if (searching)
            {
                handler.sendEmptyMessage(ANIMATE);
            }
        }
    };
    /**
     * True while a LAN search or a manual connect is in progress. startSearching and connect set
     * it; only stopSearching clears it.
     */
    boolean searching;
    /**
     * Camera type from the launching intent, defaulting to 1, passed on unchanged to
     * CameraRenameActivity.
     */
    private int type;

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        type = getIntent().getIntExtra("cameraType", 1);
        showBack();
        showTitle(getString(R.string.str_add_device));
        timer.schedule(task, 0, 200);
        serviceConnection = new MyServiceConnection();
        connectServiceIntent =  new Intent(mContext,ConnectService.class);
        // The binding supplies connectService, which onSuccess installs as the new camera's
        // connect listener; onDestroy unbinds it.
        bindService(connectServiceIntent,serviceConnection, Context.BIND_AUTO_CREATE);
        if (mNetUtil == null) {
            mNetUtil = new PwNetUtil(mContext);
        }
        // An empty or missing familyId extra falls back to the application's current family uid.
        // The result is stored on the new Device.
        familyId =  getIntent().getStringExtra("familyId");
        if (TextUtils.isEmpty(familyId))
            familyId =  MicroSmartApplication.getInstance().getFamilyUid();
        if ("zhijia".equals("amy")) {
            imgCamera.setImageResource(R.mipmap.icon_camera_amy);
        }else {
            imgCamera.setImageResource(R.mipmap.icon_camera);
        }

    }

    private PwNetUtil mNetUtil;
    private String familyId;
    @Override
    protected void initData() {
    }

    @Event({R.id.iv_btn_search, R.id.iv_btn_qrcode, R.id.iv_btn_connect})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_btn_search:
                searchTips.setText(getString(R.string.str_searching));
                setViewEnabled(false);
                searchLayout.setVisibility(View.VISIBLE);
                startSearching();
                break;
            case R.id.iv_btn_qrcode:
                Intent intent = new Intent(mContext, QrScanActivity.class);
                startActivityForResult(intent, REQUEST_QRCODE);
                break;
            case R.id.iv_btn_connect:
                connect();
                break;
        }
    }

    private String uid;
    private String password;
    private void connect() {
        // Both fields are trimmed. Only the UID is required, so an empty password is passed to the
        // connection as it is.
        uid = inputUidET.getText().toString().trim();
        password = inputPwdET.getText().toString().trim();
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showToast(mContext, getString(R.string.str_input_uid_please));
            inputUidET.setText("");
            inputUidET.requestFocus();
        } else {
            // Setting searching reuses the search overlay as a connecting indicator and lets
            // onSuccess act on the result.
            searching = true;
            searchTips.setText(getString(R.string.str_connecting));
            setViewEnabled(false);
            searchLayout.setVisibility(View.VISIBLE);
            // The database lookup and the connect run on the main thread after a 1000 ms delay. A
            // UID already stored stops the indicator and shows a message instead of connecting.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Device device = DeviceDBManager.findById(uid);
                    if(device != null){
                        stopSearching();
                        DialogUtils.showMessage(mContext, getString(R.string.str_device_already_exists), null);
                    }else {
                        CameraUtils.connect(uid, password, AddDeviceActivity.this, null);
                    }
                }
            }, 1000);
        }
    }

    private void startSearching(){
        // The LAN search thread starts only when PwNetUtil reports Wi-Fi connected. Otherwise a
        // message is shown and searching is left unset.
        if(!mNetUtil.isWifiConnected()){
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_not_connect), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else {
            searching = true;
            new SearchThread().start();
        }
    }

    /**
     * Locks every input and button while a search or connect runs, so a second one cannot be
     * started; stopSearching unlocks them.
     */
    private void setViewEnabled(boolean enable){
        inputPwdET.setEnabled(enable);
        inputUidET.setEnabled(enable);
        searchBtn.setEnabled(enable);
        qrcodeBtn.setEnabled(enable);
        connectBtn.setEnabled(enable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is visible, back only clears the in-progress state and keeps the
        // activity open. A connect attempt already under way is not stopped here.
        if (keyCode == KeyEvent.KEYCODE_BACK&&searchLayout.getVisibility() == View.VISIBLE) {
            stopSearching();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void stopSearching(){
        searchLayout.setVisibility(View.GONE);
        setViewEnabled(true);
        index = 2;
        searching = false;
    }

    class SearchThread extends Thread{
        @Override
        public void run() {
            // Runs the LAN search off the main thread; a null or empty result becomes
            // SEARCH_FAILED.
            List<Device> devices = CameraUtils.SearchLAN();
            Message message = handler.obtainMessage();
            if(devices != null && devices.size() > 0){
                message.what = SEARCH_SUCCEED;
                message.obj = devices;
            }else {
                message.what = SEARCH_FAILED;
            }
            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onEvent(DeviceEvent event) {
        // A TYPE_ADD event fills in its device's UID, moves the cursor to the end of the password
        // field and shows the keyboard.
        if (event.getEventType() == DeviceEvent.EventType.TYPE_ADD){
            inputUidET.setText(event.getDevice().getUid());
            inputPwdET.requestFocus();
            inputPwdET.setSelection(inputPwdET.length());
            showSoftInput(inputPwdET);
        }
    }

    private Intent connectServiceIntent;
    private MyServiceConnection serviceConnection;
    private ConnectService connectService;

    class MyServiceConnection implements ServiceConnection
     {
         @Override
         public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
             ConnectService.MyBinder myBinder = (ConnectService.MyBinder) iBinder;
             // connectService stays null until this callback arrives; onServiceDisconnected leaves
             // the reference unchanged.
             connectService = myBinder.getService();
         }
         @Override
             public void onServiceDisconnected(ComponentName componentName) {
         }
     }
    @Override
    public void onSuccess(final String uid, final Camera camera ) {
        // Callbacks are ignored after onDestroy sets exit, or when the UID field no longer holds
        // this UID. The Device goes into App even when searching is false. The camera, the service
        // listener and the move to CameraRenameActivity follow only while the connect is still
        // shown as in progress.
        if (!exit&&uid.equals(inputUidET.getText().toString().trim())) {
            Device device = new Device();
            device.setUid(uid);
            device.setPassword(password);
            device.setStatus(Device.Status.CONNECTED);
            device.setStatusInt(2);
            device.setFamily(familyId);
            App.getInstance().putDevice(uid, device);
            if (searching) {
                App.getInstance().putCamera(uid, camera);
                stopSearching();
                ToastUtil.showToast(mContext, getString(R.string.str_connect_success));
                // Hands the bound ConnectService to this UID's IOTC listener, so connection events
                // for the camera still have a receiver after this activity finishes.
                App.getInstance().getIOTCListener(uid).setConnectListener(connectService);
                Intent intent = new Intent(mContext, CameraRenameActivity.class);
                intent.putExtra("is_add_device", true);
                intent.putExtra("intent_uid", uid);
                intent.putExtra("cameraType", type);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onFailed(final String uid, String msg, int err) {
        if (!exit&&uid.equals(inputUidET.getText().toString().trim())) {
            // The camera disconnect is handed to ThreadUtils.exec, while the overlay is taken down
            // and the error shown without waiting for it.
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    if(App.getInstance().getCamera(uid) != null){
                        LogUtil.e("jim:disconnect");
                        App.getInstance().getCamera(uid).disconnect();
                    }
                }
            });
            stopSearching();
            DialogUtils.showMessage(mContext, msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting exit makes any connect callback that arrives afterwards do nothing. The timer
        // and the service binding are also released here.
        exit = true;
        timer.cancel();
        unbindService(serviceConnection);
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QrScanActivity returns the scanned text under its RESULT key. It goes into the UID field
        // unchanged, and focus moves to the password field.
        if (requestCode == REQUEST_QRCODE && resultCode == Activity.RESULT_OK){
            String content = data.getStringExtra(QrScanActivity.RESULT);
            inputUidET.setText(content);
            inputPwdET.requestFocus();
            inputPwdET.setSelection(inputPwdET.length());
            showSoftInput(inputPwdET);
        }
    }
    private GesturePasswordUtils gesturePasswordUtils;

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
