/*
 * Base for reward results, holding the gold and dollar amounts that Gson reads.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class RewardBase {
    @SerializedName("gold")
    public long gold;

    @SerializedName("dollar")
    public float dollar;
}
