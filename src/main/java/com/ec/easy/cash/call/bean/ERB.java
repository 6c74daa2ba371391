/*
 * Gson and Serializable model of one consume record. It holds the gold spent, the dollar amount,
 * the time, region and account, and a status code that maps to display text and color resources.
 */
package com.ec.easy.cash.call.bean;

import com.easycash.luckyday.reward.money.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ERB implements Serializable {

    @SerializedName("applyType")
    public long applyType;

    @SerializedName("consumeId")
    public String consumeId;

    @SerializedName("consumeGold")
    public long consumeGold;

    @SerializedName("applyDollar")
    public float applyDollar;

    @SerializedName("applyTime")
    public long applyTime;

    @SerializedName("applyRegion")
    public int applyRegion;

    @SerializedName("applyRegionName")
    public String applyRegionName;

    @SerializedName("applyStatus")
    public int applyStatus;

    @SerializedName("account")
    public String account;

    @SerializedName("messenger")
    public String messenger;

    /**
     * Returns a resource id to pass to getString, not the text itself. Status codes 1 to 6 each
     * pick their own string; 0, negatives and anything above 6 fall to the default string.
     */
    public int getStatusText() {
        int text;
        switch (applyStatus) {
            case 1:
                text = R.string.h9;
                break;
            case 2:
                text = R.string.h6;
                break;
            case 3:
                text = R.string.h3;
                break;
            case 4:
                text = R.string.h8;
                break;
            case 5:
                text = R.string.h5;
                break;
            case 6:
                text = R.string.h4;
                break;
            default:
                text = R.string.h2;
                break;
        }

        return text;
    }

    public int getStatusColor() {
        int color;
        // Some codes share a color: 1 and 3 use one, 2, 5 and 6 use another, and 4 joins every
        // unlisted code on the default color.
        switch (applyStatus) {
            case 1:
                color = R.color.er;
                break;
            case 2:
            case 5:
            case 6:
                color = R.color.et;
                break;
            case 3:
                color = R.color.er;
                break;
            case 4:
            default:
                color = R.color.es;
                break;
        }

        return color;
    }
}
