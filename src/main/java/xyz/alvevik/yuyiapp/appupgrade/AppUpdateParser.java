/*
 * Converts the update server's JSON into the UpdateEntity that XUpdate shows, by reading it as
 * AppUpgradeInfo and copying the version, content and download URL.
 */
package xyz.alvevik.yuyiapp.appupgrade;

import com.alibaba.fastjson.JSON;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;

import xyz.alvevik.yuyiapp.model.model.AppUpgradeInfo;

/**
 * APP升级信息解析回调.
 *
 */
public class AppUpdateParser extends AbstractUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        AppUpgradeInfo upgrade = JSON.parseObject(json, AppUpgradeInfo.class);
        // When parsing yields no object, null goes back to XUpdate.
        if(upgrade == null){
            return null;
        }

        DownloadEntity d = new DownloadEntity();
        d.setDownloadUrl(upgrade.downloadUrl);
        d.setShowNotification(true);

        UpdateEntity e = new UpdateEntity();
        // No version comparison happens here: any parsed payload is reported as an update, and the
        // user may ignore it.
        e.setHasUpdate(true);
        e.setIsIgnorable(true);
        e.setVersionName(upgrade.versionNo);
        e.setUpdateContent(upgrade.content);
        e.setDownLoadEntity(d);

        return e;
    }
}
