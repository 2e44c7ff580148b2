/*
 * Builds and shows the app's modal pop-ups: confirmations, hints, list pickers, reward panels and
 * a dot loading animation. Each one is a full-screen PopupWindow inflated from a layout, with its
 * text and click listeners supplied by the caller. getInstance hands out one shared instance,
 * which holds the current window and references to its widgets in fields. Every show method
 * replaces that window, and dismissPop closes it, cancels pending animation messages and clears
 * the widget fields. Buttons either close the popup and then forward to the caller's listener, or
 * pass the click straight to the caller, who must then call dismissPop. The Handler field runs the
 * timed chain that animates five dots one after another for pointAnimPop.
 */
package cc.miterio.bywioi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.newir.adapter.IrBandIvAdapter;
import cc.miterio.bywioi.mainframe.newir.adapter.IrChangeDeviceAdapter;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.lang.reflect.Field;
import java.util.List;

public class PromptPopUtil {

	/**
	 * The one window this instance tracks. Each show method assigns a new window here without
	 * dismissing the one already on screen, so dismissPop and isShowing only ever reach the most
	 * recent popup. A caller that opens a second popup should close the first through dismissPop
	 * beforehand.
	 */
	private PopupWindow popupWindow;
	/**
	 * Root of the latest inflated layout, for methods that assign this field. Methods that declare
	 * a local variable named view leave this field unchanged, and it keeps whatever an earlier
	 * popup stored.
	 */
	private View view;

	/**
	 * The title, content and two Button widgets of the standard dialog layout, used by showPop and
	 * both show overloads. dismissPop nulls them so the shared instance stops referencing the last
	 * inflated hierarchy.
	 */
	private TextView titleView;

	private TextView contentTV;

	private Button confirm;

	private Button cancel;
	/**
	 * Text buttons of the latest hint-style popup. Most show methods reassign them and dismissPop
	 * nulls them. A few methods declare locals of the same names, and these fields are not touched
	 * there.
	 */
	private TextView promptConfirm, promptCancel;
	/**
	 * The five dots that handler animates in sequence for pointAnimPop. showScoreAddPop also
	 * stores its two buttons in imageView1 and imageView2.
	 */
	private ImageView imageView1, imageView2,imageView3, imageView4, imageView5;
	private ListView contentLV;
	private GridView pop_gridview;

	/**
	 * Pixel height of one list row, which setListViewHeight multiplies by three.
	 */
	private int ITEM_HEIGHT;
	private TextView tip;
	/**
	 * guide1 holds the close image of showUncontectService so its click can dismiss the window.
	 */
	private ImageView guide1,guide2,slippingtipiv;
	private ImageView isee;
	/**
	 * Row chosen in showGatWayListPopupWindow, with -1 meaning none. The adapter's convert reads
	 * it to draw the check mark, and it is reset to -1 each time that list opens.
	 */
	private int posi=-1;

	/**
	 * Shared instance created on demand by getInstance.
	 */
	private static PromptPopUtil popUtil;

	/**
	 * Creates the shared instance on the first call, using an unsynchronized null check.
	 * Constructing the instance also builds the handler field, and the no-argument Handler
	 * constructor throws if the current thread has no Looper. The first call therefore has to come
	 * from a Looper thread such as the main thread.
	 */
	public static PromptPopUtil getInstance() {
		if (popUtil == null) {
			popUtil = new PromptPopUtil();
		}
		return popUtil;
	}
	
