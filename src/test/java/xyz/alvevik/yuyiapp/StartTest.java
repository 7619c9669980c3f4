/*
 * Launches the app through the package manager's launch intent, so the activity that opens is the
 * one the manifest declares, and checks the first-run user agreement dialog. Agreeing stores a
 * setting that stops the dialog on later launches, and declining closes the screen and stores
 * nothing.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.alvevik.yuyiapp.common.BaseApplication;
import xyz.alvevik.yuyiapp.common.CrashHandler;

/**
 * Job 1: the app starts as the manifest joins it, and a first run asks for the user agreement.
 */
public class StartTest extends AppTest {

    /**
     * The cast fails if the launch intent resolves to anything other than MainActivity.
     */
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) open(intent);
    }

    @Test
    public void firstRunAgreementIsStoredOnceAgreed() {
        // Both hold only if the application class and its crash handler were installed at startup.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        MainActivity main = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("true", main.getSetting("user_agreement"));

        // The dialog is recorded before the second launch; the same latest dialog afterwards shows
        // that no new one opened.
        Dialog shown = ShadowDialog.getLatestDialog();
        launch();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningTheAgreementClosesTheScreen() {
        MainActivity main = launch();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        assertNull(main.getSetting("user_agreement"));
    }
}
