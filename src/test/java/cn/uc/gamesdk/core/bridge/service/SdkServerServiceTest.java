/*
 * Runs callSdkServer against a local SdkServerStub: a login, the saved sid sent later, a refused
 * password, a server with a new key, and no server at all.
 */
package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.uc.gamesdk.core.bridge.SdkActivityTestCase;
import cn.uc.gamesdk.lib.common.GlobalVars;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sdkserver.SdkServerStub;

public class SdkServerServiceTest extends SdkActivityTestCase {

	private static final String LOGIN = "{\"service\": \"account.login\", \"data\": {\"account\": \"alice\", \"password\": \"%s\"}}";

	private SdkServerStub server;

	private SdkServerStub startServer() throws Exception {
		// Port 0 picks a free port; setting sdkServerUrl sends requests that give no URL to this
		// server.
		server = new SdkServerStub(0, Collections.singletonMap("alice", "secret"));
		GlobalVars.sdkServerUrl = server.getUrl();
		return server;
	}

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JSONObject call(String args) throws Exception {
		return execAsync("sdkServer", "callSdkServer", args);
	}

	@Test
	public void loginSavesTheSidAndSendsItLater() throws Exception {
		// The server decrypts the password with its RSA private key, so code 1 shows the password
		// was encrypted on the way.
		JSONObject login = call(String.format(LOGIN, "secret"));
		assertEquals(1, login.getInt("code"));
		String sid = login.getJSONObject("data").getString("sid");
		assertEquals(sid, GlobalVars.sid);
		// game.echo returns the data it was sent, so the sid inside shows it was added to a later
		// request.
		assertEquals(sid, call("{\"service\": \"game.echo\"}").getJSONObject("data").getString("sid"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertEquals("验证失败，请重新输入密码！", call(String.format(LOGIN, "guess")).getString("msg"));
	}

	@Test
	public void changedKeyIsRefreshedAndTheLoginSentAgain() throws Exception {
		assertEquals(1, call(String.format(LOGIN, "secret")).getInt("code"));
		server.stop();
		startServer();
		// The restarted server makes a new key pair, so a public key fetched earlier no longer
		// fits; the second login is still expected to succeed.
		assertEquals(1, call(String.format(LOGIN, "secret")).getInt("code"));
	}

	@Test
	public void noServerAnswersANetworkError() throws Exception {
		server.stop();
		JSONObject result = call("{\"service\": \"game.echo\", \"data\": {}}");
		// A stopped server refuses the connection, which yields the same message ServerRequester
		// gives for a network failure.
		assertFalse(result.getBoolean("success"));
		assertEquals("网络连接失败，请稍后再试", result.getString("msg"));
	}
}
