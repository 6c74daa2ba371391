/*
 * Gson and Serializable model of a ticket with a count, a type and times. ticketType picks an
 * amount from AdIds, drawables from the resources, and title and description values from
 * RedPacketState.
 */
package com.ec.easy.cash.call.bean;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.state.RedPacketState;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RI implements Serializable{

    @SerializedName("tickets")
    public long tickets;

    @SerializedName("ticketType")
    public int ticketType;

    @SerializedName("getFreeTicketTime")
    public long getFreeTicketTime;

    @SerializedName("prizeTime")
    public long prizeTime;

    public boolean selected = false;

    public long getTicketAmount() {
        // Types 1, 2 and 3 map to REWARD_ID_13, 14 and 15; any other type, 4 included, returns
        // REWARD_ID_16.
        switch (ticketType) {
            case 1:
                return AdIds.REWARD_ID_13;
            case 2:
                return AdIds.REWARD_ID_14;
            case 3:
                return AdIds.REWARD_ID_15;
        }
        return AdIds.REWARD_ID_16;
    }

    public int getTicketIcon(){
        // Unknown types reuse the icon of type 1.
        switch (ticketType) {
            case 1:
                return R.drawable.mm;
            case 2:
                return R.drawable.ml;
            case 3:
                return R.drawable.mo;
            case 4:
                return R.drawable.mn;
        }
        return R.drawable.mm;
    }

    public int getTicketBackground(){
        // Only types 1 to 3 have their own background; 4 and every other type share the fallback.
        switch (ticketType) {
            case 1:
                return R.drawable.mq;
            case 2:
                return R.drawable.mp;
            case 3:
                return R.drawable.ms;
        }
        return R.drawable.mr;
    }

    public int getTicketTitleRes(){
        // Both lookups go through the RedPacketState singleton, with ticketType as the key.
        return RedPacketState.getInstance().getRedPacketWeight(ticketType);
    }

    public int getTicketDescRes(){
        return RedPacketState.getInstance().getRedPacketValue(ticketType);
    }
}
