/*
 * Defines command codes, mostly two lowercase letters, that the existing comments group into
 * general, night-light and local meter protocol commands. Cmd reads SS, IC and DC from here. PR,
 * TS, BDDEVICE, SD, MP and RB have no counterpart in Cmd.
 */
package cc.miterio.wioi.sdk;

public class CmdHead {

	public static final String SF="sf";//扫描命令 5秒后get_json不返回setup失败code
	public static final String GE="ge";
	public static final String US="us";//改为get_json详细状态
	public static final String UA="ua";//ua_p
	public static final String TU="tu";//tu_p
	public static final String BD="bd";//绑定状态
	public static final String SS="ss";//设置密码
	public static final String IC="ic";//恢复出厂设置
	public static final String DF = "df";//设置定时
	public static final String TF = "tf";//进入定时页面删除所有timer时
	public static final String DC = "dc";//设置倒计时
	/* 删除所有倒计时*/
	public static final String CD = "cd";
	public static final String TM = "tm";
	public static final String QA="qa";
	public static final String UONE="u1";
	public static final String UTHREE="u3";
	public static final String DN="dn";
	public static final String TW = "t2";//定时和png合成带起始条目的定时
	public static final String CL="cl";
	public static final String TO="to";
	public static final String LS="ls";
	public static final String CS="cs";
	public static final String NS="ns";//重启
	/*夜灯高级命令*/
	public static final String JN="jn";
	public static final String JR="jr";
	public static final String MT="mt";
	public static final String HB="hb";
	public static final String AO="ao";//获取开关时的智能感应反馈命令

	/*电表本地协议*/
	public static final String DP="dp";//设备状态控制 06
	public static final String QG="qg";//查询电能分钟冻结记录 04
	public static final String RT="rt";//实时电量信息 02
	public static final String LC="lc"; //电量控制 07
	public static final String LD="ld";//夜灯状态控制 0x08
	public static final String PR="pr";//主动上报夜灯状态 0x01
	public static final String p3="p3";//获取MD指令对应的状态
	public static final String TS="ts";//净水器远程在线测试命令
	public static final String MD="md";//光敏传感器
	public static final String RS="rs";
	/**
	 * The only code made of digits instead of letters.
	 */
	public static final String BDDEVICE="03";//净水器解绑
	public static final String SD="sd";//设置地址和电话号码
	public static final String MP="mp";
	public static final String RB="rb";//实时读水表实时数据 净水器
}
