package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 替身（stand-in）：代替支付宝SDK的支付接口，只在测试类路径上。
 * 只有PayManager调用的构造方法和pay(String)；不连接任何支付服务，每次都回答未支付（6001，用户取消）。
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * 支付：总是回答用户取消
	 */
	public String pay(String payInfo) {
		// The real Alipay SDK returns the outcome of an actual payment here; this one is fixed.
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
