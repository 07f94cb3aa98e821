/*
 * Saves the session id sent by the SDK server into the shared GlobalVars.sid and keeps its timeout
 * in a private static field.
 */
package cn.uc.gamesdk.core.account;

import cn.uc.gamesdk.lib.common.GlobalVars;

/**
 * 账户会话，保存SDK服务端下发的sid
 * 
 */
public class AccountSession {

	private static int sidTimeout;

	/**
	 * 保存新的sid及其有效期，之后的请求都带上它
	 */
	public static void updateSid(String sid, int timeout) {
		GlobalVars.sid = sid;
		sidTimeout = timeout;
	}

	/**
	 * sid的有效期
	 */
	public static int getSidTimeout() {
		return sidTimeout;
	}
}
