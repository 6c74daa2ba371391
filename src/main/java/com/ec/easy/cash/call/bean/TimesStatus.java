package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

/**
 * refreshTime is an int here, while LoginStatus and EggStatus use long.
 */
public class TimesStatus {
    @SerializedName("times")
    public int times;

    @SerializedName("refreshTime")
    public int refreshTime;
}
