/*
 * Lets the user pick a camera's recording mode from the record_type string array and sends it to
 * the camera. The current mode arrives as an index in the EXTRA_DATA extra and puts a check mark
 * on the matching row. Tapping a row or the button sends a set-record request with that index
 * under a loading indicator. When the set response arrives through the per-uid listener kept by
 * App, the chosen index is returned as the activity result and the screen closes 1.2 seconds
 * later.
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
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_record_mode_settings)
public class RecordModeSettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener {
    @ViewInject(R.id.listview)
    private ListView listView;
    private Camera camera;
    private GesturePasswordUtils gesturePasswordUtils;
    /**
     * Filled from recordModes in array order, so a list position equals the mode index sent to the
     * camera and returned to the caller.
     */
    private List<String> recordModeList = new ArrayList<>();
    private CommonAdapter<String> adapter;
    private String uid;
    private int recordMode;
    private String[] recordModes;

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getIntent().getStringExtra("title"));
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        // Defaults to 0, the first mode, when the caller passes no extra. For example, a value of
        // 2 puts the check mark on the third row.
        recordMode = getIntent().getIntExtra("EXTRA_DATA",0);
        recordModes = getResources().getStringArray(R.array.record_type);
        for (int i = 0; i < recordModes.length; i++) {
            recordModeList.add(recordModes[i]);
        }

        listView.setAdapter(adapter = new CommonAdapter<String>(mContext, recordModeList, R.layout.item_list_time) {

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView btn = holder.getView(R.id.tv_name);
                ImageView img_select = holder.getView(R.id.img_select);
                btn.setText(item);
                // Only the row whose position equals recordMode is checked, so calling
                // notifyDataSetChanged after recordMode changes moves the mark.
                if(position == recordMode) {
                    img_select.setVisibility(View.VISIBLE);
                } else {
                    img_select.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mode is updated and the list redrawn before the request is sent, so the
                // check mark moves at once, before the camera confirms.
                recordMode = position;
                adapter.notifyDataSetChanged();
                progressUtils.showLoading(getString(R.string.str_please_wait));
                // 784: set record mode request
                camera.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, (byte) recordMode));
            }
        });
        // Responses reach this screen only through the listener App keeps for this uid. It is
        // unregistered in onDestroy so a finished screen gets no further callbacks.
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.button)
    private void onClick(View view){
        progressUtils.showLoading(getString(R.string.str_please_wait));
        // Resends the currently selected index, the same request that a row tap sends.
        camera.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, (byte) recordMode));
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies that carry another camera's uid are ignored.
        if (this.uid.equals(uid)) {
            switch (avIOCtrlMsgType) {
                // 785: set record mode response
                case 785:
                    progressUtils.showSuccess(getString(R.string.str_succeed));
                    Intent intent = new Intent();
                    // The caller gets back the index into record_type, not the mode's text.
                    intent.putExtra("EXTRA_DATA",recordMode);
                    setResult(RESULT_OK,intent);
                    // Finishing is delayed 1200 ms so the success message stays visible. Posting
                    // on listView runs it on the UI thread.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1200L);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
        }
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }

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
