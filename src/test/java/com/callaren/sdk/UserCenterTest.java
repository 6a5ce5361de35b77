/*
 * Exercises what follows a login: role reports sent through the adapter's submitGameRoleInfo, the
 * floating ball they put in the game's window, and the user center dialog the ball opens with its
 * account, real-name, message, service and gift tabs, plus logout. Each test builds the activity
 * through an ActivityController kept for later lifecycle steps and waits for init; most then log
 * in, report a role and tap the ball through openUserCenter. Checks read StubServer's records,
 * DataCacheHandler, the local database tables and the calls the chat library recorded; tearDown
 * leaves the game through TestSupport.
 */
package com.callaren.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callaren.TestSupport;
import com.callaren.example.GameActivity;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.handler.MrWxBitmapDBHandler;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.StubServer;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Role reports, the floating ball and its user center, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Kept so the gift test can take the activity through pause, stop and restart.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * Set by the test's login and read by the checks on the server's account and the stored rows.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.serverUp();
        // Set before the activity is built, so the init the game runs brings this name for the
        // ball's label.
        StubServer.setFloatName("玩家中心");
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        TestSupport.waitForEvent(game, "afterInitSDK");
    }

    @After
    public void tearDown() {
        TestSupport.leaveGame(game);
    }

    @Test
    public void roleReportsReachTheServerTheCacheAndTheLocalStoreAndShowTheBall() {
        uid = TestSupport.login(game, "role01", true);

        // The first argument is the data type: type 1 is reported as "create" and type 3 as
        // "login", while type 2 sends nothing.
        game.adapter.submitGameRoleInfo(game, new GameRoleInfo(1, "10", "100001G", "小娃娃", "1", "0"));
        waitForRole("1");
        // The server keeps one entry per role, so index 0 is this role throughout.
        Map<String, String> role = StubServer.roles().get(0);
        assertEquals(uid, role.get("userid"));
        assertEquals("create", role.get("type"));
        assertEquals("小娃娃", role.get("role_name"));
        assertEquals("100001G", DataCacheHandler.getRoleEntity().getRoleid());
        // The ball lives in the activity's decor view, not in a dialog, so it is looked up there
        // by id name.
        View ball = ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl");
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals("玩家中心", ((TextView) ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_name_tv")).getText().toString());

        // Other data types send nothing: only the login report (type 3) follows the create.
        int sent = StubServer.requests("role", null).size();
        game.adapter.submitGameRoleInfo(game, new GameRoleInfo(2, "10", "100001G", "小娃娃", "2", "0"));
        game.adapter.submitGameRoleInfo(game, new GameRoleInfo(3, "10", "100001G", "小娃娃", "3", "1"));
        waitForRole("3");
        assertEquals(sent + 1, StubServer.requests("role", null).size());
        // The login report replaced the create entry rather than adding a second one.
        assertEquals(1, StubServer.roles().size());
        assertEquals("login", StubServer.roles().get(0).get("type"));
        assertEquals("3", DataCacheHandler.getRoleEntity().getRoleLevel());

        // The local store keeps the account and one row per role, replaced by the later report.
        Cursor c = new MrUserInfoDbHelper(game).getReadableDatabase().query("accounts",
                new String[]{"username"}, "uid=?", new String[]{uid}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("role01", c.getString(0));
        c.close();
        // One row for the role id, holding the level and type of the latest report.
        c = new MrUserInfoDbHelper(game).getReadableDatabase().query("roles",
                new String[]{"userid", "rolelevel", "type"}, "roleid=?", new String[]{"100001G"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(uid, c.getString(0));
        assertEquals("3", c.getString(1));
        assertEquals("login", c.getString(2));
        c.close();
    }

    @Test
    public void theBallFollowsInitsSwitches() {
        // The switch takes effect only on the init that follows it, hence reinit.
        StubServer.setFloatOpen(0);
        reinit();
        uid = TestSupport.login(game, "ball01", true);
        reportRole();
        // With the ball switched off, its view is never added to the window at all.
        assertNull(ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl"));

        StubServer.setFloatOpen(1);
        StubServer.setCenterOpen(0);
        StubServer.setLogo(0);
        reinit();
        reportRole();
        // With the center switched off, tapping the ball opens no new dialog.
        assertEquals(View.GONE, ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_logo_iv").getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl").performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAccountPageShowsThePlayerAndBindsAPhoneWithACode() {
        Dialog uc = openUserCenter("bind01", true);
        assertEquals("bind01", TestSupport.text(uc, "mr_uc_username_tv"));
        assertEquals("未绑定(点击绑定)", TestSupport.text(uc, "mr_uc_phone_tv"));
        // This area appears once the code image is fetched, and the image is also saved locally
        // under the uid.
        waitForVisible(uc, "mr_uc_wx_code_ll");
        assertTrue(new MrWxBitmapDBHandler(game).getColumnBitmapString(uid) != null);
        // A code asked for just before closing comes back to the closed user center.
        TestSupport.view(uc, "mr_uc_phone_tv").performClick();
        TestSupport.type(uc, "mr_uc_bind_phone_et", "13800138001");
        TestSupport.view(uc, "mr_uc_bind_get_code_btn").performClick();
        // Opened again, the user center takes the code from the day's cache.
        uc.dismiss();
        // Tapping the ball again opens a new user center, taken as the latest dialog.
        ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl").performClick();
        final Dialog again = ShadowDialog.getLatestDialog();
        waitForVisible(again, "mr_uc_wx_code_ll");
        // The second opening fetched no new code image, so one request covers both.
        assertEquals(1, StubServer.requests("wechat", "qrcode").size());

        TestSupport.view(again, "mr_uc_phone_tv").performClick();
        assertEquals(View.VISIBLE, TestSupport.view(again, "mr_uc_bind_phone_page").getVisibility());
        TestSupport.type(again, "mr_uc_bind_phone_et", "13800138000");
        TestSupport.view(again, "mr_uc_bind_get_code_btn").performClick();
        waitForMsg(again, "验证码已发送");
        String code = StubServer.lastSmsCode("13800138000");
        // Any code but the one sent: 111111 if the real code is 000000, else 000000.
        TestSupport.type(again, "mr_uc_bind_code_et", code.equals("000000") ? "111111" : "000000");
        TestSupport.view(again, "mr_uc_bind_btn").performClick();
        waitForMsg(again, "验证码错误");
        // The progress bar is hidden again after the failed bind.
        assertEquals(View.GONE, TestSupport.view(again, "mr_uc_loading_pb").getVisibility());
        TestSupport.type(again, "mr_uc_bind_code_et", code);
        TestSupport.view(again, "mr_uc_bind_btn").performClick();
        waitForMsg(again, "手机号绑定成功");
        assertEquals("13800138000", StubServer.account(uid).get("phone"));
        // The bound number is shown with its middle four digits masked.
        assertEquals("138****8000", TestSupport.text(again, "mr_uc_phone_tv"));
    }

    @Test
    public void theRealnamePageSubmitsTheFormThenShowsSuccess() {
        Dialog first = openUserCenter("real01", false);
        TestSupport.view(first, "mr_uc_tab_realname").performClick();
        waitForVisible(first, "mr_uc_realname_form_ll");
        // A refused form closed at once: its answer comes back to the closed user center.
        String idcard = IdCard.makeForAge(20);
        TestSupport.type(first, "mr_uc_realname_name_et", "王小明");
        // Replaces the last character of the valid id card, 0 becoming 1 and anything else 0, so
        // the server refuses it.
        TestSupport.type(first, "mr_uc_realname_idcard_et", idcard.substring(0, 17) + (idcard.endsWith("0") ? "1" : "0"));
        TestSupport.view(first, "mr_uc_realname_submit_btn").performClick();
        // Dismissed at once, before the refusal comes back.
        first.dismiss();
        ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl").performClick();
        final Dialog uc = ShadowDialog.getLatestDialog();
        TestSupport.view(uc, "mr_uc_tab_realname").performClick();
        waitForVisible(uc, "mr_uc_realname_form_ll");
        TestSupport.type(uc, "mr_uc_realname_name_et", "王小明");
        TestSupport.type(uc, "mr_uc_realname_idcard_et", idcard);
        TestSupport.view(uc, "mr_uc_realname_submit_btn").performClick();
        waitForVisible(uc, "mr_uc_realname_result_ll");
        assertEquals("已完成实名认证", TestSupport.text(uc, "mr_uc_realname_state_tv"));
        // Only the family name is shown; the given name is masked.
        assertEquals("姓名：王**", TestSupport.text(uc, "mr_uc_realname_name_tv"));
        assertEquals("1", StubServer.account(uid).get("verified"));
    }

    @Test
    public void theMessagePageListsTheMessagesAndOpensOne() {
        final Dialog uc = openUserCenter("msg01", true);
        // A null dialog makes the wait look in the game's window, where the ball's red dot
        // appears.
        waitForVisible(null, "mr_float_red_dot_iv");
        TestSupport.view(uc, "mr_uc_tab_message").performClick();
        final ListView list = (ListView) TestSupport.view(uc, "mr_uc_message_lv");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills asynchronously; the server holds three messages.
                return list.getAdapter().getCount() == 3;
            }
        });
        // Position 1 is the maintenance notice.
        shadowOf(list).performItemClick(1);
        waitForVisible(uc, "mr_uc_message_detail_ll");
        assertEquals("停服维护公告", TestSupport.text(uc, "mr_uc_message_title_tv"));
        assertTrue(TestSupport.text(uc, "mr_uc_message_content_tv").startsWith("为了给您带来更好的游戏体验"));

        // Back reloads the list; a message tapped before the list's answer comes still opens.
        TestSupport.click(uc, "mr_uc_message_back_btn");
        // Tapped at once, while the list is still being reloaded after back.
        shadowOf(list).performItemClick(0);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "欢迎来到游戏".equals(TestSupport.text(uc, "mr_uc_message_title_tv"));
            }
        });
        assertEquals(View.VISIBLE, TestSupport.view(uc, "mr_uc_message_detail_ll").getVisibility());
    }

    @Test
    public void customerServiceOpensTheChatWithThePlayersData() {
        Dialog uc = openUserCenter("chat01", true);
        TestSupport.view(uc, "mr_uc_tab_service").performClick();
        // Counting calls first lets waitForChat wait only for calls made after the tap.
        int calls = Unicorn.calls.size();
        TestSupport.view(uc, "mr_uc_service_btn").performClick();
        waitForChat(calls);
        assertEquals(uid, Unicorn.lastOpenedUserInfo.userId);
        String data = Unicorn.lastOpenedUserInfo.data;
        // The player's data is JSON in key, label and value entries, with the username, the role's
        // "10" field, the role name and a pay total of 0.
        assertTrue(data, data.contains("\"value\":\"chat01\""));
        assertTrue(data, data.contains("\"value\":\"10\""));
        assertTrue(data, data.contains("\"value\":\"小娃娃\""));
        assertTrue(data, data.contains("\"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":\"0\""));

        // A chat notification the game hands on through onNewIntent opens it too.
        calls = Unicorn.calls.size();
        // An intent with the chat notification extra is enough to open the chat.
        game.adapter.onNewIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "hi"));
        waitForChat(calls);
    }

    @Test
    public void theGiftOpensItsPageAndHidesTheBallUntilTheGameComesBack() {
        Dialog uc = openUserCenter("gift01", true);
        TestSupport.view(uc, "mr_uc_tab_gift").performClick();
        TestSupport.view(uc, "mr_uc_gift_btn").performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The flag turns true once the gift page is opened from the user center.
                return DataCacheHandler.isOpenQQVip();
            }
        });
        // The page is opened as a view intent whose address carries the reported role id.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("roleid=100001G"));
        assertFalse(uc.isShowing());
        assertEquals(View.GONE, ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl").getVisibility());

        // Bringing the game back shows the ball again and clears the gift flag.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl").getVisibility());
        assertFalse(DataCacheHandler.isOpenQQVip());
    }

    @Test
    public void logOutFromTheUserCenterReachesAfterLogoutSDK() {
        Dialog uc = openUserCenter("out01", true);
        TestSupport.view(uc, "mr_uc_logout_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.adapter.events.contains("afterLogoutSDK"));
        assertFalse(uc.isShowing());
        // Logout empties the stored token and removes the ball from the window.
        assertEquals("", MrLoginTokenUtil.getToken(game));
        assertNull(ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl"));

        // The next player is not handed the last player's role.
        TestSupport.login(game, "out02", true);
        int calls = Unicorn.calls.size();
        game.adapter.onNewIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "hi"));
        waitForChat(calls);
        // The second player reported no role, so the chat data must not carry the first player's
        // role name.
        assertFalse(Unicorn.lastOpenedUserInfo.data, Unicorn.lastOpenedUserInfo.data.contains("小娃娃"));
    }

    /** Logs in, reports a role (which shows the ball) and taps the ball. */
    private Dialog openUserCenter(String username, boolean verifiedAdult) {
        // verifiedAdult decides whether the new player gets a real name; the real-name test passes
        // false so its form is shown.
        uid = TestSupport.login(game, username, verifiedAdult);
        reportRole();
        ResourceUtil.findViewByName(game.getWindow().getDecorView(), "mr_float_root_fl").performClick();
        Dialog uc = ShadowDialog.getLatestDialog();
        assertTrue(uc instanceof MrUserCenterDialog && uc.isShowing());
        return uc;
    }

    private void reportRole() {
        // Same create report as in the first test: data type 1, role id 100001G.
        game.adapter.submitGameRoleInfo(game, new GameRoleInfo(1, "10", "100001G", "小娃娃", "1", "0"));
        // Idling lets the ball be added before callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void reinit() {
        // The init event is already recorded once, so the wait needs a count above the one taken
        // before the call.
        final int inits = count("afterInitSDK");
        game.adapter.initSDK(game);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("afterInitSDK") > inits;
            }
        });
    }

    private int count(String event) {
        int n = 0;
        // Iterates over a copy of the events, so appends made while counting do not disturb the
        // loop.
        for (String e : game.adapter.events.toArray(new String[0])) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    private static void waitForRole(final String level) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the role's stored level, which changes with each report that is sent.
                return !StubServer.roles().isEmpty() && level.equals(StubServer.roles().get(0).get("role_level"));
            }
        });
    }

    private static void waitForChat(final int calls) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new call must be the one that opens the chat, not some other call to the
                // library.
                return Unicorn.calls.size() > calls
                        && Unicorn.calls.get(Unicorn.calls.size() - 1).startsWith("openServiceActivity:");
            }
        });
    }

    private void waitForVisible(final Dialog dialog, final String idName) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null dialog means the view is searched in the game's decor view.
                View v = dialog == null ? ResourceUtil.findViewByName(game.getWindow().getDecorView(), idName) : TestSupport.view(dialog, idName);
                return v.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitForMsg(final Dialog dialog, final String msg) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // mr_uc_msg_tv shows the result of each user center action, such as the code sent
                // or the bind outcome.
                return msg.equals(TestSupport.text(dialog, "mr_uc_msg_tv"));
            }
        });
    }
}
