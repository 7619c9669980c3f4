/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): what a check found.
 */
package com.xuexiang.xupdate.entity;

public class UpdateEntity {

    boolean hasUpdate;
    boolean isIgnorable;
    String versionName;
    String updateContent;
    DownloadEntity downloadEntity;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        return this;
    }

    public boolean isIgnorable() {
        return isIgnorable;
    }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) {
        this.isIgnorable = isIgnorable;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public DownloadEntity getDownLoadEntity() {
        return downloadEntity;
    }

    public UpdateEntity setDownLoadEntity(DownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
        return this;
    }
}
