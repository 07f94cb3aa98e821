/*
 * Pairs a status with an optional JSON message and turns it into the JavaScript call that hands
 * the message to the page's callback.
 */
package cn.uc.gamesdk.core.bridge.api;

import org.json.JSONObject;

/**
 * 服务执行的结果
 * 
 */
public class ServiceResult {

	/**
	 * 结果状态
	 */
	public enum Status {
		NO_RESULT, OK
	}

	private final Status status;
	private final JSONObject message;
	private boolean keepCallback = false;

	public ServiceResult(Status status) {
		this(status, null);
	}

	public ServiceResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * 设置网页是否保留回调，等待后续结果
	 */
	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	/**
	 * 把消息交给网页中该id回调的JavaScript语句
	 * 
	 * @param callbackId 回调id
	 * @return JavaScript语句
	 */
	public String toSuccessCallbackString(String callbackId) {
		// For id cb1 and message {"a":1} this gives
		// sdkBridge.callbackSuccess("cb1",{"a":1},false); quote escapes the id, and a missing
		// message prints as null.
		return "sdkBridge.callbackSuccess(" + JSONObject.quote(callbackId) + "," + this + "," + keepCallback + ");";
	}

	/**
	 * 消息的JSON
	 */
	@Override
	public String toString() {
		return String.valueOf(message);
	}
}
