/*
 * Collects feedback text and an email address and records them as one analytics event. The submit
 * handler stops when the network check returns true, then trims both fields: if either is empty
 * after trimming, for example an email of only spaces, a long toast is shown and the screen stays
 * open; otherwise the bundle is logged under ec_event and the activity finishes.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.EventLogger;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.widget.TopBar;

public class ECfa extends ECBaseActivity {

  /**
   * The simple class name is logged as the ec_page value.
   */
  private static final String TAG = ECfa.class.getSimpleName();

  public static void start(Context context) {
    Intent intent = new Intent(context, ECfa.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a8);

    TopBar topBar = findViewById(R.id.vs);
    topBar.setTitle(getString(R.string.c5));

    EditText content_edittext = findViewById(R.id.gq);
    EditText email_edittext = findViewById(R.id.gs);
    findViewById(R.id.uu).setOnClickListener(v -> {
      if (AppUtils.handleNetworkCheck(ECfa.this)) {
        return;
      }
      String content = content_edittext.getText().toString().trim();
      String email = email_edittext.getText().toString().trim();
      if (TextUtils.isEmpty(content) || TextUtils.isEmpty(email)) {
        ToastUtils.showLongToast(ECfa.this, R.string.gn);
      } else {
        Bundle logBundle = new Bundle();
        logBundle.putString("ec_page", TAG);
        logBundle.putString("feedback", content);
        logBundle.putString("email", email);
        EventLogger.trackEventWithBundle("ec_event", logBundle);
        finish();
      }
    });
  }

  @Override public void releaseAction() {

  }
}
