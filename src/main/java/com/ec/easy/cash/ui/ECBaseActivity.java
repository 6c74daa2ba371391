/*
 * Base for the app's activities. Each instance registers with the default EventBus in onCreate and
 * unregisters in onDestroy, and every resume logs alive and start events.
 */
package com.ec.easy.cash.ui;

import android.os.Bundle;

import com.ec.easy.cash.analytics.EventLogger;
import com.ec.easy.commonlibs.widget.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class ECBaseActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvents(Object o) {

  }

  @Override
  protected void onResume() {
    super.onResume();
    EventLogger.trackAlive(this);
    EventLogger.trackStart(this);
  }
}
