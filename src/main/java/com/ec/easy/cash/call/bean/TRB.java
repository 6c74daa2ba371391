/*
 * Serializable reward result that adds a turntable type and a float turntable amount to gold and
 * dollar.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TRB extends RewardBase implements Serializable {
    @SerializedName("turntableType")
    public int turntableType;

    @SerializedName("turntableAmount")
    public float turntableAmount;
}
