/*
 * Holds JSON top-level key strings: Req names that JNBase uses as request keys, and Res names with
 * the same endings.
 */
package cc.miterio.bywioi.core;

/**
 * JS协议头
 */
public class JsCmdHead {

	/**
	 * The fields are public static but not final, so assigning one changes the key JNBase sends
	 * from then on.
	 */
	public static String REQCLOUDSTATUS = "ReqCloudStatus";
	public static String RESCLOUDSTATTS = "ResCloudStatus";
	public static String RESMANAGELIST = "ResManageList";
	//ftp上传
	public static String RESFTPSUCCESS = "ResFtpSuccess";
	public static String RESMUSICPLAYRESOURCE = "ResMusicPlayResource";
	public static String RESMUSICCYCLEMODE = "ResMusicCycleMode";
	public static String RESMUSICPLAYCONTROL="ResMusicPlayControl";
	public static String RESMUSICVOLUMEVALUE="ResMusicVolumeValue";
	public static String RESPROGRESSSTATUS = "ResProgressStatus";
	public static String RESPROGRESSCONTROL = "ResProgressControl";
	
	//夜间模式设置
	public static String RESSETNIGHT = "ResSetNight";
	
	//单品灯
	//单灯
	public static String RESMOVETILEVEL = "ResMoveToLevel";
	//灯玩
	public static String RESAMBIENT = "ResAmbient";
	public static String RESSHLMODE = "ResSHLMode";
	public static String RESMOVESHL = "ResMoveSHL";
	public static String RESMOVEHUE = "ResMoveHue";
	
	//日间模式设置
	public static String RESSETDAY = "ResSetDay";
	
	//模式控制
	public static String RESMODECONTROL = "ResModeControl";
	//U盘信息查询与格式化
	public static String REQCLOUNDDISKSTATUS = "ReqCloudDiskStatus";
	/**
	 * JNBase.getUStatus and getFormatDisk send REQCLOUNDDISKSTATUS and REQFORMATDISK with an empty
	 * string value.
	 */
	public static String RESCLOUNDDISKSTATUS = "ResCloudDiskStatus";
	public static String REQFORMATDISK = "ReqFormatDisk";
	public static String RESFORMATDISK = "ResFormatDisk";
    /**
     * JNBase.getStatus reads REQSTATUS. REQSETTING holds the same string that JNBase.getSetting
     * writes as a literal.
     */
    public static String REQSTATUS = "ReqStatus";
    public static String RESSTATUS = "ResStatus";
    public static String REQSETTING = "ReqSetting";
    public static String RESSETTING = "ResSetting";
}
