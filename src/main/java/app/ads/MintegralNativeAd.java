package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.widget.MTGAdChoice;

import java.util.List;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

/**
 * Native ad for one Campaign. Its icon, media, image and AdChoice views are created lazily and
 * reused across bindNativeAd calls.
 */
public class MintegralNativeAd extends BaseAd implements MintegralAd, IntegratedAdRenderer, NativeAdEventListener {
    public ImageView imageView;
    public MTGMediaView mediaView;

    public ImageView iconView;

    public Campaign campaign;

    public MTGAdChoice mAdChoiceView;
    public AdCallback listener;
    public final MtgNativeHandler nativeHandler;

    public final long startTime;
    public final String placementId;

    public MintegralNativeAd(Campaign campaign, MintegralNativeListener builder, String key, long s) {
        this.campaign = campaign;
        this.startTime = s;
        this.placementId = key;
        // Makes this ad the builder's listener delegate and takes over its native handler.
        builder.listenerDelegate = this;
        this.nativeHandler = builder.nativeHandler;
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView viewId, View layout, TextView titleId, TextView body, ViewGroup iconId, ViewGroup cta, TextView call, ViewGroup choiceId, List<View> list, IntegratedAdView.NativeAdBinder clickCallback) {
        if (titleId != null) {
            titleId.setText(campaign.getAppName());
        }

        if (body != null) {
            body.setText(campaign.getAppDesc());
        }

        String icon = campaign.getIconUrl();
        // The icon is only shown when both a URL and a container exist.
        if (!TextUtils.isEmpty(icon) && iconId != null) {
            if (iconView == null) {
                iconView = new ImageView(viewId.getContext());
                iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // A reused view may still have a parent from an earlier bind, and addView throws
            // IllegalStateException for a view that already has one, so it is detached first.
            AdUtils.detachAndClear(iconView);
            iconId.addView(iconView);
            AdAdapter.loadImage(iconView, icon);
        }

        String image = campaign.getImageUrl();
        // With no image URL the SDK media view is used, otherwise a plain ImageView. Either way it
        // goes into cta, which must be non-null.
        if (TextUtils.isEmpty(image)) {
            if (mediaView == null) {
                mediaView = new MTGMediaView(viewId.getContext());
                mediaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            AdUtils.detachAndClear(mediaView);
            cta.addView(mediaView);
            mediaView.setNativeAd(campaign);
        } else {
            if (imageView == null) {
                imageView = new ImageView(viewId.getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            AdUtils.detachAndClear(imageView);
            cta.addView(imageView);
            AdAdapter.loadImage(imageView, image);
        }
        if (choiceId != null) {
            AdUtils.clearChildren(choiceId);
            // Layout params are set only when the view is created, so later binds keep the first
            // campaign's AdChoice size.
            if (mAdChoiceView == null) {
                mAdChoiceView = new MTGAdChoice(viewId.getContext());
                ViewGroup.LayoutParams params;
                // The campaign size is used only when both dimensions are nonzero. Otherwise the
                // view is a 20dp square.
                if (campaign.getAdchoiceSizeHeight() != 0 && campaign.getAdchoiceSizeWidth() != 0) {
                    params = new ViewGroup.LayoutParams(campaign.getAdchoiceSizeWidth(), campaign.getAdchoiceSizeHeight());
                } else {
                    int size = AdUtils.dpToPx(viewId.getContext(), 20.0F);
                    params = new ViewGroup.LayoutParams(size, size);
                }
                mAdChoiceView.setLayoutParams(params);
            }
            AdUtils.removeFromParent(mAdChoiceView);
            mAdChoiceView.setCampaign(campaign);
            choiceId.addView(mAdChoiceView);
            // Keeps the AdChoice container drawn above its siblings.
            choiceId.bringToFront();
        }
        AdUtils.removeFromParent(layout);
        viewId.addView(layout);
        if (call != null) {
            call.setText(campaign.getAdCall());
        }
        // cta is appended to the caller's list before registration, so the list must be non-null
        // and mutable.
        list.add(cta);
        nativeHandler.registerView(layout, list, campaign);
    }

    @Override
    public void setListener(AdCallback adCallback) {
        this.listener = adCallback;
    }

    @Override
    public void attach(Activity ctx) {
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "mtn";
    }

}
