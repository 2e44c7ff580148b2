package cc.miterio.bywl.owl.bean;

import java.util.List;

/**
 * The photos of one day, under the day's label.
 */
public class DailyData {

    private String dateStr;
    private List<Photo> photos;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
