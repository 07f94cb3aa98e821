/*
 * Encrypts short strings with the SDK server's RSA public key. The key is fetched through the
 * sys.publicKey service and cached in a static field until refreshPublicKey replaces it.
 */
package cn.uc.gamesdk.lib.util.security;

import android.util.Base64;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.HttpResult;
import cn.uc.gamesdk.lib.net.ServerRequester;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * 用SDK服务端的RSA公钥加密
 * 
 */
public class RsaHelper {

	private static final String CLASS_NAME = "RsaHelper";

	/**
	 * SDK服务端下发公钥的service
	 */
	public static final String SERVICE_PUBLIC_KEY = "sys.publicKey";

	private static PublicKey publicKey;

	/**
	 * RSA加密，还没有公钥时先获取
	 * 
	 * @param securityFmt 1-结果为Base64，2-结果为十六进制
	 * @param value 明文
	 * @return 密文
	 * @throws Exception 无法获取公钥或加密失败
	 */
	public static String encrypt(int securityFmt, String value) throws Exception {
		// Only a missing key triggers a fetch; a cached key is kept until refreshPublicKey is
		// called.
		if (publicKey == null && !refreshPublicKey()) {
			throw new IllegalStateException("无法获取RSA公钥");
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// PKCS#1 padding limits input to the key length in bytes minus 11, so 245 UTF-8 bytes for
		// a 2048-bit key; longer values throw.
		byte[] data = cipher.doFinal(value.getBytes("UTF-8"));
		// Any format other than 2, not just 1, gives Base64; a 256-byte result becomes 344 Base64
		// or 512 hex characters.
		if (securityFmt != 2) {
			return new String(Base64Encoder.encode(data));
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			// b & 0xff turns the signed byte into 0..255, so -1 prints as ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * 从SDK服务端重新获取公钥
	 * 
	 * @return 是否成功
	 */
	public static boolean refreshPublicKey() {
		HttpResult result = ServerRequester.send(null, SERVICE_PUBLIC_KEY, "{}", "core_4.1.8.4");
		if (!result.isSuccess() || !(result.getContent() instanceof JSONObject)) {
			Logger.warn(CLASS_NAME, "refreshPublicKey", "获取公钥失败：" + result.getMessage());
			return false;
		}
		try {
			// publicKey must be Base64 of an X.509 SubjectPublicKeyInfo; bad Base64 or bad key
			// bytes end in the catch and leave the old key in place.
			byte[] key = Base64.decode(((JSONObject) result.getContent()).getString("publicKey"), Base64.DEFAULT);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			return true;
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "refreshPublicKey", "公钥格式错误", e);
			return false;
		}
	}
}
