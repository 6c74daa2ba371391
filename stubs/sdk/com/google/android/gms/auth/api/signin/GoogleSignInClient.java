// Stand-in for Google sign-in's GoogleSignInClient (shrunk name: b() = signOut). The sign-in intent
// carries an account made on this device (an id and a token generated once and kept until sign-out);
// whoever plays the sign-in screen returns it as the activity result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final SharedPreferences account;

    GoogleSignInClient(Activity activity) {
        account = activity.getApplicationContext().getSharedPreferences("gms_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    public Intent getSignInIntent() {
        if (!account.contains("id")) {
            account.edit().putString("id", UUID.randomUUID().toString())
                    .putString("token", UUID.randomUUID().toString()).apply();
        }
        return new Intent(ACTION).putExtra("id", account.getString("id", ""))
                .putExtra("token", account.getString("token", ""));
    }

    public Task<Void> b() {
        account.edit().clear().apply();
        return new Task<>(null, null);
    }
}
