/*
 * Keeps red-packet data in a singleton: a LiveData list of RI ticket entries and a table of
 * TicketInfo per ticketType giving money and cost. The constructor fills four default types, and
 * setRedPacketItems replaces them with a server list. The lookups search by type and fall back to
 * defaults. The mutators change the first live entry of a type and post the list again.
 */
package com.ec.easy.cash.state;

import androidx.lifecycle.MutableLiveData;

import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.TicketReward;
import com.ec.easy.cash.call.bean.TicketInfo;

import java.util.ArrayList;
import java.util.List;

public class RedPacketState {
    private MutableLiveData<List<RI>> redPacketLive = new MutableLiveData<>();
    /**
     * Defaults by type: 1 gives money 1 and cost 10000, 2 gives 100 and 20000, 3 gives 500 and
     * 25000, 4 gives 1000 and 30000.
     */
    private List<TicketInfo> redPacketItems = new ArrayList<>();

    private RedPacketState() {
        super();
        for (int i = 1; i <= 4; i++) {
            TicketInfo item = new TicketInfo();
            item.ticketType = i;
            if (i == 1) {
                item.money = 1;
                item.cost = 10_000;
            } else if (i == 2) {
                item.money = 100;
                item.cost = 20_000;
            } else if (i == 3) {
                item.money = 500;
                item.cost = 25_000;
            } else if (i == 4) {
                item.money = 1000;
                item.cost = 30_000;
            }
            redPacketItems.add(item);
        }
    }

    public static RedPacketState getInstance() {
        return InstanceHolder.instance;
    }

    public MutableLiveData<List<RI>> getRedPacketLive() {
        return redPacketLive;
    }

    /**
     * Returns the cost for a type, or 20000 when the type is not in the table. For example, type 9
     * gives 20000.
     */
    public int getRedPacketValue(int type) {
        int count = 20_000;
        if (redPacketItems == null) return count;
        for (int i = 0; i < redPacketItems.size(); i++) {
            if (redPacketItems.get(i).ticketType == type) {
                return redPacketItems.get(i).cost;
            }
        }
        return count;
    }

    /**
     * Adds to the first entry of this type whose prizeTime is positive. The list is posted again
     * even when nothing matched.
     */
    public void addRedPacketAmount(int type, int value) {
        List<RI> amounts = getRedPacketLive().getValue();
        if (amounts == null) return;
        for (int i = 0; i < amounts.size(); i++) {
            RI raffleItem = amounts.get(i);
            if (raffleItem.prizeTime > 0 && raffleItem.ticketType == type) {
                raffleItem.tickets += value;
                break;
            }
        }
        getRedPacketLive().setValue(amounts);
    }

    public void setRedPacketItems(List<TicketInfo> redPacketItems) {
        // Copies the list, so later changes to the caller's list do not reach here. A null
        // argument makes the ArrayList constructor throw.
        this.redPacketItems = new ArrayList<>(redPacketItems);
    }

    /**
     * Uses the type's money as its weight, or 1 when the type is not found.
     */
    public int getRedPacketWeight(int type) {
        int weight = 1;
        if (redPacketItems == null) return weight;
        for (int i = 0; i < redPacketItems.size(); i++) {
            if (redPacketItems.get(i).ticketType == type) {
                return redPacketItems.get(i).money;
            }
        }
        return weight;
    }

    /**
     * Replaces the ticket count and the free-ticket time with the reward's values, where
     * addRedPacketAmount adds instead.
     */
    public void updateRedPacket(TicketReward reward) {
        List<RI> amounts = getRedPacketLive().getValue();
        if (amounts == null) return;
        for (int i = 0; i < amounts.size(); i++) {
            RI ticket = amounts.get(i);
            if (ticket.prizeTime > 0 && ticket.ticketType == reward.ticketType) {
                ticket.tickets = reward.tickets;
                ticket.getFreeTicketTime = reward.getFreeTicketTime;
                break;
            }
        }
        getRedPacketLive().setValue(amounts);
    }

    /**
     * With prizeTime at 0, no entry matches addRedPacketAmount or updateRedPacket any more.
     */
    public void clearRedPacketCounts() {
        List<RI> amounts = getRedPacketLive().getValue();
        if (amounts == null) return;
        for (int i = 0; i < amounts.size(); i++) {
            amounts.get(i).prizeTime = 0;
        }
        getRedPacketLive().setValue(amounts);
    }


    private static class InstanceHolder {
        private static final RedPacketState instance = new RedPacketState();
    }
}
