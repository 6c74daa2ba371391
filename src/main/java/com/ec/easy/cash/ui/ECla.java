/*
 * Login screen that offers Facebook, Google and guest sign-in and starts the login through the
 * shared LoginHelper. onCreate wires every entry view to onClick. onResume decides which provider
 * buttons are visible and picks the guest label from that. onClick stores a channel code, logs
 * analytics, checks the network and hands off to LoginHelper with a LoginChannelListener.
 * LoginChannelListener and LoginResultCallback later read mLoginManager and getChannelName from
 * this activity to finish the flow.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.login.LoginHelper;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ECla extends BaseLoadingAct implements View.OnClickListener {

  private static final String TAG = ECla.class.getSimpleName();

  private TextView mGuestBtn;
  private View mFacebookBtn;
  private View mGoogleBtn;

  public static void start(Context context) {
    Intent intent = new Intent(context, ECla.class);
    // CLEAR_TOP removes any activities above an existing instance of this screen, so starting it
    // again returns to that instance with nothing stacked above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  /**
   * Package-private so LoginChannelListener can read the signed-in user from it. It is assigned in
   * onCreate, so it is null before then.
   */
  LoginHelper mLoginManager;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac);

    mFacebookBtn = findViewById(R.id.go);
    mFacebookBtn.setOnClickListener(this);
    mGoogleBtn = findViewById(R.id.hi);
    mGoogleBtn.setOnClickListener(this);
    // Each provider has two clickable views, and onClick treats both ids of a pair as the same
    // channel.
    findViewById(R.id.gp).setOnClickListener(this);
    findViewById(R.id.hj).setOnClickListener(this);
    mGuestBtn = findViewById(R.id.hn);
    mGuestBtn.setOnClickListener(this);
    findViewById(R.id.ho)
        .setOnClickListener(this);

    mLoginManager = LoginHelper.getInstance();
    PageEvents.trackLoginShow(null);
    DailyEventLogger.logFirstAndSecondDay("ecaf_login_show");
  }

  @Override
  protected void onResume() {
    super.onResume();

    checkGoogleService();
    if (TextUtils.isEmpty(getString(R.string.c1))) {
      mFacebookBtn.setVisibility(View.GONE);
    } else {
      mFacebookBtn.setVisibility(AppPrefs.isLoadEnabled("51") ?
          View.VISIBLE : View.GONE);
    }
    // This must run after both visibility decisions above, because the guest label depends on
    // whether any provider button is still shown.
    if (mFacebookBtn.getVisibility() == View.VISIBLE || mGoogleBtn.getVisibility() == View.VISIBLE) {
      mGuestBtn.setText(R.string.ch);
    } else {
      mGuestBtn.setText(R.string.cg);
    }
  }

  private void checkGoogleService() {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    int availableCode = availability.isGooglePlayServicesAvailable(this);
    if (availableCode != ConnectionResult.SUCCESS
        || TextUtils.isEmpty("")) {
      mGoogleBtn.setVisibility(View.GONE);
    } else {
      mGoogleBtn.setVisibility(
          AppPrefs.isLoadEnabled("52") ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Forwarding lets LoginHelper complete a provider sign-in that returns its result to this
    // activity.
    mLoginManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void releaseAction() {

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Ends the whole process after the default back handling, instead of returning to an earlier
    // screen.
    System.exit(0);
  }

  @Override
  public void onClick(View v) {
    // Channel codes as named in getChannelName()
    int channel = 0;
    // channel stays 0 for an unmatched id, and getChannelName then reports "invalid_channel". The
    // assignment inside each setLoginType call sets the helper's type and also keeps the code for
    // the analytics below.
    switch (v.getId()) {
      case R.id.go:
      case R.id.gp:
        mLoginManager.setLoginType(channel = 51);
        break;
      case R.id.hi:
      case R.id.hj:
        mLoginManager.setLoginType(channel = 52);
        break;
      case R.id.ho:
      case R.id.hn:
        mLoginManager.setLoginType(channel = 53);
        break;
    }

    PageEvents.trackLoginClick(getChannelName(channel));
    DailyEventLogger.logFirstAndSecondDay("ecaf_login_click");

    // When handleNetworkCheck returns true, the click has already been logged, a failure with the
    // network reason is recorded, and LoginHelper is never called.
    if (AppUtils.handleNetworkCheck(this)) {
      PageEvents.trackLoginFail(getChannelName(channel), "ec_network_unavailable");
      return;
    }
    mLoginManager.login(this, new LoginChannelListener(this, channel));
  }

  /**
   * Package-private and final so the callback classes label their events with the same names. Any
   * code other than 51, 52 or 53, including 0, falls to the default.
   */
  final String getChannelName(int channel) {
    switch (channel) {
      case 51:
        return "ec_login_facebook";
      case 53:
        return "ec_login_guest";
      case 52:
        return "ec_login_googleplay";
      default:
        return "invalid_channel";
    }
  }
}
