// Stand-in for Mintegral's MTGBannerView: a plain banner view (a grey placeholder with the word "Ad", of the size
// its layout gives) that loads for its unit and logs an impression once it is attached to a window.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MTGBannerView extends RelativeLayout {
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;

    public MTGBannerView(Context context) {
        super(context);
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setGravity(Gravity.CENTER);
        word.setTextColor(Color.BLACK);
        word.setBackgroundColor(Color.LTGRAY);
        addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(BannerSize size, String unitId) {
        this.unitId = unitId;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener l) {
        listener = l;
    }

    public void load() {
        MintegralStandIn.load(unitId, () -> {
            loaded = true;
            if (listener != null) listener.onLoadSuccessed();
        }, m -> {
            if (listener != null) listener.onLoadFailed(m);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            MintegralStandIn.post(() -> {
                if (listener != null) listener.onLogImpression();
            });
        }
    }

    public void release() {
        listener = null;
        loaded = false;
    }
}
