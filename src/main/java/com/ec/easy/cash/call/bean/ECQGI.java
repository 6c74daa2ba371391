/*
 * Gson and Serializable model of one quiz category. It holds the category type, progress indexes,
 * lock and reward settings, and a position field.
 */
package com.ec.easy.cash.call.bean;

import com.easycash.luckyday.reward.money.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ECQGI implements Serializable {

    @SerializedName("type")
    public String type;

    /**
     * These defaults apply when Gson runs the no-arg constructor and the key is absent: total is 1
     * and both indexes are 0.
     */
    @SerializedName("total")
    public int total = 1;

    @SerializedName("answeredIndex")
    public int answeredIndex = 0;

    @SerializedName("startIndex")
    public int startIndex = 0;

    @SerializedName("cardIndex")
    public int cardIndex;

    @SerializedName("lockType")
    public int lockType;

    @SerializedName("rewardType")
    public int rewardType;

    @SerializedName("rewardNum")
    public float rewardNum;

    public int position;

    /**
     * Computed as answeredIndex minus startIndex, so 7 and 3 give 4; nothing stops the result from
     * going negative.
     */
    public int getRemainingCount() {
        return  answeredIndex - startIndex;
    }

    public int getCategoryIcon() {
        // Lower-cases type before matching, so "Sports" and "SPORTS" pick the same drawable. Any
        // type not listed gets the default drawable.
        switch (type.toLowerCase()) {
            case "animals":
                return R.drawable.m1;
            case "entertainment":
                return R.drawable.m2;
            case "food":
                return R.drawable.m3;
            case "general":
                return R.drawable.m4;
            case "geography":
                return R.drawable.m5;
            case "health":
                return R.drawable.m6;
            case "history":
                return R.drawable.m7;
            case "logo":
                return R.drawable.m8;
            case "money":
                return R.drawable.m9;
            case "people":
                return R.drawable.m_;
            case "places":
                return R.drawable.ma;
            case "science":
                return R.drawable.mb;
            case "sports":
                return R.drawable.mc;
            default:
                return R.drawable.md;
        }
    }
}
