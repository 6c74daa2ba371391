/*
 * Sends scratch-card events to ButtonEvents.logButtonEvent under "ec_scratch", split across two
 * pages. The scratch page reports the unlock button and the locked or cooling-down card views. The
 * result page's double button has show, click, success and fail events. Fail methods append a
 * caller-supplied reason; the page-show methods use three arguments and the rest use four.
 */
package com.ec.easy.cash.scratch;

import com.ec.easy.cash.analytics.ButtonEvents;

public class ScratchEvents {
	public static void showCoolDown() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch", "ec_view_cool_down", "ec_show");
	}
	
	public static void failScratch(String reason) {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch", ButtonEvents.buttonUnlock, "ec_fail", reason);
	}
	
	public static void showResultCard() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch_result", ButtonEvents.buttonDouble, "ec_show");
	}
	
	public static void successResultCard() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch_result", ButtonEvents.buttonDouble, "ec_success");
	}
	
	public static void clickLockedCard() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch", "ec_view_locked_card", "ec_click");
	}
	
	/**
	 * Open success is reported as an event element rather than a button, so it stays distinct from
	 * the unlock success in successScratch.
	 */
	public static void successOpen() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch", "ec_event_scratch_open", "ec_success");
	}
	
	public static void showScratch() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch", "ec_show");
	}
	
	public static void showResultPage() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch_result", "ec_show");
	}
	
	public static void successScratch() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch", ButtonEvents.buttonUnlock, "ec_success");
	}
	
	public static void failResult(String reason) {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch_result", ButtonEvents.buttonDouble, "ec_fail", reason);
	}
	
	public static void clickResultCard() {
		ButtonEvents.logButtonEvent("ec_scratch", "ec_page_scratch_result", ButtonEvents.buttonDouble, "ec_click");
	}
}
