package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.core.bridge.SdkActivityTestCase;

import org.junit.Test;

public class PhoneServiceTest extends SdkActivityTestCase {

	private static final String MESSAGE = "{\"dstAddr\": \"10086\", \"text\": \"hello\"}";

	private void setSimState(int state) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	@Test
	public void smsSendMessageSendsTheText() throws Exception {
		setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		assertEquals(true, exec("phone", "smsSendMessage", MESSAGE).getBoolean("success"));
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void smsSendMessageNeedsSimAndPermission() throws Exception {
		setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("SIM卡不可用", exec("phone", "smsSendMessage", MESSAGE).getString("msg"));

		setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("应用程序没有发送短信的权限", exec("phone", "smsSendMessage", MESSAGE).getString("msg"));
	}
}
