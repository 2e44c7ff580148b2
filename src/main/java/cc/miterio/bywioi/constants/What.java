/*
 * Integer message codes that tell handlers what happened: outcomes of login, registration,
 * captcha, password, feedback, backup and local data steps, plus, for most remote commands, a
 * resend code beside a timeout code. Values repeat across unrelated groups (1 is NO_USER_NAME,
 * HAS_U_NAME, FAIL_PWD, LOGIN_SUCCESS and more), so a code has meaning only together with the
 * request or screen that receives it. Java rejects two case labels with the same constant value,
 * so one switch cannot list names that collide.
 */
package cc.miterio.bywioi.constants;

/**
 * 说明：消息通讯常量
 *
 */
public class What {

	/**
	 * NO_USER_NAME and HAS_U_NAME are both 1, so a receiver can tell them apart only by which
	 * request it made.
	 */
	public static final int NO_USER_NAME = 1;
	public static final int HAS_U_NAME = 1;
	
	public static final int NO_AGAIN_PWD = 3;
	
	public static final int NO_NEW_PWD = 4;
	
	/**
	 * NO_PHONENUM and NO_CODE are both 5.
	 */
	public static final int NO_PHONENUM = 5;
	public static final int NO_CODE = 5;
	
	public static final int NO_USRRNAME = 7;
	
	public static final int HAS_HOME_USER = 2;
	
	public static final int NO_ORIGIN_PWD = 8;
	
	public static final int FAIL_PWD = 1;
	
	/**与原密码相同*/
	public static final int ERROR_ORIGIN_PWD = 2;
	public static final int REVISE_PWD_SUCCESS = 12;
	public static final int ERROR_NEW_ANAGIN_PWD = 6;
	public static final int REVISE_PWD_ERROR = 13;
	/**手机号与原账号不同*/
	public static final int ERROR_PHONENUM = 7;
	/**手机号与原账号不同*/
	public static final int ERROR_USERNAME_OR_PHONENUM = 2;
	/**发送验证码*/
	public static final int GET_CAPTCHA = 6;
	/**验证码错误*/
	public static final int ERROR_CAPTCHA = 9;
	/**有效时间*/
	public static final int EFFECTIVELY = 11;
	/**
	 * 6 here, the same value as GET_CAPTCHA and ERROR_NEW_ANAGIN_PWD.
	 */
	public static final int TIME_FAILURE = 6;
	public static final int REG_SEND_EEROR = 13;
	
	
	//注册
	public static final int REGISTER_ERROR = 0;//注册失败
	/**
	 * Inside the registration group each value from 0 to 6 is used once; REGISTER_USERNAME_REPEAT
	 * takes 5, after REGISTER_DELAY's 6.
	 */
	public static final int REGISTER_SUCCESS = 1;//注册成功
	public static final int REGISTER_PHONE_REPEAT = 2;//手机已被注册
	public static final int REGISTER_CAPTCHA_ERROR = 3;//验证码错误
	public static final int REGISTER_CAPTCHA_INVALID = 4;//验证码已失效
	public static final int REGISTER_DELAY = 6;//注册手机验证码频繁
	public static final int REGISTER_USERNAME_REPEAT = 5;
	
	
	
	/**
	 * Profile completion uses 1 for success, 2 for error and 3 for delay; the phone checks after
	 * it take 14, 7 and 8.
	 */
	public static final int IMPROVE_ERROR = 2;
	public static final int IMPROVE_SUCCESS = 1;
	public static final int IMPROVE_DELAY = 3;//注册手机验证码频繁
	public static final int NO_SAME_PHONE = 14;
	public static final int PHONE_ERROR = 7;
	public static final int INPUT_PHONENUM = 8;

	/**
	 * 0x102 is 258 and 0x100 is 256.
	 */
	public static final int ENTER_GUIDE = 0x102;//跳转到引导界面
	public static final int ENTER_APP = 0x100;//跳转到登录界面
	
