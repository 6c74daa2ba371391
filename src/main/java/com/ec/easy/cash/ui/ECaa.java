/*
 * Shows a screen with a titled top bar and the app's version name inserted into a format string.
 * One view opens PolicyWebActivity with code 1001, and another text is built by inserting one
 * string resource into another. start opens the screen with a plain explicit intent.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.widget.TopBar;

public class ECaa extends ECBaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, ECaa.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a4);
    TopBar topBar = findViewById(R.id.vs);
    topBar.setTitle(getString(R.string.fd));

    TextView versionTv = findViewById(R.id.wm);
    versionTv.setText(getString(R.string.gf, AppUtils.getVersionName(getApplicationContext())));

    findViewById(R.id.wd).setOnClickListener(v -> PolicyWebActivity.start(ECaa.this, 1001));

    TextView intoTv = findViewById(R.id.wb);
    intoTv.setText(getString(R.string.c4, getString(R.string.bu)));
  }

  @Override
  public void releaseAction() {

  }
}
