/*
 * Records which version of a numbered data table a device reports, and converts decoded SDK
 * records into these beans. convertVersions is the only code here that fills fields from outside
 * data, and it sets only the table number and the table version. familyUid, timeStamp, username
 * and uid therefore stay null until other code sets them.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import cc.miterio.wioi.sdk.bo.BYData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiDevicesVersion implements Serializable {

    private static final long serialVersionUID = 4886553408433027210L;
    /**
     * 家庭标识
     */
    private String familyUid;
    /**
     * 时间戳
     */
    private String timeStamp;
    /**
     * 用户名
     */
    private String username;
    /**
     * 表序列号
     */
    private int tableNo;
    /**
     * 表版本号
     */
    private int tableVersion;
    /**
     * 插座唯一id
     */
    private String uid;

    public String getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(String familyUid) {
        this.familyUid = familyUid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getTableNo() {
        return tableNo;
    }

    public void setTableNo(int tableNo) {
        this.tableNo = tableNo;
    }

    public int getTableVersion() {
        return tableVersion;
    }

    public void setTableVersion(int tableVersion) {
        this.tableVersion = tableVersion;
    }

    /**
     * 获取 uid
     *
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * 设置 uid
     *
     * @param uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Keeps input order and silently drops any record whose map is null, lacks key 1, 2 or 3, or
     * whose key 2 or 3 wrapper does not hold an Integer. For example, a map whose key 2 holds 4
     * and whose key 3 holds 7 yields tableNo 4 and tableVersion 7.
     */
    public static List<WifiDevicesVersion> convertVersions(List<BYData> list) {
        List<WifiDevicesVersion> versionList = new ArrayList<>();
        // A null input list throws NullPointerException here instead of yielding an empty result.
        for (BYData data : list) {
            @SuppressWarnings("unchecked")
            Map<Integer, Object> val = (Map<Integer, Object>) data.getValue();
            if (val == null) continue;
            if (val.get(1) == null || val.get(2) == null || val.get(3) == null) continue;
            // Entries 2 and 3 must be BYData wrappers. Anything else throws ClassCastException at
            // these casts rather than being skipped.
            BYData tableNoBo = (BYData) val.get(2);
            BYData versionBo = (BYData) val.get(3);
            // The presence check above covers only the wrapper, not its value, so records whose
            // table number or version value is null or not an Integer are skipped here.
            if (!(tableNoBo.getValue() instanceof Integer) || !(versionBo.getValue() instanceof Integer)) continue;
            // The instanceof checks above mean these unboxing casts cannot fail.
            int tableNo = (int) tableNoBo.getValue();
            int versionVal = (int) versionBo.getValue();
            WifiDevicesVersion version = new WifiDevicesVersion();
            version.setTableNo(tableNo);
            version.setTableVersion(versionVal);
            versionList.add(version);
        }
        return versionList;
    }

    @Override
    public String toString() {
        return "OutletVersion [tableNo=" + tableNo + ", tableVersion="
                + tableVersion + ", uid=" + uid + "]";
    }
}
