/*
 * Shows the TV channels stored for the current infrared device in a list, with two radio tabs for
 * the full list and the favorites list and a number box that narrows the list to one matching
 * channel. Tapping a channel looks up one stored infrared code per digit of its number, compresses
 * each code, joins them into one payload and sends it as a "p4" device property through
 * DevicePropertyAction while a progress dialog shows. List reloads and callback results all pass
 * through one Handler, keyed by message codes 0 to 5, so the adapter and the dialog are only
 * touched on the main thread. A broadcast registered in initView reloads whichever tab is checked.
 * onDestroy unregisters that broadcast, stops both actions and nulls the handler, and the device
 * callbacks then drop their messages.
 */
package cc.miterio.bywioi.mainframe.newir.stb;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.adapter.IrTvChannelAdapter;
import cc.miterio.bywioi.mainframe.newir.dao.IrChannelInfoDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.sortlist.ClearEditText;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DeviceSendIrCodeAction;
import cc.miterio.wioi.sdk.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电视频道的Activity
 */
public class IrTvChannelActivity extends BaseFragmentActivity implements View.OnClickListener,
		DeviceSendIrCodeAction.onSendIrCode, DevicePropertyAction.onDeviceProperty {

	private ImageView title_back;

	private TextView title_content;

	private ListView channels;

	/**
	 * Channels shown under the channel tab, loaded with an empty filter argument and searched by
	 * the number box while that tab is checked.
	 */
	private List<IrChannelInfo> channelInfos = new ArrayList<IrChannelInfo>();

	/**
	 * Channels shown under the favorites tab, loaded with the filter argument "0".
	 */
	private List<IrChannelInfo> channelFavors = new ArrayList<IrChannelInfo>();

	/**
	 * Search result built anew on every text change; it holds at most one channel and is shown by
	 * handler message 2.
	 */
	private List<IrChannelInfo> infos;

	private IrTvChannelAdapter adapter;

	private Context context;

	private TextView commit;

	private RadioButton channel;

	private RadioButton favor;

	private ImageView title_more;

	private IrChannelInfoDao irChannelInfoDao;

	private MicroSmartApplication application;

	private HostSubDevInfo hostSubDevInfo;

	private ClearEditText ir_TVChannel_edit;

	private RadioGroup channel_rg;

	private String deviceId;

	private IrInfoDao irInfoDao;

	private String irId;

	/**
	 * One compressed infrared code per digit of the tapped channel number, in digit order; it is
	 * cleared at the start of each tap.
	 */
	private List<String> irCodeList = new ArrayList<String>();

	/**
	 * Property map reused for each send; it is cleared first, so it only ever carries the
	 * "IrPayload" entry of the latest tap.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();

	private Dialog progDialog;

	private DeviceSendIrCodeAction irCodeAction;

	private DevicePropertyAction devicePropertyAction;

	private MyReceiver receiver;

	@Override
	protected int getContentViewID() {
		return R.layout.irtvchannel;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		deviceId = application.info.macAddr;
		hostSubDevInfo=application.subDevInfo;
		irId = application.info.irDevID;
		irChannelInfoDao = new IrChannelInfoDao(context);
		irInfoDao = new IrInfoDao(context);
		progDialog = MyDialog.getMyDialog(context);
		// Both lists are read once here so the adapter has data before initLayout attaches it; the
		// handler reloads them later.
		channelInfos = irChannelInfoDao.queryChannels(application.getU_id(), deviceId, irId, "");
		channelFavors = irChannelInfoDao.queryChannels(application.getU_id(), deviceId, irId, "0");
		// receiver is always null on a fresh instance, so this branch only guards against
		// registering a second receiver.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, "IrTvChannelActivity");
		irCodeAction = new DeviceSendIrCodeAction(context);
		irCodeAction.setSendIrCodeListener(this);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.Channel_Editor);
		commit.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.tvChannel);
		channels = (ListView) findViewById(R.id.channels);
		// The adapter starts on the full channel list because the channel radio button is checked
		// just below.
		adapter = new IrTvChannelAdapter((Activity) context, channelInfos, new ChannelControlClick());
		channels.setAdapter(adapter);
		channel = (RadioButton) findViewById(R.id.channel);
		channel.setChecked(true);
		favor = (RadioButton) findViewById(R.id.favor);
		channel_rg = (RadioGroup) findViewById(R.id.channel_rg);
		channel_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch restyles the two buttons as a pair and then asks the handler to
				// reload that tab's list from the database.
				if (checkedId == R.id.channel) {
					channel.setBackgroundResource(R.drawable.ir_tvchannel_shape);
					channel.setTextColor(Color.WHITE);
					favor.setBackgroundResource(R.drawable.ir_tvfavor_shape);
					favor.setTextColor(Color.rgb(131, 134, 141));
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} else if (checkedId == R.id.favor) {
					favor.setBackgroundResource(R.drawable.ir_tvchannel_shape);
					favor.setTextColor(Color.WHITE);
					channel.setBackgroundResource(R.drawable.ir_tvfavor_shape);
					channel.setTextColor(Color.rgb(131, 134, 141));
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		});
		ir_TVChannel_edit = (ClearEditText) findViewById(R.id.ir_TVChannel_edit);
		ir_TVChannel_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String value = s.toString();
				// The previous search result is replaced rather than cleared, so the list handed
				// to the adapter by message 2 is never changed afterwards.
				infos = new ArrayList<IrChannelInfo>();
				if (channel_rg.getCheckedRadioButtonId() == R.id.channel) {
					if (!TextUtils.isEmpty(value)) {
						// The text is parsed as a channel number; the scan keeps only the first
						// entry whose number matches, so typing 5 shows channel 5 alone, or an
						// empty list if none has it.
						int Number = Integer.valueOf(s.toString());
						for (int i = 0; i < channelInfos.size(); i++) {
							if (channelInfos.get(i).getChannelNo() == Number) {
								infos.add(channelInfos.get(i));
								break;
							}
						}
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					} else {
						// An emptied box restores the full list of the checked tab (message 0 or
						// 1) instead of showing an empty result.
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					}
				} else if (channel_rg.getCheckedRadioButtonId() == R.id.favor) {
					if (!TextUtils.isEmpty(value)) {
						int Number = Integer.valueOf(s.toString());
						for (int i = 0; i < channelFavors.size(); i++) {
							if (channelFavors.get(i).getChannelNo() == Number) {
								infos.add(channelFavors.get(i));
								break;
							}
						}
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ir_TVChannel_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean b = false;
				// Only the Next action is consumed: it hides the keyboard and returns true, while
				// other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					b = true;
				}
				return b;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		// Opens the channel editor; edits made there come back through the broadcast handled by
		// MyReceiver.
		case R.id.commit:
			Intent intent = new Intent(context, IrChannelEditActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		if (irCodeAction != null) {
			irCodeAction.mFinish();
		}
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

	/**
	 * Sends the tapped channel, read from the row view's tag, to the infrared device, or offers to
	 * bind one when no device MAC address is set.
	 */
	public class ChannelControlClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			irCodeList.clear();
			boolean isNull = false;
			IrChannelInfo info = (IrChannelInfo) v.getTag();
			// The number is split into digits, so channel 12 needs the stored codes for "1" and
			// "2".
			String channelNo = String.valueOf(info.getChannelNo());
			if (!TextUtils.isEmpty(deviceId)) {
				for (int i = 0; i < channelNo.length(); i++) {
					String fName = channelNo.substring(i, i + 1);
					IrCode code = irInfoDao.queryIrCodePower(application.info.getUsername(), deviceId, irId, fName);
					// A digit with no stored code stops the whole send after a toast, so no
					// partial channel number is ever transmitted.
					if (TextUtils.isEmpty(code.getIrCodeValue())) {
						ToastUtil.showToast(context, R.string.codeFull);
						isNull = true;
						break;
					}
					String result = Native.getInstance().irCodeCompress(code.getIrCodeValue(), code.getFre());
					irCodeList.add(result);
				}
				if (isNull) {
					return;
				}
				String result = "";
				// One code is sent as it stands. Several codes are joined with "%%" and the last
				// is followed by "##", so codes A and B for channel 12 give "A%%B##", while
				// channel 7 gives just A.
				if (irCodeList.size() == 1) {
					result = irCodeList.get(0);
				} else {
					for (int i = 0; i < irCodeList.size(); i++) {
						if (i == irCodeList.size() - 1) {
							result += irCodeList.get(i) + "##";
						} else {
							result += irCodeList.get(i) + "%%";
						}
					}
				}
				try {
					hashMap.clear();
					hashMap.put("IrPayload", result);
					String timeStmap = DateUtil.getTimeStamp();
					// Builds the property JSON for the sub-device with the payload and a fresh
					// timestamp; the same timestamp is passed to the send so the reply can be
					// matched to it.
					String p4 = JsonTool.getP4Json(deviceId, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
					if (p4 != null) {
						String ss = CmdManager.deviceProperty("p4", p4);
						devicePropertyAction.deviceProperty(hostSubDevInfo.getMasterDevUid(), "p4", timeStmap, ss, "p3");
					}
					// The dialog opens even when p4 is null and nothing was sent; it closes only
					// when handler message 4 or 5 arrives.
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no device MAC address set, a prompt offers to open the set-top box setup
				// screen instead of sending.
				PromptPopUtil.getInstance().showPromptPop(context, getString(R.string.controlnoIrDevice_isBinding), getString(R.string.confirm), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						startActivity(new Intent(context, IrStbSetActivity.class));
					}
				});
			}
		}

	}

	/**
	 * Message codes: 0 and 1 reload and show the full or favorites list, 2 shows the search
	 * result, 3 toasts success, 4 closes the dialog and calls removeP3, and 5 closes the dialog
	 * and toasts failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:// 频道显示
				// The fresh list is replaced straight away by the query result, so only the query
				// result reaches the adapter.
				channelInfos = new ArrayList<IrChannelInfo>();
				channelInfos = irChannelInfoDao.queryChannels(application.getU_id(), deviceId, irId, "");
				adapter.setList(channelInfos);
				break;
			case 1:// 收藏显示
				channelFavors = new ArrayList<IrChannelInfo>();
				channelFavors = irChannelInfoDao.queryChannels(application.getU_id(), deviceId, irId, "0");
				adapter.setList(channelFavors);
				break;
			case 2:// 根据输入显示
				adapter.setList(infos);
				break;
			case 3:// 发送成功
				ToastUtil.showToast(context, R.string.successful);
				break;
			case 4:
				MyDialog.dismiss(progDialog);
				devicePropertyAction.removeP3();
				break;
			case 5:
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.fail);
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Reports success only for event 0 and only when the uid equals this device's MAC address;
	 * other events show nothing.
	 */
	@Override
	public void sendIrCode(int event, String uid) {
		if (uid != null && uid.equals(deviceId) && event == 0) {
			Message message = new Message();
			message.what = 3;
			if (handler != null) handler.sendMessage(message);
		}

	}

	/**
	 * Receives the broadcast registered under "IrTvChannelActivity"; only flag 0 causes a reload,
	 * and a missing flag reads as -1 and is ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				// Reloads the tab that is checked right now, so a change made in the editor shows
				// up without switching tabs.
				if (channel_rg.getCheckedRadioButtonId() == R.id.channel) {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} else if (channel_rg.getCheckedRadioButtonId() == R.id.favor) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {

	}

	/**
	 * A reply with a result from the master device closes the dialog (message 4); any other reply
	 * closes it with a failure toast (message 5).
	 */
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		if (result != null && uid.equals(hostSubDevInfo.getMasterDevUid())) {
			Message message = new Message();
			message.what = 4;
			if (handler != null) handler.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = 5;
			if (handler != null) handler.sendMessage(message);
		}

	}
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject result) {
		// Unlike the p4 reply, a get reply that does not match sends nothing, so it never shows a
		// failure.
		if (result != null && uid.equals(hostSubDevInfo.getMasterDevUid())) {
			Message message = new Message();
			message.what = 4;
			if (handler != null) handler.sendMessage(message);
		}
	}

}
