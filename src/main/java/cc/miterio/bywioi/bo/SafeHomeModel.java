/*
 * Serializable, so a whole period can travel as the "model" extra into AddSafeHomeActivity.
 */
package cc.miterio.bywioi.bo;

import java.io.Serializable;

/**
 * One guarding period of a lock ("safe home"): who, from when to when, on which days, whom to
 * tell; status 0 is off, 1 on. Times are minutes of the day.
 */
public class SafeHomeModel implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	/**
	 * uId and uName are the member id and name that LockFamilyMemberActivity returns to
	 * AddSafeHomeActivity.
	 */
	public String uId;
	public String uName;
	/**
	 * In AddSafeHomeActivity the end can exceed 1440. An end of 1440 + t means time t on the next
	 * day, so values run up to 2879.
	 */
	public Integer startTime;
	public Integer endTime;
	/**
	 * The default is seven flags joined by underscores, "1_1_1_1_1_1_1", which AddSafeHomeActivity
	 * uses for every day.
	 */
	public String repeat;
	public String phoneInfos;
	public String message;
	public int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public Integer getStartTime() {
		return startTime;
	}

	public void setStartTime(Integer startTime) {
		this.startTime = startTime;
	}

	public Integer getEndTime() {
		return endTime;
	}

	public void setEndTime(Integer endTime) {
		this.endTime = endTime;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getPhoneInfos() {
		return phoneInfos;
	}

	public void setPhoneInfos(String phoneInfos) {
		this.phoneInfos = phoneInfos;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
