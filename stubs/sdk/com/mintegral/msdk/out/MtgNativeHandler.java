// Stand-in for Mintegral's MtgNativeHandler: loads "ad_num" campaigns (default one) for the
// "unit_id" of its properties; registering a view logs the impression, and a tap on a registered
// view is a click.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener l) {
        listener = l;
    }

    public void load() {
        String unitId = (String) properties.get("unit_id");
        Object num = properties.get("ad_num");
        // Unlike the SDK, which fetches campaigns from its servers, this fails only on an empty
        // unit id and else builds ad_num campaigns, or one when ad_num is missing or not an
        // Integer.
        MintegralStandIn.load(unitId, () -> {
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0, n = num instanceof Integer ? (Integer) num : 1; i < n; i++) {
                campaigns.add(new Campaign(unitId));
            }
            if (listener != null) listener.onAdLoaded(campaigns, 0);
        }, m -> {
            if (listener != null) listener.onAdLoadError(m);
        });
    }

    public void registerView(View view, List<View> clickableViews, Campaign campaign) {
        for (View v : clickableViews) {
            v.setOnClickListener(c -> {
                if (listener != null) listener.onAdClick(campaign);
            });
        }
        MintegralStandIn.post(() -> {
            if (listener != null) listener.onLoggingImpression(0);
        });
    }
}
