package cc.miterio.bywl.owl.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network to hand to a camera: its name, password, mode and encryption type as the
 * camera reports them.
 */
public class WifiInfo implements Serializable {

    private String ssid;
    private String password;
    /**
     * A signed byte: camera values above 127 read as negative here, so mask with 0xFF before
     * comparing.
     */
    private byte mode;
    private byte enctype;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getEnctype() {
        return enctype;
    }

    public void setEnctype(byte enctype) {
        this.enctype = enctype;
    }
}
