/*
 * Groups one day's videos under a label for a day-by-day list.
 */
package cc.miterio.bywl.owl.bean;

import java.util.ArrayList;

/**
 * The videos of one day, under the day's label.
 */
public class VideoDailyData {

    private String dateStr;
    /**
     * The list is kept as given, so later changes the caller makes to it show here; it is null
     * until set.
     */
    private ArrayList<Video> videos;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
