/*
 * Standard Base64 on one line, without the line breaks that Android's DEFAULT flag inserts.
 */
package cn.uc.gamesdk.lib.util.security;

import android.util.Base64;

/**
 * Base64编码
 * 
 */
public class Base64Encoder {

	/**
	 * 编码，不换行
	 */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
