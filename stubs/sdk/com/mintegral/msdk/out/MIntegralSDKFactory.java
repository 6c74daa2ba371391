// Stand-in for Mintegral's MIntegralSDKFactory: one SDK object.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public final class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
