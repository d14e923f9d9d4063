/*
 * Implements ISDKAdapter on SYSDKPlatform. Login maps to a login or an account switch, role
 * reports become setRoleInfo or onRoleLevelUpgrade calls, and payOrderInfo builds the map passed
 * to doPay. Every role report is also cached through KernelApplication.submitPlayInfo, and
 * payOrderInfo reads that cache, so a role must be reported before any payment. Methods with no
 * platform counterpart return false, null or an empty string.
 */
package com.solmenia.sdk;

import android.widget.Toast;

import com.solmenia.adapter.ISDKAdapter;
import com.solmenia.adapter.KernelApplication;
import com.sy.framework.platform.SYSDKPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SDKAdapter implements ISDKAdapter {
	public final static String TAG = "SySDK";

	public static void showMSGDialog(String msg) {
		Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public int sdkType() {
		return 3;
	}

	public boolean isInitAsync() {
		return false;
	}

	public void autoLogin() {
	}

	/**
	 * A true logout flag requests an account switch instead of a fresh login.
	 */
	public void login(String params, boolean logout) {
		if (logout) {
			SYSDKPlatform.getInstance().doAccountSwitch();
		} else {
			SYSDKPlatform.getInstance().doLogin();
		}

	}

	public String getLoginUsername(String params) {
		return null;
	}

	public boolean logout() {
		return false;
	}

	public boolean submitPlayInfo(int dataType, long roleId, String roleName, int roleLevel, long serverId, String serverName, long moneyNum, int vip,
			String partyName, long roleCTime) {
		KernelApplication.submitPlayInfo(dataType, roleId, roleName, roleLevel, serverId, serverName, moneyNum, vip, partyName, roleCTime);
		// Types 2 (create role) and 3 (select role) send the full role map; every other type only
		// reports the current level.
		if (dataType == 2 || dataType == 3) {
			Map<String, String> roleMap = new HashMap<String, String>();
			roleMap.put("roleId", String.valueOf(roleId));
			roleMap.put("roleName", String.valueOf(roleName));
			roleMap.put("zoneId", String.valueOf(serverId));
			roleMap.put("zoneName", serverName);
			roleMap.put("roleLevel", String.valueOf(roleLevel));
			roleMap.put("roleVipLevel", String.valueOf(vip));
			roleMap.put("balance", String.valueOf(moneyNum));
			// "1" only when the role was just created.
			roleMap.put("isNewRole", dataType == 2 ? "1" : "0");
			SYSDKPlatform.getInstance().setRoleInfo(roleMap);

		} else {
			SYSDKPlatform.getInstance().onRoleLevelUpgrade(roleLevel);
		}

		// Returns false whatever the platform calls did.
		return false;
	}

	public boolean rename(String name) {
		SYSDKPlatform.getInstance().onRoleNameUpdate(name);
		return false;
	}

	public String preparePay(String orderId, String productId, String productName, int price, int priceYuan, int overlap, String ext) {
		return "";
	}

	public void payOrderInfo(String orderId, String platformOrderId, String productId, String productName, String productDesc, int price, int priceYuan,
			int overlap, String ext) {

		Map<String, String> cpInfo = new HashMap<String, String>();
		cpInfo.put("productId", productId);
		cpInfo.put("productName", productName);
		cpInfo.put("productDesc", ("购买" + productName));
		// Sends priceYuan, not price, as the product price, with the count fixed at 1.
		cpInfo.put("productPrice", String.valueOf(priceYuan));
		cpInfo.put("productCount", "1");
		cpInfo.put("productType", "0");
		cpInfo.put("coinName", "元宝");
		cpInfo.put("coinRate", "200");
		// The game's orderId travels in extendInfo.
		cpInfo.put("extendInfo", orderId);
		// Null until a role has been reported, and the field reads below would then throw
		// NullPointerException.
		KernelApplication.PlayerInfo playerInfo = KernelApplication.getPlayerInfo();
		cpInfo.put("roleId", String.valueOf(playerInfo.roleId));
		// String.valueOf turns a null roleName into the text "null", while zoneName is put in as
		// is, even when null.
		cpInfo.put("roleName", String.valueOf(playerInfo.roleName));
		cpInfo.put("zoneId", String.valueOf(playerInfo.serverId));
		cpInfo.put("zoneName", playerInfo.serverName);
		cpInfo.put("roleLevel", String.valueOf(playerInfo.roleLevel));
		cpInfo.put("roleVipLevel", String.valueOf(playerInfo.vip));
		cpInfo.put("balance", String.valueOf(playerInfo.moneyNum));
		SYSDKPlatform.getInstance().doPay(cpInfo);
	}

	public boolean startTask(String taskName, int executeInMain, String delay) {
		return false;
	}

	@Override
	public boolean validatePayment(String orderId) {
		return false;
	}
}
