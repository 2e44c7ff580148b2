/*
 * Serializable record of one table's version pair for one user, the cloud-side tableVersion and
 * the local earlyTableVersion, keyed by table name and username.
 */
package cc.miterio.bywioi.bo;

import java.io.Serializable;

public class UserDataVersion implements Serializable{

	/**
	 * This ID is fixed so that serialized instances still deserialize after compatible edits to
	 * the class; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -7954795571823810929L;
	
	private String tableName;  //数据库表名
	
	private long tableVersion; //云端数据版本号
	
	private String username; //当前登录用户的 id
	
	/**
	 * Like tableVersion it starts at 0, and the class never compares the two.
	 */
	private long earlyTableVersion;  //本地数据版本号

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long getTableVersion() {
		return tableVersion;
	}

	public void setTableVersion(long tableVersion) {
		this.tableVersion = tableVersion;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getEarlyTableVersion() {
		return earlyTableVersion;
	}

	public void setEarlyTableVersion(long earlyTableVersion) {
		this.earlyTableVersion = earlyTableVersion;
	}
}
