/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): where the new version is.
 * The stand-in shows no download notification: that flag is accepted and not kept.
 */
package com.xuexiang.xupdate.entity;

public class DownloadEntity {

    String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public DownloadEntity setShowNotification(boolean showNotification) {
        return this;
    }
}
