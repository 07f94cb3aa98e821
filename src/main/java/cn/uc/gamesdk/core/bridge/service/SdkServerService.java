/*
 * Forwards a JavaScript request to the SDK server. callSdkServer reads url, service and data from
 * the parameters, then lets processPassword replace the fields configured for that service with
 * RSA ciphertext while keeping their plain values in a map. It then adds the session sid, sends
 * the request through ServerRequester, and stores any sid a successful reply returns in
 * AccountSession. On server code 133 the public key is refreshed and the request is resent once,
 * with the plain values restored. isSynch returns false for every action.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.account.AccountSession;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.HttpResult;
import cn.uc.gamesdk.lib.net.ServerRequester;
import cn.uc.gamesdk.lib.util.security.RsaHelper;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与SDK服务端通信相关的service
 * 
 * 发送的数据，有一部分字段需要RSA加密，一部分不需要，加密字段在sdkServer_service_config.json中配置。
 * 
 */
public class SdkServerService extends Service {

	/**
	 * log tag
	 */
	public static final String CLASS_NAME = "SdkServerService";

	/**
	 * 调用SDK服务端
	 */
	public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

	public boolean isSynch(String action) {
		return false;
	}

	/**
	 * 处理密码字段，进行加密，暂时只有RSA加密
	 * 
	 * @param serviceName 所要发送的service的名字
	 * @param paramDataObj 传递过来的数据对象
	 * @param originPassword 存放密码明文的集合
	 * @return success是否已将需要加密的字段加密
	 */
	private boolean processPassword(String serviceName, JSONObject paramDataObj,
			Map<String, String> originPassword) {
		// 先进行参数检查
		if (StringUtil.isEmpty(serviceName)) {
			Logger.report(CLASS_NAME, "processPassword", "INNER", "传递过来的service为空！", null, 2,
					"core_4.1.8.4");
			return false;
		}

		if (paramDataObj == null) {
			Logger.report(CLASS_NAME, "processPassword", "INNER", "传递过来的paramDataObj为空!", null, 2,
					"core_4.1.8.4");
			return false;
		}

		if (originPassword == null) {
			Logger.report(CLASS_NAME, "processPassword", "INNER", "传递过来的originalPassword为空!", null, 2,
					"core_4.1.8.4");
			return false;
		}

		// 进行判断
		JSONArray serviceColl = SdkServiceServiceConfigCtrl.getSdkServiceConfig();

		// Only the first config entry whose service equals serviceName is processed. If none
		// matches, nothing changes and true is returned, so the request is sent with no field
		// encrypted.
		try {
			for (int i = 0; i < serviceColl.length(); i++) {
				JSONObject obj = serviceColl.getJSONObject(i);
				String tempService = obj.optString("service");
				// 是所要请求的service
				if (StringUtil.isNotEmpty(tempService) && serviceName.equals(tempService)) {
					JSONArray fieldsColl = obj.getJSONArray("fields");
					for (int j = 0; j < fieldsColl.length(); j++) {
						JSONObject fieldObj = fieldsColl.getJSONObject(j);
						String name = fieldObj.optString("name");
						// securityFmt is passed as the first argument to RsaHelper.encrypt, and
						// only 1 and 2 are accepted; a missing value reads as 0 and makes the
						// method return false.
						int secFmt = fieldObj.optInt("securityFmt");
						if (StringUtil.isEmpty(name)) {
							Logger.report(CLASS_NAME, "processPassword", "resource",
									"本地保存的sdkServer_service_config.json异常，本地存储的文件内容为"
											+ serviceColl.toString(), null, 2, "core_4.1.8.4");
							return false;
						}

						// 将原码记录
						String value = paramDataObj.getString(name);
						// The plain value is saved before being overwritten so callSdkServer can
						// restore it for a resend. getString throws JSONException when a listed
						// field is absent, which ends in a false return.
						originPassword.put(name, value);

						switch (secFmt) {
						case 1:
							// RSA加密
							paramDataObj.put(name, RsaHelper.encrypt(1, value));
							break;
						case 2:
							// RSA加密
							paramDataObj.put(name, RsaHelper.encrypt(2, value));
							break;
						default:
							// Fields handled before a failing one are already encrypted in
							// paramDataObj when false is returned.
							Logger.report(CLASS_NAME, "processPassword", "resource",
									"本地保存的sdkServer_service_config.json配置信息异常，本地存储的文件内容为"
											+ serviceColl.toString(), null, 2, "core_4.1.8.4");
							return false;
						}
					}

					// 匹配成功，退出遍历
					break;
				}
			}
		} catch (JSONException e) {
			Logger.report(CLASS_NAME, "processPassword", "resource",
					"sdkServer_service_config.json解析异常，本地存储的文件内容为" + serviceColl.toString(), null, 2,
					"core_4.1.8.4");
			return false;
		} catch (Exception e) {
			// Any other failure, such as one thrown by RsaHelper.encrypt, also ends in false.
			Logger.report(CLASS_NAME, "processPassword", "resource", "对密码进行RSA加密异常", null, 2,
					"core_4.1.8.4");
			return false;
		}

		return true;
	}

