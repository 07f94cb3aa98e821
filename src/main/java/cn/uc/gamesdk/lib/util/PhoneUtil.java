/*
 * Reports the SIM as usable only in state READY; absent, locked and unknown states all give false.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机工具
 * 
 */
public class PhoneUtil {

	/**
	 * SIM卡是否可用
	 */
	public static boolean isSimReady(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
