// Stand-in for Vungle's VungleBanner: a plain banner view of its size, a grey placeholder with the word "Ad".
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VungleBanner extends FrameLayout {
    public VungleBanner(Context context, AdConfig.AdSize size) {
        super(context);
        setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setGravity(Gravity.CENTER);
        word.setTextColor(Color.BLACK);
        word.setBackgroundColor(Color.LTGRAY);
        addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
