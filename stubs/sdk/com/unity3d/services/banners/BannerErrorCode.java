// Stand-in for Unity Ads' BannerErrorCode: why a banner failed to load.
package com.unity3d.services.banners;

public enum BannerErrorCode {NO_FILL}
