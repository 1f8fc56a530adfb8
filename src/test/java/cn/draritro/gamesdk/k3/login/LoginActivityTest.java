/*
 * Drives LoginActivity through Robolectric against the local SdkServer. It covers registration,
 * automatic login from a saved session and cancelling it, account login, phone-code login, and
 * switching to a saved account after logout. Views are looked up by resource name through the
 * inherited view helper. Each click that changes the screen is followed by idling the main looper
 * before the next lookup. Outcomes are read from the inherited codes and results lists, which grow
 * in call order, so result(n) waits for the n-th entry and codes.get(n-1) is that entry's code.
 */
package cn.draritro.gamesdk.k3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.draritro.gamesdk.k3.K3TestSupport;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends K3TestSupport {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Holds once at least count callbacks are recorded; counts add up across a test, so a login
     * that follows a registration waits for 2.
     */
    private Callable<Boolean> result(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.size() >= count;
            }
        };
    }

    /**
     * Holds once any toast has been shown, so callers reset ShadowToast first when an earlier
     * toast would satisfy it too soon.
     */
    private Callable<Boolean> toast() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    /**
     * Registers through the UI: ticks kkk_iv_check, opens account login, moves to the register
     * form, fills name and password, ticks kkk_iv_reg_check and submits. Because it waits for
     * result(1), a callback recorded earlier would let it return before registration finishes.
     */
    private void register(String name, String password) throws Exception {
        LoginActivity login = open();
        view(login, "kkk_iv_check").performClick();
        view(login, "kkk_ll_account_login").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(login, "kkk_tv_go_register").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(login, "kkk_et_reg_account")).setText(name);
        ((RightEventEditText) view(login, "kkk_et_reg_password")).setText(password);
        view(login, "kkk_iv_reg_check").performClick();
        view(login, "kkk_btn_register").performClick();
        waitFor(result(1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerThenAutoLoginWithTheSavedSession() throws Exception {
        register("k3user1", "secret123");
        assertEquals(KKKCoreManager.CODE_REGISTER, (int) codes.get(0));
        String uid = results.get(0).getString("user_id");

        // Dropping the in-memory session makes the next LoginActivity start from the saved one,
        // with ll_tv_login_hint visible.
        KKKCoreSession.mSession = null;
        LoginActivity login = open();
        assertEquals(View.VISIBLE, view(login, "ll_tv_login_hint").getVisibility());
        // Advances the main looper clock by two seconds so the delayed auto login can run; the
        // second callback must then be a login for the same user_id with reg_type 0.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitFor(result(2));
        assertEquals(KKKCoreManager.CODE_LOGIN, (int) codes.get(1));
        assertEquals(uid, results.get(1).getString("user_id"));
        assertEquals(0, results.get(1).getInt("reg_type"));
    }

    @Test
    public void welcomeScreenLetsTheUserCancelTheAutoLogin() throws Exception {
        register("k3user4", "secret123");
        KKKCoreSession.mSession = null;
        LoginActivity login = open();
        // Cancelling on the welcome screen and then letting the same two seconds pass must leave
        // only the register entry in codes and show the kkk_ll_login form.
        assertTrue(view(login, "kkk_btn_cancel_auto_login").isShown());
        view(login, "kkk_btn_cancel_auto_login").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, codes.size());
        assertTrue(view(login, "kkk_ll_login").isShown());
    }

    @Test
    public void accountLoginAnswersEmptyFieldsAndWrongPasswordOnTheScreen() throws Exception {
        register("k3user2", "secret123");
        KKKCoreSession.invalidate();
        LoginActivity login = open();
        view(login, "kkk_iv_check").performClick();
        view(login, "kkk_ll_account_login").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With both fields empty the toast appears during the click itself, so no wait is needed
        // before reading it.
        view(login, "kkk_btn_login").performClick();
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) view(login, "kkk_et_account")).setText("k3user2");
        ((RightEventEditText) view(login, "kkk_et_password")).setText("wrong-pass");
        // Reset so that toast() waits for the server's answer instead of matching the earlier
        // empty-field toast.
        ShadowToast.reset();
        view(login, "kkk_btn_login").performClick();
        waitFor(toast());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the screen open, so the retry with the correct password below can
        // reuse the same activity.
        assertFalse(login.isFinishing());

        ((RightEventEditText) view(login, "kkk_et_password")).setText("secret123");
        view(login, "kkk_btn_login").performClick();
        waitFor(result(2));
        assertEquals(KKKCoreManager.CODE_LOGIN, (int) codes.get(1));
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        // Only phone_code is configured, so the phone form is expected as soon as the activity has
        // idled.
        configure("phone_code");
        LoginActivity login = open();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(login, "kkk_et_phone")).setText("13800000001");
        view(login, "kkk_btn_send_code").performClick();
        // The code field is looked up until it exists after the send-code click; the code then
        // entered is the one SdkServer last issued for this number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(login, "kkk_et_code") != null;
            }
        });
        ((EditText) view(login, "kkk_et_code")).setText(SdkServer.lastCode("13800000001"));
        view(login, "kkk_btn_code_login").performClick();
        waitFor(result(1));
        assertEquals(KKKCoreManager.CODE_LOGIN, (int) codes.get(0));
    }

    @Test
    public void phoneButtonOpensPhoneCodeLoginWhenOneKeyLoginIsOff() throws Exception {
        // With the default configuration, kkk_rl_phone_login must lead to the phone-code form.
        LoginActivity login = open();
        view(login, "kkk_iv_check").performClick();
        view(login, "kkk_rl_phone_login").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(login, "kkk_et_phone").isShown());
    }

    @Test
    public void oneKeyLoginUnavailableFallsBackToPhoneCode() throws Exception {
        // Both one-key and phone-code login are enabled, yet the phone field must show, so one-key
        // login is treated as unavailable here.
        configure("phone_oneclick", "phone_code");
        LoginActivity login = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(login, "kkk_et_phone").isShown());
    }

    @Test
    public void switchAccountPicksASavedAccountAfterLogout() throws Exception {
        register("k3user3", "secret123");
        String uid = results.get(0).getString("user_id");
        // reLogin on the game activity records a logout as the second callback, and after that the
        // login hint stays hidden.
        KKKCoreManager.getInstance().reLogin(game);
        assertEquals(KKKCoreManager.CODE_LOGOUT, (int) codes.get(1));

        LoginActivity login = open();
        assertEquals(View.GONE, view(login, "ll_tv_login_hint").getVisibility());
        view(login, "tv_go_login_history").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the first row is the clickable entry for the only saved account, and
        // the third callback must be a login for the registered user_id.
        LinearLayout accounts = (LinearLayout) view(login, "kkk_ll_accounts");
        ((LinearLayout) accounts.getChildAt(0)).getChildAt(0).performClick();
        waitFor(result(3));
        assertEquals(KKKCoreManager.CODE_LOGIN, (int) codes.get(2));
        assertEquals(uid, results.get(2).getString("user_id"));
    }
}
