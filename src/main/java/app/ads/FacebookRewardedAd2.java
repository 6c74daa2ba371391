/*
 * Starts Facebook rewarded video loads for one placement through a FacebookHolder. It refuses
 * overlapping loads with LOADER_BUSY and reports its type code and network name.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class FacebookRewardedAd2 extends CodedErrorAd<FacebookRewardedAd> implements AdNetworkInfo, BidderMarker
{
	public FacebookHolder holder;
	public AdLoadable.LoadCallback callback;
	public boolean loading = false;

	public FacebookRewardedAd2(Context context, String placement, long slotId, long timeoutMs)
	{
		super(context, placement, slotId, timeoutMs);
	}

	@Override
	public void setCallback(AdLoadable.LoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void load() {
		if (loading) {
			if (this.callback != null) {
				AdLoadable.LoadCallback callback = this.callback;
				this.callback = null;
				((AdFetcher) callback).onAdError(AdError.LOADER_BUSY);
			}
			return;
		}
		loading = true;
		holder = new FacebookHolder(context, placement);
		// The holder reports results back to this loader through its listener field.
		holder.listener = this;
		holder.rewardedVideoAd.loadAd();
		AdAdapter.trackClick(slotId, placement, getType(), getId());
		loadStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public boolean isReady() {
		// Reports not ready in every case, whatever has loaded.
		return false;
	}

	@Override
	public String getType() {
		return "fbkr";
	}

	@Override
	public String getId() {
		return FacebookNames.networkName(this);
	}
}
