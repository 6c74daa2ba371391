/*
 * Plays a loaded Vungle ad for one placement and maps its play callbacks onto the listener. A
 * start pauses and reports a show. An end reports a click-through when the CTA was clicked, calls
 * onAttached and asks the loader to load again. An error releases the listener. Readiness needs
 * both the base check and Vungle's canPlayAd.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import app.ads.manager.AdCallback;

public class VungleRewardedAd extends BaseAd implements NamedAd, AdLoadMarker, PlayAdCallback
{
	public final VungleAd<?> adSettings;
	public final long loadTime;
	public String placementId;
	public AdCallback listener;
	public VungleRewardedAd(String placementId, long loadTime, VungleAd<?> vungleAd)
	{
		this.placementId=placementId;
		this.loadTime=loadTime;
		this.adSettings=vungleAd;
	}

	@Override
	public void attach(Activity activity)
	{
		// Plays with a default AdConfig and this as callback; there is no readiness check here.
		Vungle.playAd(placementId, new AdConfig(), this);
	}
	@Override
	public boolean isReady()
	{
		boolean ready = super.isReady();
		boolean canPlayAd = Vungle.canPlayAd(placementId);
		return ready && canPlayAd;
	}

	@NonNull
	@Override
	public String getAdType()
	{
		return "vgi";
	}

	@Override
	public String getId()
	{
		return VideoTagResolver.tagOf(this);
	}

	@Override
	public void onAdStart(String s)
	{
		if(TextUtils.equals(placementId, s))
		{
			if(this.listener!=null)
			{
				this.listener.pause();
				// loadTime and the callback's id go to reportShow; reportLoad gets the same pair
				// on a CTA click.
				reportShow(loadTime, s);
			}
		}
	}

	@Override
	public void onAdEnd(String s, boolean isCompleted, boolean isCTAClicked)
	{
		if(TextUtils.equals(placementId, s))
		{
			if(this.listener!=null)
			{
				if(isCTAClicked)
				{
					this.listener.start();
					reportLoad(loadTime, s);
				}
				this.listener.onAttached();
				// The loader loads the next ad; adSettings may be null, and then it is skipped.
				if(adSettings!=null)
				{
					adSettings.load();
				}
			}
		}
		// Cleared after any end event, so a second end for this placement calls nothing.
		listener=null;
	}

	@Override
	public void onError(String s, VungleException exception)
	{
		// A failed play tells the listener, then drops it.
		if(listener!=null)
		{
			listener.release();
		}
		listener=null;
	}

	@Override
	public void setListener(AdCallback wrapper)
	{
		listener=wrapper;
	}
}
