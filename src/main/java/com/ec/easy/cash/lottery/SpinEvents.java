/*
 * Reports spin-page events through ButtonEvents.logButtonEvent; each call fixes "ec_spin" and
 * "ec_page_spin" and varies only the button key, and showSpin omits the button.
 */
package com.ec.easy.cash.lottery;

import com.ec.easy.cash.analytics.ButtonEvents;

public class SpinEvents {
	public static void clickCoin() {
		ButtonEvents.logButtonEvent("ec_spin", "ec_page_spin", "ec_btn_coin", "ec_click");
	}
	
	public static void clickFree() {
		ButtonEvents.logButtonEvent("ec_spin", "ec_page_spin", "ec_btn_free", "ec_click");
	}
	
	public static void showSpin() {
		ButtonEvents.logButtonEvent("ec_spin", "ec_page_spin", "ec_show");
	}
	
	public static void clickSpin() {
		ButtonEvents.logButtonEvent("ec_spin", "ec_page_spin", "ec_btn_spin", "ec_click");
	}
}
