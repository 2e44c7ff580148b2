package cc.miterio.bywl.owl.bean;

/**
 * The group that holds a camera's bound devices and scenes.
 */
public class CameraGroup {

    /**
     * The same long id that bound devices and scenes carry as groupId.
     */
    private long groupId;
    private String groupName;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
