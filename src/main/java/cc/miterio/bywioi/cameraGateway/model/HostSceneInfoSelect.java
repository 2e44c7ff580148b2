/*
 * Pairs one host scene entry with a selection flag for a pick list. The flag is a boxed Boolean
 * that stays null until setSelect is called.
 */
package cc.miterio.bywioi.cameraGateway.model;

import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

/**
 * 类的描述：摄像头绑定场景时选择设备类
 */

public class HostSceneInfoSelect {
    private HostSceneInfo hostSceneInfo;
    private Boolean isSelect;

    public HostSceneInfo getHostSceneInfo() {
        return hostSceneInfo;
    }

    public void setHostSceneInfo(HostSceneInfo hostSceneInfo) {
        this.hostSceneInfo = hostSceneInfo;
    }

    /**
     * Returns the boxed flag as stored, which is null if setSelect was never called.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
