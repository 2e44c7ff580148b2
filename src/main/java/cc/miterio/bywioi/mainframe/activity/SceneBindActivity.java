/*
 * Lets the user view and edit the missions bound to eight key slots of one sub-device: key numbers
 * 1 to 4, each with action 0 (click) and action 1 (double). Stored bindings are loaded into the
 * slot fields at start. Picker and RGB screens replace a slot's binding through onActivityResult,
 * the in-page editor changes its values, and a swipe menu clears it. Commit sends every filled
 * slot, followed by the queued deletions, as one timestamped "t3" table write to the master
 * device. When that write reports success, tableWrite maps the returned IDs back onto the same
 * bindings in the same order, saves or deletes them locally, and closes the screen.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeysBind;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.EditFunctionView;
import cc.miterio.bywioi.mainframe.view.SingleSwipeMenuLayout;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuView;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the table-write result through MainFrameTableWriteAction.onTableWrite and late payload
 * notices through payLoadBack, both in the same activity instance that built the request.
 */
public class SceneBindActivity extends BaseFragmentActivity implements MainFrameTableWriteAction.onTableWrite, ICmdListener.OnKookongSuccess {
    /**
     * Intent extra key under which the RGB control screen returns its delay time. onActivityResult
     * and refresh read it.
     */
    public static final String RGB_TIME = "delayTime";
    private TextView commit;
    private ImageView title_back;
    private ImageView title_more;
    private TextView title_content;

    private LinearLayout bg_out_click;
    private LinearLayout bg_out_double;
    private LinearLayout ll_out_click;
    private LinearLayout ll_out_double;
    private TextView tv_out_click;
    private TextView tv_out_double;

    private LinearLayout bg_guest_click;
    private LinearLayout bg_guest_double;
    private LinearLayout ll_guest_click;
    private LinearLayout ll_guest_double;
    private TextView tv_guest_click;
    private TextView tv_guest_double;

    private LinearLayout bg_rest_click;
    private LinearLayout bg_rest_double;
    private LinearLayout ll_rest_click;
    private LinearLayout ll_rest_double;
    private TextView tv_rest_click;
    private TextView tv_rest_double;

    private LinearLayout bg_recycle_click;
    private LinearLayout bg_recycle_double;
    private LinearLayout ll_recycle_click;
    private LinearLayout ll_recycle_double;
    private TextView tv_recycle_click;
    private TextView tv_recycle_double;

    private LinearLayout bg_edit;
    private EditFunctionView efView_mission;


    private KeysBindDao keysBindDao;
    private HostSubDevInfoDao hostSubDevInfoDao;

    private int position;

    /**
     * Each of the eight slot fields holds the binding shown in its row, or null when the slot is
     * empty. bind(), tableWrite and the delete handler all walk them in the same fixed order: out,
     * guest, rest, recycle, with click before double.
     */
    private KeysBind info_out_click;
    private KeysBind info_out_double;

    private KeysBind info_guest_click;
    private KeysBind info_guest_double;

    private KeysBind info_rest_click;
    private KeysBind info_rest_double;

    private KeysBind info_recycle_click;
    private KeysBind info_recycle_double;
    /**
     * The binding whose RGB editor was opened with request code 8. It stays set after the result
     * is applied.
     */
    private KeysBind rgb_bind;

    /**
     * Bindings removed in the UI that already had a stored bind number. bind() sends them as
     * delete entries after all the slots. tableWrite then deletes them from the local database.
     */
    private List<KeysBind> editList = new ArrayList<KeysBind>();

    private HostSubDevInfo hostSubDevInfo;

    private String familyUid;

    private Context context;

    private int phoneWidth;

    private MainFrameTableWriteAction writeAction;

    /**
     * Progress dialog shown after bind() issues the write. tableWrite dismisses it on every
     * callback, whether the write succeeded or not.
     */
    private Dialog progDialog;

    /**
     * The first mission returned by the most recent successful picker result. refresh builds the
     * new slot binding from it.
     */
    private MissionInfo missInfo;

    /**
     * Request code of the last pick whose devAppIds was 10 or 208, or -1 when there is none.
     * payLoadBack uses it to redraw that slot once and then resets it.
     */
    private int flag = -1;


    @Override
    protected int getContentViewID() {
        return R.layout.scene_bind;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers with the app-wide activity manager. onDestroy unregisters the activity again.
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Element 0 of the resolution is the screen width. setView later sizes the swipe delete
        // button from it.
        phoneWidth = PhoneTool.obtainResolution(this)[0];
        // The "hostSubDevInfo" extra is required. Without it, the next line throws, because the
        // family uid and sub-device number come from this object.
        hostSubDevInfo = (HostSubDevInfo) this.getIntent().getSerializableExtra("hostSubDevInfo");
        familyUid = hostSubDevInfo.getFamilyUid();
        // The write action must report back to this activity, because tableWrite is where IDs are
        // applied and the screen is finished.
        writeAction = new MainFrameTableWriteAction(this);
        writeAction.setTableWrite(this);
        keysBindDao = new KeysBindDao(this);
        hostSubDevInfoDao = new HostSubDevInfoDao(this);
        progDialog = MyDialog.getMyDialog(context);
        // initLayout must run first, because initData calls setView, which needs the row
        // containers and labels that initLayout looks up.
        initLayout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The command listener is added on every resume and removed only in onDestroy, so
        // payLoadBack can still arrive while the picker screen is in front.
        CmdListenerManage.getInstance().addKookongListener(this);
    }

