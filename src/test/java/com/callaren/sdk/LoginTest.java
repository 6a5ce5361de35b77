/*
 * Drives the SDK's login flows end to end under Robolectric against StubServer. Each test acts on
 * the login dialogs through TestSupport helpers that find views by id name, then waits for the
 * event strings the game's adapter records, such as "afterLoginSDK:<uid>". setUp runs in a set
 * order: server up, the real name given to new accounts, the cached preferences dropped, a fresh
 * game that must finish init, then the token cleared so no test starts with auto login. Assertions
 * check which dialog is shown, the requests StubServer recorded and what the device stored.
 */
package com.callaren.sdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.callaren.common.CommonMrSdk;
import com.callaren.example.GameActivity;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.service.MrClockService;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.widget.MrLoadingView;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.Protocol;
import com.callaren.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;
import java.util.concurrent.Callable;

import static com.callaren.TestSupport.click;
import static com.callaren.TestSupport.closeDialogs;
import static com.callaren.TestSupport.enterAccount;
import static com.callaren.TestSupport.login;
import static com.callaren.TestSupport.openLogin;
import static com.callaren.TestSupport.requestCode;
import static com.callaren.TestSupport.serverUp;
import static com.callaren.TestSupport.startGame;
import static com.callaren.TestSupport.text;
import static com.callaren.TestSupport.type;
import static com.callaren.TestSupport.view;
import static com.callaren.TestSupport.waitForEvent;
import static com.callaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login job: SDKmaoerAdapter.login through CommonMrSdk and MrSDK to the login dialog's ways in, or to
 * auto login with the stored token, then onLoadFinish and LoginDataCallback to afterLoginSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Recreated by each setUp; its adapter keeps the ordered list of event strings the tests wait
     * on and count.
     */
    private GameActivity game;

    @Before
    public void setUp() {
        // The server must answer before the game starts, because setUp then waits for the init
        // event.
        serverUp();
        // New accounts are verified adults, so the real-name check lets their login finish.
        StubServer.setNewAccountRealname("张三", IdCard.makeForAge(30));
        // Cleared so that no preferences object held in this static field carries over from an
        // earlier test.
        SharedPreferenceUtil.sharedPreferences = null;
        game = startGame();
        waitForEvent(game, "afterInitSDK");
        // Cleared after init so openLogin shows MrLoginDialog; with a stored token it shows the
        // loading view of auto login instead.
        MrLoginTokenUtil.clearToken(game);
    }

    @After
    public void tearDown() {
        // Closes what a test left open, so a stray dialog cannot stay showing after the test.
        closeDialogs();
    }

    @Test
    public void accountLoginReachesAfterLoginSDKAndSendsTheReports() throws Exception {
        // The returned uid is the one the success event must carry.
        String uid = StubServer.createAccount("alice", "secret1");
        Dialog dialog = enterAccount(game, "alice", "secret1");
        assertTrue(dialog instanceof MrLoginDialog);

        // Putting the uid in the awaited event proves that this account, not just any account,
        // finished the login.
        waitForEvent(game, "afterLoginSDK:" + uid);
        assertFalse(dialog.isShowing());
        Map<String, String> kv = game.adapter.lastLoginAccount.getParams();
        assertEquals(uid, kv.get("uid"));
        // vsign is the MD5 hex of uid, time and SALT joined by "&": uid 10001 with time t hashes
        // "10001&t&" followed by the salt.
        assertEquals(Protocol.md5Hex(uid + "&" + kv.get("time") + "&" + Protocol.SALT), kv.get("vsign"));
        assertFalse(MrLoginTokenUtil.getToken(game).isEmpty());
        // A successful account login also saves the password under the account name.
        assertEquals("secret1", SharedPreferenceUtil.getAccountsMap(game).get("alice"));
        // The reports may still be in flight when afterLoginSDK arrives, so they are polled rather
        // than asserted at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (StubServer.loginReports().isEmpty()) {
                    return false;
                }
                // the "login" time report, beside the login check's own updateLoginTime query
                for (StubServer.Recorded r : StubServer.requests("extend", "updateLoginTime")) {
                    if ("login".equals(r.params.get("type"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(uid, StubServer.loginReports().get(0).get("uid"));
        // getNextStartedService returns the first service started and not yet read, here the clock
        // service started by the login.
        assertEquals(MrClockService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withTheStoredTokenAutoLoginSkipsTheDialog() {
        // The second argument marks the new player a verified adult; the login leaves a stored
        // token behind for the auto login below.
        final String event = "afterLoginSDK:" + login(game, "alice", true);
        // Clears what the first login left on screen, such as the bind prompt.
        closeDialogs();

        Dialog loading = openLogin(game);
        assertTrue(loading instanceof MrLoadingView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The same event is recorded twice; for events [afterInitSDK, X, X] lastIndexOf
                // gives 2 and indexOf gives 1, so the wait ends only after the second login.
                return game.adapter.events.lastIndexOf(event) > game.adapter.events.indexOf(event);
            }
        });
        assertEquals("token", StubServer.lastRequest("user", "login").params.get("type"));
        assertFalse(loading.isShowing());
        // The bind prompt came after the first login only: at most once a week.
        assertTrue(ShadowDialog.getLatestDialog() == loading);
    }

    @Test
    public void guestLoginFromTheDialogAndByLoginByGuestGiveTheDevicesAccount() {
        // The guest button logs in without the player entering an account.
        click(openLogin(game), "mr_login_guest_btn");
        // 10001 assumes the guest account is the first account the server holds in this test.
        waitForEvent(game, "afterLoginSDK:10001");
        // Guest accounts carry usertype "3".
        assertEquals("3", StubServer.account("10001").get("usertype"));

        // Without the token the second call makes a fresh guest login, checked below by its
        // request type "open".
        MrLoginTokenUtil.clearToken(game);
        // A one-element array lets the anonymous callback hand its result out of a local the
        // callback can only read.
        final ResponseLoginData[] result = new ResponseLoginData[1];
        CommonMrSdk.getInstance().loginByGuest(game, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                result[0] = data;
            }

            @Override
            public void onFail(MrError error) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // The same device gets the same guest account back.
        assertEquals("10001", result[0].getUid());
        assertEquals("open", StubServer.lastRequest("user", "login").params.get("type"));
    }

    @Test
    public void phoneCodeLogin() {
        Dialog dialog = openLogin(game);
        // Switches the dialog from the account form to the phone and code form.
        click(dialog, "mr_login_switch_tv");
        type(dialog, "mr_login_phone_et", "13800000001");
        // requestCode taps the get-code button for that number and returns the code it was sent.
        type(dialog, "mr_login_code_et", requestCode(dialog, "mr_login_get_code_btn", "13800000001"));
        click(dialog, "mr_login_phone_btn");

        waitForEvent(game, "afterLoginSDK:10001");
        assertEquals("13800000001", StubServer.account("10001").get("phone"));
        // Codes asked for from the login form carry type "login".
        assertEquals("login", StubServer.lastRequest("user", "code").params.get("type"));
    }

    @Test
    public void registerAnAccount() {
        Dialog dialog = openLogin(game);
        click(dialog, "mr_login_register_tv");
        type(dialog, "mr_register_account_et", "carol_1");
        type(dialog, "mr_register_password_et", "secret3");
        click(dialog, "mr_register_btn");

        waitForEvent(game, "afterLoginSDK:10001");
        assertEquals("carol_1", StubServer.account("10001").get("username"));
        // Registering saves the password under the new account name, as an account login does.
        assertEquals("secret3", SharedPreferenceUtil.getAccountsMap(game).get("carol_1"));
    }

    @Test
    public void registerByPhone() {
        Dialog dialog = openLogin(game);
        click(dialog, "mr_login_register_tv");
        click(dialog, "mr_register_switch_tv");
        type(dialog, "mr_register_phone_et", "13800000003");
        type(dialog, "mr_register_code_et", requestCode(dialog, "mr_register_get_code_btn", "13800000003"));
        type(dialog, "mr_register_phone_password_et", "secret4");
        click(dialog, "mr_register_phone_btn");

        waitForEvent(game, "afterLoginSDK:10001");
        assertEquals("13800000003", StubServer.account("10001").get("phone"));
        // A phone registration is saved with the phone number as the account name.
        assertEquals("secret4", SharedPreferenceUtil.getAccountsMap(game).get("13800000003"));
    }

    @Test
    public void findThePasswordThenLogInWithTheNewOne() throws Exception {
        String uid = StubServer.createAccount("dave", "oldpass1");
        // The phone is what the find-password form identifies the account by.
        StubServer.setPhone(uid, "13800000004");
        // the device's saved player is someone else, who keeps his saved password
        SharedPreferenceUtil.putUsername(game, "erin");
        SharedPreferenceUtil.putAccounts(game, new LocalAccounts.Account("erin", "erinpass1"));
        Dialog dialog = openLogin(game);
        click(dialog, "mr_login_forget_tv");
        type(dialog, "mr_findpwd_phone_et", "13800000004");
        type(dialog, "mr_findpwd_code_et", requestCode(dialog, "mr_findpwd_get_code_btn", "13800000004"));
        type(dialog, "mr_findpwd_new_password_et", "newpass1");
        // Confirming sets the new password and then logs in with it.
        click(dialog, "mr_findpwd_confirm_btn");

        waitForEvent(game, "afterLoginSDK:" + uid);
        StubServer.Recorded r2 = StubServer.lastRequest("user", "login");
        // The follow-up login sends the phone as username and the password in encrypted form,
        // which decryptPassword turns back into plain text.
        assertEquals("13800000004", r2.params.get("username"));
        assertEquals("newpass1", Protocol.decryptPassword(r2.params.get("password")));
        // Only dave's account changed; erin's saved entry is left as it was.
        assertEquals("erinpass1", SharedPreferenceUtil.getAccountsMap(game).get("erin"));
    }

    @Test
    public void termsShowTheirTitleAndPage() {
        final Dialog dialog = openLogin(game);
        click(dialog, "mr_login_terms_tv");
        // The title is filled in asynchronously, so the test waits for any text before comparing.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(dialog, "mr_terms_title_tv").length() > 0;
            }
        });
        assertEquals("用户协议与隐私政策", text(dialog, "mr_terms_title_tv"));
        WebView web = (WebView) view(dialog, "mr_terms_webview");
        // The loaded page's address carries the game id as a query parameter.
        assertEquals("https://api.sdkhost.example/page/protocol?gameid=1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsStayOnTheDialogAndClosingCancels() {
        StubServer.createAccount("alice", "secret1");
        final Dialog dialog = openLogin(game);
        // Both empty-field messages come from checks in the dialog: no login request is sent, as
        // the null lastRequest confirms.
        click(dialog, "mr_login_btn");
        assertEquals("请输入账号", text(dialog, "mr_login_msg_tv"));
        type(dialog, "mr_login_account_et", "alice");
        click(dialog, "mr_login_btn");
        assertEquals("请输入密码", text(dialog, "mr_login_msg_tv"));
        assertNull(StubServer.lastRequest("user", "login"));

        type(dialog, "mr_login_password_et", "wrong11");
        click(dialog, "mr_login_btn");
        // The wrong-password message arrives with the server's answer, so it is polled.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(text(dialog, "mr_login_msg_tv"));
            }
        });
        assertTrue(dialog.isShowing());

        // Closing the dialog ends the login with code -3001 and the cancel message.
        click(dialog, "mr_login_close_iv");
        waitForEvent(game, "afterLoginSDKFailed:-3001:USER CANCEL THE TASK");
        assertFalse(dialog.isShowing());
        // No success event may have slipped in before the cancel.
        for (String event : game.adapter.events) {
            assertFalse(event.startsWith("afterLoginSDK:"));
        }
        // A second call within 500 ms is dropped.
        game.adapter.login(game, "mrgame");
        // Idling the main looper runs anything the dropped call might have posted; the latest
        // dialog is still the closed one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void anUnverifiedPlayersLoginIsHeldByTheRealNameDialog() {
        // reset discards the real name set in setUp, so the new guest has none.
        StubServer.reset();
        click(openLogin(game), "mr_login_guest_btn");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MrAntiAddictionDialog;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the init event is recorded: the login never reached the game.
        assertEquals("[afterInitSDK]", game.adapter.events.toString());
    }

    @Test
    public void aMinorWithPlayTimeLeftLogsInUnderTheNoticeAndOneWithNoneIsHeld() {
        // An age of 15 makes the new account a verified minor.
        StubServer.setNewAccountRealname("李小明", IdCard.makeForAge(15));
        String uid = StubServer.createAccount("teen01", "secret1");
        enterAccount(game, "teen01", "secret1");
        waitForEvent(game, "afterLoginSDK:" + uid);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MrAntiAddictionDialog);
        assertTrue(text(notice, "mr_anti_notice_tv").contains("今日剩余游戏时间"));
        // While play time is left, quitting is hidden and the exit button only closes the notice.
        assertEquals(View.GONE, view(notice, "mr_anti_quit_game_btn").getVisibility());
        click(notice, "mr_anti_exit_btn");
        assertFalse(notice.isShowing());
        closeDialogs();

        // With no daily time left, the next openLogin auto-logs in with the stored token and is
        // stopped by the notice.
        StubServer.setMinorDailyLimitSeconds(0);
        openLogin(game);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof MrAntiAddictionDialog && d.isShowing();
            }
        });
        notice = ShadowDialog.getLatestDialog();
        assertTrue(text(notice, "mr_anti_notice_tv").contains("已用完"));
        // Index 0 is afterInitSDK and index 1 the first login, so a last index of 1 means the held
        // login added no success event.
        assertEquals(1, game.adapter.events.lastIndexOf("afterLoginSDK:" + uid));
        assertEquals(View.GONE, view(notice, "mr_anti_exit_btn").getVisibility());
        click(notice, "mr_anti_quit_game_btn");
        // The quit button kills the game's process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void savedAccountsReplaceTheSameNameRemoveByNameAndArePickedInTheDialog() {
        // Saving alice again replaces her password; bob is deleted by name although the password
        // differs, so alice and carl remain and the list holds 2.
        SharedPreferenceUtil.putAccounts(game, new LocalAccounts.Account("alice", "one1111"));
        SharedPreferenceUtil.putAccounts(game, new LocalAccounts.Account("bob", "two2222"));
        SharedPreferenceUtil.putAccounts(game, new LocalAccounts.Account("carl", "four444"));
        SharedPreferenceUtil.putAccounts(game, new LocalAccounts.Account("alice", "three33"));
        SharedPreferenceUtil.deleteAccount(game, new LocalAccounts.Account("bob", "other"));

        Dialog dialog = openLogin(game);
        click(dialog, "mr_login_account_more_iv");
        ListView list = (ListView) view(dialog, "mr_login_accounts_lv");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("alice", list.getAdapter().getItem(0));
        // Picking an entry fills both fields with its saved values and folds the list away.
        list.performItemClick(null, 0, 0);
        assertEquals("alice", text(dialog, "mr_login_account_et"));
        assertEquals("three33", text(dialog, "mr_login_password_et"));
        assertEquals(View.GONE, list.getVisibility());
    }
}
