/*
 * Posts one JSON request to the SDK server and turns the reply into an HttpResult; any exception
 * along the way becomes a network-failure result.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 向SDK服务端发送请求
 * 
 */
public class ServerRequester {

	private static final String CLASS_NAME = "ServerRequester";

	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * 以JSON {"service", "data", "ver"} POST到服务端，读取{"code", "msg", "data"}
	 * 
	 * @param url 地址，为null时用GlobalVars.sdkServerUrl
	 * @param service 服务端的service
	 * @param data 数据的JSON
	 * @param version 版本
	 * @return 应答，网络失败时code为HttpResult.CODE_NETWORK_FAILURE
	 */
	public static HttpResult send(String url, String service, String data, String version) {
		HttpURLConnection conn = null;
		try {
			JSONObject request = new JSONObject();
			request.put("service", service);
			// data must itself be a JSON object string; anything else throws and is reported as a
			// network failure too.
			request.put("data", new JSONObject(data));
			request.put("ver", version);

			// A null url uses GlobalVars.sdkServerUrl; if both are null, building the URL throws.
			conn = (HttpURLConnection) new URL(url != null ? url : GlobalVars.sdkServerUrl).openConnection();
			// Connecting and reading may each take up to 15 seconds.
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();

			// The \A delimiter reads the whole body. An HTTP error status makes getInputStream
			// throw, and an empty body makes next() throw. A reply without code gets 0, which
			// isSuccess rejects.
			JSONObject response = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			return new HttpResult(response.optInt("code"), response.optString("msg"), response.opt("data"));
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "send", "请求" + service + "失败", e);
			return HttpResult.create(HttpResult.CODE_NETWORK_FAILURE, "网络连接失败，请稍后再试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
