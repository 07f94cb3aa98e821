/*
 * Base class for bridge tests under Robolectric. It starts a real SdkActivity on a fixed page URL
 * and then calls its exec directly. Sync answers are read from the return value, and async ones
 * from the JavaScript the activity loads into its WebView.
 */
package cn.uc.gamesdk.core.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * 启动SDK界面，像网页一样通过exec调用服务
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkActivityTestCase {

	protected SdkActivity activity;

	private int callbackCount;

	@Before
	public void startActivity() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class);
		intent.putExtra(SdkActivity.EXTRA_URL, "http://127.0.0.1/sdk.html");
		activity = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
	}

	/**
	 * 同步调用，返回结果JSON
	 */
	protected JSONObject exec(String service, String action, String args) throws Exception {
		return new JSONObject(activity.exec(service, action, "sync", args));
	}

	/**
	 * 调用后等待回调到达WebView，返回回调带的消息
	 */
	protected JSONObject execAsync(String service, String action, String args) throws Exception {
		// setContentView made the WebView the only child of the content frame.
		ShadowWebView webView = shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		String callbackId = "cb" + (++callbackCount);
		activity.exec(service, action, callbackId, args);
		String prefix = "javascript:sdkBridge.callbackSuccess(\"" + callbackId + "\",";
		// Waits at most 1000 rounds of 10 ms, about 10 seconds, idling the main looper so the
		// runOnUiThread posts from sendJavascript run.
		for (int i = 0; i < 1000 && !webView.getLastLoadedUrl().startsWith(prefix); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String js = webView.getLastLoadedUrl();
		// Cuts between the prefix and the last comma, which comes before the keepCallback flag:
		// from callbackSuccess("cb1",{"a":1},false); it keeps {"a":1}.
		return new JSONObject(js.substring(prefix.length(), js.lastIndexOf(',')));
	}
}
