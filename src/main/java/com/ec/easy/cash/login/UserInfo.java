/*
 * Mutable holder for the signed-in user's id, token and login type, which LoginHelper fills in on
 * each successful login.
 */
package com.ec.easy.cash.login;

public class UserInfo {
    private String userId;
    private String userName;
    private String headUrl;
    private String userToken;
    private int loginType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Labels fields with an m prefix and leaves out loginType; userName and headUrl are never
     * assigned in this class, so they print as null.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "mUserId='" + userId + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mHeadUrl='" + headUrl + '\'' +
                ", mUserToken='" + userToken + '\'' +
                '}';
    }

    public int getLoginType() {
        return loginType;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