	/**
	 * Pairs here put the resend value first and the timeout next: 0x01/0x02, 0x03/0x04.
	 */
	public static final int QA_RESEND_WHAT = 0x01;// 重发请求获取时钟  
	public static final int QA_TIMEOUT_WHAT =0x02;// 请求获取时钟超时
	public static final int QG_RESEND_WHAT = 0x03;// 重发请求获取分组
	public static final int QG_TIMEOUT_WHAT = 0x04;// 请求获取分组超时
	
	/**
	 * 0x29 and 0x2A are 41 and 42; the RS pair below follows at 43 and 44.
	 */
	public static final int JN_RESEND_WHAT = 0x29;//重发加网
	public static final int JN_TIMEOUT_WHAT =0x2A;//加网超时
	
	public static final int RS_RESEND_WHAT = 0x2B;//重发恢复出厂
	public static final int RS_TIMEOUT_WHAT =0x2C;//恢复出厂超时
	
	public static final int CL_RESEND_WHAT = 0x05;// 发送倒计时：重发请求
	public static final int CL_TIMEOUT_WHAT = 0x06;// 发送倒计时：请求超时
	
	/**
	 * 0x13 and 0x14 are 19 and 20.
	 */
	public static final int QUERY_COUNTDOWN_REQUERY_WHAT = 0x13;// 所有倒计时查询_重发请求
	public static final int QUERY_COUNTDOWN_TIMEOUT_WHAT = 0x14;// 所有倒计时查询_请求超时
	
	/**
	 * 0x113 and 0x114 are 275 and 276.
	 */
	public static final int AO_RESEND_WHAT = 0x113;// 获取系统版本：重发请求 
	public static final int AO_TIMEOUT_WHAT = 0x114;// 获取系统版本：请求超时
	
	public static final int CS_RESEND_WHAT = 0x11;// 定时查询：重发请求 
	public static final int CS_TIMEOUT_WHAT = 0x12;// 定时查询：请求超时
	
	/**
	 * 0x10D and 0x10E are 269 and 270, right after the MT pair's 267 and 268.
	 */
	public static final int BD_RESEND_WHAT = 0x10D;// 绑定(解绑)设备：重发请求
	public static final int BD_TIMEOUT_WHAT = 0x10E;// 绑定(解绑)设备：请求超时
	
	public static final int MT_RESEND_WHAT = 0x10B;// 更改电器工作状态：重发请求
	public static final int MT_TIMEOUT_WHAT = 0x10C;// 更改电器工作状态：请求超时
	
	/**
	 * 0x17 and 0x18 are 23 and 24, the same pair as IC and DC below, so all three commands' resend
	 * and timeout messages carry identical values.
	 */
	public static final int LS_RESEND_WHAT = 0x17;// 登录中心（用于第三方登录）：重发请求
	public static final int LS_TIMEOUT_WHAT = 0x18;// 登录中心（用于第三方登录）：请求超时
	
	/**
	 * 0x109 and 0x10A are 265 and 266.
	 */
	public static final int LD_RESEND_WHAT = 0x109;// 设置为A路长按设备：重发请求
	public static final int LD_TIMEOUT_WHAT = 0x10A;// 设置为A路长按设备：请求超时
	
	public static final int IC_RESEND_WHAT = 0x17;// 插座修改别名：重发请求
	public static final int IC_TIMEOUT_WHAT = 0x18;// 插座修改别名：请求超时
	
	public static final int DC_RESEND_WHAT = 0x17;// 插座删除定时设备：重发请求
	public static final int DC_TIMEOUT_WHAT = 0x18;// 插座删除定时设备：请求超时
	
    /**
     * 0x0F and 0x10 are 15 and 16.
     */
    public static final int CD_RESEND_WHAT = 0x0F;// 删除倒计时：重发请求
    public static final int CD_TIMEOUT_WHAT = 0x10;// 删除倒计时：请求超时
    
    /**
     * Written in decimal, unlike the hex pairs around it: 21 and 22.
     */
    public static final int TM_RESEND_WHAT = 21;
    public static final int TM_TIMEOUT_WHAT = 22;
    
    /**
     * 0x107 and 0x108 are 263 and 264.
     */
    public static final int LC_RESEND_WHAT = 0x107;// 获取电器倒计时：重发请求
    public static final int LC_TIMEOUT_WHAT = 0x108;// 获取电器倒计时：请求超时
    
