/*
 * Robolectric tests of the floating 3K ball. A registered user is put online in KKKCoreSession,
 * and then clicking the ball and a menu entry must start the web page, the user centre or the
 * red-packet activity. A second test checks that the ball reappears on a game activity that
 * replaced a destroyed one. The click helper finds views by their text through RunSupport.find on
 * the game window, so the ball must be attached first. Server answers are awaited with the
 * inherited waitFor helper and a Callable condition.
 */
package cn.draritro.gamesdk.k3.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.commonsdk.RunSupport;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.k3.K3TestSupport;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;
import cn.draritro.gamesdk.k3.entity.UserEntity;
import cn.draritro.gamesdk.k3.http.ApiRequests;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.ui.K3CenterActivity;
import cn.draritro.gamesdk.k3.ui.K3RedPacketActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest extends K3TestSupport {

    /**
     * Clicks the ball before the entry so the menu is open when its text is searched for, then
     * returns the next activity start queued on the game's Robolectric shadow, which is null if
     * the click started nothing.
     */
    private Intent click(String menu) {
        RunSupport.find(game.getWindow().getDecorView(), "3K").performClick();
        RunSupport.find(game.getWindow().getDecorView(), menu).performClick();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheWebPageTheUserCentreAndTheRedPacketPage() throws Exception {
        // One-element array so the anonymous callback can hand the parsed user back to the test
        // thread; the waitFor below holds the test until it is set.
        final UserEntity[] user = new UserEntity[1];
        ApiRequests.register(game, new JSONObject("{\"username\":\"k3float\",\"password\":\"secret123\"}"),
                new K3RequestCallback() {
                    @Override
                    public void onResponse(K3ResultInfo result) {
                        user[0] = UserEntity.parse(result.data);
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        // Marks the registered user online and makes it the session user; the web URL check below
        // expects this user's guid.
        user[0].isOnline = true;
        KKKCoreSession.userInfo = user[0];
        // Builds the service through Robolectric's lifecycle, then gives it the game activity and
        // attaches the ball, which click() needs on the game's decor view.
        K3FloatingWindowService service = Robolectric.buildService(K3FloatingWindowService.class).create().get();
        service.initFloatingWindowService(game);
        service.attach();

        Intent web = click("精选");
        assertEquals(K3WebWithOutX5Activity.class.getName(), web.getComponent().getClassName());
        // The page URL must carry the session user's guid, directly followed by a _t parameter.
        assertTrue(web.getStringExtra("url").contains("&guid=" + user[0].guid + "&_t="));

        // Starts the user centre from the intent the 账号 entry produced, and takes the first child
        // of the first child of the content view as the info text; this index path follows
        // K3CenterActivity's layout.
        final TextView info = (TextView) ((ViewGroup) ((ViewGroup) Robolectric.buildActivity(K3CenterActivity.class,
                click("账号")).setup().get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The info text is filled in later, so the test waits until it mentions 登录设备 before
        // checking the account line.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.getText().toString().contains("登录设备");
            }
        });
        assertTrue(info.getText().toString().startsWith("账号：k3float"));

        KKKGameRoleData role = new KKKGameRoleData();
        role.setRoleId("r1");
        role.setRoleLevel("10");
        // The 红包 entry is used only after roleLogin has made getRedPacketAct non-null, as the wait
        // below enforces.
        KKKCoreManager.getInstance().roleLogin(role);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KKKCoreManager.getInstance().getRedPacketAct() != null;
            }
        });
        // The second child of the root layout is taken as the task list, and the test ends once it
        // has at least one child.
        final LinearLayout tasks = (LinearLayout) ((ViewGroup) ((ViewGroup) Robolectric.buildActivity(
                K3RedPacketActivity.class, click("红包")).setup().get().findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks.getChildCount() > 0;
            }
        });
    }

    @Test
    public void ballShowsOnTheGameActivityThatReplacedADestroyedOne() throws Exception {
        // Runs pending main-looper work before destroying the game activity and again after init
        // on the replacement, so posted work from each step has run before the next one.
        shadowOf(Looper.getMainLooper()).idle();
        KKKCoreManager.getInstance().onDestroy(game);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        KKKCoreManager.getInstance().init(next, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A non-empty token is set before loginSuccess, and the ball must then be found on the new
        // activity's window rather than on the destroyed one.
        KKKCoreSession.token = "t";
        KKKCoreManager.getInstance().loginSuccess();
        assertNotNull(RunSupport.find(next.getWindow().getDecorView(), "3K"));
    }
}
