/*
 * Sends a text message for the JavaScript bridge: execute routes the smsSendMessage action to a
 * method that checks, in turn, SIM readiness, the SEND_SMS permission, and that the number and
 * text are non-empty, before handing the text to SmsManager. Every action reports synchronous, and
 * any other action name yields null.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.telephony.SmsManager;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.PermissionUtil;
import cn.uc.gamesdk.lib.util.PhoneUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 与手机相关的service
 * 
 */
public class PhoneService extends Service {

	public static final String CLASS_NAME = "PhoneService";

	public static final String METHOD_SMS_SEND_MESSAGE = "smsSendMessage";

	public boolean isSynch(String action) {
		return true;
	}

	public ServiceResult execute(String action, JSONObject paramDataObj, String callbackId) {
		ServiceResult result = null;

		if (action.equals(METHOD_SMS_SEND_MESSAGE)) {
			result = smsSendMessage(paramDataObj);
		}

		return result;
	}

	/**
	 * 发送短信
	 * 
	 * @param paramDataObj
	 * @return
	 */
	public ServiceResult smsSendMessage(JSONObject paramDataObj) {
		ServiceResult result = null;

		String address = paramDataObj.optString("dstAddr");
		String content = paramDataObj.optString("text");

		// The checks run in this order, so a device without a ready SIM reports that error even
		// when the permission is also missing.
		if (!PhoneUtil.isSimReady(GlobalVars.context)) {
			Logger.debug(CLASS_NAME, "smsSendMessage", "SIM卡不可用");
			result = ServiceResultConverter.toErrorResult("SIM卡不可用");
		} else {
			if (!PermissionUtil.hasPermission(ctx.getContext(), "android.permission.SEND_SMS")) {
				Logger.debug(CLASS_NAME, "smsSendMessage", "应用程序没有发送短信的权限");
				result = ServiceResultConverter.toErrorResult("应用程序没有发送短信的权限");
			} else {
				try {
					// optString returns "" for a missing dstAddr or text, so absent fields fail
					// this check.
					if (StringUtil.isNotEmpty(address) && StringUtil.isNotEmpty(content)) {
						SmsManager smsManager = SmsManager.getDefault();
						// divideMessage splits text longer than one SMS into parts sent as one
						// multipart message. No sent or delivery intents are passed, so the
						// success below only means the send was handed to SmsManager.
						smsManager.sendMultipartTextMessage(address, null, smsManager.divideMessage(content), null, null);
					} else {
						return ServiceResultConverter.toErrorResult("短信号码或内容为空");
					}
				} catch (Exception e) {
					Logger.report(CLASS_NAME, "smsSendMessage", "unknown", "", e, 2,
							"core_4.1.8.4");
					return ServiceResultConverter.toErrorResult("发送短信失败");
				}

				result = ServiceResultConverter.toWrapSuccessResult(null);
			}
		}

		return result;
	}

}
