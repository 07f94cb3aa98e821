/*
 * Eagerly created singleton that remembers the last activity passed to setActivity; getActivity
 * answers synchronously with status 1 and that activity, which is null before any registration.
 */
package cn.uc.gamesdk.core.controller;

import android.app.Activity;

import cn.uc.gamesdk.lib.common.ResultCallback;

/**
 * SDK控制器，持有SDK界面
 * 
 */
public class SdkController {

	private static final SdkController INSTANCE = new SdkController();

	private Activity activity;

	public static SdkController getInstance() {
		return INSTANCE;
	}

	/**
	 * SDK界面创建时登记自己
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 以SDK界面回调
	 */
	public void getActivity(ResultCallback<Activity> callback) {
		callback.callback(1, activity);
	}

	/**
	 * 结束SDK界面
	 */
	public void exitSdk() {
		// Needs a registered activity; with none, activity is null and this throws.
		activity.finish();
	}
}
