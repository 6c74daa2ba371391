/*
 * Gson model holding two string-keyed maps of TaskProgress, one for dailyReward and one for
 * seniorReward.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RewardConfig {

    @SerializedName("dailyReward")
    public Map<String,TaskProgress> dailyReward;

    @SerializedName("seniorReward")
    public Map<String,TaskProgress> seniorReward;

}
