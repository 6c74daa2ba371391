/*
 * Declares a two-method callback that receives either a loaded FacebookNativeAd2 or an AdError.
 */
package app.ads;

import app.ads.manager.AdError;

public interface AdLoadCallback {

    void onLoadSuccess(FacebookNativeAd2 ad);

    void onLoadFailed(AdError error);
}
