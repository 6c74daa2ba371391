/*
 * Creates Mintegral ad objects by type code once the SDK is set up. createAdUnit runs initialize
 * first and returns null until setup succeeds; each ad gets the application context. Setup reads
 * the "mt" config value, needs exactly two parts split on "#", and inits the SDK with the
 * application from AdRegistry. renderAd binds the native and banner types into the given views.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

public class MintegralAdapter extends AdAdapter
{
	public volatile boolean initialized = false;
	@Override
	public AdStatus createAdUnit(Context context, String adType, String placement, long slotId, long timeoutMs, JSONObject sourceComponent, JSONObject extraField, int networkCategory)
	{
		initialize(context);
		if(initialized) {
			AdStatus ad = null;
			switch(adType)
			{
				case "mtn":
					ad = new MintegralInterstitialAd(context.getApplicationContext(), placement, slotId, timeoutMs);
					break;
				case "mtr":
					ad = new MintegralRewardAd(context.getApplicationContext(), placement, slotId, timeoutMs);
					break;
				case "mti":
					ad = new MintegralVideoInterstitialAd(context.getApplicationContext(), placement, slotId, timeoutMs);
					break;
				case "mtb":
					ad = new MintegralBannerAd2(context.getApplicationContext(), placement, slotId, timeoutMs);
					break;
				case "mtii":
					ad = new MintegralInterstitialAd3(context.getApplicationContext(), placement, slotId, timeoutMs);
					break;
			}
			return ad;
		}
		return null;
	}

	@Override
	public void renderAd(Activity activity, @NonNull AdInstance ad, IntegratedAdView container, View iconView,
							TextView titleView, TextView bodyView, ViewGroup coverView, ViewGroup sizedMediaView,
							TextView ctaView, ViewGroup vastVideoView, List<View> clickableViews,
							IntegratedAdView.NativeAdBinder callback)
	{
		// Only "mtn" and "mtb" are bound, and other types render nothing here. The casts require
		// that an ad reporting "mtn" is a MintegralNativeAd and one reporting "mtb" is a
		// MintegralBannerAd.
		if("mtn".equals(ad.getAdType()))
		{
			MintegralNativeAd nativeAd = (MintegralNativeAd)ad;
			nativeAd.bindNativeAd(activity, container, iconView, titleView, bodyView, coverView, sizedMediaView, ctaView, vastVideoView, clickableViews, callback);

		}
		else if("mtb".equals(ad.getAdType()))
		{
			MintegralBannerAd mbn = (MintegralBannerAd)ad;
			mbn.bindNativeAd(activity, container, iconView, titleView, bodyView, coverView, sizedMediaView, ctaView, vastVideoView, clickableViews, callback);
		}
	}

	@Override
	public String[] getDependencies()
	{
		// The same five codes that createAdUnit handles.
		return new String[]{"mtn", "mtr", "mti", "mtb", "mtii"};
	}

	@Override
	public void initialize(Context context)
	{
		if(!initialized)
		{
			// config holds "appId#appKey"
			String config = getDefaultConfig().resolve("mt");
			// An empty or null config leaves setup undone, so the next call retries.
			if(!TextUtils.isEmpty(config))
			{
				String[] cfg =config.split("#");
				// Example: "abc#def" gives appId "abc" and appKey "def". "abc", "abc#" and "a#b#c"
				// give lengths 1, 1 and 3 and are skipped.
				if(cfg.length==2)
				{
					String appId = cfg[0];
					String appKey = cfg[1];
					final MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
					Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
					// The SDK is initialized with the registry's application, not the passed
					// context.
					sdk.init(map, AdRegistry.INSTANCE.application);
					initialized=true;
				}
			}
		}
	}
}
