/*
 * Adds a float rewardNums value to the fields inherited from RewardBase.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class RewardInfo extends RewardBase{

    @SerializedName("rewardNums")
    public float rewardNums;

}
