/*
 * Holds one scene's enable flag and three integer settings, read by Gson from JSON and passed
 * between Android components as a Parcelable; writeToParcel and the parcel constructor must keep
 * the same field order.
 */
package com.ec.easy.cash.call.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SceneConfig implements Parcelable {

    @SerializedName("enable")
    public boolean enable = true;

    @SerializedName("protectTime")
    public int protectTime = 3;

    @SerializedName("interval")
    public int interval = 8;

    @SerializedName("limit")
    public int limit = 2;

    /**
     * Gson uses this no-arg constructor when one is present, so the initial values above stay in
     * place for any key the JSON omits.
     */
    public SceneConfig(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // enable is stored as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.protectTime);
        dest.writeInt(this.interval);
        dest.writeInt(this.limit);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Reads in write order: byte, protectTime, interval, limit. A new field has to be added at the
     * same position in both methods, or every later value is read into the wrong field.
     */
    protected SceneConfig(Parcel in){
        this.enable = in.readByte() != 0;
        this.protectTime = in.readInt();
        this.interval = in.readInt();
        this.limit = in.readInt();
    }

    public static final Parcelable.Creator<SceneConfig> CREATOR = new Parcelable.Creator<SceneConfig>() {
        @Override
        public SceneConfig createFromParcel(Parcel source) {
            return new SceneConfig(source);
        }

        @Override
        public SceneConfig[] newArray(int size) {
            return new SceneConfig[size];
        }
    };
}
