/*
 * Immutable reply from the SDK server: a code, where only 1 counts as success, a message, and the
 * data value.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务端的应答：code、msg和data
 * 
 */
public class HttpResult {

	public static final int CODE_SUCCESS = 1;

	/**
	 * 网络失败
	 */
	public static final int CODE_NETWORK_FAILURE = -2;

	private final int code;
	private final String message;
	/**
	 * Whatever the reply's data held, such as a JSONObject or a JSONArray, or null when the reply
	 * had none.
	 */
	private final Object content;

	public HttpResult(int code, String message, Object content) {
		this.code = code;
		this.message = message;
		this.content = content;
	}

	public static HttpResult create(int code, String msg) {
		return new HttpResult(code, msg, null);
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * 应答的data，是对象时为JSONObject
	 */
	public Object getContent() {
		return content;
	}

	/**
	 * 转为{"code", "msg", "data"}
	 */
	public JSONObject toJson() {
		// put with a null value removes the key, so a null message or content leaves msg or data
		// out of the JSON.
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", message);
			json.put("data", content);
		} catch (JSONException e) {
			// 键不为空，不会发生
		}
		return json;
	}
}
