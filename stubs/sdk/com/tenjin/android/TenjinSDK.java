// Stand-in for the Tenjin attribution SDK: connecting sends nothing.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    private static TenjinSDK instance;

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) instance = new TenjinSDK();
        return instance;
    }

    public void connect() {
    }

    public void connect(String deepLink) {
    }
}
