/*
 * Runs the pay job against StubServer from a GameActivity, mostly with a logged-in player. It
 * covers an adult's pay dialog and order, a paid order seen on return from a pay app, and a minor
 * refused by the charge check. It also covers orders refused before any request, payByStatus
 * choosing between the SDK dialog and a channel order, the Tencent YSDK dialog, and a channel
 * login exchange. Results come after the calls return, so the tests poll with
 * TestSupport.waitUntil. The helpers at the end wrap the waits for a dialog type, a view's text
 * and logged purchases.
 */
package com.callaren.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callaren.TestSupport;
import com.callaren.common.CommonMrSdk;
import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.pojo.TencentPayInfo;
import com.callaren.common.entity.request.tencent.TencentRequestPayResultData;
import com.callaren.common.plugin.adstatistics.CommonMrAdSdk;
import com.callaren.common.present.login.MrThirdLoginPresent;
import com.callaren.example.GameActivity;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrAntiPayWarnDialog;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.handler.MrPayOrderStatusHandler;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.StubServer;
import com.callaren.stub.server.TestBilling;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay job: SDKmaoerAdapter.pay through CommonMrSdk and MrSDK to the charge check, the pay dialog and the
 * order; the order state worker; and the channel pay calls CommonMrSdk offers a channel module.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
        // made once per process with the first caller's context and ad SDK: this test's application
        TestSupport.forgetSingleton(MrPayOrderStatusHandler.class, "SINGLETON");
        TestSupport.forgetSingleton(CommonMrAdSdk.class, "sInstance");
    }

    @Test
    public void anAdultPaysThroughTheDialogAndClosingUnpaidFails() throws Exception {
        GameActivity game = TestSupport.startLoggedIn("payer1");
        String uid = game.adapter.lastLoginAccount.getUid();
        // Pays for product 1 as game order bill-1, which the order request later sends as gamecno.
        TestSupport.pay(game, "1");
        assertEquals("60元宝", TestSupport.text("mr_pay_product_name_tv"));
        assertEquals("¥6", TestSupport.text("mr_pay_price_tv"));
        assertEquals(uid, StubServer.lastRequest("extend", "getChargeState").params.get("uid"));
        // Picking the wxpay type before ordering sets both the paytype sent and the pay type kept
        // in SharedPreferences.
        TestSupport.view("mr_pay_type_wxpay").performClick();

        // placeOrder returns the cno the server gave. The web view then loads the pay page for
        // that cno, and the order is stored locally with the player's uid so it can be checked
        // later.
        String cno = TestSupport.placeOrder();
        Map<String, String> order = StubServer.lastRequest("", "sdkOrder").params;
        assertEquals(uid, order.get("uid"));
        assertEquals("bill-1", order.get("gamecno"));
        assertEquals("wxpay", order.get("paytype"));
        assertEquals("wxpay", SharedPreferenceUtil.getPayType(game));
        assertEquals("https://payment.sdkplatform.example/pay/page?cno=" + cno,
                shadowOf((WebView) TestSupport.view("mr_pay_webview")).getLastLoadedUrl());
        List<MrPayOrderDBHandler.PayOrderEntity> saved = new MrPayOrderDBHandler(game).getAllPayOrders();
        assertEquals(cno, saved.get(0).getCno());
        assertEquals(uid, saved.get(0).getUid());

        // Closing without paying makes the SDK ask orderState for this cno and then report -3001
        // to the game; afterPaySDK is never sent.
        TestSupport.view("mr_pay_close_iv").performClick();
        TestSupport.waitForEvent(game, "afterPaySDKFailed:-3001:USER CANCEL THE TASK");
        assertEquals(cno, StubServer.lastRequest("extend", "orderState").params.get("cno"));
        assertFalse(game.adapter.events.contains("afterPaySDK"));
    }

    @Test
    public void aPaidOrderSeenOnReturnFromThePayAppEndsInAfterPaySDKAndOnePayEvent() throws Exception {
        GameActivity game = TestSupport.startLoggedIn("payer2");
        TestSupport.pay(game, "2");
        // The order is marked paid on the server before the return from the pay app, so the state
        // check made on return finds it paid.
        TestBilling.markPaid(TestSupport.placeOrder());
        // Clears the earlier ad calls so only the purchase logged for this order is counted.
        GDTAction.calls.clear();

        // back from an outside pay app
        game.adapter.onActivityResult(game, MrPayWebViewDialog.PAY_REQUEST_CODE, Activity.RESULT_OK, null);
        TestSupport.waitForEvent(game, "afterPaySDK");
        // The purchase log can come after afterPaySDK, so it is polled for separately, and exactly
        // one must arrive.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return purchases().size() == 1;
            }
        });
        assertEquals("logAction:PURCHASE:{\"value\":3000}", purchases().get(0));
        // A confirmed order leaves the local store, and the pay dialog is closed.
        assertTrue(new MrPayOrderDBHandler(game).getAllPayOrders().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMinorOverTheLimitSeesTheWarningAndNoPayDialog() throws Exception {
        GameActivity game = TestSupport.startLoggedIn("payer3");
        // a minor's login is held by the anti-addiction notice; the charge check reads the age when paying
        StubServer.setRealname(game.adapter.lastLoginAccount.getUid(), "李四", IdCard.makeForAge(12));
        // vip_type is present, so the refusal comes from the age check and not from order
        // validation.
        game.adapter.pay(game, new FsOrderInfo("3", "bill-3", ""), new GameRoleInfo(3, "10", "role1", "勇者", "5", "0"),
                new JSONObject().put("vip_type", "0"));

        waitForDialog(MrAntiPayWarnDialog.class);
        assertEquals("根据国家规定，您单次充值不能超过50元。", TestSupport.text("mr_anti_pay_warn_msg_tv"));
        TestSupport.view("mr_anti_pay_warn_ok_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refusal stops the job before any productList request is made.
        assertTrue(StubServer.requests("", "productList").isEmpty());
        assertFalse(game.adapter.events.toString().contains("afterPaySDK"));
    }

    @Test
    public void anOrderWithoutVipTypeOrAFieldItNeedsFailsAtOnce() throws Exception {
        GameActivity game = TestSupport.startLoggedIn("payer4");
        GameRoleInfo role = new GameRoleInfo(3, "10", "role1", "勇者", "5", "0");
        // With vip_type missing, the failure carries the message JSONObject gives for a missing
        // key.
        game.adapter.pay(game, new FsOrderInfo("1", "bill-1", ""), role, new JSONObject());
        // An empty product id makes the entity invalid.
        game.adapter.pay(game, new FsOrderInfo("", "bill-2", ""), role, new JSONObject().put("vip_type", "0"));
        // With the role's third field empty, the one that held role1 above, the entity is again
        // invalid.
        game.adapter.pay(game, new FsOrderInfo("1", "bill-3", ""), new GameRoleInfo(3, "10", "", "勇者", "5", "0"),
                new JSONObject().put("vip_type", "0"));
        TestSupport.pay(game, "4");

        // only the last, whole order reached the charge check; each other one failed
        assertEquals(1, StubServer.requests("extend", "getChargeState").size());
        assertEquals("4", StubServer.lastRequest("extend", "getChargeState").params.get("productId"));
        // The last three events are the three failures in call order; the whole order adds no
        // event of its own here.
        List<String> events = game.adapter.events.subList(game.adapter.events.size() - 3, game.adapter.events.size());
        assertEquals(Arrays.asList("afterPaySDKFailed:-1:No value for vip_type", "afterPaySDKFailed:-1:mrPayEntity is not valid",
                "afterPaySDKFailed:-1:mrPayEntity is not valid"), events);
        assertFalse(game.adapter.events.contains("afterPaySDK"));
    }

    @Test
    public void payByStatusOneOrTwoPaysThroughTheSdkElseThroughTheChannelOrder() throws Exception {
        GameActivity game = TestSupport.startLoggedIn("payer5");
        Recorder pay1 = new Recorder();
        // Status 2 pays through the SDK's own web view dialog, so no third payRequest is made, and
        // closing it fails the callback with -3001.
        CommonMrSdk.getInstance().payByStatus(game, entity(game, "1"), pay1, 2);
        waitForDialog(MrPayWebViewDialog.class);
        assertTrue(StubServer.requests("third", "payRequest").isEmpty());
        TestSupport.view("mr_pay_close_iv").performClick();
        assertEquals("fail:-3001", pay1.result);

        // Keeps the first dialog so the wait below can tell the new dialog from the closed one
        // that is still latest.
        final Dialog first = ShadowDialog.getLatestDialog();
        // Status 0 places a channel order through third payRequest instead, then shows the pay web
        // view for that order.
        CommonMrSdk.getInstance().payByStatus(game, entity(game, "2"), new Recorder(), 0);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != first;
            }
        });
        waitForDialog(MrPayWebViewDialog.class);
        // lastOrderCno is the cno given to this channel order, and it is also the one stored
        // locally.
        String cno = StubServer.lastOrderCno();
        assertEquals("2", StubServer.lastRequest("third", "payRequest").params.get("productid"));
        assertEquals(cno, new MrPayOrderDBHandler(game).getAllPayOrders().get(0).getCno());

        // the channel reports its pay result for that order
        Recorder sent = new Recorder();
        // The callback gets success before the server has seen the pay result, so the result is
        // polled for. Each TencentPayInfo field arrives under its own parameter, next to the
        // stored cno.
        CommonMrSdk.getInstance().thirdPayResultRequest(game, sent, new TencentRequestPayResultData(game,
                new TencentPayInfo("oid-1", "okey-1", "ptoken-1", "pf-1", "pfkey-1", "qq", 3000)));
        assertEquals("success", sent.result);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.payResults().isEmpty();
            }
        });
        Map<String, String> result = StubServer.payResults().get(0);
        assertEquals(cno, result.get("cno"));
        assertEquals("oid-1", result.get("openid"));
        assertEquals("okey-1", result.get("openkey"));
        assertEquals("ptoken-1", result.get("pay_token"));
        assertEquals("pf-1", result.get("pf"));
        assertEquals("pfkey-1", result.get("pfkey"));
        assertEquals("3000", result.get("amt"));
        assertEquals("qq", result.get("login_type"));
    }

    @Test
    public void onTencentWithPayStatusOneTheYsdkDialogPlacesTheOrder() throws Exception {
        GameActivity game = TestSupport.startLoggedIn("payer6");
        // With MR_PLATFORM set to tencent, status 1 opens MrYsdkPayDialog instead of the web view.
        TestSupport.setMetaData("MR_PLATFORM", "tencent");
        final Recorder paid = new Recorder();
        CommonMrSdk.getInstance().payByStatus(game, entity(game, "1"), paid, 1);
        // A toast appears first; waiting for it keeps the later getLatestToast().getView() call
        // from running on a null toast.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });

        waitForDialog(MrYsdkPayDialog.class);
        waitForText("mr_ysdk_pay_product_name_tv", "60元宝");
        assertEquals("¥6", TestSupport.text("mr_ysdk_pay_amount_tv"));
        // The next sdkOrder fails with code 4100 and this message, which the dialog shows in its
        // warning toast.
        StubServer.failEndpoint("", "sdkOrder", 4100, "下单太频繁");
        TestSupport.view("mr_ysdk_pay_confirm_btn").performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the latest toast is the loading one until the warning comes
                View warn = ResourceUtil.findViewByName(ShadowToast.getLatestToast().getView(), "mr_ysdk_pay_warn_info_tv");
                return warn != null && "下单太频繁".equals(((TextView) warn).getText().toString());
            }
        });
        // With the failure cleared, the second confirm places the order with paytype ysdk and
        // changes the button's text.
        StubServer.clearFailures();
        TestSupport.view("mr_ysdk_pay_confirm_btn").performClick();
        waitForText("mr_ysdk_pay_confirm_btn", "我已完成支付");
        assertEquals("ysdk", StubServer.lastRequest("", "sdkOrder").params.get("paytype"));
        TestSupport.view("mr_ysdk_pay_close_iv").performClick();
        // Closing after ordering, with no paid result, still fails the callback with -3001, and
        // this happens after the click returns.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paid.result != null;
            }
        });
        assertEquals("fail:-3001", paid.result);
    }

    @Test
    public void thirdLoginExchangesTheChannelLoginForAnAccount() {
        // Only init is needed here, because thirdLogin itself creates the account.
        GameActivity game = TestSupport.startGame();
        TestSupport.waitForEvent(game, "afterInitSDK");
        final List<ResponseLoginData> got = new ArrayList<ResponseLoginData>();
        TencentLoginInfo info = new TencentLoginInfo();
        info.setOpenid("qq-openid-1");
        info.setAccessToken("atoken");
        // onFail records nothing, so a failed login shows as got staying empty.
        CommonMrSdk.getInstance().thirdLogin(game, new MrThirdLoginPresent(game, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                got.add(data);
            }

            @Override
            public void onFail(MrError error) {
            }
        }), info);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !got.isEmpty();
            }
        });

        assertEquals("qq-openid-1", StubServer.lastRequest("third", "login").params.get("openid"));
        // The first channel login for this openid creates a new account, and its uid is saved as
        // the current user id.
        assertTrue(got.get(0).isNew());
        assertEquals(got.get(0).getUid(), SharedPreferenceUtil.getUserId(game));
    }

    /** A pay callback that keeps its result: "success" or "fail:code". */
    static class Recorder implements MrCallback<Void> {
        /**
         * volatile because a callback may set it on another thread while the test thread polls it.
         */
        volatile String result;

        @Override
        public void onSuccess(Void data) {
            result = "success";
        }

        @Override
        public void onFail(MrError error) {
            result = "fail:" + error.getCode();
        }
    }

    /** An order as CommonMrSdk.pay hands it on: the game's fields and the logged-in uid. */
    private static MrPayEntity entity(GameActivity game, String productId) {
        MrPayEntity e = new MrPayEntity();
        e.setUid(game.adapter.lastLoginAccount.getUid());
        e.setProductid(productId);
        e.setRoleid("role1");
        e.setServerid("10");
        e.setGamecno("bill-" + productId);
        e.setChannel("1");
        return e;
    }

    /**
     * Returns only the PURCHASE logAction calls, in order, from GDTAction's recorded calls.
     */
    private static List<String> purchases() {
        List<String> out = new ArrayList<String>();
        // Loops over a copy, so calls added while looping do not reach the loop.
        for (String call : new ArrayList<String>(GDTAction.calls)) {
            if (call.startsWith("logAction:PURCHASE")) {
                out.add(call);
            }
        }
        return out;
    }

    /**
     * Waits until the latest dialog is of the given type and showing; an earlier dialog of that
     * type that has been closed does not count.
     */
    private static void waitForDialog(final Class<? extends Dialog> type) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
    }

    /**
     * Waits until the named view's text equals text; a null view text simply keeps the wait going.
     */
    private static void waitForText(final String view, final String text) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(TestSupport.text(view));
            }
        });
    }
}
