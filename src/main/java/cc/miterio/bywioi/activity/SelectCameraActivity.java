/*
 * Shows the user's devices as a single-choice list and returns the chosen device to the caller. On
 * start, initData binds an empty list to the adapter and asks LoveCoinUtil.queryDeviceList for the
 * devices; a successful reply with errorCode 0 refills channels, with each entry's order set to
 * its index in the reply. A row tap records the row in the camera field and calls refresh, which
 * marks that row alone as selected. Pressing the back button in the title bar puts the recorded
 * device's name, uid and order into the result intent and finishes.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.CameraItem;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.LoveCoinUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_channel)
public class SelectCameraActivity extends BaseActivity {
    /**
     * Declared but never read or written in this class.
     */
    List<CameraItem> cameraItems;

    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.view)
    private View view;
    /**
     * The adapter draws straight from channels, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private CommonAdapter<Camera> adapter;
    private List<Camera> channels = new ArrayList<Camera>();
    private Context context;
    /**
     * The device the user last tapped; it stays null until a row is tapped.
     */
    private Camera camera;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_return;
    }

    @Override
    protected void onLeftTitleClick(View view) {
        Intent intent = new Intent();
        if (camera != null){
            // A name that is blank after trimming is replaced by the default camera label,
            // matching what the list shows. If nothing was tapped, camera is null and the caller
            // still gets RESULT_OK, but with an intent that has no extras.
            intent.putExtra("name",TextUtils.isEmpty(camera.name.trim())?getString(R.string.boyun_camera_main):camera.name);
            intent.putExtra("uid",camera.uid);
            intent.putExtra("order",camera.order);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.love_86);
    }

    @Override
    public void initView() {
        context = this;
        // Hides a part of the shared layout that this screen does not use.
        view.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<Camera>(context, channels, R.layout.list_select_item) {
            @Override
            public void convert(ViewHolder holder, final Camera item, int posision) {
                ImageView imgLeft = holder.getView(R.id.img_left);
                imgLeft.setVisibility(View.GONE);
                final TextView tvName = holder.getView(R.id.tv_name);
                final ImageView imgRight = holder.getView(R.id.img_select);
                final LinearLayout llSelect = holder.getView(R.id.ll_select);
                final TextView tvUid = holder.getView(R.id.tv_uid);
                tvUid.setVisibility(View.VISIBLE);
                // Blank or whitespace-only names fall back to the same default label that
                // onLeftTitleClick returns.
                if (!TextUtils.isEmpty(item.name.trim())){
                    tvName.setText(item.name);
                }else {
                    tvName.setText(getString(R.string.boyun_camera_main));
                }
                tvUid.setText(item.uid);
                if (item.isSelect) {
                    imgRight.setImageResource(R.drawable.pay_check);
                } else {
                    imgRight.setImageResource(R.drawable.pay_uncheck);
                }
                llSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isSelect) {
                            item.isSelect = false;
                            imgRight.setImageResource(R.drawable.pay_uncheck);
                        } else {
                            item.isSelect = true;
                            imgRight.setImageResource(R.drawable.pay_check);
                        }
                        // The toggle above does not decide the outcome: refresh then marks this
                        // item as selected and every other item as unselected, so each tap ends
                        // with exactly this row checked.
                        camera = item;
                        refresh(item);
                    }
                });
            }
        };
        list.setAdapter(adapter);

        // The request runs asynchronously, so the list stays empty until successCallBack fills it.
        LoveCoinUtil.queryDeviceList(new BaseRequestCallBack<JSONObject>(JSONObject.class) {

            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code==0) {
                    JSONArray jsonArray = result.getJSONArray("result");
                    // The old entries are cleared only when the reply holds at least one device,
                    // so an empty or missing result array leaves the current list as it is.
                    if (jsonArray!=null&&jsonArray.size()>0){
                        channels.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // This local variable shadows the field, so loading data never changes
                            // the user's choice.
                            Camera camera = new Camera();
                            camera.name = jsonObject.getString("deviceName");
                            camera.uid = jsonObject.getString("deviceId");
                            // The order is the device's position in the reply (the third device
                            // gets 2), and refresh uses it to identify the row.
                            camera.order = i;
                            channels.add(camera);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if(code==1122){
                    RegisterErrorUtill.showPop(context, 1);
                } else if(code==1123){
                    RegisterErrorUtill.showPop(context, 2);
                }
            }

            @Override
            public void failureCallBack(String result) {

            }
        });
    }

    /**
     * Matches rows by order rather than by reference, so at most one row with the tapped row's
     * order stays selected, and then redraws the list.
     */
    private void refresh(Camera item) {
        for (int i = 0; i < channels.size(); i++) {
            Camera channel = channels.get(i);
            if (channel.order == item.order) {
                channel.isSelect = true;
            } else {
                channel.isSelect = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each row's model holds display name, device id, check state and position. isSelect starts as
     * false.
     */
    private class Camera implements Serializable{
        public String name;
        public String uid;
        public boolean isSelect;
        public int order;
    }
}
