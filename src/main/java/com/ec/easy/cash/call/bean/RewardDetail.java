/*
 * Gson model for one reward: an integer type, a BigDecimal amount that keeps exact decimal values,
 * and a list of url strings.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class RewardDetail {

    @SerializedName("rewardType")
    public int rewardType;
    @SerializedName("rewardNum")
    public BigDecimal rewardNum;
    @SerializedName("url")
    public List<String> url;
}
