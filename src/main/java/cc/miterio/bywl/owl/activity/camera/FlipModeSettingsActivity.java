/*
 * Lets the user choose one of the two flip_modes entries and sends the matching video mode, 0 or
 * 3, to the camera for the intent uid. The row-to-value mapping is reversed for uids starting with
 * "00F1", "00F2" or "00F3". Both the checkmark in convert and the tap handler apply the same uid
 * test, so they stay consistent. A tap refreshes the list at once, sends SET_VIDEO_MODE_REQ and
 * waits for SET_VIDEO_MODE_RESP through the uid's IOCtrl listener. The response returns the raw
 * flipMode with RESULT_OK and closes the screen after 1.2 s.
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
import cc.miterio.bywioi.activity.BaseActivity;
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

@ContentView(R.layout.activity_env_mode_settings)
public class FlipModeSettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener {

    @ViewInject(R.id.listview)
    private ListView listView;

    private List<String> envModeList = new ArrayList<>();
    private CommonAdapter<String> adapter;
    private String uid;
    private Camera camera;
    private int flipMode;
    private String[] flipModes;

    @Override
    public void initView() {
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        // A raw camera value (0 or another mode), not a row index; defaults to 0.
        flipMode = getIntent().getIntExtra("EXTRA_DATA", 0);
        flipModes = getResources().getStringArray(R.array.flip_modes);
        for (int i = 0; i < flipModes.length; i++)
            envModeList.add(flipModes[i]);
        adapter = new CommonAdapter<String>(mContext, envModeList, R.layout.item_list_time) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView btn = holder.getView(R.id.tv_name);
                ImageView img_select = holder.getView(R.id.img_select);
                btn.setText(item);
                // For the three listed prefixes, flipMode 0 checks row 1 and any other value
                // checks row 0; for other uids, 0 checks row 0 and any other value checks row 1.
                // Example: a "00F2" camera with flipMode 3 shows row 0 checked.
                if (FlipModeSettingsActivity.this.uid.startsWith("00F1") || FlipModeSettingsActivity.this.uid.startsWith("00F2") || FlipModeSettingsActivity.this.uid.startsWith("00F3")) {
                    if (flipMode == 0) {
                        if (position == 1)
                            img_select.setVisibility(View.VISIBLE);
                        else
                            img_select.setVisibility(View.GONE);
                    } else {
                        if (position == 0)
                            img_select.setVisibility(View.VISIBLE);
                        else
                            img_select.setVisibility(View.GONE);
                    }
                } else {
                    if (flipMode == 0) {
                        if (position == 0)
                            img_select.setVisibility(View.VISIBLE);
                        else
                            img_select.setVisibility(View.GONE);
                    } else {
                        if (position == 1)
                            img_select.setVisibility(View.VISIBLE);
                        else
                            img_select.setVisibility(View.GONE);
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same prefix test as convert, so the row tapped becomes the row checked:
                // prefixed uids send 3 for row 0 and 0 for row 1; other uids send 0 for row 0 and
                // 3 for row 1.
                if (uid.startsWith("00F1") || uid.startsWith("00F2") || uid.startsWith("00F3")) {
                    if (position == 0) {//跟用户想法相反
                        flipMode = 3;
                    } else {
                        flipMode = 0;
                    }
                } else {
                    if (position == 0)
                        flipMode = 0;
                    else
                        flipMode = 3;
                }
                // Unlike the other mode screens, the checkmark moves immediately on tap, before
                // the camera has answered.
                adapter.notifyDataSetChanged();
                progressUtils.showLoading(getString(R.string.str_please_wait));
                // flipMode is only ever 0 or 3 here, so the byte cast does not change it.
                camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEO_MODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) flipMode));
            }
        });
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    // Sends the current flip mode to the camera
    @Event(2131690014)
    private void onClick(View view) {
        progressUtils.showLoading(getString(R.string.str_please_wait));
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEO_MODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) flipMode));
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Handles only the video-mode response for this screen's uid.
        if (this.uid.equals(uid) && avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEO_MODE_RESP) {
            progressUtils.showSuccess(getString(R.string.str_succeed));
            Intent data1 = new Intent();
            // Returns the raw mode value, the same encoding read from EXTRA_DATA.
            data1.putExtra("EXTRA_DATA", flipMode);
            setResult(RESULT_OK, data1);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Refreshes the list once more, then closes after the 1200 ms delay so the
                    // success indicator stays on screen first.
                    adapter.notifyDataSetChanged();
                    finish();
                }
            }, 1200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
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
        // The title comes from a string resource rather than from a "title" extra.
        return getString(R.string.str_flip_model_set);
    }
}
