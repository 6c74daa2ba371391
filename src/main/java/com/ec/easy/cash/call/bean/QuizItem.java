/*
 * Gson bean for one quiz entry's id and coin count that can also travel in a Parcel. writeToParcel
 * writes id and then coins, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.ec.easy.cash.call.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the quiz pool (answer/loadConfig): ECcra claims the coins of the entry by its id.
 */
public class QuizItem implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("coins")
    public int coins;

    public QuizItem(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this order, so swapping these two writes would swap id
        // and coins on the receiving side.
        dest.writeInt(this.id);
        dest.writeInt(this.coins);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    protected QuizItem(Parcel in){
        this.id = in.readInt();
        this.coins = in.readInt();
    }

    public static final Parcelable.Creator<QuizItem> CREATOR = new Parcelable.Creator<QuizItem>() {
        @Override
        public QuizItem createFromParcel(Parcel source) {
            return new QuizItem(source);
        }

        @Override
        public QuizItem[] newArray(int size) {
            return new QuizItem[size];
        }
    };
}
