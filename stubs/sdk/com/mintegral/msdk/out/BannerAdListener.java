// Stand-in for Mintegral's BannerAdListener.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadSuccessed();

    void onLoadFailed(String message);

    void onLogImpression();

    void onClick();

    void showFullScreen();

    void closeFullScreen();

    void onLeaveApp();

    void onCloseBanner();
}
