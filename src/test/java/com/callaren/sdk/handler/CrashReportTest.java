/*
 * Tests crash reporting end to end. A handler that records throwables is installed before the game
 * starts, so init finds it as the previous default handler. A worker thread then throws, and the
 * test checks the recorded throwable and the first report StubServer got. tearDown puts back the
 * handler captured when the test object was built, so later tests in the process keep the default
 * they started with.
 */
package com.callaren.sdk.handler;

import com.callaren.TestSupport;
import com.callaren.example.GameActivity;
import com.callaren.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Crash reports: init installs CrashCatchHandler, which sends an uncaught exception's stack trace to the server
 * and hands it on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void aCrashReachesTheServerAndThePreviousHandler() throws Exception {
        TestSupport.serverUp();
        final List<Throwable> previous = new ArrayList<Throwable>();
        // This has to be set before startGame, because init hands crashes on to whatever default
        // handler exists at that moment.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                previous.add(e);
            }
        });
        GameActivity game = TestSupport.startGame();
        TestSupport.waitForEvent(game, "afterInitSDK");

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in the game");
            }
        });
        worker.start();
        // The uncaught exception handlers run on the worker before it ends, so join is enough for
        // their effects to show here without polling.
        worker.join();

        assertEquals("boom in the game", previous.get(0).getMessage());
        String report = StubServer.crashReports().get(0);
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: boom in the game"));
        // The report names this class because the stack trace of the throw runs through the
        // anonymous Runnable declared in this test.
        assertTrue(report, report.contains("CrashReportTest"));
    }
}
