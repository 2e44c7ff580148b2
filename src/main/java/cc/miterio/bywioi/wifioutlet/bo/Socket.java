/*
 * Serializable record for a socket found on the local network: uid, password, model, status,
 * lightStatus and apStatus ints, a time value, the owning username and a type. Fields are plain
 * accessors with no checks or derived state.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import java.io.Serializable;

/**
 * 局域网搜索到的新插座
 */
public class Socket implements Serializable {

	/**
	 * Pinned so Java serialization does not derive a version from the class shape; a stream
	 * written before a compatible field change still reads back, with fields it lacks left at
	 * their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String password;
	private String model;
	private int status;
	private int lightStatus;
	private int apStatus;
	private long time;
	private String username;
	private String type;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLightStatus() {
		return lightStatus;
	}

	public void setLightStatus(int lightStatus) {
		this.lightStatus = lightStatus;
	}

	public int getApStatus() {
		return apStatus;
	}

	public void setApStatus(int apStatus) {
		this.apStatus = apStatus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
