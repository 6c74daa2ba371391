/*
 * Wraps a loaded AppLovin rewarded ad for showing. It links itself to the listener delegate, shows
 * through the delegate's rewardedAd only when ready, and reports its type code and network name.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.ads.manager.AdCallback;

public class AppLovinRewardedAd extends BaseAd implements AppLovinNetwork, AdMarker3
{
	public AppLovinRewardedListener adHolder;
	public final long loadTime;
	public final String adId;
	public AdCallback listener;
	public final PreloadAdLoader adSettings;
	public boolean shown=false;
	public AppLovinRewardedAd(AppLovinRewardedListener delegate, String id, long loadTime, PreloadAdLoader settings)
	{
		this.adHolder=delegate;
		// The delegate holds a back-link to this ad; a later wrapper built on the same delegate
		// replaces it.
		delegate.listener=this;
		this.adId=id;
		this.loadTime=loadTime;
		this.adSettings=settings;
	}

	@Override
	public void attach(Activity activity)
	{
		// When not ready nothing is shown and no callback is raised.
		if(isReady())
		{
			final AppLovinRewardedListener delegate=this.adHolder;
			// The delegate is passed for all three callback parameters.
			delegate.rewardedAd.show(activity, null, delegate, delegate, delegate);
		}
	}

	@Override
	public void setListener(AdCallback wrapper)
	{
		listener =wrapper;
	}

	@Override
	public String getId()
	{
		return AdKeyResolverUtil.networkName(this);
	}

	@NonNull
	@Override
	public String getAdType()
	{
		return "apr";
	}
}
