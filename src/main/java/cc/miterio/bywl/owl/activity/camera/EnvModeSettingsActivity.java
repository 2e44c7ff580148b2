/*
 * Lets the user choose an environment mode from the env_modes array and sends it to the camera for
 * the intent uid. List positions and camera values differ: getEnvMode converts a row to the value
 * sent, and envMode always holds the camera value. It is read from EXTRA_DATA, set on tap, and
 * returned on success. The activity fills the title views itself and hides the title's extra icon.
 * It listens for SET_ENVIRONMENT_RESP through the uid's IOCtrl listener and forwards lifecycle
 * callbacks to GesturePasswordUtils.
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

@ContentView(R.layout.activity_env_mode_settings)
public class EnvModeSettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.title_more)
    private ImageView titleMore;
    @ViewInject(R.id.title_content)
    private TextView titleContent;

    private List<String> envModeList = new ArrayList<>();
    private CommonAdapter<String> adapter;
    private String uid;
    private Camera camera;
    private int envMode;
    private String[] envModes;
    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        titleContent.setText(getIntent().getStringExtra("title"));
        titleMore.setVisibility(View.GONE);
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        // A camera value, not a row index; the default 0 checks row 0.
        envMode = getIntent().getIntExtra("EXTRA_DATA", 0);
        envModes = getResources().getStringArray(R.array.env_modes);
        for (int i = 0; i < envModes.length; i++)
            envModeList.add(envModes[i]);
        adapter = new CommonAdapter<String>(mContext, envModeList, R.layout.item_list_time) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView btn = holder.getView(R.id.tv_name);
                ImageView img_select = holder.getView(R.id.img_select);
                btn.setText(item);
                // Compares camera values, not positions. Because every row from 2 upward maps to
                // 1, an envMode of 1 checks row 2 and any later rows together.
                if (getEnvMode(position) == envMode)
                    img_select.setVisibility(View.VISIBLE);
                else
                    img_select.setVisibility(View.GONE);
            }
        };
        listView.setAdapter(adapter);
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
        }
        listView.setOnItemClickListener(this);
    }

    // Maps a list position to the camera's environment mode value
    private int getEnvMode(int position) {
        // Traced: position 0 → 0, position 1 → 2, positions 2, 3 and so on → 1.
        int mode = 1;
        if (position == 0)
            mode = 0;
        else if (position == 1)
            mode = 2;
        return mode;
    }

    @Override
    protected void initData() {

    }

    /**
     * Leaves without calling setResult, so unless a success response already set RESULT_OK, the
     * caller receives the default cancelled result.
     */
    @Event(R.id.title_back)
    private void onClick(View view) {
        finish();
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the environment response for this screen's uid is acted on.
        if (this.uid.equals(uid) && avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ENVIRONMENT_RESP) {
            progressUtils.showSuccess(getString(R.string.str_succeed));
            Intent data1 = new Intent();
            // Returns the camera value rather than the row, the same encoding this screen accepts
            // in EXTRA_DATA.
            data1.putExtra("EXTRA_DATA", envMode);
            setResult(RESULT_OK, data1);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is not refreshed on tap, so the checkmark moves to the new mode
                    // only here, just before closing.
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
        if (gesturePasswordUtils != null) {
            // Released after unregistering the IOCtrl listener; both steps are guarded against
            // missing objects.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping row 1 sets envMode 2 and sends the byte 2; the value is cast to byte
        // for the request.
        envMode = getEnvMode(position);
        progressUtils.showLoading(getString(R.string.str_please_wait));
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) envMode));
    }
}
