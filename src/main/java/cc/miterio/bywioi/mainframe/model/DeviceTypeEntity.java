/*
 * Wraps either a device or a scene as a list item that sorts by the pinyin keys inherited from
 * ComparatorModel. The int constructor maps a raw device type code onto one of the UI category
 * constants. The HostSceneInfo constructor marks the item as a scene instead. compareTo puts "@"
 * keys first and "#" keys last, then orders the rest by the second-level key and, on ties, by the
 * head letter.
 */
package cc.miterio.bywioi.mainframe.model;

public class DeviceTypeEntity extends ComparatorModel implements Comparable {

    public static final int ALL = 0x00;
    public static final int LIGHT = 0x01;
    public static final int HOUSEHOLD = 0x02;
    public static final int OUTLET = 0x03;//插座
    public static final int DOOR_WINDOW = 0x04;//门磁
    public static final int SAFETY = 0x05;
    public static final int ENVIRONMENT = 0x06;//环境
    public static final int SCENE = 0x07;
    /**
     * Left at ALL (0) when the int constructor gets a code that none of its lists contain.
     */
    private int type;//UI分类
    private int deviceType;
    private String roomName;// 房间名字
    /**
     * Starts as a fresh instance, so getDevInfo returns an object even if setDevInfo is never
     * called.
     */
    private HostSubDevInfo devInfo = new HostSubDevInfo();
    private String devPayLaod = "";
    private int state;
    private int bindType;//1 场景 0 设备
    private int count;
    private HostSceneInfo hostSceneInfo;

    public String getDevPayLaod() {
        return devPayLaod;
    }

    public void setDevPayLaod(String devPayLaod) {
        this.devPayLaod = devPayLaod;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRoomName() {
        return roomName;
    }


    public DeviceTypeEntity() {

    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getState() {
        return state;
    }

    public void setDevInfo(HostSubDevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public HostSceneInfo getHostSceneInfo() {
        return hostSceneInfo;
    }

    public DeviceTypeEntity(int deviceType) {
        this.deviceType = deviceType;
        // These are independent ifs, not else-if, but the listed codes do not overlap, so at most
        // one assignment runs. For example, code 103 sets DOOR_WINDOW, while code 5 matches none
        // and keeps type at 0.
        if (deviceType == 0 || deviceType == 32)
            type = LIGHT;
        if (deviceType == 100 || deviceType == 4
                || deviceType == 1)
            type = OUTLET;
        if (deviceType == 103)
            type = DOOR_WINDOW;
        if (deviceType == 18 || deviceType == 40 || deviceType == 41
                || deviceType == 42 || deviceType == 70 || deviceType == 34
                || deviceType == 60)
            type = SAFETY;
    }

    public DeviceTypeEntity(final HostSceneInfo hostSceneInfo) {
        // 7 equals SCENE. deviceType is set to -2, a value none of the int constructor's lists
        // use, and devInfo keeps its default instance.
        type = 7;
        bindType = 1;
        this.hostSceneInfo = hostSceneInfo;
        setDeviceType(-2);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HostSubDevInfo getDevInfo() {
        return devInfo;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException when another is not a DeviceTypeEntity. Both items
        // also need non-null sortLetters and sortTwoLetters, or the equals and compareTo calls
        // throw NullPointerException.
        DeviceTypeEntity o2 = (DeviceTypeEntity) another;
        // Starts at -1, which is also the result when this item's second-level key sorts below the
        // other's, because no branch changes it in that case.
        int i = -1;
        // Two items sharing "@" or "#" compare as equal; the other tests are checked before the
        // two-level branch.
        if (getSortLetters().equals(o2.getSortLetters())
                && (getSortLetters().equals("@") || getSortLetters().equals("#"))) {
            i = 0;
        } else if (getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {// @比#靠前
            i = -1;
        } else if (getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {// @比#靠前
            i = 1;
        } else {
            // 二级排序
            if (getSortTwoLetters().compareTo(o2.getSortTwoLetters()) >= 0) {
                if (getSortTwoLetters().compareTo(o2.getSortTwoLetters()) > 0) {
                    i = 1;
                } else {
                    i = getSortLetters().compareTo(o2.getSortLetters());
                }
            }
        }
        return i;
    }
}
