/*
 * Lists daily and senior reward tasks from TaskViewModel, each with its progress, its reward and a
 * status button, and lets the user claim or pursue them. Each time the view model publishes a task
 * list, the container is cleared and rebuilt, with tasks sorted and filtered by the features
 * AppPrefs enables. A completed check-in calls the sign-in API directly. Other completed tasks
 * need a rewarded ad closed with success before the claim request, whose result updates GameState
 * and plays a fly-in animation. Unfinished tasks navigate to the matching game and close this
 * screen.
 */
package com.ec.easy.cash.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdListenerRegistry;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.CIB;
import com.ec.easy.cash.call.bean.NextRewardInfo;
import com.ec.easy.cash.call.bean.RewardConfig;
import com.ec.easy.cash.call.bean.TaskProgress;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.TaskViewModel;
import com.ec.easy.cash.widget.CRAwardLayout;
import com.ec.easy.commonlibs.display.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TaskCenterActivity extends BaseLoadingAct {

  public static void start(Activity owner) {
    owner.startActivity(new Intent(owner, TaskCenterActivity.class));

    // The enter animation is applied on the calling activity right after it starts this one.
    owner.overridePendingTransition(R.anim.y, 0);
  }

  private AccountViewModel mCashCoinViewModel;
  private LinearLayout mTaskContainer;
  private TaskViewModel mTaskViewModel;
  /**
   * Latest list from the view model; updateTasks reads it without a null check.
   */
  private RewardConfig mTaskListInfo;
  private CRAwardLayout mAnimLayout;
  private UserAwardViewHolder mUserAwardViewHolder;

  private void initView() {
    this.mUserAwardViewHolder = new UserAwardViewHolder(findViewById(R.id.bx));
    mUserAwardViewHolder.fillData("ec_page_task_center");
    this.mAnimLayout = (CRAwardLayout) findViewById(R.id.bj);

    ViewModelProvider viewModelProvider = new ViewModelProvider(this);
    mCashCoinViewModel = viewModelProvider.get(AccountViewModel.class);
    // Cash and coin changes both redraw the same header for this page.
    mCashCoinViewModel.getShowCashLiveData()
        .observe(this, aDouble -> mUserAwardViewHolder.fillData("ec_page_task_center"));
    mCashCoinViewModel.getShowCoinLiveData()
        .observe(this, integer -> mUserAwardViewHolder.fillData("ec_page_task_center"));

    findViewById(R.id.cc).setOnClickListener(view -> {
      onBackPressed();
    });

    mTaskContainer = (LinearLayout) findViewById(R.id.v7);

    mTaskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
    mTaskViewModel.getTaskListLiveData().observe(this, taskListInfo -> {
      // A null list is ignored, leaving the last rendered tasks in place.
      if (taskListInfo == null) {
        return;
      }

      mTaskListInfo = taskListInfo;
      updateTasks();
    });
    // Starts loading; the results arrive through the observer above.
    mTaskViewModel.initTasks();

    AdSlot.getInstance(TaskCenterActivity.this, AdIds.REWARD_ID_20).preload();
    PageEvents.trackTaskCenterShow();
  }

  private void updateTasks() {
    // Each rebuild starts from an empty container. A section title is added even if every task in
    // that section is filtered out.
    mTaskContainer.removeAllViews();
    if (mTaskListInfo.dailyReward != null) {
      addTitle(getString(R.string.fy));

      List<Map.Entry<String, TaskProgress>> list = new ArrayList<>(mTaskListInfo.dailyReward.entrySet());
      // Entries are copied into a list so that TaskOrderComparator can sort them.
      Collections.sort(list, new TaskOrderComparator());
      for (Map.Entry<String, TaskProgress> entry : list) {
        if (!isFunctionOpen(entry.getKey())) {
          continue;
        }
        addTask(entry.getKey(), entry.getValue());
      }
    }
    if (mTaskListInfo.seniorReward != null) {
      addTitle(getString(R.string.g3));

      List<Map.Entry<String, TaskProgress>> list = new ArrayList<>(mTaskListInfo.seniorReward.entrySet());
      Collections.sort(list, new TaskOrderComparator());
      for (Map.Entry<String, TaskProgress> entry : list) {
        if (!isFunctionOpen(entry.getKey())) {
          continue;
        }
        addTask(entry.getKey(), entry.getValue());
      }
    }
  }

  private boolean isFunctionOpen(String taskKey) {
    // Keys not listed below, such as checkin, are always shown.
    boolean open = true;
    switch (taskKey) {
      case "dailyTicket":
        open = AppPrefs.isRaffleEnabled();
        break;

      case "dailyEgg":
      case "cumulativeEgg":
        open = AppPrefs.isEggEnabled();
        break;

      case "dailyAnswer":
      case "cumulativeAnswer":
        open = AppPrefs.isSlotEnabled("quiz");
        break;

      case "dailyTurntable":
        open = AppPrefs.isSlotEnabled("spin");
        break;

      case "dailyCard":
      case "cumulativeCard":
        open = AppPrefs.isSlotEnabled("scratch");
        break;
    }

    return open;
  }

  private void addTask(String taskKey, TaskProgress taskProgress) {
    // A key with no progress is skipped. Otherwise the key is written into the progress, so the
    // click handler and the claim call can branch on it.
    if (taskProgress == null) {
      return;
    }
    taskProgress.taskKey = taskKey;

    View taskView = LayoutInflater.from(this).inflate(R.layout.ch, mTaskContainer, false);
    ((TextView) taskView.findViewById(R.id.wh)).setText(taskProgress.getTitle());
    ((ImageView) taskView.findViewById(R.id.it)).setImageResource(taskProgress.getIconRes());

    TextView rewardNumTextView = (TextView) taskView.findViewById(R.id.wi);
    // Cash rewards (type 2) keep their decimals; other rewards are truncated, so 12.5 shows as
    // +12.
    if (taskProgress.rewardType == 2) {
      rewardNumTextView.setText("+" + taskProgress.rewardNum);
    } else {
      rewardNumTextView.setText("+" + ((int) taskProgress.rewardNum));
    }

    TextView desc = (TextView) taskView.findViewById(R.id.wg);
    desc.setText(getString(R.string.fr, taskProgress.currentTimes, taskProgress.targetTimes));

    TextView status = (TextView) taskView.findViewById(R.id.wf);
    // The progress travels on the view tag to the single shared click listener.
    status.setTag(taskProgress);
    status.setOnClickListener(mTaskClickListener);
    status.setBackgroundResource(R.drawable.d3);
    // Three states. An already claimed task hides the button and the counters and swaps the reward
    // text. A completed task shows the claim label. Otherwise the button shows the go label with
    // its own background.
    if (taskProgress.isRewardReceived()) {
      taskView.findViewById(R.id.is).setVisibility(View.VISIBLE);
      status.setEnabled(false);
      status.setVisibility(View.INVISIBLE);
      rewardNumTextView.setText(R.string.fq);

      desc.setVisibility(View.GONE);
      taskView.findViewById(R.id.iu).setVisibility(View.GONE);
    } else if (taskProgress.isCompleted()) {
      status.setEnabled(true);
      status.setText(R.string.g4);
      // tasks other than check-in get a trailing icon
      if (!"checkin".equals(taskProgress.taskKey)) {
        // Every claimable row except check-in gets a 25dp icon at its end.
        Drawable drawable = getResources().getDrawable(R.drawable.l6);
        int w = DisplayUtils.dpToPx(getApplicationContext(), 25.0F);
        drawable.setBounds(0, 0, w, w);
        status.setCompoundDrawables(null, null, drawable, null);
      }
      status.setTextColor(ContextCompat.getColor(this, R.color.cl));
    } else {
      status.setEnabled(true);
      status.setText(R.string.g6);
      status.setTextColor(ContextCompat.getColor(this, R.color.ek));
      status.setBackgroundResource(R.drawable.d4);
    }

    mTaskContainer.addView(taskView);
  }

  private void addTitle(String title) {
    View titleView = LayoutInflater.from(this).inflate(R.layout.ci, mTaskContainer, false);
    ((TextView) titleView.findViewById(R.id.wj)).setText(title);

    mTaskContainer.addView(titleView);
  }

  private void checkIn() {
    // Sends today's date to the sign-in endpoint. The dialog is hidden in both callbacks; null
    // data does nothing more.
    showLoadingDialog();
    ApiCaller.enqueueRequest(
        ApiCaller.getService().signIn(AppUtils.getTodayDate()),
        new ApiCallback<CIB>() {
          @Override
          public void onSuccess(@Nullable CIB data) {
            hideLoadingDialog();
            if (data != null) {
              // Server totals replace the local coins and cash before the reward screen opens.
              GameState.getInstance().setCoins(data.gold);
              GameState.getInstance().setCash(data.dollar);
              CheckinRewardActivity.start(TaskCenterActivity.this, data);
              PageEvents.trackCheckInSuccess();
            }
          }

          @Override
          public void onFailure(@Nullable Throwable tr) {
            hideLoadingDialog();
            // Code 801 gets a long toast only when handleEcException did not already handle the
            // error. The failure is tracked either way.
            if (!AppUtils.handleEcException(getApplicationContext(), tr)) {
              if(tr instanceof ECException && ((ECException) tr).code == 801){
                ToastUtils.showLongToast(
                    getApplicationContext(), R.string.ge);
              }
            }
            PageEvents.trackCheckInFail("ec_resp_error");
          }

          @Override
          public void onResponse(ApiError error) {
            // Error responses are handed to CallHelper together with this callback.
            CallHelper.dispatch(this, error);
          }
        });
  }

  private void getReward(TaskProgress taskProgress) {
    // Claims one task by its period type and task number. It is reached only after the rewarded ad
    // closed with success.
    showLoadingDialog();
    ApiCaller.enqueueRequest(
        ApiCaller.getService()
            .claimTaskReward(taskProgress.getPeriodType(), taskProgress.getTaskNumber()),
        new ApiCallback<NextRewardInfo>() {
          @Override
          public void onSuccess(@Nullable NextRewardInfo data) {
            // When the screen is finishing, all UI work is skipped, including hiding the dialog.
            if (isFinishing()) {
              return;
            }

            hideLoadingDialog();
            if (data != null) {
              // The task key is stored in the label before the view model is updated with the
              // result.
              data.label = taskProgress.taskKey;
              mTaskViewModel.updateAfterGotReward(data);

              GameState.getInstance().setCoins(data.gold);
              GameState.getInstance().setCash(data.dollar);
              long coins = GameState.getInstance().getCoins();
              float cash = GameState.getInstance().getCash();
              mAnimLayout.setVisibility(View.VISIBLE);
              if (taskProgress.rewardType == 2) {
                // The animation starts from the total minus this reward: cash of 5.5 after a 0.5
                // reward runs from 5.0 to 5.5. -1 fills the unused coin pair.
                mAnimLayout.setAwards(-1L, -1L, cash - data.rewardNums, cash);
                MusicPlayer.getInstance().playWin();
                mAnimLayout.startCashFlyAnim(() -> {
                  mAnimLayout.setVisibility(View.GONE);
                  // When the animation ends, the overlay is hidden and the current totals are
                  // stored through setDuration and setCashRate.
                  GameState.getInstance().setDuration(GameState.getInstance().getCoins());
                  GameState.getInstance().setCashRate(GameState.getInstance().getCash());
                });
              } else {
                // Coin variant: 1200 coins after a 200 reward animates from 1000 to 1200, with -1
                // for the cash pair.
                mAnimLayout.setAwards((long) (coins - data.rewardNums), coins, -1.0F, -1.0F);
                MusicPlayer.getInstance().playWin();
                mAnimLayout.startCoinFlyAnim(() -> {
                  mAnimLayout.setVisibility(View.GONE);
                  GameState.getInstance().setDuration(GameState.getInstance().getCoins());
                  GameState.getInstance().setCashRate(GameState.getInstance().getCash());
                });
              }
              PageEvents.trackTaskCenterSuccess();
            }
          }

          @Override
          public void onFailure(@Nullable Throwable tr) {
            if (isFinishing()) {
              return;
            }

            hideLoadingDialog();
            // A short toast appears only when handleEcException returned false.
            if (!AppUtils.handleEcException(TaskCenterActivity.this, tr)) {
              ToastUtils.showShortToast(
                  TaskCenterActivity.this, R.string.ge);
            }
            PageEvents.trackTaskCenterFail("ec_resp_error");
          }

          @Override
          public void onResponse(ApiError error) {
            CallHelper.dispatch(this, error);
          }
        });
  }

  @Override
  public void releaseAction() {

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The exit transition is set after finishing has begun.
    overridePendingTransition(0, R.anim.z);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.as);

    initView();
  }

  private void gotoPage(String taskKey) {
    // Quiz, card and raffle keys post Value events with codes 4, 8 and 21. Egg and spin keys start
    // their activity directly.
    switch (taskKey) {
      case "dailyAnswer":
      case "cumulativeAnswer":
        EventBus.getDefault().post(new Value(4));
        break;

      case "dailyCard":
      case "cumulativeCard":
        EventBus.getDefault().post(new Value(8));
        break;

      case "dailyEgg":
      case "cumulativeEgg":
        GoldEggActivity.start(this);
        break;

      case "dailyTicket":
        EventBus.getDefault().post(new Value(21));
        break;

      case "dailyTurntable":
        Eclsa.start(this);
        break;
    }
    // The screen closes afterwards without animation, even for an unknown key.
    finish();
    overridePendingTransition(0, 0);
  }

  private View.OnClickListener mTaskClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Only views tagged by addTask carry a TaskProgress.
      if (view.getTag() == null || !(view.getTag() instanceof TaskProgress)) {
        return;
      }

      TaskProgress taskProgress = (TaskProgress) view.getTag();
      PageEvents.trackTaskCenterButtonClick(taskProgress.isCompleted());
      if (taskProgress.isCompleted()) {
        // With no network, the failure is tracked under the check-in or task-center event and
        // nothing is requested.
        if (AppUtils.handleNetworkCheck(getApplicationContext())) {

          if ("checkin".equals(taskProgress.taskKey)) {
            PageEvents.trackCheckInFail("ec_no_net");
          } else {
            PageEvents.trackTaskCenterFail("ec_no_net");
          }
          return;
        }

        if ("checkin".equals(taskProgress.taskKey)) {
          checkIn();
        } else {
          // Other claims go through a rewarded ad; only onClosed with true leads to getReward.
          AdSlot.getInstance(TaskCenterActivity.this, AdIds.REWARD_ID_20).load(new AdCallback(){
            @Override
            public void onClosed(boolean result) {
              if (result) {
                getReward(taskProgress);
              } else {
                PageEvents.trackTaskCenterFail("ec_ad_verify_fail");
              }
            }

            @Override
            public void onFailed() {
              PageEvents.trackTaskCenterFail("ec_ad_load_fail");
            }

            @Override
            public void onShown() {
              // The callback is registered with AdListenerRegistry once the ad appears.
              AdListenerRegistry.register(this);
            }
          });
        }
      } else {
        // goto cards|quiz|spin|egg|raffle
        gotoPage(taskProgress.taskKey);
      }
    }
  };

  // 排序
  private static class TaskOrderComparator
      implements Comparator<Map.Entry<String, TaskProgress>> {

    /**
     * Null entries or progress compare as equal. A task with a reward of 0 sorts after one with a
     * nonzero reward. Otherwise the higher index comes first, so index 5 precedes index 2.
     */
    @Override
    public int compare(Map.Entry<String, TaskProgress> o1,
        Map.Entry<String, TaskProgress> o2) {

      if (o1 == null || o1.getValue() == null
          || o2 == null || o2.getValue() == null) {
        return 0;
      }
      if ((o1.getValue().rewardNum == 0) != (o2.getValue().rewardNum == 0)) {
        return o2.getValue().rewardNum == 0 ? -1 : 1;
      }

      return o2.getValue().index - o1.getValue().index;
    }
  }

}
