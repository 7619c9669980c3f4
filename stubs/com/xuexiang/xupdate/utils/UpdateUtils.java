/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): the ignored version, kept in
 * the "xupdate" preferences.
 */
package com.xuexiang.xupdate.utils;

import android.content.Context;

public class UpdateUtils {

    static final String ignoreVersionKey = "ignore_version";

    public static void saveIgnoreVersion(Context context, String version) {
        context.getSharedPreferences("xupdate", Context.MODE_PRIVATE).edit().putString(ignoreVersionKey, version).apply();
    }

    public static String getIgnoreVersion(Context context) {
        return context.getSharedPreferences("xupdate", Context.MODE_PRIVATE).getString(ignoreVersionKey, "");
    }
}
