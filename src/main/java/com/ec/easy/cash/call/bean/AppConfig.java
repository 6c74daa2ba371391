/*
 * Gson model of the app config, grouping login, game, leaderboard, scratch and raffle settings
 * into nested objects.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class AppConfig {
    @SerializedName("loginConfig")
    public LoginConfig loginConfig;

    public class LoginConfig {
        @SerializedName("fbSwitch")
        public boolean fbSwitch;

        @SerializedName("gpSwitch")
        public boolean gpSwitch;
    }

    @SerializedName("gameConfig")
    public String gameConfig;

    @SerializedName("leaderBoardConfig")
    public LeaderBoardConfig leaderBoardConfig;

    public class LeaderBoardConfig {
        @SerializedName("boardReward")
        public Float boardReward;
    }

    /**
     * When Gson builds this object through its no-arg constructor and the key is absent, the
     * initializers give defaults of 1.0 cash and 50000 coins. A JSON value for the key replaces
     * the whole object.
     */
    @SerializedName("scratchConfig")
    public ScratchConfig scratchConfig = new ScratchConfig();

    public class ScratchConfig {

        @SerializedName("cashThreshold")
        public float cashThreshold = 1.0f;

        @SerializedName("coinThreshold")
        public long coinThreshold = 50000;
    }

    @SerializedName("raffleConfig")
    public MultiplyConfig raffleConfig = new MultiplyConfig();

    public class MultiplyConfig {

        /**
         * The field multiplyFactors is read from the singular JSON key multiplyFactor; its default
         * factors are 2, 3, 4, 5, 6 and 10.
         */
        @SerializedName("multiplyFactor")
        public byte[] multiplyFactors = {2, 3, 4, 5, 6, 10};
    }
}
