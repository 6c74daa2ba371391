/*
 * Gson model adding icon, userName, an integer userStatus and an answerGuide flag to the fields
 * inherited from RewardBase.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends RewardBase{
    @SerializedName("icon")
    public String icon;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userStatus")
    public int userStatus;
    @SerializedName("answerGuide")
    public boolean answerGuide;
}
