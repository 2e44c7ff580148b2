/*
 * Pairs a day label with the list of photos under it; the list is stored by reference, so a
 * caller's later changes to it show through getPhotos.
 */
package cc.miterio.bywl.owl.bean;

import java.util.ArrayList;

/**
 * The photos of one day, under the day's label.
 */
public class DailyData {

    private String dateStr;
    private ArrayList<Photo> photos;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }
}
