/*
 * Serializable form of a group member that carries its own member id alongside the group, gateway
 * and device it points to. Every field is boxed, so any of them can be null until set, and the
 * accessors do no validation. subNo is an Integer and memberType a Byte here, while Member keeps
 * both as strings.
 */
package cc.miterio.bywioi.cameraGateway.model;

import java.io.Serializable;

/**
 * 类的描述：组成员实体类
 */

public class MemberItem implements Serializable {

    /**
     * Identifies this membership record itself, separate from the device id held below.
     */
    private Long memberId;

    private Long groupId;

    private String gatewayId;

    /**
     * Position of the member within its group; no range is enforced here.
     */
    private Integer sequence;

    private String deviceMac;

    /**
     * Numeric sub-device index; null until set, so unboxing it needs a null check first.
     */
    private Integer subNo;

    private Byte memberType;

    private String deviceId;

    private Byte dataFlag;

    private Integer point;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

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

    public Integer getSubNo() {
        return subNo;
    }

    public void setSubNo(Integer subNo) {
        this.subNo = subNo;
    }

    public Byte getMemberType() {
        return memberType;
    }

    public void setMemberType(Byte memberType) {
        this.memberType = memberType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
