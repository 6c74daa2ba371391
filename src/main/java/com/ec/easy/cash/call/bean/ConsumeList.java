/*
 * One page of ERB records; hasMore tells whether another page exists.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsumeList {
    @SerializedName("consumeList")
    public List<ERB> consumeList;

    @SerializedName("hasMore")
    public boolean hasMore;
}
