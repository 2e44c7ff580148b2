/*
 * Lists the families stored locally together with each family's energy reminder timers from the
 * server, and lets the user toggle, delete or edit each timer. initView reads the local family
 * records and collects their uids. onResume calls refresh, which fetches the family list, keeps
 * only families whose fId is among those uids, rebuilds familyTimes and notifies the adapter that
 * initData created, so initData must have run before a successful response arrives. Each row
 * inflates one sub-view per reminder. Toggle and delete go to the server and call refresh on
 * success. Codes 1122 and 1123 show a RegisterErrorUtill popup, and any other nonzero code shows a
 * failure toast.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.EnergyTimeModel;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.EnergyRequestUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class EnergyFamilyTimeListActivity extends BaseActivity {
    /**
     * The activity itself, set in initView so the anonymous listeners and request callbacks can
     * use it for intents, toasts and popups.
     */
    private Context context ;
    private CommonAdapter<FamilyTime> adapter;
    @ViewInject(R.id.listview)
    private ListView listview;
    private SwipeMenuCreator creator;
    /**
     * First value returned by PhoneTool.obtainResolution; every margin and width in the rows is a
     * fraction of it.
     */
    private int phoneWith;
    /**
     * Backing list handed to the adapter; refresh clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing it.
     */
    private List<FamilyTime> familyTimes = new ArrayList<>();
    /**
     * Scratch reference to the reminder sub-view being visited by the close-scroll loops in the
     * click listeners.
     */
    private ViewGroup mPointChild;
    private CommonAdapter<EnergyTimeModel> timeAdapter;
    /**
     * Shared scratch list, cleared and refilled from the current row's reminders on each convert
     * call, so it only holds one row's data at a time.
     */
    private List<EnergyTimeModel> reminds = new ArrayList<>();
    private List<FamilyInfo> familyInfos;
    private FamilyInfoDao familyInfoDao;
    /**
     * Uids of the locally stored families, used by refresh to filter out server entries for other
     * families.
     */
    private List<String> familyUids = new ArrayList<>();

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.energy_remind);
    }

    @Override
    public void initView() {
        context = this;
        familyInfoDao = new FamilyInfoDao(context);
        familyInfos = familyInfoDao.selFamilyInfo();
        // Cleared before filling so the uid list matches the DAO records freshly read on the line
        // above.
        familyUids.clear();
        for (int i = 0; i < familyInfos.size(); i++) {
            familyUids.add(familyInfos.get(i).getFamilyUid());
        }
        listview.setDividerHeight(0);
        phoneWith = PhoneTool.obtainResolution(context)[0];
        // Describes one red delete item whose width is a fifth of phoneWith, e.g. 216 when
        // phoneWith is 1080.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setTitle(R.string.delete);
                item.setTitleColor(getResources().getColor(R.color.white));
                item.setTitleSize(16);
                item.setBackground(R.color.red);
                item.setWidth(phoneWith / 5);
                menu.addMenuItem(item);
            }
        };

    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so edits made in EditEnergyAlertActivity show up after
        // returning here.
        super.onResume();
        refresh();
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<FamilyTime>(this, familyTimes, R.layout.list_item_energy_family) {
            @Override
            protected void convert(ViewHolder viewHolder, final FamilyTime item, int position) {
                final FamilyTime timeModel = familyTimes.get(position);
                // Uses the server name when present; otherwise looks the family up locally, which
                // yields an empty name if no local record matches.
                if (!TextUtils.isEmpty(timeModel.fName)){
                    viewHolder.setText(R.id.member_name, timeModel.fName);
                }else {
                    viewHolder.setText(R.id.member_name, queryNameByUid(timeModel.fId));
                }

                final FrameLayout fl_content = (FrameLayout) viewHolder.getView(R.id.fl_content);
                final LinearLayout ll_edit = (LinearLayout) viewHolder.getView(R.id.ll_edit);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_content.getLayoutParams();
                // Side and top margins are a tenth of phoneWith, e.g. 108 each for 1080, with no
                // bottom margin.
                params.setMargins(phoneWith / 10, phoneWith / 10, phoneWith / 10, 0);
                ll_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditEnergyAlertActivity.class);
                        // The row-level edit sends type 0 with only the family id, while tapping a
                        // single reminder below sends type 1 plus that reminder's id.
                        intent.putExtra("fId", timeModel.fId);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                });
                final View viewLine = viewHolder.getView(R.id.view);
                // The bottom line view is shown only under the last row.
                if (position == familyTimes.size() - 1) {
                    viewLine.setVisibility(View.VISIBLE);
                } else {
                    viewLine.setVisibility(View.GONE);
                }
                reminds.clear();
                reminds.addAll(timeModel.reminds);
                final LinearLayout ll_content = (LinearLayout) viewHolder.getView(R.id.ll_content);
                final TextView noKey = (TextView) viewHolder.getView(R.id.noKey);
                // Removes sub-views left from this row's previous binding, so a reused row does
                // not pile up reminders from earlier items.
                ll_content.removeAllViews();
                // A family with no reminders shows only the noKey text.
                if (reminds.size() == 0){
                    noKey.setVisibility(View.VISIBLE);
                }else {
                    noKey.setVisibility(View.GONE);
                    for (int i = 0; i < reminds.size(); i++) {
                        final EnergyTimeModel energyTimeModel = reminds.get(i);
                        final View view = getLayoutInflater().inflate(R.layout.list_item_energy_time, null);
                        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                        TextView tvCycle = (TextView) view.findViewById(R.id.tv_cycle);
                        LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                        ViewGroup.LayoutParams lp = ll_item.getLayoutParams();
                        // Each reminder item is four fifths of phoneWith wide, e.g. 864 for 1080.
                        lp.width = phoneWith * 4 / 5;
                        ll_item.setLayoutParams(lp);
                        final TextView action = (TextView) view.findViewById(R.id.tv_del_bottom);
                        action.setTag(i);
                        final HorizontalScrollView hSView = (HorizontalScrollView) view.findViewById(R.id.hSView);
                        // time must be a numeric string: Integer.valueOf throws
                        // NumberFormatException on null or non-digits.
                        tvTime.setText(Utils.getTimes(Integer.valueOf(energyTimeModel.time)));
                        tvCycle.setText(Utils.fixTypeByTimes(context, energyTimeModel.repeats));
                        ImageView img_select = (ImageView) view.findViewById(R.id.img_select);
                        final String status;
                        // status holds the value to send on tap, not the current one. A current
                        // "0" shows ap_open and sends "1"; any other value shows ap_close and
                        // sends "0". A null status throws here.
                        if (energyTimeModel.status.equals("0")) {
                            img_select.setImageResource(R.drawable.ap_open);
                            status = "1";
                        } else {
                            img_select.setImageResource(R.drawable.ap_close);
                            status = "0";
                        }
                        final LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);
                        // Index of this reminder, captured for the tap listener to compare against
                        // child positions.
                        final int po = i;
                        final String id = energyTimeModel.id;
                        img_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setEnergyStatus(id, status);
                            }
                        });
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Before deleting, scrolls every reminder in this row back to 0.
                                // Each child of ll_content must be a ViewGroup whose first child
                                // is a HorizontalScrollView, or the casts fail.
                                for (int j = 0; j < ll_content.getChildCount(); j++) {
                                    mPointChild = (ViewGroup) ll_content.getChildAt(j);
                                    HorizontalScrollView hs = (HorizontalScrollView) mPointChild.getChildAt(0);
                                    if (hs.getScrollX() != 0) {
                                        hs.smoothScrollTo(0, 0);
                                    }
                                }
                                delEnergy(id);
                            }
                        });
                        llContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each child is checked on its own: a scrolled child is scrolled
                                // back, and the editor opens when j reaches po and that child is
                                // at 0. Tapping closed item 2 while item 0 is open does both;
                                // tapping item 2 while it is itself open only closes it.
                                for (int j = 0; j < ll_content.getChildCount(); j++) {
                                    mPointChild = (ViewGroup) ll_content.getChildAt(j);
                                    HorizontalScrollView hs = (HorizontalScrollView) mPointChild.getChildAt(0);
                                    if (hs.getScrollX() != 0) {
                                        hs.smoothScrollTo(0, 0);
                                    } else {
                                        if (j == po) {
                                            Intent intent = new Intent(context, EditEnergyAlertActivity.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("fId", timeModel.fId);
                                            // j equals po here, so this is the tapped reminder's
                                            // id.
                                            intent.putExtra("id", timeModel.reminds.get(j).id);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });
                        if (hSView.getScaleX() != 0) {
                            hSView.smoothScrollTo(0, 0);
                        }
                        // Appends in list order, so child index j matches the reminder index used
                        // by the tap listeners.
                        ll_content.addView(view);
                    }
                }

            }
        };
        listview.setAdapter(adapter);
        // Clears any touch listener on the list view.
        listview.setOnTouchListener(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除一条定时
     */
    private void delEnergy(String id) {
        // Success with errorCode 0 shows a toast and reloads the list. 1122 and 1123 show popups 1
        // and 2, other codes a failure toast, and a request failure also shows a failure toast.
        EnergyRequestUtil.deleteRemind(id, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    ToastUtil.showToast(context, R.string.success);
                    refresh();
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(context, R.string.fail);
                }
            }

            @Override
            public void failureCallBack(String result) {
                ToastUtil.showToast(context, R.string.fail);
            }
        });
    }

    /**
     * 设置定时状态
     */
    private void setEnergyStatus(String id, String status) {
        // Sends the target status chosen in convert and handles the reply codes the same way as
        // delEnergy, reloading on 0.
        EnergyRequestUtil.setStatus(id, status, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    ToastUtil.showToast(context, R.string.success);
                    refresh();
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(context, R.string.fail);
                }
            }

            @Override
            public void failureCallBack(String result) {
                ToastUtil.showToast(context, R.string.fail);
            }
        });
    }

    /**
     * 获取列表
     */
    private void refresh() {
        // The list changes only on errorCode 0 with a non-null result; any other reply leaves the
        // current rows as they are.
        EnergyRequestUtil.getFamilyList(new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(final JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    JSONObject jsonObject = result.getJSONObject("result");
                    if (jsonObject != null) {
                        // The result must carry a list array, and each kept family a reminds
                        // array, or size() is called on null.
                        JSONArray array = jsonObject.getJSONArray("list");
                        // Cleared only after a valid result arrives, so a failed request keeps the
                        // old rows on screen.
                        familyTimes.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            FamilyTime info = new FamilyTime();
                            info.fId = o.getString("fId");
                            // Families absent from the local DAO are dropped whole; their name and
                            // reminders are never read.
                            if (familyUids.contains(info.fId)) {
                                info.fName = o.getString("fName");
                                JSONArray arrays = o.getJSONArray("reminds");
                                for (int j = 0; j < arrays.size(); j++) {
                                    EnergyTimeModel model = new EnergyTimeModel();
                                    JSONObject a = arrays.getJSONObject(j);
                                    model.id = a.getString("id");
                                    model.time = a.getString("time");
                                    model.repeats = a.getString("repeats");
                                    model.status = a.getString("status");
                                    info.reminds.add(model);
                                }
                                familyTimes.add(info);
                            }
                        }
                        // The rebuilt familyTimes is the list the adapter already holds, so
                        // notifying is enough to redraw.
                        adapter.notifyDataSetChanged();
                    }
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    ToastUtil.showToast(context, R.string.fail);
                }
            }

            @Override
            public void failureCallBack(String result) {
                ToastUtil.showToast(context, R.string.fail);
            }
        });
    }

    /**
     * 家庭及其定时列表
     */
    public class FamilyTime {
        public String fId;
        public String fName;
        public List<EnergyTimeModel> reminds = new ArrayList<>();
    }

    /**
     * Linear scan that returns the name of the first local record whose uid equals familyUid, or
     * an empty string when none matches.
     */
    private String queryNameByUid(String familyUid) {
        String familyName = "";
        for (int i = 0; i < familyInfos.size(); i++) {
            if (familyInfos.get(i).getFamilyUid().equals(familyUid)) {
                familyName = familyInfos.get(i).getFamilyName();
                break;
            }
        }
        return familyName;
    }
}
