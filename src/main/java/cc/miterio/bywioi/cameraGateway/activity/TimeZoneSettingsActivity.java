/*
 * Shows the time zones from a resource array as radio buttons for one camera, found by the
 * "intent_uid" extra, and marks the zone passed in. Tapping a row stores that zone and calls
 * submit, which sends IO control 944 with the zone's offset in minutes and its text. The listener
 * registered in initView waits for reply 945. On that reply the activity returns the chosen zone
 * as its result and closes after a short delay. onDestroy removes the listener.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.utils.CameraUtils;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_time_zone_settings)
public class TimeZoneSettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener {

    @ViewInject(R.id.listview)
    private ListView listView;
    private CommonAdapter<String> adapter;
    private Camera camera;
    private String uid;
    private String timezoneMode;//时区
    private String[] timezoneModes;

    /**
     * A copy of the resource array kept as a List for CommonAdapter, which reads rows by position.
     */
    private List<String> timezoneModeList = new ArrayList<>();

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
        return getString(R.string.str_time_zone);
    }



    @Override
    public void initView() {
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        uid = getIntent().getStringExtra("intent_uid");
        camera = App.getInstance().getCamera(uid);
        if (camera == null) {
            finish();
        }
        // The zone currently set, if any; null becomes empty so the check in convert marks no row.
        timezoneMode = getIntent().getStringExtra("EXTRA_DATA");
        if (timezoneMode==null){
            timezoneMode="";
        }
        timezoneModes =getResources().getStringArray(R.array.timezone_array);
        for (int i = 0; i < timezoneModes.length; i++) {
            timezoneModeList.add(timezoneModes[i]);
        }
        listView.setAdapter(adapter=new CommonAdapter<String>(mContext,timezoneModeList, R.layout.item_radio_btn_list) {
            @Override
            public void convert(ViewHolder holder, final String item, final int position) {
                RadioButton btn = (RadioButton) holder.getView(R.id.radio_btn);
                btn.setText(item);
                // A row is checked when its text contains the stored zone, so a shorter stored
                // value still marks its full entry. An empty value checks none, because every
                // string contains "".
                if (!"".equals(timezoneMode)&&item.contains(timezoneMode)){
                    btn.setChecked(true);
                }else {
                    btn.setChecked(false);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the full entry text, redraws so only this row shows as checked,
                        // and submits at once, since btn_ok is hidden.
                        timezoneMode = timezoneModeList.get(position);
                        adapter.notifyDataSetChanged();
                        submit();
                    }
                });
            }
        });
        // Registers for this camera's IO control replies so receiveIOCtrlData sees the 945
        // response.
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    private void submit(){
        // The loading indicator is shown before the empty check, so it also appears when no zone
        // is chosen.
        progressUtils.showLoading(getString(R.string.str_please_wait));
        if (timezoneMode!=null&&!"".equals(timezoneMode)) {
            // 944: 设置时区请求
            camera.sendIOCtrl(0, 944,AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(256 + 12,1,getMinute(),timezoneMode.getBytes()));
        } else {
            ToastUtil.showToast(this,R.string.str_no_choose_timezone);
        }
    }

    /**
     * Reads the hours between the sign and the first colon and the minutes after that colon. For
     * example, "GMT+05:30" gives 5*60+30 = 330 and "GMT-03:30" gives -(3*60)-30 = -210. Any text
     * without "+" takes the minus branch.
     */
    private int getMinute(){
        int mtotalMinute;
        int nHour;
        int nMinute;
        if(timezoneMode.indexOf("+")!=-1) { //正时区
            int nStart = timezoneMode.indexOf("+") + 1;
            int nEnd = timezoneMode.indexOf(":");
            nHour = Integer.parseInt(timezoneMode.substring(nStart, nEnd));
            nMinute = Integer.parseInt(timezoneMode.substring(nEnd+1));
            mtotalMinute = nHour*60+nMinute;
        } else {
            int nStart = timezoneMode.indexOf("-") + 1;
            int nEnd = timezoneMode.indexOf(":");
            nHour = Integer.parseInt(timezoneMode.substring(nStart, nEnd));
            nMinute = Integer.parseInt(timezoneMode.substring(nEnd+1));
            mtotalMinute = -(nHour*60)-nMinute;
        }
        return mtotalMinute;
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // 945: 设置时区响应
        if (this.uid.equals(uid) && avIOCtrlMsgType == 945) {
            progressUtils.showSuccess(getString(R.string.str_succeed));
            Intent intent = new Intent();
            // The full zone text goes back to the caller under the same "EXTRA_DATA" key it was
            // passed in with.
            intent.putExtra("EXTRA_DATA",timezoneMode);
            setResult(RESULT_OK,intent);
            // Waits 1200 ms so the success message stays visible before the activity closes.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },1200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the listener for this uid still exists.
        if (App.getInstance().getIOTCListener(uid) != null) {
            App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
        }
    }
}
