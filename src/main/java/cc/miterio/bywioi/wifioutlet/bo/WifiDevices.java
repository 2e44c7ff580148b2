/*
 * Holds the state of one smart Wi-Fi outlet as a serializable bean and builds such beans from
 * decoded SDK records. Most members are plain field accessors with no validation or side effects.
 * The static converter is the only code here that fills fields from outside data: it reads each
 * record's Integer-keyed map of BYData wrappers and copies numbered entries into the matching
 * setters. Fields the converter does not touch, such as uid, remotePassword, icon and the family
 * and room identifiers, keep their Java defaults until other code sets them. toString reports only
 * a subset of the fields.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import cc.miterio.wioi.sdk.bo.BYData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiDevices implements Serializable {

    /**
     * Fixed serial id. Changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException, so keep it unless the serialized form is meant to
     * break.
     */
    private static final long serialVersionUID = -5064510967642309855L;
    /**
     * 设备id
     */
    private String uid;
    /**
     * 本地连接密码
     */
    private String localPassword;
    /**
     * 远程连接密码
     */
    private String remotePassword;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 设备图标的资源Id
     */
    private int icon;
    /**
     * udp搜索成功后，获取ip
     */
    private String udpIp;
    /**
     * udp搜索成功后，获取port
     */
    private int udpPort;
    /**
     * 当前时间戳
     */
    private long time;
    /**
     * 设备状态
     */
    private int status;

    /**
     * 新旧表数据标识
     */
    private int newFlag;

    /**
     * 设备类型
     */
    private String type;

    /**
     * 灯的状态
     */
    private int lightStatus;

    /**
     * AP的状态
     */
    private int apStatus;

    /**
     * 插座位置号
     */
    private int uNo;
    /**
     * 版本编号
     */
    private String versionID;
    /**
     * 智能Wifi插座硬件的版本号
     */
    private String hardwVersion;
    /**
     * 智能Wifi插座软件的版本号
     */
    private String firmwareVersion;
    /**
     * 智能Wifi插座通讯固件版本号
     */
    private String netfirmwareVersion;
    /**
     * 静态服务器端口
     */
    private int staticServerPort;
    /**
     * 静态服务器IP地址
     */
    private String staticServerIP;
    /**
     * 域名服务器端口
     */
    private int domainServerPort;
    /**
     * 插座域名映射地址
     */
    private String domainName;
    /**
     * 本地静态的IP地址
     */
    private String localStaticIP;
    /**
     * 本地Gateway地址
     */
    private String localGateway;
    /**
     * 本地子网掩码
     */
    private String localNetMask;
    /**
     * DHCP模式
     */
    private int DHCPmode;
    /**
     * 用于发现设备模式的字段
     */
    private int discoverMode;
    /**
     * 时区设置开关
     */
    private int timeZoneSet;
    /**
     * 时区
     */
    private int timeZone;
    /**
     * 倒计时类型
     */
    private int countdownType;
    /**
     * 命令
     */
    private int command;
    /**
     * 时间
     */
    private int second;
    /**
     * 型号
     */
    private String model;

    private int zajStatus;
    /**
     * 到期时间
     */
    private long expiration;
    /**
     * cc2530固件版本
     */
    private String cc2530Version;
    /**
     * 固件版本
     */
    private String firmVersion;

    /**
     * 家庭标识
     */
    private String familyUid;

    /**
     * 房间标识
     */
    private String roomUid;
    /**
     * 绑定状态
     */
    private int bindStatus;

    /**
     * 用户名
     */
    private String username;

    /**
     * 语言
     */
    private String language;

    /**
     * 地区标识
     */
    private String areaId;

    /**
     * Public and not transient, so it is read and written directly without accessors and is
     * serialized along with the private fields. The converter never sets it, so converted devices
     * start with false.
     */
    public boolean isSelected;

    public int getuNo() {
        return uNo;
    }

    public void setuNo(int uNo) {
        this.uNo = uNo;
    }

    public String getFirmVersion() {
        return firmVersion;
    }

    public void setFirmVersion(String firmVersion) {
        this.firmVersion = firmVersion;
    }

    public String getCc2530Version() {
        return cc2530Version;
    }

    public void setCc2530Version(String cc2530Version) {
        this.cc2530Version = cc2530Version;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public int getZajStatus() {
        return zajStatus;
    }

    public void setZajStatus(int zajStatus) {
        this.zajStatus = zajStatus;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(String familyUid) {
        this.familyUid = familyUid;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVersionID() {
        return versionID;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLocalPassword() {
        return localPassword;
    }

    public void setLocalPassword(String localPassword) {
        this.localPassword = localPassword;
    }

    public String getRemotePassword() {
        return remotePassword;
    }

    public void setRemotePassword(String remotePassword) {
        this.remotePassword = remotePassword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getHardwVersion() {
        return hardwVersion;
    }

    public void setHardwVersion(String hardwVersion) {
        this.hardwVersion = hardwVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getNetfirmwareVersion() {
        return netfirmwareVersion;
    }

    public void setNetfirmwareVersion(String netfirmwareVersion) {
        this.netfirmwareVersion = netfirmwareVersion;
    }

    public int getStaticServerPort() {
        return staticServerPort;
    }

    public void setStaticServerPort(int staticServerPort) {
        this.staticServerPort = staticServerPort;
    }

    public String getStaticServerIP() {
        return staticServerIP;
    }

    public void setStaticServerIP(String staticServerIP) {
        this.staticServerIP = staticServerIP;
    }

    public int getDomainServerPort() {
        return domainServerPort;
    }

    public void setDomainServerPort(int domainServerPort) {
        this.domainServerPort = domainServerPort;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    public int getDHCPmode() {
        return DHCPmode;
    }

    /**
     * The parameter name differs from the field only in the case of its first letter, so the plain
     * assignment below reaches the field without needing this.
     */
    public void setDHCPmode(int dHCPmode) {
        DHCPmode = dHCPmode;
    }

    public int getDiscoverMode() {
        return discoverMode;
    }

    public void setDiscoverMode(int discoverMode) {
        this.discoverMode = discoverMode;
    }

    public int getTimeZoneSet() {
        return timeZoneSet;
    }

    public void setTimeZoneSet(int timeZoneSet) {
        this.timeZoneSet = timeZoneSet;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getCountdownType() {
        return countdownType;
    }

    public void setCountdownType(int countdownType) {
        this.countdownType = countdownType;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * 获取 udpIp
     *
     * @return udpIp
     */
    public String getUdpIp() {
        return udpIp;
    }

    /**
     * 设置 udpIp
     *
     * @param udpIp
     */
    public void setUdpIp(String udpIp) {
        this.udpIp = udpIp;
    }

    /**
     * 获取 udpPort
     *
     * @return udpPort
     */
    public int getUdpPort() {
        return udpPort;
    }

    /**
     * 设置 udpPort
     *
     * @param udpPort
     */
    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    /**
     * 获取 time
     *
     * @return time
     */
    public long getTime() {
        return time;
    }

    /**
     * 设置 time
     *
     * @param time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 获取 status
     *
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置 status
     *
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }


    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getApStatus() {
        return apStatus;
    }

    public void setApStatus(int apStatus) {
        this.apStatus = apStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds one device for each input record whose value is a non-null map, keeping input order,
     * so the result can be shorter than the input. Each map is keyed by Integer field numbers
     * whose values are BYData wrappers. A missing key, or a wrapper holding null, leaves the
     * default: -1 for int fields and an empty string for text fields. A null list throws
     * NullPointerException at the loop. A value of the wrong type throws ClassCastException, which
     * propagates and ends the whole conversion rather than skipping that one record.
     */
    public static List<WifiDevices> convertWifiDevices(List<BYData> list) {
        // A new list is created on each call, so the caller owns the returned list and can modify
        // it freely.
        List<WifiDevices> wifiDeviceList = new ArrayList<>();
        for (BYData data : list) {
            @SuppressWarnings("unchecked")
            Map<Integer, Object> val = (Map<Integer, Object>) data.getValue();
            if (val != null) {
                WifiDevices wifiDevice = new WifiDevices();
                // -1 marks an absent position number. setuNo is called either way, so a device
                // without key 1 ends up with uNo -1 rather than 0.
                int outletNo = -1;//插座位置号
                // Each entry is looked up twice, once for the null check and once to read it. The
                // lookup keys autobox to Integer, so the map must use Integer keys for any entry
                // to be found.
                if (val.get(1) != null) {
                    BYData bydata = (BYData) val.get(1);
                    if (bydata.getValue() != null) {
                        // The cast to int unboxes through Integer, so the stored value must be an
                        // Integer. A Long or a String here throws ClassCastException.
                        outletNo = (int) bydata.getValue();
                    }
                }
                wifiDevice.setuNo(outletNo);
                int versionId = -1;//版本编号
                if (val.get(2) != null) {
                    BYData bydata = (BYData) val.get(2);
                    if (bydata.getValue() != null) {
                        versionId = (int) bydata.getValue();
                    }
                }
                // The numeric version is stored as text: an absent entry becomes the string "-1",
                // and a value of 3 becomes "3".
                wifiDevice.setVersionID(versionId + "");
                // Text fields default to the empty string rather than null, and the same default
                // applies to every text entry read below, so a converted device's text fields are
                // non-null unless a wrapper's value is set but empty.
                String hardwareVersion = "";//智能Wifi插座硬件的版本号
                if (val.get(3) != null) {
                    BYData bydata = (BYData) val.get(3);
                    if (bydata.getValue() != null) {
                        hardwareVersion = (String) bydata.getValue();
                    }
                }
                wifiDevice.setHardwVersion(hardwareVersion);
                String firmwareVersion = "";//智能Wifi插座软件的版本号
                if (val.get(4) != null) {
                    BYData bydata = (BYData) val.get(4);
                    if (bydata.getValue() != null) {
                        firmwareVersion = (String) bydata.getValue();
                    }
                }
                wifiDevice.setFirmwareVersion(firmwareVersion);
                // Ports are plain ints with -1 standing for absent. A port read from the record is
                // stored as received, with no range check.
                int staticServerPort = -1;//静态服务器端口
                if (val.get(5) != null) {
                    BYData bydata = (BYData) val.get(5);
                    if (bydata.getValue() != null) {
                        staticServerPort = (int) bydata.getValue();
                    }
                }
                wifiDevice.setStaticServerPort(staticServerPort);
                String staticServerIP = "";//静态服务器IP地址
                if (val.get(6) != null) {
                    BYData bydata = (BYData) val.get(6);
                    if (bydata.getValue() != null) {
                        staticServerIP = (String) bydata.getValue();
                    }
                }
                wifiDevice.setStaticServerIP(staticServerIP);
                int domainServerPort = -1;//域名服务器端口
                if (val.get(7) != null) {
                    BYData bydata = (BYData) val.get(7);
                    if (bydata.getValue() != null) {
                        domainServerPort = (int) bydata.getValue();
                    }
                }
                wifiDevice.setDomainServerPort(domainServerPort);
                String domainName = "";//插座域名映射地址
                if (val.get(8) != null) {
                    BYData bydata = (BYData) val.get(8);
                    if (bydata.getValue() != null) {
                        domainName = (String) bydata.getValue();
                    }
                }
                wifiDevice.setDomainName(domainName);
                String localStaticIP = "";//本地静态的IP地址
                // Keys 11 to 13 fill the local addressing fields. Each string is copied as
                // received, with no format check on the address, gateway or mask.
                if (val.get(11) != null) {
                    BYData bydata = (BYData) val.get(11);
                    if (bydata.getValue() != null) {
                        localStaticIP = (String) bydata.getValue();
                    }
                }
                wifiDevice.setLocalStaticIP(localStaticIP);
                String localGateway = "";//本地Gateway地址
                if (val.get(12) != null) {
                    BYData bydata = (BYData) val.get(12);
                    if (bydata.getValue() != null) {
                        localGateway = (String) bydata.getValue();
                    }
                }
                wifiDevice.setLocalGateway(localGateway);
                String localNetMask = "";//本地子网掩码
                if (val.get(13) != null) {
                    BYData bydata = (BYData) val.get(13);
                    if (bydata.getValue() != null) {
                        localNetMask = (String) bydata.getValue();
                    }
                }
                wifiDevice.setLocalNetMask(localNetMask);
                // Same -1 default as the other int fields, so an absent DHCP entry leaves DHCPmode
                // at -1 rather than 0.
                int DHCPMode = -1;//DHCP模式
                if (val.get(14) != null) {
                    BYData bydata = (BYData) val.get(14);
                    if (bydata.getValue() != null) {
                        DHCPMode = (int) bydata.getValue();
                    }
                }
                wifiDevice.setDHCPmode(DHCPMode);
                String model = "";
                if (val.get(15) != null) {
                    BYData bydata = (BYData) val.get(15);
                    if (bydata.getValue() != null) {
                        model = (String) bydata.getValue();
                    }
                }
                wifiDevice.setModel(model);
                String name = "";
                if (val.get(16) != null) {
                    BYData bydata = (BYData) val.get(16);
                    if (bydata.getValue() != null) {
                        name = (String) bydata.getValue();
                    }
                }
                wifiDevice.setName(name);
                if (val.get(17) != null) {
                    BYData bydata = (BYData) val.get(17);
                    if (bydata.getValue() != null) {
                        String value = (String) bydata.getValue();
                    }
                }
                // Key 18 becomes the local password. remotePassword is never set by this converter
                // and stays null.
                String pwd = "";
                if (val.get(18) != null) {
                    BYData bydata = (BYData) val.get(18);
                    if (bydata.getValue() != null) {
                        pwd = (String) bydata.getValue();
                    }
                }
                wifiDevice.setLocalPassword(pwd);
                // The time zone shares the -1 default, so a missing entry cannot be told apart
                // from a record that actually carries -1.
                int timeZone = -1;
                if (val.get(19) != null) {
                    BYData bydata = (BYData) val.get(19);
                    if (bydata.getValue() != null) {
                        timeZone = (int) bydata.getValue();
                    }
                }
                wifiDevice.setTimeZone(timeZone);
                // The device is added only after every key has been read, so an exception on a
                // later key means no partly filled device for that record reaches the list.
                wifiDeviceList.add(wifiDevice);
            }
        }
        return wifiDeviceList;
    }

    @Override
    public String toString() {
        // The label reads Outlet rather than the class name. It leaves out the version, network,
        // family, binding and location fields, so those must be read through their getters.
        return "Outlet [uid=" + uid + ", localPassword=" + localPassword
                + ", remotePassword=" + remotePassword + ", name=" + name
                + ", icon=" + icon + ", discoverMode=" + discoverMode
                + ", timeZone=" + timeZone + ", countdownType=" + countdownType
                + ", command=" + command + ", second=" + second + ", model="
                + model + ", udpIp=" + udpIp + ", udpPort=" + udpPort
                + ", time=" + time + ", status=" + status + ", newFlag="
                + newFlag + "]";
    }
}
