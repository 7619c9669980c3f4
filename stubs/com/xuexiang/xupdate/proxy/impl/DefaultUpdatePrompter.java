/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): a plain dialog with the new
 * version and its HTML notes; "更新" opens the download URL, "忽略此版本" saves the ignored version.
 */
package com.xuexiang.xupdate.proxy.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.utils.UpdateUtils;

public class DefaultUpdatePrompter {

    public void showPrompt(UpdateEntity entity, Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + entity.getVersionName())
                    .setMessage(Html.fromHtml(entity.getUpdateContent(), Html.FROM_HTML_MODE_COMPACT))
                    .setPositiveButton("更新", (dialog, which) -> context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDownLoadEntity().getDownloadUrl()))));
            if (entity.isIgnorable()) {
                builder.setNegativeButton("忽略此版本",
                        (dialog, which) -> UpdateUtils.saveIgnoreVersion(context, entity.getVersionName()));
            }
            builder.show();
        });
    }
}
