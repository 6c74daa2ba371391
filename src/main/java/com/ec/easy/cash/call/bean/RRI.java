/*
 * Gson and Serializable model of a user with an icon and a username.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RRI implements Serializable {
    @SerializedName("icon")
    public String icon;

    @SerializedName("username")
    public String username;
}
