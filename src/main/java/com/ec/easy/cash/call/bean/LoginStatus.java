/*
 * Gson model of a login status with a refresh time and a count of remaining times.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class LoginStatus {

    @SerializedName("refreshTime")
    public long refreshTime;

    @SerializedName("remainTimes")
    public int remainTimes;
}
