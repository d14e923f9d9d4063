/*
 * Declares the contract a platform SDK bridge implements. It covers reporting an operator type,
 * whether init runs asynchronously, login and account switching, role events keyed by a numeric
 * dataType, renaming, and the payment steps of preparing, submitting and validating an order. It
 * also covers starting named tasks. Results come back as booleans or strings the caller can
 * inspect.
 */
package com.solmenia.adapter;

public interface ISDKAdapter {

	/**
	 * 软件是什么运营
	 */
	int sdkType();

	/**
	 * 是否异步初始化
	 */
	boolean isInitAsync();

	/**
	 * 自动登录
	 */
	void autoLogin();

	/**
	 * 登录
	 */
	void login(String params, boolean logout);

	/**
	 * 用户名
	 */
	String getLoginUsername(String params);

	/**
	 * 登出
	 */
	boolean logout();

	/**
	 * dataType 1.进入游戏，2.创建角色，3.选择角色，4.角色升级，5.角色离开，6.角色变更
	 */
	boolean submitPlayInfo(int dataType, long roleId, String roleName, int roleLevel, long serverId, String serverName, long moneyNum,
			int vip, String partyName, long roleCTime);

	/**
	 * 改名
	 */
	boolean rename(String name);

	/**
	 * 准备支付
	 */
	String preparePay(String orderId, String productId, String productName, int price, int priceYuan, int overlap, String ext);

	/**
	 * 更新支付
	 */
	void payOrderInfo(String orderId, String platformOrderId, String productId, String productName, String productDesc, int price, int priceYuan, int overlap,
			String ext);

	/**
	 * 支付认证
	 */
	boolean validatePayment(String orderId);

	/**
	 * 启动任务
	 */
	boolean startTask(String taskName, int executeInMain, String delay);
}
