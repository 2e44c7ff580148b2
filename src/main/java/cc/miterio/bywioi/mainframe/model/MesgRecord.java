/*
 * Holds one stored message record: the host UID, the device MAC and mount point the message came
 * from, type, content and extension, time, read flag and the owning user and family. It has no
 * behaviour; each field has only a getter and a setter. The byte sizes in the field comments give
 * the fixed widths of the record's binary form.
 */
package cc.miterio.bywioi.mainframe.model;

/**
 * 消息记录实体
 */
public class MesgRecord {
	private int recordNo;// 消息编号 4bytes
	private String masterDevUid;// 主设备UID 76bytes
	private String macAddr;// MAC地址 16bytes
	private int devPoint;// 挂载点, 如果MAC为网关, 则这里无效 1bytes
	private int mesgType;// 消息类型 1byte
	private String mesgCotent;// 消息内容 16bytes
	private String mesgExtend;// 消息扩展字段 16bytes
	/**
	 * Kept as a String even though it holds seconds, so it must be parsed to a number before
	 * sorting; as text, "99" sorts after "100".
	 */
	private String mesgTime; // 发生时间 从1970 年 最小单位秒 4bytes
	/**
	 * Any nonzero value means read, so test isRead != 0 rather than == 1.
	 */
	private int isRead; // 已读标志 “0 -- 未读” 非0 -- 已读 1byte
	private String expand;// 扩展字段 16bytes
	private String username;// 账号ID 20byte
	private String familyUid;// 家庭 36byte
	private String dataBlockFlag;// 数据块标识 1byte
	private String value;// bit位操作的数值 1byte
	/**
	 * timea and timeb have no fixed width, unlike the fields above, and are only stored and
	 * returned.
	 */
	private String timea;
	private String timeb;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
 
	 
	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public int getRecordNo() {
		return recordNo;
	}

	public void setRecordNo(int recordNo) {
		this.recordNo = recordNo;
	}

	public String getMasterDevUid() {
		return masterDevUid;
	}

	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public int getDevPoint() {
		return devPoint;
	}

	public void setDevPoint(int devPoint) {
		this.devPoint = devPoint;
	}

	public int getMesgType() {
		return mesgType;
	}

	public void setMesgType(int mesgType) {
		this.mesgType = mesgType;
	}

	public String getMesgCotent() {
		return mesgCotent;
	}

	public void setMesgCotent(String mesgCotent) {
		this.mesgCotent = mesgCotent;
	}

	public String getMesgExtend() {
		return mesgExtend;
	}

	public void setMesgExtend(String mesgExtend) {
		this.mesgExtend = mesgExtend;
	}

	public String getMesgTime() {
		return mesgTime;
	}

	public void setMesgTime(String mesgTime) {
		this.mesgTime = mesgTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getDataBlockFlag() {
		return dataBlockFlag;
	}

	public void setDataBlockFlag(String dataBlockFlag) {
		this.dataBlockFlag = dataBlockFlag;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTimea() {
		return timea;
	}

	/**
	 * The parameter is named time but it sets timea; timeb has its own setter.
	 */
	public void setTimea(String time) {
		this.timea = time;
	}

	public String getTimeb() {
		return timeb;
	}

	public void setTimeb(String timeb) {
		this.timeb = timeb;
	}

}
