/*
 * Shows a grid of user-defined infrared buttons for one IR device and sends the tapped code to its
 * host as a p4 device property command. On each resume, initData reads the current IrInfo and
 * sub-device from the application, builds the send and property actions, wires the title bar and
 * popup, and reloads the codes in the background. The grid's last cell is always a placeholder
 * that opens the add screen. A tap shows a progress dialog, and replies arriving through
 * onAutoDeviceProperty or devicePropertyP4 are posted to the handler, which closes the dialog and
 * toasts on failure. The more menu switches to another IR device on the same host or opens the
 * settings screen.
 */
package cc.miterio.bywioi.mainframe.newir.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrChooseDeviceActivity;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.adapter.IrCustomControlAdapter;
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbSetActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.util.DialogShowUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DeviceSendIrCodeAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IrCustomControlActivity extends BaseFragmentActivity implements View.OnClickListener,DeviceSendIrCodeAction.onSendIrCode,DevicePropertyAction.onDeviceProperty,ICmdListener.DPautoListener{
	private ImageView title_back,title_more;//后退 
	private TextView title_content;
	private PopupWindow popupwindow;
	private Context context;
	private MicroSmartApplication application;
	/**
	 * Replaced as a whole by the background load; its last element is the add placeholder, so size
	 * minus one is the index both click handlers test.
	 */
	private List<IrCode> irCodes=new ArrayList<IrCode>();//红外编码列表
	List<String>irCodeList=new ArrayList<String>();//红外编码的列表
	private GridView customControl;
	private DeviceSendIrCodeAction irCodeAction;
    private IrCustomControlAdapter adapter;
    private Dialog progDialog;
    private HostSubDevInfo hostSubDevInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;
    /**
     * Reused for every send: cleared and refilled with the single IrPayload entry before the p4
     * JSON is built.
     */
    private Map<String, Object>hashMap=new HashMap<>();
    private DevicePropertyAction devicePropertyAction;
    /**
     * deviceUID is the IR device's MAC address taken from IrInfo, and masterDevUid is the host it
     * belongs to; replies are matched against both.
     */
    private String deviceUID,masterDevUid;
    private IrInfoDao infoDao;
    /**
     * While the switch popup is open this holds the other IR devices on the host, and its indexes
     * must match the popup's rows.
     */
    private List<IrInfo> list = new ArrayList<IrInfo>();//默认为空
    private View customViewBind;
	private IrInfo irInfo;
	private ScreenInfo screenInfo;
	/**
	 * Read from the intent extra "flag"; when it is empty, back opens IrDeviceHomeActivity instead
	 * of finishing.
	 */
	private String flag;
	/**
	 * Picks the payload format (208 compresses codes through Native, any other id sends the raw
	 * value) and the air-conditioner screen (10 or 208).
	 */
	private int appId;
	
    @Override
    protected int getContentViewID() {
	
	return R.layout.ir_customcontrol;
    }

    
    /**
     * Only app-wide pieces are set up here; everything tied to the current device is built in
     * initData, which onResume calls.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
	super.initView(savedInstanceState);
	AppManager.getAppManager().addActivity(this);
	context=this;
	application=MicroSmartApplication.getInstance();
	progDialog=MyDialog.getMyDialog(context);
    }
    /**
     * Must run after initData has set irInfo and screenInfo, since both are read here.
     */
    private void initLayout(){
      title_more=(ImageView) findViewById(R.id.title_more);
      title_more.setVisibility(View.VISIBLE);
      title_more.setImageResource(R.drawable.ehome_more);
      title_more.setOnClickListener(this);
      title_back=(ImageView) findViewById(R.id.title_back);
      title_back.setOnClickListener(this);
      title_content=(TextView) findViewById(R.id.title_content);
      title_content.setText(irInfo.irDevName);
      customControl=(GridView) findViewById(R.id.customControl);
      // Spacing and top padding are the screen width divided by 32 in integer math, so a
      // 1080-pixel-wide screen gives 33 pixels.
      customControl.setHorizontalSpacing(screenInfo.getWidth()/32);
  	  customControl.setVerticalSpacing(screenInfo.getWidth()/32);
  	  customControl.setPadding(0, screenInfo.getWidth()/32, 0, 0);
  	customControl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      	@Override
      	public void onItemClick(AdapterView<?> parent, View view,
      		int position, long id) {
      		if(irInfo.isShake.equals("0")){
      		}
          	
      		// With no MAC address the IR device has no host binding, so a tap only offers the
      		// binding prompt.
      		if(irInfo.macAddr ==null||irInfo.macAddr.equals("")){
      			bindingIr();
      		}else{
              	// The last cell is the placeholder: with three saved codes irCodes has four
              	// entries, and position 3 opens the add screen.
              	if(position==irCodes.size()-1){
              		Intent intent=new Intent(context,IrCustomControlAddActivity.class);
              		intent.putExtra("irDevID", irCodes.get(position).getIrDevID());
              		intent.putExtra("position", position);
              		startActivity(intent);
              	}else{
              		if(irCodes.get(position).getIrCodeValue()!=null&&irCodes.get(position).getIrCodeValue().length()>0){
            			String result = null;
            			// App id 208 sends the code compressed together with its frequency; other
            			// ids send the stored value as it is.
            			if(appId==208){
            			result =Native.getInstance().
               	    			irCodeCompress(irCodes.get(position).getIrCodeValue(),irCodes.get(position).getFre());
            			}else{
            				result=irCodes.get(position).getIrCodeValue();
            			}
                		try {
                      		hashMap.clear();
    						hashMap.put("IrPayload", result);
    						// The same timestamp goes into the JSON and into the deviceProperty
    						// call, so the command and the action's call carry one value.
    						String ts = DateUtil.getTimeStamp();
    						String p4Json = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(),5,"", ts, hashMap);
    						if(p4Json!=null){
    							String cmd = CmdManager.deviceProperty("p4", p4Json);
    							// Sent to the host, not the IR device; the "p3" argument pairs
    							// with removeP3 in onAutoDeviceProperty once the host's "U" push
    							// arrives.
    							devicePropertyAction.deviceProperty(masterDevUid, "p4", ts, cmd, "p3");
    						}
    						// The dialog stays up until the handler gets what 0 or 1 from one of
    						// the reply callbacks.
    						MyDialog.show(context, progDialog);
    						
     					} catch (Exception e) {
     						e.printStackTrace();
     					}
                		
                	}else{
                		ToastUtil.show(context,getString(R.string.no_infrared), 0);
                	}
              	}
          		
      		}
              	
      		}
          });
  		customControl.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

  			@Override
  			public boolean onItemLongClick(AdapterView<?> parent, View view,
  					int position, long id) {
  				if(irInfo.macAddr ==null||irInfo.macAddr.equals("")){
          			bindingIr();
          		}else{
              		// A long press on the placeholder does nothing; on a saved code it opens the
              		// same add screen with the code's id and fields so it can be edited.
              		if(position!=irCodes.size()-1){
              			Intent intent=new Intent(context,IrCustomControlAddActivity.class);
              			intent.putExtra("irDevID", irCodes.get(position).getIrDevID());
                  		intent.putExtra("irCodeID", irCodes.get(position).getIrCodeID());
                  		intent.putExtra("fid", irCodes.get(position).getfID());
                  		intent.putExtra("fkey", irCodes.get(position).getfKey());
                  		intent.putExtra("fname", irCodes.get(position).getfName());
                  		intent.putExtra("position", position);
                  		startActivity(intent);
              		}
              		
              	}
  				
  				// Returning true consumes the long press, so the item click does not fire as well.
  				return true;
  			}
  		});
    }
    /**
     * Tells the user no IR device is bound; confirming closes the prompt and opens
     * IrStbSetActivity.
     */
    protected void bindingIr() {
    	PromptPopUtil.getInstance().showPromptPop(context, getString(R.string.controlnoIrDevice_isBinding),getString(R.string.confirm), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PromptPopUtil.getInstance().dismissPop();
				startActivity(new Intent(context,IrStbSetActivity.class));
			}
		});
		
	}
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_back:
		// Without a flag, back starts IrDeviceHomeActivity and leaves this activity in place;
		// screens opened from the switch menu carry flag "HomePage" and just finish.
		if(TextUtils.isEmpty(flag)){
    		Intent intent = new Intent(context, IrDeviceHomeActivity.class);
			startActivity(intent);
    	}else{
    		finish();
    	}
    	break;
	case R.id.title_more:
		DialogShowUtil.showPopWindowWithDif(popupwindow, v);
		// A touch on the popup's content dismisses it; returning false lets the touch still reach
		// the menu items.
		customViewBind.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				return false;
			}
		});
		LinearLayout changeIrDevice = (LinearLayout) customViewBind.findViewById(R.id.changeIrDevice);
		changeIrDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				//显示切换红外设备的popwindow
				list=infoDao.queryIrDevicesByMacAddr(deviceUID,application.getU_id(),masterDevUid);
				// Only the first device whose name equals the current one is removed, and the loop
				// stops there, so shifting indexes cannot skip an entry; devices are matched by
				// name, not id.
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).irDevName.equals(application.info.irDevName)){
						list.remove(i);
					break;
					}
				}
				PromptPopUtil.getInstance().showChangeIrDevicePopupwindow(context, list, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PromptPopUtil.getInstance().dismissPop();
						// The home screen is started first so that it lies beneath the control
						// screen started afterwards.
						Intent intent = new Intent(context, IrDeviceHomeActivity.class);
						startActivity(intent);
						// Only the last assignment counts: the selected IrInfo becomes the shared
						// current device, which the next control screen reads.
						application.info=null;
						application.info=new IrInfo();
						application.info=list.get(position);
						Intent controlintent=null;
    					// Types 0 to 4 each map to a fixed screen. Type 5 needs appId 10 or 208,
    					// so any other app id, like any unlisted type, leaves controlintent null
    					// and shows the zanbu toast.
    					switch(list.get(position).irDevType){
    					case 0://自定义
    						controlintent=new Intent(context,IrCustomControlActivity.class);
    						break;
    					case 1://机顶盒
    						controlintent=new Intent(context,IrStbControlActivity.class);
    			    		break;
    					case 2://电视
    					controlintent=new Intent(context,IrTVControlActivity.class);
    						break;
    					case 3:
    					controlintent=new Intent(context,IrBoxControlActivity.class);
    						break;
    					case 4://DVD
    					controlintent=new Intent(context,IrDvdControlActivity.class);
    						break;
    					case 5://空调
    						if(appId==10){//空调旧版本
    							controlintent=new Intent(context,IrOldAirControlActivity.class);
    						}else if(appId==208){//空调新版本
    							controlintent=new Intent(context,IrAirControlActivity.class);
    						}
    						break;
    					}
    					if (controlintent != null) {
    						// With this flag the opened screen finishes on back instead of
    						// starting the home screen.
    						controlintent.putExtra("flag", "HomePage");
    						startActivity(controlintent);
    					} else {
    						ToastUtil.showToast(context, R.string.zanbu);
    					}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						startActivity(new Intent(context,IrChooseDeviceActivity.class));
					}
				});
			}
		});
		LinearLayout dvdset = (LinearLayout) customViewBind.findViewById(R.id.airset);
		dvdset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				Intent intent=new Intent(context,IrStbSetActivity.class);
				// Request code 0 is not checked; onActivityResult looks only at the result code.
				startActivityForResult(intent, 0);
			}
		});
		break;
	}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK changes the title, to the returned "name"; the following onResume runs
    	// initLayout again, which sets it from irInfo.irDevName.
    	if(resultCode==Activity.RESULT_OK){
			String name=data.getStringExtra("name");
			title_content.setText(name);
		}
    }
    @Override
    public void onResume() {
	super.onResume();
	// Added on every resume and removed only in onDestroy.
	CmdListenerManage.getInstance().addDpautoListener(this);
	initData();
    }
    private void initData(){
    	// appId is read from the application's sub-device before the lookup below replaces
    	// hostSubDevInfo.
    	hostSubDevInfo=application.subDevInfo;
    	 appId= hostSubDevInfo.getDevAppId();
    	flag = getIntent().getStringExtra("flag");
    	if(!TextUtils.isEmpty(flag)){
    	}
    	irInfo=application.info;
    	deviceUID=irInfo.macAddr;
    	masterDevUid = irInfo.masterDevUid;
    	screenInfo=new ScreenInfo((Activity) context);
    	infoDao=new IrInfoDao(context);
    	irCodeAction=new DeviceSendIrCodeAction(context);
    	irCodeAction.setSendIrCodeListener(this);
    	devicePropertyAction=new DevicePropertyAction(context);
    	devicePropertyAction.setDeviceProperty(this);
    	hostSubDevInfoDao = new HostSubDevInfoDao(context);
    	// Replaces hostSubDevInfo with the record of type 26 for this MAC and host; its sub-device
    	// number goes into every p4 command.
    	hostSubDevInfo = hostSubDevInfoDao.selDeviceByDeviceType(26,deviceUID, masterDevUid);
    	// The popup view is inflated again on each resume, so the menu listeners set in onClick
    	// attach to the current customViewBind.
    	customViewBind = LayoutInflater.from(context).inflate(R.layout.popup_custom, null);
    	popupwindow = new PopupWindow(customViewBind, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	initLayout();
    	// Codes are reloaded on every resume; the background task queries the codes and appends one
    	// placeholder with irDevID "-1", and irCodes is replaced with that list on the UI thread, so
    	// a device with no saved codes still shows exactly one cell.
    	new AsyncTask<Void, Void, List<IrCode>>(){
			@Override
			protected List<IrCode> doInBackground(Void... params) {
				List<IrCode> codes=infoDao.queryCustomCodes(irInfo.irDevID, application.getU_id());
				// trailing placeholder item acts as the "add" button
				IrCode code=new IrCode();
				code.setIrDevID("-1");
				codes.add(code);
				return codes;
			}
			@Override
			protected void onPostExecute(List<IrCode> result) {
				if(result!=null){
					irCodes=result;
					// The first load creates the adapter, and later resumes only hand it the new
					// list.
					if(adapter!=null){
						adapter.setData(result);
					}else{
						adapter=new IrCustomControlAdapter(context, result);
						customControl.setAdapter(adapter);
					}
				}
			}
    		
    	}.execute();
    }
    @Override
    public void sendIrCode(int event, String uid) {
    	
    }
    /**
     * A first back press (repeat count 0) follows the same rule as the title back arrow; the event
     * is passed to the superclass afterwards either way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		if(TextUtils.isEmpty(flag)){
	    		Intent intent = new Intent(context, IrDeviceHomeActivity.class);
				startActivity(intent);
    		}else{
    			finish();
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
	super.onDestroy();
	AppManager.getAppManager().finishActivity(this);
	if(irCodeAction!=null){
		irCodeAction.mFinish();
	}
	CmdListenerManage.getInstance().removeDpautoListener(this);
	devicePropertyAction.mFinish();
	// Queued messages are dropped and handler is set to null, and handleMessage ignores anything
	// that arrives once handler is null.
	if(handler!=null){
		handler.removeCallbacksAndMessages(null);
	    handler=null;
	}
	
    }
    /**
     * Moves reply results onto the main thread: what 0 closes the progress dialog, and what 1
     * shows a failure toast and closes it.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		if(handler != null){
    			int what = msg.what;
    			switch (what) {
				case 0:
					MyDialog.dismiss(progDialog);
					break;
				case 1:
					ToastUtil.showToast(context, R.string.fail);
					MyDialog.dismiss(progDialog);
					break;
				default:
					break;
				}
    		}
    	};
    };
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Only pushes from this device's host count; a "U" object reports a send result, and its
		// "a" must equal this IR device's MAC.
		if(obj != null&&(uid.equals(masterDevUid))){
			if(obj.has("U")){
				try {
					devicePropertyAction.removeP3();
					JSONObject uj= obj.getJSONObject("U");
					String macAddr = uj.getString("a");
					if(macAddr.equals(deviceUID)){
						// An s of 0 closes the dialog (what 0); any other value is handled as a
						// failure (what 1).
						int s=uj.getInt("s");
						if(s==0){
							Message msg = new Message();
							msg.what  =0;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what  =1;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void devicePropertySet(int methodCode, String resultCode, JSONObject obj) {}
	@Override
	public void devicePropertyP4(int methodCode, String resultCode, JSONObject obj) {
		// Here resultCode is compared with the host uid. A nonzero Status fails at once, while
		// Status 0 leaves the dialog for the "U" push to close.
		if(obj!=null&&(resultCode.equals(masterDevUid))){
			try {
				int status = obj.getInt("Status");
				if(status!=0){
					Message msg = new Message();
					msg.what  =1;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void devicePropertyGet(int methodCode, String resultCode, JSONObject obj) {}
}
