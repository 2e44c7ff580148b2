/*
 * Plain bean for a scene placed in one slot of a camera group, identified by groupId and sequence,
 * with the owning deviceId and username. sceneId and sceneNo identify the scene, and sceneName,
 * picFlag and sceneStatus hold its display data. All fields are set and read directly with no
 * checks, and the class is not Serializable.
 */
package cc.miterio.bywl.owl.bean;

/**
 * A scene bound to one slot (sequence) of a camera's group, with the scene's name, picture flag
 * and status when read back with the scene table.
 */
public class CameraBindScene {

    /**
     * A long, matching the group ids in CameraBindDevice and CameraGroup.
     */
    private long groupId;
    private int sequence;
    private String deviceId;
    private String username;
    private int sceneId;
    private int sceneNo;
    private String sceneName;
    /**
     * A String, not a number or boolean; the bean does not interpret it.
     */
    private String picFlag;
    private int sceneStatus;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(int sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getPicFlag() {
        return picFlag;
    }

    public void setPicFlag(String picFlag) {
        this.picFlag = picFlag;
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }
}
