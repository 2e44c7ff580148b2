/*
 * Holds command codes as short strings. DeviceBindAction passes BD and DeviceGradeAction passes
 * UONE to sendMsg as keys. SS, IC and DC take their values from CmdHead. The other codes are
 * literals that repeat CmdHead's values, except DM, SY and TL, which CmdHead lacks.
 */
package cc.miterio.wioi.sdk;

/**
 * 命令体
 */

public class Cmd {

	public static final String GE="ge";
	public static final String SF="sf";//扫描命令 5秒后get_json不返回setup失败code
	public static final String US="us";//get_json详细状态
	public static final String BD="bd";//绑定
	public static final String UA="ua";//ua_p
	public static final String TU="tu";//tu_p
	/**
	 * These three follow CmdHead, so changing CmdHead.SS, IC or DC also changes them; the other
	 * shared codes are separate literals, and changing them in one class does not change the
	 * other.
	 */
	public static final String SS=CmdHead.SS;//设置密码
	public static final String IC=CmdHead.IC;//恢复出厂设置
	public static final String DF = "df";//定时开关
	public static final String TF = "tf";//同时定时开关
	public static final String DC = CmdHead.DC;//倒计时
	/* 查询所有倒计时*/
	public static final String CD = "cd";
	/* 查询所有定时*/
	public static final String TL = "tl";
	/* 查询温度*/
	public static final String TM = "tm";
	public static final String QA = "qa";
	public static final String NS = "ns";
	public static final String UONE = "u1";
	public static final String UTHREE = "u3";
	public static final String DN="dn";
	public static final String TW = "t2";//定时和png合成带起始条目的定时
	public static final String CL="cl";
	public static final String TO = "to";//同时控制倒计时,定时
	public static final String LS="ls";
	public static final String CS="cs";//向卡随机串
	public static final String SY="sy";

	public static final String JN="jn";//夜灯
	public static final String DM="dm";
	public static final String JR="jr";//动态效果
	public static final String MT="mt";//音乐随动
	public static final String HB="hb";//历史数据
	public static final String AO="ao";//获取开关时的智能感应反馈命令
	public static final String DP="dp";//夜灯控制
	public static final String QG="qg";//查询电能分钟冻结记录
	public static final String LC="lc";//电量控制
	public static final String RT="rt";//实时电量信息
	public static final String LD="ld";//实时夜灯信息
	public static final String p3="p3";//获取MD指令对应的状态
	public static final String MD="md";//光敏传感器
	public static final String RS="rs";//快速读取
}
