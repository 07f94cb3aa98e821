/*
 * Tests SMS sending by the phone service through exec. Under Robolectric it sets the SIM state,
 * grants SEND_SMS and registers a fake SMS system service.
 */
package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.core.bridge.SdkActivityTestCase;

import com.android.internal.telephony.ISms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;

public class PhoneServiceTest extends SdkActivityTestCase {

	private static final String MESSAGE = "{\"dstAddr\": \"10086\", \"text\": \"hello\"}";

	private void setSimState(int state) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	/** 设备上的短信系统服务，分割短信时要用到；各方法回答默认值 */
	private void addSmsSystemService() {
		// Registers a proxy ISms under the "isms" binder name so SmsManager finds a system service
		// to call.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("asBinder")) {
							// asBinder returns a local Binder attached to the proxy, so looking up
							// the interface gives the proxy back without any IPC.
							Binder binder = new Binder();
							binder.attachInterface((IInterface) proxy, ISms.class.getName());
							return binder;
						}
						// Every other method answers 1 when it returns int, false when it returns
						// boolean, and null otherwise.
						return method.getReturnType() == int.class ? Integer.valueOf(1)
								: method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				}));
	}

	@Test
	public void smsSendMessageSendsTheText() throws Exception {
		addSmsSystemService();
		setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		assertEquals(true, exec("phone", "smsSendMessage", MESSAGE).getBoolean("success"));
		// Robolectric's SmsManager records the last multipart send; "[hello]" shows the text went
		// as one part.
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("[hello]", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().toString());
	}

	@Test
	public void smsSendMessageNeedsSimAndPermission() throws Exception {
		setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Permission is not granted either, yet the SIM message comes back, so the SIM is checked
		// first.
		assertEquals("SIM卡不可用", exec("phone", "smsSendMessage", MESSAGE).getString("msg"));

		setSimState(TelephonyManager.SIM_STATE_READY);
		// SEND_SMS is never granted in this test, so a ready SIM still fails, this time on the
		// permission.
		assertEquals("应用程序没有发送短信的权限", exec("phone", "smsSendMessage", MESSAGE).getString("msg"));
	}
}
