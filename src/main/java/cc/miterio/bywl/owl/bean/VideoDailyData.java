package cc.miterio.bywl.owl.bean;

import java.util.List;

/**
 * The videos of one day, under the day's label.
 */
public class VideoDailyData {

    private String dateStr;
    private List<Video> videos;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
