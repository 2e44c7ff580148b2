/*
 * Lets the user pick a start and end time as HH:mm from hour and minute wheels, checks them, and
 * saves them as a JSON settings string for the device whose id came in the intent. Each tap on a
 * time row opens selectTime. Its OK button writes the chosen text and wheel positions into fields,
 * and the commit branch later reads those fields. On a server errorCode of 0, the activity returns
 * RESULT_OK with "start-end" in the "time" extra.
 */
package cc.miterio.bywl.owl.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.YunCameraUtil;
import cc.miterio.bywioi.wifioutlet.view.wheelview.NumericWheelAdapter;
import cc.miterio.bywioi.wifioutlet.view.wheelview.WheelView;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DateUtil;

import com.alibaba.fastjson.JSONObject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yun_select_time)
public class CameraSetRecordTimeActivity extends BaseActivity{
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.ll_start_time)
    private LinearLayout llStartTime;
    @ViewInject(R.id.ll_end_time)
    private LinearLayout llEndTime;
    @ViewInject(R.id.commit)
    private TextView commit;

    private WheelView wheelHour,wheelMin;
    private Context context;


    /**
     * Shared by saveSetting and both of its callbacks; each callback dismisses it.
     */
    private Dialog myDialog;
    private boolean isAuto;
    /**
     * newStartTime and newEndTime stay null until OK is pressed in the matching popup, which is
     * what the commit checks rely on.
     */
    private String newStartTime, newEndTime, deviceId;
    private PopupWindow popupWindow;
    /**
     * These default to 0, so the first popup for either time opens at 00:00.
     */
    private int newStartHour,newStartMin;
    private int newEndHour,newEndMin;
    private int phonewidth,phoneheight;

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
        return getString(R.string.yun_set_time);
    }

    @Override
    public void initView() {
        phonewidth = PhoneTool.getViewWandH(CameraSetRecordTimeActivity.this)[0];
        phoneheight = PhoneTool.getViewWandH(CameraSetRecordTimeActivity.this)[1];

        commit.setVisibility(View.VISIBLE);
        context=this;
        myDialog = MyDialog.getMyDialog(this);

        deviceId = getIntent().getStringExtra("deviceId");
        // isAuto is not changed on this screen; it is sent as "cloudOpen" exactly as received,
        // false when the extra is absent.
        isAuto = getIntent().getBooleanExtra("isAuto", false);
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.ll_start_time, R.id.ll_end_time, R.id.commit})
    private void OnClick(View view) {
        switch (view.getId()) {
            //选择开始时间
            case R.id.ll_start_time:
                selectTime(0);
                break;
            //选择结束时间
            case R.id.ll_end_time:
                selectTime(1);
                break;
            case R.id.commit:
                // Checks run in order: missing start, then missing end, then start after end. Only
                // a strictly greater start is rejected, so equal times are saved.
                if (TextUtils.isEmpty(newStartTime)) {
                    ToastUtil.showToast(context,getString(R.string.select_startTime));
                } else if (TextUtils.isEmpty(newEndTime)) {
                    ToastUtil.showToast(context,getString(R.string.select_endTime));
                } else if (DateUtil.dateStrToMilli(newStartTime) > DateUtil
                        .dateStrToMilli(newEndTime)) {
                    ToastUtil.showToast(context,getString(R.string.yun_time_error));
                } else {
                    saveSetting();
                }
                break;
        }
    }

    /**
     * A type of 0 edits the start time; any other value edits the end time. A new full-screen
     * popup (-1 is MATCH_PARENT) and new wheels are built on each call.
     */
    private void selectTime(final int type) {
        View view = LayoutInflater.from(CameraSetRecordTimeActivity.this).inflate(R.layout.select_time_pop, null);
        popupWindow = null;
        popupWindow = new PopupWindow(view,-1,-1);
        PopupWindowUtil.initPopup(popupWindow,getResources().getDrawable(R.color.transparent),2);
        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
        popupWindow.setOutsideTouchable(false);
        wheelHour = (WheelView)view.findViewById(R.id.wheelHour);
        wheelHour.setCyclic(false);
        // The adapter starts at 0, so the wheel index equals the hour and getCurrentItem is used
        // directly as the value. For example, index 7 shows "07".
        wheelHour.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
        wheelHour.setVisibleItems(3);
        wheelHour.ADDITIONAL_ITEM_HEIGHT=90;
        // Text sizes scale with view height. For a height of 1920, 1920*3.2/100 = 61.44 truncates
        // to 61, and the selected size 1920*3.5/100 = 67.2 truncates to 67.
        wheelHour.TEXT_SIZE=(int)(PhoneTool.getViewHeight(CameraSetRecordTimeActivity.this)*3.2/100);
        wheelHour.SELECTED_TEXT_SIZE= (int) (PhoneTool.getViewHeight(CameraSetRecordTimeActivity.this) * 3.5/ 100);
        wheelMin = (WheelView)view.findViewById(R.id.wheelMin);
        wheelMin.setCyclic(false);
        wheelMin.setAdapter(new NumericWheelAdapter(0,59, "%02d"));
        wheelMin.setVisibleItems(3);
        wheelMin.ADDITIONAL_ITEM_HEIGHT=90;
        wheelMin.TEXT_SIZE=(int)(PhoneTool.getViewHeight(CameraSetRecordTimeActivity.this)*3.2/100);
        wheelMin.SELECTED_TEXT_SIZE= (int) (PhoneTool.getViewHeight(CameraSetRecordTimeActivity.this) * 3.5/ 100);

            view.findViewById(R.id.view_edit_function_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type==0){
                        // For example, hour 9 and minute 5 give "09:05". The raw indices are also
                        // kept so that reopening this popup restores the wheels.
                        newStartTime = getFormatContent(wheelHour.getCurrentItem(), "%02d") + ":"
                                + getFormatContent(wheelMin.getCurrentItem(), "%02d");
                        tvStartTime.setText(newStartTime);
                        newStartHour=wheelHour.getCurrentItem();
                        newStartMin=wheelMin.getCurrentItem();
                    }else{
                        newEndTime = getFormatContent(wheelHour.getCurrentItem(), "%02d") + ":"
                                + getFormatContent(wheelMin.getCurrentItem(), "%02d");
                        tvEndTime.setText(newEndTime);
                        newEndHour=wheelHour.getCurrentItem();
                        newEndMin=wheelMin.getCurrentItem();
                    }
                    PopupWindowUtil.disPopup(popupWindow);
                }
            });

            view.findViewById(R.id.view_edit_function_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupWindowUtil.disPopup(popupWindow);
                }
            });


            // The wheels are preset from the last confirmed values for this type, so a cancelled
            // popup leaves the earlier choice in place.
            if(type==0){
                wheelHour.setCurrentItem(newStartHour);
                wheelMin.setCurrentItem(newStartMin);
            }else{
                wheelHour.setCurrentItem(newEndHour);
                wheelMin.setCurrentItem(newEndMin);
            }

    }

    /**
     * Falls back to plain Integer.toString when the format is null. Both calls in this class pass
     * "%02d", so the output is always zero-padded.
     */
    private String getFormatContent(int value, String format) {
        if (format != null) {
            return String.format(format, value);
        } else {
            return Integer.toString(value);
        }
    }

    private void saveSetting() {
        MyDialog.show(CameraSetRecordTimeActivity.this,myDialog);
        JSONObject jsonObject = new JSONObject();
        // The payload has the form {"cloudOpen":bool,"startTime":"HH:mm","endTime":"HH:mm"} and is
        // sent as a string with deviceId.
        jsonObject.put("cloudOpen", isAuto);
        jsonObject.put("startTime", newStartTime);
        jsonObject.put("endTime", newEndTime);
        String settings = jsonObject.toJSONString();
        YunCameraUtil.saveSettings(
                new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(myDialog);
                        int errorCode = result.getIntValue("errorCode");
                        // Any nonzero errorCode shows the failure toast and keeps the screen open,
                        // so the user can retry.
                        if (errorCode == 0) {
                            Intent intent=new Intent();
                            // The result text is the two strings joined by a dash, for example
                            // "08:00-18:30".
                            intent.putExtra("time",newStartTime+"-"+newEndTime);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            ToastUtil.showToast(context,getString(R.string.fail));
                        }
                    }

                    @Override
                    public void failureCallBack(String ex) {
                        // On a request failure the dialog is still dismissed, and the same failure
                        // toast is shown as for a nonzero errorCode.
                        MyDialog.dismiss(myDialog);
                        ToastUtil.showToast(context,getString(R.string.fail));
                    }
                }, deviceId, settings);
    }
}
