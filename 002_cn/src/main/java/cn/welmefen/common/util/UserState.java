/*
 * Keeps static state in fields: one UserState instance, an SFOnlineUser, a login flag, a Handler
 * and pending data.
 */
package cn.welmefen.common.util;

import android.os.Handler;

import com.snowfish.cn.ganga.helper.SFOnlineUser;

public class UserState {

	private static UserState instance = null;
	
	static SFOnlineUser onlineUser = null;
	
	static boolean loggedIn = false;
	
	static Handler handler = null;
	static String pendingData = "";

	
}
