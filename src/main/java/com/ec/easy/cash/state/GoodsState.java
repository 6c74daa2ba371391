/*
 * Keeps the goods card list in a singleton LiveData. addGoodsCount finds the card with the same
 * cardIndex, adds to its answeredIndex in place, and posts the same list again so observers
 * update.
 */
package com.ec.easy.cash.state;

import androidx.lifecycle.MutableLiveData;

import com.ec.easy.cash.call.bean.ECQGI;

import java.util.List;

public class GoodsState {
    private MutableLiveData<List<ECQGI>> goodsLive = new MutableLiveData<>();

    private GoodsState() {
        super();
    }

    public static GoodsState getInstance() {
        return InstanceHolder.instance;
    }

    public MutableLiveData<List<ECQGI>> getGoodsLive() {
        return goodsLive;
    }

    /**
     * LiveData notifies observers on every setValue, even when the list reference is the same one.
     */
    public void refresh() {
        List<ECQGI> cards = goodsLive.getValue();
        goodsLive.setValue(cards);
    }

    /**
     * Needs goodsLive to hold a list. Only the first card with a matching cardIndex changes. With
     * no match nothing is changed or posted.
     */
    public void addGoodsCount(ECQGI card, int x) {
        List<ECQGI> cards = goodsLive.getValue();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).cardIndex == card.cardIndex) {
                cards.get(i).answeredIndex += x;
                refresh();
                return;
            }
        }
    }

    private static class InstanceHolder {
        private static final GoodsState instance = new GoodsState();
    }
}
