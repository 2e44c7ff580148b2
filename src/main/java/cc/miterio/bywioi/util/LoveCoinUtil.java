/*
 * Builds and sends signed POST requests for the coin shop and cashback services, and holds the web
 * page addresses the app opens for those pages. Each request method fills an xutils RequestParams
 * with appCode and the access token from the MicroSmartApplication instance, then adds its own
 * fields and a millisecond stamp. It signs by hashing with SHA-256 a string made of the endpoint
 * path, the signed fields in key order and Constant.APPKEY, and hands the params to the
 * HttpRequest singleton with the caller's callback. keyShopRequest alone skips stamp and sign and
 * targets the pay-order server. No state is kept between calls, so the methods can be called in
 * any order.
 */
package cc.miterio.bywioi.util;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.FilePosition;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.wioi.sdk.AESNewutil;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * All members are static, so the class is used without creating instances.
 */
public class LoveCoinUtil {
	private static final String LOG_TAG = "LoveCoinUtil";
	/**
	 * Each full URL is the NEWWEB base plus a path, and the matching method signs that same path
	 * from Constant without the base, so a path change must keep both the URL and the signed
	 * string in step.
	 */
	private static final String AD_FIND = Constant.NEWWEB+Constant.AD_FIND;
	private static final String ACHI_FIND = Constant.NEWWEB+Constant.ACHI_FIND;
	private static final String ADD_SCORE = Constant.NEWWEB+Constant.LOGADD;
	private static final String ADD_CARE = Constant.NEWWEB+Constant.ADD_CARE;
	private static final String CASHABLE_QUERY = Constant.NEWWEB+Constant.CASHABLE_QUERY;
	private static final String DEVICE_LIST = Constant.NEWWEB+Constant.DEVICE_LIST;
	private static final String PAYMENT_ADD = Constant.NEWWEB+Constant.PAYMENT_ADD;
	private static final String KEY_REQUEST = Constant.NEWWEB+Constant.KEY_REQUEST;
	private static final String CONTENT_FIND = Constant.NEWWEB+Constant.CONTENT_FIND;
	private static final String EXCHANGE_FIND = Constant.NEWWEB+Constant.EXCHANGE_FIND;
	private static final String CASHBACK_ADD = Constant.NEWWEB+Constant.CASHBACK_ADD;
	private static final String QUERY_CASH = Constant.NEWWEB+Constant.QUERY_CASH;
	/**
	 * This path is written out again as a literal in findActive's signed string, and the two
	 * copies must stay identical.
	 */
	private static final String ACTIVE_FIND = Constant.NEWWEB+ "/eshop/dev/active/find";
	private static final String CASHABLE_FIND = Constant.NEWWEB+Constant.CASHABLE_FIND;
	/**
	 * Repeated as a literal in getActiveStatus's signed string, so both copies must change
	 * together.
	 */
	private static final String STATUS_FIND = Constant.NEWWEB+"/eshop/lfp/dev/status/find";
	// the pay-order server: a setting (pay.base), by default on this machine
	private static final String GETPAY_REQUEST = System.getProperty("pay.base", Constant.CLOUD_BASE + "bypay")+Constant.GETPAYSTR;

	
	//新商城：
	public static final String PARAMETER = "?appId="+ Constant.APPID +"&accessToken=";//新商城参数
	/**
	 * Same as PARAMETER except the application id goes under appCode instead of appId. PARAMETER_2
	 * starts with & so it can follow a query string that is already present.
	 */
	public static final String PARAMETER_1 = "?appCode="+ Constant.APPID +"&accessToken=";//新商城参数
	public static final String PARAMETER_2 = "&appId="+ Constant.APPID +"&accessToken=";//新商城参数
	/**
	 * Each page address ends with accessToken= and an empty value, so callers append the token
	 * string directly after it.
	 */
	public static final String ADDRESS_LIST = Constant.IRWEB + "jd618/address/list" + PARAMETER;//爱心币商城地址管理列表
	public static final String ADDRESS_EDIT = Constant.IRWEB + "jd618/address/edit" + PARAMETER;//爱心币商城地址管理编辑
	public static final String ORDER_LIST = Constant.IRWEB + "jd618/order/list" + PARAMETER;//订单列表
	public static final String ORDER_ADD = Constant.IRWEB + "jd618/order/add"+ PARAMETER;//订单生成
	public static final String ORDER_DETAIL = Constant.IRWEB + "jd618/order/detail" + PARAMETER; //订单详情
	public static final String EXCHANGE_LIST = Constant.IRWEB + "jd618/exchange/list" + PARAMETER; //兑换爱心币列表
	public static final String REDEMPTION_LIST = Constant.IRWEB + "jd618/redemption/list" + PARAMETER; //兑换爱心币
	public static final String MY_STORE = Constant.IRWEB + "jd618/store"+ PARAMETER; //我的钱包
	public static final String SHARE = Constant.IRWEB + "jd618/share"+ PARAMETER; //分享
	public static final String CAMERA_DETAIL = Constant.IRWEB + "jd618/detail/camera"+ PARAMETER;; //摄像头详情
	/**
	 * These eshop pages use PARAMETER_1, so the app id goes under appCode rather than appId.
	 */
	public static final String MY_WELFARE = Constant.IRWEB + "eshop/welfare/to/acquirable"+ PARAMETER_1; //我的福利
	public static final String MY_WELFARE_zaj = Constant.IRWEB + "eshop/welfare/to/zking/acquirable"+ PARAMETER_1; //我的福利
	public static final String QUERY_CASHBACK = Constant.IRWEB + "eshop/cashback/to/notice"+ PARAMETER_1; //查询
	public static final String QUERY_CASHBACK_HAS = Constant.IRWEB + "eshop/cashback/to/progress"+ PARAMETER_1; //查询 已有
	
	
	public static boolean isShowDevice = false;
	
	
	/**
	 * Requests ad entries for show places 0 and 1. The value 0,1 appears both as a query field and
	 * inside the signed string, so changing one without the other makes them differ.
	 */
	public static void getAdd(BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", getAdd");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 // The access token is sent as a query field but never enters the signed string, here or
		 // in the other signed methods.
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 params.addQueryStringParameter("showPlaces","0,1");
		 // The clock is read once and the value is reused for both the stamp field and the signed
		 // string, so both carry the same number.
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Signed keys follow the path in alphabetical order: appCode, showPlaces, stamp. With
		 // stamp 1000 the input is the AD_FIND path + appCode=<APPID>&showPlaces=0,1&stamp=1000,
		 // with APPKEY appended directly and no separator.
		 String oraSign = Constant.AD_FIND+"appCode="+Constant.APPID+"&showPlaces=0,1&stamp="+times+Constant.APPKEY;
		 // The hash is added as the sign field after the stamp, so it covers the exact stamp value
		 // being sent.
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getAdd, stamp:"+times);
	     // This method returns nothing, and any handling of the reply is left to callBack as
	     // passed to HttpRequest.
	     HttpRequest.getInstance().sendPostRequest(callBack, AD_FIND, params);
	}
	
	public static void getAchievement(BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", getAchievement");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Signs only appCode and stamp after the path, the minimal form that several methods
		 // below share.
		 String oraSign = Constant.ACHI_FIND+"appCode="+Constant.APPID+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getAchievement, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, ACHI_FIND, params);
	}
	
	public static void getScore(String gainWay,BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", getScore");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 params.addQueryStringParameter("gainWay",gainWay);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // gainWay sits between appCode and stamp, matching alphabetical key order. For example,
		 // gainWay 3 with stamp 1000 gives the LOGADD path + appCode=<APPID>&gainWay=3&stamp=1000
		 // + APPKEY, and the value is signed exactly as passed.
		 String oraSign = Constant.LOGADD+"appCode="+Constant.APPID+"&gainWay="+gainWay+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getScore, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, ADD_SCORE, params);
	}
	
	public static void getCare(String useType,BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", getCare");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 params.addQueryStringParameter("useType",useType);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Here stamp comes before useType because the keys are sorted. A new field has to go into
		 // the string at its sorted place to follow the same rule.
		 String oraSign = Constant.ADD_CARE+"appCode="+Constant.APPID+"&stamp="+times+"&useType="+useType+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, ADD_CARE, params);
	}
	
	public static void isCanPull(BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", isCanPull");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Same minimal signature as getAchievement, over the CASHABLE_QUERY path.
		 String oraSign = Constant.CASHABLE_QUERY+"appCode="+Constant.APPID+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, CASHABLE_QUERY, params);
	}
	
	public static void queryDeviceList(BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", queryDeviceList");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Minimal signature over appCode and stamp, using the DEVICE_LIST path.
		 String oraSign = Constant.DEVICE_LIST+"appCode="+Constant.APPID+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, DEVICE_LIST, params);
	}
	
	/**
	 * 
	 * <p>Description: 建立付款交易</p>
	 * @param orderId 服务密钥id
	 * @param payAmount 付款金额
	 * @param callBack
	 */
	public static void paymentAdd(String orderId,String payAmount,BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", paymentAdd");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 params.addQueryStringParameter("orderId",orderId);
		 params.addQueryStringParameter("payAmount",payAmount);
		 // The pay way is fixed at 1, and the same literal is repeated in the signed string below,
		 // so the two must match.
		 params.addQueryStringParameter("payWay","1");//支付方式
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Keys in sorted order: appCode, orderId, payAmount, payWay, stamp. payAmount is signed
		 // as the caller's text, so 10 and 10.00 produce different signatures.
		 String oraSign = Constant.PAYMENT_ADD+"appCode="+Constant.APPID+"&orderId="+orderId+"&payAmount="+payAmount+"&payWay=1&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, PAYMENT_ADD, params);
	}
	
	/**
	 * 请求付款码
	 * @param orderId 支付交易id
	 * @param payChannel 支付渠道
	 * @param callBack
	 */
	public static void keyRequest(String orderId,String payChannel,BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", keyRequest");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 params.addQueryStringParameter("orderId",orderId);
		 params.addQueryStringParameter("payChannel",payChannel);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // The order is orderId, then payChannel, then stamp, again alphabetical. A null argument
		 // is concatenated as the text null in the signed string.
		 String oraSign = Constant.KEY_REQUEST+"appCode="+Constant.APPID+"&orderId="+orderId+"&payChannel="+payChannel+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, KEY_REQUEST, params);
	}
	
	public static void findContent(BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", keyRequest");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Signs the CONTENT_FIND path with appCode and stamp only.
		 String oraSign = Constant.CONTENT_FIND+"appCode="+Constant.APPID+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, CONTENT_FIND, params);
	}
	
	/**
	 * <p>
	 * Description:查询爱心币兑换规则
	 * </p>
	 * 
	 * @param callBack
	 */
	public static void exchangeFind(BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAG", ", exchangeFind");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		String times = String.valueOf(System.currentTimeMillis());
		params.addQueryStringParameter("stamp", times);
		// Same two-key signature, over the EXCHANGE_FIND path.
		String oraSign = Constant.EXCHANGE_FIND + "appCode=" + Constant.APPID + "&stamp="
				+ times + Constant.APPKEY;
		String sign = Sha256Encryption.encrypt(oraSign);
		params.addQueryStringParameter("sign", sign);
		LogUtil.e("LOG_TAG", "getCare, stamp:" + times);
		HttpRequest.getInstance().sendPostRequest(callBack, EXCHANGE_FIND, params);
	}
	
	/**
	 * 
	 * <p>Description: 发起请款单</p>
	 * @param deviceId -- 设备Id
	 * @param backAmount -- 请款金额
	 * @param cardCode -- 银行卡号
	 * @param mobileTel -- 手机号码
	 * @param salesWay -- 销售渠道
	 * @param cardHolder -- 持卡人
	 * @param backBank -- 开户行
	 * @param bankBranch -- 分行
	 * @param filePositions -- 小票
	 * @param callBack
	 */
	public static void cashbackAdd(String deviceId,String backAmount,String mobileTel,String salesWay,String cardHolder,String cardCode,String backBank,String bankBranch, ArrayList<FilePosition> filePositions,BaseRequestCallBack callBack) {
		// The bank and contact fields are all query fields and all signed. The receipt files
		// travel as body parts and are left out of the signature.
		LogUtil.e("LOG_TAG", ", cashbackAdd");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("backAmount",backAmount);
		params.addQueryStringParameter("backBank",backBank);
		params.addQueryStringParameter("bankBranch",bankBranch);
		params.addQueryStringParameter("cardCode",cardCode);
		params.addQueryStringParameter("cardHolder",cardHolder);
		params.addQueryStringParameter("deviceId",deviceId);
		params.addQueryStringParameter("mobileTel",mobileTel);
		params.addQueryStringParameter("salesWay",salesWay);
		// Each FilePosition's file goes under the same files key, one part per entry. An empty
		// list adds none, and a null list throws at size() before any request is sent.
		for (int i = 0; i < filePositions.size(); i++) {
			params.addBodyParameter("files", filePositions.get(i).file);
		}
		String times = String.valueOf(System.currentTimeMillis());
		params.addQueryStringParameter("stamp", times);
		// Eight caller fields plus appCode and stamp, in alphabetical key order: appCode,
		// backAmount, backBank, bankBranch, cardCode, cardHolder, deviceId, mobileTel, salesWay,
		// stamp. The method's argument order differs, so the signed order follows the keys, not
		// the arguments.
		String oraSign = Constant.CASHBACK_ADD + "appCode=" + Constant.APPID + "&backAmount=" + backAmount
				+ "&backBank=" + backBank + "&bankBranch="+bankBranch+ "&cardCode="+cardCode+"&cardHolder="+cardHolder+"&deviceId="+deviceId+"&mobileTel="+mobileTel+"&salesWay="+salesWay+"&stamp="+times + Constant.APPKEY;
		String sign = Sha256Encryption.encrypt(oraSign);
		params.addQueryStringParameter("sign", sign);
		LogUtil.e("LOG_TAG", "cashbackAdd, stamp:" + times);
		HttpRequest.getInstance().sendPostRequest(callBack, CASHBACK_ADD, params);
	}
	
	/**
	 * 
	 * <p>Description: 查询是否有待查进款单</p>
	 * @param callBack
	 */
	public static void queryCash(BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAG", ", queryCash");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		String times = String.valueOf(System.currentTimeMillis());
		params.addQueryStringParameter("stamp", times);
		// Signs the QUERY_CASH path with appCode and stamp only.
		String oraSign = Constant.QUERY_CASH + "appCode=" + Constant.APPID + "&stamp="+times + Constant.APPKEY;
		String sign = Sha256Encryption.encrypt(oraSign);
		params.addQueryStringParameter("sign", sign);
		LogUtil.e("LOG_TAG", "getCare, stamp:" + times);
		HttpRequest.getInstance().sendPostRequest(callBack, QUERY_CASH, params);
	}
	
	/**
	 * 查看设备是否激活
	 * @param deviceId
	 * @param callBack
	 */
	public static void findActive(String deviceId, BaseRequestCallBack callBack){
		LogUtil.e("LOG_TAG",", findActive");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("deviceId",deviceId);
		String times = String.valueOf(System.currentTimeMillis());
		params.addQueryStringParameter("stamp",times);
		// The path literal here must equal the one in ACTIVE_FIND, or the URL and the signed
		// string would name different paths. deviceId is signed between appCode and stamp.
		String oraSign = "/eshop/dev/active/find"+"appCode="+Constant.APPID+"&deviceId="+deviceId+"&stamp="+times+Constant.APPKEY;
		String sign = Sha256Encryption.encrypt(oraSign);
		params.addQueryStringParameter("sign",sign);
	    LogUtil.e("LOG_TAG", "findActive, stamp:"+times);
	    HttpRequest.getInstance().sendPostRequest(callBack, ACTIVE_FIND, params);
	}
	
	/**
	 * <p>Description: 查询设备状态 ，是否可领取爱心币</p>
	 * @param callBack
	 */
	public static void getStatus(BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", getStatus");
		 RequestParams params = new RequestParams("UTF-8");
		 params.addQueryStringParameter("appCode", Constant.APPID);
		 String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		 params.addQueryStringParameter("accessToken",tokeId);
		 String times = String.valueOf(System.currentTimeMillis());
		 params.addQueryStringParameter("stamp",times);
		 // Sends to CASHABLE_FIND, a different path from the CASHABLE_QUERY path used by
		 // isCanPull.
		 String oraSign = Constant.CASHABLE_FIND+"appCode="+Constant.APPID+"&stamp="+times+Constant.APPKEY;
		 String sign = Sha256Encryption.encrypt(oraSign);
		 params.addQueryStringParameter("sign",sign);
	     LogUtil.e("LOG_TAG", "getCare, stamp:"+times);
	     HttpRequest.getInstance().sendPostRequest(callBack, CASHABLE_FIND, params);
	}
	
	/**
	 * 查看设备状态
	 * @param deviceId
	 * @param callBack
	 */
	public static void getActiveStatus(String deviceId, BaseRequestCallBack callBack){
		LogUtil.e("LOG_TAG",", findActive");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("deviceId",deviceId);
		String times = String.valueOf(System.currentTimeMillis());
		params.addQueryStringParameter("stamp",times);
		// This literal must stay equal to the one in STATUS_FIND. The signed keys are appCode,
		// deviceId and stamp, in that order.
		String oraSign = "/eshop/lfp/dev/status/find"+"appCode="+Constant.APPID+"&deviceId="+deviceId+"&stamp="+times+Constant.APPKEY;
		String sign = Sha256Encryption.encrypt(oraSign);
		params.addQueryStringParameter("sign",sign);
	    LogUtil.e("LOG_TAG", "findActive, stamp:"+times);
	    HttpRequest.getInstance().sendPostRequest(callBack, STATUS_FIND, params);
	}
	
	/**
	 * 爱心币 直接付款
	 * @param orderId
	 * @param paySource
	 * @param payMoney 未使用
	 * @param callBack
	 */
	public static void keyShopRequest(String orderId,String paySource,String payMoney,BaseRequestCallBack callBack){
		 LogUtil.e("LOG_TAG",", keyShopRequest");
		 RequestParams params = new RequestParams("UTF-8");
		 // Unlike the signed methods, the id goes under appId, and no stamp or sign is added.
		 params.addQueryStringParameter("appId", Constant.APPID);
		 // The token from getAccessToken(2) is passed through AESNewutil.Decode2str before
		 // sending, whereas the other methods send it as returned.
		 params.addQueryStringParameter("accessToken", AESNewutil.Decode2str(MicroSmartApplication.getInstance().getAccessToken(2), 0));
		 params.addQueryStringParameter("orderId",orderId);
		 params.addQueryStringParameter("paySource",paySource);
	     // Only the id, the decoded token, orderId and paySource are sent, to the GETPAY_REQUEST
	     // address.
	     HttpRequest.getInstance().sendPostRequest(callBack, GETPAY_REQUEST, params);
	}
	
	/**
	 * 判断包含参数
	 * @param link
	 * @return 链接已含“?”时返回以“&”开头的参数，否则返回以“?”开头的参数
	 */
	public static String getParameter(String link) {
		// A plain substring test, so a ? anywhere in link counts, and a null link throws. For
		// page?x=1 the result is PARAMETER_2, giving page?x=1&appId=<APPID>&accessToken=; for page
		// it is PARAMETER. Both end with accessToken=, ready for the token to be appended.
		if (link.contains("?")) {
			return PARAMETER_2;
		}else {
			return PARAMETER;
		}
	}
}
