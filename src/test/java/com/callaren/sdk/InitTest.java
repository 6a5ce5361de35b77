package com.callaren.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.callaren.TestSupport;
import com.callaren.common.CommonMrSdk;
import com.callaren.common.api.SdkApi;
import com.callaren.example.GameActivity;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrSplashDialog;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The init job: SDKmaoerAdapter.initSDK through CommonMrSdk and MrSDK to the server and back.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    @Test
    public void initReachesAfterInitSDKAndCachesTheServerSwitches() {
        StubServer.setFloatOpen(1);
        StubServer.setUploadLoginOpen("1");
        GameActivity game = TestSupport.startGame();
        // This is read right after the game starts, because the splash is the dialog init shows
        // first. Later dialogs would replace it as the latest.
        final Dialog splash = ShadowDialog.getLatestDialog();

        TestSupport.waitForEvent(game, "afterInitSDK");

        StubServer.Recorded init = StubServer.lastRequest("user", "init");
        assertEquals("1001", init.params.get("gameid"));
        assertEquals("mrgame", init.params.get("platform"));
        assertEquals("android", init.params.get("os"));
        assertTrue(DataCacheHandler.isFloatOpen());
        assertTrue(DataCacheHandler.isUploadLoginOpen());
        // The splash shows at init and goes by itself after 1.5 s.
        assertTrue(splash instanceof MrSplashDialog);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !splash.isShowing();
            }
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onAChannelPlatformTheGameHearsOfInitOnceFromTheChannel() throws Exception {
        // With a channel platform set, CommonMrSdk's init goes to the SdkApi that apiMap holds
        // under that name.
        TestSupport.setMetaData("MR_PLATFORM", "tencent");
        // a channel module's SdkApi, which answers its init as a channel SDK does
        SdkApi channel = (SdkApi) Proxy.newProxyInstance(SdkApi.class.getClassLoader(), new Class<?>[]{SdkApi.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only init is answered, by calling onSuccess on its third argument. Every
                        // other method returns false when it returns boolean and null otherwise,
                        // so unboxing does not fail.
                        if (method.getName().equals("init")) {
                            ((MrCallback<Void>) args[2]).onSuccess(null);
                        }
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        // apiMap is private, so the proxy is put into the map of the live singleton by reflection
        // before the game starts.
        Field apis = CommonMrSdk.class.getDeclaredField("apiMap");
        apis.setAccessible(true);
        ((Map<String, SdkApi>) apis.get(CommonMrSdk.getInstance())).put("tencent", channel);

        GameActivity game = TestSupport.startGame();
        TestSupport.waitForEvent(game, "afterInitSDK");
        // An extra idle lets any second afterInitSDK be delivered before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(game.adapter.events, "afterInitSDK"));
    }

    @Test
    public void anInitErrorShowsADialogWhoseButtonEndsTheGame() {
        StubServer.failEndpoint("user", "init", 1500, "maintenance");
        GameActivity game = TestSupport.startGame();

        AlertDialog dialog = waitForFailDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(game.isFinishing());
        // The test expects the positive button both to finish the game and to kill the process
        // through Process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(game.adapter.events.contains("afterInitSDK"));
    }

    /**
     * Idles until an alert is showing, then checks that its message is the init-failure text
     * before returning it.
     */
    private static AlertDialog waitForFailDialog() {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败，请检查网络再次尝试。", shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
