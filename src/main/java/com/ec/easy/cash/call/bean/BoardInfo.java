/*
 * Gson and Serializable model of one leaderboard entry: the user's name and icon, a score kept as
 * a BigDecimal, and a rank. Helpers format the score and shorten the name.
 */
package com.ec.easy.cash.call.bean;

import android.text.TextUtils;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.util.AppPrefs;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class BoardInfo implements Serializable{

    public long refreshTime;
    @SerializedName("UserInfo")
    public BoardUserInfo userInfo;
    @SerializedName("score")
    public BigDecimal score;

    /**
     * The dollar text is score divided by AppPrefs.getCoinsPerDollar(), floored to 2 decimals. For
     * example, 1234 at 100 coins per dollar gives "$12.34". A null score, or a zero rate that
     * makes divide throw, returns "".
     */
    public String getScoreText() {
        if (score == null) {
            return "";
        }
        try {
            long coinsPerDollar = AppPrefs.getCoinsPerDollar();
            String dollarText = score.divide(new BigDecimal(coinsPerDollar), 2, BigDecimal.ROUND_FLOOR).toPlainString();
            // The string resource takes two arguments, the whole-coin score and the dollar text.
            // Any exception from the lookup or the formatting is caught and yields "".
            return ECApplication.getInstance().getString(R.string.b0, String.valueOf(score.longValue()), "$" + dollarText);
        } catch (Exception ignored) {
        }
        return "";
    }

    @SerializedName("ranking")
    public int ranking;

    public static class BoardUserInfo implements Serializable{
        @SerializedName("tp_user_name")
        public String userName;

        @SerializedName("icon")
        public String iconUrl;

        public String getFirstName() {
            try {
                if (!TextUtils.isEmpty(userName)) {
                    // Keeps the text before the first run of whitespace and stores it back into
                    // userName, so later calls and serialization see the short name: "Ann Lee"
                    // becomes "Ann". A null or empty name is returned unchanged.
                    userName = userName.split("\\s+")[0];
                }
                return userName;
            } catch (Exception ignored) {
            }
            return "";
        }
    }
}
