/*
 * Lets the user pick a city time zone for the device passed in the "wifiDevice" extra and writes
 * it to that device. Cities are loaded from the file named by name, chosen by the en string
 * resource, then sorted by first letter or pinyin initial and filtered as the user types. A tap
 * records the row index in whichever list is on screen. Saving puts timeZone and areaId into
 * paramMap and sends them through DevicePropertyAction; the devicePropertySet callback stores the
 * offset and area id in WifiDevicesDao and closes the screen. saveTimeZone must set
 * selectedTimeZoneCity before that callback runs, because the callback reads it again.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.TimeZoneAdapter;
import cc.miterio.bywioi.mainframe.model.TimeZoneCity;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.TimeZoneUtil;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.SideBar;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own list-click listener and as the DevicePropertyAction callback, so the result of a
 * save arrives through devicePropertySet.
 */
public class ModifyTimeActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        DevicePropertyAction.onDeviceProperty {

    private ListView mListView;
    private TimeZoneAdapter maAdapter;
    /**
     * Device from the "wifiDevice" intent extra; its uid addresses the save command.
     */
    private WifiDevices wifiDevice;
    private List<TimeZoneCity> timeZoneCities;
    /**
     * Reused on every save and cleared before timeZone and areaId are put.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();
    /**
     * Holds the current search matches, in the same order as the rows shown; it is empty while the
     * search box is empty, which tells saveTimeZone to index into orignalContactInfos instead.
     */
    private List<TimeZoneCity> contactInfoList = new ArrayList<TimeZoneCity>();
    private CharacterParser characterParser;
    private ImageView title_back, title_more, mSearchIv;
    private TextView title_content, commit;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private EditText mSearchEt;
    private Context context;
    /**
     * Full sorted city list, reloaded from the file on every text change.
     */
    private List<TimeZoneCity> orignalContactInfos;
    /**
     * Filled only when the en resource is not "en": it maps each city's cityNameEn from the cn
     * file to the entry at the same index in the en file, so saved area ids carry the English
     * name.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private String name;
    private DevicePropertyAction devicePropertyAction;
    private WifiDevicesDao wifiDevicesDao;
    private Dialog myDialog;
    /**
     * Set by saveTimeZone and read again by devicePropertySet to store what was sent.
     */
    private TimeZoneCity selectedTimeZoneCity;
    /**
     * Row position in the list on screen; it starts at 0, so saving without tapping a row sends
     * the first city.
     */
    private int selectedIndex;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_time_zone_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        myDialog = MyDialog.getMyDialog(this);
        wifiDevicesDao = new WifiDevicesDao(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        wifiDevice = (WifiDevices) getIntent().getSerializableExtra("wifiDevice");
        // Any value other than "en" loads the Chinese file and pairs rows of both files by index,
        // which needs both files to list cities in the same order and the English file to have at
        // least as many rows.
        if (getString(R.string.en).equals("en")) {
            name = "timeZone_en.txt";
        } else {
            name = "timeZone_cn.txt";
            List<TimeZoneCity> cn = TimeZoneUtil.initTimeZoneCity(context, "timeZone_cn.txt");
            List<TimeZoneCity> en = TimeZoneUtil.initTimeZoneCity(context, "timeZone_en.txt");
            for (int i = 0; i < cn.size(); i++) {
                map.put(cn.get(i).getCityNameEn(), en.get(i).getCityNameEn());
            }
        }
        // finish() only schedules closing, so initLayout below still runs.
        if (wifiDevice == null) {
            finish();
        }
        initLayout();
    }

