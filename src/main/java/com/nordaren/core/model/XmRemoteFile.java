package com.nordaren.core.model;

import android.text.format.Time;

/**
 * A recording on the camera's card: its file name and size and the time span it covers.<br>
 */
public class XmRemoteFile {

    private String fileName;
    private long fileSize;
    /**
     * Time objects are stored and returned as given, not copied. A caller's later change to one
     * shows here.
     */
    private Time startTime;
    private Time endTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }
}
