/*
 * A plain row holder with a getter and a setter for each field. did names the camera the row
 * belongs to, and filepath holds the location of the stored picture. Being Serializable, a row can
 * be passed whole through Java serialization.
 */
package cc.miterio.bywioi.camera.bo;

import java.io.Serializable;

/**
 * 摄像头的第一张图，存于 firstpic 表
 */
public class Firstpic implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String did;
	private int bindStatus;
	private String name;
	private String pass;
	private String username;
	private String familyUid;
	private String filepath;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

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

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
