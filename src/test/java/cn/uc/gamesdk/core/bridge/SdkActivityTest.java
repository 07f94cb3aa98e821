/*
 * Checks the error answers exec gives for an unknown service, an unknown async action and
 * arguments that are not JSON.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SdkActivityTest extends SdkActivityTestCase {

	@Test
	public void unknownCallsAndBadArgumentsAnswerErrors() throws Exception {
		assertEquals("Service=nothing,Action=getSupports not found", exec("nothing", "getSupports", "{}").getString("msg"));
		// cmccPay在异步动作中没有处理者
		assertEquals("Service=pay,Action=cmccPay not found", execAsync("pay", "cmccPay", "{}").getString("msg"));
		// JSON parsing fails before the action is looked up, so success is false.
		assertFalse(exec("pay", "getSupports", "not json").getBoolean("success"));
	}
}
