/*
 * Gson model holding two integer counts, read from goldNum and num.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class GoldInfo {

    @SerializedName("goldNum")
    public int goldNum;

    @SerializedName("num")
    public int num;
}
