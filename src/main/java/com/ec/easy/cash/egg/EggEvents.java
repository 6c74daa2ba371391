/*
 * Reports egg-feature UI moments by passing fixed string keys to ButtonEvents.logButtonEvent,
 * always with "ec_egg" as the first key. Three-argument calls carry only a page and an action.
 * Four-argument calls add a button between the page and the action. failHalveTime also adds a
 * caller-supplied reason as a fifth argument. The methods keep no state and can be called in any
 * order.
 */
package com.ec.easy.cash.egg;

import com.ec.easy.cash.analytics.ButtonEvents;

public class EggEvents {
	public static void showCoolDown() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_cool_down", "ec_show");
	}
	
	public static void showEggEntrance() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_egg_entrance", "ec_show");
	}
	
	public static void showEgg() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_egg", "ec_show");
	}
	
	public static void clickHalveTime() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_cool_down", "ec_btn_halve_time", "ec_click");
	}
	
	public static void showHalveTime() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_cool_down", "ec_btn_halve_time", "ec_show");
	}
	
	public static void successHalveTime() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_cool_down", "ec_btn_halve_time", "ec_success");
	}
	
	public static void showLeftShowAll() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_left_show_all", "ec_show");
	}
	
	public static void clickEggButton() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_egg", "ec_btn_egg", "ec_click");
	}
	
	public static void clickMoreTimes() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_egg", "ec_btn_get_more_times", "ec_click");
	}
	
	public static void showMoreTimes() {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_egg", "ec_btn_get_more_times", "ec_show");
	}
	
	/**
	 * The reason string is forwarded unchanged as the last argument; nothing here checks it for
	 * null or empty.
	 */
	public static void failHalveTime(String reason) {
		ButtonEvents.logButtonEvent("ec_egg", "ec_page_cool_down", "ec_btn_halve_time", "ec_fail", reason);
	}
}
