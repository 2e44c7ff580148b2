/*
 * Pairs the group member being edited with the host sub-device list it is checked against for
 * binding.
 */
package cc.miterio.bywioi.cameraGateway.model;

import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

/**
 * 绑定设备的子设备
 */
public class DeviceBind {
    public MemberItem memberItem; //当前操作的成员

    public HostSubDevInfo hostSubDevInfo; //所有的子设备
}
