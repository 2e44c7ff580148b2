/*
 * Lists what one camera group, given by groupId, has bound for the current user, devices first and
 * then scenes, and lets each binding be removed. A row's delete button calls delete, which shows a
 * progress dialog and asks the server, through CameraRequestUtil, to drop the binding. Only when
 * the reply's errorCode is 0 is the matching local record deleted and the list reloaded, so the
 * local tables change only after the server accepts. load refills the shared binds list in place
 * and switches between the list and the empty view.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑摄像头分组（groupId）的绑定：列出绑定的设备与场景，删除时先通知服务器，成功后删本地记录。
 */
@ContentView(R.layout.activity_camera_edit)
public class CameraEditActivity extends BaseActivity {
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.listview)
    private ListView listview;
    private Context context;
    private Dialog myDialog;
    private CameraBindDao cameraBindDao;
    private String groupId;
    private String username;
    /** 每行是一个 CameraBindDevice 或一个 CameraBindScene */
    private final List<Object> binds = new ArrayList<Object>();
    private CommonAdapter<Object> adapter;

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
        return getString(R.string.camera_edit_binds);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        context = this;
        myDialog = MyDialog.getMyDialog(this);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("groupId");
        username = MicroSmartApplication.getInstance().getU_id();
        cameraBindDao = new CameraBindDao(this);
        // The adapter keeps this same binds instance, so load must change it in place rather than
        // assign a new list, or notifyDataSetChanged would redraw stale rows.
        adapter = new CommonAdapter<Object>(context, binds, R.layout.item_camera_edit) {
            @Override
            public void convert(ViewHolder holder, final Object item, int position) {
                TextView name = holder.getView(R.id.tv_name);
                // Anything that is not a CameraBindDevice is cast to CameraBindScene; load fills
                // binds with only these two types.
                if (item instanceof CameraBindDevice) {
                    name.setText(((CameraBindDevice) item).getDeviceName());
                } else {
                    name.setText(((CameraBindScene) item).getSceneName());
                }
                // The listener is set again on every convert because list rows are recycled for
                // other positions; the final item makes each click delete the item now shown in
                // the row.
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(item);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        load();
    }

    private void load() {
        // Clearing first keeps a reload after a delete from duplicating rows.
        binds.clear();
        binds.addAll(cameraBindDao.getBindDevices(groupId, username));
        binds.addAll(cameraBindDao.getBindScenes(groupId, username));
        adapter.notifyDataSetChanged();
        // Example: one device and no scenes gives size 1, so the empty view is hidden and the list
        // is shown.
        llEmpty.setVisibility(binds.size() == 0 ? View.VISIBLE : View.GONE);
        listview.setVisibility(binds.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void delete(final Object item) {
        // The dialog is dismissed in both callbacks, on success with any code and on failure.
        MyDialog.show(this, myDialog);
        BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                MyDialog.dismiss(myDialog);
                int code = result.getIntValue("errorCode");
                // The local row is removed by member id or scene id together with groupId and
                // username, then load re-reads both tables.
                if (code == 0) {
                    if (item instanceof CameraBindDevice) {
                        cameraBindDao.deleteCameraBindDeviceByMemberId(((CameraBindDevice) item).getMemberId(), groupId, username);
                    } else {
                        cameraBindDao.deleteCameraBindSceneBySceneId(((CameraBindScene) item).getSceneId(), groupId, username);
                    }
                    ToastUtil.showToast(context, R.string.oper_success);
                    load();
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(context, R.string.oper_fail);
                }
            }

            @Override
            public void failureCallBack(String result) {
                MyDialog.dismiss(myDialog);
                ToastUtil.showToast(context, R.string.oper_fail);
            }
        };
        // Devices are removed by member id and scenes by scene id; one callback serves both
        // because it captures item and branches on its type again.
        if (item instanceof CameraBindDevice) {
            CameraRequestUtil.deleteDevice(((CameraBindDevice) item).getMemberId(), callBack);
        } else {
            CameraRequestUtil.delDeviceScene(((CameraBindScene) item).getSceneId(), callBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
