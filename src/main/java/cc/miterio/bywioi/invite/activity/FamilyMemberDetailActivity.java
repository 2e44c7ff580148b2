/*
 * Shows one family member's details, passed in through the launching Intent, and lets the user
 * rename that member or remove them or leave the family. initView reads the "type" extra and the
 * "memberInfo" parcelable, fills the views and chooses which controls are visible. The rename row
 * opens ModFamilyMemberNameActivity with request code 0, and onActivityResult applies the name it
 * returns. The delete button opens a confirmation dialog, then sends either a delete-member
 * request or a quit-home POST, depending on whether the user is admin of the app's current family.
 * A successful quit removes the family's local records and gateways and, if it was the current
 * family, switches the app to the default family and notifies listeners.
 */
package cc.miterio.bywioi.invite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.imageloader.ImageLoaderHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.dao.FamilyMemberInfoDao;
import cc.miterio.bywioi.fragment.EHomeFragment2;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 家人详细信息
 * 0我家，1家人
 *
 */
@ContentView(R.layout.activity_member_detail)
public class FamilyMemberDetailActivity extends BaseActivity {

	private Context context;
	/**
	 * Taken from the "type" extra, defaulting to 0; only the values 0, 1 and 2 are tested, and
	 * they decide which controls show and whether renaming is allowed.
	 */
	private int type;
	private FamilyMemberInfo mInfo;
	private String familyUid;
	private String memberUid;
	/**
	 * The default family, read once in initView; leaving the current family falls back to it.
	 */
	private FamilyInfo defaultDamilyInfo;
	public static String FILE_NAME = " ";	
	private SharedPreferences sharedPreferences;
	private MicroSmartApplication application;
	private FamilyInfoDao familyInfoDao;
	private MesgRecordDao mesgRecordDao;
	