    /**
     * 0x22 and 0x23 are 34 and 35; DF's 36 and 37 and MD's 38 and 39 follow numerically, though MD
     * is declared first.
     */
    public static final int DM_RESEND_WHAT = 0x22;// 删除自定义码表：重发请求
	public static final int DM_TIMEOUT_WHAT = 0x23;// 删除自定义码表：请求超时
	
	public static final int MD_RESEND_WHAT = 0x26;// 更改自定义设备名称：重发请求
	public static final int MD_TIMEOUT_WHAT = 0x27;// 更改自定义设备名称：请求超时

	public static final int DF_RESEND_WHAT = 0x24;// 下发gprs：重发请求
	public static final int DF_TIMEOUT_WHAT = 0x25;// 下发gprs：请求超时

	/**
	 * 252 to 262 hold network and outlet-reading events; TO_TIMEOUT_WHAT 262 is declared before
	 * its resend partner 261.
	 */
	public static final int NET_CHANGED_WHAT = 252;//网络改变
    public static final int DO_NEXT_SOCKET_WHAT = 253;//下一个表表读取
	public static final int TO_TIMEOUT_WHAT = 262;//所有出线线重发
    public static final int TO_RESEND_WHAT = 261;//所有出线线重发
    public static final int READ_FAIL_WHAT = 259;//插座读取失败
    public static final int READ_OFFLINE_WHAT = 260;
    
    /**获取时钟超时*/
    public static final int RE_TIMEOUT_WHAT = 25;
    
    
    /**
     * 271 and 272, just above the BD pair's 269 and 270.
     */
    public static final int DP_RESEND_WHAT = 271;
    public static final int DP_TIMEOUT_WHAT = 272;
    
    public static final int MP_RESEND_WHAT = 27;
    public static final int MP_TIMEOUT_WHAT = 28;
    
    public static final int US_RESEND_WHAT = 31;
    public static final int US_TIMEOUT_WHAT = 32;
    /**
     * 倒计时页面天数
     */
    public static final int SHOW_COUNTDOWN = 0x1E;
	/**
	 * 29, between the MP pair's 27 and 28 and SHOW_COUNTDOWN 0x1E, which is 30.
	 */
	public static final int RECONNECT = 29;
	/**
	 * 0x1A is 26; CLOCK_SYNCHRONIZATION_WHAT 0x19 is 25, the same value as RE_TIMEOUT_WHAT.
	 */
	public static final int REFRESH = 0x1A;
	/** 时钟同步*/
	public static final int CLOCK_SYNCHRONIZATION_WHAT = 0x19;
	
	/**
	 * 0x116 is 278.
	 */
	public static final int P3_TIMEOUT_WHAT = 0x116;
	
	/**
	 * 0x112 is 274 and 0x111 is 273, so the timeout value is the lower one in this pair.
	 */
	public static final int TW_RESEND_WHAT = 0x112;
	public static final int TW_TIMEOUT_WHAT = 0x111;
	
    /**
     * 0x117 is 279 and 0x118 is 280; here too the timeout is below the resend.
     */
    public static final int TF_TIMEOUT_WHAT = 0x117;
    public static final int TF_RESEND_WHAT = 0x118;
    
    /**登录平台鉴权完成*/
    public static final int PLAT_AUTH_COMPLETE = 7;
    
    /**请求绑定其他设备*/
    public static final int QG_WHAT = 40;

   
    /**
     * 257 is 0x101, between ENTER_APP 256 and ENTER_GUIDE 258.
     */
    public static final int NET_NOT_CONNECTED = 257;//没有网络连接
    public static final int REG_ERROR = 4;//注册失败
    public static final int REG_SUCCESS = 3;//注册成功
    public static final int REG_SEND_SUCCESS = 12;
    
    public static final int FORGOG_CHECK_SUCCESS = 11;//成功，返回account

    /**
     * Login outcomes run from 1 to 5, with LOGIN_DELAY taking 5 further down.
     */
    public static final int LOGIN_LOCK = 2;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_AUTH_FAIL = 3;
    public static final int LOGIN_ERROR = 4;
    public static final int SEND_SUCCESS = 3;//发送成功
    public static final int SEND_ERROR = 4;//发送失败，账号不存在
    public static final int SUCCESS_REVISE_PWD = 5;//成功修改密码
    
