package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi push client: the push service is not here, so the accounts, aliases and
 * topics set on this device are kept in memory and nothing is delivered.
 */
public class MiPushClient {
	private static final String TAG = "MiPushClient";
	private static final List<String> accounts = new ArrayList<String>();
	private static final List<String> aliases = new ArrayList<String>();
	private static final List<String> topics = new ArrayList<String>();

	public static List<String> getAllUserAccount(Context context) {
		return new ArrayList<String>(accounts);
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases);
	}

	public static List<String> getAllTopic(Context context) {
		return new ArrayList<String>(topics);
	}

	public static void setUserAccount(Context context, String account, String category) {
		add(accounts, account);
	}

	public static void unsetUserAccount(Context context, String account, String category) {
		accounts.remove(account);
	}

	public static void setAlias(Context context, String alias, String category) {
		add(aliases, alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		aliases.remove(alias);
	}

	public static void subscribe(Context context, String topic, String category) {
		add(topics, topic);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		topics.remove(topic);
	}

	public static void clearNotification(Context context) {
		Log.i(TAG, "clearNotification");
	}

	public static void disablePush(Context context) {
		Log.i(TAG, "disablePush");
	}

	public static void enablePush(Context context) {
		Log.i(TAG, "enablePush");
	}

	private static void add(List<String> list, String value) {
		if (!list.contains(value)) {
			list.add(value);
		}
	}
}
