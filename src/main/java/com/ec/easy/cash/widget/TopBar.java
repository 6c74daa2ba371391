package com.ec.easy.cash.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easycash.luckyday.reward.money.R;

/**
 * Screen title bar from layout top_bar: a back button that finishes the screen, the title m2 and an
 * action that shows once a listener is set.
 */
public class TopBar extends LinearLayout {

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.top_bar, this);
        findViewById(R.id.top_bar_back).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.m2)).setText(title);
    }

    public void setAction(View.OnClickListener listener) {
        View action = findViewById(R.id.top_bar_action);
        action.setOnClickListener(listener);
        action.setVisibility(VISIBLE);
    }

    public void setBackVisible(int visibility) {
        findViewById(R.id.top_bar_back).setVisibility(visibility);
    }
}
