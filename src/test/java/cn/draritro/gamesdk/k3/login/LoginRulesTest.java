/*
 * Checks the login rules. LoginTypeChecker answers from the login types set by the inherited
 * configure helper, and OneKeyLoginManager returns null for a drawable id the build lacks.
 * LocalUserStore is checked for how it keeps saved accounts. The save helper builds a UserEntity
 * from JSON, wraps it in a Session with a password, derives an AccountInfo marked current and
 * stores both. Saving one uid twice therefore exercises the store's handling of duplicates.
 */
package cn.draritro.gamesdk.k3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.draritro.gamesdk.k3.K3TestSupport;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.entity.AccountInfo;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends K3TestSupport {

    @Test
    public void loginTypeChecker() throws Exception {
        configure("account");
        assertTrue(LoginTypeChecker.isAccountLoginOnly());
        assertFalse(LoginTypeChecker.isPhoneCodeLoginOnly());
        configure("phone_oneclick", "phone_code");
        assertTrue(LoginTypeChecker.isOneClickLoginEnabled());
        configure("phone_oneclick", "account");
        assertFalse(LoginTypeChecker.isOneClickLoginEnabled());
        assertTrue(LoginTypeChecker.isLoginTypeEnabled("account"));
        // Passing null to sysInitInfo clears the configured types, after which even account is
        // reported disabled.
        KKKCoreManager.getInstance().sysInitInfo(null);
        assertFalse(LoginTypeChecker.isLoginTypeEnabled("account"));
    }

    @Test
    public void oneKeyLoginPageTakesADrawableTheBuildLacksAsNone() {
        // getViewId is given a drawable name absent from the resources, and getDrawable must
        // answer null without throwing.
        assertNull(new OneKeyLoginManager().getDrawable(game(),
                cn.draritro.component.tools.view.K3ResUtils.getViewId(game(), "authsdk_kkk_login_missing", "drawable")));
    }

    private static void save(String uid, String name) {
        UserEntity user = UserEntity.parse("{\"user_id\":\"" + uid + "\",\"access_token\":\"t" + uid
                + "\",\"username\":\"" + name + "\",\"nickname\":\"n" + uid + "\"}");
        Session session = Session.create(user.withPassword("pw" + uid));
        AccountInfo info = AccountInfo.fromSession(session);
        info.current = true;
        LocalUserStore.saveUser(game(), session, info);
    }

    /**
     * Static helpers use the Robolectric application as context, since they cannot reach the
     * inherited game activity.
     */
    private static android.content.Context game() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void localUserStoreKeepsAnEncryptedListSortedByUseAndRemovesUsers() throws Exception {
        save("1", "alpha1");
        save("2", "beta22");
        // The second save of uid 2 must not add an entry; afterwards its loginCount reads 1 and it
        // sorts first.
        save("2", "beta22");
        // The raw user file must not contain a saved username as plain text.
        String file = new String(Files.readAllBytes(new File(LocalUserStore.getUserFilePath(game())).toPath()), "UTF-8");
        assertFalse(file.contains("beta22"));

        ArrayList<AccountInfo> users = LocalUserStore.getAllUsers(game());
        assertEquals("2", users.get(0).uid);
        assertEquals(1, users.get(0).loginCount);
        // The display name is the nickname n2, not the username beta22.
        assertEquals("n2", cn.draritro.gamesdk.k3.login.Fragment.LoginChooseFragment.getAccountDisplayName(users.get(0)));
        assertEquals("beta22", LocalUserStore.getCurrentUser(game()).userName);

        // After uid 2 is removed, one account remains, lookup by its username returns null, and
        // loadUsers with false lists alpha1 first.
        LocalUserStore.removeUser(game(), "2");
        assertEquals(1, LocalUserStore.getAllUsers(game()).size());
        assertNull(LocalUserStore.getUserByKey(game(), "beta22"));
        assertEquals("alpha1", LocalUserStore.loadUsers(game(), false).get(0).userName);
    }
}
