/*
 * Builds and sends the HTTP POST requests for the family membership feature: inviting by mail,
 * listing members, joining by invite code, quitting, deleting or renaming a member, and listing
 * homes. Each method creates UTF-8 RequestParams and adds appId plus the access token from the
 * application singleton as query-string parameters. It then adds its own parameters and passes
 * everything to HttpRequest.sendPostRequest with one fixed endpoint. Results reach the caller only
 * through the BaseRequestCallBack it supplied. sendInviteCode and getAllMember take the home id
 * from the application's current family uid at call time, while quitFamily, deleteMember and
 * modMember take it from the caller.
 */
package cc.miterio.bywioi.invite.util;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.wioi.sdk.AESNewutil;

import com.lidroid.xutils.http.RequestParams;

public class InviteRequestUtil {

	/**
	 * Each endpoint URL is built once, at class load, by joining the base address Constant.NEWWEB
	 * with one path constant.
	 */
	private static final String INVITE_MEMBER =Constant.NEWWEB+Constant.GETHOMEMEMBERINVITE;
	private static final String GET_ALL_MEMBER =Constant.NEWWEB+Constant.GETHOMEMEMBERLIST;
	private static final String JOIN_FAMILY=Constant.NEWWEB+Constant.GETHOMEMEMBERJOIN;
	private static final String EDIT_MEMBER = Constant.NEWWEB+Constant.GETHOMEMEMBEREDIT;
	private static final String DEL_MEMBER = Constant.NEWWEB+Constant.GETHOMEMEMBERDEL;
	private static final String QUIT_FAMILY = Constant.NEWWEB+Constant.GETHOMEMEMBERQUIT;
	private static final String getHomeList = Constant.NEWWEB + Constant.GETHOMELIST;

	/**
	 * <p>
	 * Title: sendInviteCode
	 * </p>
	 * <p>
	 * Description: 发送邀请码
	 * </p>
	 * 
	 * @param mail
	 * @param language
	 * @param callBack
	 */
	public static void sendInviteCode(String mail, String language, BaseRequestCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		// The token is read from the application each time a request is built rather than held in
		// this class.
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("homeId", MicroSmartApplication.getInstance().getFamilyUid());
		// When mail is null or empty, the request carries no mail parameter at all rather than an
		// empty one.
		if (mail != null && !"".equals(mail)) {
			params.addQueryStringParameter("mail", mail);
		}
		// lang can only be "cn" or "en", so the branch below sends "cn" exactly when
		// CameraUtils.isZh() is true and "en" otherwise. The value depends only on isZh().
		String lang = CameraUtils.isZh() ? "cn" : "en";
		if (lang.endsWith("zh") || lang.endsWith("cn")) {
			params.addQueryStringParameter("language", "cn");
		} else{
			params.addQueryStringParameter("language", "en");
		}
		// The parameters travel in the query string even though the request is sent as a POST.
		HttpRequest.getInstance().sendPostRequest(callBack, INVITE_MEMBER, params);
	}

	/**
	 * <p>
	 * Title: getAllMember
	 * </p>
	 * <p>
	 * Description: 获取当前可见家庭成员
	 * </p>
	 * 
	 * @param callBack
	 */
	public static void getAllMember(BaseRequestCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		// The home id comes from the application's currently selected family, not from a caller
		// argument.
		params.addQueryStringParameter("homeId", MicroSmartApplication
				.getInstance().getFamilyUid());
		HttpRequest.getInstance().sendPostRequest(callBack, GET_ALL_MEMBER,
				params);
	}

	/**
	 * <p>
	 * Title: joinFramil
	 * </p>
	 * <p>
	 * Description: 访客加入房间
	 * </p>
	 * 
	 * @param code
	 * @param callBack
	 */
	public static void joinFramil(String code, BaseRequestCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		// The invite code is sent unchanged, with no check for null or empty.
		params.addQueryStringParameter("inviteCode", code);
		HttpRequest.getInstance().sendPostRequest(callBack, JOIN_FAMILY, params);
	}
	/**
	 * <p>Title: joinFramilPhone</p>
	 * <p>Description:为手机端提供的接口</p>
	 * @param code
	 * @param callBack
	 */
	public static void joinFramilPhone(String code, BaseRequestCallBack callBack) {
		// This method builds the same parameters as joinFramil and posts them to the same
		// JOIN_FAMILY endpoint, so the server sees identical requests from both.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("inviteCode", code);
		HttpRequest.getInstance().sendPostRequest(callBack, JOIN_FAMILY, params);
	}
	/**
	 * <p>
	 * Title: quitFamily
	 * </p>
	 * <p>
	 * Description: 主动退出房间
	 * </p>
	 * 
	 * @param familyId
	 * @param callBack
	 */
	public static void quitFamily(String familyId, BaseRequestCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		// Unlike getAllMember, the home to leave is the caller's familyId, so it can differ from
		// the currently selected family.
		params.addQueryStringParameter("homeId",familyId);
		HttpRequest.getInstance().sendPostRequest(callBack, QUIT_FAMILY,
				params);
	}

	/**
	 * <p>
	 * Title: deleteMember
	 * </p>
	 * <p>
	 * Description: 房主删除成员
	 * </p>
	 * 
	 * @param familyId
	 * @param memeberId
	 * @param callBack
	 */
	public static void deleteMember(String familyId, String memeberId,
			BaseRequestCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("homeId", familyId);
		// The member id is sent exactly as passed, unlike modMember, which decodes it first.
		params.addQueryStringParameter("memberId", memeberId);
		HttpRequest.getInstance()
				.sendPostRequest(callBack, DEL_MEMBER, params);
	}

	/**
	 * <p>
	 * Title: modMember
	 * </p>
	 * <p>
	 * Description:房主修改成员
	 * </p>
	 * 
	 * @param familyId
	 * @param memeberId
	 * @param nickName
	 * @param callBack
	 */
	public static void modMember(String familyId, String memeberId,
			String nickName, BaseRequestCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("homeId", familyId);
		// The id passes through AESNewutil.Decode2str(…, 0) before sending, so callers must pass
		// it in the form that decoder accepts. deleteMember, by contrast, expects the id ready to
		// send.
		params.addQueryStringParameter("memberId",
				AESNewutil.Decode2str(memeberId, 0));
		params.addQueryStringParameter("nickName", nickName);
		HttpRequest.getInstance()
				.sendPostRequest(callBack, EDIT_MEMBER, params);
	}

	/**
	 * Sends only appId and accessToken, with no homeId, to the home list endpoint.
	 */
	public static void getAllFamilys(BaseRequestCallBack callBack) {
		RequestParams param = new RequestParams("UTF-8");
		param.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);// 此处获取tokeId
		param.addQueryStringParameter("accessToken", tokeId);
		HttpRequest.getInstance().sendPostRequest(callBack, getHomeList, param);
	}
}
