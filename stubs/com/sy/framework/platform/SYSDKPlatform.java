// Stand-in for the game channel's sign-in and payment SDK (a host, not to be had here): it prints each call with
// its arguments; nobody is ever logged in and nothing is ever paid.
package com.sy.framework.platform;

import java.util.Map;

public class SYSDKPlatform {

	private static final SYSDKPlatform instance = new SYSDKPlatform();

	public static SYSDKPlatform getInstance() {
		return instance;
	}

	public void doLogin() {
		System.out.println("SYSDKPlatform.doLogin");
	}

	public void doAccountSwitch() {
		System.out.println("SYSDKPlatform.doAccountSwitch");
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		System.out.println("SYSDKPlatform.setRoleInfo : " + roleInfo);
	}

	public void onRoleLevelUpgrade(int roleLevel) {
		System.out.println("SYSDKPlatform.onRoleLevelUpgrade : " + roleLevel);
	}

	public void onRoleNameUpdate(String roleName) {
		System.out.println("SYSDKPlatform.onRoleNameUpdate : " + roleName);
	}

	public void doPay(Map<String, String> payInfo) {
		System.out.println("SYSDKPlatform.doPay : " + payInfo);
	}
}
