/*
 * A Serializable holder for one update offer, so it can be passed whole between components; the
 * notes and the download address are written and read through accessors.
 */
package cc.miterio.bywl.owl.bean;

import java.io.Serializable;

/**
 * An app version offered for update: its code, title, release notes and download address.
 */
public class VersionInfo implements Serializable {

    private int versionCode;
    private String title;
    private String content;
    private String downloadUrl;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This is null until setDownloadUrl is called.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
