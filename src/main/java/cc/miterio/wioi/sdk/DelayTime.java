package cc.miterio.wioi.sdk;

/**
 * 延时常量类
 */
public class DelayTime {
	/** CL发送的间隔时间 */
	public static final int CL_TIMEOUT_TIME = 5000;
	/** HB间隔时间 */
	public static final int HB_TIME = 5000;
	/** DF 指令超时时间 */
	public static final int DF_TIMEOUT_UDP_TIME = 15000;
	/** LS 指令超时时间 */
	public static final int LSTIMEOUT_UDP_TIME = 30000;
	/** TCP监听接收数据间隔时间 */
	public static final int TIMEOUT_TCP_TIME = 5000;
	
	/** UDP监听接收数据间隔时间 */
	public static final int TIMEOUT_UDP_TIME = 2500;



	/** UDP资源释放 间隔时间 */
	public static final int CHECK_PACKETS_LOSE_TIMEOUT_UDP = 4000;

	
	/** TCP资源释放 间隔时间 */
	public static final int RCHECK_PACKETS_LOSE_TIMEOUT_TCP = 6000;

	/** TCP重发 间隔时间 */
	public static final int RESEND_TCP_TIME = 3000;

	/** UDP重发 间隔时间 */
	public static final int RESEND_UDP_TIME = 3000;

	/** UDP READ TABLES资源释放 间隔时间 */
	public static final int READ_TABLES_TIMEOUT_UDP = 5000;


	/** TCP READ TABLES 超时时间 */
	public static final int READ_TABLES_TIMEOUT_TCP = 8000;
	
	/** 重连 间隔时间 */
	public static final int RECONNECT_TIME = 10000;

	/** Query_All_Countdowns  重发 间隔时间 */
	public static final int QUERY_ALL_COUNTDOWNS_RESEND_TIME = 3000;
	
	/** Query_All_Countdowns 超时 间隔时间 */
	public static final int TQUERY_ALL_COUNTDOWNS_RESEND_TIMEOUT = 5000;

}