	/**
	 * Full-screen loading overlay with no buttons and no touch handler, so it stays up until code
	 * calls dismissPop. It is the only method that passes a third argument,
	 * android.R.style.Animation, to PopupWindowUtil.initPopup.
	 */
	public void LoadPop(Context cont){
		View progress_view = LayoutInflater.from(cont).inflate(R.layout.load_pop, null);
		popupWindow = null;
		// -1 for both width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the window spans
		// the whole screen and the layout draws the dialog body inside it. Every popup in this
		// class is created this way.
		popupWindow = new PopupWindow(progress_view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg), android.R.style.Animation);
		popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
	}
	

	/**
	 * Two-button prompt whose buttons go straight to the caller's listeners. Neither button
	 * dismisses, so each listener has to call dismissPop itself.
	 */
	public void showPromptPopupWindow(Context cont, String contentTitle, String content,String comfirm,String cancel,OnClickListener confirmclick, OnClickListener cancelclick) {
		View mView = LayoutInflater.from(cont).inflate(R.layout.prompt_pop, null);
		popupWindow = new PopupWindow(mView, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		// These four settings run after initPopup, so they take precedence over anything it
		// configured for outside touches, animation, touchability and focus.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.gender_dialog);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// These locals shadow the fields of the same names, so contentTV, promptConfirm and
		// promptCancel still refer to whatever an earlier popup set.
		TextView contentTV = (TextView) mView.findViewById(R.id.prompt_content);
		contentTV.setText(content);
		TextView PromptConfirm = (TextView) mView.findViewById(R.id.prompt_confim);
		PromptConfirm.setText(comfirm);
		PromptConfirm.setOnClickListener(confirmclick);
		TextView PromptCancel = (TextView) mView.findViewById(R.id.prompt_cancel);
		PromptCancel.setText(cancel);
		PromptCancel.setOnClickListener(cancelclick);
		popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Single-button notice: the cancel text closes it through dismissPop. The window is returned
	 * so the caller can keep a handle to it.
	 */
	public PopupWindow showUnusePop(Context context, String top) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_unuse, null);
		// Returning false leaves the touch unconsumed, so the root view's own handling still runs.
		// Unlike the variants that call dismissPop in this listener, touching the backdrop does
		// nothing here.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(top);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Titled notice with a single close button. It follows the same pattern as showUnusePop, but
	 * uses a layout that has a separate title view.
	 */
	public PopupWindow showNoLockUserPop(Context context, String top,String tip) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_nolock, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Confirmation whose cancel only closes the popup, while confirm closes it and then calls the
	 * caller's listener.
	 */
	public PopupWindow showDelstress(Context context, String top,String tip,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_delstress, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Dismissing before forwarding means the listener runs with no window tracked and
				// the widget fields cleared. If the listener opens another popup through this
				// instance, that new window stays up instead of being closed by this same click.
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	
	/**
	 * Two-button key prompt that skips initPopup, so the window keeps only the defaults
	 * PopupWindow itself applies.
	 */
	public void showChangeKeyPop(Context context, String tips,OnClickListener clickListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.changekey_pop, null);
		// Any touch that reaches the root without a child consuming it closes the popup, for
		// example on the backdrop or on plain non-clickable text. Returning false still lets the
		// root's own touch handling run.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		TextView textViewContent = (TextView) view.findViewById(R.id.hint_content1);
		textViewContent.setText(tips);

		// Local button variables shadow the fields, so dismissPop does not clear them. They live
		// only as long as this inflated view.
		TextView promptCancel = (TextView) view.findViewById(R.id.hint_cancel1);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		// Confirm closes first, then forwards, so a listener that opens a new popup through this
		// instance is not undone by this click.
		TextView promptConfirm = (TextView) view.findViewById(R.id.hint_ok1);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
	}
	
	
	/**
	 * Reward panel on a transparent background with two image buttons. Both go straight to the
	 * caller's listeners and neither dismisses, so the caller closes it with dismissPop.
	 */
	public void showScoreAddPop(Context cont,OnClickListener clickListener,OnClickListener cancelClickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		imageView1 = (ImageView) view.findViewById(R.id.huangou);
		imageView1.setOnClickListener(clickListener);
		imageView2 = (ImageView) view.findViewById(R.id.close);
		imageView2.setOnClickListener(cancelClickListener);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

 

	/**
	 * Share panel: type 1 inflates scoreadd_sec_pop and any other value inflates
	 * scoreadd_sec__hor_pop. Both layouts are read through the same ids, so both must contain tip,
	 * ok, fenxiang and close.
	 */
	public void showSharePop(Context cont,String Tip,String ok,OnClickListener shareconfirmListener,OnClickListener cancelClickListener,int type) {
		if(type==1){
			view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_sec_pop, null);
		}
		else
		{
			view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_sec__hor_pop, null);
		}
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		// Applied after initPopup, so this outside-touch setting wins over any made there.
		popupWindow.setOutsideTouchable(true);
		
		
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setText(Tip);
		// The ok text view only gets its caption here. Clicks are handled by the fenxiang and
		// close images.
		TextView PromptConfirm = (TextView) view.findViewById(R.id.ok);
		PromptConfirm.setText(ok);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.fenxiang);
		imageView1.setOnClickListener(shareconfirmListener);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.close);
		imageView2.setOnClickListener(cancelClickListener);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	
	/**
	 * Picker listing IR devices with fixed rows for the title, add-device and cancel. All rows are
	 * sized from the screen height that ScreenInfo reports. cont is cast to Activity twice, so
	 * passing any other Context throws ClassCastException, and a null mList throws at the size
	 * check.
	 */
	public void showChangeIrDevicePopupwindow(Context cont,List<IrInfo> mList,OnItemClickListener itemClick,OnClickListener clickListener){
		View view = LayoutInflater.from(cont).inflate(
				R.layout.ir_changedevice_popupwindow, null);
		// Any touch that no child consumes closes the picker. The list rows, add row and cancel
		// row handle their own clicks first.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		ScreenInfo screenInfo = new ScreenInfo((Activity) cont);
		int listheight;
		// The arithmetic runs left to right in integers: the row height is height*88/1136,
		// truncated, then multiplied by the row count. The count is capped at 4 so longer lists
		// scroll. For height 1920 that is 168960/1136 = 148 per row, so 592 for five or more
		// devices and 0 for an empty list.
		if(mList.size()>4){
		 listheight = screenInfo.getHeight()* 88 / 1136*4;
		}else{
			 listheight = screenInfo.getHeight()* 88 / 1136*mList.size();
		}
		// One row height, which the title, add-device and cancel rows share.
		int nolistheight = screenInfo.getHeight()* 88 / 1136;
		LayoutParams params = new LayoutParams(-1, listheight);
		ListView tvlist = (ListView) view.findViewById(R.id.devicelist);
		tvlist.setLayoutParams(params);
		LayoutParams params1 = new LayoutParams(-1, nolistheight);
		LinearLayout addDevice = (LinearLayout) view.findViewById(R.id.addDevice);
		addDevice.setLayoutParams(params1);
		addDevice.setOnClickListener(clickListener);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setLayoutParams(params1);
		
		// The adapter gets the same list, and clicks on its rows go unchanged to the caller's
		// itemClick, which receives the adapter position.
		IrChangeDeviceAdapter adapter = new IrChangeDeviceAdapter((Activity) cont,mList);
		tvlist.setAdapter(adapter);
		tvlist.setOnItemClickListener(itemClick);
		
		LinearLayout canel = (LinearLayout) view.findViewById(R.id.canel);
		canel.setLayoutParams(params1);
		canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		// The outer box holds the list plus three single-row items and 10 extra pixels. With
		// 148-pixel rows and four or more devices this gives 592 + 444 + 10 = 1046.
		int height = listheight + nolistheight*3 + 10;
		// Two thirds of the reported width in integer math; 1080 gives 432000/600 = 720.
		int width = (screenInfo.getWidth() * 400/600);
		LayoutParams params3 = new LayoutParams(width, height);
		LinearLayout pop = (LinearLayout) view.findViewById(R.id.popwindow);
		pop.setLayoutParams(params3);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Learn prompt without initPopup; both buttons go to the caller's listeners and neither
	 * dismisses, so the caller must call dismissPop.
	 */
	public void showIsShowLearnPopupwindow(Context cont,OnClickListener onClickListener,OnClickListener confirmClickListener){
		View view = LayoutInflater.from(cont).inflate(
				R.layout.custom_islearn_tip, null);
		popupWindow = new PopupWindow(view, -1, -1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.gender_dialog);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		TextView confirm = (TextView) view.findViewById(R.id.ok);
		confirm.setOnClickListener(confirmClickListener);
		TextView canel = (TextView) view.findViewById(R.id.cancel);
		canel.setOnClickListener(onClickListener);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Learn prompt where only confirm reaches the caller, and cancel closes the window itself.
	 */
	public void showIsLearnPopupwindow(Context cont,OnClickListener clickListener){
		View view = LayoutInflater.from(cont).inflate(
				R.layout.oldac_islearn_tip, null);
		popupWindow = new PopupWindow(view, -1, -1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.gender_dialog);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		TextView confirm = (TextView) view.findViewById(R.id.ok);
		confirm.setOnClickListener(clickListener);
		TextView canel = (TextView) view.findViewById(R.id.cancel);
		canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Learn-timeout prompt whose title and retry caption come from the caller. Both buttons go to
	 * caller listeners without dismissing.
	 */
	public void showShowLearnOutTimePopupwindow(Context cont,String title,String btnCaption,OnClickListener onClickListener,OnClickListener confirmClickListener){
		View view = LayoutInflater.from(cont).inflate(
				R.layout.custom_learncode, null);
		popupWindow = new PopupWindow(view, -1, -1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.gender_dialog);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		TextView tv = (TextView) view.findViewById(R.id.deleteTitle);
		tv.setText(title);
		TextView confirm = (TextView) view.findViewById(R.id.relearn);
		confirm.setText(btnCaption);
		confirm.setOnClickListener(confirmClickListener);
		TextView canel = (TextView) view.findViewById(R.id.cancel);
		canel.setOnClickListener(onClickListener);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	
	
	/**
	 * Single-choice list of IR entries. The chosen position is stored as the tag of the confirm
	 * view, so the confirm listener reads v.getTag(). The tag stays null until a row is tapped.
	 */
	public void showBandTVPopupWindow(Context cont,List<IrInfo> mList
			,OnClickListener confirmClickListener){
		View view = LayoutInflater.from(cont).inflate(
				R.layout.ir_stbbandtv, null);
		popupWindow = new PopupWindow(view, -1, -1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.gender_dialog);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// final so the item-click listener below can set the tag on it.
		final TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(confirmClickListener);
		ListView tvlist = (ListView) view.findViewById(R.id.tvlist);
		IrBandIvAdapter adapter = new IrBandIvAdapter(cont,mList);
		tvlist.setAdapter(adapter);
		final IrBandIvAdapter finalAdapter = adapter ;
		tvlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// removeOtherSe runs before notifyDataSetChanged so the redraw shows only the new
				// selection. The adapter keeps that selection state itself.
				finalAdapter.removeOtherSe(position);
				finalAdapter.notifyDataSetChanged();
				confirm.setTag(position);
				
			}
		});
		TextView canel = (TextView) view.findViewById(R.id.canel);
		canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		
	}
	
	
	/**
	 * Single-choice list of gateway-style devices with names, icons and online status. The choice
	 * is tracked in posi and mirrored into the confirm view's tag. Confirm goes to the caller
	 * without dismissing, and cancel closes the window.
	 */
	public void showGatWayListPopupWindow(Context cont,final List<WifiDevices> newMList
			,OnClickListener confirmClickListener){
		View view = LayoutInflater.from(cont).inflate(
				R.layout.mainframe_list, null);
		popupWindow = new PopupWindow(view, -1, -1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Reset so a choice from an earlier opening does not show as ticked, and no row is checked
		// until the user taps one.
		posi = -1;
		final TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(confirmClickListener);
		ListView tvlist = (ListView) view.findViewById(R.id.tvlist);
		CommonAdapter adapter = new CommonAdapter<WifiDevices>(cont,
				newMList, R.layout.frame_list_item) {
			
			@Override
			protected void convert(ViewHolder viewHolder, WifiDevices item,
					int position) {
				String name = item.getName();
				// A null or empty name and a whitespace-only name get the same fallback, picked by
				// device type. For example, a name of "  " with type "6" shows the mainframe
				// string. A null type throws here, because equals is called on it.
				if (name == null || name.length() == 0) {
					if (item.getType().equals("6")) {
						name = cont.getString(R.string.mainframe);
					} else if (item.getType().equals("7")) {
						name = cont.getString(DeviceTool.getCameraName(7));
					} else {// 遥控
						name = cont.getString(R.string.new_remote);
					}
				} else {
					if (TextUtils.isEmpty(name.trim())) {
						if (item.getType().equals("6")) {
							name = cont.getString(R.string.mainframe);
						} else if (item.getType().equals("7")) {
							name = cont.getString(DeviceTool.getCameraName(7));
						} else {// 遥控
							name = cont.getString(R.string.new_remote);
						}
					}
				}
				viewHolder.setText(R.id.name, name);
				viewHolder.setImageResource(R.id.top_img_1,DeviceIconAndStatusUtil.getDeviceTopIcon(item.getType()));
				// 设置在线/离线状态
				Integer onlieStrr=DeviceStatusManage.getDeviceStatus().get(item.getUid().toUpperCase());
				int	onlieState=0;
				if(onlieStrr!=null){
					onlieState=onlieStrr.intValue();
				}else{
					onlieState=2;
				}
				int picId;
				// Codes 0, 1 and 5 show as online. Codes 2, 3 and 4, and any other value, show as
				// offline.
				switch (onlieState) {
				case 0:
					picId = R.string.status_online;
					break;
				case 1:
					picId = R.string.status_online;
					break;
				case 2:
					picId = R.string.status_offline;
					break;
				case 3:
					picId = R.string.status_offline;
					break;
				case 4:
					picId = R.string.status_offline;
					break;
				case 5:
					picId = R.string.status_online;
					break;
				default:
					picId = R.string.status_offline;
					break;
				}
				viewHolder.setText(R.id.status, cont.getString(picId));

				// Only the row whose adapter position equals posi gets the ticked image. Every
				// other row is reset explicitly, because list rows are recycled.
				if (posi == position) {
					viewHolder.setImageResource(R.id.iv_select, R.drawable.selecttrue);
				} else {
					viewHolder.setImageResource(R.id.iv_select, R.drawable.selectfalse);
				}
			}
		};
		tvlist.setAdapter(adapter);
		final CommonAdapter finalAdapter = adapter ;
		tvlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// posi is updated first so that the notifyDataSetChanged redraw ticks the new row.
				// The tag lets the confirm listener read the same index.
				posi=position;
				confirm.setTag(posi);
				finalAdapter.notifyDataSetChanged();
				
			}
		});
		TextView canel = (TextView) view.findViewById(R.id.canel);
		canel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		
	}

	/**
	 * Delete-user confirmation with caller-supplied text. Confirm goes to the caller without
	 * dismissing, and cancel closes the window. A touch reaching the backdrop also closes it.
	 */
	public void showDelUserPop(Context cont, String content, OnClickListener confirmListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.deluser_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		contentTV = (TextView) view.findViewById(R.id.deleteTitle);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setOnClickListener(confirmListener);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setText(R.string.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Fixed-text unbind confirmation that behaves like showDelUserPop but sets no content text.
	 */
	public void showUnBindPop(Context cont, OnClickListener confirmListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.unbindtv_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);

		promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setOnClickListener(confirmListener);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setText(R.string.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Standard titled dialog. Confirm goes straight to the caller, so it stays open until
	 * dismissPop. Cancel closes it.
	 */
	public void showPop(Context cont, String title, String content, String confirmCaption, OnClickListener confirmListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.dialog, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		titleView.setText(title);
		contentTV = (TextView) view.findViewById(R.id.dialog_content);
		contentTV.setText(content);
		// setTextSize with one argument uses scaled pixels, so the size follows the user's font
		// scale.
		contentTV.setTextSize(15);
		confirm = (Button) view.findViewById(R.id.dialogconfirm_btn);
		confirm.setText(confirmCaption);
		confirm.setOnClickListener(confirmListener);

		cancel = (Button) view.findViewById(R.id.dialogcancel_btn);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Full-screen overlay on a transparent background with no buttons and no touch handling. Only
	 * a dismissPop call from code removes it.
	 */
	public void showIrSend(Context cont) {
		view = LayoutInflater.from(cont).inflate(R.layout.irsend_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Tip whose only button, the prompt_confim view, is stored in promptCancel and closes the
	 * popup. Touches that reach the backdrop close it too.
	 */
	public void showCanSignZero(Context cont){
		view = LayoutInflater.from(cont).inflate(R.layout.warmtip_pop, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);	
		promptCancel = (TextView) view.findViewById(R.id.prompt_confim);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Hint with a single close button. It skips initPopup, and backdrop touches close it.
	 */
	public void showHintTipWindow(Context cont, String hintStr) {
		view = LayoutInflater.from(cont).inflate(R.layout.mainframe_hint_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);

		TextView textView = (TextView) view.findViewById(R.id.hint_tip);
		textView.setText(hintStr);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Delete confirmation where confirm goes straight to the caller and leaves the popup open. The
	 * caller's listener must call dismissPop. Cancel and backdrop touches close it here.
	 */
	public void showDelTipWindow(Context cont, String top,String tip,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.mainframe_deldevice_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		TextView top_tv = (TextView) view.findViewById(R.id.title);
		top_tv.setText(top);

		TextView del_tv= (TextView) view.findViewById(R.id.delTip);
		del_tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setOnClickListener(clickListener);
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Same as showDelTipWindow, but returns the window so the caller can keep a handle to it.
	 */
	public PopupWindow showDelTipWindowS(Context cont, String top,String tip,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.mainframe_deldevice_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		TextView top_tv = (TextView) view.findViewById(R.id.title);
		top_tv.setText(top);

		TextView del_tv= (TextView) view.findViewById(R.id.delTip);
		del_tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setOnClickListener(clickListener);
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Banner that is pushed below the status bar by a spacer view of the same height, and anchored
	 * by drop-down instead of centered. Only the close image dismisses it.
	 */
	public PopupWindow showUncontectService(final Context cont) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_uncontectservice, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		int statusBarthHeight=0;
		// The status bar height is read by reflection: the resource id comes from the
		// status_bar_height field of com.android.internal.R$dimen and is then resolved to pixels.
		// Any failure is printed and leaves the height at 0, so the spacer collapses.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarthHeight = cont.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		View topView=view.findViewById(R.id.topView);
		// The spacer takes the full width and the status bar height, so the banner content starts
		// just under it.
		LayoutParams topParms=new LayoutParams(-1, statusBarthHeight);
		topView.setLayoutParams(topParms);
		
		guide1 = (ImageView) view.findViewById(R.id.hint_cancel);
		guide1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		// Anchored to topView at offset 0,0 with showAsDropDown, instead of the centered
		// showAtLocation the other popups use.
		popupWindow.showAsDropDown(topView, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Unbind confirmation with caller text. Cancel closes it, and confirm closes it and then
	 * forwards, so the listener runs after the popup is already gone.
	 */
	public PopupWindow showUnbind(Context cont, String top,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_unbind, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(top);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	/**
	 * Titled confirmation on the pop_hhht layout. It closes before forwarding the confirm click.
	 */
	public PopupWindow showFinishQ(Context cont, String top,String tip,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_hhht, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	/**
	 * Titled confirmation whose confirm caption comes from the right argument. Confirm closes and
	 * then forwards the click.
	 */
	public void showDialog(Context cont, String top,String tip,String right,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Same layout and flow as showFinishQ, but it skips initPopup, and touches that reach the
	 * backdrop close it.
	 */
	public void showFinish(Context cont, String top,String tip,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_hhht, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Titled confirmation on pop_hint, using the numbered ids hint_content1, hint_cancel1 and
	 * hint_ok1. Its view and buttons are locals, so the shared fields are left as they were.
	 */
	public void showFinishHint(Context cont, String top,String tip,OnClickListener clickListener) {
		View view = LayoutInflater.from(cont).inflate(R.layout.pop_hint, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content1);
		tv.setText(tip);

		TextView promptCancel = (TextView) view.findViewById(R.id.hint_cancel1);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		TextView promptConfirm = (TextView) view.findViewById(R.id.hint_ok1);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Notice with a single button captioned with message2. The button closes the popup and then
	 * forwards the click. There is no cancel button, so besides that button only a backdrop touch
	 * closes it.
	 */
	public void showFinishAddHint(Context cont,String title1,String message,String message2, OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_add_devices, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		TextView titleFinishAdd = (TextView) view.findViewById(R.id.hint_title);
		titleFinishAdd.setText(title1);
		TextView tv = (TextView) view.findViewById(R.id.hint_content2);
		tv.setText(message);

		promptConfirm = (TextView) view.findViewById(R.id.hint_ok2);
		promptConfirm.setText(message2);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Search result prompt: search-again goes straight to the caller, and the other button is
	 * relabelled with R.string.searched and closes the popup.
	 */
	public void showSearchDevicePop(Context cont,OnClickListener searchagain) {
		view = LayoutInflater.from(cont).inflate(R.layout.searchdevice_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		promptConfirm = (TextView) view.findViewById(R.id.searchagain);
		promptConfirm.setOnClickListener(searchagain);
		
		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setText(R.string.searched);
		promptCancel.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		// A view keeps a single click listener, so this assignment is the one that stays in
		// effect.
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Restart confirmation with caller text and confirm caption. Confirm goes straight to the
	 * caller and leaves the popup open. Cancel and backdrop touches close it.
	 */
	public void showRestartPop(Context cont, String content,String ok, OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.restart_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		contentTV = (TextView) view.findViewById(R.id.deleteTitle);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setText(ok);
		promptConfirm.setOnClickListener(clickListener);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setText(R.string.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Two-button prompt on a transparent background. Confirm goes to the caller without
	 * dismissing, and the cancel button, relabelled with R.string.cancel, closes it.
	 */
	public void showPromptPop(Context cont, String content,String confirmCaption, OnClickListener confirmListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.prompt_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		contentTV = (TextView) view.findViewById(R.id.prompt_content);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.prompt_confim);
		promptConfirm.setText(confirmCaption);
		promptConfirm.setOnClickListener(confirmListener);

		promptCancel = (TextView) view.findViewById(R.id.prompt_cancel);
		promptCancel.setText(R.string.cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Single-button notice on prompt_pop3 whose button only closes the popup.
	 */
	public void showPromptYunduoGradePop(Context cont, String content,String confirmContent) {
		view = LayoutInflater.from(cont).inflate(R.layout.prompt_pop3, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		contentTV = (TextView) view.findViewById(R.id.prompt_content);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.prompt_confim);
		promptConfirm.setText(confirmContent);
		promptConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Same layout as showPromptYunduoGradePop, but the button goes to the caller and nothing here
	 * closes the popup. The caller's listener must call dismissPop.
	 */
	public void showPromptYunduo(Context cont, String content,String confirmContent, OnClickListener confirmListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.prompt_pop3, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		contentTV = (TextView) view.findViewById(R.id.prompt_content);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.prompt_confim);
		promptConfirm.setText(confirmContent);
		promptConfirm.setOnClickListener(confirmListener);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Two-button prompt on prompt_pop2. Both buttons go to caller listeners, and the cancel
	 * caption is R.string.no. Neither dismisses.
	 */
	public void showPromptPopes(Context cont, String content,String confirmCaption, OnClickListener confirmListener,OnClickListener cancelClick) {
		view = LayoutInflater.from(cont).inflate(R.layout.prompt_pop2, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		contentTV = (TextView) view.findViewById(R.id.prompt_content);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.prompt_confim);
		promptConfirm.setText(confirmCaption);
		promptConfirm.setOnClickListener(confirmListener);

		promptCancel = (TextView) view.findViewById(R.id.prompt_cancel);
		promptCancel.setText(R.string.no);
		promptCancel.setOnClickListener(cancelClick);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}




	/**
	 * Fixes the list's height to exactly three rows of ITEM_HEIGHT pixels, replacing whatever
	 * height its layout params held. The list must already have layout params, or params is null.
	 */
	public void setListViewHeight(ListView listView) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = 3 * ITEM_HEIGHT;
		listView.setLayoutParams(params);
	}

	/**
	 * Standard dialog whose confirm, when an intent is given, starts it and finishes the given
	 * activity. With a null intent confirm does nothing. Confirm never calls dismissPop, while
	 * cancel closes the popup.
	 */
	public void show(final Activity context, String title, String content, String confirmContent, final Intent intent) {
		view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		titleView.setText(title);
		contentTV = (TextView) view.findViewById(R.id.dialog_content);
		contentTV.setText(content);
		contentTV.setTextSize(15);
		confirm = (Button) view.findViewById(R.id.dialogconfirm_btn);
		confirm.setText(confirmContent);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent != null) {
					context.startActivity(intent);
					context.finish();
				}
			}
		});

		cancel = (Button) view.findViewById(R.id.dialogcancel_btn);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Variant where confirm goes to the caller's listener and cancel handles the intent. With a
	 * non-null intent, cancel starts it and finishes the activity. With a null intent, cancel does
	 * nothing and the popup stays until dismissPop.
	 */
	public void show(final Activity context, String title, String content, String confirmContent, final OnClickListener clickListener, final Intent intent) {
		view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		titleView.setText(title);
		contentTV = (TextView) view.findViewById(R.id.dialog_content);
		contentTV.setText(content);
		contentTV.setTextSize(15);
		confirm = (Button) view.findViewById(R.id.dialogconfirm_btn);
		confirm.setText(confirmContent);
		confirm.setOnClickListener(clickListener);

		cancel = (Button) view.findViewById(R.id.dialogcancel_btn);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent != null) {
					context.startActivity(intent);
					context.finish();
				}
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Loading overlay with five dots that pop in one after another. Message 1 fires after 100 ms,
	 * and each later step after 200 ms more, so the dots start at about 100, 300, 500, 700 and 900
	 * ms. Closing it through dismissPop removes any pending step.
	 */
	public void pointAnimPop(Context cont) {
		view = LayoutInflater.from(cont).inflate(R.layout.point_anim, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.drawable.black_bg));
		imageView1 = (ImageView) view.findViewById(R.id.point_1);
		imageView2 = (ImageView) view.findViewById(R.id.point_2);
		imageView3 = (ImageView) view.findViewById(R.id.point_3);
		imageView4 = (ImageView) view.findViewById(R.id.point_4);
		imageView5 = (ImageView) view.findViewById(R.id.point_5);
		TextView loading_tv = (TextView) view.findViewById(R.id.loading_tv);
		// Clears the loading text so only the dots show.
		loading_tv.setText("");
		// Starts the chain that handler carries on through messages 2 to 5.
		handler.sendEmptyMessageDelayed(1, 100);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Single-button notice: the cancel button and the view with id view are hidden, and the title
	 * turns green_text. Confirm, captioned from right, closes the popup and then forwards the
	 * click.
	 */
	public void showDeviceDialog(Context context, String top, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		title.setTextColor(context.getResources().getColor(R.color.green_text));
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);
		View line = view.findViewById(R.id.view);
		line.setVisibility(View.GONE);
		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		// The cancel listener is still attached, but the button is gone from the layout, so
		// confirm is the only way out besides code calling dismissPop.
		promptCancel.setVisibility(View.GONE);
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Same as showDeviceDialog, but the title keeps the layout's colour.
	 */
	public void showDeviceDialogSingle(Context context, String top, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);
		View line = view.findViewById(R.id.view);
		line.setVisibility(View.GONE);
		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptCancel.setVisibility(View.GONE);
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Titled confirmation on pop_dialog that skips initPopup. Backdrop touches and cancel close
	 * it, and confirm closes it and then forwards. The window is returned.
	 */
	public PopupWindow showDelTipWindowL(Context cont, String top,String tip,OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		TextView top_tv = (TextView) view.findViewById(R.id.hint_title);
		top_tv.setText(top);

		TextView del_tv= (TextView) view.findViewById(R.id.hint_content);
		del_tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	
	/**
	 * Two-button titled dialog with a green_text title. Confirm, captioned from right, closes and
	 * then forwards the click.
	 */
	public void showAddDeviceDialog(Context context, String top, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		title.setTextColor(context.getResources().getColor(R.color.green_text));
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Like showAddDeviceDialog, but the content is 16 sp and the views view1 and view2 are hidden.
	 */
	public void showDeleteCameraDialog(Context context, String top, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		title.setTextColor(context.getResources().getColor(R.color.green_text));
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);
		tv.setTextSize(16);
		
		View view1 = view.findViewById(R.id.view1);
		View view2 = view.findViewById(R.id.view2);
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Delete prompt whose body depends on type. Type 0 shows tv_1 and leaves view6 and view7 as
	 * the layout sets them. Any other type hides tv_1 and shows view6 and view7. Confirm closes
	 * the popup and then forwards the click.
	 */
	public void showDeleteCameraNewDialog(Context context, int type, String tip, OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.del_pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);

		tv.setText(tip);
		tv.setTextSize(16);
		
		View view6 = view.findViewById(R.id.view6);
		View view7 = view.findViewById(R.id.view7);
		if(type==0){
			tv_1.setVisibility(View.VISIBLE);
		}else{
			tv_1.setVisibility(View.GONE);
			view6.setVisibility(View.VISIBLE);
			view7.setVisibility(View.VISIBLE);
		}
		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * Untitled confirmation: the title and the view_title view are hidden, leaving only the tip
	 * text and two buttons. Confirm closes and then forwards. The window is returned.
	 */
	public PopupWindow showAddKeyDialog(Context context, String tips,String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setVisibility(View.GONE);
		title.setTextColor(context.getResources().getColor(R.color.green_text));
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tips);
		View view_title =  view.findViewById(R.id.view_title);
		view_title.setVisibility(View.GONE);
		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Unbind confirmation on restart_dialog, with view1 and view2 hidden and the buttons
	 * recoloured green_text and irtip. Confirm goes straight to the caller, so the caller closes
	 * the popup. The window is returned.
	 */
	public PopupWindow showUnBindPop(Context cont, String content,String ok, OnClickListener clickListener) {
		view = LayoutInflater.from(cont).inflate(R.layout.restart_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		contentTV = (TextView) view.findViewById(R.id.deleteTitle);
		contentTV.setText(content);

		promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setText(ok);
		view.findViewById(R.id.view1).setVisibility(View.GONE);
		view.findViewById(R.id.view2).setVisibility(View.GONE);
		promptConfirm.setTextColor(cont.getResources().getColor(R.color.green_text));
		promptConfirm.setOnClickListener(clickListener);

		promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setText(R.string.cancel);
		promptCancel.setTextColor(cont.getResources().getColor(R.color.irtip));
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Agreement prompt with a delete image that closes it and an agree button that closes it and
	 * then calls the caller's listener. Touches that reach the backdrop also close it.
	 */
	public PopupWindow showWithdrawAgreePop(Context context,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_withdraw_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		view.findViewById(R.id.img_del).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptConfirm = (TextView) view.findViewById(R.id.hint_agree);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// dismissPop sets the field view to null before the next line reads it.
				dismissPop();
				clickListener.onClick(view);
			}
		});
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	 * Titled two-button dialog whose confirm caption is green_text. Confirm closes and then
	 * forwards the click.
	 */
	public void showCameraSet(Context context, String top, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setText(top);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setTextColor(context.getResources().getColor(R.color.green_text));
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	
	
	/**
	 * Untitled small dialog: title and view_title are hidden, and the confirm caption is coloured
	 * c_0959fe. Confirm closes and then forwards the click.
	 */
	public void showCall(Context context, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog_small, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setVisibility(View.GONE);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);
		
		View view_title =  view.findViewById(R.id.view_title);
		view_title.setVisibility(View.GONE);

		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setTextColor(context.getResources().getColor(R.color.c_0959fe));
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Same as showCall, but the confirm caption keeps the layout's colour.
	 */
	public void showNormalSmall(Context context, String tip, String right,OnClickListener clickListener) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dialog_small, null);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
		TextView title = (TextView) view.findViewById(R.id.hint_title);
		title.setVisibility(View.GONE);
		TextView tv = (TextView) view.findViewById(R.id.hint_content);
		tv.setText(tip);
		
		View view_title =  view.findViewById(R.id.view_title);
		view_title.setVisibility(View.GONE);
		promptCancel = (TextView) view.findViewById(R.id.hint_cancel);
		promptCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
		
		promptConfirm = (TextView) view.findViewById(R.id.hint_ok);
		promptConfirm.setText(right);
		promptConfirm.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissPop();
				clickListener.onClick(v);
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Reward panel with three actions: get (flGet), go to shop (flGoShop) and close (imgDel). All
	 * three go straight to caller listeners, so none of them closes the popup. type 1 selects
	 * scoreadd_third_pop and any other value selects scoreadd_third_land_pop.
	 */
	public void showGainPop(Context cont,String GainTip,int type,boolean isOld,OnClickListener shareconfirmListener,OnClickListener cancelClickListener,OnClickListener goshopClickListener) {
		if(type==1){
			view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_third_pop, null);
		}
		else
		{
			view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_third_land_pop, null);
		}
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		
		
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(GainTip);
		ImageView del = (ImageView) view.findViewById(R.id.imgDel);
		del.setOnClickListener(cancelClickListener);
		TextView tipDays = (TextView) view.findViewById(R.id.tipDays);
		FrameLayout  flGet = (FrameLayout) view.findViewById(R.id.flGet);
		flGet.setOnClickListener(shareconfirmListener);
		FrameLayout  flGoShop = (FrameLayout) view.findViewById(R.id.flGoShop);
		flGoShop.setOnClickListener(goshopClickListener);
		// isOld decides whether the tipDays line is shown or removed from the layout.
		if(isOld){
			tipDays.setVisibility(View.VISIBLE);
		}else{
			tipDays.setVisibility(View.GONE);
		}
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Two-action overload: share goes through the fenxiang image, and the flGet and flGoShop
	 * frames get no listener.
	 */
	public void showGainPop(Context cont,String GainTip,int type,boolean isOld,OnClickListener shareconfirmListener,OnClickListener cancelClickListener) {
		if(type==1){
			view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_third_pop, null);
		}
		else
		{
			view = LayoutInflater.from(cont).inflate(R.layout.scoreadd_third_land_pop, null);
		}
		popupWindow = null;
		popupWindow = new PopupWindow(view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, cont.getResources().getDrawable(R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(GainTip);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.fenxiang);
		imageView1.setOnClickListener(shareconfirmListener);
		ImageView del = (ImageView) view.findViewById(R.id.imgDel);
		del.setOnClickListener(cancelClickListener);
		TextView tipDays = (TextView) view.findViewById(R.id.tipDays);
		if(isOld){
			tipDays.setVisibility(View.VISIBLE);
		}else{
			tipDays.setVisibility(View.GONE);
		}
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Drives the dot chain for pointAnimPop. Each step animates one dot and posts the next step
	 * 200 ms later, and step 5 ends the chain. The Handler binds to the Looper of the thread that
	 * constructs the instance.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Step 1 only starts the first dot's animation. That dot keeps the visibility its
			// layout gives it.
			case 1:
				// Clears any other pending copy of this step, such as one from a repeated
				// pointAnimPop call, so each step runs once per chain.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(2, 200);
				alpha_vtog(imageView1);
				break;
			case 2:
				alpha_vtog(imageView2);
				// Dots 2 to 4 are made visible here, as their steps fire, so they appear one at a
				// time.
				imageView2.setVisibility(View.VISIBLE);
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(3, 200);
				break;
			case 3:
				alpha_vtog(imageView3);
				imageView3.setVisibility(View.VISIBLE);
				handler.removeMessages(3);
				handler.sendEmptyMessageDelayed(4, 200);
				break;
			case 4:
				alpha_vtog(imageView4);
				imageView4.setVisibility(View.VISIBLE);
				handler.removeMessages(4);
				handler.sendEmptyMessageDelayed(5, 200);
				break;
			// The last step posts nothing further, so the chain ends here while all five
			// animations keep repeating.
			case 5:
				handler.removeMessages(5);
				alpha_vtog(imageView5);
				imageView5.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * Scales the view from nothing to 120% around its centre over 800 ms, after a 100 ms offset.
	 * The reverse repeat makes it grow and shrink endlessly until the view is dropped or its
	 * animation is cleared.
	 */
	private void alpha_vtog(View v) {
		ScaleAnimation aa = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		aa.setDuration(800);
		aa.setStartOffset(100);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(Animation.INFINITE);
		v.setAnimation(aa);
		v.startAnimation(aa);

	}

	/**
	 * Closes the current popup and resets this instance's state. Every button that closes a popup,
	 * and every backdrop touch listener in this class, goes through here.
	 */
	public void dismissPop() {
		if (handler != null) {
			// Removing steps 1 to 5 stops a running dot chain, so no step later touches the image
			// fields nulled below.
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler.removeMessages(5);
		}
		// The window is closed and forgotten only if it is showing. A window created but not shown
		// keeps its reference until the next show method replaces it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// Widget fields are cleared every time, even when no window was showing. guide1 and posi
		// are not reset here.
		view = null;
		titleView = null;
		contentTV = null;
		confirm = null;
		cancel = null;
		promptConfirm = null;
		promptCancel = null;
		imageView1 = null;
		imageView2 = null;
		imageView3 = null;
		imageView4 = null;
		imageView5 = null;
	}

	/**
	 * Reports only the most recently created window. A popup that an earlier show method put up
	 * and a later one replaced is not seen.
	 */
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

}
