/*
 * Handles the server's reply to the logon request started by LoginChannelListener. A non-empty
 * token is stored with the login type in KvPrefs, Echa is started and the login screen finishes.
 * An empty reply or any failure shows a toast and logs a failure whose reason depends on the error
 * type.
 */
package com.ec.easy.cash.ui;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.login.UserInfo;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.ToastUtils;

class LoginResultCallback implements ApiCallback<String> {
  final LoginChannelListener listener;
  final UserInfo userInfo;

  LoginResultCallback(LoginChannelListener listener, UserInfo info) {
    this.listener = listener;
    this.userInfo = info;
  }

  @Override
  public void onSuccess(@Nullable String data) {
    // The loading dialog is hidden first. An empty reply then goes through onFailure, which hides
    // it again.
    listener.activity.hideLoadingDialog();
    if (TextUtils.isEmpty(data)) {
      onFailure((Throwable) null);
    } else {
      // The channel and token are both stored before Echa starts.
      KvPrefs.setChannel(userInfo.getLoginType());
      KvPrefs.setToken(data);
      Echa.start(listener.activity);

      // Success is labelled from the user info's login type, while failures use the channel code
      // captured in the listener.
      PageEvents.trackLoginSuccess(listener.activity.getChannelName(userInfo.getLoginType()));
      DailyEventLogger.logFirstAndSecondDay("ecaf_login_success");

      listener.activity.finish();
    }
  }

  @Override
  public void onFailure(Throwable throwable) {
    DailyEventLogger.logFirstAndSecondDay("ecaf_login_fail");
    listener.activity.hideLoadingDialog();
    AppUtils.handleEcException(listener.activity, throwable);
    ToastUtils.showShortToast(listener.activity, R.string.ct);
    // The failure reason is the ECException message when there is one, "empty_token" for the null
    // passed from an empty reply, and otherwise the throwable's own message.
    if (throwable instanceof ECException) {
      PageEvents.trackLoginFail(listener.activity.getChannelName(listener.channel),
          ((ECException) throwable).message);
    } else if (throwable == null) {
      PageEvents.trackLoginFail(listener.activity.getChannelName(listener.channel),
          "empty_token");
    } else {
      PageEvents.trackLoginFail(listener.activity.getChannelName(listener.channel),
          throwable.getMessage());
    }
  }

  @Override
  public void onResponse(ApiError apiError) {
    CallHelper.dispatch(this, apiError);
  }
}
