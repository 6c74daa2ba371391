// Stand-in for the Facebook login SDK's LoginManager (shrunk name: b() = logInWithReadPermissions). Login
// answers the registered callback on the main looper with an account made on this device: an id and a
// token generated once and kept until logOut.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private SharedPreferences account;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void b(Activity activity, Collection<String> permissions) {
        account = activity.getApplicationContext().getSharedPreferences("fb_login_stand_in", Context.MODE_PRIVATE);
        if (!account.contains("id")) {
            account.edit().putString("id", UUID.randomUUID().toString())
                    .putString("token", UUID.randomUUID().toString()).apply();
        }
        AccessToken token = new AccessToken(account.getString("token", ""), account.getString("id", ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        if (account != null) account.edit().clear().apply();
    }
}
