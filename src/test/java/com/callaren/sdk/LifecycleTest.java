package com.callaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.callaren.TestSupport;
import com.callaren.example.GameActivity;
import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.service.MrClockBroadcastReceiver;
import com.callaren.sdk.service.MrClockService;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.StubServer;
import com.qiyukf.unicorn.api.Unicorn;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logout, exit, the lifecycle the game forwards, and the playing-time loop with its
 * anti-addiction dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * The controller is kept so that tests can move the same game through its lifecycle after
     * setup.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.serverUp();
        StubServer.setFloatOpen(1);
        StubServer.setUploadLoginOpen("1");
        StubServer.setUploadLoginTime(60);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        app = RuntimeEnvironment.getApplication();
        TestSupport.waitForEvent(game, "afterInitSDK");
    }

    @After
    public void tearDown() {
        // Without this, the next test's SDK would still hold this game's clock receiver and
        // dialogs.
        TestSupport.leaveGame(game);
    }

    @Test
    public void logoutClearsThePlayerAndTheNextLoginShowsTheDialog() {
        String uid = TestSupport.login(game, "logout01", true);
        // With the float switch on, a login adds the float view to the game's window, and a logout
        // removes it.
        assertNotNull(ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl"));
        assertStarted(true);

        game.adapter.logout(game);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(game.adapter.events.contains("afterLogoutSDK"));
        // Logout empties the stored token, so the final openLogin shows the login dialog instead
        // of logging in again.
        assertEquals("", MrLoginTokenUtil.getToken(game));
        assertEquals(MrClockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl"));
        // The last Unicorn call is expected to clear the user info to null.
        assertEquals("setUserInfo:null", Unicorn.calls.get(Unicorn.calls.size() - 1));
        waitForTimeReport(uid, "loginout");
        assertTrue(TestSupport.openLogin(game) instanceof MrLoginDialog);
    }

    @Test
    public void exitConfirmEndsTheProcessOnlyAfterTheLoginoutReport() throws Exception {
        String uid = TestSupport.login(game, "exit01", true);
        assertTrue(game.adapter.isShowExitDialog());

        game.adapter.exit(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the confirmation. Nothing is reported and the game goes
        // on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A refused report keeps the game running: its answer is in once the serial AsyncTask queue has passed it.
        StubServer.failEndpoint("extend", "updateLoginTime", 1, "busy");
        game.adapter.exit(game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty task queued on the serial executor runs only after the tasks queued before it.
        // Once it is done, the refused report has been answered.
        FutureTask<Void> queuePassed = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(queuePassed);
        queuePassed.get(20, TimeUnit.SECONDS);
        // The idle delivers that answer to the main thread before the process and game are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(game.isFinishing());
        StubServer.clearFailures();

        game.adapter.exit(game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowProcess.wasKilled(android.os.Process.myPid());
            }
        });
        assertEquals("loginout", StubServer.lastRequest("extend", "updateLoginTime").params.get("type"));
        assertEquals(uid, StubServer.lastRequest("extend", "updateLoginTime").params.get("uid"));
        assertTrue(game.isFinishing());
        // The SDK's own exit confirmation ends the process without sending afterExitSDK to the
        // game.
        assertFalse(game.adapter.events.contains("afterExitSDK"));

        // The adapter's own dialog, for an SDK without one: only "退出游戏" reports afterExitSDK.
        game.adapter.showDefaultExitDialog(game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.adapter.events.contains("afterExitSDK"));
        game.adapter.showDefaultExitDialog(game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.adapter.events.contains("afterExitSDK"));
    }

    @Test
    public void theLifecycleTheGameForwardsReachesTheSdk() {
        String uid = TestSupport.login(game, "life01", true);
        // A verified login registers exactly one receiver for the clock action. Stop removes it,
        // and resume registers it again.
        assertEquals(1, clockReceivers());

        controller.pause().stop();
        assertEquals(0, clockReceivers());
        assertStarted(true);
        // The size before the resume is the index of the first GDT call the resume makes, which
        // must be START_APP.
        int resumes = GDTAction.calls.size();
        controller.restart().start().resume();
        assertEquals(1, clockReceivers());
        assertStarted(true);
        waitForTimeReport(uid, "playing");
        assertEquals("logAction:START_APP", GDTAction.calls.get(resumes));

        final int[] payBacks = {0};
        DataCacheHandler.setMrPayBack(new MrPayBack() {
            @Override
            public void onPayBack() {
                payBacks[0]++;
            }
        });
        // Request code 4003 does not run the pay-back. Two 4004 results are expected to run it
        // once in all.
        game.adapter.onActivityResult(game, 4003, Activity.RESULT_OK, null);
        assertEquals(0, payBacks[0]);
        game.adapter.onActivityResult(game, 4004, Activity.RESULT_OK, null);
        game.adapter.onActivityResult(game, 4004, Activity.RESULT_OK, null);
        assertEquals(1, payBacks[0]);

        // Destroying the game stops the clock service and sends a loginout time report for the
        // player.
        controller.pause().stop().destroy();
        assertEquals(MrClockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitForTimeReport(uid, "loginout");
    }

    @Test
    public void aVerifiedPlayersClockReportsPlayingAndShowsNothing() {
        String uid = TestSupport.login(game, "clock01", true);
        waitForTimeReport(uid, "login");
        assertStarted(true);
        // Starting the service through Robolectric makes its clock run. Idling 60 s then gives one
        // tick and one more time report.
        Robolectric.buildService(MrClockService.class).create().startCommand(0, 1);

        int reports = StubServer.requests("extend", "updateLoginTime").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForReports(reports + 1);
        assertEquals("playing", StubServer.lastRequest("extend", "updateLoginTime").params.get("type"));
        assertEquals(uid, StubServer.lastRequest("extend", "updateLoginTime").params.get("uid"));
        shadowOf(Looper.getMainLooper()).idle();
        // A verified player's tick reports playing and shows no anti-addiction dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof MrAntiAddictionDialog);
        }
    }

    @Test
    public void theClockShowsAnUnverifiedPlayerTheRealnameFormUntilItIsFilled() {
        // The unverified login is held by the real-name form, which TestSupport.login dismisses,
        // so no clock has been started yet.
        String uid = TestSupport.login(game, "clock02", false);
        int reports = startClockAfterHeldLogin(uid);
        final Dialog form = tick();
        // The tick sends one report and then shows the form, with no close button and a quit-game
        // button.
        assertEquals(reports + 1, StubServer.requests("extend", "updateLoginTime").size());
        assertEquals(View.VISIBLE, TestSupport.view(form, "mr_anti_realname_ll").getVisibility());
        assertEquals(View.GONE, TestSupport.view(form, "mr_anti_realname_close_iv").getVisibility());
        assertEquals(View.VISIBLE, TestSupport.view(form, "mr_anti_quit_game_btn").getVisibility());
        // The server's refusal shows on the form, which stays.
        TestSupport.type(form, "mr_anti_realname_name_et", "李四");
        TestSupport.type(form, "mr_anti_realname_idcard_et", "110101199001011234");
        TestSupport.view(form, "mr_anti_realname_submit_btn").performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "身份证号码不正确".equals(TestSupport.text(form, "mr_anti_msg_tv"));
            }
        });
        assertTrue(form.isShowing());
        // An ID number made for age 25 is accepted, the form closes, and the account is stored as
        // verified.
        TestSupport.type(form, "mr_anti_realname_idcard_et", IdCard.makeForAge(25));
        TestSupport.view(form, "mr_anti_realname_submit_btn").performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !form.isShowing();
            }
        });
        assertEquals("1", StubServer.account(uid).get("verified"));

        // After the player is verified, the next tick still sends a report. The latest dialog is
        // still the closed form, so no new dialog came.
        reports = StubServer.requests("extend", "updateLoginTime").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForReports(reports + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(form, ShadowDialog.getLatestDialog());
    }

    /**
     * A held login starts no clock: the game goes to the background and back, which registers the
     * receiver and starts the clock. Returns the number of time reports so far.
     */
    private int startClockAfterHeldLogin(String uid) {
        // No clock service has been started yet. The background-and-back round trip must start it.
        assertStarted(false);
        controller.pause().stop().restart().start().resume();
        assertStarted(true);
        waitForTimeReport(uid, "playing");
        Robolectric.buildService(MrClockService.class).create().startCommand(0, 1);
        return StubServer.requests("extend", "updateLoginTime").size();
    }

    /** One tick of the clock, and the anti-addiction dialog it brings. */
    private static Dialog tick() {
        // The old latest dialog is kept so that the wait only ends on a newly shown anti-addiction
        // dialog.
        final Dialog old = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != old && d instanceof MrAntiAddictionDialog && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void assertStarted(boolean started) {
        // getNextStartedService takes the intent off the shadow's queue, so each call checks a
        // later start than the call before it.
        android.content.Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(started, intent != null && MrClockService.class.getName().equals(intent.getComponent().getClassName()));
    }

    /**
     * Counts the registered receivers whose filter has the clock action, over all receivers the
     * shadow application holds.
     */
    private int clockReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(MrClockBroadcastReceiver.ACTION)) {
                n++;
            }
        }
        return n;
    }

    /**
     * At least, rather than exactly, because other reports, such as a playing report from a
     * resume, may arrive too.
     */
    private static void waitForReports(final int count) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.requests("extend", "updateLoginTime").size() >= count;
            }
        });
    }

    /**
     * Only the latest time report is checked, so a later report with another type makes the wait
     * fail after waitUntil's 20 s limit.
     */
    private static void waitForTimeReport(final String uid, final String type) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StubServer.Recorded r = StubServer.lastRequest("extend", "updateLoginTime");
                return r != null && uid.equals(r.params.get("uid")) && type.equals(r.params.get("type"));
            }
        });
    }
}
