/*
 * Fixed heartbeat, reconnect, resend, retry and timeout intervals for the TCP and UDP request
 * paths, mostly written as seconds times 1000. All fields are static final ints, so they are
 * compile-time constants inlined at each call site. TIMEOUT_UDP_TIME is the one value computed in
 * floating point: 1000 * 2.5 is cast back to int, giving exactly 2500.
 */
package cc.miterio.bywioi.constants;

public class DelayTime {
    /**
     * Equals 10000, twice HB_TIME's 5000.
     */
    public static final int RECONNECT_TIME = 10 * 1000;
    /**
     * 心跳时间
     */
    public static final int HB_TIME = 5 * 1000;

    /**
     * Equals 5000, the same as HB_TIME and TIMEOUT_TCP_TIME.
     */
    public static final int DC_TIMEOUT_TIME = 5 * 1000;

    /**
     * UDP log_state
     */
    public static final int UPDATETIME_OUT_UPD = 40 * 1000;


    /**
     * udp登录超时
     * UDP log_state
     */
    public static final int LSTIMEOUT_UDP_TIME = 30 * 1000;

    /**
     * udp默认超时时间
     */
    public static final int TIMEOUT_UDP_TIME = (int) (1000 * 2.5);
    /**
     * 重发请求时间
     */
    public static final int RESEND_UDP_TIME = 1000 * 3;
    /**
     * 检查udp包是否丢失
     */
    public static final int CHECK_PACKETS_LOSE_TIMEOUT_UDP = 1000 * 4;
    /**
     * 读取表超时时间
     */
    public static final int READ_TABLES_TIMEOUT_TCP = 1000 * 8;

    /**
     * 读取表超时时间
     */
    public static final int READ_TABLES_TIMEOUT_UDP = 1000 * 5;

    /**
     * 超时时间
     */
    public static final int TIMEOUT_TCP_TIME = 1000 * 5;
    /**
     * 重发请求时间
     */
    public static final int RESEND_TCP_TIME = 1000 * 3;
    /**
     * 重读时间
     */
    public static final int RCHECK_PACKETS_LOSE_TIMEOUT_TCP = 1000 * 6;

    /**
     * 延时获取所有倒计时等待时间
     */
    public static final int QUERY_ALL_COUNTDOWNS_RESEND_TIME = 1000 * 3;

    /**
     * Equals 5000, two seconds above the 3000 of QUERY_ALL_COUNTDOWNS_RESEND_TIME.
     */
    public static final int TQUERY_ALL_COUNTDOWNS_RESEND_TIMEOUT = 1000 * 5;

    /**
     * 绑定设备超时
     */
    public static final int BD_TIMEOUT_TIME = 6000;
    /**
     * 修改电器状态超时
     */
    public static final int MT_TIMEOUT_TIME = 6000;
    /**
     * 设置插座计时超时
     */
    public static final int CL_TIMEOUT_TIME = 5000;

    /**
     * 读取电器多路状态
     */
    public static final int DP_TIMEOUT_TIME = 6000;

    /**
     * 读取插座超时
     */
    public static final int P3_TIMEOUT_TIME = 6000;

    /**
     * 下发Gprs超时
     */
    public static final int DF_TIMEOUT_UDP_TIME = 15000;
}
