/*
 * Plain data holder for an app release, with public fields for the version number, release date,
 * HTML change notes and a download URL.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "App更新信息")
public class AppUpgradeInfo {

    @ApiModelProperty("版本号")
    public String versionNo;

    @ApiModelProperty("发布日期")
    public Date date;

    @ApiModelProperty("更新内容(html格式)")
    public String content;

    @ApiModelProperty("下载地址")
    public String downloadUrl;

}
