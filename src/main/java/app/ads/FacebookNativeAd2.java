/*
 * Owns one Facebook Audience Network NativeAd and acts as its listener. Load results go to a
 * one-shot load callback, and click and impression events go to an event listener.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import app.ads.manager.AdError;

public class FacebookNativeAd2 implements NativeAdListener
{
	public AdEventListener listener;
	public final NativeAd nativeAd;
	public AdLoadCallback callback;
	public FacebookNativeAd2(Context context, String placement)
	{
		nativeAd = new NativeAd(context, placement);
		// Registered in the constructor, before any load can start, so every result for this ad
		// reaches this object.
		nativeAd.setAdListener(this);
	}
	@Override
	public void onError(Ad ad, com.facebook.ads.AdError adError)
	{
		// Converts the error to AdError, keeping code and message. The callback is then cleared,
		// so only the first result is delivered.
		if(this.callback!=null)
			callback.onLoadFailed(new AdError(adError.getErrorCode(), adError.getErrorMessage()));
		this.callback = null;
	}

	@Override
	public void onAdClicked(Ad ad)
	{
		// Click and impression events are dropped while no event listener is set.
		if(this.listener!=null)
			listener.onAdClick();
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		// onError and onAdLoaded share the callback, so whichever arrives first wins.
		if(this.callback!=null)
			callback.onLoadSuccess(this);
		this.callback = null;
	}

	@Override
	public void onLoggingImpression(Ad ad)
	{
		if(this.listener!=null)
			listener.onAdShow();
	}

	@Override
	public void onMediaDownloaded(Ad ad)
	{
	}
	
	
}
