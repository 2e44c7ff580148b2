/*
 * Serializable request parameters for reading table data in pages. Every field is a plain property
 * with a getter and a setter and no validation, so numbers default to zero, the flag to false and
 * the strings to null until they are set.
 */
package cc.miterio.wioi.sdk.bo;

import java.io.Serializable;

/**
 * 读取表数据的请求参数类
 * 
 */
public class ReadTableParam implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes; changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -2555979548334470807L;
	private int tableNo;
	//请求的页数
	private int currentPage;
	private boolean getDeleteIds;
	/**
	 * The timestamps are kept as strings, and no format is checked here.
	 */
	private String timeStamp;
	private int queryType;
	private int pageSize;
	private String serverTimeStamp;
	private int serverVersion;
	public String getServerTimeStamp() {
		return serverTimeStamp;
	}
	public void setServerTimeStamp(String serverTimeStamp) {
		this.serverTimeStamp = serverTimeStamp;
	}
	public int getTableNo() {
		return tableNo;
	}
	public void setTableNo(int tableNo) {
		this.tableNo = tableNo;
	}
	public int getQueryType() {
		return queryType;
	}
	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	/**
	 * The getter follows the JavaBean boolean convention, with "is" prefixed to the field name
	 * getDeleteIds.
	 */
	public boolean isGetDeleteIds() {
		return getDeleteIds;
	}
	public void setGetDeleteIds(boolean getDeleteIds) {
		this.getDeleteIds = getDeleteIds;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(int serverVersion) {
		this.serverVersion = serverVersion;
	}

	
}
