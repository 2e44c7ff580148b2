/*
 * Serializable holder for one lock member: its id, name, two image Strings (icon and img) and the
 * KeyInfo entries attached to it, each with a getter and setter and no other logic.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;
import java.util.List;

/**
 * Lock member with the keys (fingerprint, password, card) registered to it.
 */
public class LockUserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;
    private String img;
    /**
     * Held by reference exactly as passed to setKeyInfos, and null until it is set.
     */
    private List<KeyInfo> keyInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<KeyInfo> getKeyInfos() {
        return keyInfos;
    }

    public void setKeyInfos(List<KeyInfo> keyInfos) {
        this.keyInfos = keyInfos;
    }
}
