/*
 * Home screen of the app: a tab row and a ViewPager with four child pages (scenes, home page,
 * stewards, family members), under a title bar that switches the current family and opens an "add"
 * menu. onCreate and onCreateView build the views, the pager and the listeners, and show the
 * current family name. Broadcasts, EventBus events and title-change callbacks then drive refreshes
 * of the child pages through refreshAllFragment and a main Handler. Three refresh paths each start
 * a push manager and a ten-second countdown timer; when the timer ends, the handler tells the
 * child page to stop its refresh indicator. Switching family writes the chosen UID and name to the
 * application object and to SharedPreferences, then notifies every registered FamilyChange
 * listener.
 */
package cc.miterio.bywioi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.IPushManage;
import cc.miterio.bywioi.fragment.adpater.EHomeViewPagerAdapter;
import cc.miterio.bywioi.invite.activity.InviteMainActivity;
import cc.miterio.bywioi.invite.activity.JoinFamilyActivity;
import cc.miterio.bywioi.mainframe.activity.FamilyManagerActivity;
import cc.miterio.bywioi.mainframe.activity.SceneAddActivity;
import cc.miterio.bywioi.mainframe.activity.StewardNameActivity;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.fragment.SceneFragment;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.bywl.owl.event.PushRefreshEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

/** 
* 首页面
*/
public class EHomeFragment2 extends Fragment implements View.OnClickListener,ICmdListener.ChangeTop{
	private Context context;
	/**
	 * Host activity kept from onAttach and cleared in onDetach; backgroundAlpha dereferences it,
	 * so it must only run while attached.
	 */
	private Activity mCtx;
	private ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();

	private Fragment mSceneFragment;
	private Fragment mHomePageFragment;
	private Fragment mStewardFragment;
	private Fragment mFamilyMemberFragment;
	
	

	private ViewPager mViewPager;
	private EHomeViewPagerAdapter mViewPagerAdapter;

	private TextView mTVScene;
	private TextView mTVDevice;
	private TextView mTVLooker;
	private TextView mTVMember;

	/**
	 * Index of the highlighted tab; setRadioBtnChecked returns early when asked for this same
	 * index.
	 */
	private int mCurrentPageIndex = 0;

