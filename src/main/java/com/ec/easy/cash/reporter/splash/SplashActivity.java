/*
 * Runs the startup sequence. It fetches app config and stores its values in AppPrefs. It then logs
 * in through LoginHelper only when no usable token is stored. Finally updateProgress opens Echa
 * and finishes. Progress is simulated with one counter shared by three main-thread runnables:
 * firstTask climbs to 70 during the config request, secondTask climbs to 90 during login, and
 * finishProgress fills the rest. Each failure path cancels the stepping tasks and swaps the bar
 * for a retry button, which restarts from the config request.
 */
package com.ec.easy.cash.reporter.splash;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.AppConfig;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.login.LoginHelper;
import com.ec.easy.cash.login.UserInfo;
import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.analytics.EventLogger;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.analytics.TenjinTracker;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.ui.BaseLoadingAct;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.commonlibs.display.NetworkUtils;

public class SplashActivity extends BaseLoadingAct {

  public final String TAG = SplashActivity.class.getSimpleName();

  private Handler handler;
  private TextView mButton;
  private ProgressBar mProgressBar;
  private TextView mProgressText;
  /**
   * Becomes true once showRetry has run, so later outcomes are logged as retry success or retry
   * failure.
   */
  private boolean isRetry = false;
  /**
   * Created lazily in performLoginRequest and kept so the login callback can read its user info.
   */
  private LoginHelper mLoginManager;

  /**
   * Bar value from 0 to MAX_PROGRESS, written by firstTask, secondTask and the task in
   * finishProgress; when updateProgress sees exactly MAX_PROGRESS it leaves the screen.
   */
  private int progress = 0;

  /**
   * Elapsed milliseconds above which finishProgress jumps straight to MAX_PROGRESS instead of
   * animating the remainder.
   */
  private static final long MIN_TIME = 3000;

  /**
   * With steps of 10 every 200 ms, firstTask reaches 70 after seven ticks, about 1.4 seconds.
   */
  private static final int FIRST_PROGRESS = 70;
  private static final int SECOND_PROGRESS = 90;

  private static final int MAX_PROGRESS = 100;

  /**
   * Set at the start of each config request, so a retry measures only its own run.
   */
  long startTime;


  /**
   * Cancels both stepping tasks so that, from here on, only the final task changes progress.
   */
  private void finishProgress() {
    handler.removeCallbacks(firstTask);
    handler.removeCallbacks(secondTask);
    long endTime = System.currentTimeMillis();
    // Example: 1,200 ms elapsed with progress at 90 gives left 10, a step of max(1, 10/15 = 0) = 1
    // and a delay of 80 ms, so ten ticks fill the bar in about 800 ms. After more than 3,000 ms
    // the bar is set to 100 at once.
    if ((endTime - startTime) > MIN_TIME) {
      progress = MAX_PROGRESS;
      updateProgress();
    } else {
      final long duration = endTime - startTime;
      final int left = (MAX_PROGRESS - progress);
      Runnable task = new Runnable() {
        @Override
        public void run() {
          if (progress < MAX_PROGRESS) {
            // step at least 1 so the bar always reaches the end
            progress += Math.max(1, left / 15);
            if (progress > MAX_PROGRESS) {
              progress = MAX_PROGRESS;
            }
            updateProgress();
            // Reposts itself until progress hits MAX_PROGRESS; by then the last updateProgress
            // call has already started the next screen and finished this one.
            handler.postDelayed(this, duration / 15);
          }
        }
      };
      handler.post(task);
    }
    // Logged only when an earlier attempt failed, pairing with the retry-fail event in showRetry.
    if (isRetry) {
      PageEvents.trackSplashRetrySuccess();
    }
  }

