/*
 * Settings for floating spin and scratch entries and for a dialog. Gson reads them from JSON into
 * private fields, and they pass between components as a Parcelable; only the dialog settings have
 * getters.
 */
package com.ec.easy.cash.call.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FloatConfig implements Parcelable {

    /**
     * These defaults stand when the no-arg constructor is used and the JSON omits a key: both
     * floats off, an interval of 20000, the dialog off, 10 answered, and a show limit of 0.
     */
    @SerializedName("floatSpinEnable")
    private boolean floatSpinEnable = false;

    @SerializedName("floatScratchEnable")
    private boolean floatScratchEnable = false;

    @SerializedName("floatInterval")
    private long floatInterval = 20000;

    @SerializedName("dialogEnable")
    private boolean dialogEnable = false;

    @SerializedName("dialogAnsweredCount")
    private int dialogAnsweredCount = 10;

    @SerializedName("dialogShowLimit")
    private int dialogShowLimit = 0;

    public FloatConfig() {
    }

    public int getDialogAnsweredCount() {
        return dialogAnsweredCount;
    }

    public int getDialogShowLimit() {
        return dialogShowLimit;
    }

    public boolean isDialogEnabled() {
        return dialogEnable;
    }

    /**
     * Returns the arithmetic negation; Integer.MIN_VALUE overflows and comes back unchanged.
     */
    public static int negate(int value) {
        return -value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match FloatConfig(Parcel) exactly: two boolean bytes, the long
        // interval, a third boolean byte, then two ints. Booleans are written as 1 or 0 and read
        // back as true when nonzero.
        dest.writeByte(this.floatSpinEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.floatScratchEnable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.floatInterval);
        dest.writeByte(this.dialogEnable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dialogAnsweredCount);
        dest.writeInt(this.dialogShowLimit);
    }

    protected FloatConfig(Parcel in) {
        this.floatSpinEnable = in.readByte() != 0;
        this.floatScratchEnable = in.readByte() != 0;
        this.floatInterval = in.readLong();
        this.dialogEnable = in.readByte() != 0;
        this.dialogAnsweredCount = in.readInt();
        this.dialogShowLimit = in.readInt();
    }

    public static final Parcelable.Creator<FloatConfig> CREATOR = new Parcelable.Creator<FloatConfig>() {
        @Override
        public FloatConfig createFromParcel(Parcel source) {
            return new FloatConfig(source);
        }

        @Override
        public FloatConfig[] newArray(int size) {
            return new FloatConfig[size];
        }
    };
}
