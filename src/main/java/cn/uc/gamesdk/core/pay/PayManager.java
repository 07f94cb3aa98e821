/*
 * Links the game and Alipay. The game registers one static listener, and notifyPayResult calls it
 * with a code and an order. pay runs Alipay's PayTask on a new thread and posts the outcome to the
 * caller's Handler. PayTask is looked up by reflection, so the SDK still runs when that class is
 * absent.
 */
package cn.uc.gamesdk.core.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.lib.common.ResultCallback;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * 支付管理：调用支付宝SDK支付，把支付结果通知游戏
 * 
 */
public class PayManager {

	private static final String CLASS_NAME = "PayManager";

	/**
	 * 支付宝SDK的支付类，按名字查找，不存在时视为未安装
	 */
	private static final String PAY_TASK_CLASS = "com.alipay.sdk.app.PayTask";

	private static ResultCallback<OrderInfo> payListener;

	/**
	 * 游戏设置支付结果的监听
	 */
	public static void setPayListener(ResultCallback<OrderInfo> listener) {
		// One listener for the whole process; a later call replaces the earlier one.
		payListener = listener;
	}

	/**
	 * 把支付结果通知游戏
	 * 
	 * @param orderInfo 订单
	 * @param code 结果码
	 */
	public static void notifyPayResult(OrderInfo orderInfo, int code) {
		if (payListener == null) {
			Logger.warn(CLASS_NAME, "notifyPayResult", "游戏没有设置支付结果监听");
			return;
		}
		payListener.callback(code, orderInfo);
	}

	/**
	 * 在工作线程中通过支付宝SDK支付，结果发给handler：what=1时obj为结果字符串，what=-1为支付宝SDK不存在
	 * 
	 * @param context 支付所在的界面
	 * @param payInfo 订单信息
	 * @param handler 结果处理
	 */
	public static void pay(final Context context, final String payInfo, final Handler handler) {
		new Thread(new Runnable() {

			public void run() {
				Message msg = handler.obtainMessage();
				try {
					Class<?> payTaskClass = Class.forName(PAY_TASK_CLASS);
					// PayTask's constructor takes an Activity, so context must be one.
					Object payTask = payTaskClass.getConstructor(Activity.class).newInstance(context);
					msg.obj = payTaskClass.getMethod("pay", String.class).invoke(payTask, payInfo);
					msg.what = 1;
				} catch (ClassNotFoundException e) {
					msg.what = -1;
				} catch (Exception e) {
					Logger.error(CLASS_NAME, "pay", "支付宝SDK调用失败", e);
					return;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
