/*
 * Reads and parses the classpath resource sdkServer_service_config.json afresh on every call, with
 * no caching between calls.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.lib.log.Logger;

import java.util.Scanner;

import org.json.JSONArray;

/**
 * 读取sdkServer_service_config.json：各service需要加密的字段
 * 
 */
public class SdkServiceServiceConfigCtrl {

	private static final String CLASS_NAME = "SdkServiceServiceConfigCtrl";

	private static final String CONFIG_FILE = "/sdkServer_service_config.json";

	/**
	 * 获取配置：[{"service", "fields": [{"name", "securityFmt"}]}]
	 * 
	 * @return 配置，读取失败时为空数组
	 */
	public static JSONArray getSdkServiceConfig() {
		try {
			// The \A delimiter makes next() return the whole stream; a missing resource, an empty
			// file or malformed JSON all throw and land in the catch.
			return new JSONArray(new Scanner(SdkServiceServiceConfigCtrl.class.getResourceAsStream(CONFIG_FILE),
					"UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "getSdkServiceConfig", "读取" + CONFIG_FILE + "失败", e);
			return new JSONArray();
		}
	}
}
