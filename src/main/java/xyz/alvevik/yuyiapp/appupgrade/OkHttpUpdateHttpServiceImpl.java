/*
 * Answers the upgrade library's POST by asking the device API about the running app version,
 * ignoring the URL and parameters. The reply is handed back as JSON text.
 */
package xyz.alvevik.yuyiapp.appupgrade;

import com.alibaba.fastjson.JSON;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;

import xyz.alvevik.yuyiapp.BaseActivity;
import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.model.api.DeviceApi;

/**
 * 版本更新的HTTP服务: 不使用URL, 而是通过设备接口检测更新.
 *
 */
public class OkHttpUpdateHttpServiceImpl implements IUpdateHttpService {

    /**
     * Created once when the class loads and shared by all calls.
     */
    static DeviceApi deviceApi = APIClient.getAPI(DeviceApi.class);

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {
        // Any throwable, including one from reading the version, goes to onError.
        try {
            String version = BaseActivity.topActivity.getAppVersion();
            callBack.onSuccess(JSON.toJSONString(deviceApi.checkForUpgrade(version)));
        } catch (Throwable ex) {
            callBack.onError(ex);
        }
    }
}
