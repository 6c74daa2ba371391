package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class TicketReward extends RewardBase {

    @SerializedName("tickets")
    public long tickets;

    /**
     * ticketType is a long here, while RI reads the same key as an int.
     */
    @SerializedName("ticketType")
    public long ticketType;

    @SerializedName("getFreeTicketTime")
    public long getFreeTicketTime;
}
