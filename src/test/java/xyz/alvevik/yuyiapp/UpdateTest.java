/*
 * Exercises the update check with the server's newest version given by a system property, which
 * unsetLatestVersion clears after each test so it cannot leak into the next. waitForCheck lets the
 * update manager's background work finish before a test asserts that no dialog appeared. The tests
 * cover the offer with its download, the ignore path, and AppUpdateParser's mapping from server
 * JSON to the library's UpdateEntity.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import xyz.alvevik.yuyiapp.appupgrade.AppUpdateManager;
import xyz.alvevik.yuyiapp.appupgrade.AppUpdateParser;
import xyz.alvevik.yuyiapp.model.model.AppUpgradeInfo;

/**
 * Job 19: the update check, through the update library's stand-in and the device API.
 */
public class UpdateTest extends AppTest {

    @After
    public void unsetLatestVersion() {
        System.clearProperty("yuyi.server.latestVersion");
    }

    static void waitForCheck() throws Exception {
        // Reads the private static executor by reflection, submits an empty task and waits up to
        // 10 seconds for it; a timeout throws and fails the test. idle(0) then runs whatever was
        // posted to the main thread.
        ReflectionHelpers.<ExecutorService>getStaticField(AppUpdateManager.class, "backend").submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle(0);
    }

    @Test
    public void aNewerVersionIsOfferedAndTheCurrentOneIsNot() throws Exception {
        start(LoginActivity.class);
        waitForCheck();
        // With no newer version set, the login screen's check shows nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        System.setProperty("yuyi.server.latestVersion", "20240101");
        login();
        start(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 20240101", shadowOf(dialog).getTitle().toString());
        assertEquals("新版本20240101已发布 (当前版本20230518).", shadowOf(dialog).getMessage().toString().trim());
        // Accepting the offer opens a view intent whose URL is built from the offered version.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:4001/download/yuyiapp-20240101.apk", download.getDataString());
    }

    @Test
    public void anIgnoredVersionIsNotOfferedUntilTheNextCheckClearsIt() throws Exception {
        System.setProperty("yuyi.server.latestVersion", "20240101");
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining stores the version as ignored.
        assertEquals("20240101", UpdateUtils.getIgnoreVersion(login));

        // The reset makes sure any dialog seen from here on is new. A plain library build with an
        // unusable URL shows none, while AppUpdateManager.checkForUpdate offers the ignored
        // version again.
        ShadowAlertDialog.reset();
        XUpdate.newBuild(login).updateUrl("无").build().update();
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppUpdateManager.checkForUpdate(login);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void theParserReadsNoUpgradeAsNothingAndAnUpgradeAsAnIgnorableUpdate() throws Exception {
        // The literal JSON null parses to no entity at all.
        assertNull(new AppUpdateParser().parseJson("null"));
        AppUpgradeInfo info = new AppUpgradeInfo();
        info.versionNo = "20240101";
        info.content = "<p>新</p>";
        info.downloadUrl = "http://127.0.0.1:4001/a.apk";
        // A full upgrade record becomes an entity that has an update and may be ignored, with
        // version, content and download URL carried over unchanged.
        UpdateEntity entity = new AppUpdateParser().parseJson(JSON.toJSONString(info));
        assertTrue(entity.isHasUpdate());
        assertTrue(entity.isIgnorable());
        assertEquals("20240101", entity.getVersionName());
        assertEquals("<p>新</p>", entity.getUpdateContent());
        assertEquals("http://127.0.0.1:4001/a.apk", entity.getDownLoadEntity().getDownloadUrl());
    }
}
