package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替身（stand-in）：代替游戏的SDK服务端，基于JDK的com.sun.net.httpserver，只监听本机。
 * 每次启动生成新的RSA密钥对：sys.publicKey下发公钥；account.login解密密码（无法解密：133），
 * 与启动时给出的账户比对（错误：134），正确时下发新的sid和timeout；其他service原样返回收到的data。
 * 启动：java -cp android-all.jar stubs/sdkserver/SdkServerStub.java 端口 账户:密码 ...
 */
public class SdkServerStub implements HttpHandler {

	private final Map<String, String> accounts;
	private final KeyPair keyPair;
	private final HttpServer server;

	/**
	 * 启动替身
	 * 
	 * @param port 端口，0为任选空闲端口
	 * @param accounts 账户名到密码
	 */
	public SdkServerStub(int port, Map<String, String> accounts) throws Exception {
		this.accounts = accounts;
		keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * 本替身的地址
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		JSONObject response;
		try {
			JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			response = answer(request.getString("service"), request.getJSONObject("data"));
		} catch (Exception e) {
			response = reply(0, "请求格式错误：" + e.getMessage(), null);
		}
		byte[] body = response.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String service, JSONObject data) throws JSONException {
		if ("sys.publicKey".equals(service)) {
			JSONObject key = new JSONObject();
			key.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
			return reply(1, "", key);
		}
		if (!"account.login".equals(service)) {
			return reply(1, "", data);
		}
		String password;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			password = new String(cipher.doFinal(Base64.getDecoder().decode(data.getString("password"))), "UTF-8");
		} catch (Exception e) {
			return reply(133, "无法解密", null);
		}
		if (!password.equals(accounts.get(data.optString("account")))) {
			return reply(134, "密码错误", null);
		}
		JSONObject session = new JSONObject();
		session.put("sid", UUID.randomUUID().toString());
		session.put("timeout", 3600);
		return reply(1, "", session);
	}

	private static JSONObject reply(int code, String msg, JSONObject data) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("data", data);
		} catch (JSONException e) {
			// 键不为空，不会发生
		}
		return json;
	}

	/**
	 * 命令行启动：端口 账户:密码 ...
	 */
	public static void main(String[] args) throws Exception {
		Map<String, String> accounts = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			String[] account = args[i].split(":", 2);
			accounts.put(account[0], account[1]);
		}
		SdkServerStub stub = new SdkServerStub(Integer.parseInt(args[0]), accounts);
		System.out.println("SDK服务端替身：" + stub.getUrl());
	}
}
