/*
 * Records raffle events through ButtonEvents.logButtonEvent using only the three-argument form:
 * "ec_raffle", a page or control key, and an action. Several keys are computed from call
 * arguments. A card's state comes from RI.prizeTime. The card button depends on prizeTime and on
 * whether a ticket was bought. The free-result click appends a caller status to a fixed prefix.
 */
package com.ec.easy.cash.raffle;

import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.analytics.ButtonEvents;

public class RaffleEvents {
	public static String listPage = "ec_page_raffle_list";
	public static String cardWaitState = "ec_raffle_card_state_wait";
	public static String cardDrawnState = "ec_raffle_card_state_draw";
	
	public static void showRaffleCard(RI item) {
		// A prizeTime of zero or below selects the drawn state, and any positive value, e.g. 120,
		// selects the wait state; a null item throws NullPointerException.
		ButtonEvents.logButtonEvent("ec_raffle", item.prizeTime <= 0L ? cardDrawnState : cardWaitState, "ec_show");
	}
	
	public static void showBuyTicket() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_page_buy_ticket", "ec_show");
	}
	
	public static void showBuyTicketResult() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_page_buy_ticket_result", "ec_show");
	}
	
	public static void clickMultiplyEntry() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_ticket_multiply_entry_btn", "ec_click");
	}
	
	public static void showFreeTicketResult() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_page_get_free_ticket_result", "ec_show");
	}
	
	public static void successMultiply() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_ticket_multiply", "ec_success");
	}
	
	public static void clickFreeSpin() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_raffle_free_ticket_spin_btn", "ec_click");
	}
	
	public static void showFreeSpin() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_raffle_free_ticket_spin", "ec_show");
	}
	
	public static void showFreeResult() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_raffle_free_ticket_result", "ec_show");
	}
	
	public static void clickMoreCoin() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_more_coin_btn", "ec_click");
	}
	
	public static void showLessCoinDialog() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_less_coin_dialog", "ec_show");
	}
	
	public static void showListPage() {
		ButtonEvents.logButtonEvent("ec_raffle", listPage, "ec_show");
	}
	
	public static void showRaffleResult() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_page_raffle_result", "ec_show");
	}
	
	public static void clickCardButton(RI item, boolean hasBought) {
		// prizeTime takes priority: a non-positive value always gives the drawn button regardless
		// of hasBought. Otherwise, hasBought true gives the buy button and false gives the free
		// button.
		ButtonEvents.logButtonEvent("ec_raffle", item.prizeTime <= 0L ? 
				"ec_raffle_card_drawn_btn" : hasBought ? "ec_raffle_card_buy_btn" : "ec_raffle_card_free_btn", "ec_click");
	}
	
	public static void clickFreeResult(String status) {
		// The status is concatenated directly, so status "win" yields
		// "ec_raffle_free_ticket_result_win", and a null status becomes the text "null".
		ButtonEvents.logButtonEvent("ec_raffle", "ec_raffle_free_ticket_result_" + status, "ec_click");
	}
	
	public static void clickBuyTicket() {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_buy_ticket_btn", "ec_click");
	}
	
	public static void failMultiply(String reason) {
		ButtonEvents.logButtonEvent("ec_raffle", "ec_ticket_multiply", "ec_fail");
	}
}