  /**
   * Restarts the first stage, then requests config only if the network is reachable; otherwise it
   * goes straight to the retry state without a request.
   */
  private void performConfigRequest() {
    startTime = System.currentTimeMillis();
    startFirstProgress();

    if (NetworkUtils.isNetworkAvailable(this)) {
      ApiCaller.enqueueRequest(ApiCaller.getService().fetchAppConfig(), new ApiCallback<AppConfig>() {
        @Override
        public void onSuccess(@Nullable AppConfig appConfig) {
          // A null config skips storage but still continues to login.
          if (appConfig != null) {
            AppPrefs.setLoadEnabled("51", appConfig.loginConfig.fbSwitch);
            AppPrefs.setLoadEnabled("52", appConfig.loginConfig.gpSwitch);
            AppPrefs.setFilterDomains(appConfig.gameConfig);
            AppPrefs.setSrpCategoryRatio(appConfig.scratchConfig.cashThreshold);
            AppPrefs.setSrpCotLimit(appConfig.scratchConfig.coinThreshold);
            AppPrefs.setRmfcBytes(appConfig.raffleConfig.multiplyFactors);
            AppConfig.LeaderBoardConfig config = appConfig.leaderBoardConfig;
            if (config != null && config.boardReward != null) {
              AppPrefs.setLoadBannerRatio(config.boardReward);
            }
          }
          performLoginRequest();
        }

        @Override
        public void onFailure(@Nullable Throwable t) {
          // A null throwable is routed together with ECException to handleEcException; any other
          // error gets the default toast.
          if (t == null || t instanceof ECException) {
            AppUtils.handleEcException(SplashActivity.this, t);
          } else {
            ToastUtils.showDefaultToast(SplashActivity.this);
          }
          showRetry();
          PageEvents.trackSplashFailReason("config_request_fail");
        }

        @Override
        public void onResponse(ApiError error) {
          CallHelper.dispatch(this, error);
        }
      });
    } else {
      PageEvents.trackSplashFailReason("network_disable");
      ToastUtils.showDefaultToast(this);
      showRetry();
    }
  }

  /**
   * Moves the bar to its second stage, then decides whether login is needed. An empty token or the
   * literal "invalid_tk" triggers LoginHelper; any other stored token goes straight to
   * finishProgress.
   */
  private void performLoginRequest() {
    startSecondProgress();
    String loginToken = KvPrefs.getToken();
    if (TextUtils.isEmpty(loginToken) || loginToken.equals("invalid_tk")) {
      if (mLoginManager == null) {
        mLoginManager = LoginHelper.getInstance();
      }
      mLoginManager.setLoginType(53);
      mLoginManager.login(this, new LoginHelper.LoginCallback() {
        @Override
        public void onSuccess() {
          // After the channel login succeeds, its user info is sent to logon; a non-empty reply is
          // saved as the token, with the login type saved as channel, before finishing.
          UserInfo info = mLoginManager.getUserInfo();
          ApiCaller.enqueueRequest(ApiCaller.getService()
              .logon(info.getLoginType(), info.getUserToken(), info.getUserId()), new ApiCallback<String>() {
            @Override
            public void onSuccess(@Nullable String s) {
              // An empty reply is treated as failure with a null throwable, which the fail log
              // records as "empty_token".
              if (TextUtils.isEmpty(s)) {
                onFailure(null);
              } else {
                KvPrefs.setChannel(info.getLoginType());
                KvPrefs.setToken(s);
                PageEvents.trackLoginSuccess("ec_login_guest");
                finishProgress();
              }
            }

            @Override
            public void onFailure(Throwable t) {
              AppUtils.handleEcException(SplashActivity.this, t);
              ToastUtils.showShortToast(SplashActivity.this, R.string.ct);
              if (t instanceof ECException) {
                PageEvents.trackLoginFail("ec_login_guest", ((ECException) t).message);
              } else if (t == null) {
                PageEvents.trackLoginFail("ec_login_guest", "empty_token");
              } else {
                PageEvents.trackLoginFail("ec_login_guest", t.getMessage());
              }
              PageEvents.trackSplashFailReason("login_request_fail");
              showRetry();
            }

            @Override
            public void onResponse(ApiError error) {
              CallHelper.dispatch(this, error);
            }
          });
        }

        // Channel errors and cancels both show the same toast, log a login failure with the reason
        // plus a first/second-day event, then show retry.
        @Override
        public void onError(String s) {
          ToastUtils.showShortToast(SplashActivity.this, R.string.ct);
          PageEvents.trackLoginFail("ec_login_guest",
              "channel_login_error:" + s);
          DailyEventLogger.logFirstAndSecondDay("ecaf_login_fail");
          showRetry();
        }

        @Override
        public void onCancel() {
          ToastUtils.showShortToast(SplashActivity.this, R.string.ct);
          PageEvents.trackLoginFail("ec_login_guest",
              "channel_login_cancel");
          DailyEventLogger.logFirstAndSecondDay("ecaf_login_fail");
          showRetry();
        }

      });
    } else {
      finishProgress();
    }
  }

