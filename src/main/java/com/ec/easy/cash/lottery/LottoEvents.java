/*
 * Sends lottery-screen events to ButtonEvents.logButtonEvent with "ec_lotto" first, then the page,
 * then an optional element, then an action such as show, click, success or fail. The unlock and
 * withdraw elements come from ButtonEvents.buttonUnlock and buttonGetCoin, so these events share
 * element names with the other feature classes that use those constants. Every method is static
 * and stateless.
 */
package com.ec.easy.cash.lottery;

import com.ec.easy.cash.analytics.ButtonEvents;

public class LottoEvents {
	public static void clickCoinLack() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", "ec_dialog_coin_lack", "ec_click");
	}
	
	/**
	 * The caller's listItem becomes the element key exactly as given, so the set of recorded
	 * element names is decided by the callers.
	 */
	public static void clickListItem(String listItem) {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", listItem, "ec_click");
	}
	
	public static void failList(String reason) {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", ButtonEvents.buttonUnlock, "ec_fail", reason);
	}
	
	public static void successWithdrawn() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_withdrawn", ButtonEvents.buttonGetCoin, "ec_success");
	}
	
	public static void showList() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", "ec_show");
	}
	
	public static void showResult() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_result", "ec_show");
	}
	
	public static void successList() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", ButtonEvents.buttonUnlock, "ec_success");
	}
	
	public static void clickWatchVideo() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", "ec_dialog_watch_video", "ec_click");
	}
	
	public static void showWatchVideo() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", "ec_dialog_watch_video", "ec_show");
	}
	
	public static void showWithdrawn() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_withdrawn", "ec_show");
	}
	
	/**
	 * Pairs with clickWithdrawn and successWithdrawn: all three use the same page and element and
	 * differ only in the action, with the reason appended for failures.
	 */
	public static void failWithdrawn(String reason) {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_withdrawn", ButtonEvents.buttonGetCoin, "ec_fail", reason);
	}
	
	public static void showCoinLack() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_list", "ec_dialog_coin_lack", "ec_show");
	}
	
	public static void clickWithdrawn() {
		ButtonEvents.logButtonEvent("ec_lotto", "ec_page_lotto_withdrawn", ButtonEvents.buttonGetCoin, "ec_click");
	}
}
