/*
 * Holds ad settings that Gson reads from JSON, plus a shared DEFAULT instance, and passes them
 * between Android components as a Parcelable. The Parcel layout writes the seven fields in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.ec.easy.cash.call.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdConfig2 implements Parcelable {

    /**
     * Arguments follow the constructor order: ads shown, toast off, no disabled placements, then
     * the intervals and counts 8, 8, 20 and 8. This is a public mutable static, so changing its
     * fields changes the default for every reader of it.
     */
    public static AdConfig2 DEFAULT = new AdConfig2(true, false, "", 8, 8, 20, 8);

    @SerializedName("adDisplay")
    public boolean adDisplay;

    @SerializedName("rewardedAdToastSwitch")
    public boolean rewardedAdToastSwitch;

    @SerializedName("adDisablePlacements")
    public String adDisablePlacements;

    @SerializedName("quizInterstitialInterval")
    public int quizInterstitialInterval;

    @SerializedName("quizBoxInterval")
    public int quizBoxInterval;

    @SerializedName("quizBoxLeftCount")
    public int quizBoxLeftCount;

    @SerializedName("scratchEndInterval")
    public int scratchEndInterval;

    public AdConfig2(boolean adDisplay, boolean rewardedAdToastSwitch, String adDisablePlacements,
                            int quizInterstitialInterval, int quizBoxInterval, int quizBoxLeftCount, int scratchEndInterval) {
        this.adDisplay = adDisplay;
        this.rewardedAdToastSwitch = rewardedAdToastSwitch;
        this.adDisablePlacements = adDisablePlacements;
        this.quizInterstitialInterval = quizInterstitialInterval;
        this.quizBoxInterval = quizBoxInterval;
        this.quizBoxLeftCount = quizBoxLeftCount;
        this.scratchEndInterval = scratchEndInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true. Adding or reordering a field here needs the same change in
        // AdConfig2(Parcel), or every later value is read from the wrong offset.
        dest.writeByte(this.adDisplay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rewardedAdToastSwitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.adDisablePlacements);
        dest.writeInt(this.quizInterstitialInterval);
        dest.writeInt(this.quizBoxInterval);
        dest.writeInt(this.quizBoxLeftCount);
        dest.writeInt(this.scratchEndInterval);
    }

    protected AdConfig2(Parcel in) {
        this.adDisplay = in.readByte() != 0;
        this.rewardedAdToastSwitch = in.readByte() != 0;
        this.adDisablePlacements = in.readString();
        this.quizInterstitialInterval = in.readInt();
        this.quizBoxInterval = in.readInt();
        this.quizBoxLeftCount = in.readInt();
        this.scratchEndInterval = in.readInt();
    }

    public static final Creator<AdConfig2> CREATOR = new Creator<AdConfig2>() {
        @Override
        public AdConfig2 createFromParcel(Parcel source) {
            return new AdConfig2(source);
        }

        @Override
        public AdConfig2[] newArray(int size) {
            return new AdConfig2[size];
        }
    };
}
