/*
 * Describes one failure as an operation id, a numeric code and a text, and defines the constants
 * for both. ERR_ID_* values run from 100 to 155, plus -100. ERR_NO_* values fall in bands such as
 * 4xx, 8xx, 115xx, 120xx and 5000xx. All three fields are public and unchecked, so any value may
 * be stored.
 */
package com.nordaren.core.model;

public class XmErrInfo {
    /**
     * Set from the first constructor argument; the ERR_ID_* constants are ints and widen to long
     * here.
     */
    public long errId;      //错误Id
    /**
     * ERR_NO_USER_NOTEXIST (102) and ERR_NO_USER_KEYERR (104) equal ERR_ID_GET_DEVICES and
     * ERR_ID_LOGOUT, so a number alone does not tell which family it belongs to; the field it sits
     * in does.
     */
    public long errCode;  //错误码
    /**
     * Null after the no-argument constructor until a caller assigns it.
     */
    public String discribe; //错误描述

    /**
     * The only negative id, outside the 100 to 155 run of the others.
     */
    public final static int ERR_ID_Relocate = -100;

    /**
     * From here, ids rise by one per entry with no gaps, ending at ERR_ID_GetMotionParam = 155.
     */
    public final static int ERR_ID_INIT = 100;      //初始化错误
    public final static int ERR_ID_SEARCH_FILE = 101;   //云台搜索错误
    public final static int ERR_ID_GET_DEVICES = 102;   //获取设备列表错误
    public final static int ERR_ID_LOGIN = 103;     //登入错误
    public final static int ERR_ID_LOGOUT = 104;    //退出登入错误
    public final static int ERR_ID_MGR_SIGNIN = 105;    //mgr链接错误
    public final static int ERR_ID_ONLINE_QUERY = 106;    //在线查询错误
    public final static int ERR_ID_PLAYBACK_LOCK = 107;    //回放锁定链接错误
    public final static int ERR_ID_PLAYBACK_UNLOCK = 108;    //回放解锁超时
    public final static int ERR_ID_PLAYBACK_PLAY = 109;      //回放播放错误
    public final static int ERR_ID_REAL_LOCK = 110;    //直播锁定链接错误
    public final static int ERR_ID_REAL_UNLOCK = 111;    //直播解锁超时
    public final static int ERR_ID_REAL_PLAY = 112;    //直播播放超时
    public final static int ERR_ID_REAL_STOP = 113;    //直播停止超时
    public final static int ERR_ID_REAL_SWITCH_STREAM = 114;    //直播切换码流超时
    public final static int ERR_ID_RESET_PSW = 115;    //忘记密码超时
    public final static int ERR_ID_RESET_PSW_EX = 116;    //忘记密码超时--新接口
    public final static int ERR_ID_GetVerifyCode = 117;    //获取短信验证码
    public final static int ERR_ID_CheckVerifyCode = 118;    //检测短信验证码
    public final static int ERR_ID_CheckAccountExist = 119;    //检测用户已经存在
    public final static int ERR_ID_RegisterAccount = 120;    //注册用户
    public final static int ERR_ID_AlarmPicDownload = 121;   //报警截图下载
    public final static int ERR_ID_TalkState = 122;     //语音对讲状态报警
    public final static int ERR_ID_CtrlTalk = 123;       //控制语音对讲
    public final static int ERR_ID_SendTalkData = 124;   //发送语音对讲数据
    public final static int ERR_ID_CtrlBright = 125;     //控制补光灯模式，LED灯
    public final static int ERR_ID_Brightness = 126;     //补光灯亮度调节
    public final static int ERR_ID_GetVolume = 127;    //获取设备开机音量开关 、获取设备音量值
    public final static int ERR_ID_SetVolume = 128;    //设置设备开机音量开关、设置设备音量值
    public final static int ERR_ID_GetWifi = 129;        //获取wifi列表
    public final static int ERR_ID_GetTFCard = 130;        //获取Tf卡信息
    public final static int ERR_ID_GetTimezone = 131;        //获取时区信息
    public final static int ERR_ID_SetTimezone = 132;        //设置时区信息
    public final static int ERR_ID_GetLanguage = 133;        //获取设备语言信息
    public final static int ERR_ID_SetLanguage = 134;        //设置设备语言信息
    public final static int ERR_ID_GetAlarmSwitch = 135;        //获取报警开关状态
    public final static int ERR_ID_SetAlarmSwitch = 136;        //设置设备报警开关状态
    public final static int ERR_ID_ModifyDevname = 137;        //修改设备名称
    public final static int ERR_ID_GetBindstate = 138;        //获取设备绑定状态
    public final static int ERR_ID_GetCameraId = 139;        //通过uuid获取cameraId
    public final static int ERR_ID_GetUuidBySsid = 140;     //通过ssid获取uuid
    public final static int ERR_ID_ShareDev = 141;          //分享设备
    public final static int ERR_ID_DeleteShareDev = 142;          //删除分享设备
    public final static int ERR_ID_DeleteDev = 143;          //删除设备
    public final static int ERR_ID_GetAppVersion = 144;          //获取app版本
    public final static int ERR_ID_GetDeviceVersion = 145;          //获取设备版本
    public final static int ERR_ID_LoginDemoAccount = 146;          //登陆demo账号
    public final static int ERR_ID_BindDev = 147;          //绑定设备
    public final static int ERR_ID_StartUpgrade = 148;          //开始升级设备
    public final static int ERR_ID_StopUpgrade = 149;          //停止升级设备
    public final static int ERR_ID_SetInstallState = 150;          //设置设备安装方向
    public final static int ERR_ID_GetInstallState = 151;          //获取设备安装方向
    public final static int ERR_ID_GetDevUsers = 152;       //获取设备用户列表
    public final static int ERR_ID_Capture = 153;       //抓拍
    public final static int ERR_ID_SetMotionParam = 154;       //设置运动参数
    public final static int ERR_ID_GetMotionParam = 155;       //获取运动参数




//    错误范围   0-100000以内为各种错误,超过100000为返回码
    //返回码
    public final static int ERR_NO_IPC_NOLINK = 11503;  //摄像头未连接云端
    /**
     * The 115xx codes are interleaved: 11501 through 11508 are all present but not listed in
     * numeric order.
     */
    public final static int ERR_NO_IPC_NOIP = 11505;    //设备未返回IP地址
    public final static int ERR_NO_IPC_CONN = 11506;    //设备与发送端已经p2p连接
    public final static int ERR_NO_LOGIN_CONN = 11507;  //移动端P2P连接数打开达到上限
    public final static int ERR_NO_MGR_NOLINK = 11501;  //未连接管理器
    public final static int ERR_NO_LOGIN_NOLINK = 11504;    //帐号不存在
    public final static int ERR_NO_VIDEO_NOLINK = 11502;    //用户没有视频设备权限
    public final static int ERR_NO_IPC_UPGRADEING = 11508;   //设备正在升级
    /**
     * 12005 shares the 120xx band with the socket and send codes further down (12000 to 12003).
     */
    public final static int ERR_NO_DEVICE_OFFLINE = 12005;    //当前操作对象设备p2p离线
    public final static int ERR_NO_FEATURE_DENIED = 40003;    //功能不可用
    public final static int ERR_NO_PERMISSION_DENIED = 40002;    //权限不足
    /**
     * 500001 to 500004 are all above 100000, and each appears once in this group.
     */
    public final static int ERR_NO_NOT_INITED = 500002;         //未初始化
    public final static int ERR_NO_TASK_ALREADY_RUNNING = 500001;         //任务已经执行
    /**
     * 50001 has five digits, unlike the six-digit 5000xx codes around it; the two are separate
     * values.
     */
    public final static int ERR_NO_DEVICE_NOT_EXIST = 50001;         //云平台找不到设备
    public final static int ERR_NO_NOTFOUND_DEV = 500004;         //本地找不到设备
    public final static int ERR_NO_SAME_SERVERCODE = 500003;         //同一cid本地不允许两个一样的设备




