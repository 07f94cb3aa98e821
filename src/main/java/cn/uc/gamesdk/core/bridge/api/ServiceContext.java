package cn.uc.gamesdk.core.bridge.api;

import android.content.Context;

/**
 * 服务运行的上下文，由持有WebView的界面实现
 * 
 */
public interface ServiceContext {

	/**
	 * 获取Android上下文
	 */
	Context getContext();

	/**
	 * 在UI线程中执行
	 */
	void runOnUiThread(Runnable action);

	/**
	 * 在网页中执行一段JavaScript
	 */
	void sendJavascript(String js);
}
