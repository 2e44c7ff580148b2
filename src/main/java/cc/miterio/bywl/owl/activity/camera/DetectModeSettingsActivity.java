/*
 * Lets the user pick a motion-detection level from the motion_detection_mode array and sends it to
 * the camera named by the intent uid. The incoming EXTRA_DATA is a zero-based row index, held
 * one-based in detectMode. Tapping a row sends SET_MOTION_DETECT_REQ with sensitivity (row × 25).
 * The activity registers as the uid's IOCtrl listener. On the matching response it returns the
 * zero-based index with RESULT_OK and finishes after 1.2 s.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_record_mode_settings)
public class DetectModeSettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private ListView listView;
    private List<String> detectModeList = new ArrayList<>();
    private CommonAdapter<String> adapter;
    private String uid;
    private Camera camera;
    private int detectMode;
    private String[] detectModes;

    @Override
    public void initView() {
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        detectMode = getIntent().getIntExtra("EXTRA_DATA", 0);
        // Stored one-based: an extra of 2 becomes detectMode 3, which checks row 2 and maps to
        // sensitivity 50.
        detectMode++;
        detectModes = getResources().getStringArray(R.array.motion_detection_mode);
        int num = detectModes.length;
        // For uids starting with "00F3" the last array entry is left out, so an array of n entries
        // yields n − 1 rows.
        if (uid.startsWith("00F3")) {
            num = detectModes.length - 1;
        }
        for (int i = 0; i < num; i++)
            detectModeList.add(detectModes[i]);
       adapter = new CommonAdapter<String>(mContext, detectModeList, R.layout.item_list_time) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView btn = (TextView) holder.getView(R.id.tv_name);
                ImageView img_select = (ImageView) holder.getView(R.id.img_select);
                btn.setText(item);
                // Converts back to zero-based to find the checked row; the list is not refreshed
                // on tap, so the checkmark stays put until the screen closes.
                if (position == detectMode - 1) {
                    img_select.setVisibility(View.VISIBLE);
                } else {
                    img_select.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
        // If no listener exists for this uid, registration is skipped and receiveIOCtrlData is
        // never called for this screen.
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    // Sends the current sensitivity to the camera
    @Event(2131690014)
    private void onClick(View view) {
        progressUtils.showLoading(getString(R.string.str_please_wait));
        int sensitivity = (detectMode - 1) * 25;
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MOTION_DETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, sensitivity));
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the motion-detect response for this screen's own uid is handled; other message
        // types and other uids are ignored.
        if (this.uid.equals(uid) && avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MOTION_DETECT_RESP) {
            progressUtils.showSuccess(getString(R.string.str_set_succeed));
            Intent data1 = new Intent();
            // Zero-based again, matching the encoding of the incoming extra so the caller can pass
            // it straight back later.
            data1.putExtra("EXTRA_DATA", detectMode - 1);
            setResult(RESULT_OK, data1);
            // finish is delayed 1200 ms, leaving the success indicator on screen first.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.getInstance().getIOTCListener(uid) != null) {
            // Mirrors the registration in initView so the listener stops calling this activity
            // after it is destroyed.
            App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping row 3 sets detectMode 4 and sends sensitivity (4 − 1) × 25 = 75.
        // detectMode changes before any response arrives.
        detectMode = position + 1;
        progressUtils.showLoading(getString(R.string.str_please_wait));
        int sensitivity = (detectMode - 1) * 25;
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MOTION_DETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, sensitivity));
    }
}
