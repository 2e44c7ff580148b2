/*
 * Pairs the scene being edited with the host's full set of scene devices for binding.
 */
package cc.miterio.bywioi.cameraGateway.model;

import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

/**
 * 绑定场景的子设备
 */
public class SceneBind {
    public Scene scene; //当前操作的场景

    public HostSceneInfo hostSceneInfo; //所有的场景设备
}
