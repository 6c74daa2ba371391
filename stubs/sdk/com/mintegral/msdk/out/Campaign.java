// Stand-in for Mintegral's Campaign: the texts of one native ad of a unit; it has no images, so the
// media view shows it.
package com.mintegral.msdk.out;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Ad " + unitId;
    }

    public String getAppDesc() {
        return "A native ad of the Mintegral stand-in.";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getAdCall() {
        return "Open";
    }

    public int getAdchoiceSizeWidth() {
        return 0;
    }

    public int getAdchoiceSizeHeight() {
        return 0;
    }
}
