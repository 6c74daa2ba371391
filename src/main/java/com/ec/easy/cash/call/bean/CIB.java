/*
 * Reward result that adds a consecutive count and an award to the gold and dollar of RewardBase.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIB extends RewardBase implements Serializable {

    @SerializedName("consecutiveTimes")
    public int consecutiveTimes;

    @SerializedName("award")
    public int award;
}
