/*
 * Collects a feedback text, an optional contact and one of three problem categories, then posts
 * them with the app id, an access token, the app version and a platform code to a feedback URL.
 * initView wires the views and the click handlers. onClick sends category taps to selectProblem,
 * which keeps one selector and one label highlighted and copies the tapped view's tag into
 * problem. The confirm button goes to feedBack, which shows a full-screen progress popup and
 * schedules a timeout message before sending. The reply callback turns error codes into messages
 * on the shared Handler, which dismisses the popup, shows a toast and clears pending messages; a
 * rightward fling on the scroll view closes the screen.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.HttpUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ViewGroup feedback_title;
	private TextView titleContent;
	private ImageView titleBack;
	private ImageView titleMore;
	
	private ScrollView feedback_view;
	private ViewGroup feedbackcontent_ll;
	private EditText your_feedback;
	private EditText your_contact;
	private LinearLayout softwarepro_ll;
	private LinearLayout goodspro_ll;
	private LinearLayout otherpro_ll;
	private ImageView softwarepro_rb;
	private ImageView goodspro_rb;
	private ImageView otherpro_rb;
	private Button confirm_feedback;
	
	private SharedPreferences sharedPreferences;
	private String FILE_NAME = Constant.FILE_NAME;
	
	/**
	 * Category string sent as the problem parameter; initTitle sets it to the software-problem
	 * string and selectProblem replaces it with the tapped view's tag.
	 */
	private String problem;
	/**
	 * 进度框视图
	 */
	private View progress_view;
	/**
	 * 进度框
	 */
	private PopupWindow progress_popup;
	private Context context;
	private GestureDetector gesture;//手势
	/**
	 * Fling speed threshold; at 0, any nonzero horizontal velocity passes the check in onFling.
	 */
	private final int minSpeed = 0;//定义一个最小移动速度
	private TextView tv_soft;
	private TextView tv_good;
	private TextView tv_other;
	private String uName;

	/**
	 * Endpoint built once from two constants when the activity object is created, and used by
	 * feedBack.
	 */
	String url = Constant.NEWWEB+Constant.SUBMITOPINION;
	/**
	 * Contact sent to the server; feedBack replaces an empty field with "0" before sending, the
	 * same value it starts with.
	 */
	private String contact = "0";
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registers this screen with AppManager; onDestroy makes the matching finishActivity call.
		AppManager.getAppManager().addActivity(this);
		context=this;
		initTitle();
		feedback_view = (ScrollView)getView(R.id.feedback_view);
		gesture = new GestureDetector(gestureListener);
		feedback_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result, which the listener below keeps false, leaves
				// normal scrolling to the ScrollView while still letting a fling close the screen.
				return gesture.onTouchEvent(event);// 设置事件为触摸事件
			}
		});
		//实例化反馈内容控件
		feedbackcontent_ll = (ViewGroup) getView(R.id.feedbackcontent_ll);
		//获取根据屏幕大小获取控件的高度宽度对象
		PhoneUtil.setLinearLayoutTitleHeight(this,feedbackcontent_ll, 1040, -1);
		//实例化问题包的部分控件
		softwarepro_ll = (LinearLayout)getView(R.id.softwarepro_ll);
		goodspro_ll = (LinearLayout)getView(R.id.goodspro_ll);
		otherpro_ll = (LinearLayout)getView(R.id.otherpro_ll);
		softwarepro_ll.setOnClickListener(this);
		goodspro_ll.setOnClickListener(this);
		otherpro_ll.setOnClickListener(this);
		softwarepro_rb = (ImageView)getView(R.id.softwarepro_rb);
		goodspro_rb = (ImageView)getView(R.id.goodspro_rb);
		otherpro_rb = (ImageView)getView(R.id.otherpro_rb);
		// Software problem is the default choice, matching the initial value of problem set in
		// initTitle.
		softwarepro_rb.setSelected(true);
		
		your_feedback = (EditText)getView(R.id.your_feedback);
		your_contact = (EditText)getView(R.id.your_contact);
		confirm_feedback = (Button)getView(R.id.confirm_feedback);
		confirm_feedback.setOnClickListener(this);
		tv_soft = (TextView)getView(R.id.tv_soft);
		tv_good = (TextView)getView(R.id.tv_good);
		tv_other = (TextView)getView(R.id.tv_other);
		sharedPreferences = getSharedPreferences(FILE_NAME, 0);
		uName = sharedPreferences.getString("userName", "");
		if("zhijia".equals("amy")){
			your_feedback.setHint(R.string.your_feedback_content_amy);
		}

	}
	private void initTitle() {
		feedback_title = (ViewGroup) getView(R.id.feedback_title);
		PhoneUtil.setLinearLayoutTitleHeight(this,feedback_title, 96, -1);
		titleBack = (ImageView)getView(R.id.title_back);
		titleBack.setOnClickListener(this);
		titleContent = (TextView)getView(R.id.title_content);
		titleContent.setText(R.string.feedback);
		titleMore = (ImageView)getView(R.id.title_more);
		titleMore.setVisibility(View.INVISIBLE);
		// Default category before any tap; selectProblem overwrites it.
		problem = getString(R.string.softwareProblem);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.softwarepro_ll:
			// The index picks which label gets the highlighted background; the view passed in
			// becomes the selected indicator.
			selectProblem(softwarepro_rb,0);
			break;
		case R.id.goodspro_ll:
			selectProblem(goodspro_rb,1);
			break;
		case R.id.otherpro_ll:
			selectProblem(otherpro_rb,2);
			break;
		case R.id.confirm_feedback:
			feedBack();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 选择问题
	 * @param v  被点击选中的ImageView
	 */
	private void selectProblem(View v,int i){
		// Clears all three selectors first so that only v remains selected afterwards.
		softwarepro_rb.setSelected(false);
		goodspro_rb.setSelected(false);
		otherpro_rb.setSelected(false);
		v.setSelected(true);
		if(i==0){
			tv_soft.setBackgroundResource(R.drawable.shape_f6b01a_corner);
			tv_good.setBackgroundResource(R.drawable.shape_fff3b7_corner);
			tv_other.setBackgroundResource(R.drawable.shape_fff3b7_corner);
		}else if(i==1){
			tv_soft.setBackgroundResource(R.drawable.shape_fff3b7_corner);
			tv_good.setBackgroundResource(R.drawable.shape_f6b01a_corner);
			tv_other.setBackgroundResource(R.drawable.shape_fff3b7_corner);
		}else if(i==2){
			tv_soft.setBackgroundResource(R.drawable.shape_fff3b7_corner);
			tv_good.setBackgroundResource(R.drawable.shape_fff3b7_corner);
			tv_other.setBackgroundResource(R.drawable.shape_f6b01a_corner);
		}
		// Each row selector must carry a tag, or this throws NullPointerException. The tag text
		// becomes the problem value sent to the server.
		problem = v.getTag().toString();
	}
	
	/**
	 * 提交用户反馈意见
	 */
	private void feedBack() {
		int netFlag = WifiUtil.checkNet(context);
		// A result of -1 from WifiUtil.checkNet means no network, so nothing is shown or sent.
		if(netFlag == -1){
			ToastUtil.showToast(context, R.string.net_not_connect);
			return;
		}
		String your_feedback_str = your_feedback.getText().toString().trim();
		if (your_feedback_str != null) {
			// Because of trim, whitespace-only input counts as empty and shows the feedback_null
			// toast instead of sending.
			if (!"".equalsIgnoreCase(your_feedback_str)) {
				contact = your_contact.getText().toString().trim();
				boolean phone = false;
				boolean email = false;
				// Timeout guard: unless a result message clears it first, message 3 fires after 15
				// seconds, dismisses the popup and shows feedback_delay.
				hander.sendEmptyMessageDelayed(3, 15000);// 15秒后失败
				progress_view = LayoutInflater.from(context).inflate(R.layout.progress_popup, null);
				// -1 is MATCH_PARENT for both sizes, so the popup covers the screen while the
				// request runs.
				progress_popup = new PopupWindow(progress_view, -1, -1);
				PopupWindowUtil.initPopup(progress_popup, context);
				progress_popup.showAtLocation(progress_view, Gravity.CENTER, -1, -1);
				
				
				// The untrimmed text is sent, although the emptiness test used the trimmed copy.
				String feedback = your_feedback.getText().toString();
				// 获取软件版本号
				String softwareVersion = "";
				// 获取软件版本
				try {
					if (context != null) {
						if("zhijia".equals("amy")){
							softwareVersion = context.getPackageManager().getPackageInfo("cc.miterio.byamy", 0).versionName;
						}else{
							// If the package lookup throws NameNotFoundException, the version
							// stays empty and is still sent.
							softwareVersion = context.getPackageManager().getPackageInfo("cc.miterio.bywioi", 0).versionName;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					
				}
				// 手机类型
				String platform = "01";
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				params.addQueryStringParameter("accessToken", tokeId);
				params.addQueryStringParameter("opinion", feedback);
				params.addQueryStringParameter("problem", problem);
				if (phone) {
					params.addQueryStringParameter("channel", "01");
				} else if (email) {
					params.addQueryStringParameter("channel", "03");
				}
				if (TextUtils.isEmpty(contact)) {
					contact = "0";
				}
				params.addQueryStringParameter("contact", contact);
				params.addQueryStringParameter("channel", "07");
				params.addQueryStringParameter("appVersionId", softwareVersion);
				params.addQueryStringParameter("appPlatform", platform);
				// The result arrives later through getHomeRoomSaveCallBack, not as a return value
				// here.
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, url, params);
			}else{
				ToastUtil.showToast(context, R.string.feedback_null);
			}
		}
	}
	
	
	/**
	 * Maps the errorCode field of the JSON reply. 0 posts message 1 (success, closes the screen),
	 * 1122 and 1123 show RegisterErrorUtill popups of type 1 and 2, and any other code posts
	 * message 2 (feedback_fail). An exception while reading the result is only logged.
	 */
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				int status = result.getIntValue("errorCode");
				if (status == 0) {
					hander.sendEmptyMessage(1);
 				} else if(status == 1122){
					RegisterErrorUtill.showPop(context,1);
				}else if(status == 1123){
					RegisterErrorUtill.showPop(context,2);
				}else {
					hander.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
 		}

		@Override
		public void failureCallBack(String result) {
			// A transport failure dismisses the popup directly and shows oper_timeout, without
			// going through the Handler.
			ToastUtil.showToast(context, R.string.oper_timeout);
			PopupWindowUtil.disPopup(progress_popup);
		}
	};

	/**
	 * Created with the no-argument constructor, so it runs messages on the thread that initialised
	 * the activity's fields, the UI thread here.
	 */
	Handler hander = new Handler() {

		public void handleMessage(Message msg) {
			if (hander != null) {
				int what = msg.what;
				// Each handled message dismisses the progress popup first, whatever its code.
				PopupWindowUtil.disPopup(progress_popup);
				// 提交意见错误提示
				if (what == -1) {
					if (context != null) {
						ToastUtil.showToast(context, R.string.service_error);
					}
				}
				if (what == -2) {
					if (context != null) {
						ToastUtil.showToast(context, R.string.client_net_error);
					}
				}
				if (what == 2) {
					if (context != null) {
						ToastUtil.showToast(context, R.string.feedback_fail);
					}
				}
				// 提交意见成功提示
				if (what == 1) {
					if (context != null) {
						ToastUtil.showToast(context, R.string.feedback_success);
						// Only success closes the screen.
						finish();
					}
				}
				if (what == 3) {
					if (context != null) {
						ToastUtil.showToast(context, R.string.feedback_delay);
					}
				}
				// Clears the remaining queued codes, including the delayed timeout 3 scheduled in
				// feedBack, so it cannot show a toast after a result has arrived.
				removeAllMsg();
			}
		}
	};


	/**
	 * Removes each code that handleMessage reacts to: -1, -2, 1, 2 and 3.
	 */
	private void removeAllMsg() {
		hander.removeMessages(-1);
		hander.removeMessages(-2);
		hander.removeMessages(1);
		hander.removeMessages(2);
		hander.removeMessages(3);
	}
	
	
	
	
	@Override
	protected int getContentViewID() {
		return R.layout.activity_feedback;
	}
	/**
	 * 意见反馈
	 */
	private class opinionFeedback extends Thread {
		/**
		 * Blocking post on its own thread through HttpUtil.HttpClientDoPost, reported through the
		 * Handler: statuses -1 to -3 become message -1, -4 becomes -2, 0 becomes 2 and 1 becomes
		 * 1.
		 */
		public void run() {
			String feedback = your_feedback.getText().toString();
			String contact = your_contact.getText().toString();
			// 手机类型
			String platform = "01";
			// 获取软件版本号
			String softwareVersion = "";
			// 获取软件版本
			try {
				if (context != null) {
					softwareVersion = context.getPackageManager().getPackageInfo("cc.miterio.bywioi", 0).versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			// 软件类型
			String softwareModel = "01";
			// This map uses different field names from the request in feedBack: softwareVersion,
			// platform, softwareModel and uName.
			Map<String, String> map = new HashMap<String, String>();
			map.put("contact", contact);
			map.put("opinion", feedback);
			map.put("softwareVersion", softwareVersion);
			map.put("platform", platform);
			map.put("softwareModel", softwareModel);
			map.put("problem", problem);
			map.put("uName", uName);
			// 服务器路径
			String url = Constant.NEWWEB + Constant.SUBMITOPINION;
			int status = HttpUtil.HttpClientDoPost(map, url);

			// 提交异常
			if (status == -1 || status == -2 || status == -3) {
				hander.sendEmptyMessage(-1);
			}
			if (status == -4) {
				hander.sendEmptyMessage(-2);
			}
			// 提交意见错误
			if (status == 0) {
				hander.sendEmptyMessage(2);
			}
			// 提交意见成功
			else if (status == 1) {
				hander.sendEmptyMessage(1);
			}
		}
	}

	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {

				// Closes the screen when the finger ends more than 200 pixels to the right of
				// where it started; leftward or shorter flings do nothing.
				if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > minSpeed) {// 用户从左向右滑
					finish();
				}
			} catch (Exception e) {
				// Any exception while reading the events is logged and the fling is ignored.
				e.printStackTrace();
			}
			return false;
		}

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in initView.
		AppManager.getAppManager().finishActivity(this);
	};

}
