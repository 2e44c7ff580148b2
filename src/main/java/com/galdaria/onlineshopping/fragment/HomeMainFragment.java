/*
 * Runs the shop home screen: a horizontal strip of category titles above a ViewPager with one page
 * per title. On view creation it asks CategoryPresenter for the first-level categories.
 * onOneLevelData then fills mOneData and rebuilds both the title strip and the pager, with one
 * fixed page 0 followed by one ShopListOtherFragment per category. Page changes store the page in
 * currPosition and redraw the titles, and tapping a title moves the pager. User info is reloaded
 * in onResume and on a broadcast, and inforData updates the cart badge. The push button toggles a
 * popup menu that leads to the category and my-shop screens.
 */
package com.galdaria.onlineshopping.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.activity.CategoryActivity;
import com.galdaria.onlineshopping.activity.MyShopActivity;
import com.galdaria.onlineshopping.activity.SearchActivity;
import com.galdaria.onlineshopping.activity.ShoppingCartActivity;
import com.galdaria.onlineshopping.adapter.category.EHomeViewPagerShopAdapter;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.model.CategoryInfo;
import com.galdaria.onlineshopping.model.CategoryInfoModel;
import com.galdaria.onlineshopping.model.UserInforModel;
import com.galdaria.onlineshopping.presenter.CategoryPresenter;
import com.galdaria.onlineshopping.presenter.UserInforPresenter;
import com.galdaria.onlineshopping.views.CategoryView;
import com.galdaria.onlineshopping.views.UserInforView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城模块（购物车、商品分类）
 */
