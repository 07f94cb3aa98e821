/*
 * Routes payment-related bridge actions by exact name to handlers that return a ServiceResult:
 * reading the current payment details, notifying a payment result, shutting the SDK down, listing
 * available payment methods, AES-encrypting text, and starting a payment through PayManager in two
 * ways. Both payment handlers post work to the UI thread and return NO_RESULT at once. A Handler
 * built there later receives the payment outcome and pushes it to JavaScript through
 * ctx.sendJavascript under the caller's callbackId. isSynch reports false for three action names
 * and true for any other. Results go through ServiceResultConverter so they share one JSON
 * envelope.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.controller.SdkController;
import cn.uc.gamesdk.core.pay.PayManager;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.common.ResultCallback;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.HttpResult;
import cn.uc.gamesdk.lib.util.security.Base64Encoder;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关服务
 * 
 */
@SuppressWarnings("deprecation")
public class PayService extends Service {

	private final static String CLASS_NAME = "PayService";

	/**
	 * Action names compared with equals in execute and isSynch.
	 */
	private static final String ACTION_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String ACTION_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String ACTION_CMCC_PAY = "cmccPay";
	private static final String ACTION_EXIT_SDK = "exitSdk";
	private static final String ACTION_ALIX_PAY = "alixPay";
	private static final String ACTION_CMCC_GAME_PAY = "cmccGamePay";
	private static final String ACTION_AES_ENCRYPT = "aesEncrypt";
	private static final String ACTION_SIMPLE_ALIPAY = "simpleAlipay";
	private static final String ACTION_GET_SUPPORTS = "getSupports";

