package com.callaren;

import android.app.Dialog;
import android.os.Looper;

import com.callaren.example.GameActivity;
import com.callaren.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while the SDK's background requests finish, and starts the example game.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in (once per JVM) with fresh state. */
    public static void serverUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** Creates, starts and resumes the example game, which calls initSDK. */
    public static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    public static void waitForEvent(final GameActivity game, final String event) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.adapter.events.contains(event);
            }
        });
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Dismisses every dialog still showing (DialogManager's queue lives across tests and would wait on one).
     */
    public static void closeDialogs() {
        boolean any = true;
        while (any) {
            any = false;
            for (Dialog d : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing()) {
                    d.dismiss();
                    any = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
