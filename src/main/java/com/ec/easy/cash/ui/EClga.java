/*
 * Guide screen shown before a lotto pick. A toggle view saves its state to AppPrefs, and a button
 * moves on to EClta with the record this screen was started with.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.util.AppPrefs;

public class EClga extends ECBaseActivity {

  private static final String KEY_LOTTO = "ec_k";

  public static void start(Context context, ECLRB record) {
    Intent intent = new Intent(context, EClga.class);
    // A null record is not attached, so the button later passes null on to EClta.
    if (record != null) {
      intent.putExtra(KEY_LOTTO, record);
    }
    context.startActivity(intent);
  }

  View mChecker;
  View mButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ad);

    mChecker = findViewById(R.id.je);
    mButton = findViewById(R.id.jd);
    mChecker.setOnClickListener(v -> {
      // The saved flag is the inverse of the current selection, so it matches the state after the
      // toggle below: an unselected view becomes selected and saves true.
      AppPrefs.setLoginGuideShown(!mChecker.isSelected());
      if (mChecker.isSelected()) {
        mChecker.setSelected(false);
      } else {
        mChecker.setSelected(true);
      }
    });
    mButton.setOnClickListener(l -> {
      EClta.start(this,
          (ECLRB) getIntent().getSerializableExtra(KEY_LOTTO));
      // Finishing drops this guide from the back stack once EClta has started.
      finish();
    });
    ((TextView) findViewById(R.id.jh)).setText(
        getString(R.string.cw, AppPrefs.getLoadBlockPeriod(),
            AppPrefs.getLoadPeriod()));
  }

  @Override
  public void releaseAction() {

  }
}
