// Stand-in for the Facebook login SDK's AccessToken (shrunk names: m() = getToken, n() = getUserId).
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String m() {
        return token;
    }

    public String n() {
        return userId;
    }
}
