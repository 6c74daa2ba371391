package com.ec.easy.cash.ui;

import android.os.Bundle;

import com.ec.easy.cash.analytics.EventLogger;
import com.ec.easy.commonlibs.widget.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.l;

/**
 * Activity base that runs the bus calls in onCreate and onDestroy and tracks each resume.
 */
public abstract class ECBaseActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    c_2.c().b(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Paired with the call in onCreate; keep the two in step.
    c_2.c().c(this);
  }

  @l(threadMode = ThreadMode.MAIN)
  public void handleEvents(Object o) {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including returns from other screens.
    EventLogger.trackAlive(this);
    EventLogger.trackStart(this);
  }
}
