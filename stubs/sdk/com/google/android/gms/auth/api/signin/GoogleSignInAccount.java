// Stand-in for Google sign-in's GoogleSignInAccount (shrunk names: a() = getEmail, e() = getId,
// f() = getIdToken, g() = getDisplayName).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String a() {
        return id + "@example.com";
    }

    public String e() {
        return id;
    }

    public String f() {
        return idToken;
    }

    public String g() {
        return "Player " + id.substring(0, Math.min(6, id.length()));
    }
}
