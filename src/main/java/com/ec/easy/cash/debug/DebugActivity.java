/*
 * Debug screen whose buttons open other screens with fixed sample data, show a notice dialog,
 * clear red-packet counts and flip a stored skip-ad flag. The flag lives in the default key-value
 * store, so isSkipAd and setSkipAd work from anywhere without this activity running. After each
 * toggle the button label is read back from the store, so it shows what was written.
 */
package com.ec.easy.cash.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.CIB;
import com.ec.easy.cash.call.bean.ECB;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.util.ExitDialogs;
import com.ec.easy.cash.ui.CheckinRewardActivity;
import com.ec.easy.cash.ui.EClga;
import com.ec.easy.cash.ui.WithdrawActivity;
import com.ec.easy.cash.ui.Eclra;
import com.ec.easy.commonlibs.prefs.KvStoreFactory;

public class DebugActivity extends AppCompatActivity {

  /**
   * Store key for the skip-ad flag; renaming it makes any value saved under the old key
   * unreadable.
   */
  public static final String KEY_APP_DEBUG_SKIP_AD = "skip-ad-key";

  /**
   * Returns false until setSkipAd has written a value.
   */
  public static boolean isSkipAd() {
    return KvStoreFactory.getDefaultStore().getBoolean(KEY_APP_DEBUG_SKIP_AD, false);
  }

  public static void setSkipAd(boolean value) {
    KvStoreFactory.getDefaultStore().putBoolean(KEY_APP_DEBUG_SKIP_AD, value);
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, DebugActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a9);
    findViewById(R.id.f3)
        .setOnClickListener(v -> DebugDialogActivity.start(DebugActivity.this));
    findViewById(R.id.jc).setOnClickListener(v -> EClga.start(DebugActivity.this, null));
    // Builds a fixed sample object and passes it on as-is; the field values are plain test inputs.
    findViewById(R.id.vu).setOnClickListener(v -> {
      ECLRB eclrb = new ECLRB();
      eclrb.period = 20191211;
      eclrb.groupNo = 1;
      eclrb.lotteryName = "20,24,22,23,24,23";
      eclrb.selectedNumbers = "21,32,44,55,36,32";
      eclrb.lotteryAmount = 0;
      eclrb.lotteryType = 2;
      Eclra.start(DebugActivity.this, eclrb);
    });
    findViewById(R.id.cd)
        .setOnClickListener(v -> ExitDialogs.showFormattedNoticeDialog(DebugActivity.this, true));
    TextView tv = findViewById(R.id.u0);
    // Sets the label once when the screen opens; after that, clicks refresh it through updateAdTv.
    boolean isSkipAd = isSkipAd();
    if (isSkipAd) {
      tv.setText("SKIP AD");
    } else {
      tv.setText("WATCH AD");
    }
    findViewById(R.id.u0).setOnClickListener(v -> {
      // Reads the stored value at click time, not the local captured above, so repeated clicks
      // alternate true, false, true.
      setSkipAd(!isSkipAd());
      updateAdTv();
    });
    findViewById(R.id.d2)
        .setOnClickListener(v -> {
          CIB ecib = new CIB();
          ecib.award = 300;
          ecib.consecutiveTimes = 4;
          CheckinRewardActivity.start(DebugActivity.this, ecib);
        });
    // Clears the counts and gives no visual feedback.
    findViewById(R.id.r_)
        .setOnClickListener(v -> RedPacketState.getInstance().clearRedPacketCounts());
    findViewById(R.id.xe)
        .setOnClickListener(v -> {
          // The three exchange buttons differ only in cardType: 2 here, then 1 and 3 below.
          ECB cashCard = new ECB();
          cashCard.cardType = 2;
          WithdrawActivity.startExchangePage(DebugActivity.this, cashCard);
        });

    findViewById(R.id.xi)
        .setOnClickListener(v -> {
          ECB cashCard = new ECB();
          cashCard.cardType = 1;
          WithdrawActivity.startExchangePage(DebugActivity.this, cashCard);
        });

    findViewById(R.id.xs)
        .setOnClickListener(v -> {
          ECB cashCard = new ECB();
          cashCard.cardType = 3;
          WithdrawActivity.startExchangePage(DebugActivity.this, cashCard);
        });
  }

  /**
   * Re-reads the flag from the store instead of taking it as a parameter, so the label always
   * matches the stored value.
   */
  private void updateAdTv() {
    TextView tv = findViewById(R.id.u0);
    if (isSkipAd()) {
      tv.setText("SKIP AD");
    } else {
      tv.setText("WATCH AD");
    }
  }
}
