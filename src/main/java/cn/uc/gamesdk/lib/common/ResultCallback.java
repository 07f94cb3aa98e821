package cn.uc.gamesdk.lib.common;

/**
 * 结果回调
 * 
 */
public interface ResultCallback<T> {

	/**
	 * 回调
	 * 
	 * @param statusCode 状态码
	 * @param res 结果
	 */
	void callback(Integer statusCode, T res);
}
