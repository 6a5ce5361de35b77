package com.callaren;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callaren.example.GameActivity;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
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

    /**
     * Makes an account on the stand-in (a verified adult when asked) and logs it in through the
     * adapter and the login dialog's account page, as a player would. A verified adult's login
     * ends in afterLoginSDK. An unverified player's is held by the login's real-name check with
     * its form, which is set aside here: the token and uid are stored, and the test sees only the
     * dialogs that come after.
     */
    public static String login(GameActivity game, String username, boolean verifiedAdult) {
        String uid = StubServer.createAccount(username, "secret1");
        if (verifiedAdult) {
            StubServer.setRealname(uid, "张三", IdCard.makeForAge(30));
        }
        Dialog dialog = showLoginDialog(game);
        ((TextView) view(dialog, "mr_login_account_et")).setText(username);
        ((TextView) view(dialog, "mr_login_password_et")).setText("secret1");
        view(dialog, "mr_login_btn").performClick();
        if (verifiedAdult) {
            waitForEvent(game, "afterLoginSDK:" + uid);
        } else {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof MrAntiAddictionDialog;
                }
            });
            ShadowDialog.getLatestDialog().dismiss();
        }
        return uid;
    }

    /**
     * Calls the adapter's login and returns the login dialog it shows. FastClickUtil drops a login
     * within 500 ms of the last one (its time survives between tests), so the clock moves on first.
     */
    public static Dialog showLoginDialog(GameActivity game) {
        for (int i = 0; i < 5; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            game.adapter.login(game, "mrgame");
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof MrLoginDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no login dialog");
    }

    /**
     * Ends a test's game. The SDK's singletons outlive it: the game's onStop lets MrSDK drop the
     * clock receiver it registered, and a finishing game's dialogs no longer hold DialogManager's
     * queue.
     */
    public static void leaveGame(GameActivity game) {
        game.adapter.onStop(game);
        game.finish();
    }

    /** A view of a dialog, by the SDK's id name. */
    public static View view(Dialog dialog, String idName) {
        return ResourceUtil.findViewByName(dialog.getWindow().getDecorView(), idName);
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
}
