/*
 * Plain serializable record of one advertisement: where it is placed, which product and theme it
 * belongs to, its image file given as a location plus a suffix with a scale, the link it opens,
 * the owning username and a spare expand field. It has no logic. Every field is a String read and
 * written through a getter and setter pair, and an unset field reads as null.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Advertisement (banner) record: where it is shown, its image file and the link it opens; stored by AdInfoDao.
 */
public class AdInfo implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps accepting streams written before fields were added;
     * a field missing from a stream comes back null.
     */
    private static final long serialVersionUID = 1L;

    private String adId;
    private String adNo;
    private String adPosition;
    private String adProduct;
    private String adTheme;
    /**
     * Stored apart from fileSuffix; this class never joins the two, so any full file name has to
     * be built by the caller.
     */
    private String fileLocation;
    private String fileSuffix;
    private String imgScale;
    private String linkUrl;
    private String username;
    private String expand;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdNo() {
        return adNo;
    }

    public void setAdNo(String adNo) {
        this.adNo = adNo;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdProduct() {
        return adProduct;
    }

    public void setAdProduct(String adProduct) {
        this.adProduct = adProduct;
    }

    public String getAdTheme() {
        return adTheme;
    }

    public void setAdTheme(String adTheme) {
        this.adTheme = adTheme;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getImgScale() {
        return imgScale;
    }

    public void setImgScale(String imgScale) {
        this.imgScale = imgScale;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
