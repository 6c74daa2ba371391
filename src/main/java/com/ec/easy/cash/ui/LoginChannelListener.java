/*
 * Receives the provider login outcome for one ECla click. On success it sends the provider
 * credentials to the server in a logon request, whose reply LoginResultCallback handles. Errors
 * and cancellation only show a toast and log a failure.
 */
package com.ec.easy.cash.ui;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.login.LoginHelper;
import com.ec.easy.cash.login.UserInfo;
import com.ec.easy.cash.util.ToastUtils;

class LoginChannelListener implements LoginHelper.LoginCallback {
  final ECla activity;
  /**
   * Channel code captured at click time, used to label failure events through ECla.getChannelName.
   */
  final int channel;

  LoginChannelListener(ECla activity, int channel) {
    this.activity = activity;
    this.channel = channel;
  }

  @Override
  public void onError(String msg) {
    ToastUtils.showShortToast(activity, R.string.ct);
    PageEvents.trackLoginFail(activity.getChannelName(channel), "channel_login_error:" + msg);
    DailyEventLogger.logFirstAndSecondDay("ecaf_login_fail");
  }

  @Override
  public void onSuccess() {
    // Reads the user from the activity's LoginHelper, so the provider login must have filled it
    // before this callback runs.
    UserInfo info = activity.mLoginManager.getUserInfo();
    activity.showLoadingDialog();
    ApiCaller.enqueueRequest(
        ApiCaller.getService().logon(info.getLoginType(), info.getUserToken(),
            info.getUserId()),
        new LoginResultCallback(this, info));
  }

  @Override
  public void onCancel() {
    // Cancellation is logged under its own reason but shows the same toast as an error.
    ToastUtils.showShortToast(activity, R.string.ct);
    PageEvents.trackLoginFail(activity.getChannelName(channel), "channel_login_cancel");
    DailyEventLogger.logFirstAndSecondDay("ecaf_login_fail");
  }
}
