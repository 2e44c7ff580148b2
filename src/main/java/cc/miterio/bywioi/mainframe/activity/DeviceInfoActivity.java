/*
 * Shows read-only details for one sub-device: its MAC address, its host's version and its host
 * uid, plus a lock firmware row for device type 104. initView reads the sub-device and an optional
 * LockSetting from the intent. It then looks up the host device record by MAC address and master
 * uid, and an outlet record by master uid and the current user id. The title back button is the
 * only action.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostDevInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

/**
 * @description 设备信息
 */
public class DeviceInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Context context;
    /**
     * 返回
     */
    private ImageView title_back;
    /**
     * 标题
     */
    private TextView title_content;
    /**
     * mac地址
     */
    private TextView macAddress;
    /**
     * 版本
     */
    private TextView version;
    /**
     * 所属主机
     */
    private TextView subordinate;
    /**
     * 硬件版本布局
     */
    private LinearLayout llFirmware;
    /**
     * 硬件版本
     */
    private TextView firmwareVersion;
    /**
     * 更多
     */
    private ImageView title_more;
    private WifiDevicesDao wifiDevicesDao;//wifi插座
    /**
     * 子设备信息
     */
    private HostSubDevInfo hostSubDevInfo;
    private WifiDevices wifiDevices;//wifi对象
    private HostDevInfoDao hostDevInfoDao;
    private HostDevInfo devInfo;//主设备
    private LockSetting lockSetting;//锁
    /**
     * 分隔栏
     */
    private View view;

    @Override
    protected int getContentViewID() {
        return R.layout.deviceinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // The hostSubDevInfo extra is required, because it is read right away for both database
        // lookups.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        lockSetting = (LockSetting) getIntent().getSerializableExtra("lockSetting");
        wifiDevicesDao = new WifiDevicesDao(context);
        hostDevInfoDao = new HostDevInfoDao(context);
        // May return null. In that case the version row keeps its layout text.
        devInfo = hostDevInfoDao.selHostDevInfoBymacAddr(hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid());
        wifiDevices = wifiDevicesDao.queryOutletByUid(hostSubDevInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id());
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.device_info);
        macAddress = (TextView) findViewById(R.id.macAddress);
        version = (TextView) findViewById(R.id.version);
        subordinate = (TextView) findViewById(R.id.subordinate);
        firmwareVersion = (TextView) findViewById(R.id.firmware);
        llFirmware = (LinearLayout) findViewById(R.id.ll_firmware);
        view = findViewById(R.id.view);
        // Device type 104 shows the firmware row and its divider. For every other type both stay
        // gone, so the LockSetting is shown only for that type.
        if (hostSubDevInfo.getDeviceType() == 104) {
            view.setVisibility(View.VISIBLE);
            llFirmware.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            llFirmware.setVisibility(View.GONE);
        }
        if (hostSubDevInfo != null) {
            macAddress.setText(hostSubDevInfo.getMacAddr());
        }
        // An empty version or "0" is shown as "0.9". Any other value is shown as it is, for
        // example "2.1" stays "2.1".
        if (devInfo != null) {
            if (TextUtils.isEmpty(devInfo.getDevVersion())) {
                version.setText("0.9");
            } else {
                if (devInfo.getDevVersion().equals("0")) {
                    version.setText("0.9");
                } else {
                    version.setText(devInfo.getDevVersion());
                }
            }
        }
        subordinate.setText(hostSubDevInfo.getMasterDevUid());
        // The firmware text is set only when the caller passed a lockSetting extra.
        if (lockSetting != null) {
            firmwareVersion.setText(lockSetting.getLockFirmwareVersion());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's list, where initView added it.
        AppManager.getAppManager().finishActivity(this);
    }
}
