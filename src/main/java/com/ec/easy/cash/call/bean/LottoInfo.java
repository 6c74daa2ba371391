/*
 * Gson model: a long next value plus records read from key record.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LottoInfo {
    @SerializedName("next")
    public long next;
    @SerializedName("record")
    public List<ECLRB> records;
}
