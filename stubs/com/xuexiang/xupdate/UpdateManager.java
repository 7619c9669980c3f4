/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): one update check.
 */
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.HashMap;

public class UpdateManager {

    final Context context;
    final String url;

    UpdateManager(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Runs on the caller's thread; an error of the HTTP service or the parser is thrown to the
     * caller.
     */
    public void update() {
        XUpdate config = XUpdate.get();
        // Unlike the library, which reports a failed request, a parse error or "no new version" to
        // its update-failure listener, this stub throws the first two and ignores the last.
        config.httpService.asyncPost(url, new HashMap<>(), new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                UpdateEntity entity;
                try {
                    entity = config.parser.parseJson(result);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                if (entity != null && entity.isHasUpdate()
                        && !entity.getVersionName().equals(UpdateUtils.getIgnoreVersion(context))) {
                    config.prompter.showPrompt(entity, context);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof RuntimeException) {
                    throw (RuntimeException) throwable;
                }
                throw new RuntimeException(throwable);
            }
        });
    }

    public static class Builder {
        final Context context;
        String url;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String url) {
            this.url = url;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(context, url);
        }
    }
}
