package com.ec.easy.commonlibs.widget;

import android.app.Application;

/**
 * 空实现。
 */
public class CommonApplication extends Application {
}
