/*
 * Lets the user pick a language for a gateway device and sends it to the device, storing the
 * change locally only after the device confirms. The gateway arrives as a serialized WifiDevices
 * extra, together with the current selection index. Three string arrays from resources are indexed
 * in parallel by that index. Tapping a row only moves selectedLanguage and the adapter highlight.
 * Save builds a p1 property command and hands it to DevicePropertyAction, whose devicePropertySet
 * callback later writes the code through WifiDevicesDao, dismisses the loading dialog and
 * finishes, or reports failure and stays open.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.SelectLanguageAdapter;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeLanguageActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, DevicePropertyAction.onDeviceProperty {
    private TextView title_content;
    private ImageView title_back, title_more;
    private Context context;
    private ListView lv_language;
    private SelectLanguageAdapter selectLanguageAdapter;
    private String[] universalNames;// 语种名称缩写列表
    private String[] languageName;// 语种名称列表
    private String[] languageCode;
    private WifiDevices wifiDevice;// 网关
    private TextView commit;
    /**
     * The value -1 means no row is chosen; the intent default is also -1. saveLanguage refuses to
     * send while it stays -1.
     */
    private int selectedLanguage = -1;
    private DevicePropertyAction devicePropertyAction;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * The map is reused for each save and cleared before each send, so only the language key
     * reaches the JSON builder.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();
    private Dialog myDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_change_language;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        wifiDevice = (WifiDevices) getIntent().getSerializableExtra("wifiDevice");
        selectedLanguage = getIntent().getIntExtra("selectedLanguage", -1);
        if (wifiDevice == null) {
            finish();
        }
        wifiDevicesDao = new WifiDevicesDao(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        // These arrays are read by the same index. universalNames and languageName feed the list
        // rows, and languageCode gives the value sent and stored; for example, picking row 2 sends
        // languageCode[2]. They must therefore keep matching length and order in resources.
        universalNames = getResources().getStringArray(R.array.universalNames);
        languageName = getResources().getStringArray(R.array.languageName);
        languageCode = getResources().getStringArray(R.array.languageCode);
        myDialog = MyDialog.getMyDialog(this);
        initLayout();
        selectLanguageAdapter = new SelectLanguageAdapter(context, universalNames, languageName, selectedLanguage);
        lv_language.setAdapter(selectLanguageAdapter);
    }

    private void initLayout() {
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.set_language_title);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.save);
        commit.setVisibility(View.VISIBLE);
        commit.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        lv_language = (ListView) findViewById(R.id.lv_language);
        lv_language.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit:
                saveLanguage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the local choice changes here; nothing is sent until Save is tapped.
        selectedLanguage = i;
        selectLanguageAdapter.setSelect(selectedLanguage);
    }

    /**
     * 保存语言
     */
    private void saveLanguage() {
        try {
            if (selectedLanguage == -1) {
                ToastUtil.showToast(context, R.string.no_language_select);
            } else {
                MyDialog.show(this, myDialog);
                // The one timestamp goes both into the JSON body and into the deviceProperty call
                // below.
                String timeStmap = DateUtil.getTimeStamp();
                paramMap.clear();
                paramMap.put("language", languageCode[selectedLanguage]);
                // The value 2 selects the language form of the shared timezone-or-language
                // builder. If the builder returns null, no command is sent.
                String p1 = JsonTool.getModifyTimezoneOrLanguageJson(2, timeStmap, paramMap);
                if (p1 != null) {
                    String ss = CmdManager.deviceProperty("p1", p1);
                    devicePropertyAction.deviceProperty(wifiDevice.getUid(), "p1", timeStmap, ss);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // An event of 0 counts as success; any other value is failure. The DAO write runs on the
        // callback's thread, and only the dialog, toast and finish are posted to the main thread.
        if (event == 0) {
            // This stores the code of the row selected at callback time, keyed by the uid the
            // device reported and the current user id.
            wifiDevicesDao.updGatewayLanguage(uid, languageCode[selectedLanguage],
                    MicroSmartApplication.getInstance().getU_id());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(context, R.string.oper_success);
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(context, R.string.oper_fail);
                }
            });
        }
    }

    /**
     * The interface's other callbacks carry nothing this screen uses.
     */
    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {

    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {

    }
}