    //平台返回码
    public final static int ERR_NO_SHARE_TO_OWNER = 416;     //不能分享给自已
    public final static int ERR_NO_SHARE_COUNT_LIMIT = 417;  //单台分享超过规定次数
    public final static int ERR_NO_SHARE_NOT_OWNER = 418;    //非主人不能分享
    /**
     * Listed downward but valued upward: create 12000, connect 12001, bind 12002, send 12003.
     */
    public final static int ERR_NO_SEND_FAILED = 12003;        //发送请求失败
    public final static int ERR_NO_SOCKET_BIND = 12002;        //socket绑定失败
    public final static int ERR_NO_SOCKET_CONNECT = 12001;     //socket连接失败
    public final static int ERR_NO_SOCKET_CREATE = 12000;      //socket创建失败
    public final static int ERR_NO_TIMEOUT = 15000;            //网络超时
    public final static int ERR_NO_PICDOWNING = 16000;            //正在下载中
    public final static int ERR_NO_DATA_NOMATCH = 13000;            //数据不匹配
    public final static int ERR_NO_ILLEGAL_PARAM = 14000;            //参数非法
    public final static int ERR_NO_INIT_PARSEIP = 30001;     //未初始化解析IP

    //用户相关
    public final static int ERR_NO_USER_NOTEXIST = 102;      //用户名不存在或为空
    public final static int ERR_NO_USER_KEYERR = 104;        //登入认证码错误
    /**
     * 800, 801 and 802 form a consecutive group for the verification-code cases.
     */
    public final static int ERR_NO_USER_SEND_VERIFYCODE = 800;        //短信验证码请求太频繁
    public final static int ERR_NO_USER_VERIFYCODE_NULL = 801;        //验证码不存在
    public final static int ERR_NO_USER_VERIFYCODE_WRONG = 802;        //验证码错误
    public final static int ERR_NO_USER_LOGINREPEAT = 1201;     //重复登入

    /**
     * Leaves errId and errCode at 0 and discribe null; callers fill the public fields directly.
     */
    public XmErrInfo() {

    }

    /**
     * Stores the three values as given, with no range checks; an int constant such as ERR_ID_LOGIN
     * is widened to long.
     */
    public XmErrInfo(long errid, long errcode, String discribe){
        this.errId = errid;
        this.errCode = errcode;
        this.discribe = discribe;
    }



}
