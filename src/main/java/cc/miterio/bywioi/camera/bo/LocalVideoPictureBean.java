/*
 * A plain row holder with a getter and a setter for each field. type tells the row's kind, and
 * filePath and snapshotPath hold the file locations. Being Serializable, a record can be passed
 * whole through Java serialization.
 */
package cc.miterio.bywioi.camera.bo;

import java.io.Serializable;

/**
 * 本地录像与截图记录，存于 cameravidpic 表
 */
public class LocalVideoPictureBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until set, so a record built by either constructor has no row id yet.
	 */
	private int id;
	private String did;
	private String createTime;
	private String filePath;
	private String type;
	private String username;
	private String snapshotPath;

	/**
	 * Leaves every field unset, to be filled one setter at a time.
	 */
	public LocalVideoPictureBean() {
	}

	/**
	 * The arguments come in a different order from the fields (createTime, did, filePath, type,
	 * snapshotPath), so callers must follow this signature. The username is left null.
	 */
	public LocalVideoPictureBean(String createTime, String did, String filePath, String type, String snapshotPath) {
		this.createTime = createTime;
		this.did = did;
		this.filePath = filePath;
		this.type = type;
		this.snapshotPath = snapshotPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSnapshotPath() {
		return snapshotPath;
	}

	public void setSnapshotPath(String snapshotPath) {
		this.snapshotPath = snapshotPath;
	}
}
