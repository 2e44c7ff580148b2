/*
 * Flat record of one group member, keyed by group, gateway and device, with plain getters and
 * setters that do no checks. Unlike MemberItem it has no member id and keeps subNo and memberType
 * as strings, so copying values between the two needs explicit conversion.
 */
package cc.miterio.bywioi.cameraGateway.model;

public class Member {
    private Long groupId;
    private String gatewayId;
    private String deviceId;
    private String deviceMac;
    private String subNo;
    private String memberType;
    private Integer point;
    private Integer sequence;

    private Byte dataFlag;

	/**
	 * Each setter stores the reference it is given, null included; each getter returns it
	 * unchanged.
	 */
	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getSubNo() {
		return subNo;
	}

	public void setSubNo(String subNo) {
		this.subNo = subNo;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public Byte getDataFlag() {
		return dataFlag;
	}

	public void setDataFlag(Byte dataFlag) {
		this.dataFlag = dataFlag;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	} 
	
      
}