    private void initLayout() {
        characterParser = CharacterParser.getInstance();
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.modifiedTimeZone);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.save);
        commit.setVisibility(View.VISIBLE);
        commit.setOnClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        pinyinComparator = new PinyinComparator();
        mListView = (ListView) findViewById(R.id.activity_contact_list_lv);
        mSearchEt = (EditText) findViewById(R.id.activity_contact_search_et);
        mSearchIv = (ImageView) findViewById(R.id.activity_contact_search_iv);
        mListView.setOnItemClickListener(this);
        // Chinese lists get their sort letters from filledData before sorting, because
        // PinyinComparator's non-"en" branch compares getSortLetters.
        orignalContactInfos = TimeZoneUtil.initTimeZoneCity(context, name);
        if (getString(R.string.en).equals("cn")) {
            filledData(orignalContactInfos);
        }
        // 根据a-z进行排序源数据
        Collections.sort(orignalContactInfos, pinyinComparator);
        maAdapter = new TimeZoneAdapter(context, orignalContactInfos);
        mListView.setAdapter(maAdapter);
        // 根据输入框输入值的改变来过滤搜索
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing drops the highlighted row and resets selectedIndex to the first row of
                // the new list.
                maAdapter.sel(-1);
                selectedIndex = 0;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Both branches rebuild orignalContactInfos from the file, so every search starts from
            // the full set; a non-empty query keeps cities whose cityNameEn contains the text
            // ignoring case, so in the English list "lon" keeps a city named "London".
            @Override

            public void afterTextChanged(Editable s) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                if (mSearchEt.getText().toString().equals("")) {
                    // Emptying contactInfoList makes saveTimeZone read selectedIndex against the
                    // full list again.
                    contactInfoList.clear();
                    mSearchIv.setVisibility(View.VISIBLE);
                    orignalContactInfos = TimeZoneUtil.initTimeZoneCity(context, name);
                    if (getString(R.string.en).equals("cn")) {
                        filledData(orignalContactInfos);
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(orignalContactInfos, pinyinComparator);
                    maAdapter.refresh(orignalContactInfos);
                } else {
                    mSearchIv.setVisibility(View.GONE);
                    contactInfoList.clear();
                    timeZoneCities = new ArrayList<>();
                    orignalContactInfos = TimeZoneUtil.initTimeZoneCity(context, name);
                    if (getString(R.string.en).equals("cn")) {
                        filledData(orignalContactInfos);
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(orignalContactInfos, pinyinComparator);
                    for (TimeZoneCity ci : orignalContactInfos) {
                        String name = ci.getCityNameEn();
                        if (name.toLowerCase().contains(mSearchEt.getText().toString().toLowerCase())) {
                            timeZoneCities.add(ci);
                        }
                    }
                    // contactInfoList mirrors the rows handed to the adapter, so selectedIndex
                    // points at the same city in saveTimeZone.
                    contactInfoList.addAll(timeZoneCities);
                    maAdapter.refresh(timeZoneCities);
                }

            }

        });

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = maAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no city has that letter, and the list then
                // stays where it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

    }

    /**
     * 为数据源设置排序首字母
     *
     * @param date
     */
    private void filledData(List<TimeZoneCity> date) {

        List<TimeZoneCity> mSortList = new ArrayList<>();


        for (int i = 0; i < date.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getCityNameEn());

            // Only the first pinyin character counts: a pinyin of "beijing" gives "B", and a
            // non-letter first character, such as a digit, gives "#", which PinyinComparator sorts
            // after every letter.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                date.get(i).setSortLetters(sortString.toUpperCase());

            } else {
                date.get(i).setSortLetters("#");
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the row position in the list currently shown and highlights that row through the
        // adapter.
        selectedIndex = position;
        maAdapter.sel(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit:
                saveTimeZone();
                break;
        }
    }

    /**
     * The loading dialog stays up until devicePropertySet answers, or is closed here when JsonTool
     * returns null or any step throws; the same timestamp goes into the JSON and into the
     * deviceProperty call.
     */
    private void saveTimeZone() {
        try {
            MyDialog.show(this, myDialog);
            String timeStmap = DateUtil.getTimeStamp();
            paramMap.clear();
            // A non-empty contactInfoList means a filtered list is on screen, so selectedIndex is
            // read against it.
            if (contactInfoList.size() > 0) {
                selectedTimeZoneCity = contactInfoList.get(selectedIndex);
            } else {
                selectedTimeZoneCity = orignalContactInfos.get(selectedIndex);
            }

            // timeZone carries the offset cut out by getTimeZoneVal; areaId is the English city
            // name, a "#", and the full time-zone string.
            paramMap.put("timeZone", getTimeZoneVal(selectedTimeZoneCity.getTimeZone()));// 时区
            if (getString(R.string.en).equals("en")) {
                paramMap.put("areaId", selectedTimeZoneCity.getCityNameEn() + "#" + selectedTimeZoneCity.getTimeZone());//区域Id
            } else {
                paramMap.put("areaId", map.get(selectedTimeZoneCity.getCityNameEn()) + "#" + selectedTimeZoneCity.getTimeZone());//区域Id
            }
            String p1 = JsonTool.getModifyTimezoneOrLanguageJson(1, timeStmap, paramMap);
            if (p1 != null) {
                // The dialog is not closed on this path; devicePropertySet closes it later and
                // reads selectedTimeZoneCity again.
                String ss = CmdManager.deviceProperty("p1", p1);
                devicePropertyAction.deviceProperty(wifiDevice.getUid(), "p1", timeStmap,
                        ss);
            } else {
                MyDialog.dismiss(myDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyDialog.dismiss(myDialog);
            ToastUtil.showToast(context, R.string.oper_fail);
        }
    }

    /**
     * Returns the characters from index 4 up to the first ':'; for a value such as "(UTC+08:00)"
     * that is "+08". A ':' must appear at or after index 4, or substring throws.
     */
    private String getTimeZoneVal(String str) {
        int r = str.indexOf(":");
        return str.substring(4, r);
    }

    /**
     * Orders items by their first letter only; items sharing a letter keep their relative order
     * under Collections.sort. "@" sorts first and "#" last; two items sharing a letter, "@" and
     * "#" included, compare as equal.
     */
    public class PinyinComparator implements Comparator<TimeZoneCity> {

        @Override
        public int compare(TimeZoneCity o1, TimeZoneCity o2) {
            // The key depends on the language: the first character of cityNameEn for "en",
            // otherwise the sortLetters that filledData set.
            if (getString(R.string.en).equals("en")) {
                TimeZoneCity t1 = o1;
                TimeZoneCity t2 = o2;
                if (t1.getCityNameEn().substring(0, 1).equals(t2.getCityNameEn().substring(0, 1))) {
                    return 0;
                } else if (t1.getCityNameEn().substring(0, 1).equals("@") || t2.getCityNameEn().substring(0, 1).equals("#")) {
                    return -1;
                } else if (t1.getCityNameEn().substring(0, 1).equals("#") || t2.getCityNameEn().substring(0, 1).equals("@")) {
                    return 1;
                } else {

                    return t1.getCityNameEn().substring(0, 1).compareTo(t2.getCityNameEn().substring(0, 1));
                }
            } else {
                TimeZoneCity a = o1;
                TimeZoneCity b = o2;
                if (a.getSortLetters().equals(b.getSortLetters())) {
                    return 0;
                } else if (a.getSortLetters().equals("@") || b.getSortLetters().equals("#")) {
                    return -1;
                } else if (a.getSortLetters().equals("#") || b.getSortLetters().equals("@")) {
                    return 1;
                } else {
                    return a.getSortLetters().compareTo(b.getSortLetters());
                }
            }
        }

    }

    /**
     * Applies the same first-character ordering as the "en" branch of PinyinComparator, here on
     * the activity itself.
     */
    public int compare(TimeZoneCity t1, TimeZoneCity t2) {
        if (t1.getCityNameEn().substring(0, 1).equals(t2.getCityNameEn().substring(0, 1))) {
            return 0;
        } else if (t1.getCityNameEn().substring(0, 1).equals("@") || t2.getCityNameEn().substring(0, 1).equals("#")) {
            return -1;
        } else if (t1.getCityNameEn().substring(0, 1).equals("#") || t2.getCityNameEn().substring(0, 1).equals("@")) {
            return 1;
        } else {
            return t1.getCityNameEn().substring(0, 1).compareTo(t2.getCityNameEn().substring(0, 1));
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject result) {
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // Event 0 is treated as success: the offset and area id are rebuilt from
        // selectedTimeZoneCity exactly as saveTimeZone sent them and stored for this uid under the
        // current user id.
        if (event == 0) {
            String time = getTimeZoneVal(selectedTimeZoneCity.getTimeZone());
            int timeZone;
            // A leading "+" is dropped before parsing, so "+08" stores 8 and "-05" stores -5.
            if (time.contains("+")) {
                timeZone = Integer.parseInt(time.substring(1));
            } else {
                timeZone = Integer.parseInt(time);
            }
            String areaId;
            if (getString(R.string.en).equals("en")) {
                areaId = selectedTimeZoneCity.getCityNameEn() + "#" + selectedTimeZoneCity.getTimeZone();
            } else {
                areaId = map.get(selectedTimeZoneCity.getCityNameEn()) + "#" + selectedTimeZoneCity.getTimeZone();
            }
            wifiDevicesDao.updGatewayTimeZone(uid, timeZone, areaId, MicroSmartApplication.getInstance().getU_id());
            // Dialog, toast and finish go through runOnUiThread so they run on the main thread
            // whichever thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(context, R.string.oper_success);
                    finish();
                }
            });
        } else {
            // On any other event nothing is stored; the screen still closes, after a failure
            // toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(context, R.string.oper_fail);
                    finish();
                }
            });
        }

    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager and calls mFinish on the DevicePropertyAction
        // created in initView.
        AppManager.getAppManager().finishActivity(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }
}
