/*
 * Gson wrapper for a single freeTimes count.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class FreeTimes {
    @SerializedName("freeTimes")
    public int freeTimes;
}
