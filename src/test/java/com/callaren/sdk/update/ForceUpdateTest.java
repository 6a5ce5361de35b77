/*
 * Tests the forced update from init to install. StubServer is told to demand an update, and the
 * test waits for MrUpdateAPKDialog, taps update, then watches button visibility while
 * DownloadService downloads. setUp builds a DownloadService and registers its binder with the
 * shadow application, so a bind to DownloadService gets this instance. The tests read the download
 * notification under id 1001 for its title and content intent. tearDown turns off the StrictMode
 * policy the first test may turn on.
 */
package com.callaren.sdk.update;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;

import com.callaren.TestSupport;
import com.callaren.example.GameActivity;
import com.callaren.sdk.dialog.MrUpdateAPKDialog;
import com.callaren.sdk.service.DownloadService;
import com.callaren.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forced update: init asks isForceUpdate, MrUpdateAPKDialog shows the answer and DownloadService downloads
 * the package, with the progress on the dialog and in a notification, and then offers the install.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
        // Robolectric connects a bound service only when the test hands it over
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
    }

    @After
    public void tearDown() {
        // StrictMode's VM policy is process-wide, so it is turned off here to keep it from
        // reaching later tests.
        StrictMode.disableDeathOnFileUriExposure();
    }

    @Test
    public void initShowsAForcedUpdateThatDownloadsTheApkAndOffersTheInstall() {
        StubServer.setForceUpdate(true);
        StubServer.setUpdateContent("1.3.1：修复了若干问题");
        // a device applies this policy to every app that targets 24 or higher
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // With this policy on, an intent that exposes a file: URI to another app throws, so
            // the install offer must pass that check.
            StrictMode.enableDeathOnFileUriExposure();
        }
        GameActivity game = TestSupport.startGame();
        Dialog dialog = showUpdate();
        assertEquals("1.3.1：修复了若干问题", TestSupport.text("mr_update_content_tv"));
        // a forced update cannot be closed
        assertEquals(View.GONE, TestSupport.view("mr_update_close_iv").getVisibility());
        // Back does not dismiss the dialog while the update is forced.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        TestSupport.view("mr_update_now_btn").performClick();
        // The install button becomes visible only when the download finishes, and by then the
        // progress reads 100%.
        waitForButton("mr_update_install_btn");
        assertEquals("100%", TestSupport.text("mr_update_progress_tv"));
        assertTrue(dialog.isShowing());
        // The package goes to the app's own external downloads folder, which needs no storage
        // permission.
        File apk = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-update.apk");
        assertTrue(apk.length() > 0);

        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(1001);
        assertEquals("下载完成，点击安装", shadowOf(done).getContentTitle().toString());
        // The finished notification's content intent views the package with the package-archive
        // MIME type, the usual way to offer an install.
        Intent installIntent = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, installIntent.getAction());
        assertEquals(apk.getPath(), installIntent.getData().getPath());
        assertEquals("application/vnd.android.package-archive", installIntent.getType());
        // Tapping install starts that same view intent for the apk path from the application.
        TestSupport.view("mr_update_install_btn").performClick();
        assertEquals(apk.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void aFailedDownloadGoesOnWhenThePlayerTapsItsNotification() throws Exception {
        StubServer.setForceUpdate(true);
        GameActivity game = TestSupport.startGame();
        showUpdate();
        // Stopping the server makes the download fail, so the resume button shows. The finally
        // block restarts the server so the resume below, and later tests, can reach it.
        StubServer.stop();
        try {
            TestSupport.view("mr_update_now_btn").performClick();
            waitForButton("mr_update_resume_btn");
        } finally {
            StubServer.start();
        }
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(nm).getNotification(1001);
        assertEquals("下载失败", shadowOf(failed).getContentTitle().toString());

        // Sending the failed notification's intent restarts the download, which now completes and
        // replaces the notification under the same id.
        failed.contentIntent.send();
        waitForButton("mr_update_install_btn");
        assertEquals("下载完成，点击安装", shadowOf(shadowOf(nm).getNotification(1001)).getContentTitle().toString());
    }

    /**
     * Waits for the update dialog that init shows after the isForceUpdate answer and returns it.
     */
    private static Dialog showUpdate() {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof MrUpdateAPKDialog && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForButton(String name) {
        // The view is looked up once, before waiting, so it must already exist in the dialog; only
        // its visibility is polled.
        final View button = TestSupport.view(name);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getVisibility() == View.VISIBLE;
            }
        });
    }
}