	/**
	 * "Add" dropdown menu built lazily by showPopUp1; separate from popupWindow, the family-switch
	 * sheet declared further down.
	 */
	private PopupWindow popupwindow;
	/**
	 * Menu state flag; the shown code only ever resets it to 0 after a dismiss, and onClick reads
	 * it to choose between showing and dismissing.
	 */
	private int popwindow = 0;
	private ImageView title_back;
	private ImageView title_more;
	private String FILE_NAME = Constant.FILE_NAME;
	private SharedPreferences sharedPreferences;
	private MyReceiver reveicer;
	private FamilyInfoDao familyInfoDao;
	private TextView title_content;
	/**
	 * One countdown timer per refresh path; each is null when idle, which is how the start methods
	 * avoid scheduling a second timer.
	 */
	private Timer mTimerRefreshScene;
	private Timer mTimerRefreshSubDevInfo;
	private Timer mTimerRefreshSteward;
	/**
	 * Seconds left on the matching timer, decremented on the timer thread and set to 10 when the
	 * timer starts.
	 */
	private int countRefreshScene;
	private int countRefreshSubDevInfo;
	private int countRefreshSteward;
	/**
	 * Swipe direction derived in onPageScrolled while dragging; both are reset once the pager
	 * starts settling.
	 */
	private boolean left = false;
	private boolean right = false;
	private boolean isScrolling = false;
	/**
	 * Previous positionOffsetPixels seen by onPageScrolled, compared with the new value to infer
	 * direction; -1 before the first callback.
	 */
	private int lastValue = -1;
	private View mRootView;
	private LinearLayout loading;
	/**
	 * Push managers created in onCreate with codes 1, 2 and 3; the matching read...Table method
	 * calls beginRefresh, and onDestroy calls mFinish.
	 */
	private IPushManage sceneRefresh ;
	private IPushManage deviceRefresh;
	private IPushManage stewardfresh ;
	private WifiDevicesDao wifiDevicesDao;
	private MicroSmartApplication application;
	private MicroSmartApplication microApp;
	/**
	 * Value taken from a flag-1 broadcast and passed to HomePageFragmentEx.refresh;
	 * refreshAllFragment(0) clears it to an empty string after use.
	 */
	private String canSign;
	private LinearLayout steward;
	public int phoneheight;
	public int phonewidth;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After super.onAttach, getActivity() returns the same activity, so context and mCtx refer
		// to one object.
		context = getActivity();
		mCtx = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mCtx = null;
	}
	
	@Override
	public void onChangeTop() {
			showTitle();
	}

	/**
	 * Resolves the family to show. With a selected UID it looks that family up; without one it
	 * uses the default family from the DAO. The name is stored on the application object and under
	 * "familyName" in preferences. An empty name leaves the title unchanged in the first branch
	 * but shows R.string.e_home in the second.
	 */
	private void showTitle() {
		if (application.getFamilyUid() != null) {
			FamilyInfo fn = familyInfoDao.queryFamilyInfo(application.getFamilyUid());
			if (fn != null) {
				MicroSmartApplication.getInstance().setFamilyName(fn.getFamilyName());
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("familyName", fn.getFamilyName());
				edit.commit();
				if (!TextUtils.isEmpty(fn.getFamilyName())) {
					title_content.setText(fn.getFamilyName());
				}
			}
		}else{
			FamilyInfo fn = familyInfoDao.queryDefaultFamilyInfo();
			MicroSmartApplication.getInstance().setFamilyName(fn.getFamilyName());
			SharedPreferences.Editor edit2 = sharedPreferences.edit();
			edit2.putString("familyName", fn.getFamilyName());
			edit2.commit();
			if (!TextUtils.isEmpty(fn.getFamilyName())) {
				title_content.setText(fn.getFamilyName());
			}else{
				title_content.setText(R.string.e_home);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=MicroSmartApplication.getInstance();
		wifiDevicesDao = new WifiDevicesDao(context);
		EventHelper.registerEvent(this);
		// The second argument is the only difference between the three managers; each pairs with
		// readSceneFrameTable, readSubDevInfoTable and readStewardFrameTable respectively.
		sceneRefresh = new IPushManage(application, 1);
		deviceRefresh = new IPushManage(application, 2);
		stewardfresh = new IPushManage(application, 3);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		 super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mRootView = inflater.cloneInContext(context)
				.inflate(R.layout.layout_e_home, container, false);
		familyInfoDao = new FamilyInfoDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		sharedPreferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
		// If the view is created again for the same fragment instance, the old receiver is
		// unregistered first so two receivers never handle the same broadcast.
		if (reveicer != null) {
			BroadcastUtil.unregisterBroadcast(reveicer, context);
			reveicer = null;
		}
		reveicer = new MyReceiver();
		BroadcastUtil.recBroadcast(reveicer, context,"EHomeFragment2");
		CmdListenerManage.getInstance().addChangeTopListener(this);
		initView();
		initViewPager();
		initState();
		showTitle();
		// When device status has already synchronized, the title shows at once. Otherwise the
		// loading bar replaces it and DeviceStatusManage starts a refresh; a later
		// TYPE_LOADING_CHANGE event flips the views back.
		if(DeviceStatusManage.hasSynchronized){
			loading.setVisibility(View.INVISIBLE);
			title_content.setVisibility(View.VISIBLE);
		}else{
			loading.setVisibility(View.VISIBLE);
			title_content.setVisibility(View.INVISIBLE);
			DeviceStatusManage.getInstance().dealLoadingRefresh();
		}
		return mRootView;
	}

	/**
	 * 功能描述：初始化view控件
	 */
	private void initView() {
		familyInfoDao = new FamilyInfoDao(context);
		familyInfos = new ArrayList<FamilyInfo>();
		mTVScene = (TextView) mRootView.findViewById(R.id.tv_home_scene);
		mTVDevice = (TextView) mRootView.findViewById(R.id.tv_home_device);
		mTVLooker = (TextView) mRootView.findViewById(R.id.tv_home_looker);
		mTVMember = (TextView) mRootView.findViewById(R.id.tv_home_member);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_e_home);
		title_back = (ImageView) mRootView.findViewById(R.id.title_back);
		title_more = (ImageView) mRootView.findViewById(R.id.title_more);
		title_content = (TextView) mRootView.findViewById(R.id.title_content);
		loading=(LinearLayout) mRootView.findViewById(R.id.loading);
		microApp = MicroSmartApplication.getInstance();
		// Marks this screen as current and clears the exit flag on the shared application object.
		microApp.setCurrentActivityFlag(2);
		microApp.setExitApp(false);	
	}

	/**
	 * Toggles the "add" menu: if it is showing, it is dismissed and discarded so the next call
	 * rebuilds it; otherwise it is built on first use and shown directly below title_more. Each
	 * menu item routes back to onClick.
	 */
	protected void showPopUp1() {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			popupwindow = null;
		}else{
			if(popupwindow == null) {
				View localView = LayoutInflater.from(
						this.context).inflate(R.layout.pop_menu_dialog,
								null);
				localView.findViewById(R.id.pp_item_add_scene).setOnClickListener(
						this);
				localView.findViewById(R.id.pp_item_add_room).setOnClickListener(
						this);
				localView.findViewById(R.id.pp_item_add_device).setOnClickListener(
						this);
				localView.findViewById(R.id.pp_item_add_looker).setOnClickListener(
						this);
				localView.findViewById(R.id.pp_item_add_mem).setOnClickListener(
						this);

				// WRAP_CONTENT lets the menu size itself to the inflated pop_menu_dialog layout.
				popupwindow = new PopupWindow(localView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				popupwindow.setInputMethodMode(
						PopupWindow.INPUT_METHOD_NEEDED);
				popupwindow.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// 需要设置一下此参数，点击外边可消失

				popupwindow.setFocusable(true);
				// 设置点击窗口外边窗口消失

				popupwindow.setOutsideTouchable(true);
				// 设置此参数获得焦点，否则无法点击
				popupwindow.setBackgroundDrawable(new BitmapDrawable());

				// 添加pop窗口关闭事件

				popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					// 在dismiss中恢复透明度
					@Override
					public void onDismiss() {
						// Restores full opacity of the host window whenever the menu closes by any
						// path.
						backgroundAlpha(1f);

					}
				});
			}
			// 相对某个控件的位置
			popupwindow.showAsDropDown(title_more, 0, 0);
		}
	}

	/**
	 * 功能描述：弹出框的透明度
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host window, not only this fragment's views; 1f is fully
		// opaque.
		WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0 - 1.0
		mCtx.getWindow().setAttributes(lp);
	}

	/**
	 * 功能描述：初始化第一个Fragment，加载多个Fragment
	 */
	private void initViewPager() {
		// The order of the adds below sets the page index: 0 scenes, 1 home page, 2 stewards, 3
		// family members. The tab tags parsed in onClick and setRadioBtnChecked rely on it.
		mSceneFragment = new SceneFragment();
		mHomePageFragment = new HomePageFragmentEx();
		mStewardFragment = new StewardListFragment();
		mFamilyMemberFragment = new FamilyMemberFragment();
		((SceneFragment)mSceneFragment).setParentFragment(this);
		((HomePageFragmentEx)mHomePageFragment).setParentFragment(this);
		((StewardListFragment)mStewardFragment).setParentFragment(this);
		
		mListFragments.clear();
		mListFragments.add(mSceneFragment);
		mListFragments.add(mHomePageFragment);
		mListFragments.add(mStewardFragment);
		mListFragments.add(mFamilyMemberFragment);

		// Uses the activity's fragment manager rather than the child fragment manager, so the
		// pages are attached to the activity.
		mViewPagerAdapter = new EHomeViewPagerAdapter(getActivity()
		                                              .getSupportFragmentManager(), mListFragments);
		mViewPager.setAdapter(mViewPagerAdapter);
		// A limit of 4 keeps every page alive (only 4 pages exist), so the casts to child
		// fragments elsewhere always find created instances.
		mViewPager.setOffscreenPageLimit(4);

	}

	/**
	 * 功能描述：声明控件的布局和功能
	 */
	private void initState() {
		title_back.setImageResource(R.drawable.familychange);
		title_back.setOnClickListener(this);
		title_more.setImageResource(R.drawable.icon_ehome_add);
		title_more.setOnClickListener(this);

		mTVScene.setOnClickListener(this);
		mTVDevice.setOnClickListener(this);
		mTVLooker.setOnClickListener(this);
		mTVMember.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setRadioBtnChecked(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Direction is inferred only while the user is dragging. A falling offset sets
				// right, a rising offset sets left, and an equal offset clears both. For example,
				// 120 then 80 pixels sets right = true.
				if(isScrolling){
					if(lastValue > arg2) {
						//递减，向右侧滑动
						
						right = true;
						left = false;
					}else if(lastValue <arg2) {
						//递增，向左滑动
						
						right = false;
						left = true;
					}else if(lastValue ==arg2) {
						right = left = false;
					}
				}
				LogUtil.i("meityitianViewPagermeityitianViewPager onPageScrolled  last :arg2  ,"+lastValue+":"+arg2);
				lastValue = arg2;
				
				// Any page movement closes an open swipe menu in the steward list, guarding
				// against the list or touch view not being created yet.
				if(mStewardFragment  != null && ((StewardListFragment)mStewardFragment).lv_steward != null 
						&& ((StewardListFragment)mStewardFragment).lv_steward.mTouchView != null) {
					((StewardListFragment)mStewardFragment).lv_steward.mTouchView.smoothCloseMenu();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 1 is SCROLL_STATE_DRAGGING and 2 is SCROLL_STATE_SETTLING; only dragging
				// counts as user scrolling, and settling clears the direction.
				if (arg0 == 1) {
					isScrolling = true;
				}else{
					isScrolling = false;
				}
				if(arg0==2){
					right = left = false;
				}
			}
		});

		setRadioBtnChecked(0);
        mViewPager.setCurrentItem(0);
	}

	/**
	 * 功能描述：内容区域的radio按键设置
	 * @param index
	 */
	private void setRadioBtnChecked(int index) {
		// Prevents redundant restyling; all four tabs are first reset to grey and unselected, then
		// the tab at index is set to selected and green.
		if (index == mCurrentPageIndex) {
			return;
		}
		mCurrentPageIndex = index;
		mTVScene.setTextColor(Color.rgb(145, 148, 154));
		mTVDevice.setTextColor(Color.rgb(145, 148, 154));
		mTVLooker.setTextColor(Color.rgb(145, 148, 154));
		mTVMember.setTextColor(Color.rgb(145, 148, 154));

		mTVScene.setSelected(false);
		mTVDevice.setSelected(false);
		mTVLooker.setSelected(false);
		mTVMember.setSelected(false);

		if (index == 0) {
			mTVScene.setSelected(true);
			mTVScene.setTextColor(Color.rgb(6, 172, 126));
		} else if (index == 1) {
			mTVDevice.setSelected(true);
			mTVDevice.setTextColor(Color.rgb(6, 172, 126));
		} else if (index == 2) {
			mTVLooker.setSelected(true);
			mTVLooker.setTextColor(Color.rgb(6, 172, 126));
		} else if (index == 3) {
			mTVMember.setSelected(true);
			mTVMember.setTextColor(Color.rgb(6, 172, 126));
		} else if (index == 4) {
			mTVMember.setSelected(true);
			mTVMember.setTextColor(Color.rgb(6, 172, 126));
		}

	}

	@Override
	public void onClick(View v) {
		// Tab clicks. Leaving the home page tab closes its popups, and leaving the steward tab
		// closes any open swipe menu before switching pages.
		if (v.getId() == R.id.tv_home_scene
				|| v.getId() == R.id.tv_home_room
				|| v.getId() == R.id.tv_home_device
				|| v.getId() == R.id.tv_home_looker
				|| v.getId() == R.id.tv_home_member) {
			
				if(v.getId() != R.id.tv_home_device){
					((HomePageFragmentEx)mHomePageFragment).clearPop();
				}
			
			if(v.getId() !=  R.id.tv_home_looker){
				if( ((StewardListFragment)mStewardFragment).lv_steward.mTouchView != null) {
					((StewardListFragment)mStewardFragment).lv_steward.mTouchView.smoothCloseMenu();
				}
			}
			// Each tab view's tag holds its page index as a string, for example "2" for the
			// steward tab; a non-numeric tag would throw NumberFormatException.
			String selString = (String) v.getTag();
			setRadioBtnChecked(Integer.valueOf(selString));
			mViewPager.setCurrentItem(Integer.valueOf(selString));

		} else if (v.getId() == R.id.title_back) {
			// Family button: if the add menu is open it only closes it; otherwise it reloads all
			// families and opens the family-switch sheet.
			if(mHomePageFragment!=null){
				((HomePageFragmentEx)mHomePageFragment).clearPop();
			}
			if(popupwindow != null && popupwindow.isShowing()){
				popupwindow.dismiss();

				popwindow = 0;

			}else{
				// Rebuilds the list from the database. Empty names are replaced with
				// R.string.E_home, and a family with isDefault 0 whose administrator is the
				// current user is moved to the front.
				familyInfos.clear();
				familyInfos  = familyInfoDao.selFamilyInfo();
				int possition = 0;
				for (int i = 0; i < familyInfos.size(); i++) {
					if (TextUtils.isEmpty(familyInfos.get(i).getFamilyName())) {
						familyInfos.get(i).setFamilyName(getString(R.string.E_home));
					}
					if (familyInfos.get(i).getIsDefault() == 0) {
						if (familyInfos.get(i).getAdministrator().equals(MicroSmartApplication.getInstance().getU_id())) {
							FamilyInfo dd =  familyInfos.get(i);
							familyInfos.remove(i);
							familyInfos.add(0,dd);
						}
					}
				}
				// Finds the current family's row after reordering, so the sheet opens with that
				// row checked; it stays 0 if no row matches.
				for (int i = 0; i < familyInfos.size(); i++) {
					if (familyInfos.get(i).getFamilyUid().equals(MicroSmartApplication.getInstance().getFamilyUid())) {
						possition = i;
					}
				}
				// Appends a synthetic "manage family" row with no UID; the sheet treats the last
				// row as this entry.
				FamilyInfo fami =new FamilyInfo();
				fami.setFamilyName(getString(R.string.manage_family));
				familyInfos.add(fami);
				initpop(possition);
			}
		} else if (v.getId() == R.id.title_more) {
			((HomePageFragmentEx)mHomePageFragment).clearPop();
			// With popwindow at 0, showPopUp1 decides between showing and closing the menu.
			if (popwindow == 0) {
				showPopUp1();
			} else if (popwindow == 1) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();

					popwindow = 0;
				}
			}

		} else if (v.getId() == R.id.pp_item_add_scene) {
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();

				popwindow = 0;
			}
			Intent intent = new Intent(context,
					SceneAddActivity.class);
			// The extra flg = 3 goes to SceneAddActivity.
			intent.putExtra("flg", 3);
			startActivity(intent);

		} else if (v.getId() == R.id.pp_item_add_room) {
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popwindow = 0;
			}
			// A room can only be added once a family is selected; otherwise a toast asks the user
			// to choose one.
			if (application.getFamilyUid() != null) {
				Intent intent = new Intent(context,
						RoomAddActivity.class);
				intent.putExtra("familyUid",application.getFamilyUid());
				startActivityForResult(intent,0);
			}else{
				ToastUtil.showToast(context, getString(R.string.choose_faimly));
			}


		} else if (v.getId() == R.id.pp_item_add_device) {
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popwindow = 0;
			}

			// When DeviceTool.getIsAdmin returns true, only the noAdmin toast is shown; otherwise
			// the device guide opens for the current family.
			if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
				ToastUtil.showToast(context, R.string.noAdmin);
			}else{
				Intent intent;
				intent = new Intent(context,
						NewAddDeviceGuideActivity.class);
				intent.putExtra("familyId", MicroSmartApplication.getInstance().getFamilyUid());
				startActivity(intent);
			}


		} else if (v.getId() == R.id.pp_item_add_looker) {
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popwindow = 0;
			}
			Intent intent  = new Intent(context,
					StewardNameActivity.class);
			startActivityForResult(intent,0);
		} else if (v.getId() == R.id.pp_item_add_mem) {
			// Requests status of all devices before opening the member screen.
			DeviceStatusManage.getInstance().getAllDevicesStatus();
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popwindow = 0;
			}
			Intent intent ;
			// getIsAdmin true opens JoinFamilyActivity with flag 1; false opens InviteMainActivity
			// with flag 0.
			if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())){
				intent = new Intent(context,
						JoinFamilyActivity.class);
				intent.putExtra("flag", 1);
			}else{

				intent = new Intent(context,
						InviteMainActivity.class);
				intent.putExtra("flag", 0);
			}
			startActivity(intent);
		} 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both activities started for result use request code 0, so any OK result reloads steward
		// data from the database.
		if(resultCode==Activity.RESULT_OK){
		((StewardListFragment)mStewardFragment).refreshDBStewardInfo();
		}
	};

	
	/**
	 * type 0 refreshes the home page and then clears canSign; type 1 refreshes it and keeps
	 * canSign; -1 does nothing; any other value refreshes all four pages.
	 */
	public void refreshAllFragment(int type){
		if(type == 0){
			if(mHomePageFragment!=null){
				((HomePageFragmentEx)mHomePageFragment).refresh(canSign);
				canSign="";
			}
		}else if(type == 1){
			if(mHomePageFragment != null){
				((HomePageFragmentEx)mHomePageFragment).refresh(canSign);
			}
		}else if(type == -1){
			
		}
		else{
			if(mHomePageFragment!=null){
				((HomePageFragmentEx)mHomePageFragment).refresh(canSign);
				}
			if(mSceneFragment!=null){
				((SceneFragment)mSceneFragment).refreshSceneInfosFromDB();
			}
			if(mStewardFragment!=null){
				((StewardListFragment)mStewardFragment).upd();
			}
			if(mFamilyMemberFragment!=null){
				((FamilyMemberFragment)mFamilyMemberFragment).refreshFamilyDatasFromDB();
			}
		}
		
	
	}

	/**
	 * 功能描述：广播接收类
	 */
	private class MyReceiver extends BroadcastReceiver {
		/**
		 * Receiver registered in onCreateView under the name "EHomeFragment2".
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as -1 and is ignored. Flag 0 redraws the title from the
			// application's family name, and flag 1 carries canSign for a home page refresh.
			int flag = intent.getIntExtra("flag",-1);
			if (flag == 0) {
				if(!TextUtils.isEmpty(application.getFamilyName())){
					title_content.setText(application.getFamilyName());
				}else{
					title_content.setText(R.string.E_home);
				}
			}else if (flag == 1) {
				canSign=intent.getStringExtra("canSign");
				refreshAllFragment(0);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Undoes everything registered in onCreate and onCreateView, and cancels any running
		// countdown timers so they do not post to the handler afterwards.
		super.onDestroy();
		EventHelper.unregisterEvent(this);
		CmdListenerManage.getInstance().removeChangeListener(this);
		if (reveicer != null) {
			BroadcastUtil.unregisterBroadcast(reveicer, context);
			reveicer = null;
		}
		stopSubDeviceTimer();
		stopSceneRefreshTimer();
		stopStewardRefreshTimer();
		if(sceneRefresh != null){
			sceneRefresh.mFinish();
		}
		if(deviceRefresh!= null){
			deviceRefresh.mFinish();
		}
		if(stewardfresh != null){
			stewardfresh.mFinish();
		}
	}
	/**********************切换家庭popwindow begin********************************/
	private PopupWindow popupWindow;
	/**
	 * Adapter for the family-switch sheet, rebuilt each time initpop runs.
	 */
	private ListAdapter listAdapter;
	/**
	 * Families shown in the sheet, with the "manage family" row always last; filled by onClick and
	 * by changeFamily.
	 */
	private List<FamilyInfo> familyInfos;
	
	/**
	 * Shows the family-switch sheet with row pos checked. Any earlier sheet is dismissed and
	 * discarded, so a new one is built on each call.
	 */
	private void initpop(int pos){
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
		if (popupWindow==null) {
			itemPostion = pos;
			int[] widthAndHeight;
			// Row size scales from a 1136-pixel reference height. For a 1920-pixel-high screen,
			// itemHeight = 80*1920/1136 = 135 and spacing = 10*1920/1136 = 16 in integer division.
			widthAndHeight = PhoneUtil.getScreenPixels((Activity) context);
			int itemWidth = widthAndHeight[0];
			int itemHeight = 80*widthAndHeight[1]/1136;
			int spacing = 10*widthAndHeight[1]/1136;//边距间距

			View view = LayoutInflater.from(context).inflate(R.layout.pop_family, null);
			popupWindow =null;
			// Full-screen sheet anchored at the bottom; touching its root view dismisses it.
			popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			PopupWindowUtil.initPopup(popupWindow,
					getResources().getDrawable(R.color.transparent),
					R.style.gender_dialog);
			popupWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0);

			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow!=null&&popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow=null;
					}
					// Returning false lets the touch also reach child views.
					return false;
				}
			});

			ListView listView = (ListView) view.findViewById(R.id.list);
			listAdapter = new ListAdapter(context,familyInfos);
			listView.setAdapter(listAdapter);
			// Marks the starting row; refresh ignores the last index, so the "manage family" row
			// is never checked.
			listAdapter.refresh(itemPostion);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listAdapter.refresh(position);
					// The last row opens the family manager. Any other row switches family only
					// when its UID differs from the current one, then closes the sheet.
					if (position == familyInfos.size()-1) {
						Intent intent = new Intent(context, FamilyManagerActivity.class);
						startActivity(intent);
						popupWindow.dismiss();
					}else{
						if(!TextUtils.equals(application.getFamilyUid(), familyInfos.get(position).getFamilyUid())){
							if(!TextUtils.isEmpty(familyInfos.get(position).getFamilyName())){
								title_content.setText(familyInfos.get(position).getFamilyName());
							}else{
								title_content.setText(R.string.E_home);
							}
							microApp.setFamilyName(familyInfos.get(position).getFamilyName());
							MicroSmartApplication.getInstance().setFamilyUid(familyInfos.get(position).getFamilyUid());


							// Persists the choice so the selected family survives restarts, then
							// notifies each FamilyChange listener with the new UID.
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("familyUid", familyInfos.get(position).getFamilyUid());
							editor.putString("familyName", familyInfos.get(position).getFamilyName());
							editor.commit();
							List<FamilyChange> list = CmdListenerManage.getFcLister();
							if(list.size() > 0){
								for (FamilyChange familyChange : list) {
									familyChange.onChangeFamily(familyInfos.get(position).getFamilyUid());
								}
							}
						}
						popupWindow.dismiss();
					}
				}
			});
			// The cancel button is sized to the full screen width and itemHeight, with spacing as
			// its top margin.
			Button cancelButton  = (Button) view.findViewById(R.id.btn_cancel);
			LinearLayout.LayoutParams clayoutParams = new LinearLayout.LayoutParams(
					itemWidth,itemHeight);
			clayoutParams.setMargins(0,spacing,0,0);
			cancelButton.setLayoutParams(clayoutParams);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow!=null) {
						popupWindow.dismiss();
					}
				
				}
			});
		}
	}

	/**
	 * Lists families with a check mark on the selected row. Row height comes from the same
	 * 1136-pixel scaling as the sheet.
	 */
	class ListAdapter extends BaseAdapter{
		/**
		 * Checked row index; -1 means none until refresh is called.
		 */
		private int selectNo=-1;
		private Context context;
		private LayoutInflater inflater;
		private List<FamilyInfo> mTitle;
		
		private int itemWidth ;
		private int itemHeight ;
		
		
		
		public ListAdapter(Context context,List<FamilyInfo> title) {
			this.context=context;
			this.mTitle = title;
			this.inflater=LayoutInflater.from(context);
			int[] widthAndHeight = PhoneUtil.getScreenPixels((Activity) context);
			itemWidth = widthAndHeight[0];
			itemHeight = 80*widthAndHeight[1]/1136;
		}

		/**
		 * Ignores the last index so the "manage family" row cannot become the checked row.
		 */
		public void refresh(int position) {
			if (position != mTitle.size()-1) {
				this.selectNo = position;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mTitle==null?0:mTitle.size();
		}
		@Override
		public Object getItem(int arg0) {
			// Items are read directly from mTitle, so getItem and getItemId are not relied on.
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		

		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_customiosbutton, null);
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
				holder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
				holder.layout.setLayoutParams(layoutParams);
				holder.text=(TextView) convertView.findViewById(R.id.text);
				holder.image=(ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// For families administered by the current user, a blank name shows R.string.mine, and
			// isDefault 0 appends R.string.tolerant. Any other row shows its name as is.
			if (!TextUtils.isEmpty(mTitle.get(position).getAdministrator())) {
				if (mTitle.get(position).getAdministrator().equals(MicroSmartApplication.getInstance().getU_id())) {
					if ( mTitle.get(position).getIsDefault() == 0) {
						if (mTitle.get(position).getFamilyName().trim().equals("")) {
							holder.text.setText(getString(R.string.mine)+getString(R.string.tolerant));}
						else{
							holder.text.setText(mTitle.get(position).getFamilyName()+getString(R.string.tolerant));
						}
					}else{
						if (mTitle.get(position).getFamilyName().trim().equals("")) {
							holder.text.setText(getString(R.string.mine));}
						else{
							holder.text.setText(mTitle.get(position).getFamilyName());
						}
					}
				}else{
					holder.text.setText(mTitle.get(position).getFamilyName());
				}
			}else{
				holder.text.setText(mTitle.get(position).getFamilyName());
			}


			// Only the row at selectNo shows the check image; other rows stay INVISIBLE to keep
			// their layout space.
			if (position == selectNo) {
				holder.image.setVisibility(View.VISIBLE);
			}else{
				holder.image.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder{
			private RelativeLayout layout;
			private TextView text;
			private ImageView image;
		} 
	} 
	/**
	 * Row index initially checked in the family sheet, set from initpop's argument.
	 */
	private int itemPostion  = 0;
	
	/******************切换家庭******************************/
	public void changeFamily(int pos){
		if(familyInfos != null && familyInfoDao != null){
			familyInfos.clear();
			familyInfos  = familyInfoDao.selFamilyInfo();
			
			if (familyInfos.size() == 0) {
			}else{
				for (int i = 0; i < familyInfos.size(); i++) {
					if (TextUtils.isEmpty(familyInfos.get(i).getFamilyName())) {
						familyInfos.get(i).setFamilyName(getString(R.string.E_home));
					}
					if (familyInfos.get(i).getIsDefault() == 0) {
						if (familyInfos.get(i).getAdministrator().equals(MicroSmartApplication.getInstance().getU_id())) {
							FamilyInfo dd =  familyInfos.get(i);
							familyInfos.remove(i);
							familyInfos.add(0,dd);
						}
					}
				}
				
				if (familyInfos.size() != 0) {
					// An index in range switches family only if the UID differs. An out-of-range
					// index advances the application's family order and wraps it: with 3 families,
					// order 2 becomes 0.
					if (familyInfos.size() > pos) {
						if (!TextUtils.equals(application.getFamilyUid(), familyInfos.get(pos).getFamilyUid())) {
							if (!TextUtils.isEmpty(familyInfos.get(pos).getFamilyName())) {
								title_content.setText(familyInfos.get(pos).getFamilyName());
							}else{
								title_content.setText(R.string.E_home);
							}
							microApp.setFamilyName(familyInfos.get(pos).getFamilyName());
							MicroSmartApplication.getInstance().setFamilyUid(familyInfos.get(pos).getFamilyUid());
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("familyUid", familyInfos.get(pos).getFamilyUid());
							editor.putString("familyName", familyInfos.get(pos).getFamilyName());//切换时更新全局家庭名称
							editor.commit();
							List<FamilyChange> list = CmdListenerManage.getFcLister();
							if(list.size() > 0){
								for (FamilyChange familyChange : list) {
									familyChange.onChangeFamily(familyInfos.get(pos).getFamilyUid());
								}
							}
						}
					}else{
						if(application.getFamilyOrder() < familyInfos.size() - 1) {
							application.setFamilyOrder(application.getFamilyOrder() +1);
						}else{
							application.setFamilyOrder(0);
						}

					}

				}
			}
		}

	}
	/**********************切换家庭popwindow end********************************/
	public interface FamilyChange {
		/**
		 * Called with the new family UID for each listener from CmdListenerManage.getFcLister(),
		 * after the application state and preferences have been updated.
		 */
		void onChangeFamily(String familyUid);
	}
		/**
		 * Each read method starts its push manager and a countdown that later stops the matching
		 * page's refresh indicator.
		 */
		public void readSceneFrameTable() {
			sceneRefresh.beginRefresh();
			startSceneRefreshTimer();
		}
		public void readSubDevInfoTable(){
			deviceRefresh.beginRefresh();
			startSubDevInfoRefreshTimer();
		}
		public void readStewardFrameTable() {
			stewardfresh.beginRefresh();
			startStewardRefreshTimer();
		}
		
		/**
		 * Does nothing if a timer is already running, so repeated calls do not extend or stack
		 * countdowns.
		 */
		private void startSceneRefreshTimer(){
			if (mTimerRefreshScene == null) {
				// Ticks every 1000 ms from time 0: ticks at 0 through 9 s bring the count from 10
				// to 0, and the tick at 10 s stops the timer and posts message 2.
				countRefreshScene = 10;
				mTimerRefreshScene = new Timer();
				mTimerRefreshScene.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Runs on the Timer's own thread, so the UI change is sent through the
						// handler instead of being made here.
						if (countRefreshScene <= 0) {
							stopSceneRefreshTimer();
							handler.sendEmptyMessage(2);
						}else{
							countRefreshScene--;
						}
					}
				}, 0,1000);
			}
		}
		
		private void startSubDevInfoRefreshTimer(){
			if (mTimerRefreshSubDevInfo == null) {
				countRefreshSubDevInfo = 10;
				mTimerRefreshSubDevInfo = new Timer();
				mTimerRefreshSubDevInfo.schedule(new TimerTask() {
					
					@Override
					public void run() {
						if (countRefreshSubDevInfo <= 0) {
							stopSubDeviceTimer();
							handler.sendEmptyMessage(5);
						}else{
							countRefreshSubDevInfo--;
						}
					}
				}, 0,1000);
			}
		}
		
		private void startStewardRefreshTimer(){
			if (mTimerRefreshSteward == null) {
				countRefreshSteward = 10;
				mTimerRefreshSteward = new Timer();
				mTimerRefreshSteward.schedule(new TimerTask() {
					
					@Override
					public void run() {
						if (countRefreshSteward <= 0) {
							stopStewardRefreshTimer();
							handler.sendEmptyMessage(3);
						}else{
							countRefreshSteward--;
						}
					}
				}, 0,1000);
			}
		}
		/**
		 * Stopping cancels the timer and nulls the field, letting the start method create a new
		 * one next time.
		 */
		private void stopSceneRefreshTimer(){
			if (mTimerRefreshScene != null) {
				mTimerRefreshScene.cancel();
				mTimerRefreshScene = null;
			}
		}
		private void stopStewardRefreshTimer(){
			if (mTimerRefreshSteward != null) {
				mTimerRefreshSteward.cancel();
				mTimerRefreshSteward = null;
			}
		}
		private void stopSubDeviceTimer(){
			if (mTimerRefreshSubDevInfo != null) {
				mTimerRefreshSubDevInfo.cancel();
				mTimerRefreshSubDevInfo = null;
			}
		}
		
		
		@Subscribe
		public void onEvent(final DeviceStatusEvent event){
			if(event.getEventType() == DeviceStatusEvent.EventType.TYPE_LOADING_CHANGE){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(DeviceStatusManage.hasSynchronized){
							loading.setVisibility(View.INVISIBLE);
							title_content.setVisibility(View.VISIBLE);
						}else{
							loading.setVisibility(View.VISIBLE);
							title_content.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}
		
		@Subscribe
		public void onEvent(PushRefreshEvent event){
			if(event.getEventType() == PushRefreshEvent.EventType.TYPE_OF_SCENE){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						((SceneFragment)mSceneFragment).refreshSceneInfosFromDB();
					}
				});
			}
			if(event .getEventType() == PushRefreshEvent.EventType.TYPE_OF_DEVICE){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						((HomePageFragmentEx)mHomePageFragment).refresh(canSign);
					}
				});
			}
			if(event.getEventType() == PushRefreshEvent.EventType.TYPE_OF_STEWARD){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						((StewardListFragment)mStewardFragment).upd();
					}
				});
			}
		}
		
		/**
		 * Created with the thread that builds the fragment. Timer threads and event callbacks post
		 * to it so that page and view updates run there.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(handler!=null){
					// What values 0 to 7 do: 0, 1 and 6 refresh pages with refreshAllFragment
					// types 0, 1 and 2; 2, 3 and 5 stop the scene, steward and home page refresh
					// indicators; 4 shows loading; 7 matches the loading state to hasSynchronized.
					switch (msg.what) {
					case 0:
						refreshAllFragment(0);
						break;
					case 1:
						refreshAllFragment(1);
						break;
					case 2:
						((SceneFragment)mSceneFragment).stopRefreshing();
						break;
					case 3:
						((StewardListFragment)mStewardFragment).stopRefreshing();
						break;
					case 5:
						((HomePageFragmentEx)mHomePageFragment).stopRefreshing();
						break;
					case 4:
						// Hides the title with GONE rather than INVISIBLE, and only once both
						// views exist.
						if(title_content!=null && loading!=null){
							title_content.setVisibility(View.GONE);
							loading.setVisibility(View.VISIBLE);}
						break;
					case 6:
						refreshAllFragment(2);
						break;
						
					case 7:
						if(DeviceStatusManage.hasSynchronized){
							loading.setVisibility(View.INVISIBLE);
							title_content.setVisibility(View.VISIBLE);
						}else{
							loading.setVisibility(View.VISIBLE);
							title_content.setVisibility(View.INVISIBLE);
						}
						break;
					default:
						break;
					}
				}
			}
		};
	}
