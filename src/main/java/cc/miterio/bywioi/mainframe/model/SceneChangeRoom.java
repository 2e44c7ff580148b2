/*
 * Fixed room choice for a scene: pic, name and roomNo are set once in the constructor, and there
 * are no setters to change them afterwards.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Room choice for a scene: picture, room name and room uid.
 */
public class SceneChangeRoom implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pic;
    private String name;
    /**
     * A String here, unlike the int roomNo in RoomInfo.
     */
    private String roomNo;

    public SceneChangeRoom(int pic, String name, String roomNo) {
        this.pic = pic;
        this.name = name;
        this.roomNo = roomNo;
    }

    public int getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getRoomNo() {
        return roomNo;
    }
}
