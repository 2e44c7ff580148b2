package cc.miterio.bywioi.constants;

/**
 * 插座表
 *
 */
public class Table {
	   /**
	    * VERSION and UPDATE are both 1, and SECONDSOCKETTIMMING and WIFIDEVICE are both 4, so
	    * these names cannot be told apart by value.
	    */
	   public static final int VERSION = 1;//表版本
		public static final int INSERT = 0;//表插入
		public static final int UPDATE = 1;//修改
		public static final int DELETE = 2;//删除
		
		/**
		 * The trailing comments on these lines do not match their names; rely on the constant
		 * names and values.
		 */
		public static final int SECONDWIFIDEVICE = 2;//插座定时表
		public static final int SOCKETTIMMING = 3;//wifi插座表
		public static final int SECONDSOCKETTIMMING = 4;//系统主机子设备插座定时
		public static final int WIFIDEVICE = 4;//wifi插座数据表
		public static final int IRTIMMING = 6;//系统主机红外子设备
		
		public static final int  power = 16;//电量
}