public class HomeMainFragment extends Fragment implements
        View.OnClickListener, CategoryView, UserInforView {

    private View mRootView;
    private Context context;
    /**
     * The attached activity, set in onAttach and cleared in onDetach; backgroundAlpha and
     * setFragmentTitle need it to be non-null.
     */
    private Activity mCtx;
    private CategoryPresenter mPresenter;
    private ImageView pushMessage, shopCart;
    private LinearLayout llShopCart, llPush;
    private TextView tvShopCart;
    private PopupWindow popupwindow;
    private MicroSmartApplication smartApplication;
    private MicroSmartApplication application;
    private UserInforPresenter uPresenter;

    // 数据源
    private List<CategoryInfo> mOneData;



    // ViewPager

    private ViewPager mViewPager;
    /**
     * Changed only by setRadioBtnChecked.
     */
    private int mCurrentPageIndex = 0;
    private EHomeViewPagerShopAdapter mViewPagerAdapter;
    private boolean isScrolling = false;

    private LinearLayout llFragmentTitle;
    private ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
    private HorizontalScrollView scrollView;

    protected Dialog progDialog;
    private int currPosition;//viewPage高亮位置
    /**
     * Created in onCreateView; setFragmentTitle uses it to delay the strip's scroll.
     */
    private Handler handler=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = MicroSmartApplication.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity captured in onAttach as the context.
        mRootView = inflater.cloneInContext(context).inflate(R.layout.fragment_shop_main, container, false);
        mPresenter = new CategoryPresenter(this);
        uPresenter = new UserInforPresenter(this);
        mOneData = new ArrayList<>();
        handler = new Handler();

        // The dialog shown below stays up until onOneLevelData dismisses it, which it does on both
        // success and failure.
        progDialog = MyDialog.getMyDialog(context);

        // initView must run before initState, because initState puts a listener on the mViewPager
        // that initView looks up.
        registerBroadcastReceiver();
        initView();
        initState();
        MyDialog.show(context, progDialog);
        // Requests type 0 with no parent; the result arrives in onOneLevelData.
        mPresenter.loadCategoryByType(getActivity(), 0, null);  // 加载请求 一级分类
        return mRootView;
    }

    public void registerBroadcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter
                .addAction("com.galdaria.onlineshopping.activity.mainactivity");
        // Registered on the activity context each time the view is created, and unregistered in
        // onDestroyView, so each registration has a matching unregistration.
        context.registerReceiver(mBroadcastReseiver, mIntentFilter);
    }

    private void initView() {
        llFragmentTitle = (LinearLayout) mRootView
                .findViewById(R.id.llFragmentTitle);
        scrollView = (HorizontalScrollView) mRootView.findViewById(R.id.scrollView);
        pushMessage = (ImageView) mRootView.findViewById(R.id.pushMessage);
        shopCart = (ImageView) mRootView.findViewById(R.id.shopCart);
        shopCart.setOnClickListener(this);
        llShopCart = (LinearLayout) mRootView.findViewById(R.id.ll_shop_cart);
        tvShopCart = (TextView) mRootView.findViewById(R.id.tv_shop_cart);

        mRootView.findViewById(R.id.lineLaySearch).setOnClickListener(this);
        llPush = (LinearLayout) mRootView.findViewById(R.id.ll_push);
        llPush.setOnClickListener(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth() / 6;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_e_shop);

        smartApplication = MicroSmartApplication.getInstance();
        smartApplication.setCurrentActivityFlag(2);
        smartApplication.setExitApp(false);

    }

    /**
     * Rebuilds the page list from scratch. For example, 3 categories give 4 pages: a
     * ShopListFragment at 0, then one ShopListOtherFragment for each category, carrying that
     * category's id and name.
     */
    private void initViewPager() {
        mListFragments.clear();
        for (int i = 0; i < mOneData.size() + 1; i++) {
            if (i == 0) {
                ShopListFragment fragment = new ShopListFragment();
                mListFragments.add(fragment);
            } else {
                ShopListOtherFragment fragment = new ShopListOtherFragment();
                fragment.setCateId(String.valueOf(mOneData.get(i - 1).getClassify_id()));
                fragment.setTitel(String.valueOf(mOneData.get(i - 1).getClassify_name()));
                mListFragments.add(fragment);
            }
        }

        // The adapter is given the activity's fragment manager.
        mViewPagerAdapter = new EHomeViewPagerShopAdapter(getActivity().getSupportFragmentManager(), mListFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The limit equals the page count, so the pager keeps every page alive instead of
        // destroying pages it scrolls away from.
        mViewPager.setOffscreenPageLimit(mOneData.size() + 1);

    }

    private void initState() {
        // On a page change, currPosition is updated before setFragmentTitle runs, so the redrawn
        // strip highlights and centres the new page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setRadioBtnChecked(position);
                currPosition = position;
                setFragmentTitle();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // This runs before any data has arrived, when the pager has no adapter yet.
        setRadioBtnChecked(0);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads user info each time the fragment resumes, so the cart badge set in inforData is
        // refreshed.
        uPresenter.loadInfor(getActivity(),false);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(mBroadcastReseiver);
    }

    /**
     * Handles clicks on this fragment's views and also on the popup items, because showPopUp1
     * registers this as their listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_push) {
            showPopUp1();
        }else if(v.getId()==R.id.pp_item_add_scene){
            // Closes the menu before opening the chosen screen.
            if (null != popupwindow) {
                if (popupwindow.isShowing())
                    popupwindow.dismiss();
            }
            Intent intent = new Intent(context, CategoryActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.pp_item_add_room){//我的店铺
            if (null != popupwindow) {
                if (popupwindow.isShowing())
                    popupwindow.dismiss();
            }
            Intent intent = new Intent(context, MyShopActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.shopCart){//购物车
            Intent intentCart = new Intent(context, ShoppingCartActivity.class);
            startActivity(intentCart);
        }else if (v.getId()==R.id.lineLaySearch){
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            startActivity(searchIntent);
        }


    }



    /**
     * ViewPager item选中
     *
     * @param pIndex
     */
    private void setRadioBtnChecked(int pIndex) {
        if (pIndex != mCurrentPageIndex) {
            mCurrentPageIndex = pIndex;
        }
    }


    /**
     * Works as a toggle. If the popup is showing, it is dismissed and the reference is dropped, so
     * the next call builds it again. Otherwise it is built if needed and shown below pushMessage.
     * A popup dismissed by an outside touch keeps its reference and is reused.
     */
    protected void showPopUp1() {
        if (null != popupwindow && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        } else {
            if (popupwindow == null) {
                View localView = LayoutInflater.from(context)
                        .inflate(R.layout.pop_menu_dialog_shop, null);
                localView.findViewById(R.id.pp_item_add_scene).setOnClickListener(
                        this);// 分类
                localView.findViewById(R.id.pp_item_add_room).setOnClickListener(
                        this);// 我的店铺
                popupwindow = new PopupWindow(localView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupwindow
                        .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupwindow.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupwindow.setFocusable(true);
                popupwindow.setOutsideTouchable(true);
                // On older platform versions, a PopupWindow dismisses on an outside touch only
                // when it has a background drawable.
                popupwindow.setBackgroundDrawable(new BitmapDrawable());
                popupwindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Resets the window alpha to fully opaque when the popup closes.
                                backgroundAlpha(1f);
                            }
                        });
            }
            popupwindow.showAsDropDown(pushMessage, 0, 0);
        }
    }

    // 设置屏幕背景透明效果
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mCtx.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        mCtx.getWindow().setAttributes(lp);
    }


    @Override
    public void onOneLevelData(CategoryInfoModel data, @Nullable Exception e) {
        MyDialog.dismiss(progDialog);
        if (e == null && data != null) {
            mOneData.clear();
            // Page currPosition shows classify entry currPosition - 1; page 0 has no entry.
            if (currPosition > 0 && currPosition <= data.getData().getClassify().size()) {
                data.getData().getClassify().get(currPosition - 1).setIsChecked(true);
            }
            // mOneData must be filled before the two calls below, because both build one entry per
            // category plus the fixed first one.
            mOneData.addAll(data.getData().getClassify());
            setFragmentTitle();
            initViewPager();
        }
    }
    /**
     * Removes and re-inflates every title on each call. Index 0 takes the fixed type_1 string,
     * index i takes category i - 1, and only the title at currPosition gets the highlight colour
     * and the visible underline.
     */
    private void setFragmentTitle(){
        llFragmentTitle.removeAllViews();
        for (int i = 0; i < mOneData.size() + 1; i++) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.item_shop_sort, null);
            TextView textview = (TextView) view.findViewById(R.id.tvTitle);
            View viewBottom = view.findViewById(R.id.viewBottom);
            if (i == 0) {
                textview.setText(R.string.type_1);
            } else {
                textview.setText(mOneData.get(i - 1).getClassify_name());
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int itemWidth = display.getWidth() / 6;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
            if (i == currPosition) {
                textview.setTextColor(getResources().getColor(R.color.e6b47));
                viewBottom.setVisibility(View.VISIBLE);
            } else {
                textview.setTextColor(getResources().getColor(R.color.sbc_header_text));
                viewBottom.setVisibility(View.INVISIBLE);
            }
            // The margins are raw pixels, 30 on the left and 30 on the right.
            params.setMargins(30, 0, 30, 0);
            view.setLayoutParams(params);
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            llFragmentTitle.addView(view);
        }
        // The 500 ms delay gives the new titles time to be laid out, so getX and getWidth return
        // real values. The strip is then scrolled to centre the current title. For example, a
        // title at x 400 with width 100 gives px 450, and a scroll view 600 wide then scrolls to
        // 150. The HorizontalScrollView clamps scroll values that fall outside its content.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int px = (int) llFragmentTitle.getChildAt(currPosition).getX() + llFragmentTitle.getChildAt(currPosition).getWidth() / 2;
                scrollView.scrollTo(px - scrollView.getWidth() / 2, 0);
            }
        },500);
    }
    /**
     * Second-level results are not used on this screen.
     */
    @Override
    public void onTwoLevelData(CategoryInfoModel data, @Nullable Exception e) {


    }


    private int lastValue = -1;
    private boolean left = false;
    private boolean right = false;
    //广播接收者
    private BroadcastReceiver mBroadcastReseiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads user info only for the main-activity action this receiver was registered
            // for.
            if (intent
                    .getAction()
                    .equals("com.galdaria.onlineshopping.activity.mainactivity")) {
                uPresenter.loadInfor(getActivity(),false);
            }
        }
    };

    @Override
    public void inforData(UserInforModel model) {
        // Only a code of "1" is handled. The first data entry is stored in the shared
        // ConfigValue.uInfor, a cart count of "0" hides the badge, and any count above 99 shows
        // "99+" in smaller text. For example, 150 shows "99+" at size 8, while 7 shows "7" at size
        // 12.
        if(model.getCode().equals("1")){
            ConfigValue.uInfor=model.getData().get(0);
               if(!ConfigValue.uInfor.getCart_num().equals("0")){
                   if(Integer.valueOf(ConfigValue.uInfor.getCart_num())>99){
                       tvShopCart.setText("99+");
                       tvShopCart.setTextSize(8);
                   }else{
                       tvShopCart.setText(ConfigValue.uInfor.getCart_num());
                       tvShopCart.setTextSize(12);
                   }
                    llShopCart.setVisibility(View.VISIBLE);
               }else{
                    llShopCart.setVisibility(View.GONE);
               }
        }
    }

}
