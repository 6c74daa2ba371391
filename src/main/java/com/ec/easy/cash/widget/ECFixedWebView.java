/*
 * A WebView whose every constructor passes its context through createCompatContext before calling
 * super, so all four creation paths get the same context handling.
 */
package com.ec.easy.cash.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ECFixedWebView extends WebView {

    public ECFixedWebView(Context context) {
        super(createCompatContext(context));
    }

    /**
     * Only on API 21 and 22, LOLLIPOP up to but not including M, is the context replaced by one
     * made from an empty Configuration; on every other level the caller's context is returned as
     * is.
     */
    private static Context createCompatContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public ECFixedWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public ECFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createCompatContext(context), attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ECFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(createCompatContext(context), attrs, defStyleAttr, defStyleRes);
    }
}
