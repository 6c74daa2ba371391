/*
 * Gson model of egg state: a refresh time, unlock and free counts, a prefix, the list of EggReward
 * entries, an isLast flag, and an index field.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Egg.
 */
public class EggStatus {

    @SerializedName("refreshTime")
    public long refreshTime;

    @SerializedName("unlockTimes")
    public int unlockTimes;

    @SerializedName("freeTimes")
    public int freeTimes;

    @SerializedName("prefix")
    public String prefix;

    @SerializedName("eggs")
    public List<EggReward> eggs;

    @SerializedName("isLast")
    public boolean isLast;

    public int index;

    public static class EggReward {

        /**
         * Gson can build entries through this no-arg constructor; the three-argument constructor
         * sets icon, value and rewardType for entries made in code.
         */
        public EggReward() {
        }

        public EggReward(String icon, String value, int rewardType) {
            this.icon = icon;
            this.value = value;
            this.rewardType = rewardType;
        }

        @SerializedName("value")
        public String value;

        @SerializedName("icon")
        public String icon;

        @SerializedName("rewardType")
        public int rewardType;
    }
}
