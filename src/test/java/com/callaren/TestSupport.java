package com.callaren;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.utils.FastClickUtil;
import com.callaren.example.GameActivity;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.StubServer;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while the SDK's background requests finish, starts the example game, logs a player in and
 * pays as the game does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in (once per JVM) with fresh state, and an empty dialog queue. */
    public static void serverUp() {
        StubServer.start();
        StubServer.reset();
        // The SDK's singletons live across tests: an earlier test's dialog would hold DialogManager's queue,
        // and its game's clock receiver would stay in CommonMrSdk's MrSDK
        forgetSingleton(DialogManager.class, "SINGLETON");
        forgetSingleton(CommonMrSdk.class, "SINGLETON");
    }

    /** Creates, starts and resumes the example game, which calls initSDK. */
    public static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the game, waits for init and logs a new verified adult in through the login dialog. */
    public static GameActivity startLoggedIn(String username) {
        GameActivity game = startGame();
        waitForEvent(game, "afterInitSDK");
        login(game, username, true);
        return game;
    }

    /** The game pays for the product through the adapter; waits until the pay dialog shows it. */
    public static void pay(GameActivity game, String productId) throws Exception {
        game.adapter.pay(game, new FsOrderInfo(productId, "bill-" + productId, "https://notify.example/pay"),
                new GameRoleInfo(3, "10", "role1", "勇者", "5", "0"), new JSONObject().put("vip_type", "0"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof MrPayWebViewDialog && d.isShowing() && text("mr_pay_product_name_tv").length() > 0;
            }
        });
    }

    /** Confirms the pay dialog's product and waits until the dialog has the order; returns its cno. */
    public static String placeOrder() {
        view("mr_pay_confirm_btn").performClick();
        final View page = view("mr_pay_webview");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getVisibility() == View.VISIBLE;
            }
        });
        return StubServer.lastOrderCno();
    }

    /** Sets a manifest meta-data value for this test's application (MetadataHelper reads it from PackageManager). */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Forgets a process-wide singleton so that its next getInstance makes it for this test's application. */
    public static void forgetSingleton(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes an account on the stand-in (a verified adult when asked) and logs it in through the login dialog.
     * A verified adult's login ends in afterLoginSDK; an unverified player's is held by the real-name form,
     * which is dismissed here.
     */
    public static String login(GameActivity game, String username, boolean verifiedAdult) {
        String uid = StubServer.createAccount(username, "secret1");
        if (verifiedAdult) {
            StubServer.setRealname(uid, "张三", IdCard.makeForAge(30));
        }
        enterAccount(game, username, "secret1");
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

    /** Opens the login dialog, types the account and password and taps login; returns the dialog. */
    public static Dialog enterAccount(GameActivity game, String username, String password) {
        Dialog dialog = openLogin(game);
        type(dialog, "mr_login_account_et", username);
        type(dialog, "mr_login_password_et", password);
        click(dialog, "mr_login_btn");
        return dialog;
    }

    /** Calls the adapter's login past FastClickUtil's 500 ms guard; returns the dialog it shows. */
    public static Dialog openLogin(GameActivity game) {
        FastClickUtil.isFastClick(0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        game.adapter.login(game, "mrgame");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a get-code button and waits for its count-down; returns the code the stand-in sent. */
    public static String requestCode(final Dialog dialog, final String button, String phone) {
        click(dialog, button);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view(dialog, button).isEnabled();
            }
        });
        return StubServer.lastSmsCode(phone);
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

    /** The view of this name in the latest dialog. */
    public static View view(String idName) {
        return view(ShadowDialog.getLatestDialog(), idName);
    }

    public static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    public static String text(String idName) {
        return text(ShadowDialog.getLatestDialog(), idName);
    }

    public static void type(Dialog dialog, String idName, String value) {
        ((TextView) view(dialog, idName)).setText(value);
    }

    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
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
