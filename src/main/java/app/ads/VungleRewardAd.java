/*
 * Vungle loader for type "vgr" whose load results become VungleRewardItem entries in its queue.
 */
package app.ads;

import android.content.Context;

public class VungleRewardAd extends VungleAd<VungleRewardItem>
{

    public VungleRewardAd(Context context, String placement, long slotId, long timeoutMs)
    {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void onAdLoaded(String placementRefId, long duration)
    {
        VungleRewardItem item = new VungleRewardItem(placementRefId, duration, this);
        // Each item expires after this loader's timeoutMs.
        item.setExpiry(timeoutMs);
        ((AdQueue) requestState).add(item);
    }


    @Override
    public String getType()
    {
        return "vgr";
    }
}
