/*
 * Serializable bean for one scene bound in a camera group: its scene and group ids, the gateway
 * id, its order, its name and a data flag, with plain getters and setters. Every field is a boxed
 * type, so each reads null until set.
 */
package cc.miterio.bywioi.cameraGateway.model;

import java.io.Serializable;

/**
 * 摄像头分组里绑定的场景
 */
public class Scene implements Serializable {

	/**
	 * A fixed serial version lets stored or passed instances be read back as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private Long sceneId;
	private Long groupId;
	private String gatewayId;
	private Integer sequence;
	private String sceneName;
	private Byte dataFlag;

	public Long getSceneId() {
		return sceneId;
	}

	public void setSceneId(Long sceneId) {
		this.sceneId = sceneId;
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

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public Byte getDataFlag() {
		return dataFlag;
	}

	public void setDataFlag(Byte dataFlag) {
		this.dataFlag = dataFlag;
	}
}
