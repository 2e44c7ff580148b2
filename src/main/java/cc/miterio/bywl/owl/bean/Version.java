/*
 * xUtils database entity for table t_version that keeps one table version per user, with userId as
 * a hand-assigned primary key.
 */
package cc.miterio.bywl.owl.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="t_version")
public class Version implements Serializable{
	@Column(name="tableVersion")
	private long tableVersion;
	private long earlyTableVersion;//上一个版本
	@Column(name="user_id",isId = true, autoGen = false)
	private String userId="";
	public long getTableVersion() {
		return tableVersion;
	}
	public void setTableVersion(long tableVersion) {
		this.tableVersion = tableVersion;
	}
	public long getEarlyTableVersion() {
		return earlyTableVersion;
	}
	public void setEarlyTableVersion(long earlyTableVersion) {
		this.earlyTableVersion = earlyTableVersion;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
