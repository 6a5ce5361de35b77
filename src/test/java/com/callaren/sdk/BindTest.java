package com.callaren.sdk;

import android.app.Dialog;
import android.view.View;

import com.callaren.TestSupport;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.example.GameActivity;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrBindDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.stub.server.IdCard;
import com.callaren.stub.server.Protocol;
import com.callaren.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.callaren.TestSupport.click;
import static com.callaren.TestSupport.openLogin;
import static com.callaren.TestSupport.requestCode;
import static com.callaren.TestSupport.text;
import static com.callaren.TestSupport.type;
import static com.callaren.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Binding the account to a phone (MrBindDialog, from MrSDK.bindPhone or queued after a login) and switching
 * account by phone (MrSwitchByPhoneDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    private static final String PHONE = "13900000001";

    private GameActivity game;

    @Before
    public void setUp() {
        TestSupport.serverUp();
        StubServer.setNewAccountRealname("李四", IdCard.makeForAge(30));
        // Setting the cached preferences to null makes the SDK reopen them for this test's
        // application, so accounts saved by an earlier test are not offered.
        SharedPreferenceUtil.sharedPreferences = null;
        game = TestSupport.startGame();
        TestSupport.waitForEvent(game, "afterInitSDK");
        // Without a stored token, openLogin shows the login dialog rather than logging the last
        // player in.
        MrLoginTokenUtil.clearToken(game);
    }

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
    }

    @Test
    public void aGuestBindsFromThePromptAfterLoginThenLogsInWithThatPhone() {
        click(openLogin(game), "mr_login_guest_btn");
        TestSupport.waitForEvent(game, "afterLoginSDK:10001");
        final Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MrBindDialog);
        bind(prompt, "secret7");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prompt.isShowing();
            }
        });
        assertEquals(PHONE, StubServer.account("10001").get("phone"));
        // After the bind, the account is saved locally under the phone, with the password typed in
        // the prompt.
        assertEquals("secret7", SharedPreferenceUtil.getAccountsMap(game).get(PHONE));

        // A fresh login offers the saved account by its phone.
        MrLoginTokenUtil.clearToken(game);
        Dialog dialog = openLogin(game);
        assertTrue(dialog instanceof MrLoginDialog);
        assertEquals(PHONE, text(dialog, "mr_login_account_et"));
        click(dialog, "mr_login_btn");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first afterLoginSDK:10001 follows afterInitSDK at index 1. A last index
                // above 1 shows that a second login with the same uid has been reported.
                return game.adapter.events.lastIndexOf("afterLoginSDK:10001") > 1;
            }
        });
        assertEquals(PHONE, StubServer.lastRequest("user", "login").params.get("username"));
    }

    @Test
    public void bindPhoneShowsAWrongCodesMessageThenAnswersAndSwitchingByThePhoneGivesTheSameUid() {
        click(openLogin(game), "mr_login_guest_btn");
        TestSupport.waitForEvent(game, "afterLoginSDK:10001");
        // The bind prompt from the guest login is closed so that the dialog opened by bindPhone
        // becomes the latest.
        TestSupport.closeDialogs();

        // A one-element array lets the anonymous callback store either the bind data or the error.
        // Null means neither callback has run.
        final Object[] result = new Object[1];
        MrGameSdk sdk = new MrGameSdk();
        sdk.bindPhone(game, new MrCallback<ResponseBindData>() {
            @Override
            public void onSuccess(ResponseBindData data) {
                result[0] = data;
            }

            @Override
            public void onFail(MrError error) {
                result[0] = error;
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, "mr_bind_phone_et", PHONE);
        String code = requestCode(dialog, "mr_bind_get_code_btn", PHONE);
        // This picks a code that surely differs from the sent one. If the sent code is 000000,
        // 000001 is typed, otherwise 000000.
        type(dialog, "mr_bind_code_et", code.equals("000000") ? "000001" : "000000");
        type(dialog, "mr_bind_password_et", "secret8");
        click(dialog, "mr_bind_confirm_btn");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(text(dialog, "mr_bind_msg_tv"));
            }
        });
        // A wrong code only shows its message on the dialog. Neither callback runs, and the dialog
        // stays open for the retry below.
        assertNull(result[0]);

        type(dialog, "mr_bind_code_et", code);
        click(dialog, "mr_bind_confirm_btn");
        waitFor(result);
        assertEquals(PHONE, ((ResponseBindData) result[0]).getPhone());

        result[0] = null;
        // Switching with the phone bound above and its new password must log in to the same guest
        // uid.
        sdk.switchUidByPhone(game, loginCallback(result));
        Dialog switchDialog = ShadowDialog.getLatestDialog();
        type(switchDialog, "mr_switch_phone_et", PHONE);
        type(switchDialog, "mr_switch_password_et", "secret8");
        click(switchDialog, "mr_switch_confirm_btn");
        waitFor(result);
        assertEquals("10001", ((ResponseLoginData) result[0]).getUid());
    }

    @Test
    public void theBindPromptOfAnAccountHidesThePasswordAndSendsTheSavedOne() throws Exception {
        // An account made by TestSupport.login logs in with the password secret1, and the bind
        // prompt is then queued.
        String uid = TestSupport.login(game, "alice", true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MrBindDialog);
        // The prompt hides the password row for an account, so bind is given null and types no
        // password.
        assertEquals(View.GONE, view(prompt, "mr_bind_password_ll").getVisibility());
        bind(prompt, null);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PHONE.equals(StubServer.account("alice").get("phone"));
            }
        });
        assertEquals("secret1", Protocol.decryptPassword(StubServer.lastRequest("user", "bind").params.get("password")));
        assertEquals(uid, StubServer.account(PHONE).get("uid"));
    }

    @Test
    public void closingTheSwitchDialogFailsWithTheCancelError() {
        Object[] result = new Object[1];
        new MrGameSdk().switchUidByPhone(game, loginCallback(result));
        click(ShadowDialog.getLatestDialog(), "mr_switch_close_iv");
        // Tapping close calls onFail at once, with no waiting, with code -3001 and this message.
        assertEquals(-3001, ((MrError) result[0]).getCode());
        assertEquals("USER CANCEL THE TASK", ((MrError) result[0]).getMsg());
    }

    private static void bind(Dialog dialog, String password) {
        type(dialog, "mr_bind_phone_et", PHONE);
        type(dialog, "mr_bind_code_et", requestCode(dialog, "mr_bind_get_code_btn", PHONE));
        if (password != null) {
            type(dialog, "mr_bind_password_et", password);
        }
        click(dialog, "mr_bind_confirm_btn");
    }

    /**
     * The callback stores the login data or the error in the first slot of the given array, for
     * waitFor to notice.
     */
    private static MrCallback<ResponseLoginData> loginCallback(final Object[] result) {
        return new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                result[0] = data;
            }

            @Override
            public void onFail(MrError error) {
                result[0] = error;
            }
        };
    }

    /**
     * Idles the main looper until either callback has filled the slot. It fails after waitUntil's
     * 20 s limit.
     */
    private static void waitFor(final Object[] result) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
    }
}