	private WifiDevicesDao wifiDevicesDao;
	/**
	 * Gateways of familyUid, loaded in the quit dialog just before the POST so the success
	 * callback knows which devices to remove.
	 */
	private List<MainframeInfo> listframe = new ArrayList<MainframeInfo>();
	
	
	@ViewInject(R.id.top_img_1)
	private ImageView userImage;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.idNumber)
	private TextView idNumber;
	@ViewInject(R.id.phoneNumber)
	private TextView phoneNumber;
	private ImageOptions imageOptions;
	@ViewInject(R.id.del)
	private TextView del;
	@ViewInject(R.id.backName)
	private TextView backName;
	@ViewInject(R.id.status)
	private TextView status;
	@ViewInject(R.id.imgArrow)
	private  ImageView imgArrow;
	/**删除家人*/
	private  FamilyMemberInfoDao mDao;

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
		return getString(R.string.infos);
	}

	@Override
	public void initView() {
		context = this;
		familyInfoDao = new FamilyInfoDao(context);
		mesgRecordDao = new MesgRecordDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		// Mode 0 is Context.MODE_PRIVATE; after a quit this file receives the "familyUid" and
		// "familyName" of the family switched to.
		sharedPreferences = context.getSharedPreferences(
				FILE_NAME, 0);
		type = getIntent().getIntExtra("type", 0);
		defaultDamilyInfo = familyInfoDao.queryDefaultFamilyInfo();
		application = MicroSmartApplication.getInstance();
		/** 获取传送过来的数据 */

		this.mInfo = getIntent().getParcelableExtra("memberInfo");
		// mInfo must be present in the Intent, since it is dereferenced here with no null check.
		this.familyUid = mInfo.getFamilyUid();
		this.memberUid = mInfo.getMemberUid();
		mDao = new FamilyMemberInfoDao(this);
		name.setText(mInfo.getMemberName());
		idNumber.setText(mInfo.getNumberName());
		phoneNumber.setText(mInfo.getPhoneNum());
		backName.setText(mInfo.getMemberName());
		ImageLoaderHelper.showImage(mInfo.getMemberPortrait(), userImage,
				getImageOptions());
		// Type 0 shows the delete button and the arrow, and every other type hides both; type 2
		// then turns the arrow back on, so it gets the arrow but no delete button.
		if (type == 0) {
			del.setVisibility(View.VISIBLE);
			imgArrow.setVisibility(View.VISIBLE);
		} else {
			del.setVisibility(View.GONE);
			imgArrow.setVisibility(View.GONE);
		}
		if (type==2){
			imgArrow.setVisibility(View.VISIBLE);
		}
		// The button label follows the same admin test that onClick uses to pick the action: an
		// admin on type 0 sees the exit-home text and runs exitFamily.
		if (type == 0
				&& DeviceTool.getIsAdmin(context, MicroSmartApplication
						.getInstance().getFamilyUid())) {
			del.setText(getString(R.string.exit_home));
		} else {
			del.setText(getString(R.string.delFriend));
		}
		if ("zhijia".equals("amy")) {
			status.setText(R.string.device_id_name);
		}else {
			status.setText(R.string.byunId);
		}
	}
	

	@Override
	protected void initData() {

	}
	
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Event({R.id.layout_setname,R.id.del})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.layout_setname:
			// The request code 0 here is the one onActivityResult checks for.
			if(type!=1){//家人无法编辑此信息
				Intent intent = new Intent(this, ModFamilyMemberNameActivity.class);
				intent.putExtra("memberInfo", mInfo);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.del:
			// Non-admins go through delMember and admins through exitFamily; the admin test looks
			// at the app's current family, not at mInfo's family.
			if (!DeviceTool.getIsAdmin(context, MicroSmartApplication
					.getInstance().getFamilyUid())) {
				delMember();
			} else {
				exitFamily();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built lazily on the first call and reused after that, with the default head icon shown both
	 * while loading and on failure.
	 */
	private ImageOptions getImageOptions() {
		if (null == imageOptions) {

			ImageOptions.Builder builder = new ImageOptions.Builder();
			// 设置加载失败后的图片
			builder.setFailureDrawableId(R.drawable.default_head_icon);
			// 设置加载过程中的图片
			builder.setLoadingDrawableId(R.drawable.default_head_icon);
			builder.setImageScaleType(ImageView.ScaleType.FIT_XY);

			imageOptions = builder.build();
		}
		return imageOptions;

	}


	private void delMember() {
		PromptPopUtil.getInstance().showAddDeviceDialog(
				context,
				context.getString(R.string.delete),
				context.getString(R.string.member_alert),
				context.getString(R.string.delete),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The member uid is passed through AESNewutil.Decode2str(..., 0) before it
						// is sent, and the family sent is the app's current family rather than
						// mInfo's familyUid.
						InviteRequestUtil.deleteMember(MicroSmartApplication
								.getInstance().getFamilyUid(),  AESNewutil.Decode2str(mInfo.getMemberUid(), 0),
								new BaseRequestCallBack<JSONObject>(JSONObject.class) {

									@Override
									public void successCallBack(JSONObject result) {
										int value = result.getIntValue("errorCode");
										// On code 0 the local member record is deleted by its
										// server id and the screen closes; 1306 gives a toast,
										// 1122 and 1123 open RegisterErrorUtill pop-ups 1 and 2,
										// and any other code shows a service error.
										if (value == 0) {
											mDao.delMissionInfos(mInfo.getServerId());
											finish();
										}  else if (value == 1306) {
											ToastUtil.showToast(FamilyMemberDetailActivity.this,
													R.string.homeManage);
										}  else if (value == 1122) {
											RegisterErrorUtill.showPop(context, 1);
										} else if (value == 1123) {
											RegisterErrorUtill.showPop(context, 2);
										} else {
											ToastUtil.showToast(
													FamilyMemberDetailActivity.this,
													R.string.service_error);
										}
									}

									@Override
									public void failureCallBack(String result) {
										ToastUtil
												.showToast(
														FamilyMemberDetailActivity.this,
														R.string.fail);
									}
								});
					}
				});

	}

	private void exitFamily() {
		PromptPopUtil.getInstance().showAddDeviceDialog(
				context,
				context.getString(R.string.exit_home),
				context.getString(R.string.member_alert_n),
				context.getString(R.string.exit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The gateway list has to be read before the request so the callback can
						// clean up after the server has dropped the family.
						listframe = wifiDevicesDao.selMainFrameByFamilyUid(familyUid);
						RequestParams params = new RequestParams("UTF-8");
						params.addQueryStringParameter("appId", Constant.APPID);
						String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
						params.addQueryStringParameter("accessToken", tokeId);
						params.addQueryStringParameter("homeId", familyUid);
						HttpRequest.getInstance().sendPostRequest(
								getFamilySaveCallBack, QUIT_FAMILY, params);
					
					}
				});

	}
	/**
	 * The quit endpoint is Constant.NEWWEB joined to the quit path; the request also carries
	 * appId, accessToken(2) and homeId.
	 */
	private static final String QUIT_FAMILY = Constant.NEWWEB
			+ Constant.GETHOMEMEMBERQUIT;

	BaseRequestCallBack<JSONObject> getFamilySaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		public void successCallBack(JSONObject result) {
			// Any exception thrown while handling the reply is printed and swallowed, so the
			// screen stays open; codes with no case of their own show nothing.
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					result.getJSONObject("result");
					// The family row and its message records are deleted first, then each gateway.
					familyInfoDao.delFamilyInfo(familyUid);
					mesgRecordDao.delMesgRecordByFamily(familyUid);
					//删除此家庭下的设备
					if(listframe.size()>0){
						// For each gateway, the uid is dropped from the status map, the gateway
						// table, the device database (only if App still holds the device), and
						// App's device and camera maps; a connect-changed event is posted once per
						// gateway.
						for(int i=0;i<listframe.size();i++){
							MainframeInfo mInfo = listframe.get(i);
							//删除内存中的设备
							DeviceStatusManage.getSynchronizedDeive().remove(mInfo.getUid());
							//删除数据库的
							wifiDevicesDao.delGateway(mInfo.getUid(),MicroSmartApplication.getInstance().getU_id(), mInfo.getFamilyUid());
							//删除设备
							if(App.getInstance().getDevice(mInfo.getUid())!=null){
								DeviceDBManager.deleteDevice(App.getInstance().getDevice(mInfo.getUid()));
							}
							//内存中删除
							App.getInstance().getDeviceMap().remove(mInfo.getUid());
							App.getInstance().getCameraMap().remove(mInfo.getUid());
							EventHelper.post(new DeviceEvent(DeviceEvent.EventType.TYPE_CONNECT_CHANGED));	
						}
					}
					// The app-wide switch happens only when the family left is the one currently
					// selected.
					if (familyUid.equals(MicroSmartApplication
							.getInstance().getFamilyUid())) {// 删除我家的数据
						application.setFamilyName(defaultDamilyInfo.getFamilyName());
						MicroSmartApplication.getInstance().setFamilyUid(defaultDamilyInfo.getFamilyUid());

						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("familyUid", defaultDamilyInfo.getFamilyUid());
						editor.putString("familyName", defaultDamilyInfo.getFamilyName());
						// commit writes synchronously, so the new family is saved before the
						// listeners below react.
						editor.commit();

						// Each FamilyChange listener receives the default family uid; the
						// ChangeTop list is null-checked before use, while this list is not.
						List<EHomeFragment2.FamilyChange> list = CmdListenerManage.getFcLister();
						if (list.size() > 0) {
							for (EHomeFragment2.FamilyChange familyChange : list) {
								familyChange.onChangeFamily(defaultDamilyInfo.getFamilyUid());
							}
						}
						List<ICmdListener.ChangeTop>  changeTopList = CmdListenerManage.getChangeTopListener();
						if(changeTopList!=null&&changeTopList.size()>0){
							for(ICmdListener.ChangeTop top : changeTopList){
								top.onChangeTop();
							}
						}
					}
					finish();
					break;
					
				case 1302://是默认家庭
					ToastUtil.showToast(context, R.string.morenfamily);
					break;
					
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
					
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.showToast(context, R.string.oper_timeout);
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only replies to the rename request that carry data are handled; an empty name is
		// ignored. Updating mInfo means a second rename starts from the new name.
		if (requestCode == 0 && data != null) {
			String newName = data.getStringExtra("name");
			if (!TextUtils.isEmpty(newName)) {
				name.setText(newName);
				backName.setText(newName);
				mInfo.setMemberName(newName);
			}
		}
	}
}
