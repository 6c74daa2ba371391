/*
 * Rewrites every outgoing OkHttp request by appending a fixed set of device, app, locale and
 * network query parameters before passing it down the chain. It reads the application context from
 * the ECApplication singleton, so that singleton must exist before any request is made. One
 * timestamp is captured per request and used both as the ts parameter and inside the vc hash,
 * letting the server recompute the hash from the other parameters. The original method, headers
 * and body are kept; only the URL changes.
 */
package com.ec.easy.cash.call;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ConfigReader;
import com.ec.easy.cash.util.DeviceInfo;
import com.ec.easy.commonlibs.display.NetworkUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor {

    /**
     * Returns the platform ANDROID_ID string for this app and device. A null or empty result falls
     * through to the tracker device id in intercept.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = ECApplication.getInstance().getApplicationContext();
        HttpUrl.Builder builder =
                request.url().newBuilder();
        // Captured once so the ts parameter and the value hashed into vc are identical. Reading
        // the clock twice could make them differ by a millisecond.
        long ts = System.currentTimeMillis();
        String androidId = getAndroidId(context);
        String oprateA = DeviceInfo.getNetworkOperator(context);
        DisplayMetrics metrics =
                AppUtils
                        .getDisplayMetrics2(context);
        // When getDisplayMetrics2 returns null, height, width and dpi fall back to AppUtils screen
        // sizes and the resources' density instead.
        builder.addQueryParameter("h",
                (metrics == null ? AppUtils.getScreenHeight(context) : metrics.heightPixels) + "");
        builder.addQueryParameter("w",
                (metrics == null ? AppUtils.getScreenWidth(context) : metrics.widthPixels) + "");
        builder.addQueryParameter("model", Build.MODEL);
        builder.addQueryParameter("vendor", Build.MANUFACTURER);
        builder.addQueryParameter("sdk", Build.VERSION.SDK_INT + "");
        builder.addQueryParameter("dpi",
                (metrics == null ? context.getResources().getDisplayMetrics().densityDpi : metrics.densityDpi) + "");
        builder.addQueryParameter("pkg", context.getPackageName());
        builder.addQueryParameter("v", AppUtils.getVersionCode(context) + "");
        builder.addQueryParameter("vn", AppUtils.getVersionName(context));
        builder.addQueryParameter("vs", "v1.0.0");
        builder.addQueryParameter("lc",
                ECApplication.getInstance().getTracker().getCustomId(context));
        builder.addQueryParameter("tk", KvPrefs.getToken());
        builder.addQueryParameter("lang", DeviceInfo.getLanguageCode());
        builder.addQueryParameter("os", "android");
        // An empty or null operator string is replaced by the literal default_op.
        builder.addQueryParameter("op", TextUtils.isEmpty(oprateA) ? "default_op" : oprateA);
        builder.addQueryParameter("locale", DeviceInfo.getCountryCode());
        builder.addQueryParameter("ntt", NetworkUtils.getNetworkType(context));
        builder.addQueryParameter("ts", ts + "");
        // Uses ANDROID_ID when it is non-empty and otherwise the tracker's device id. btk below
        // always carries the tracker id.
        builder.addQueryParameter("deviceId", TextUtils.isEmpty(androidId) ? ECApplication.getInstance().getTracker().getDeviceId(context) : androidId);
        // 请求签名：token、包名、版本名、语言、时间戳与签名盐拼接后计算
        builder.addQueryParameter("vc",
                ConfigReader.hash(KvPrefs.getToken() + context.getPackageName() + AppUtils.getVersionName(context) + DeviceInfo.getLanguageCode() +
                        ts + "YOUR_SIGNATURE_SALT"));
        String btk = ECApplication.getInstance().getTracker().getDeviceId(context);
        builder.addQueryParameter("btk", btk);
        // Builds a new request with the extended URL and leaves the original request object
        // unchanged.
        return chain.proceed(request.newBuilder()
                .url(builder.build())
                .build());
    }

}
