/*
 * Gson model of a card list with a refresh time and SIB entries. Each entry holds image URLs, a
 * state, lock and reward settings, and an index.
 */
package com.ec.easy.cash.call.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ECSLB {

    @SerializedName("refreshTime")
    public double refreshTime;

    @SerializedName("cardList")
    public ArrayList<SIB> cardList;

    public static class SIB implements Serializable {

        @SerializedName("symbolUrl")
        public String symbolUrl;

        @SerializedName("url")
        public List<String> urls;

        @SerializedName("state")
        public int state;

        @SerializedName("lockType")
        public int lockType;

        @SerializedName("rewardType")
        public int rewardType;

        @SerializedName("rewardNum")
        public float rewardNum;

        @SerializedName("cardId")
        public int cardId;

        public int index;

        /**
         * Returns false as soon as any entry of urls consists only of digits, and true otherwise.
         * An empty list passes, and TextUtils.isDigitsOnly treats an empty string as digits-only.
         */
        public boolean isUrlValid() {
            for (int i = 0; i < urls.size(); i++) {
                if (TextUtils.isDigitsOnly(urls.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }
}
