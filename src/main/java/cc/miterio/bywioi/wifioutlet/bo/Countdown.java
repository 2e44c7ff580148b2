/*
 * Serializable record of a socket countdown: the socket uid and owning username, operation and
 * command codes, a second count and a start time. Every field is a plain value behind an accessor;
 * the class computes nothing, so any link between second and startTime is kept by whoever sets
 * them.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import java.io.Serializable;

/**
 * 插座倒计时，存于 countdown 表
 */
public class Countdown implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private int operation;
	private int command;
	private int second;
	private long startTime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
