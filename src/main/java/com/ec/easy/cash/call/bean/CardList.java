/*
 * Gson wrapper for the cardList array of ECB entries.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardList {
    @SerializedName("cardList")
    public List<ECB> cardList;
}
