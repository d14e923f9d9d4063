/*
 * Checks how SDKAdapter turns the game's calls into SYSDKPlatform calls by reading the lines the
 * stub platform prints into the output that UnityTestBase captures. The adapter keeps role data
 * between calls, and payOrderInfo is expected to take its role fields from the most recent
 * submitPlayInfo.
 */
package com.solmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.solmenia.adapter.UnityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SDKAdapterTest extends UnityTestBase {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh adapter and no
	 * role data carries over from another test.
	 */
	private final SDKAdapter adapter = new SDKAdapter();

	@Test
	public void loginLogsInOrSwitchesAccountOnLogout() throws Exception {
		adapter.login("", false);
		// The whole output is compared, so login must print exactly one line and nothing else.
		assertEquals("SYSDKPlatform.doLogin\n", printed());
		adapter.login("", true);
		assertTrue(printed().endsWith("SYSDKPlatform.doAccountSwitch\n"));
	}

	@Test
	public void newAndChosenRolesSetRoleInfoOtherTypesReportTheLevel() throws Exception {
		// Types 2 and 3 are expected to set the role info with isNewRole 1 and 0, and type 4 only
		// to report its level of 5.
		adapter.submitPlayInfo(2, 10001, "Hero", 1, 7, "Server 7", 500, 3, "Guild", 0);
		adapter.submitPlayInfo(3, 10001, "Hero", 1, 7, "Server 7", 500, 3, "Guild", 0);
		adapter.submitPlayInfo(4, 10001, "Hero", 5, 7, "Server 7", 500, 3, "Guild", 0);
		String[] calls = printed().split("\n");
		// Exactly three lines means each submitPlayInfo call makes exactly one platform call.
		assertEquals(3, calls.length);
		assertTrue(calls[0].startsWith("SYSDKPlatform.setRoleInfo : {"));
		// Only the key=value entries are checked, not their order, because the order in a printed
		// Map depends on the map.
		for (String entry : new String[] { "isNewRole=1", "roleId=10001", "roleName=Hero", "zoneId=7", "zoneName=Server 7", "roleLevel=1",
				"roleVipLevel=3", "balance=500" }) {
			assertTrue(entry, calls[0].contains(entry));
		}
		assertTrue(calls[1].contains("isNewRole=0"));
		assertEquals("SYSDKPlatform.onRoleLevelUpgrade : 5", calls[2]);
	}

	@Test
	public void renameUpdatesTheRoleName() throws Exception {
		adapter.rename("Hero2");
		assertEquals("SYSDKPlatform.onRoleNameUpdate : Hero2\n", printed());
	}

	@Test
	public void payOrderHandsTheOrderAndTheLastSubmittedPlayer() throws Exception {
		adapter.submitPlayInfo(1, 1, "First", 1, 1, "Server 1", 0, 0, "", 0);
		adapter.submitPlayInfo(1, 20002, "Last", 9, 8, "Server 8", 700, 2, "", 0);
		adapter.payOrderInfo("order-1", "", "gem_60", "60 gems", "", 600, 6, 1, "");
		// Taking the text from doPay onward keeps entries from the earlier setRoleInfo lines from
		// satisfying these checks.
		String pay = printed().substring(printed().indexOf("SYSDKPlatform.doPay"));
		for (String entry : new String[] { "extendInfo=order-1", "productId=gem_60", "productName=60 gems", "roleId=20002",
				"roleName=Last", "zoneId=8", "zoneName=Server 8", "roleLevel=9", "roleVipLevel=2", "balance=700" }) {
			assertTrue(entry, pay.contains(entry));
		}
		// Matching a comma or closing brace after the 6 rejects productPrice=60 or
		// productPrice=600; (?s) lets the dot match newlines.
		assertTrue(pay.matches("(?s).*productPrice=6[,}].*"));
		// The first role's name must be absent, because the later submitPlayInfo replaced it.
		assertFalse(pay.contains("First"));
	}

	@Test
	public void showMSGDialogShowsAShortToast() {
		SDKAdapter.showMSGDialog("Welcome");
		assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}
}
