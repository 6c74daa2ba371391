/*
 * Extends RewardInfo with a nextReward progress entry and a label field that carries no
 * annotation.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class NextRewardInfo extends RewardInfo{

    @SerializedName("nextReward")
    public TaskProgress nextReward;

    public String label ;

}
