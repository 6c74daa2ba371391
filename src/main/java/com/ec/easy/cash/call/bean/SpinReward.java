/*
 * Reward result that adds egg info, a reward type, and a reward number kept as a String on top of
 * gold and dollar.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class SpinReward extends RewardBase {

    @SerializedName("eggs_info")
    public String eggsInfo;

    @SerializedName("rewardType")
    public int rewardType;

    @SerializedName("rewardNum")
    public String rewardNum;

}
