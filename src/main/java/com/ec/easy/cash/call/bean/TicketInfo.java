/*
 * Gson model for a ticket: integer type, cost and money values from the matching keys.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class TicketInfo {

    @SerializedName("ticketType")
    public int ticketType;
    @SerializedName("cost")
    public int cost;
    @SerializedName("money")
    public int money;
}
