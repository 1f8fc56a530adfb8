/*
 * Persists login sessions in private SharedPreferences: a JSON array under "sessions" and the
 * current user's name under "current". Each read reparses the whole array and each write rewrites
 * it. The methods are synchronized on a per-context singleton, so calls within a process run one
 * at a time. saveSession keeps one entry per userName with the newest at index 0.
 * getCurrentSession looks up "current" in that list, and removeSession, which matches by
 * sessionId, drops "current" when it pointed at a removed session.
 */
package cn.draritro.gamesdk.k3.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.draritro.gamesdk.k3.entity.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 登录会话存储：按最近登录排在前面，键为用户名；当前会话单独记录
 */
public class SessionStore {
    private static final String SP_NAME = "kkk_session_store";
    private static SessionStore instance;
    private final Context appContext;
    private final SharedPreferences sp;

    private SessionStore(Context context) {
        appContext = context.getApplicationContext();
        sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        // A new instance is made when a different application context is passed; normally all
        // callers share one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    /**
     * @param migrated true 时为旧文件迁移，不改变当前会话
     */
    public synchronized void saveSession(Session session, boolean migrated) {
        // Sessions without a user name are refused because userName is both the dedup key and the
        // value stored under "current".
        if (session == null || TextUtils.isEmpty(session.userName)) {
            return;
        }
        List<Session> sessions = getAllSessions();
        // Iterating backward lets remove(i) run without skipping the element that shifts into slot
        // i.
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (session.userName.equals(sessions.get(i).userName)) {
                sessions.remove(i);
            }
        }
        // Newest first: with [a, b, c] stored, saving b gives [b, a, c].
        sessions.add(0, session);
        SharedPreferences.Editor editor = sp.edit().putString("sessions", toJson(sessions));
        if (!migrated) {
            editor.putString("current", session.userName);
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next getAllSessions sees the change.
        editor.apply();
    }

    public synchronized Session getSession(String userName) {
        for (Session session : getAllSessions()) {
            // Entries written by saveSession always have a userName; a null argument, when no
            // current is set, matches nothing and returns null.
            if (session.userName.equals(userName)) {
                return session;
            }
        }
        return null;
    }

    public synchronized List<Session> getAllSessions() {
        List<Session> sessions = new ArrayList<Session>();
        try {
            // A missing key parses as an empty array; on a parse error, the entries read before it
            // are returned.
            JSONArray array = new JSONArray(sp.getString("sessions", "[]"));
            for (int i = 0; i < array.length(); i++) {
                sessions.add(Session.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessions;
    }

    public synchronized Session getCurrentSession() {
        return getSession(sp.getString("current", null));
    }

    public synchronized void removeSession(String uid) {
        List<Session> sessions = getAllSessions();
        // Read before the list is rewritten, so the check below compares against the state before
        // removal.
        Session current = getCurrentSession();
        for (int i = sessions.size() - 1; i >= 0; i--) {
            // TextUtils.equals accepts nulls, so a null uid removes entries whose sessionId is
            // null.
            if (TextUtils.equals(uid, sessions.get(i).sessionId)) {
                sessions.remove(i);
            }
        }
        SharedPreferences.Editor editor = sp.edit().putString("sessions", toJson(sessions));
        // "current" is kept when it points at a different account.
        if (current != null && TextUtils.equals(uid, current.sessionId)) {
            editor.remove("current");
        }
        editor.apply();
    }

    private static String toJson(List<Session> sessions) {
        JSONArray array = new JSONArray();
        for (Session session : sessions) {
            array.put(session.toJson());
        }
        return array.toString();
    }
}
