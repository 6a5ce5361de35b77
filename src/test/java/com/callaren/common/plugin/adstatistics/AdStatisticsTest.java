package com.callaren.common.plugin.adstatistics;

import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.callaren.MrTouTiaoApplication;
import com.callaren.TestSupport;
import com.callaren.example.GameActivity;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.handler.MrPayOrderStatusHandler;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.StubServer;
import com.callaren.stub.server.TestBilling;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad statistics: CommonMrAdSdk hands the SDK's events to TouTiao (AppLog) when the manifest sets its app id,
 * else to GDT; and the Application sets AppLog up at process start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStatisticsTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
        // both are made once per process, with the first caller's settings and context
        TestSupport.forgetSingleton(CommonMrAdSdk.class, "sInstance");
        // The pay-status handler is forgotten too, so the purchase report in a test comes from a
        // handler made with this test's game.
        TestSupport.forgetSingleton(MrPayOrderStatusHandler.class, "SINGLETON");
        // The doubles' call lists are static and survive across tests, so each assertion on them
        // counts only this test's calls.
        AppLog.calls.clear();
        GameReportHelper.calls.clear();
        GDTAction.calls.clear();
    }

    @Test
    public void theApplicationSetsAppLogUpWithThePlatformAndTheTouTiaoAppId() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MrTouTiaoApplication);
        TestSupport.setMetaData("TOUTIAO_APP_ID", "654321");
        // onCreate is called by hand after the meta-data is set, so AppLog's init reads this
        // test's app id rather than the value at Robolectric's own start.
        app.onCreate();
        assertEquals(Arrays.asList("init:654321:mrgame"), AppLog.calls);
    }

    @Test
    public void withTheTouTiaoAppIdAppLogGetsEveryEventOfANewPlayerWhoPays() throws Exception {
        TestSupport.setMetaData("TOUTIAO_APP_ID", "654321");
        GameActivity game = TestSupport.startGame();
        TestSupport.waitForEvent(game, "afterInitSDK");
        assertEquals(Arrays.asList("init:654321:mrgame", "onResume:GameActivity"), AppLog.calls);

        // a new guest, whose real name the server has before the SDK asks for it
        TestSupport.click(TestSupport.openLogin(game), "mr_login_guest_btn");
        while (StubServer.lastRequest("user", "login") == null) {
            Thread.sleep(20);
        }
        String uid = "10001";
        StubServer.setRealname(uid, "王五", IdCard.makeForAge(25));
        TestSupport.waitForEvent(game, "afterLoginSDK:" + uid);
        assertTrue(AppLog.calls.contains("setUserUniqueID:" + uid));
        assertEquals(Arrays.asList("onEventRegister:mrgame:true"), GameReportHelper.calls);

        TestSupport.pay(game, "3");
        TestBilling.markPaid(TestSupport.placeOrder());
        // A RESULT_OK for the pay request code starts the order status check that leads to the
        // purchase report. Two GameReportHelper calls means register plus purchase.
        game.adapter.onActivityResult(game, MrPayWebViewDialog.PAY_REQUEST_CODE, Activity.RESULT_OK, null);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameReportHelper.calls.size() == 2;
            }
        });
        assertEquals("onEventPurchase:null:null:null:1:null:¥:true:68", GameReportHelper.calls.get(1));

        // onPause and logout should be the last two AppLog calls: one for the pause and one
        // clearing the user id to null.
        game.adapter.onPause(game);
        game.adapter.logout(game);
        assertEquals(Arrays.asList("onPause:GameActivity", "setUserUniqueID:null"),
                AppLog.calls.subList(AppLog.calls.size() - 2, AppLog.calls.size()));
        assertTrue(GDTAction.calls.isEmpty());
    }

    @Test
    public void beforeInitNothingIsSentAndThenGdtGetsEachCallWithItsValues() {
        // getInstance is called before any init. Each of the calls below is dropped, and none of
        // the three doubles records anything.
        CommonMrAdSdk ad = CommonMrAdSdk.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ad.activateApp(activity);
        ad.startApp(activity);
        ad.onResume(activity);
        ad.registerEvent(activity);
        ad.payEvent(activity, "{\"price\":6}");
        ad.setUserUniqueID("1");
        ad.onPause(activity);
        assertTrue(GDTAction.calls.isEmpty() && AppLog.calls.isEmpty() && GameReportHelper.calls.isEmpty());

        // This test sets no TouTiao app id, so once the game has initialised, each call goes to
        // GDTAction and AppLog stays empty.
        GameActivity game = TestSupport.startGame();
        TestSupport.waitForEvent(game, "afterInitSDK");
        ad.registerEvent(game);
        ad.setUserUniqueID("10001");
        // The weight is set after init but still changes the next payEvent. A price of 6 with
        // weight 2 is expected as value 1200. An empty payload is expected as an empty JSON
        // object.
        TestSupport.setMetaData("GDT_PAY_WEIGHTS", "2");
        ad.payEvent(game, "{\"price\":6}");
        ad.payEvent(game, "");
        assertEquals(Arrays.asList("logAction:START_APP", "logAction:REGISTER", "setUserUniqueId:10001",
                "logAction:PURCHASE:{\"value\":1200}", "logAction:PURCHASE:{}"), GDTAction.calls);
        assertTrue(AppLog.calls.isEmpty());

        // the phone-state permission is asked for once; a later resume after the denial does not ask again
        assertEquals(MrGDTActionSDK.REQUEST_READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestCode);
        ad.onResume(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
