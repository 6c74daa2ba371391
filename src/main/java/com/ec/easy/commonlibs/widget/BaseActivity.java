package com.ec.easy.commonlibs.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base: a screen that shows in the status bar draws its content under a transparent
 * status bar, and each screen releases what it holds in releaseAction when it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showInStatusBar()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onDestroy() {
        releaseAction();
        super.onDestroy();
    }

    public abstract void releaseAction();

    public boolean showInStatusBar() {
        return false;
    }
}
