/*
 * A plain row holder with a getter and a setter for each field. did identifies the camera, user
 * and pwd are its login, and familyUid, masterDevUid and roomNo place it in a family and gateway.
 * Being Serializable, a row can be passed whole through Java serialization.
 */
package cc.miterio.bywioi.camera.bo;

import java.io.Serializable;

/**
 * 摄像头，存于 camera 表
 */
public class OCamera implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields default to 0 until set.
	 */
	private int id;
	private String did;
	private String name;
	private String user;
	private String pwd;
	private String username;
	private int state;
	private int bindStatus;
	private String familyUid;
	private String expand;
	private String camModel;
	private String masterDevUid;
	private String roomNo;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getCamModel() {
		return camModel;
	}

	public void setCamModel(String camModel) {
		this.camModel = camModel;
	}

	public String getMasterDevUid() {
		return masterDevUid;
	}

	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
}
