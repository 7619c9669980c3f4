/*
 * Declares the upgrade-check endpoint as a Spring-annotated interface, with Swagger labels for its
 * documentation.
 */
package xyz.alvevik.yuyiapp.model.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

import xyz.alvevik.yuyiapp.model.common.NoLogin;
import xyz.alvevik.yuyiapp.model.model.AppUpgradeInfo;

@Api(description = "设备接口")
public interface DeviceApi {

    /**
     * The caller sends its own versionNo, which Spring requires, and gets back an AppUpgradeInfo;
     * the method is marked NoLogin.
     */
    @ApiOperation("检测更新")
    @PostMapping("/device/checkForUpgrade")
    @NoLogin
    AppUpgradeInfo checkForUpgrade(@RequestParam(value = "versionNo", required = true) String versionNo);
}