    /**
     * 254 and 255, next to DO_NEXT_SOCKET_WHAT 253.
     */
    public static final int READ_NEXT_OUTLET_WHAT = 254;
    public static final int READ_FINISH_WHAT = 255;//读取完毕
    public static final int ALL_OUTLETS_RETURN_VERION_WHAT = 14;//返回插座版本
    /**
     * Backup and restore use 0 to 5: 0 and 2 for success, 1 and 3 for failure, then 4 and 5 for
     * the empty and error cases of the home backup.
     */
    public static final int DATA_BACKUPS_FAILED = 1;
    /**数据还原失败*/
    public static final int DATA_REDUCTION_FAILED = 3;
    public static final int DATA_BACKUPS_SUCCESSED = 0;
    public static final int DATA_REDUCTION_SUCCESSED = 2;
    public static final int DATA_HOME_BACKUP_EMPTY = 4;
    public static final int DATA_HOME_BACKUP_ERROR = 5;
    public static final int READ_VERSION_RESEND_WHAT = 7;//读取插座版本重发
    public static final int READ_VERSION_TIMEOUT_WHAT = 8;//读取插座版本超时
    
    /**
     * Negative values, -2 for the client network and -1 for the server, keep these errors apart
     * from the non-negative codes.
     */
    public static final int CLIENT_NET_ERROR = -2;
    public static final int  SERVER_ERROR = -1;
    /**
     * 9, after READ_VERSION_RESEND_WHAT 7 and READ_VERSION_TIMEOUT_WHAT 8.
     */
    public static final int CHECK_PACKETS_LOSE_WHAT = 9;//检查丢包
    public static final int DBOPER_DATA_FAIL = 6;//用户数据写入本地失败
    public static final int DBOPER_DATA_SUCCESS = 5;//用户数据写入本地完成
    public static final int DELETE_USERIFO = 6;//删除本地用户数据
    public static final int PARSE_DATA_FAIL = 4;//数据解析失败
    public static final int PARSE_DATA_SUCCESS = 2;//数据解析成功
    
    /**
     * Captcha results use 0 to 5 plus 8 and 14; CAPTCHA_EFFECTIVE is 8 while CAPTCHA_EFFETIVE is
     * 3, so the two similar names carry different values.
     */
    public static final int CAPTCHA_PHONE_ERROR = 4;//手机号错误
    public static final int CAPTCHA_EFFECTIVE = 8;//验证码有效
    public static final int CAPTCHA_EFFETIVE = 3;//验证码有效(受否)
    public static final int CAPTCHA_DELAY = 5;//频繁获取验证码
    public static final int CAPTCHA_REPEAT = 2;//手机号有重复
    public static final int CAPTCHA_SUCCESS = 1;//获取验证码成功
    public static final int CAPTCHA_TIMEFAIL = 14;//频繁获取验证码
    public static final int CAPTCHA_ERROR = 0;//获取验证码失败
    /**
     * Feedback uses 1 for success, 2 for failure and 3 for FEEDBACK_DELAY.
     */
    public static final int FEEDBACK_ERROR = 2;//反馈发送到服务器失败
    public static final int FEEDBACK_SUCCESS = 1;//反馈发送到服务器成功
    public static final int FEEDBACK_DELAY = 3;
    /**
     * EXIST_UPDATE and GET_DATA_SUCCESS are both 1; NO_UPDATE is 2 and GET_DATA_FAIL is 3.
     */
    public static final int EXIST_UPDATE = 1;//本地有更新
    public static final int NO_UPDATE = 2;//本地没有更新
    public static final int GET_DATA_FAIL = 3;//获取本地数据失败
    public static final int GET_DATA_SUCCESS = 1;//获取本本数据成功
    public static final int LOGIN_DELAY = 5;
    
    /**
     * 0x0A and 0x0B are 10 and 11.
     */
    public static final int RT_RESEND_WHAT = 0x0A;//重发读取电量
    public static final int RT_TIMEOUT_WHAT = 0x0B;//读取电量超时
 
}
