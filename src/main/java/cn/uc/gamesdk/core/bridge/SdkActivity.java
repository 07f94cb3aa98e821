/*
 * Hosts a WebView that loads the page URL from the Intent and exposes the activity to that page's
 * JavaScript as sdkNative. The page calls exec with a service name, action, callback id and JSON
 * arguments. exec finds one of the services registered in onCreate and runs the action inline,
 * returning its JSON string, or on a new thread, later answering through sendJavascript with
 * sdkBridge.callbackSuccess. The activity is also every registered service's ServiceContext.
 */
package cn.uc.gamesdk.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceContext;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.PayService;
import cn.uc.gamesdk.core.bridge.service.PhoneService;
import cn.uc.gamesdk.core.bridge.service.SdkServerService;
import cn.uc.gamesdk.core.bridge.service.ServiceResultConverter;
import cn.uc.gamesdk.core.controller.SdkController;
import cn.uc.gamesdk.lib.common.GlobalVars;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK界面：在WebView中打开Intent给出的网页，把网页的调用交给各个服务
 * 
 */
public class SdkActivity extends Activity implements ServiceContext {

	public static final String CLASS_NAME = "SdkActivity";

	/**
	 * Intent中网页地址的键
	 */
	public static final String EXTRA_URL = "url";

	/**
	 * 网页中JS桥对象的名字
	 */
	public static final String JS_INTERFACE_NAME = "sdkNative";

	private final Map<String, Service> services = new HashMap<String, Service>();

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalVars.context = getApplicationContext();
		SdkController.getInstance().setActivity(this);

		register("pay", new PayService());
		register("phone", new PhoneService());
		register("sdkServer", new SdkServerService());

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	private void register(String name, Service service) {
		// ctx is set before the service can be reached through the map; registering the same name
		// again replaces the earlier service.
		service.ctx = this;
		services.put(name, service);
	}

	/**
	 * 网页调用服务的入口
	 * 
	 * @param service 服务名
	 * @param action 动作名
	 * @param callbackId 回调id
	 * @param argsJson 参数的JSON
	 * @return 同步动作的结果JSON，异步动作经回调返回结果
	 */
	@JavascriptInterface
	public String exec(final String service, final String action, final String callbackId, String argsJson) {
		final Service svc = services.get(service);
		if (svc == null) {
			return ServiceResultConverter.toActionNotFoundResult(service, action).toString();
		}
		try {
			// Arguments are parsed before the sync check, so text that is not a JSON object, like
			// "not json", ends in the outer catch and returns an error string for either kind of
			// action.
			final JSONObject args = new JSONObject(argsJson);
			if (svc.isSynch(action)) {
				return orNotFound(svc.execute(action, args, callbackId), service, action).toString();
			}
			// On the asynchronous path the page gets null at once. A null result becomes not-found
			// and a thrown exception becomes an error result, and both still reach the page
			// through callbackSuccess.
			new Thread(new Runnable() {

				public void run() {
					ServiceResult result;
					try {
						result = orNotFound(svc.execute(action, args, callbackId), service, action);
					} catch (Exception e) {
						result = ServiceResultConverter.toErrorResult(action, e);
					}
					if (result.getStatus() != ServiceResult.Status.NO_RESULT) {
						sendJavascript(result.toSuccessCallbackString(callbackId));
					}
				}
			}).start();
			return null;
		} catch (Exception e) {
			return ServiceResultConverter.toErrorResultStr(action, e);
		}
	}

	private static ServiceResult orNotFound(ServiceResult result, String service, String action) {
		return result != null ? result : ServiceResultConverter.toActionNotFoundResult(service, action);
	}

	public Context getContext() {
		return this;
	}

	public void sendJavascript(final String js) {
		runOnUiThread(new Runnable() {

			public void run() {
				// WebView must be used on the UI thread, and callers run on worker or bridge
				// threads.
				webView.loadUrl("javascript:" + js);
			}
		});
	}
}