    private void initLayout() {
        commit = (TextView) this.findViewById(R.id.commit);
        // The shared title bar's commit button is made visible here and routed to bind() through
        // onClick.
        commit.setVisibility(View.VISIBLE);
        commit.setOnClickListener(this);
        title_more = (ImageView) this.findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        title_back = (ImageView) this.findViewById(R.id.title_back);
        title_back.setImageResource(R.drawable.title_btn_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) this.findViewById(R.id.title_content);
        title_content.setText(R.string.banding);

        bg_out_click = (LinearLayout) this.findViewById(R.id.bg_out_click);
        bg_out_double = (LinearLayout) this.findViewById(R.id.bg_out_double);
        ll_out_click = (LinearLayout) this.findViewById(R.id.ll_out_click);
        // Every row and title button uses this activity as its click listener, and onClick tells
        // them apart by view id.
        ll_out_click.setOnClickListener(this);
        ll_out_double = (LinearLayout) this.findViewById(R.id.ll_out_double);
        ll_out_double.setOnClickListener(this);
        tv_out_click = (TextView) this.findViewById(R.id.tv_out_click);
        tv_out_double = (TextView) this.findViewById(R.id.tv_out_double);

        bg_guest_click = (LinearLayout) this.findViewById(R.id.bg_guest_click);
        bg_guest_double = (LinearLayout) this.findViewById(R.id.bg_guest_double);
        ll_guest_click = (LinearLayout) this.findViewById(R.id.ll_guest_click);
        ll_guest_click.setOnClickListener(this);
        ll_guest_double = (LinearLayout) this.findViewById(R.id.ll_guest_double);
        ll_guest_double.setOnClickListener(this);
        tv_guest_click = (TextView) this.findViewById(R.id.tv_guest_click);
        tv_guest_double = (TextView) this.findViewById(R.id.tv_guest_double);

        bg_rest_click = (LinearLayout) this.findViewById(R.id.bg_rest_click);
        bg_rest_double = (LinearLayout) this.findViewById(R.id.bg_rest_double);
        ll_rest_click = (LinearLayout) this.findViewById(R.id.ll_rest_click);
        ll_rest_click.setOnClickListener(this);
        ll_rest_double = (LinearLayout) this.findViewById(R.id.ll_rest_double);
        ll_rest_double.setOnClickListener(this);
        tv_rest_click = (TextView) this.findViewById(R.id.tv_rest_click);
        tv_rest_double = (TextView) this.findViewById(R.id.tv_rest_double);

        bg_recycle_click = (LinearLayout) this.findViewById(R.id.bg_recycle_click);
        bg_recycle_double = (LinearLayout) this.findViewById(R.id.bg_recycle_double);
        ll_recycle_click = (LinearLayout) this.findViewById(R.id.ll_recycle_click);
        ll_recycle_click.setOnClickListener(this);
        ll_recycle_double = (LinearLayout) this.findViewById(R.id.ll_recycle_double);
        ll_recycle_double.setOnClickListener(this);
        tv_recycle_click = (TextView) this.findViewById(R.id.tv_recycle_click);
        tv_recycle_double = (TextView) this.findViewById(R.id.tv_recycle_double);

        bg_edit = (LinearLayout) this.findViewById(R.id.bg_edit);
        efView_mission = (EditFunctionView) this.findViewById(R.id.ef_view_mission);
        // Touching the dimmed area around the editor closes it without applying changes. Returning
        // true consumes the touch, so views underneath never receive it.
        View view = (View) this.findViewById(R.id.bg_mission_edit);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bg_edit.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Loads the stored bindings for this sub-device and family and places each into its slot by
     * key number and action. Combinations other than keys 1 to 4 with action 0 or 1 are ignored.
     * If two records map to the same slot, the later one replaces the earlier.
     */
    private void initData() {
        List<KeysBind> list = keysBindDao.selKeysBindByIdAndFamily(hostSubDevInfo.getSubDevNo() + "", familyUid);
        for (KeysBind k : list) {
            // The key number is stored as a string. A non-numeric value makes Integer.valueOf
            // throw and aborts loading.
            int keyNo = Integer.valueOf(k.getKeysNo());
            int keyAction = k.getKeysAction();
            // Key 2 maps to the out slots, 3 to guest, 1 to rest and 4 to recycle. Action 0 is the
            // click row and 1 is the double row.
            if (keyNo == 2 && keyAction == 0) {
                info_out_click = k;
                // init(this) must run before getMissionInfo() is used. The binding's stored delay
                // is then copied into its mission, so the editor and the RGB screen see the saved
                // delay.
                info_out_click.init(this);
                info_out_click.getMissionInfo().setDelayTime(info_out_click.getDelayTime());
                setView(bg_out_click, tv_out_click, info_out_click);
            } else if (keyNo == 2 && keyAction == 1) {
                info_out_double = k;
                info_out_double.init(this);
                info_out_double.getMissionInfo().setDelayTime(info_out_double.getDelayTime());
                setView(bg_out_double, tv_out_double, info_out_double);
            } else if (keyNo == 3 && keyAction == 0) {
                info_guest_click = k;
                info_guest_click.init(this);
                info_guest_click.getMissionInfo().setDelayTime(info_guest_click.getDelayTime());
                setView(bg_guest_click, tv_guest_click, info_guest_click);
            } else if (keyNo == 3 && keyAction == 1) {
                info_guest_double = k;
                info_guest_double.init(this);
                info_guest_double.getMissionInfo().setDelayTime(info_guest_double.getDelayTime());
                setView(bg_guest_double, tv_guest_double, info_guest_double);
            } else if (keyNo == 1 && keyAction == 0) {
                info_rest_click = k;
                info_rest_click.init(this);
                info_rest_click.getMissionInfo().setDelayTime(info_rest_click.getDelayTime());
                setView(bg_rest_click, tv_rest_click, info_rest_click);
            } else if (keyNo == 1 && keyAction == 1) {
                info_rest_double = k;
                info_rest_double.init(this);
                info_rest_double.getMissionInfo().setDelayTime(info_rest_double.getDelayTime());
                setView(bg_rest_double, tv_rest_double, info_rest_double);
            } else if (keyNo == 4 && keyAction == 0) {
                info_recycle_click = k;
                info_recycle_click.init(this);
                info_recycle_click.getMissionInfo().setDelayTime(info_recycle_click.getDelayTime());
                setView(bg_recycle_click, tv_recycle_click, info_recycle_click);
            } else if (keyNo == 4 && keyAction == 1) {
                info_recycle_double = k;
                info_recycle_double.init(this);
                info_recycle_double.getMissionInfo().setDelayTime(info_recycle_double.getDelayTime());
                setView(bg_recycle_double, tv_recycle_double, info_recycle_double);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker intent is built on every click, but only the eight row cases use it. Type 2
        // is passed as the picker's mode.
        Intent intent = new Intent(this, PanelSelectActivity.class);
        intent.putExtra("hostSubDevInfo", hostSubDevInfo);
        intent.putExtra("type", 2);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit:
                bind();
                break;
            case R.id.ll_out_click:
                // While the edit overlay is on screen, taps on the rows underneath do not open the
                // picker. Request codes 0 to 7 identify the slot, in the order out, guest, rest,
                // recycle, click before double.
                if (!bg_edit.isShown())
                    this.startActivityForResult(intent, 0);
                break;
            case R.id.ll_out_double:
                if (!bg_edit.isShown())
                    this.startActivityForResult(intent, 1);
                break;
            case R.id.ll_guest_click:
                if (!bg_edit.isShown())

                    this.startActivityForResult(intent, 2);
                break;
            case R.id.ll_guest_double:
                if (!bg_edit.isShown())

                    this.startActivityForResult(intent, 3);
                break;
            case R.id.ll_rest_click:
                if (!bg_edit.isShown())

                    this.startActivityForResult(intent, 4);
                break;
            case R.id.ll_rest_double:
                if (!bg_edit.isShown())

                    this.startActivityForResult(intent, 5);
                break;
            case R.id.ll_recycle_click:
                if (!bg_edit.isShown())

                    this.startActivityForResult(intent, 6);
                break;
            case R.id.ll_recycle_double:
                if (!bg_edit.isShown())

                    this.startActivityForResult(intent, 7);
                break;
        }
    }

    /**
     * Builds one JSON request covering every filled slot plus every queued deletion, and sends it
     * as a single "t3" table write. If any filled slot has an empty payload, a toast is shown and
     * nothing is sent. The array order set here is the order tableWrite later relies on when it
     * assigns the returned IDs.
     */
    private void bind() {
        try {
            // One timestamp is shared by the request wrapper and by field "9" of every entry, so
            // all entries belong to the same write.
            String Timestamp = DateUtil.getTimeStamp();
            JSONArray Data = new JSONArray();
            // The entry is added before the payload check, but the early return discards the whole
            // array, so a partly built request is never sent.
            if (info_out_click != null) {
                JSONObject json = getJSONObject(Timestamp, info_out_click);
                Data.put(json);
                if (TextUtils.isEmpty(info_out_click.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_out_double != null) {
                JSONObject json = getJSONObject(Timestamp, info_out_double);
                Data.put(json);
                if (TextUtils.isEmpty(info_out_double.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_guest_click != null) {
                JSONObject json = getJSONObject(Timestamp, info_guest_click);
                Data.put(json);
                if (TextUtils.isEmpty(info_guest_click.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_guest_double != null) {
                JSONObject json = getJSONObject(Timestamp, info_guest_double);
                Data.put(json);
                if (TextUtils.isEmpty(info_guest_double.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_rest_click != null) {
                JSONObject json = getJSONObject(Timestamp, info_rest_click);
                Data.put(json);
                if (TextUtils.isEmpty(info_rest_click.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_rest_double != null) {
                JSONObject json = getJSONObject(Timestamp, info_rest_double);
                Data.put(json);
                if (TextUtils.isEmpty(info_rest_double.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_recycle_click != null) {
                JSONObject json = getJSONObject(Timestamp, info_recycle_click);
                Data.put(json);
                if (TextUtils.isEmpty(info_recycle_click.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            if (info_recycle_double != null) {
                JSONObject json = getJSONObject(Timestamp, info_recycle_double);
                Data.put(json);
                if (TextUtils.isEmpty(info_recycle_double.getMissionInfo().getPayload())) {
                    ToastUtil.showToast(this, R.string.codeFull);
                    return;
                }
            }
            // Queued deletions always come after the eight slots. Only bindings with a bind number
            // are ever queued, so each of these entries carries "o" = "D".
            for (KeysBind keysBind : editList) {
                JSONObject json = getJSONObject(Timestamp, keysBind, true);
                Data.put(json);
            }

            JSONObject json1 = new JSONObject();
            json1.put("Timestamp", Timestamp);
            json1.put("Data", Data);

            // The JSON text is wrapped for the "t3" table and written to the master device. The
            // progress dialog appears only after the write call returns without throwing.
            String ss = CmdManager.deviceProperty("t3", json1.toString());
            writeAction.tableWrite(hostSubDevInfo.getMasterDevUid(), "t3", Timestamp, ss);
            MyDialog.show(context, progDialog);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a slot entry as an add or a modification, never as a deletion.
     */
    private JSONObject getJSONObject(String Timestamp, KeysBind keysBind) {
        return getJSONObject(Timestamp, keysBind, false);
    }

    /**
     * Encodes one binding as a numbered-key entry. Example: a binding with bind number 7, key "2",
     * action 0 and control type 1 gives N=15, 1=7, o=M, 2=sub-device no, 3=2, 4=0, 5=2, then
     * object no, payload, delay and the timestamp. With bind number -1 the "1" key is omitted and
     * "o" becomes "A". A JSONException is only logged, and the partly filled object is still
     * returned.
     */
    private JSONObject getJSONObject(String Timestamp, KeysBind keysBind, boolean isDelete) {
        JSONObject jsonObject = new JSONObject();
        try {
            MissionInfo missionInfo = keysBind.getMissionInfo();
            jsonObject.put("N", "15");
            if (keysBind.getBindNo() != -1) {
                jsonObject.put("1", keysBind.getBindNo());
                if (isDelete) {
                    jsonObject.put("o", "D");
                } else {
                    jsonObject.put("o", "M");
                }
            } else {
                jsonObject.put("o", "A");
            }
            jsonObject.put("2", hostSubDevInfo.getSubDevNo());
            jsonObject.put("3", keysBind.getKeysNo());
            jsonObject.put("4", keysBind.getKeysAction());
            // Control type 2 is sent as "1" and type 1 as "2". Any other control type leaves key
            // "5" out entirely.
            if (missionInfo.getCtrltype() == 2) {
                jsonObject.put("5", "1");
            } else if (missionInfo.getCtrltype() == 1) {
                jsonObject.put("5", "2");
            }
            jsonObject.put("6", keysBind.getObjectNo());
            jsonObject.put("7", keysBind.getMissionInfo().getPayload());
            jsonObject.put("8", keysBind.getDelayTime());
            jsonObject.put("9", Timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Redraws one slot row. A null binding clears the row and shows the unconfigured label.
     * Otherwise it builds a mission row inside a swipe layout, with a delete action and a click
     * that opens the editor. The view, label and binding are captured by the listeners, so the
     * delete handler can redraw this same row as empty.
     */
    private void setView(LinearLayout bg, TextView textView, final KeysBind keysBind) {
        // The container is cleared on every call, so redrawing a slot never stacks an old row
        // under the new one.
        bg.removeAllViews();
        if (keysBind == null) {
            textView.setText(R.string.unConfig);
        } else {
            final MissionInfo missionInfo = keysBind.getMissionInfo();
            textView.setText(R.string.changeBand);
            // A mission row layout is reused here with a white background and no divider, to fit
            // inside the slot box.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_rule_mission, null);
            view.findViewById(R.id.bg).setBackgroundResource(R.color.white);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_status;
            TextView tv_rule;
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_rule = (TextView) view.findViewById(R.id.tv_rule);
            int type = missionInfo.getCtrltype();

            // Control type 2 shows the first two mission values. getMissionValue must return at
            // least two entries, or val[1] throws.
            if (type == 2) {
                iv_icon.setImageResource(missionInfo.getPic());
                tv_name.setText(missionInfo.getName());
                BaseMachineMissonInfo info = BaseMachineMissonInfo.getEntity(context, missionInfo);
                String[] val = info.getMissionValue(missionInfo.getPayload());
                String rule = "";
                String en = context.getString(R.string.en);
                // The R.string.en resource equals "en" only in the English resources. English
                // layouts put each value on its own line, and other locales use a single space.
                if (en.equals("en")) {
                    rule = val[0] + "\n" + val[1];
                } else {
                    rule = val[0] + " " + val[1];
                }
                tv_rule.setText(rule);
                tv_status.setVisibility(View.GONE);
            } else if (type == 1) {
                iv_icon.setImageResource(missionInfo.getPic());
                if (TextUtils.isEmpty(missionInfo.getName())) {
                    if (missionInfo.getDeviceType() == 100 && missionInfo.getDevPoint() == 2) {
                        String str = context.getString(R.string.littleNight);
                        String name = String.format(str, context.getString(DeviceTool.getName(missionInfo.getDeviceType())));
                        tv_name.setText(name);
                    } else {
                        tv_name.setText(getString(DeviceTool.getName(missionInfo.getDeviceType())));
                    }
                } else {
                    if (missionInfo.getDeviceType() == 100 && missionInfo.getDevPoint() == 2) {
                        String str = context.getString(R.string.littleNight);
                        String name = String.format(str, missionInfo.getName());
                        tv_name.setText(name);
                    } else {
                        tv_name.setText(missionInfo.getName());
                    }
                }
                BaseMachineMissonInfo.getEntity(context, missionInfo).getIntFromPayLoad();
                final BaseMachineMissonInfo info = BaseMachineMissonInfo.getEntity(context, missionInfo);
                info.setDeviceType(missionInfo.getDeviceType());
                String[] ss = BaseMachineMissonInfo.getEntity(SceneBindActivity.this, missionInfo).getMissionValue(missionInfo.getPayload());
                String rules = "";
                // Value 0 always leads, and each later non-empty value is appended, on a new line
                // in English. Example: values ["On", "", "50%"] give "On 50% " in other locales
                // and "On \n50% " in English.
                for (int x = 0; x < ss.length; x++) {
                    if (x == 0) {
                        rules = rules + ss[x] + " ";
                    } else if (TextUtils.isEmpty(ss[x])) {
                        rules = rules + "";
                    } else {
                        String en = SceneBindActivity.this.getString(R.string.en);
                        if (en.equals("en")) {
                            // For device 106, a value whose label is hangers_up_down is left out.
                            // For device 304, once values[1] is the close label, every value after
                            // index 1 is left out.
                            if (info.getDeviceType() == 106 && info.getValues()[x].equals(context.getString(R.string.hangers_up_down))) {
                                continue;
                            }
                            if (info.getDeviceType() == 304 && info.getValues()[1].equals(context.getString(R.string.close)) && x > 1) {
                                continue;
                            }
                            rules = rules + "\n" + ss[x] + " ";
                        } else {
                            if (info.getDeviceType() == 106 && info.getValues()[x].equals(context.getString(R.string.hangers_up_down))) {
                                continue;
                            }
                            if (info.getDeviceType() == 304 && info.getValues()[1].equals(context.getString(R.string.close)) && x > 1) {
                                continue;
                            }
                            rules = rules + ss[x] + " ";
                        }
                    }
                }

                // For device type 32 the text is built backwards, prefixing each later value to
                // the text so far. Example: ["Red", "5s"] yields delay_time + "5s" + " Red". An
                // empty value, or one equal to the zero-second string, yields rightNow + " Red"
                // instead.
                if (missionInfo.getDeviceType() == 32) {
                    tv_rule.setText(ss[0]);
                    String t = null;
                    String[] s = new String[ss.length];
                    for (int x = 0; x < s.length; x++) {
                        if (x == 0) {
                            t = ss[0];
                        } else {
                            String f = ss[x];
                            String sec = context.getString(R.string.Sec);
                            String d = String.format(sec, 0);
                            if (TextUtils.isEmpty(f) || f.equals(d)) {
                                t = context.getString(R.string.rightNow) + " " + t;
                            } else {
                                String en_yes = context.getString(R.string.en);
                                if (en_yes.equals("en")) {
                                    t = context.getString(R.string.delay_time) + ss[x] + "\n" + t;
                                } else {
                                    t = context.getString(R.string.delay_time) + ss[x] + " " + t;
                                }
                            }
                        }
                    }
                    tv_rule.setText(t);
                } else {
                    tv_rule.setText(rules);
                }


                // Offline rows colour the first four characters red and the location green. Online
                // rows colour only the location, which runs from the two-space separator to the
                // end.
                if (missionInfo.getState() == 0) {
                    SpannableString spanableInfo = new SpannableString(getString(R.string.offLine) + "  " + missionInfo.getLocation());
                    spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), spanableInfo.toString().indexOf("  "), spanableInfo.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_status.setText(spanableInfo);
                } else {
                    SpannableString spanableInfo = new SpannableString(getString(R.string.onLine) + "  " + missionInfo.getLocation());
                    spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), spanableInfo.toString().indexOf("  "), spanableInfo.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_status.setText(spanableInfo);
                }
            }


            SwipeMenuItem openItem = new SwipeMenuItem(this);
            openItem.setTitle(getString(R.string.delete));
            openItem.setTitleColor(getResources().getColor(R.color.white));
            openItem.setTitleSize(16);
            openItem.setBackground(R.color.red);
            // The delete button is one fifth of the screen width. For example, a 1080-pixel-wide
            // screen gives 216.
            openItem.setWidth(phoneWidth / 5);
            SwipeMenu menu = new SwipeMenu(this);
            menu.addMenuItem(openItem);
            SwipeMenuView menuView = new SwipeMenuView(menu, null);
            final SingleSwipeMenuLayout swipeMenuView = new SingleSwipeMenuLayout(this, view, menuView);

            // The binding rides on the menu view as its tag, so the delete handler reads the
            // binding that was drawn here.
            menuView.setTag(keysBind);
            menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {

                    // A binding that was already stored is queued for deletion on commit. One that
                    // was never stored, with bind number -1, is simply dropped.
                    KeysBind keysBind = (KeysBind) view.getTag();
                    if (keysBind.getBindNo() != -1) {
                        keysBind.setEditType(2);
                        editList.add(keysBind);
                    }
                    // The match is by identity, so only the slot field that still points at this
                    // exact object is cleared.
                    if (keysBind == info_out_click) {
                        info_out_click = null;
                    } else if (keysBind == info_out_double) {
                        info_out_double = null;
                    } else if (keysBind == info_guest_click) {
                        info_guest_click = null;
                    } else if (keysBind == info_guest_double) {
                        info_guest_double = null;
                    } else if (keysBind == info_rest_click) {
                        info_rest_click = null;
                    } else if (keysBind == info_rest_double) {
                        info_rest_double = null;
                    } else if (keysBind == info_recycle_click) {
                        info_recycle_click = null;
                    } else if (keysBind == info_recycle_double) {
                        info_recycle_double = null;
                    }
                    // Redrawing with null leaves this row empty and shows the unconfigured label
                    // until a new mission is picked.
                    setView(bg, textView, null);
                }
            });


            swipeMenuView.setTag(keysBind);
            // The row view passed on is the SingleSwipeMenuLayout. showEditView later casts it
            // back to find tv_rule and rewrite the rule text in place.
            swipeMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeysBind keysBind = (KeysBind) v.getTag();
                    showEditView(v, keysBind, textView);
                }
            });
            bg.addView(swipeMenuView);
        }
    }


    /**
     * 编辑
     *
     * @param v
     * @param keysBind
     */
    private void showEditView(View v, final KeysBind keysBind, final TextView textView) {
        // Opens the right editor for a binding. Control type 2, and type 1 for non-RGB devices,
        // use the in-page EditFunctionView overlay, preloaded from the current payload. Type 1 on
        // device 32 opens the RGB screen instead, and the result comes back through
        // onActivityResult with request code 8. Edits change the binding object in place, so the
        // next commit picks them up.
        final MissionInfo missionInfo = keysBind.getMissionInfo();
        final BaseMachineMissonInfo info = BaseMachineMissonInfo.getEntity(this, missionInfo);
        info.setDeviceType(missionInfo.getDeviceType());
        if (missionInfo.getCtrltype() == 2) {
            efView_mission.setTitle(missionInfo.getName());
            efView_mission.setFunction(info);
            int[] v2 = info.getIntFromPayLoad();
            efView_mission.setValues(v2);
            efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {
                @Override
                public void onCancelClick(View view) {
                    bg_edit.setVisibility(View.GONE);
                }

                @Override
                public void onOkClick(View view, int[] values, String[] strings) {
                    // Only stored bindings are marked as edited. New ones keep bind number -1 and
                    // are still sent as additions.
                    if (keysBind.getBindNo() != -1) {
                        keysBind.setEditType(1);
                    }
                    missionInfo.setSelectValues(values);
                    bg_edit.setVisibility(View.GONE);
                    String rule = "";
                    // Index 0 is the delay: 0 gives rightNow, anything else gives delay_time plus
                    // its label. Example: values [0, 1] with labels ["0s", "On"] give rightNow + "
                    // On".
                    for (int i = 0; i < values.length; i++) {
                        if (i == 0) {
                            if (values[i] == 0) {
                                rule = rule + getString(R.string.rightNow) + " ";
                            } else {
                                rule = rule + getString(R.string.delay_time) + strings[i] + " ";
                            }
                        } else {
                            rule = rule + strings[i] + " ";
                        }
                    }
                    // The loop leaves one trailing space, and this removes it.
                    if (rule.length() > 0) {
                        rule = rule.substring(0, rule.length() - 1);
                    }
                    TextView tv_rule = (TextView) ((SingleSwipeMenuLayout) v).getContentView().findViewById(R.id.tv_rule);
                    tv_rule.setText(rule);
                    // The binding copies the payload and delay from missionInfo only after
                    // createPaylaod has run with the new values.
                    info.createPaylaod(values);

                    keysBind.setPayload(missionInfo.getPayload());
                    keysBind.setDelayTime(missionInfo.getDelayTime());
                }
            });
            bg_edit.setVisibility(View.VISIBLE);
        } else if (missionInfo.getCtrltype() == 1) {
            if (missionInfo.getDeviceType() == 32) {
                Intent intent = new Intent(this, TaskRgbControlActivity.class);
                // The device is looked up by master uid and by the mission's event parameter, read
                // as a sub-device number. A non-numeric parameter makes Integer.valueOf throw.
                HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamilyUid(SceneBindActivity.this.hostSubDevInfo.getMasterDevUid(), Integer.valueOf(missionInfo.getEventParam()), familyUid);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("delaytime", missionInfo.getDelayTime());
                intent.putExtra("info", info.getFunctionName());
                intent.putExtra("list", (Serializable) info.getFunctionValues());
                intent.putExtra("val", info.getIntFromPayLoad());
                intent.putExtra("mName", info.getName());
                // Remembers which binding the RGB result belongs to, because the result intent
                // does not identify the slot.
                rgb_bind = keysBind;
                startActivityForResult(intent, 8);
            } else {
                efView_mission.setTitle(missionInfo.getName());
                efView_mission.setFunction(info);
                int[] v2 = info.getIntFromPayLoad();
                efView_mission.setValues(v2);
                efView_mission.setEditSceneListener(new EditFunctionView.EditSceneListener() {
                    @Override
                    public void onCancelClick(View view) {
                        bg_edit.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOkClick(View view, int[] values, String[] strings) {
                        if (keysBind.getBindNo() != -1) {
                            keysBind.setEditType(1);
                        }
                        missionInfo.setSelectValues(values);
                        info.createPaylaod(values);
                        keysBind.setPayload(missionInfo.getPayload());
                        keysBind.setDelayTime(missionInfo.getDelayTime());
                        int[] payloadValues = BaseMachineMissonInfo.getEntity(SceneBindActivity.this.context, missionInfo).getIntFromPayLoad();
                        String rule = "";
                        for (int i = 0; i < strings.length; i++) {
                            if (i == 0) {
                                // Immediate versus delayed is decided by payloadValues[0], the
                                // delay decoded from the new payload, rather than by values[0].
                                if (payloadValues[0] == 0) {
                                    rule = rule + getString(R.string.rightNow) + " ";
                                } else {
                                    rule = rule + getString(R.string.delay_time) + strings[i] + " ";
                                }
                            } else {
                                // For device 304, the label at index 2 is shown with the temp
                                // prefix and a ℃ suffix, and only when it is not empty.
                                if (missionInfo.getDeviceType() == 304 && i == 2) {
                                    if (!TextUtils.isEmpty(strings[i])) {
                                        strings[i] = getString(R.string.temp) + strings[i] + "℃";
                                    }
                                }
                                rule = rule + strings[i] + " ";
                            }
                        }
                        if (rule.length() > 0) {
                            rule = rule.substring(0, rule.length() - 1);
                        }
                        TextView tv_rule = (TextView) ((SingleSwipeMenuLayout) v).getContentView().findViewById(R.id.tv_rule);
                        tv_rule.setText(rule);

                        MissionInfo missionInfo1 = (MissionInfo) info.getmInfo();
                        // If the rebuilt payload is empty, the overlay stays open with a toast, so
                        // the user can pick values that produce one. The rule text and binding
                        // have already been updated at this point.
                        if (TextUtils.isEmpty(missionInfo1.getPayLoad())) {
                            ToastUtil.showToast(SceneBindActivity.this, R.string.codeFull);
                        } else {
                            bg_edit.setVisibility(View.GONE);
                        }
                    }

                });

                efView_mission.setOnValueChangeListener(new EditFunctionView.OnValueChangeListener() {
                    @Override
                    public void onValueChange(int value, int index) {
                        // Only a change of the value at index 1 switches the editor's function
                        // set. Device 106 does so on value 4, and device 304 on value 1.
                        if (index == 1) {
                            if (missionInfo.getDeviceType() == 106) {
                                if (value == 4) {
                                    efView_mission.changeFunctionText(info);
                                } else {
                                    efView_mission.changeFunction(info);
                                }
                            } else if (missionInfo.getDeviceType() == 304) {
                                if (value == 1) {
                                    efView_mission.changeFunctionAirText(info);
                                } else {
                                    efView_mission.changeAirFunction(info);
                                }
                            }
                        }
                    }
                });
                bg_edit.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Puts a binding into the slot given by its key number and redraws that row. Action 0 selects
     * the click slot and any other action the double slot. Key numbers outside 1 to 4 change
     * nothing.
     */
    private void choosePushView(KeysBind info) {
        switch (Integer.valueOf(info.getKeysNo())) {
            case 1:
                if (info.getKeysAction() == 0) {
                    info_rest_click = info;
                    setView(bg_rest_click, tv_rest_click, info_rest_click);
                } else {
                    info_rest_double = info;
                    setView(bg_rest_double, tv_rest_double, info_rest_double);
                }
                break;
            case 2:
                if (info.getKeysAction() == 0) {
                    info_out_click = info;
                    setView(bg_out_click, tv_out_click, info_out_click);
                } else {
                    info_out_double = info;
                    setView(bg_out_double, tv_out_double, info_out_double);

                }
                break;
            case 3:
                if (info.getKeysAction() == 0) {
                    info_guest_click = info;
                    setView(bg_guest_click, tv_guest_click, info_guest_click);
                } else {
                    info_guest_double = info;
                    setView(bg_guest_double, tv_guest_double, info_guest_double);

                }
                break;
            case 4:
                if (info.getKeysAction() == 0) {
                    info_recycle_click = info;
                    setView(bg_recycle_click, tv_recycle_click, info_recycle_click);

                } else {
                    info_recycle_double = info;
                    setView(bg_recycle_double, tv_recycle_double, info_recycle_double);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Only the first returned mission is used. An empty list makes get(0) throw.
            ArrayList<MissionInfo> list = (ArrayList<MissionInfo>) data.getSerializableExtra("result");
            missInfo = list.get(0);
            // Picks with devAppIds 10 or 208 also remember their request code, so payLoadBack can
            // redraw the slot when its payload arrives. The slot is still refreshed immediately
            // below.
            if (missInfo.getDevAppIds() == 10 || missInfo.getDevAppIds() == 208) {
                flag = requestCode;
            }
            refresh(requestCode, resultCode, data);
        } else if (resultCode == 152 && data != null && requestCode == 8 && rgb_bind != null) {
            String rgbPayLoad = data.getStringExtra("rgbPayLoad");
            String delayTime = data.getStringExtra(RGB_TIME);
            if (TextUtils.isEmpty(rgbPayLoad)) {
                // An empty RGB payload is replaced by a fixed default built by
                // CmdManager.RGBControl, so the binding never keeps an empty payload.
                rgbPayLoad = CmdManager.RGBControl(3, 239, 240, 0, 0);
            }
            rgb_bind.setPayload(rgbPayLoad);
            MissionInfo info = rgb_bind.getMissionInfo();
            info.setPayload(rgbPayLoad);
            // A 10-character payload targets port 2 of the device, and any other length targets
            // port 1. The matching sub-device becomes the event parameter and the object number. A
            // missing device makes the lookup result null, and the previous event parameter is kept.
            if (rgbPayLoad.length() != 10) {
                HostSubDevInfo hostSubDevInfo = new HostSubDevInfoDao(this).selDeviceByDevPortAndFamilyUid(1, info.getMacAddr(), info.getMasterDevUid(), familyUid);
                if (hostSubDevInfo != null) {
                    info.setEventParam(hostSubDevInfo.getSubDevNo() + "");
                }
                info.setDevPoint(1);
                info.setDelayTime(delayTime);
                rgb_bind.setObjectNo(info.getEventParam());
            } else {
                HostSubDevInfo hostSubDevInfo = new HostSubDevInfoDao(this).selDeviceByDevPortAndFamilyUid(2, info.getMacAddr(), info.getMasterDevUid(), familyUid);
                if (hostSubDevInfo != null) {
                    info.setEventParam(hostSubDevInfo.getSubDevNo() + "");
                }
                info.setDevPoint(2);
                info.setDelayTime(delayTime);
                rgb_bind.setObjectNo(info.getEventParam());
            }
            // The updated mission and delay are written back, and choosePushView redraws the slot
            // that this binding's key number and action select.
            rgb_bind.setMissionInfo(info);
            rgb_bind.setDelayTime(delayTime);
            choosePushView(rgb_bind);
        }

    }

    /**
     * Rebuilds the slot that matches a picker request code from missInfo and redraws it. Request
     * codes 0 to 7 go to the slots in the order out, guest, rest, recycle, click before double. An
     * unknown code such as -1 does nothing.
     */
    private void refresh(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (info_out_click != null) {
                // Reuses the slot's bind number, so getJSONObject encodes the new mission as a
                // modification of the stored binding.
                info_out_click = new KeysBind(info_out_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "2", 0, missInfo);
            } else {
                // The shorter constructor is given no bind number. A slot that was empty, or
                // emptied by a swipe delete, is therefore built fresh with the key and action of
                // this row.
                info_out_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "2", 0, missInfo);
            }
            setView(bg_out_click, tv_out_click, info_out_click);
        } else if (requestCode == 1) {
            if (info_out_double != null) {
                info_out_double = new KeysBind(info_out_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "2", 1, missInfo);
            } else {
                info_out_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "2", 1, missInfo);
            }
            setView(bg_out_double, tv_out_double, info_out_double);
        } else if (requestCode == 2) {
            if (info_guest_click != null) {
                info_guest_click = new KeysBind(info_guest_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "3", 0, missInfo);
            } else {
                info_guest_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "3", 0, missInfo);
            }
            setView(bg_guest_click, tv_guest_click, info_guest_click);
        } else if (requestCode == 3) {
            if (info_guest_double != null) {
                info_guest_double = new KeysBind(info_guest_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "3", 1, missInfo);
            } else {
                info_guest_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "3", 1, missInfo);
            }
            setView(bg_guest_double, tv_guest_double, info_guest_double);
        } else if (requestCode == 4) {
            if (info_rest_click != null) {
                info_rest_click = new KeysBind(info_rest_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "1", 0, missInfo);
            } else {
                info_rest_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "1", 0, missInfo);
            }
            setView(bg_rest_click, tv_rest_click, info_rest_click);
        } else if (requestCode == 5) {
            if (info_rest_double != null) {
                info_rest_double = new KeysBind(info_rest_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "1", 1, missInfo);
            } else {
                info_rest_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "1", 1, missInfo);
            }
            setView(bg_rest_double, tv_rest_double, info_rest_double);
        } else if (requestCode == 6) {
            if (info_recycle_click != null) {
                info_recycle_click = new KeysBind(info_recycle_click.getBindNo(), hostSubDevInfo.getSubDevNo(), "4", 0, missInfo);
            } else {
                info_recycle_click = new KeysBind(hostSubDevInfo.getSubDevNo(), "4", 0, missInfo);
            }
            setView(bg_recycle_click, tv_recycle_click, info_recycle_click);
        } else if (requestCode == 7) {
            if (info_recycle_double != null) {
                info_recycle_double = new KeysBind(info_recycle_double.getBindNo(), hostSubDevInfo.getSubDevNo(), "4", 1, missInfo);
            } else {
                info_recycle_double = new KeysBind(hostSubDevInfo.getSubDevNo(), "4", 1, missInfo);
            }
            setView(bg_recycle_double, tv_recycle_double, info_recycle_double);
        } else if (resultCode == 152 && data != null && requestCode == 8 && rgb_bind != null) {
            String rgbPayLoad = data.getStringExtra("rgbPayLoad");
            String delayTime = data.getStringExtra(RGB_TIME);
            rgb_bind.setPayload(rgbPayLoad);
            MissionInfo info = rgb_bind.getMissionInfo();
            info.setPayload(rgbPayLoad);
            // As in onActivityResult, a payload length of 10 selects port 2 and any other length
            // selects port 1.
            if (rgbPayLoad.length() != 10) {

                HostSubDevInfo hostSubDevInfo = new HostSubDevInfoDao(this).selDeviceByDevPortAndFamilyUid(1, info.getMacAddr(), info.getMasterDevUid(), familyUid);
                info.setEventParam(hostSubDevInfo.getSubDevNo() + "");
                info.setDevPoint(1);
                info.setDelayTime(delayTime);
                rgb_bind.setObjectNo(info.getEventParam());
            } else {
                HostSubDevInfo hostSubDevInfo = new HostSubDevInfoDao(this).selDeviceByDevPortAndFamilyUid(2, info.getMacAddr(), info.getMasterDevUid(), familyUid);
                info.setEventParam(hostSubDevInfo.getSubDevNo() + "");
                info.setDevPoint(2);
                info.setDelayTime(delayTime);
                rgb_bind.setObjectNo(info.getEventParam());
            }
            rgb_bind.setMissionInfo(info);
            choosePushView(rgb_bind);
        }


    }

    /**
     * Back first closes an open edit overlay without applying it. Only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (bg_edit.getVisibility() == View.VISIBLE) {
            bg_edit.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the app manager and the command listener, and ends the write action, so
        // no callbacks reach the destroyed activity.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeKookongListener(this);
        if (writeAction != null) {
            writeAction.mFinish();
        }
    }


    /**
     * Handles the write result. Callbacks for another device uid, or with no JSON, only dismiss
     * the dialog. Only type 0 with status "0" saves anything. On success, each slot and then each
     * queued deletion takes the next returned ID, local storage is updated, and the screen closes.
     */
    @Override
    public void tableWrite(int type, String uid, JSONObject json) {
        if (json != null && uid.equals(hostSubDevInfo.getMasterDevUid())) {
            MyDialog.dismiss(progDialog);
            switch (type) {
                case 0:
                    try {
                        if (json.has("S")) {
                            // Any other status leaves the screen open with nothing saved locally,
                            // so commit can be pressed again.
                            if (json.getString("S").equals("0")) {
                                // IDs come back in the same order the entries were sent in bind()
                                JSONArray array = json.getJSONArray("IDs");
                                // Example: with only out_click and rest_double filled and one
                                // queued deletion, the out_click binding takes IDs[0], rest_double
                                // takes IDs[1] and the deleted binding takes IDs[2].
                                int i = 0;
                                if (info_out_click != null) {
                                    info_out_click.setBindNo(array.getInt(i++));
                                    info_out_click.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_out_click, familyUid);
                                }
                                if (info_out_double != null) {
                                    info_out_double.setBindNo(array.getInt(i++));
                                    info_out_double.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_out_double, familyUid);
                                }
                                if (info_guest_click != null) {
                                    info_guest_click.setBindNo(array.getInt(i++));
                                    info_guest_click.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_guest_click, familyUid);
                                }
                                if (info_guest_double != null) {
                                    info_guest_double.setBindNo(array.getInt(i++));
                                    info_guest_double.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_guest_double, familyUid);
                                }
                                if (info_rest_click != null) {
                                    info_rest_click.setBindNo(array.getInt(i++));
                                    info_rest_click.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_rest_click, familyUid);
                                }
                                if (info_rest_double != null) {
                                    info_rest_double.setBindNo(array.getInt(i++));
                                    info_rest_double.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_rest_double, familyUid);
                                }
                                if (info_recycle_click != null) {
                                    info_recycle_click.setBindNo(array.getInt(i++));
                                    info_recycle_click.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_recycle_click, familyUid);
                                }
                                if (info_recycle_double != null) {
                                    info_recycle_double.setBindNo(array.getInt(i++));
                                    info_recycle_double.createPayload();
                                    keysBindDao.updateKeysBindAndFamily(info_recycle_double, familyUid);
                                }
                                // Deletions read their IDs after all the slots, matching where
                                // bind() appended them.
                                for (KeysBind keysBind : editList) {
                                    keysBind.setBindNo(array.getInt(i++));
                                    keysBindDao.deleteKeyBind(keysBind);
                                }
                                // The screen closes only after every binding has been written or
                                // deleted locally.
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // A short IDs array or a database error stops processing part-way.
                        // Bindings that were already handled stay saved, and the screen stays
                        // open.
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // The dialog is also dismissed for results from other devices and for empty replies.
            MyDialog.dismiss(progDialog);
        }

    }

    @Override
    public void payLoadBack(String payLoad, MissionInfo info) {
        if (!TextUtils.isEmpty(payLoad)) {
            // A non-empty payload redraws the slot remembered in flag from missInfo. With flag at
            // -1, refresh matches no slot and nothing changes.
            refresh(flag, 0, new Intent());
        }
        // The flag is cleared on every callback, so one pick is redrawn by at most one payload
        // notice.
        flag = -1;
    }
}
