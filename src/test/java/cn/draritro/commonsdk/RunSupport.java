package cn.draritro.commonsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowManager;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowService;

/**
 * What the examples and tests do as the host and the user: let the app's threads and main looper
 * run until a result is logged or a screen is started, press a dialog's button by its text, sign
 * in on the login screen and close the pay page.
 */
public class RunSupport {
	private static final long TIMEOUT_MS = 20000;
	private static final Map<String, Integer> seen = new HashMap<String, Integer>();
	private static boolean echo;
	private static int accounts;

	/**
	 * Starts a run with a fresh SDK (a test's new application starts its services again); with
	 * echo each line and screen passed is printed, and a step that gets no answer is printed
	 * instead of failing.
	 */
	public static void start(boolean echoLines) {
		seen.clear();
		echo = echoLines;
		try {
			Field field = KKKGameSdk.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
			field = CommonSdkManger.class.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
			field = K3FloatingWindowManager.class.getDeclaredField("mInstance");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Robolectric binds no service by itself: the floating window's binder is handed to it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), K3FloatingWindowService.class),
				Robolectric.buildService(K3FloatingWindowService.class).create().get().onBind(null));
	}

	private static boolean idle(long end) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return System.currentTimeMillis() < end;
	}

	private static <T> T timeout(String what) {
		if (echo) {
			System.out.println("(no answer: " + what + ")");
			return null;
		}
		throw new AssertionError("no answer: " + what);
	}

	/**
	 * Runs the app until a line not seen yet, logged under the tag, contains the text.
	 */
	public static String awaitLog(String tag, String text) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		do {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
			Integer from = seen.get(tag);
			for (int i = from == null ? 0 : from; i < logs.size(); i++) {
				String msg = logs.get(i).msg;
				if (echo) {
					System.out.println(tag + ": " + msg);
				}
				seen.put(tag, i + 1);
				if (msg.contains(text)) {
					return msg;
				}
			}
		} while (idle(end));
		return timeout(tag + " " + text);
	}

	/**
	 * Runs the app until it starts the activity, and returns the intent.
	 */
	public static Intent awaitStarted(String activity) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		do {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (echo) {
					System.out.println("started: " + intent);
				}
				ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
				if (component != null && activity.equals(component.getClassName())) {
					return intent;
				}
			}
		} while (idle(end));
		return timeout("start of " + activity);
	}

	/**
	 * Presses the view showing the text in the latest dialog, once the dialog shows it.
	 */
	public static void clickInDialog(String text) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		do {
			Dialog dialog = ShadowDialog.getLatestDialog();
			View view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
			if (view != null) {
				if (echo) {
					System.out.println("pressed: " + text);
				}
				view.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		} while (idle(end));
		timeout("dialog with " + text);
	}

	/**
	 * The view showing the text, in the view or its children.
	 */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * On the login screen the SDK opened: an account is registered at the server, then signed in
	 * with its name and password as the account page sends them.
	 */
	public static void loginWithNewAccount() throws Exception {
		Activity login = build("cn.draritro.gamesdk.k3.login.LoginActivity");
		if (login == null) {
			return;
		}
		String name = "user" + System.currentTimeMillis() % 100000 + accounts++;
		post("/v5/ucenter/register", "username=" + name + "&password=pw123456");
		login.getClass().getMethod("startLogin", int.class, int.class, JSONObject.class)
				.invoke(login, 1, 0, new JSONObject().put("username", name).put("password", "pw123456"));
	}

	/**
	 * Fills in and confirms the real-name dialog the login asks for, once it shows.
	 */
	public static void submitRealName(String name, String idNumber) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		do {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof RealNameDialog && dialog.isShowing()) {
				input(dialog, "kkk_fuse_reet_id_name").setText(name);
				input(dialog, "kkk_fuse_reet_id_number").setText(idNumber);
				dialog.findViewById(id("kkk_fuse_btn_confirm")).performClick();
				return;
			}
		} while (idle(end));
		timeout("real-name dialog");
	}

	private static EditText input(Dialog dialog, String field) {
		return (EditText) dialog.findViewById(id(field)).findViewById(id("kkk_fuse_reet_input"));
	}

	private static int id(String name) {
		Context context = RuntimeEnvironment.getApplication();
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/**
	 * Creates and shows the activity the app started, or gives null when it started none.
	 */
	@SuppressWarnings("unchecked")
	public static Activity build(String activity) throws Exception {
		Intent intent = awaitStarted(activity);
		return intent == null ? null : Robolectric.buildActivity((Class<Activity>) Class.forName(activity), intent)
				.setup().get();
	}

	private static void post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18765" + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		connection.getResponseCode();
		connection.disconnect();
	}

	/**
	 * The user leaves the H5 pay page without paying.
	 */
	@SuppressWarnings("unchecked")
	public static void closePayPage() throws Exception {
		String page = "cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity";
		Intent intent = awaitStarted(page);
		if (intent != null) {
			Robolectric.buildActivity((Class<Activity>) Class.forName(page), intent).setup().pause().stop().destroy();
		}
	}
}
