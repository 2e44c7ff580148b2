/*
 * Event holding a MAC address, an integer result and a gateway id, all set by the constructor and
 * exposed through getters and setters.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class LockOpenEvent extends BaseEvent {
	/** 
	 * 模块名称：LockOpenEvent.java
	 * 功能描述：门锁打开记录事件
	 */
	private String macAddr;
	private int result;
	private String gatewayId;
	
	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	/**
	 * Arguments are stored as given, with no null or range checks.
	 */
	public LockOpenEvent(String macAddr,int result,String gatewayId) {
		this.macAddr=macAddr;
		this.result=result;
		this.gatewayId=gatewayId;
	}

}
