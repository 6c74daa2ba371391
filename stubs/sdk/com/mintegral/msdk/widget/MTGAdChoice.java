// Stand-in for Mintegral's MTGAdChoice: a plain view for a campaign's ad choice mark.
package com.mintegral.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mintegral.msdk.out.Campaign;

public class MTGAdChoice extends ImageView {
    public MTGAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
    }
}
