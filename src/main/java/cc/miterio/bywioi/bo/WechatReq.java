package cc.miterio.bywioi.bo;

/**
 * The fields of a WeChat pay request, as the shop's order reply gives them.
 */
public class WechatReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	/**
	 * Named packageValue because package is a Java keyword and cannot be a field name.
	 */
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
