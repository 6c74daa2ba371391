/*
 * Wraps a loaded IronSource instance for showing. Readiness needs both the base check and the
 * SDK's availability for the instance id. attach registers this ad as the instance's listener
 * before calling IronSource.e.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;

import app.ads.manager.AdCallback;

public class IronSourceInterstitialAd2 extends BaseAd implements AdSource, RewardedMarker, AdLoadMarker
{
	public IronSourceAdapter adHolder;
	public final long loadTime;
	public final String adId;
	public AdCallback listener;
	public final IronSourceRewardedAd adSettings;
	public IronSourceInterstitialAd2(IronSourceAdapter delegate, String id, long loadTime, IronSourceRewardedAd settings)
	{
		this.adHolder=delegate;
		// Maps the instance id to null in the shared pendingAds map.
		IronSourceAdapter.pendingAds.put(delegate.instanceId, null);
		this.adId = id;
		this.loadTime=loadTime;
		this.adSettings=settings;
	}
	@Override
	public void attach(Activity activity)
	{
		if(isReady())
		{
			if(adHolder!=null)
				IronSourceAdapter.listeners.put(adHolder.instanceId, this);
			IronSource.e(adHolder.instanceId);
		}
	}
	@Override
	public boolean isReady()
	{
		boolean ready = super.isReady();
		boolean available = IronSource.a(adHolder.instanceId);
		return ready && available;
	}

	@Override
	public void setListener(AdCallback wrapper)
	{
		listener = wrapper;
	}

	@Override
	public String getId()
	{
		return IcTagResolver.tagOf(this);
	}

	@NonNull
	@Override
	public String getAdType()
	{
		return "ici";
	}
}
