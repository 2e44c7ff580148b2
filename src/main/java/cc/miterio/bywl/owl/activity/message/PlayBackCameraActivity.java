/*
 * Shows one camera's cloud-recording screen: whether the service is active, the auto-record
 * switch, the recording window and how many videos are stored. initView reads the device from the
 * launching intent, and initData shows its snapshot and greys out every control. Each onResume
 * asks the server about the subscription; only an active one turns the controls on and loads the
 * settings and video count. Clicks open the record list, an explanation page, the time-setting
 * screen (answered in onActivityResult) or the purchase page, and toggling the switch saves
 * settings and reloads them. startTime and endTime are filled by getSettings and sent back by
 * saveSetting.
 */
package cc.miterio.bywl.owl.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.imageloader.ImageLoader;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.YunCameraUtil;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DateUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 云存储
 */
@ContentView(R.layout.activity_yun_save)
public class PlayBackCameraActivity extends BaseActivity {
    /**
     * 设置时间
     */
    private static int REQ = 100;
    @ViewInject(R.id.ll_record)
    private LinearLayout llRecord;
    @ViewInject(R.id.ll_service)
    private LinearLayout llService;
    @ViewInject(R.id.imgArrowRight)
    private ImageView imgArrowRight;
    /**
     * 自动录像
     */
    @ViewInject(R.id.imgAuto)
    private ImageView imgAuto;
    @ViewInject(R.id.tvCameraName)
    private TextView tvCameraName;
    @ViewInject(R.id.tvAutoRecord)
    private TextView tvAutoRecord;
    @ViewInject(R.id.tvAlert)
    private TextView tvAlert;
    @ViewInject(R.id.tvSetTime)
    private TextView tvSetTime;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvTimeAlert)
    private TextView tvTimeAlert;
    @ViewInject(R.id.imgCamera)
    private ImageView imgCamera;
    @ViewInject(R.id.tvRecordTime)
    private TextView tvRecordTime;
    @ViewInject(R.id.tvStillDays)
    private TextView tvStillDays;
    @ViewInject(R.id.tvYunRecord)
    private TextView tvYunRecord;
    @ViewInject(R.id.tvRecordNums)
    private TextView tvRecordNums;
    @ViewInject(R.id.imgArrow)
    private ImageView imgArrow;
    @ViewInject(R.id.ll_set_time)
    private LinearLayout llSetTime;
    @ViewInject(R.id.tvDeadline)
    private TextView tvDeadline;
    @ViewInject(R.id.tvLonger)
    private TextView tvLonger;
    /**
     * Kept so the request callbacks, where this is the anonymous callback, can still build intents
     * and show toasts.
     */
    private Context context;
    private String deviceId;
    /**
     * Both stay null until getSettings succeeds, so a save made before then sends only cloudOpen.
     */
    private String startTime;
    private String endTime;
    /**
     * Loading dialog shared by every request: getCameraAuth and saveSetting show it, and each of
     * their callbacks dismisses it.
     */
    private Dialog myDialog;
    /**
     * initData reads this without a null check, so the launching intent must carry a "device"
     * extra.
     */
    private Device device;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_left;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.yun_save);
    }

    @Override
    public void initView() {
        context = this;
        deviceId = getIntent().getStringExtra("deviceId");
        device = (Device) getIntent().getSerializableExtra("device");
        // The selected flag, not the icon, is what OnClick reads to decide the new switch value,
        // so it starts as on.
        imgAuto.setSelected(true);
        imgAuto.setImageResource(R.mipmap.icon_switch_on);
        myDialog = MyDialog.getMyDialog(this);
    }

    @Override
    protected void initData() {
        // The snapshot is used only when its path is non-empty and the file exists on disk;
        // otherwise a default background is shown.
        if (!TextUtils.isEmpty(device.getSnapShot()) && new File(device.getSnapShot()).exists()) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(device.getSnapShot(), imgCamera);
        } else {
            if ((device.getStatus() == Device.Status.CONNECTED)) {
                imgCamera.setImageResource(R.mipmap.img_camera_default_bg);
            } else {
                imgCamera.setImageResource(R.mipmap.img_camera_default_bg);
            }
        }
        //化为不可用状态
        setNoUseStatus();
    }

    /**
     * Runs on every resume, so coming back from the purchase page or the time screen re-reads the
     * subscription state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //检查用户是否已经开通服务
        getCameraAuth();
        //获取云相册数目
        getRecordCount();
    }

    private void getSettings() {
        YunCameraUtil.getSettings(
                new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                    @Override
                    public void successCallBack(JSONObject result) {
                        // Only errorCode 0 updates the screen; any other code leaves the switch
                        // and time label as they were.
                        int errorCode = result.getIntValue("errorCode");
                        JSONObject object = result.getJSONObject("result");
                        if (errorCode == 0) {
                            // fastjson's getBooleanValue gives false when the key is absent, so a
                            // missing field shows the switch as off.
                            boolean cloudOpen = object.getBooleanValue("cloudOpen");
                            //设置自动录像
                            if (cloudOpen) {
                                imgAuto.setImageResource(R.mipmap.icon_switch_on);
                                imgAuto.setSelected(true);
                            } else {
                                imgAuto.setImageResource(R.mipmap.icon_switch_off);
                                imgAuto.setSelected(false);
                            }
                            //设置开始结束时间
                            startTime = object.getString("startTime");
                            endTime = object.getString("endTime");
                            // With startTime "08:00" and endTime "20:00" the label reads
                            // "08:00-20:00".
                            tvTime.setText(startTime + "-" + endTime);
                        }
                    }

                    // A failure leaves the shown settings and the stored times unchanged.
                    @Override
                    public void failureCallBack(String result) {
                    }
                }, deviceId);
    }

    private void getCameraAuth() {
        MyDialog.show(this, myDialog);
        YunCameraUtil.getCameraAuth(
                new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(myDialog);
                        JSONObject object = result.getJSONObject("result");
                        // getIntValue gives 0 when the field is absent, so a missing value is
                        // handled as not opened.
                        int hasCloudAuth = object.getIntValue("hasCloudAuth");
                        // 0 shows the buy label and keeps controls disabled; 1 shows the expiry,
                        // enables everything and loads settings and count; any other value only
                        // relabels the button.
                        if (hasCloudAuth == 0) {//未开通
                            tvLonger.setText(getString(R.string.buy));
                            setNoUseStatus();
                        } else if (hasCloudAuth == 1) {//已开通
                            long expireTime = object.getLong("expireTime");
                            tvDeadline.setText(getString(R.string.yun_time) + DateUtil.getDateByLong(expireTime));
                            tvLonger.setText(getString(R.string.yun_longer));
                            // setNormal sets the switch icon to on; getSettings, called next,
                            // replaces it with the server's real value.
                            setNormal();
                            //获取设置信息
                            getSettings();
                            //获取云相册数目
                            getRecordCount();
                        } else {
                            tvLonger.setText(getString(R.string.yun_longer));
                        }
                    }

                    @Override
                    public void failureCallBack(String result) {
                        MyDialog.dismiss(myDialog);
                    }
                }, deviceId);
    }

    private void getRecordCount() {
        YunCameraUtil.getVideosCount(
                new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                    @Override
                    public void successCallBack(JSONObject result) {
                        // Also dismisses the shared dialog, so whichever of these requests ends
                        // first closes the one opened by getCameraAuth.
                        MyDialog.dismiss(myDialog);
                        // The result field is a plain integer count of stored videos.
                        int count = result.getIntValue("result");
                        if (count != 0) {//有视频
                            // The count is passed as a string into the format resource, for
                            // example 5 becomes "5".
                            tvRecordNums.setText(String.format(getText(R.string.yun_record_num).toString(), String.valueOf(count)));
                        } else {//无视频
                            tvRecordNums.setText(getString(R.string.yun_current_no_record));
                        }
                    }

                    @Override
                    public void failureCallBack(String result) {
                        MyDialog.dismiss(myDialog);
                    }
                }, deviceId);
    }

    /**
     * xUtils binds clicks on these five views to this method; ll_service and tvLonger stay
     * clickable even while the service is off.
     */
    @Event({R.id.ll_record, R.id.imgAuto, R.id.ll_set_time, R.id.tvLonger, R.id.ll_service})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_record:
                Intent i = new Intent(context, YunRecordListActivity.class);
                i.putExtra("deviceId", deviceId);
                startActivity(i);
                break;
            case R.id.ll_service:
                Intent intent = new Intent(context, EnjoyboonActivity.class);
                intent.putExtra("url", cc.miterio.bywl.owl.utils.Constants.CLOUD_SERVER + "/cloud/cloudStorage/toUseExplain");
                startActivity(intent);
                break;
            case R.id.imgAuto:
                // A selected switch means recording is on, so the tap asks to turn it off, and the
                // reverse; the icon only changes after getSettings reloads.
                if (imgAuto.isSelected()) {
                    //保存设置
                    saveSetting(false);
                } else {
                    //保存设置
                    saveSetting(true);
                }
                break;
            case R.id.ll_set_time:
                Intent it = new Intent(context, CameraSetRecordTimeActivity.class);
                // Sends the current switch state and device id; the chosen time comes back through
                // onActivityResult under REQ.
                it.putExtra("isAuto", imgAuto.isSelected());
                it.putExtra("deviceId", deviceId);
                startActivityForResult(it, REQ);
                break;
            case R.id.tvLonger:
                Intent intent1 = new Intent(context, EnjoyboonActivity.class);
                String link = cc.miterio.bywl.owl.utils.Constants.CLOUD_SERVER + "/cloud/cloudStorage/toCloudStore";
                // The purchase page gets the app code, current access token and device id as query
                // parameters.
                link += "?appCode=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&deviceId=" + deviceId;

                intent1.putExtra("url", link);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Builds the settings body with cloudOpen always and the start and end times only when known,
     * then posts it for this device.
     */
    private void saveSetting(boolean isAuto) {
        MyDialog.show(this, myDialog);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cloudOpen", isAuto);
        if (!TextUtils.isEmpty(startTime)) {
            jsonObject.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            jsonObject.put("endTime", endTime);
        }
        // Serialized once here so the request sends the values as they were at the time of the
        // tap.
        final String settings = jsonObject.toJSONString();
        YunCameraUtil.saveSettings(
                new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(myDialog);
                        int errorCode = result.getIntValue("errorCode");
                        // On success the settings are fetched again so the switch and times show
                        // what the server stored; otherwise a failure toast is shown.
                        if (errorCode == 0) {
                            //重新获取设置
                            getSettings();
                        } else {

                            ToastUtil.showToast(context, getString(R.string.fail));
                        }
                    }

                    @Override
                    public void failureCallBack(String result) {
                        MyDialog.dismiss(myDialog);
                        ToastUtil.showToast(context, getString(R.string.fail));
                    }
                }, deviceId, settings);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the REQ request with RESULT_OK is handled; the returned text replaces the label,
        // while startTime and endTime keep their earlier values.
        if (requestCode == REQ && resultCode == RESULT_OK) {
            String time = data.getStringExtra("time");
            // An empty or missing time keeps the current label.
            if (!TextUtils.isEmpty(time)) {
                tvTime.setText(time);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 未开通状态
     */
    private void setNoUseStatus() {
        // Greys every label, hides the arrows, record time, days left and deadline, and shows the
        // unusable switch icon.
        tvCameraName.setTextColor(getResources().getColor(R.color.dddddd));
        tvRecordTime.setVisibility(View.GONE);
        tvStillDays.setVisibility(View.GONE);
        tvYunRecord.setTextColor(getResources().getColor(R.color.dddddd));
        tvRecordNums.setTextColor(getResources().getColor(R.color.dddddd));
        imgArrowRight.setVisibility(View.GONE);
        tvAutoRecord.setTextColor(getResources().getColor(R.color.dddddd));
        imgAuto.setImageResource(R.mipmap.icon_switch_unuse);
        tvAlert.setTextColor(getResources().getColor(R.color.dddddd));
        tvSetTime.setTextColor(getResources().getColor(R.color.dddddd));
        tvTime.setTextColor(getResources().getColor(R.color.dddddd));
        imgArrow.setVisibility(View.GONE);
        tvTimeAlert.setTextColor(getResources().getColor(R.color.dddddd));
        tvDeadline.setVisibility(View.GONE);

        // Blocks the record list, switch and time setting until the subscription is active; the
        // selected flag of imgAuto is left as it was.
        llRecord.setClickable(false);
        imgAuto.setClickable(false);
        llSetTime.setClickable(false);

    }

    /**
     * 可用状态
     */
    private void setNormal() {
        // Mirror of setNoUseStatus: restores colours and hidden views, and always shows the switch
        // as on until getSettings corrects it.
        tvCameraName.setTextColor(getResources().getColor(R.color.black));
        tvRecordTime.setVisibility(View.VISIBLE);
        tvStillDays.setVisibility(View.VISIBLE);
        tvYunRecord.setTextColor(getResources().getColor(R.color.black));
        tvRecordNums.setTextColor(getResources().getColor(R.color.gray));
        imgArrowRight.setVisibility(View.VISIBLE);
        tvAutoRecord.setTextColor(getResources().getColor(R.color.black));
        imgAuto.setImageResource(R.mipmap.icon_switch_on);
        tvAlert.setTextColor(getResources().getColor(R.color.gray));
        tvSetTime.setTextColor(getResources().getColor(R.color.black));
        tvTime.setTextColor(getResources().getColor(R.color.gray));
        imgArrow.setVisibility(View.VISIBLE);
        tvTimeAlert.setTextColor(getResources().getColor(R.color.gray));
        tvDeadline.setVisibility(View.VISIBLE);

        // Re-enables the three controls that setNoUseStatus blocked.
        llRecord.setClickable(true);
        imgAuto.setClickable(true);
        llSetTime.setClickable(true);
    }
}
