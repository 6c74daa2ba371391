package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

/**
 * Every view role is passed explicitly, along with a NativeAdBinder, so an implementation needs no
 * knowledge of the caller's layout.
 */
public interface IntegratedAdRenderer extends AdInstance {
    void bindNativeAd(Activity activity,
                      IntegratedAdView adView,
                      View rootView,
                      TextView titleView,
                      TextView subTitleView,
                      ViewGroup bodyView,
                      ViewGroup mediaView,
                      TextView ctaButton,
                      ViewGroup sponsorLabel,
                      List<View> clickableViews,
                      IntegratedAdView.NativeAdBinder callback);
}
