/*
 * Gson model of a lottery entry with its group, period and comma-separated numbers; compareTo
 * sorts entries by groupNo in ascending order.
 */
package com.ec.easy.cash.call.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ECLRB implements Comparable, Serializable {

    @SerializedName("group_no")
    public int groupNo;

    @SerializedName("period")
    public long period;

    @SerializedName("numSelected")
    public String selectedNumbers;

    @SerializedName("lottery")
    public String lotteryName;

    @SerializedName("lotteryType")
    public int lotteryType;

    @SerializedName("lotteryAmount")
    public int lotteryAmount;

    @SerializedName("isUnlock")
    public boolean unlocked;

    public boolean hasSelectedNumbers() {
        return !TextUtils.isEmpty(selectedNumbers);
    }

    public boolean hasLotteryName() {
        return !TextUtils.isEmpty(lotteryName);
    }

    /**
     * Returns the first five numbers only when the string has at least six comma-separated parts,
     * so "1,2,3,4,5,9" gives 1 to 5. Shorter or empty strings give five zeros, and a non-numeric
     * part throws NumberFormatException.
     */
    public int[] getSelectedNumbers() {
        if (!TextUtils.isEmpty(selectedNumbers)) {
            String[] numbers = selectedNumbers.split(",");
            if (numbers.length > 5) {
                return new int[]{Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]),
                        Integer.parseInt(numbers[2]), Integer.parseInt(numbers[3]), Integer.parseInt(numbers[4])};
            }
        }
        return new int[]{0, 0, 0, 0, 0};
    }

    public int getSpecialNumber() {
        if (!TextUtils.isEmpty(selectedNumbers)) {
            String[] numbers = selectedNumbers.split(",");
            // Needs exactly six parts, and the sixth is returned: "1,2,3,4,5,9" gives 9, while
            // seven parts give 0.
            if (numbers.length == 6) {
                return Integer.parseInt(numbers[5]);
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Any object that is not an ECLRB, or one with an equal groupNo, compares as 0.
        if (o instanceof ECLRB) {
            if (((ECLRB) o).groupNo > this.groupNo) {
                return -1;
            } else if (((ECLRB) o).groupNo < this.groupNo) {
                return 1;
            }
        }
        return 0;
    }
}
