/*
 * Drives the pay service through exec as the page would. It checks the supported methods, the
 * game's order, notifying the game, closing the SDK, Alipay results, AES encryption and parsing of
 * Alipay results.
 */
package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.uc.gamesdk.core.bridge.SdkActivityTestCase;
import cn.uc.gamesdk.core.pay.PayManager;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.lib.common.GlobalVars;
import cn.uc.gamesdk.lib.common.ResultCallback;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

public class PayServiceTest extends SdkActivityTestCase {

	@Test
	public void getSupportsListsSimpleAlipayFirst() throws Exception {
		assertEquals("simpleAlipay", exec("pay", "getSupports", "{}").getJSONArray("data").getString(0));
	}

	@Test
	public void getPaymentInfoAnswersTheGamesOrder() throws Exception {
		GlobalVars.paymentInfo = null;
		// With no order set, the answer still carries data, with amount 0.0, rather than failing.
		assertEquals(0.0, exec("pay", "getPaymentInfo", "{}").getJSONObject("data").getDouble("amount"), 0);

		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setRoleId("role1");
		paymentInfo.setAmount(6.5f);
		GlobalVars.paymentInfo = paymentInfo;
		JSONObject data = exec("pay", "getPaymentInfo", "{}").getJSONObject("data");
		assertEquals("role1", data.getString("roleId"));
		assertEquals(6.5, data.getDouble("amount"), 0);
	}

	@Test
	public void payNotifyCpHandsTheOrderToTheGame() throws Exception {
		// An array, so the anonymous listener can store what it receives.
		final Object[] notified = new Object[2];
		PayManager.setPayListener(new ResultCallback<OrderInfo>() {

			public void callback(Integer statusCode, OrderInfo res) {
				notified[0] = statusCode;
				notified[1] = res;
			}
		});
		// The code field, 0 here, reaches the listener as its status code.
		exec("pay", "payNotifyCp", "{\"orderId\": \"o1\", \"orderAmount\": 6, \"payWay\": 3, \"code\": 0}");
		assertEquals(0, notified[0]);
		assertEquals("o1", ((OrderInfo) notified[1]).getOrderId());
		assertEquals(3, ((OrderInfo) notified[1]).getPayWay());
	}

	@Test
	public void exitSdkFinishesTheActivity() throws Exception {
		exec("pay", "exitSdk", "{}");
		// Passes only if the service finishes the activity that onCreate registered with
		// SdkController.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alixPayAnswersThePayResult() throws Exception {
		// On the test classpath PayTask always answers resultStatus={6001}, so the async answer
		// carries that status and the raw string.
		JSONObject data = execAsync("pay", "alixPay", "{\"payInfo\": \"order\"}").getJSONObject("data");
		assertEquals("6001", data.getString("resultStatus"));
		assertTrue(data.getString("rawResult").startsWith("resultStatus={6001}"));
	}

	@Test
	public void simpleAlipayAnswersThePayResult() throws Exception {
		assertEquals("6001", execAsync("pay", "simpleAlipay", "{\"payInfo\": \"order\"}").getJSONObject("data")
				.getString("resultStatus"));
	}

	@Test
	public void aesEncryptNeedsA16CharacterKey() throws Exception {
		String key = "0123456789abcdef";
		String request = "{\"key\": \"" + key + "\", \"plaintext\": \"支付\"}";
		String ciphertext = exec("pay", "aesEncrypt", request).getJSONObject("data").getString("ciphertext");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] data = Base64.decode(ciphertext, Base64.DEFAULT);
		// The test expects Base64 of a 16-byte IV followed by AES-CBC ciphertext, keyed by the
		// bytes of the 16 characters, which is AES-128.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(data, 0, 16));
		assertEquals("支付", new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8"));
		// Encrypting the same text twice must give different output, which a fresh IV per call
		// provides.
		assertFalse(ciphertext.equals(exec("pay", "aesEncrypt", request).getJSONObject("data").getString("ciphertext")));

		// A 5-character key is refused with this message.
		assertEquals("key格式不对", exec("pay", "aesEncrypt", "{\"key\": \"short\"}").getString("msg"));
	}

	@Test
	public void string2JSONStripsBracesAndSplitsAtTheFirstEquals() throws Exception {
		// Shows the parsing rules: braces are stripped, "{}" becomes "", and only the first '='
		// splits a pair.
		JSONObject json = BaseHelper.string2JSON("resultStatus={9000};memo={};result={a=1}", ";");
		assertEquals("9000", json.getString("resultStatus"));
		assertEquals("", json.getString("memo"));
		assertEquals("a=1", json.getString("result"));
	}
}
