/*
 * Static fields shared across the SDK: SdkActivity sets context, AccountSession sets sid, and
 * ServerRequester falls back to sdkServerUrl.
 */
package cn.uc.gamesdk.lib.common;

import android.content.Context;

import cn.uc.gamesdk.lib.info.PaymentInfo;

/**
 * SDK全局变量
 * 
 */
public class GlobalVars {

	public static Context context;

	/**
	 * 游戏给出的当前订单
	 */
	public static PaymentInfo paymentInfo;

	/**
	 * SDK服务端下发的会话id
	 */
	public static String sid;

	/**
	 * SDK服务端的地址，由游戏设置
	 */
	public static String sdkServerUrl;
}