	/**
	 * 支付宝插件支付
	 * 
	 * @param paramDataObj
	 * @param callbackId
	 * @return
	 */
	private ServiceResult alixPay(JSONObject paramDataObj, final String callbackId) {

		// A missing payInfo yields null rather than an empty string, and that null is passed on to
		// PayManager.pay unchanged.
		final String payInfo = paramDataObj.optString("payInfo", null);

		// The Handler must be created on the UI thread so that it binds to the main Looper; its
		// message is then handled there, after alixPay has already returned.
		ctx.runOnUiThread(new Runnable() {

			public void run() {
				// 此Handler是插件中的回调处理
				final Handler callbackHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							String strResult = (String) msg.obj;
							Logger.debug(CLASS_NAME, "alixPay", "in callbackHandler 支付宝插件回调结果=" + strResult);

							// msg.what 1 carries a result string to forward, and -1 is treated as
							// the plugin being absent. Other codes are ignored, so the JavaScript
							// callback stays pending.
							switch (msg.what) {
							//支付成功
							case 1:
								if (strResult != null) {

									try {
										// BaseHelper.string2JSON splits the result string on ';'
										// into JSON fields. The unsplit text is added as rawResult
										// unless a field of that name already came back.
										JSONObject jsonObject = BaseHelper.string2JSON(
												strResult, ";");
										if (jsonObject != null
												&& !jsonObject.has("rawResult")) {
											jsonObject.put("rawResult", strResult);
										}
										ctx.sendJavascript(ServiceResultConverter
												.toWrapSuccessResult(jsonObject)
												.toSuccessCallbackString(callbackId));
									} catch (Exception e) {
										// A parse or send failure is only printed; no callback
										// goes out for this result.
										e.printStackTrace();
									}
								}
								break;
							//支付宝插件未安装
							case -1:
								// The missing-plugin case still goes out as a success callback.
								// The failure is the HttpResult JSON with code -9 inside it, which
								// JavaScript has to check.
								HttpResult httpResult = HttpResult.create(
										-9,
										"支付宝插件需要安装");
								ctx.sendJavascript(
										ServiceResultConverter
										.toSuccessResult(httpResult.toJson())
										.toSuccessCallbackString(callbackId));
								break;
							default:
								break;
							}
							super.handleMessage(msg);
						} catch (Exception e) {
							// Any other exception in the handler is reported rather than rethrown,
							// so it never escapes into the UI thread's message loop.
							Logger.report(CLASS_NAME, "alixPay", "INNER", "", e, 2,
									"core_4.1.8.4");
						}

					}
				};

				PayManager
						.pay(ctx.getContext(),
								payInfo, callbackHandler);
			}
		});

		// Returned immediately, before the payment has even started on the UI thread.
		ServiceResult result = new ServiceResult(ServiceResult.Status.NO_RESULT);
		// 保留callbackId，等待异步回调
		result.setKeepCallback(true);

		return result;
	}

	/**
	 * AES加密，每次用随机IV，密文为IV加上加密结果的Base64
	 * 
	 * @param paramDataObj
	 * @return
	 */
	private ServiceResult aesEncrypt(JSONObject paramDataObj) {
		ServiceResult svrResult = null;

		String key = paramDataObj.optString("key", "");
		String plaintext = paramDataObj.optString("plaintext", "");
		// The key must be exactly 16 characters; a missing key defaults to an empty string and so
		// fails here.
		if (key == null || key.length() != 16) { // 检查key
			svrResult = ServiceResultConverter.toErrorResult("key格式不对");
		} else {
			try {
				// getBytes uses the platform default charset, so the AES key length depends on how
				// these 16 characters encode; 16 single-byte characters give a 128-bit key. An
				// unusable length throws from init and lands in the catch below.
				byte[] keyData = key.getBytes();
				SecretKeySpec aesKey = new SecretKeySpec(keyData, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				// A fresh random IV per call makes equal plaintexts give different ciphertexts. A
				// decoder must take the IV from the first 16 bytes of the decoded output.
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
				// PKCS5 padding rounds up to the next 16-byte block and adds a full block when the
				// length is already a multiple. For example, a 5-byte or an empty plaintext gives
				// 16 cipher bytes, and a 16-byte plaintext gives 32.
				byte[] cipherData = cipher.doFinal(plaintext.getBytes("UTF-8"));
				// The layout is IV then ciphertext: for the 5-byte example, 16 + 16 = 32 bytes are
				// Base64-encoded.
				byte[] encodeData = new byte[iv.length + cipherData.length];
				System.arraycopy(iv, 0, encodeData, 0, iv.length);
				System.arraycopy(cipherData, 0, encodeData, iv.length, cipherData.length);
				String ciphertext = new String(Base64Encoder.encode(encodeData));

				JSONObject responseObj = new JSONObject();
				responseObj.put("ciphertext", ciphertext);
				svrResult = ServiceResultConverter.toWrapSuccessResult(responseObj);
			} catch (Exception e) {
				// Any cipher or encoding failure becomes an error result instead of propagating.
				svrResult = ServiceResultConverter.toErrorResult("AES加密失败", e);
			}
		}

		return svrResult;
	}

	/**
	 * 结束SDK
	 * 
	 * @return
	 */
	private ServiceResult exitSdk() {
		SdkController.getInstance().exitSdk();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 获取支持的支付方式
	 * 
	 * @return
	 */
	private ServiceResult getSupports() {
		// The order is fixed: simpleAlipay comes first when its class is present, then the three
		// entries that are always listed.
		JSONArray supportArr = new JSONArray();

		// 检查是否存在简化版的支付宝SDK
		if (hasSimpleAlipay()) {
			supportArr.put("simpleAlipay");
		}
		// 支付宝插件
		supportArr.put("alixPay");
		// 总是对移动基地开放
		supportArr.put("cmccPay");
		supportArr.put("aesEncrypt");

		return ServiceResultConverter.toWrapSuccessResult(supportArr);
	}

	/**
	 * 检查是否存在简化版的支付宝SDK
	 * 
	 * @return true-存在，false-不存在
	 */
	private boolean hasSimpleAlipay() {
		boolean result = false;
		try {
			// Loading the class by name is the whole presence test; nothing from the class is used
			// here.
			Class.forName("com.alipay.sdk.app.PayTask");

			result = true;
		} catch (ClassNotFoundException e) {
			// 这里不是一个问题，所以不对外抛出错误
			// 不需要打印异常栈，因为只是为了进行探测
			Logger.debug(CLASS_NAME, "getSupports", "不存在智能SDK");
		}
		return result;
	}

	public boolean isSynch(String action) {
		// Only these three names return false; every other name, known or not, returns true.
		return !(ACTION_CMCC_PAY.equals(action) || ACTION_CMCC_GAME_PAY.equals(action) || ACTION_ALIX_PAY.equals(action));
	}

	/**
	 * Dispatches by exact action name; an action that matches no branch returns null.
	 */
	public ServiceResult execute(String action, JSONObject paramDataObj, String callbackId) {
		ServiceResult result = null;

		if (ACTION_GET_PAYMENT_INFO.equals(action)) {
			result = getPaymentInfo();
		} else if (ACTION_PAY_NOTIFY_CP.equals(action)) {
			result = payNotifyCp(paramDataObj);
		} else if (ACTION_EXIT_SDK.equals(action)) {
			result = exitSdk();
		} else if (ACTION_ALIX_PAY.equals(action)) {
			result = alixPay(paramDataObj, callbackId);
		} else if (ACTION_AES_ENCRYPT.equals(action)) {
			result = aesEncrypt(paramDataObj);
		} else if (ACTION_GET_SUPPORTS.equals(action)) {
			result = getSupports();
		} else if (ACTION_SIMPLE_ALIPAY.equals(action)) {
			result = simpleAlipay(paramDataObj, callbackId);
		}

		return result;
	}

	public ServiceResult getPaymentInfo() {
		// When no payment info has been set, a default-constructed PaymentInfo supplies the
		// values, so the reply still has every key.
		PaymentInfo paymentInfo = GlobalVars.paymentInfo;
		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("roleId", paymentInfo.getRoleId());
			jsonObj.put("roleName", paymentInfo.getRoleName());
			jsonObj.put("grade", paymentInfo.getGrade());
			jsonObj.put("callbackInfo", paymentInfo.getCustomInfo());
			// callbackUrl is always an empty string, whatever the stored info holds.
			jsonObj.put("callbackUrl", "");
			jsonObj.put("allowContinuousPay", paymentInfo.isAllowContinuousPay());
			jsonObj.put("notifyUrl", paymentInfo.getNotifyUrl());
			jsonObj.put("transactionNumCP", paymentInfo.getTransactionNumCP());
			// The amount is rounded to two decimals with the pattern "#.00" and parsed back to a
			// double. For example, 9.999 formats as "10.00" and becomes 10.0. Because the pattern
			// needs no integer digit, 0.5 formats as ".50", which parseDouble still reads as 0.5.
			// Locale.CHINESE keeps '.' as the separator, which parseDouble requires.
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINESE);
			df.applyPattern("#.00");
			jsonObj.put("amount", Double.parseDouble(df.format(paymentInfo.getAmount())));
		} catch (JSONException e) {
			// The JSON failure is reported together with the payment info text, then returned as
			// an error.
			Logger.report(CLASS_NAME, "getPaymentInfo", "json", paymentInfo.toString(), null, 2,
					"core_4.1.8.4");
			return ServiceResultConverter.toErrorResult("getPaymentInfo", e);
		} catch (NumberFormatException e) {
			Logger.error(CLASS_NAME, "getPaymentInfo", "转换double类型报错", e);
			return ServiceResultConverter.toErrorResult("getPaymentInfo", e);
		}

		return ServiceResultConverter.toWrapSuccessResult(jsonObj);
	}

	public ServiceResult payNotifyCp(JSONObject paramDataObj) {
		OrderInfo orderInfo = new OrderInfo();
		// Missing fields fall back to org.json defaults: orderId "", orderAmount NaN, payWay 0,
		// payWayName "".
		orderInfo.setOrderId(paramDataObj.optString("orderId"));
		orderInfo.setOrderAmount((float) paramDataObj.optDouble("orderAmount"));
		orderInfo.setPayWay(paramDataObj.optInt("payWay"));
		orderInfo.setPayWayName(paramDataObj.optString("payWayName"));

		// A missing code counts as 1.
		int code = paramDataObj.optInt("code", 1);

		// JavaScript gets success as soon as the notification is handed over; nothing from
		// notifyPayResult reaches the reply.
		PayManager.notifyPayResult(orderInfo, code);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 实现简化版的支付宝支付
	 * 
	 * @param paramDataObj
	 * @param callbackId
	 * @return
	 */
	private ServiceResult simpleAlipay(JSONObject paramDataObj, final String callbackId) {
		ServiceResult result = null;

		// The class is probed again here, so a call made while it is absent fails synchronously
		// with an error result.
		if (hasSimpleAlipay()) {
			final String payInfo = paramDataObj.optString("payInfo", null);

			ctx.runOnUiThread(new Runnable() {

				public void run() {
					// 此Handler是支付宝智能SDK中的回调处理
					final Handler callbackHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							try {
								String strResult = (String) msg.obj;
								Logger.debug(CLASS_NAME, "simpleAlipay", "in callbackHandler 支付宝智能SDK回调结果="
										+ strResult);

								// Only what == 1 is handled here; any other code leaves the
								// callback pending.
								switch (msg.what) {
								case 1:
									if (strResult != null) {
										try {
											JSONObject jsonObject = BaseHelper.string2JSON(
													strResult, ";");
											if (jsonObject != null
													&& !jsonObject.has("rawResult")) {
												// 添加原始返回内容
												jsonObject.put("rawResult", strResult);
											}
											ctx.sendJavascript(ServiceResultConverter
													.toWrapSuccessResult(jsonObject)
													.toSuccessCallbackString(callbackId));
										} catch (Exception e) {

											e.printStackTrace();
										}
									}
									break;

								default:
									break;
								}
							} catch (Exception e) {
								Logger.report(CLASS_NAME, "simpleAlipay", "INNER", "", e, 2,
										"core_4.1.8.4");
							}

						}
					};

					// 获取activity的实例
					SdkController.getInstance().getActivity(new ResultCallback<Activity>() {
						@Override
						public void callback(Integer statusCode, Activity res) {
							// The payment starts only once getActivity's callback fires. It runs
							// against that Activity, unlike alixPay, which uses ctx.getContext().
							PayManager.pay(res, payInfo, callbackHandler);
						}
					});
				}
			});

			// Returned before the Activity lookup and the payment run; the outcome arrives later
			// through sendJavascript.
			result = new ServiceResult(ServiceResult.Status.NO_RESULT);
			// 保留callbackId，等待异步回调
			result.setKeepCallback(true);
		} else {
			result = ServiceResultConverter.toErrorResult("不存在支付宝智能SDK");
		}

		return result;
	}

}