	public ServiceResult execute(String action, JSONObject paramDataObj, String callbackId) {
		ServiceResult result = null;

		if (action.equals(METHOD_CALL_SDK_SERVER)) {
			// A retry count of 1 allows one resend after a public-key refresh.
			result = callSdkServer(1, paramDataObj, callbackId);
		}

		return result;
	}

	/**
	 * 调用sdk服务端
	 * 
	 * @param retryTime 重试次数
	 * @param paramDataObj 传递过来的数据对象
	 * @param callbackId 回调id
	 * @return
	 */
	public ServiceResult callSdkServer(int retryTime, JSONObject paramDataObj, String callbackId) {
		try {

			String url = paramDataObj.optString("url", null);
			String reqService = paramDataObj.optString("service");
			JSONObject reqDataObj = paramDataObj.optJSONObject("data");

			// A missing or non-object data becomes an empty object, which still receives sid
			// below.
			if (reqDataObj == null) {
				reqDataObj = new JSONObject();
				Logger.warn(CLASS_NAME, METHOD_CALL_SDK_SERVER, "paramObj 没有data传递");
			}

			// RSA加密前保存密码的原码
			Map<String, String> originPswMap = new HashMap<String, String>();

			// 密码进行加密
			if (!processPassword(reqService, reqDataObj, originPswMap)) {
				// processPassword has already reported the cause, so the error result carries an
				// empty message.
				return ServiceResultConverter.toErrorResult("");
			}

			// 添加sid
			reqDataObj.put("sid", GlobalVars.sid);
			
			// 传递到服务端
			HttpResult responseObj = ServerRequester.send(url, reqService,
					reqDataObj.toString(), "core_4.1.8.4");
			// 解析服务端返回的数据，如有sid则保存
			if (responseObj.isSuccess()) {
				// Only an object reply is inspected. Its sid is stored with its timeout, which
				// reads 0 when absent, and an empty sid leaves the session unchanged.
				if (responseObj.getContent() instanceof JSONObject) {
					JSONObject contentJsonObj = (JSONObject) responseObj.getContent();
					String sid = contentJsonObj.optString("sid");
					int timeout = contentJsonObj.optInt("timeout");
					if (!StringUtil.isEmpty(sid)) {
						AccountSession.updateSid(sid, timeout);
					}
				}

				// The HttpResult JSON is returned as is through toSuccessResult, without the
				// converter's data/success/msg wrapping.
				return ServiceResultConverter.toSuccessResult(responseObj.toJson());
			} else {
				// 首先检查该异常是否为验证异常或者为网络异常
				if (responseObj.getCode() == 134) {
					// Code 134 becomes a prompt to re-enter the password, with no retry.
					return ServiceResultConverter.toErrorResult("验证失败，请重新输入密码！");

				} else if (responseObj.getCode() == 133) {
					// Code 133 triggers a public-key refresh; if the refresh fails, the request is
					// not resent.
					if (!RsaHelper.refreshPublicKey()) {
						return ServiceResultConverter.toErrorResult("网络没有响应，请稍后再试");
					} else {
						if (retryTime > 0) {
							// 需要将加密过的字段改为原码
							for (String key : originPswMap.keySet()) {
								// Restoring the plain values lets the recursive call encrypt them
								// again under the refreshed key. The edits reach that call because
								// optJSONObject returned the very data object held inside
								// paramDataObj.
								if (originPswMap.containsKey(key)) {
									reqDataObj.remove(key);
									reqDataObj.put(key, originPswMap.get(key));
								} else {
									// 这种情况一般不可能存在，因为此集合是刚才传递进去的，所以应该不存在不包含key的情况，一旦出现，应该是代码错误
									Logger.report(CLASS_NAME, METHOD_CALL_SDK_SERVER, "INNER", "对" + reqService
											+ "重新发送请求时出现异常，重新发送请求中，无" + key + "属性", null, 2,
											"core_4.1.8.4");
									return ServiceResultConverter.toErrorResult("网络错误。");
								}
							}
							// Trace: execute passes 1, so after a 133 and a refreshed key this
							// call runs with 0, and a second 133 then returns the network error
							// below.
							return callSdkServer(retryTime - 1, paramDataObj, callbackId);
						} else {
							return ServiceResultConverter.toErrorResult("网络错误。");
						}
					}

				} else {
					return ServiceResultConverter.toErrorResult(responseObj.getMessage());
				}
			}

		} catch (JSONException e) {
			// Reached when a put on the request object throws, either while adding sid or while
			// restoring a value for a resend.
			Logger.report(
					CLASS_NAME,
					METHOD_CALL_SDK_SERVER,
					"json",
					"为请求添加sid异常，将影响请求的进行。请求的service为"
							+ paramDataObj.optString("service"), null, 2,
					"core_4.1.8.4");
			return ServiceResultConverter.toErrorResult(METHOD_CALL_SDK_SERVER, e);
		}
	}
}
