/*
 * Gson model of one card, holding its id, name, type, and its cash and gold values.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ECB implements Serializable {
    @SerializedName("cardId")
    public long cardId;

    /**
     * The lock flag arrives as the integer isLock, not as a boolean.
     */
    @SerializedName("isLock")
    public int locked;

    @SerializedName("cardName")
    public String cardName;

    @SerializedName("cardType")
    public int cardType;

    @SerializedName("cashValue")
    public float cashValue;

    @SerializedName("goldValue")
    public long goldValue;
}
