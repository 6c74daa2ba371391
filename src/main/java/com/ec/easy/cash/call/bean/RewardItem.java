/*
 * Gson model pairing an integer reward type with an exact BigDecimal reward amount.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RewardItem {

    @SerializedName("rewardType")
    public int rewardType;
    @SerializedName("rewardNum")
    public BigDecimal rewardNum;

}
