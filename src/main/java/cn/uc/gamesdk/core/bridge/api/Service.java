package cn.uc.gamesdk.core.bridge.api;

import org.json.JSONObject;

/**
 * 网页通过JS桥调用的服务的基类
 * 
 */
public abstract class Service {

	/**
	 * 服务运行的上下文，由注册服务者设置
	 */
	public ServiceContext ctx;

	/**
	 * 动作是否同步执行
	 * 
	 * @param action 动作名
	 * @return true-同步，false-在工作线程中执行
	 */
	public abstract boolean isSynch(String action);

	/**
	 * 执行动作
	 * 
	 * @param action 动作名
	 * @param args 网页传递的参数
	 * @param callbackId 网页回调的id
	 * @return 结果，未知动作为null
	 */
	public abstract ServiceResult execute(String action, JSONObject args, String callbackId);
}
