/*
 * Serializable record of one channel on a set-top box remote. It holds two String ids (channelID
 * and uChannelID), the channel name, an int number and type, an image String, the isFavor and
 * isShow flags, the irDevID it is attached to and the username. Fields are private and reached
 * only through getters and setters, with no checks.
 */
package cc.miterio.bywioi.mainframe.newir.model;

import java.io.Serializable;

/**
 * TV channel of a set-top box remote: its number, whether it is a favourite and whether it shows.
 */
public class IrChannelInfo implements Serializable {
    /**
     * Fixed at 1L, so serialized channels still load after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String channelID;
    private String uChannelID;
    private String channelName;
    /**
     * channelNo and channelType are ints and read as 0 when never set, which looks the same as a
     * real 0.
     */
    private int channelNo;
    private int channelType;
    private String channelImg;
    /**
     * isFavor and isShow are Strings, not booleans, so callers have to compare their text; both
     * are null until set.
     */
    private String isFavor;
    private String isShow;
    private String irDevID;
    private String username;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getuChannelID() {
        return uChannelID;
    }

    public void setuChannelID(String uChannelID) {
        this.uChannelID = uChannelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public String getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getIrDevID() {
        return irDevID;
    }

    public void setIrDevID(String irDevID) {
        this.irDevID = irDevID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
