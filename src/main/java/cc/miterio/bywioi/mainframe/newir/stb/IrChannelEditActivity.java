/*
 * Lets the user manage the TV channels saved for the current infrared device. It shows the
 * channels already stored in the local IrChannelInfoDao alongside a server catalogue of channels
 * that can be added. On start it requests the categories, and that reply itself requests the
 * channels of the first category; six category buttons reload the catalogue for other categories.
 * Adding, editing and deleting each post a request, and on success they change the DAO and send
 * handler message 1, which re-queries the DAO and rebinds the saved-channel adapter. Fields such
 * as channelInfo, channelID, channelNo, isFavor, uChannelID and isDeleteAll carry a pending action
 * from the click that sends the request to the callback that completes it. One popup view serves
 * both the add dialog and the edit dialog.
 */
package cc.miterio.bywioi.mainframe.newir.stb;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.newir.adapter.IrUnChannelAdapter;
import cc.miterio.bywioi.mainframe.newir.dao.IrChannelInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.sortlist.ClearEditText;
import cc.miterio.bywioi.sortlist.PinyinComparator;
import cc.miterio.bywioi.sortlist.SideBar;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.view.BitmpTouchChecker;
import cc.miterio.bywioi.wifioutlet.view.CustomImagView;
import cc.miterio.bywioi.yun.bo.BroadcastModel;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrChannelEditActivity extends BaseFragmentActivity implements OnClickListener {

    /**
     * The activity itself, stored so that the anonymous listeners and callbacks can pass it to
     * toasts, pop-ups and adapters.
     */
    private Context context;
    private MicroSmartApplication application;

    private TextView title_content;
    private ImageView title_back, title_more, channelImg;
    private CustomImagView one, two, three, four, five, six;
    /**
     * ir_channels is the category grid that channelImg shows and hides; delChannels is the
     * delete-all button.
     */
    private LinearLayout ir_channels, delChannels;
    private View channel_buttom;
    /**
     * listView shows the saved channels through channeladapter; sortListView shows the server
     * catalogue through adapter.
     */
    private ListView listView, sortListView;

    /**
     * Each bitmap is decoded from a *_check drawable and handed to a BitmpTouchChecker for its
     * category button, and it is kept for the activity's lifetime.
     */
    private Bitmap bitmap_one, bitmap_two, bitmap_three, bitmap_four, bitmap_five, bitmap_six;

    private CharacterParser characterParser;
    private IrUnChannelAdapter adapter;
    private PinyinComparator pinyinComparator;

    private ClearEditText mClearEditText;

    /**
     * Adapter for the saved channels. setList rebinds it whenever handler message 1 reloads
     * channelInfos.
     */
    private IrChannelAdapter channeladapter;

    /**
     * True while the category grid is hidden. channelImg toggles it, and the six category buttons
     * act only while it is false; after acting they hide the grid and set it back to true.
     */
    private boolean isShow = true;
    /**
     * Built once in initView around cusview and reused for every add and edit dialog. Its buttons
     * get fresh listeners each time it opens.
     */
    private PopupWindow window;
    private View cusview;
    /**
     * spId, irId and deviceId are copied from application.info in initView. irId and deviceId
     * scope the DAO queries, and spId and irId are sent with the channel requests.
     */
    private int spId;
    /**
     * The channel being added. It is built in the add dialog, and ChannelUploadCallBack sets its
     * server id and inserts it into the DAO.
     */
    private IrChannelInfo channelInfo;
    /**
     * Categories from the first server reply, each a map holding categoryId and categoryName. The
     * category buttons search this list by id, so until the reply arrives they find nothing and
     * show noContent.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    /**
     * Category id of the catalogue currently loaded. The add dialog stores it as the channel type
     * through Integer.valueOf, so an id written "04" becomes 4.
     */
    private String channelType;
    /**
     * Catalogue entries shown in sortListView. ChannelCallBack refills it with bare names, and
     * handler message 0 rebuilds it through filledData and sorts it.
     */
    private List<BroadcastModel> list = new ArrayList<BroadcastModel>();
    /**
     * Runs parallel to channelNames: index i of each list describes the same catalogue channel, so
     * a position found by name in channelNames locates that channel's id and image here. Both
     * lists stay null until the first ChannelCallBack success.
     */
    private List<Map<String, String>> channels;
    private List<String> channelNames;
    /**
     * Saved channels for this user, device and IR id. They are read from the DAO on start and
     * again on each handler message 1.
     */
    private List<IrChannelInfo> channelInfos = new ArrayList<IrChannelInfo>();
    private IrChannelInfoDao irChannelInfoDao;


    /**
     * Side letter bar and the letter overlay that go with the catalogue list.
     */
    private SideBar irsideBar;
    private TextView irdialog;
    private String irId;
    private String deviceId;


    /**
     * Endpoints built from Constant.IRWEB plus a path. The upload URL serves both adding and
     * editing, because the edit dialog also posts to it.
     */
    private static final String getIrCategoryUrl = Constant.IRWEB + Constant.CATEGORY_GET;
    private static final String getIrChannelUrl = Constant.IRWEB + Constant.CHANNELS_GET;
    private static final String getIrChannelUploadUrl = Constant.IRWEB + Constant.CHANNEL_UPLOAD;
    private static final String getIrChannelDeleteUrl = Constant.IRWEB + Constant.CHANNEL_DELETE;

    /**
     * channelID, channelNo and isFavor hold the edit dialog's values until ChannelEditCallBack
     * writes them to the DAO. uChannelID holds the server id of the single channel waiting to be
     * deleted.
     */
    private String channelID;
    private String uChannelID;
    private String isFavor;
    private int channelNo;
    /**
     * Chooses between the bulk delete and the single delete when ChannelDeleteCallBack succeeds.
     * It is set just before each delete prompt is shown.
     */
    private boolean isDeleteAll;

    /**
     * Screen size in pixels from PhoneTool.getViewWandH, used to scale channelImg and
     * channel_buttom.
     */
    private int phonewith, phoneheight;

    @Override
    protected int getContentViewID() {
        return R.layout.ir_channeledit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters here: the ids are read from application.info before the DAO query that
        // needs them, and the screen size is read before initLayout sizes views with it.
        super.initView(savedInstanceState);
        // Registers with AppManager; onDestroy removes the activity again.
        AppManager.getAppManager().addActivity(this);
        context = this;
        application = MicroSmartApplication.getInstance();
        spId = application.info.spID;
        irId = application.info.irDevID;
        deviceId = application.info.macAddr;
        irChannelInfoDao = new IrChannelInfoDao(context);
        // The same query with an empty last argument is repeated in handler case 1 to reload the
        // saved list.
        channelInfos = irChannelInfoDao.queryChannels(application.getU_id(), deviceId, irId, "");
        // Index 0 of the returned array is the width and index 1 is the height.
        phonewith = PhoneTool.getViewWandH(this)[0];
        phoneheight = PhoneTool.getViewWandH(this)[1];
        initLayout();
        //初始化弹出层
        cusview = LayoutInflater.from(context).inflate(R.layout.ir_addchannel, null);
        // Full-screen popup that is created here but only shown from the add and edit clicks.
        window = new PopupWindow(cusview, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        //请求类型数据
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        HttpRequest.getInstance().sendPostRequest(CallBack, getIrCategoryUrl, params);
    }

    /**
     * Finds and wires the screen's views. The saved-channel adapter is bound to the channelInfos
     * already read from the DAO. The catalogue adapter starts from the still-empty list, which
     * handler message 0 fills later.
     */
    private void initLayout() {

        title_more = (ImageView) findViewById(R.id.title_more);
        // INVISIBLE keeps the title's more button in place in the layout but hides it.
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.Channel_Editor);

        delChannels = (LinearLayout) findViewById(R.id.delChannels);
        delChannels.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.addChannel);
        // The adapter receives the current channelInfos list; later reloads replace that list
        // through setList rather than changing it.
        channeladapter = new IrChannelAdapter((Activity) context, channelInfos);
        listView.setAdapter(channeladapter);

        channelImg = (ImageView) findViewById(R.id.channelImg);
        channelImg.setOnClickListener(this);
        // Sizes are scaled from a 640 by 1090 reference. On a 1080 by 1920 screen, channelImg is
        // 1080*160/640 = 270 px wide and 1920*50/1090 = 88 px high after integer division.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(phonewith * 160 / 640, phoneheight * 50 / 1090);
        channelImg.setLayoutParams(params);
        channel_buttom = findViewById(R.id.channel_buttom);
        // Uses the same width as channelImg so that the strip lines up under it; on the same
        // screen its height is 1920*20/1090 = 35 px.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(phonewith * 160 / 640, phoneheight * 20 / 1090);
        channel_buttom.setLayoutParams(params1);

        ir_channels = (LinearLayout) findViewById(R.id.ir_channels);

        one = (CustomImagView) findViewById(R.id.one);
        bitmap_one = BitmapFactory.decodeResource(this.getResources(), R.drawable.one_check);
        // Each category button gets a BitmpTouchChecker built from its own bitmap and uses this
        // activity as its click listener; onClick tells the buttons apart by view id.
        one.setTouchChecker(new BitmpTouchChecker(bitmap_one));
        one.setOnClickListener(this);
        two = (CustomImagView) findViewById(R.id.two);
        bitmap_two = BitmapFactory.decodeResource(this.getResources(), R.drawable.two_check);
        two.setTouchChecker(new BitmpTouchChecker(bitmap_two));
        two.setOnClickListener(this);
        three = (CustomImagView) findViewById(R.id.three);
        bitmap_three = BitmapFactory.decodeResource(this.getResources(), R.drawable.three_check);
        three.setTouchChecker(new BitmpTouchChecker(bitmap_three));
        three.setOnClickListener(this);
        four = (CustomImagView) findViewById(R.id.four);
        bitmap_four = BitmapFactory.decodeResource(this.getResources(), R.drawable.four_check);
        four.setTouchChecker(new BitmpTouchChecker(bitmap_four));
        four.setOnClickListener(this);
        five = (CustomImagView) findViewById(R.id.five);
        bitmap_five = BitmapFactory.decodeResource(this.getResources(), R.drawable.five_check);
        five.setTouchChecker(new BitmpTouchChecker(bitmap_five));
        five.setOnClickListener(this);
        six = (CustomImagView) findViewById(R.id.six);
        bitmap_six = BitmapFactory.decodeResource(this.getResources(), R.drawable.six_check);
        six.setTouchChecker(new BitmpTouchChecker(bitmap_six));
        six.setOnClickListener(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        irsideBar = (SideBar) findViewById(R.id.irsidrbar);
        irdialog = (TextView) findViewById(R.id.irdialog);
        // Jumps the catalogue to a letter. The adapter returns the first row of that section, and
        // -1 is treated as no match, which leaves the list where it is.
        irsideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView = (ListView) findViewById(R.id.unaddChannel);
        // list is still empty here, so the adapter starts with no rows. The sort uses the same
        // comparator as the handler, so both paths order rows alike.
        list = filledData(list);
        // 根据a-z进行排序源数据
        Collections.sort(list, pinyinComparator);
        adapter = new IrUnChannelAdapter(context, list);
        sortListView.setAdapter(adapter);
        // Tapping a catalogue row opens the shared popup as the add dialog, but only when the
        // popup is not already showing. The name is taken from the adapter, which may be showing a
        // filtered list, so the channel is located again by name in channelNames.
        sortListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (window != null && !window.isShowing()) {
                    window.setAnimationStyle(R.style.gender_dialog);
                    window.setTouchable(true);
                    window.setFocusable(true);
                    // A touch handled by the popup's root view itself dismisses the popup;
                    // returning false leaves the event unconsumed.
                    cusview.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (window != null && window.isShowing()) {
                                window.dismiss();
                            }
                            return false;
                        }
                    });
                    window.showAtLocation(cusview, Gravity.CENTER, 0, 0);

                    // Reading through the adapter returns the row as currently displayed, which is
                    // correct even while a filter is active.
                    final String name = ((BroadcastModel) adapter.getItem(position)).getBroadcast();
                    TextView channelName = (TextView) cusview.findViewById(R.id.channelName);
                    String text = getResources().getString(R.string.addchannel);
                    // The addchannel string is a format pattern that receives the channel name.
                    String title = String.format(text, name);
                    channelName.setText(title);
                    final EditText channelnumber = (EditText) cusview
                            .findViewById(R.id.channelnumber);
                    // The view is shared with the edit dialog, so the number and the checkbox are
                    // reset for each add.
                    channelnumber.setText("");
                    final CheckBox Favor = (CheckBox) cusview.findViewById(R.id.Favor);
                    Favor.setChecked(false);
                    TextView add = (TextView) cusview.findViewById(R.id.add);
                    add.setTag(position);
                    add.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int ption = (Integer) v.getTag();
                            String channelNumber = channelnumber.getText().toString().trim();
                            // An empty number only shows channel_null and leaves the dialog open;
                            // otherwise the popup closes once the request is sent.
                            if (channelNumber.equals("")) {
                                ToastUtil.showToast(context, R.string.channel_null);
                            } else {
                                channelInfo = new IrChannelInfo();
                                channelInfo.setIrDevID(irId);
                                // indexOf returns the first match, so if two catalogue channels
                                // share a name, the first one's id, name and image are used.
                                int ption1 = channelNames.indexOf(name);
                                channelInfo.setChannelID(channels.get(ption1).get("channelId"));
                                channelInfo.setChannelName(channels.get(ption1).get("channelName"));
                                // The number is stored locally as an int, for example "12" becomes
                                // 12, while the request below sends the typed text.
                                channelInfo.setChannelNo(Integer.valueOf(channelNumber));
                                channelInfo.setChannelImg(channels.get(ption1).get("channelImg"));
                                channelInfo.setChannelType(Integer.valueOf(channelType));
                                // New channels are saved with isShow "0", which the saved-list
                                // adapter draws with the channel_unhidden icon.
                                channelInfo.setIsShow("0");
                                channelInfo.setUsername(application.getU_id());
                                // A checked favourite box maps to "0" and an unchecked one to "1".
                                // The request below uses the same mapping, and the edit dialog
                                // reads it back the same way.
                                if (Favor.isChecked()) {
                                    channelInfo.setIsFavor("0");
                                } else {
                                    channelInfo.setIsFavor("1");
                                }

                                // Nothing is written locally yet; the DAO insert waits for the
                                // server reply that supplies the channel's id.
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                params.addQueryStringParameter("irId", irId);
                                params.addQueryStringParameter("spId", spId + "");
                                // The channels parameter is a JSON array holding one object with
                                // channelId, channelNo and isFavor.
                                JSONArray array = new JSONArray();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("channelId", channels.get(ption1).get("channelId"));
                                map.put("channelNo", channelNumber);
                                if (Favor.isChecked()) {
                                    map.put("isFavor", "0");
                                } else {
                                    map.put("isFavor", "1");
                                }
                                array.add(map);
                                params.addQueryStringParameter("channels", array.toString());
                                HttpRequest.getInstance().sendPostRequest(
                                        ChannelUploadCallBack, getIrChannelUploadUrl,
                                        params);
                                // Dismissing right after sending means the dialog closes even if
                                // the request later fails; the failure shows only as a toast.
                                window.dismiss();
                            }
                        }
                    });
                }
            }
        });
        mClearEditText = (ClearEditText) findViewById(R.id.ir_filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int st, int b, int c) {
                // Runs on every keystroke, including deletions back to empty, which restores the
                // full catalogue.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int a, int b, int d) {
            }

            @Override
            public void afterTextChanged(Editable edtbt) {
            }
        });
        mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The keyboard's Next action only hides the soft keyboard. Returning true consumes
                // it so focus does not move on; other actions return false and pass through.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Builds a new list of copies that carry the broadcast name, url and id plus a sort letter:
     * the first character of the spelling from characterParser, upper-cased. A name whose spelling
     * starts with b gets "B", and one starting with a digit or a symbol gets "#", the side bar's #
     * section. Fields of the source models other than these three are not copied.
     */
    private List<BroadcastModel> filledData(List<BroadcastModel> lists) {
        List<BroadcastModel> mSortList = new ArrayList<BroadcastModel>();
        for (int i = 0; i < lists.size(); i++) {
            BroadcastModel broadcast = new BroadcastModel();
            broadcast.setBroadcast(lists.get(i).getBroadcast());
            broadcast.setUrl(lists.get(i).getUrl());
            broadcast.setId(lists.get(i).getId());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(lists.get(i).getBroadcast());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                broadcast.setSortLetters(sortString.toUpperCase());
            } else {
                broadcast.setSortLetters("#");
            }
            mSortList.add(broadcast);
        }
        return mSortList;

    }

    /**
     * Keeps names that contain the filter text or whose spelling starts with it, so either a piece
     * of the name or the first letters of its spelling will match. For example, "CCTV" keeps every
     * name containing "CCTV". Both tests are case-sensitive.
     */
    private void filterData(String filterStr) {
        List<BroadcastModel> filterDateList = new ArrayList<BroadcastModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // With an empty filter this is list itself rather than a copy, so the sort below
            // reorders the catalogue in place.
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (BroadcastModel sortModel : list) {
                String name = sortModel.getBroadcast();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Only the displayed rows change; list keeps the full catalogue, so clearing the filter
        // brings every row back.
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the same IrTvChannelActivity broadcast with flag 0 as the hardware back key,
            // then finishes.
            case R.id.title_back:
                Intent mIntent = new Intent("IrTvChannelActivity");
                mIntent.putExtra("flag", 0);
                BroadcastUtil.sendBroadcast(context, mIntent);
                finish();
                break;
            case R.id.three:
                // Each category button acts only while the grid is shown. It looks up its fixed
                // category id in maps and, if the server offered that id, reloads the catalogue
                // for it; otherwise it shows noContent. In both cases the grid is hidden again.
                if (!isShow) {
                    String categoryId = null;
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).get("categoryId").equals("04")) {
                            categoryId = maps.get(i).get("categoryId");
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(categoryId)) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", categoryId);
                        // channelType changes when the request is sent rather than when it
                        // succeeds, so later adds use this id even if the reply fails.
                        channelType = categoryId;
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);
                    } else {
                        ToastUtil.showToast(context, R.string.noContent);
                    }

                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
            // Same steps as the three button, searching maps for the category id "05".
            case R.id.one:
                if (!isShow) {
                    String categoryId = null;
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).get("categoryId").equals("05")) {
                            categoryId = maps.get(i).get("categoryId");
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(categoryId)) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", categoryId);
                        channelType = categoryId;
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);
                    } else {
                        ToastUtil.showToast(context, R.string.noContent);
                    }

                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
            // Same steps as the three button, searching maps for the category id "03".
            case R.id.two:
                if (!isShow) {
                    String categoryId = null;
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).get("categoryId").equals("03")) {
                            categoryId = maps.get(i).get("categoryId");
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(categoryId)) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", categoryId);
                        channelType = categoryId;
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);

                    } else {
                        ToastUtil.showToast(context, R.string.noContent);
                    }

                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
            // Same steps as the three button, searching maps for the category id "06".
            case R.id.four:
                if (!isShow) {
                    String categoryId = null;
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).get("categoryId").equals("06")) {
                            categoryId = maps.get(i).get("categoryId");
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(categoryId)) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", categoryId);
                        channelType = categoryId;
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);

                    } else {
                        ToastUtil.showToast(context, R.string.noContent);
                    }

                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
            // Same steps as the three button, searching maps for the category id "02".
            case R.id.five:
                if (!isShow) {
                    String categoryId = null;
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).get("categoryId").equals("02")) {
                            categoryId = maps.get(i).get("categoryId");
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(categoryId)) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", categoryId);
                        channelType = categoryId;
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);
                    } else {
                        ToastUtil.showToast(context, R.string.noContent);
                    }

                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
            // Same steps as the three button, searching maps for the category id "01".
            case R.id.six:
                if (!isShow) {
                    String categoryId = null;
                    for (int i = 0; i < maps.size(); i++) {
                        if (maps.get(i).get("categoryId").equals("01")) {
                            categoryId = maps.get(i).get("categoryId");
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(categoryId)) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", categoryId);
                        channelType = categoryId;
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);

                    } else {
                        ToastUtil.showToast(context, R.string.noContent);
                    }

                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
            case R.id.delChannels:
                // Delete-all is offered only when saved channels exist; with an empty list the
                // button does nothing.
                if (channelInfos.size() > 0) {
                    // Set before the prompt so that ChannelDeleteCallBack takes the bulk path; a
                    // later single delete sets it back to false.
                    isDeleteAll = true;
                    PromptPopUtil.getInstance().showRestartPop(context, getString(R.string.delchannels), getString(R.string.confirm), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            RequestParams params = new RequestParams("UTF-8");
                            params.addQueryStringParameter("appId", Constant.APPID);
                            String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                            params.addQueryStringParameter("accessToken", tokeId);
                            JSONArray array = new JSONArray();
                            // Every saved uChannelID is passed through AESNewutil.Encode2str with
                            // 0 and added to one JSON array, sent as uChannelIds.
                            for (int i = 0; i < channelInfos.size(); i++) {
                                array.add(AESNewutil.Encode2str(channelInfos.get(i).getuChannelID(), 0));
                            }
                            params.addQueryStringParameter("uChannelIds", array.toString());
                            HttpRequest.getInstance().sendPostRequest(ChannelDeleteCallBack, getIrChannelDeleteUrl, params);
                            // The prompt closes as soon as the request is sent; the result arrives
                            // later in ChannelDeleteCallBack.
                            PromptPopUtil.getInstance().dismissPop();
                        }
                    });
                }

                break;
            case R.id.channelImg:
                // Toggles the category grid and swaps the arrow image. The six category buttons
                // depend on the isShow value set here.
                if (isShow) {
                    ir_channels.setVisibility(View.VISIBLE);
                    channelImg.setImageResource(R.drawable.ir_channel_hidden);
                    isShow = false;
                } else {
                    ir_channels.setVisibility(View.GONE);
                    channelImg.setImageResource(R.drawable.ir_channel_show);
                    isShow = true;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the IrTvChannelActivity broadcast with flag 0, and then the default handling
        // finishes the activity; other keys go straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent("IrTvChannelActivity");
            mIntent.putExtra("flag", 0);
            BroadcastUtil.sendBroadcast(context, mIntent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from AppManager after the framework teardown, pairing with
        // addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Created on the main thread when the activity is constructed, so its messages run there.
     * Message 0 rebuilds the catalogue, 1 reloads the saved channels from the DAO, and 2 reports
     * that no categories were returned.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // At this point list holds only the names from ChannelCallBack; filledData
                    // adds the sort letters that the comparator and the side bar need.
                    list = filledData(list);
                    // 根据a-z进行排序源数据
                    Collections.sort(list, pinyinComparator);
                    // adapter is created in initLayout, so the null branch is taken only if the
                    // message is handled before that.
                    if (adapter == null) {
                        adapter = new IrUnChannelAdapter(context, list);
                        sortListView.setAdapter(adapter);
                    } else {
                        adapter.updateListView(list);
                    }
                    break;
                case 1:
                    //更新已添加频道列表
                    channelInfos = new ArrayList<IrChannelInfo>();
                    channelInfos = irChannelInfoDao.queryChannels(application.getU_id(), deviceId, irId, "");
                    channeladapter.setList(channelInfos);
                    break;
                case 2:
                    ToastUtil.showToast(context, R.string.noChannel);
                    break;
            }
        }
    };

    /**
     * 获取电视频道分类，如：央视、卫视等
     */
    BaseRequestCallBack<JSONObject> CallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // errorCode 0 carries result.categories. Codes 1122 and 1123 open RegisterErrorUtill
            // pop-ups 1 and 2, and any other code ends with no feedback.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    // Categories are appended to maps without clearing it first.
                    JSONArray array = result.getJSONObject("result").getJSONArray("categories");
                    for (int i = 0; i < array.size(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject object = (JSONObject) array.get(i);
                        map.put("categoryId", object.getString("categoryId"));
                        map.put("categoryName", object.getString("categoryName"));
                        maps.add(map);
                    }
                    // The first category is loaded by default and becomes channelType. An empty
                    // category list sends handler message 2 instead, which shows noChannel.
                    if (maps.size() > 0) {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("categoryId", maps.get(0).get("categoryId"));
                        //默认取第一个分类
                        channelType = maps.get(0).get("categoryId");
                        params.addQueryStringParameter("spId", spId + "");
                        HttpRequest.getInstance().sendPostRequest(ChannelCallBack, getIrChannelUrl, params);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            // A failed request shows serverConnectException as a long toast; no retry is made.
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
        }
    };

    /**
     * 获取电视频道，如：CCTV1、CCTV2等
     */
    BaseRequestCallBack<JSONObject> ChannelCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // Same errorCode handling as CallBack. On code 0 the catalogue is replaced.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    JSONArray array = result.getJSONObject("result").getJSONArray("channels");
                    // list is cleared, and channels and channelNames are rebuilt in the same order
                    // so that index i of each refers to one channel.
                    list.clear();
                    channels = new ArrayList<Map<String, String>>();
                    channelNames = new ArrayList<String>();
                    for (int i = 0; i < array.size(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject object = (JSONObject) array.get(i);
                        map.put("channelId", object.getString("channelId"));
                        map.put("channelName", object.getString("channelName"));
                        map.put("channelNo", object.getInteger("channelNo") + "");
                        map.put("channelImg", object.getString("channelImg"));
                        map.put("isCharge", object.getString("isCharge"));
                        map.put("isHighDefinit", object.getString("isHighDefinit"));
                        channels.add(map);
                        // The list entry gets only the name here; sort letters are added later by
                        // filledData in handler case 0.
                        BroadcastModel broadcast = new BroadcastModel();
                        broadcast.setBroadcast(object.getString("channelName"));
                        list.add(broadcast);
                        channelNames.add(object.getString("channelName"));
                    }
                    // An empty channel list shows noChannel directly and sends no handler message
                    // 0.
                    if (list.size() > 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        ToastUtil.showToast(context, R.string.noChannel);
                    }

                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
        }
    };

    /**
     * 添加电视频道
     */
    BaseRequestCallBack<JSONObject> ChannelUploadCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // Same errorCode handling as CallBack. On code 0 the channel is stored locally.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    // The first id in result.ids becomes the channel's uChannelID, which the
                    // single and bulk deletes later send to the server. Only after that is
                    // channelInfo inserted into the DAO and the list reloaded.
                    JSONArray arr = result.getJSONObject("result").getJSONArray("ids");
                    String ids = (String) arr.get(0);
                    channelInfo.setuChannelID(ids);
                    irChannelInfoDao.insIrChannel(channelInfo);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
        }
    };

    /**
     * 编辑电视频道
     */
    BaseRequestCallBack<JSONObject> ChannelEditCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // Same errorCode handling as CallBack. On code 0 the edit is stored locally.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    JSONArray arr = result.getJSONObject("result").getJSONArray("ids");
                    String ids = (String) arr.get(0);

                    // Uses the channelID, channelNo and isFavor that the edit dialog stored in
                    // fields before it sent the request. The last argument is empty here, while
                    // the hide toggle calls the same method with its show flag in that place.
                    irChannelInfoDao.updateChannel(irId, channelID, channelNo, isFavor, "");

                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
        }
    };

    /**
     * 删除电视频道
     */
    BaseRequestCallBack<JSONObject> ChannelDeleteCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // Same errorCode handling as CallBack. On code 0 the local rows are removed.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    int k;
                    // The bulk path passes an empty id to delChannelById, and the single path
                    // passes uChannelID.
                    if (isDeleteAll) {
                        k = irChannelInfoDao.delChannelById(application.getU_id(), irId, "");
                    } else {
                        k = irChannelInfoDao.delChannelById(application.getU_id(), irId, uChannelID);
                    }

                    // A DAO result of 0 is reported as oper_success and any other value as
                    // oper_fail; the list is reloaded in both cases.
                    if (k == 0) {
                        ToastUtil.showToast(context, R.string.oper_success);
                    } else {
                        ToastUtil.showToast(context, R.string.oper_fail);
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
        }
    };


    /**
     * Shows saved channels as rows whose bottom half reveals edit, hide and delete actions, with
     * at most one row expanded at a time as tracked by expandPosition. As an inner class, its
     * listeners use the activity's popup, DAO, handler and pending-action fields.
     */
    public class IrChannelAdapter extends BaseAdapter {
        private Context context;
        private List<IrChannelInfo> channelInfos;
        private LayoutInflater inflater;
        private int itemWidth;
        private int itemHeight;
        /**
         * -1 means no row is expanded.
         */
        private int expandPosition = -1;

        /**
         * Row sizes are fixed from the screen: half the width, and a height scaled from an 1136
         * reference. For example, a 1920-pixel-high screen gives 1920*88/1136 = 148 px per half
         * row.
         */
        public IrChannelAdapter(Activity context, List<IrChannelInfo> channelInfos) {
            this.context = context;
            this.channelInfos = channelInfos;
            inflater = LayoutInflater.from(context);
            int[] temp = PhoneUtil.getScreenPixels(context);
            itemWidth = temp[0] / 2;
            itemHeight = temp[1] * 88 / 1136;

        }

        public void setList(List<IrChannelInfo> channelInfos) {
            // Resetting the expansion first keeps a different channel's row from appearing
            // expanded after the list changes.
            expandPosition = -1;
            this.channelInfos = channelInfos;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return channelInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return channelInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHold = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.channels_item, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight * 2);
                viewHold = new ViewHold();
                viewHold.channelno = (TextView) convertView.findViewById(R.id.channelNo);
                viewHold.channelname = (TextView) convertView.findViewById(R.id.channelname);
                viewHold.hiddenImage = (ImageView) convertView.findViewById(R.id.hiddenImage);
                viewHold.channeledit = (LinearLayout) convertView.findViewById(R.id.channeledit);
                viewHold.channelhidden = (LinearLayout) convertView.findViewById(R.id.channelhidden);
                viewHold.channeldel = (LinearLayout) convertView.findViewById(R.id.channeldel);
                viewHold.itemtop = (LinearLayout) convertView.findViewById(R.id.itemtop);
                viewHold.itemBottom = (LinearLayout) convertView.findViewById(R.id.itemBottom);
                viewHold.itemBottomTop = (View) convertView.findViewById(R.id.itemBottomTop);
                // The top and bottom halves each get itemWidth by itemHeight.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                viewHold.itemtop.setLayoutParams(mLayoutParams);
                viewHold.itemBottom.setLayoutParams(mLayoutParams);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            // The channel number is shown as plain text.
            viewHold.channelno.setText(channelInfos.get(position).getChannelNo() + "");
            viewHold.channelname.setText(channelInfos.get(position).getChannelName());
            // isShow "0" shows channel_unhidden, and any other value shows channel_hidden.
            if (channelInfos.get(position).getIsShow().equals("0")) {
                viewHold.hiddenImage.setImageResource(R.drawable.channel_unhidden);
            } else {
                viewHold.hiddenImage.setImageResource(R.drawable.channel_hidden);
            }
            // The edit and delete buttons share OnBtnClickListener, which tells them apart by view
            // id and reads the row's channel from the tag set next to it.
            viewHold.channeledit.setOnClickListener(new OnBtnClickListener());
            viewHold.channeledit.setTag(channelInfos.get(position));
            // Hiding changes only the local DAO. It flips isShow between "0" and "1" for this
            // channel id, passing 0 and an empty favourite string, then reloads through handler
            // message 1; no server request is made.
            viewHold.channelhidden.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channelInfos.get(position).getIsShow().equals("0")) {
                        irChannelInfoDao.updateChannel(irId, channelInfos.get(position).getChannelID(), 0, "", "1");
                    } else {
                        irChannelInfoDao.updateChannel(irId, channelInfos.get(position).getChannelID(), 0, "", "0");
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
            viewHold.channeldel.setOnClickListener(new OnBtnClickListener());
            viewHold.channeldel.setTag(channelInfos.get(position));
            // Tapping the top half toggles this row's expansion, and the bottom half is shown only
            // for expandPosition.
            viewHold.itemtop.setOnClickListener(new OnLvItemClickListener(position));
            if (expandPosition == position)
                viewHold.itemBottom.setVisibility(View.VISIBLE);
            else viewHold.itemBottom.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Tapping the expanded row collapses it, and tapping another row moves the expansion
         * there. notifyDataSetChanged redraws every row so that the previous one closes.
         */
        class OnLvItemClickListener implements OnClickListener {
            private int position;

            public OnLvItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (expandPosition == position) {
                    expandPosition = -1;
                } else {
                    expandPosition = position;
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Caches a row's child views in the convertView tag so they are looked up only once per
         * view.
         */
        public class ViewHold {
            TextView channelno, channelname;
            LinearLayout channeledit, channelhidden, channeldel, itemtop, itemBottom;
            ImageView hiddenImage;
            View itemBottomTop;
        }

        /**
         * Edit reuses the shared popup as an edit dialog filled from the tagged channel. Delete
         * asks for confirmation through PromptPopUtil before posting.
         */
        class OnBtnClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.channeledit:
                        final IrChannelInfo info = (IrChannelInfo) v.getTag();
                        // Like the add dialog, it opens only when the popup is not already
                        // showing.
                        if (window != null && !window.isShowing()) {
                            window.setAnimationStyle(R.style.gender_dialog);
                            window.setTouchable(true);
                            window.setFocusable(true);
                            cusview.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (window != null && window.isShowing()) {
                                        window.dismiss();
                                    }
                                    return false;
                                }
                            });
                            window.showAtLocation(cusview, Gravity.CENTER, 0, 0);

                            TextView channelName = (TextView) cusview.findViewById(R.id.channelName);
                            String text = getResources().getString(R.string.editchannel);
                            String title = String.format(text, info.getChannelName());
                            channelName.setText(title);
                            final EditText channelnumber = (EditText) cusview.findViewById(R.id.channelnumber);
                            channelnumber.setText(info.getChannelNo() + "");
                            // Places the cursor after the number, for example after both digits of
                            // 12.
                            channelnumber.setSelection(String.valueOf(info.getChannelNo()).trim().length());
                            final CheckBox Favor = (CheckBox) cusview.findViewById(R.id.Favor);
                            // Favourite "0" checks the box, mirroring the mapping used when
                            // adding.
                            if (info.getIsFavor().equals("0")) {
                                Favor.setChecked(true);
                            } else {
                                Favor.setChecked(false);
                            }

                            TextView add = (TextView) cusview.findViewById(R.id.add);
                            // The confirm button is relabelled done for editing.
                            add.setText(R.string.done);
                            add.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String value = channelnumber.getText().toString().trim();
                                    // channelID, channelNo and isFavor are stored in activity
                                    // fields before the request is sent, because
                                    // ChannelEditCallBack reads them from there on success.
                                    channelID = info.getChannelID();
                                    if (value.equals("")) {
                                        ToastUtil.showToast(context, R.string.channel_null);
                                    } else {
                                        channelNo = Integer.valueOf(value);
                                        RequestParams params = new RequestParams("UTF-8");
                                        params.addQueryStringParameter("appId", Constant.APPID);
                                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                        params.addQueryStringParameter("accessToken", tokeId);
                                        params.addQueryStringParameter("irId", irId);
                                        params.addQueryStringParameter("spId", spId + "");
                                        JSONArray array = new JSONArray();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("channelId", info.getChannelID());
                                        map.put("channelNo", value);
                                        if (Favor.isChecked()) {
                                            map.put("isFavor", "0");
                                            isFavor = "0";
                                        } else {
                                            map.put("isFavor", "1");
                                            isFavor = "1";
                                        }
                                        array.add(map);
                                        params.addQueryStringParameter("channels", array.toString());
                                        // The edit goes to the same upload URL as adding, with one
                                        // channel object built the same way.
                                        HttpRequest.getInstance().sendPostRequest(ChannelEditCallBack, getIrChannelUploadUrl, params);
                                        window.dismiss();
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.channeldel:
                        IrChannelInfo irChannelInfo = (IrChannelInfo) v.getTag();
                        // The id is kept in a field so that the confirmation click and
                        // ChannelDeleteCallBack act on the same channel; isDeleteAll is cleared so
                        // that the callback deletes only this one.
                        uChannelID = irChannelInfo.getuChannelID();
                        String delchannel = getResources().getString(R.string.delchannel);
                        String text = String.format(delchannel, irChannelInfo.getChannelName());
                        isDeleteAll = false;
                        PromptPopUtil.getInstance().showRestartPop(context, text, getString(R.string.confirm), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                JSONArray array = new JSONArray();
                                // The single id goes through AESNewutil.Encode2str with 0 and is
                                // wrapped in a JSON array, the same format as the bulk delete.
                                array.add(AESNewutil.Encode2str(uChannelID, 0));
                                params.addQueryStringParameter("uChannelIds", array.toString());
                                HttpRequest.getInstance().sendPostRequest(ChannelDeleteCallBack, getIrChannelDeleteUrl, params);
                                PromptPopUtil.getInstance().dismissPop();
                            }
                        });
                        break;

                }
            }
        }
    }
}