  /**
   * Hides the retry button, resets the bar to 0 and shows it, then queues firstTask; this runs at
   * the start of every attempt, including retries.
   */
  private void startFirstProgress() {
    mButton.setVisibility(View.INVISIBLE);
    progress = 0;
    updateProgress();
    mProgressBar.setVisibility(View.VISIBLE);
    mProgressText.setVisibility(View.VISIBLE);
    handler.post(firstTask);
  }

  /**
   * Cancels firstTask so only one stepping task runs; progress continues from wherever firstTask
   * stopped, below 70 if config returned quickly.
   */
  private void startSecondProgress() {
    handler.removeCallbacks(firstTask);
    handler.post(secondTask);
  }


  /**
   * Adds 10 every 200 ms while below FIRST_PROGRESS, then stops reposting; starting from 0 it ends
   * at exactly 70.
   */
  private Runnable firstTask = new Runnable() {
    @Override
    public void run() {
      if (progress < FIRST_PROGRESS) {
        progress += 10;
        updateProgress();
        handler.postDelayed(this, 200);
      }
    }
  };

  /**
   * Same stepping, up to SECOND_PROGRESS; from 70 it reaches 90 after two ticks.
   */
  private Runnable secondTask = new Runnable() {
    @Override
    public void run() {
      if (progress < SECOND_PROGRESS) {
        progress += 10;
        updateProgress();
        handler.postDelayed(this, 200);
      }
    }
  };


  /**
   * Back is ignored while loading; it only closes the screen while the retry button is showing.
   */
  @Override
  public void onBackPressed() {
    if (mButton.getVisibility() == View.VISIBLE) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ar);
    // When launched into a task that already has activities below it, this instance finishes at
    // once, with no tracking or requests.
    if (!isTaskRoot()) {
      finish();
      return;
    }
    PageEvents.trackSplashShow();
    TenjinTracker.init(this);
    // Bound to the main looper so all progress tasks and view updates run on the UI thread.
    handler = new Handler(getMainLooper());
    mButton = findViewById(R.id.hn);
    mButton.setOnClickListener(view -> {
      PageEvents.trackSplashRetryClick();
      performConfigRequest();
    });
    // This second view forwards its click to the retry button, so both log the retry click and
    // restart the config request.
    findViewById(R.id.ho).setOnClickListener(view->{
      mButton.performClick();
    });
    mProgressBar = findViewById(R.id.q8);
    mProgressText = findViewById(R.id.qc);
    // Matches MAX_PROGRESS so progress values map directly onto the bar.
    mProgressBar.setMax(100);

    EventLogger.trackShow("page_splash", null);

    performConfigRequest();
  }

  @Override
  public void releaseAction() {

  }


  /**
   * Logs a retry failure when an earlier attempt already failed and marks later attempts as
   * retries. It also cancels both stepping tasks and replaces the bar and percent text with the
   * retry button.
   */
  public void showRetry() {
    if (isRetry) {
      PageEvents.trackSplashRetryFail();
    }
    PageEvents.trackSplashRetryShow();

    isRetry = true;
    handler.removeCallbacks(firstTask);
    handler.removeCallbacks(secondTask);
    mProgressBar.setVisibility(View.INVISIBLE);
    mProgressText.setVisibility(View.INVISIBLE);
    mButton.setVisibility(View.VISIBLE);
    mButton.setText(R.string.bg);
  }

  /**
   * Shows progress on the bar and in formatted text. Only an exact MAX_PROGRESS starts Echa and
   * finishes, which is why finishProgress clamps its last step.
   */
  public void updateProgress() {
    mProgressBar.setProgress(progress);
    mProgressText.setText(getString(R.string.fp, progress));
    if (progress == MAX_PROGRESS) {
      Echa.start(this);
      finish();
    }
  }
}
