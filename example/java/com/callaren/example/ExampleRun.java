/*
 * Drives GameActivity under Robolectric and reports by printing, with no assertions. It starts
 * StubServer before building the Activity, so the server is up when initSDK runs in onCreate. It
 * then pumps the main looper until the adapter records afterInitSDK, calls login, and prints
 * whether the newest dialog is showing along with its visible texts.
 */
package com.callaren.example;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callaren.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric with the server stand-in up: init, then the login
 * dialog. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void start() throws Exception {
        StubServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(game, "afterInitSDK");

        game.adapter.login(game, "mrgame");
        // Runs the main-thread work that login queued, so getLatestDialog can see a dialog it
        // showed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[example] login dialog showing: " + (dialog != null && dialog.isShowing()));
        if (dialog != null) {
            printTexts(dialog.getWindow().getDecorView());
        }
        StubServer.stop();
    }

    private static void waitFor(GameActivity game, String event) throws InterruptedException {
        // Polls every 50 ms for up to 20 s and returns even on timeout, so a missing event shows
        // only in the printed list.
        long end = System.currentTimeMillis() + 20000;
        while (!game.adapter.events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("[example] events: " + game.adapter.events);
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible, so texts inside hidden containers
        // are skipped even when the view itself is VISIBLE.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("[example]   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
