/*
 * Asks a camera for the Wi-Fi networks it can see and lists them, with a check mark on the network
 * the camera reports as current. initView registers with the per-uid listener from App and starts
 * the search under a loading indicator, and initData sends the list request. handleWifiListData
 * parses the reply through ThreadUtils.exec, while every list and view change is posted back to
 * the UI thread. Tapping a network opens CameraSetWifiActivity with its SSID, encryption and mode,
 * and a successful result there closes this list too.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.WifiInfo;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择wifi
 */
@ContentView(R.layout.activity_wifi_list)
public class WifiListActivity extends BaseActivity implements CameraUtils.IOCtrlListener {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.no_data)
    private TextView noDataTV;
    private String uid;
    private Camera mCamera;
    /**
     * Request code for the Wi-Fi setup screen, matched in onActivityResult.
     */
    private static final int REQUEST_SET_WIFI = 2;
    private int selectPosition = 0;
    private List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<>();
    private CommonAdapter<AVIOCTRLDEFs.SWifiAp> adapter;
    private ProgressUtils progressUtils;
    /**
     * Trimmed SSID of the camera's current network. It stays empty until a reply marks one, so no
     * row is checked before then.
     */
    private String selectWifi = "";

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.str_select_wifi);
    }

    @Override
    public void initView() {
        adapter = new CommonAdapter<AVIOCTRLDEFs.SWifiAp>(mContext, m_wifiList, R.layout.item_wifi_list) {

            @Override
            public void convert(ViewHolder holder, AVIOCTRLDEFs.SWifiAp item, int position) {
                // Rows are matched by decoded SSID text, so the check mark follows the network
                // name rather than the row position.
                String wifi = BYAVIOCTRLDEFs.getString(item.ssid);
                holder.setText(R.id.wifi_name, BYAVIOCTRLDEFs.getString(item.ssid));
                final ImageView imgSelect = holder.getView(R.id.img_select);
                if (wifi.equals(selectWifi)) {
                    imgSelect.setVisibility(View.VISIBLE);
                } else {
                    imgSelect.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
        uid = getIntent().getStringExtra("intent_uid");
        mCamera = App.getInstance().getCamera(uid);
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
        }
        noDataTV.setText(R.string.str_search_wifilist);
        CameraUtils.getWifiList(mCamera);
        progressUtils = ProgressUtils.getInstance(mContext);
        progressUtils.showLoading(getString(R.string.str_search_wifilist));
    }

    @Override
    protected void initData() {
        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the list-AP response for this activity's camera is handled. Other uids and message
        // types are dropped.
        if (uid.equals(this.uid))
            switch (avIOCtrlMsgType) {
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
                    handleWifiListData(camera, sessionChannel, avIOCtrlMsgType, data);
                    break;
            }
    }

    private void handleWifiListData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {

        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                // The first 4 bytes hold the entry count as a little-endian int. A payload shorter
                // than that counts as zero entries.
                int cnt = data.length >= 4 ? Packet.byteArrayToInt_Little(data, 0) : 0;
                int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();

                // 40 bytes is the 4-byte header plus the 36 bytes read from one entry, the least
                // that yields a network. A shorter payload, or a count of zero or below, takes the
                // empty branch.
                if (cnt > 0 && data.length >= 40) {

                    int pos = 4;
                    // Entries start every size bytes after the header. The loop stops at cnt, or
                    // when an entry's first 36 bytes would run past the end. For example, with cnt
                    // 5 but room for only two entries, only two are read.
                    for (int i = 0; i < cnt && i * size + pos + 36 <= data.length; i++) {
                        // Each entry is read as 32 SSID bytes, followed by the mode, encryption
                        // type, signal and status bytes at offsets 32 to 35.
                        byte[] ssid = new byte[32];
                        System.arraycopy(data, i * size + pos, ssid, 0, 32);
                        byte mode = data[i * size + pos + 32];
                        byte enctype = data[i * size + pos + 33];
                        byte signal = data[i * size + pos + 34];
                        byte status = data[i * size + pos + 35];

                        // The SSID is compared as all 32 raw bytes, padding included.
                        // The list is only changed on the UI thread, where the adapter reads it.
                        noDataTV.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted runnables run in order, so entries from earlier in the
                                // same reply are already in the list here and duplicates within
                                // one reply are skipped too. The list is never cleared, so
                                // repeated replies only add new SSIDs.
                                if (!containsWifi(ssid)) {
                                    m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
                                }
                            }
                        });
                        // statuses 1-4 mark the network the camera is currently on
                        if (status == 1 || status == 2 || status == 3 || status == 4) {
                            noDataTV.post(new Runnable() {
                                @Override
                                public void run() {
                                    selectWifi = BYAVIOCTRLDEFs.getString(ssid).trim();
                                }
                            });
                        }
                    }
                    // This is posted after all the add runnables, so the adapter is refreshed only
                    // once every entry from this reply is in the list.
                    noDataTV.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVisibility(View.VISIBLE);
                            noDataTV.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            progressUtils.dismiss();
                        }
                    });
                } else {
                    noDataTV.post(new Runnable() {
                        @Override
                        public void run() {
                            progressUtils.showInfo(getString(R.string.str_no_wifilist));
                            listView.setVisibility(View.GONE);
                            noDataTV.setVisibility(View.VISIBLE);
                            // With nothing to show, the screen closes 1.1 seconds after the
                            // no-networks message.
                            noDataTV.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1100);
                        }
                    });
                }
            }
        });
    }

    /**
     * Linear scan of the current list. Both byte arrays are decoded with the platform default
     * charset before they are compared.
     */
    private boolean containsWifi(byte[] ssid) {
        for (AVIOCTRLDEFs.SWifiAp wifiAp : m_wifiList) {
            if (new String(ssid).equals(new String(wifiAp.ssid))) {
                return true;
            }
        }
        return false;
    }

    @Event(type = AdapterView.OnItemClickListener.class,
            value = R.id.listview)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes m_wifiList directly, which matches the rows because the adapter is
        // built over the same list.
        AVIOCTRLDEFs.SWifiAp sWifiAp = m_wifiList.get(position);
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.setSsid(BYAVIOCTRLDEFs.getString(sWifiAp.ssid));
        wifiInfo.setEnctype(sWifiAp.enctype);
        wifiInfo.setMode(sWifiAp.mode);
        selectPosition = position;
        Intent intent = new Intent(mContext, CameraSetWifiActivity.class);
        intent.putExtra("EXTRA_DATA", wifiInfo);
        intent.putExtra("intent_uid", uid);
        startActivityForResult(intent, REQUEST_SET_WIFI);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful setup closes the list. On any other result the user stays here and can
        // pick another network.
        switch (requestCode) {
            case REQUEST_SET_WIFI:
                if (resultCode == RESULT_OK) {
                    adapter.notifyDataSetChanged();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
