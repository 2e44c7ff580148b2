/*
 * Serializable snapshot of one song on a player: its id, title, artist and album, the duration and
 * progress (process) as ints, and the play state, mode and volume as Strings. It has only getters
 * and setters, and no setter checks process against duration.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Song of a background music player with its play state, progress, mode and volume.
 */
public class SongDetial implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String artist;
    private String album;
    private int duration;
    /**
     * Units are whatever the caller supplies; the class does not convert between process and
     * duration.
     */
    private int process;
    /**
     * Play state, mode and volume are text, so a volume such as "30" has to be parsed before any
     * arithmetic.
     */
    private String playstate;
    private String mode;
    private String volume;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getPlaystate() {
        return playstate;
    }

    public void setPlaystate(String playstate) {
        this.playstate = playstate;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
