/*
 * Wraps one device type entity with a selection flag for a pick list. The flag is a boxed Boolean,
 * so it stays null until setSelect is called.
 */
package cc.miterio.bywioi.cameraGateway.model;

import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;

/**
 * 类的描述：摄像头设备类型选择类
 */

public class DeviceTypeEntitySelect {

    private Boolean isSelect;
    private DeviceTypeEntity deviceTypeEntity;

    /**
     * Returns the boxed flag as stored; it can be null, and unboxing null in a condition throws.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public DeviceTypeEntity getDeviceTypeEntity() {
        return deviceTypeEntity;
    }

    public void setDeviceTypeEntity(DeviceTypeEntity deviceTypeEntity) {
        this.deviceTypeEntity = deviceTypeEntity;
    }
}
