/*
 * Holds static payment and order values shared across the app. Fixed identifiers and keys are
 * final strings. Mutable fields hold the order id, the shop order id and amount, and flags that
 * tell where a payment flow came from.
 */
package cc.miterio.bywioi.util;

public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static String APP_ID = "YOUR_WECHAT_APP_ID"; // 需要自行填写
	//API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";
	
	
	//微信支付商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	//订单id
	public static String orderId="";
	
	//这个是否是来自爱心捐赠
	public static boolean isFromLove = false;
	
	public static final String nonceStr = "00cbc50280bf4def8d4cabc117b56af0";
	
	public static final String prepayId = "wx2017052617185344236543670824505164";
	
	public static final String sign = "04DFA1880DD628FD127824BB037E0942";
	
	public static boolean isRequest = false;
	public static String orderShopId="";
	public static String orderShopMoney="";
	
	//这个是跳转到爱心捐赠界面，还是来自支付界面
	public static boolean from = false;
	
}
