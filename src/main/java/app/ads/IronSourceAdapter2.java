/*
 * Creates IronSource ad objects by type code after a one-time SDK setup. createAdUnit first tries
 * initialize. An Application context gets a config snapshot instead of a live ad, while other
 * contexts get an ad object for "icr" or "ici". Setup needs an Activity and a non-empty "ic"
 * config value. It then registers lifecycle callbacks that forward pause and resume of non-SDK
 * activities to the SDK.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.OpenUrlActivity;

import java.util.List;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

public class IronSourceAdapter2 extends AdAdapter
{
	public volatile boolean initialized = false;
	@Override
	public AdStatus createAdUnit(Context context, String adType, String placement, long slotId, long timeoutMs, JSONObject sourceComponent, JSONObject extraField, int networkCategory)
	{
		initialize(context);
		// With an Application context no live ad is built; the parameters are kept in a snapshot
		// instead.
		if(context instanceof Application)
			return new AdNetworkManager.AdapterSnapshot(adType, placement, networkCategory, timeoutMs, sourceComponent, extraField);
		AdStatus ad = null;
		// Unknown type codes fall through, and null is returned.
		switch(adType)
		{
			case "icr":
				ad = new IronSourceInterstitialAd(context, placement, slotId, timeoutMs);
				break;
			case "ici":
				ad = new IronSourceRewardedAd(context, placement, slotId, timeoutMs);
				break;
		}
		return ad;
	}

	@Override
	public void renderAd(Activity activity, @NonNull AdInstance ad, IntegratedAdView container, View iconView, TextView titleView, TextView bodyView, ViewGroup coverView, ViewGroup sizedMediaView, TextView ctaView, ViewGroup vastVideoView, List<View> clickableViews, IntegratedAdView.NativeAdBinder callback)
	{
	}

	@Override
	public String[] getDependencies()
	{
		// Lists the same two codes that createAdUnit handles.
		return new String[]{"icr", "ici"};
	}

	@Override
	public void initialize(Context context)
	{
		// Setup is retried on each call until it succeeds once. An Application context or an empty
		// config leaves it uninitialized.
		if(!initialized)
		{
			String ic = getDefaultConfig().resolve("ic");
			if(context instanceof Activity&&!TextUtils.isEmpty(ic))
			{
				String appKey = ic;
				Activity activity = (Activity) context;
				IronSource.a(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
				initialized = true;
				// Registered on the application, so pause and resume of every activity is seen,
				// not just the one used for setup.
				AdRegistry.INSTANCE.application.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {

					@Override
					public void onActivityPaused(@NonNull Activity activity)
					{
						// skip the SDK's own activities
						boolean me = activity instanceof ControllerActivity||activity instanceof OpenUrlActivity;
						// For all other activities, pause is forwarded to IronSource.a and resume
						// to IronSource.b.
						if(!me)
							IronSource.a(activity);
					}

					@Override
					public void onActivityResumed(@NonNull Activity activity)
					{
						boolean me = activity instanceof ControllerActivity||activity instanceof OpenUrlActivity;
						if(!me)
							IronSource.b(activity);
					}
				});
			}
		}
	}
}
