/*
 * Listens to one Mintegral interstitial video handler and serves both its loading and showing
 * phases. During loading, callback holds the MintegralVideoInterstitialAd loader. A video load for
 * this placement wraps the result in a MintegralInterstitialVideoAd, queues it and counts down the
 * waiting fetcher, while a failure maps the message to a reason and fails the fetcher. During
 * showing, adHolder holds the shown ad and receives show, click, failure and close events. Close
 * unlinks everything and starts the next load.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

public class MintegralVideoListener implements InterstitialVideoListener
{
	public final String placementId;
	public final MTGInterstitialVideoHandler videoHandler;
	public MintegralInterstitialVideoAd adHolder;
	public AdListenerMarker callback;
	public MintegralVideoListener(Context context, String placementId)
	{
		this.placementId = placementId;
		videoHandler = new MTGInterstitialVideoHandler(context, placementId);
		videoHandler.setRewardVideoListener(this);
	}
	public void setAdHolder(MintegralInterstitialVideoAd adHolder)
	{
		this.adHolder = adHolder;
	}
	/**
	 * Ignored; only onVideoLoadSuccess finishes a load.
	 */
	@Override
	public void onLoadSuccess(String instanceId)
	{
	}

	@Override
	public void onVideoLoadSuccess(String instanceId)
	{
		// Results whose id differs from this placement are ignored.
		if(!TextUtils.equals(placementId, instanceId))
			return;
		// With no waiting loader the result is dropped.
		if(callback==null)
			return;
		MintegralVideoInterstitialAd handler = (MintegralVideoInterstitialAd) callback;
		handler.loading = false;
		// The loader's reference is cleared only while it still points here.
		if(this == handler.loader)
			handler.loader = null;
		// The new ad is built on this listener along with the loader's placement, slot and
		// settings.
		BaseAd ad = new MintegralInterstitialVideoAd(this, handler.placement, handler.slotId, handler);
		ad.setExpiry(handler.timeoutMs);
		((AdQueue) handler.requestState).add(ad);
		if(handler.callback!=null)
		{
			AdLoadable.LoadCallback callback = handler.callback;
			handler.callback = null;
			AdFetcher fetcher = (AdFetcher)callback;
			if(fetcher.pendingCallback!=null)
				fetcher.decrementPending();
		}
		handler.reportLoadTime();
		// Clearing callback turns later load events into no-ops.
		this.callback=null;
	}

	@Override
	public void onVideoLoadFail(String message)
	{
		// As on success, a failure with no waiting loader is dropped.
		if(callback==null)
			return;
		// map the SDK's error message to a failure reason
		String reason = "OTHER";
		// Checks run in order, so "Network error: timeout" matches the first test and yields
		// NETWORK_ERROR. "md5 check failed" stays OTHER, the same as no match.
		if(message.toLowerCase().contains("timeout")||message.toLowerCase().contains("unable to resolve host"))
			reason = "NETWORK_ERROR";
		else if(message.toLowerCase().contains("exception_return_empty"))
			reason = "NO_FILL";
		else if(message.toLowerCase().contains("network error"))
			reason = "NETWORK_ERROR";
		else if(message.toLowerCase().contains("md5 check failed"))
			reason = "OTHER";
		else if(message.toLowerCase().contains("data load failed, errormsg is load no ad"))
			reason = "NO_FILL";
		final AdAdapter.AdParams params = new AdAdapter.AdParams(reason, message);
		MintegralVideoInterstitialAd handler = (MintegralVideoInterstitialAd) callback;
		handler.loading = false;
		// Cleared without the identity check used on success.
		handler.loader = null;
		if(handler.callback!=null)
		{
			AdLoadable.LoadCallback callback = handler.callback;
			handler.callback = null;
			((AdFetcher)callback).onAdError(AdError.LOAD_FAIL);
		}
		// The mapped reason and raw message go to tracking after the fetcher is told.
		handler.track(params);
		this.callback = null;
	}

	@Override
	public void onShowFail(String instanceId)
	{
		// Show events are dropped once adHolder is cleared, as onAdClose does. Each event pairs a
		// listener call with a report: a failure with release and reportClick, a click with start
		// and reportLoad, a show with pause and reportShow.
		if(adHolder==null)
			return;
		AdCallback listener = adHolder.listener;
		if(listener!=null)
			listener.release();
		adHolder.reportClick(adHolder.timestamp, adHolder.placement);
	}

	@Override
	public void onVideoAdClicked(String unitId)
	{
		if(adHolder==null)
			return;
		AdCallback listener = adHolder.listener;
		if(listener!=null)
			listener.start();
		adHolder.reportLoad(adHolder.timestamp, adHolder.placement);
	}

	@Override
	public void onVideoComplete(String unitId)
	{
	}

	@Override
	public void onEndcardShow(String unitId)
	{
	}

	@Override
	public void onAdShow()
	{
		if(adHolder!=null)
		{
			AdCallback listener = adHolder.listener;
			if(listener!=null)
				listener.pause();
			adHolder.reportShow(adHolder.timestamp, adHolder.placement);
		}
	}

	@Override
	public void onAdClose(boolean complete)
	{
		if(adHolder!=null)
		{
			MintegralInterstitialVideoAd local = adHolder;
			// adHolder is cleared first, so events raised during close handling are ignored.
			adHolder=null;
			AdCallback listener = local.listener;
			if(listener!=null)
				listener.onAttached();
			local.listener=null;
			if(local.parent!=null)
			{
				// Unlinks the ad and its parent in both directions before the next load.
				local.parent.setAdHolder(null);
				local.parent=null;
			}
			// The next load starts only after the shown ad is unlinked.
			if(local.showListener!=null)
				local.showListener.load();
		}
	}
}
