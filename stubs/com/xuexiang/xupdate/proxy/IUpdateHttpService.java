/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): the HTTP service the app
 * implements, POST only.
 */
package com.xuexiang.xupdate.proxy;

import java.util.Map;

public interface IUpdateHttpService {

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable throwable);
    }
}
