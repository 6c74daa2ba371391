/*
 * Lotto list screen that shows records from the shared RewardState, refreshes them from the server
 * and routes each item tap to the next step. Records arrive through the rewards LiveData observer,
 * which pushes them into LottoAdapter. refreshLottoInfo fetches, sorts and publishes new records
 * there when a TickListener event arrives on EventBus; the retry button posts that event too. The
 * adapter's click handler picks the next step from the lock state, the picked numbers, the coin
 * balance and the network. That step is an unlock ad, a coin-shortage dialog, or one of EClta,
 * EClga or Eclra. The current array is kept in mData so it survives instance-state saving.
 */
package com.ec.easy.cash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdListenerRegistry;
import com.ec.easy.cash.ads.AdReporter;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.call.bean.LottoInfo;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.event.TickListener;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.RewardState;
import com.ec.easy.cash.lottery.LottoEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.viewmodel.LottoViewModel;
import com.ec.easy.cash.widget.LottoNumberWidget;
import com.ec.easy.cash.widget.TopBar;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EClla extends BaseLoadingAct {

  public static final String KEY_STATE = "state";
  public static final String TAG = EClla.class.getSimpleName();

  public static void start(Context context) {
    Intent intent = new Intent(context, EClla.class);
    // Starting an activity from a non-Activity context needs NEW_TASK, otherwise startActivity
    // throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * Last array published by RewardState or restored from saved state. It stays null until one of
   * those happens.
   */
  private ECLRB[] mData;
  private RecyclerView mRecyclerView;
  private LottoAdapter mAdapter;
  private View mNetworkPlaceholder;
  private LottoViewModel mLotteryViewModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ae);
    TopBar topBar = findViewById(R.id.vs);
    ((TextView) topBar.findViewById(R.id.m2)).setText(R.string.d1);

    mRecyclerView = findViewById(R.id.jj);
    mLotteryViewModel = new ViewModelProvider(this).get(LottoViewModel.class);

    // Removing this owner's observers first stops a repeated onCreate from attaching a second
    // observer to the shared LiveData.
    RewardState.getInstance().getRewardsLive().removeObservers(this);
    // This observer is registered before mAdapter is created further down. That works because
    // LiveData delivers values only once the owner is at least started, which is after onCreate
    // returns.
    RewardState.getInstance().getRewardsLive().observe(this, lotteryRecords -> {
      mData = lotteryRecords;
      mAdapter.setItems(mData);
      mAdapter.notifyDataSetChanged();
    });
    RewardState.getInstance().getTimeLive().removeObservers(this);
    RewardState.getInstance().getTimeLive().observe(this, tick -> {
      // Only a negative remaining time posts an event. Every other tick is ignored here, and rows
      // read the time themselves when they are bound.
      if (tick < 0) {
        EventBus.getDefault()
            .post(new Value(1));
      }
    });
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mAdapter = new LottoAdapter());
    // Restores the array written by onSaveInstanceState. A value of another type is caught and
    // printed, and the list then waits for the LiveData.
    if (savedInstanceState != null) {
      try {
        mData = (ECLRB[]) savedInstanceState.getSerializable(KEY_STATE);
        if (mData != null) {
          mAdapter.setItems(mData);
          mAdapter.notifyDataSetChanged();
        }
      } catch (ClassCastException e) {
        e.printStackTrace();
      }
    }
    mNetworkPlaceholder = findViewById(R.id.pc);
    View view = mNetworkPlaceholder.findViewById(R.id.p9);
    view.setOnClickListener(v -> {
      PageEvents.trackNetworkRetryClick("ec_page_lotto_list");
      // When handleNetworkCheck returns true, no refresh is posted. Otherwise the posted
      // TickListener reaches handleEvents and then refreshLottoInfo.
      if (AppUtils.handleNetworkCheck(this)) return;
      EventBus.getDefault().post(new TickListener());
    });
    // The list starts visible, and the error placeholder appears only after a failed refresh.
    hideNetworkError();
    // Both reward ad slots used by item taps are preloaded before any tap needs them: one for
    // locked items, one for the coin-shortage video.
    AdSlot.getInstance(this, AdIds.REWARD_ID_4)
        .preload();
    AdSlot.getInstance(this, AdIds.REWARD_ID_5)
        .preload();
    AdSlot.getInstance(this, AdIds.ALT_ID_2002)
        .showBanner(this, findViewById(R.id.bz));
    LottoEvents.showList();
  }

  private void hideNetworkError() {
    mNetworkPlaceholder.setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.VISIBLE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvents(TickListener event) {
    refreshLottoInfo();
  }

  /**
   * The loading dialog is shown before the request and hidden again in both onSuccess and
   * onFailure.
   */
  private void refreshLottoInfo() {
    showLoadingDialog();
    ApiCaller.enqueueRequest(ApiCaller.getService().fetchSurpriseInfo(),
        new ApiCallback<LottoInfo>() {

          @Override
          public void onSuccess(@Nullable LottoInfo info) {
            // A missing body or record list is treated as a failure, which shows the network
            // placeholder. hideLoadingDialog then runs a second time below.
            if (info == null || info.records == null) {
              onFailure((Throwable) null);
            } else {
              ECLRB[] records;
              records = info.records.toArray(new ECLRB[0]);
              // Sorting uses ECLRB's natural ordering, so ECLRB must be Comparable. setValue then
              // reaches the observer in onCreate, which updates mData and the adapter.
              Arrays.sort(records);
              RewardState.getInstance().getRewardsLive().setValue(records);
              hideNetworkError();
            }
            hideLoadingDialog();
          }

          @Override
          public void onFailure(@Nullable Throwable throwable) {
            AppUtils.handleEcException(EClla.this, throwable);
            hideLoadingDialog();
            showNetworkError();
          }

          @Override
          public void onResponse(ApiError apiError) {
            CallHelper.dispatch(this, apiError);
          }
        });
  }

  private void showNetworkError() {
    PageEvents.trackNetworkErrorShow("ec_page_lotto_list");
    mNetworkPlaceholder.setVisibility(View.VISIBLE);
    mRecyclerView.setVisibility(View.GONE);
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    // Only a non-null array is saved, so onCreate finds no KEY_STATE entry when nothing was ever
    // loaded.
    ECLRB[] lotteryRecords = mData;
    if (lotteryRecords != null) {
      outState.putSerializable(KEY_STATE, lotteryRecords);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void releaseAction() {

  }

  /**
   * Analytics source label for an item tap, chosen only by the unlocked flag.
   */
  private String getReportSource(ECLRB record) {
    return record.unlocked ? "ec_view_lotto_free" : "ec_view_lotto_locked";
  }

  private int getReportStatus(ECLRB record) {
    return record.hasSelectedNumbers() ? 1 : record.hasLotteryName() ? 2 : 0;
  }

  /**
   * Adapter over the ECLRB array. It keeps only the reference passed to setItems, so callers must
   * call notifyDataSetChanged after replacing it.
   */
  class LottoAdapter extends RecyclerView.Adapter<LottoAdapter.LottoViewHolder> {

    final EClla activity = EClla.this;
    private ECLRB[] items;

    @NonNull
    @Override
    public LottoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      return new LottoViewHolder(
          inflater.inflate(R.layout.c9, parent,
              false));
    }

    @Override
    public void onBindViewHolder(@NonNull LottoViewHolder holder, int position) {
      // The record is captured per bind, so a tap acts on whichever record was bound to this row
      // at that moment.
      ECLRB record = items[position];
      holder.itemView.setOnClickListener(view -> {
        LottoEvents.clickListItem(getReportSource(record));
        // Unlocked items route three ways. With no picked numbers the user goes on to pick them,
        // gated by the coin balance. With picked numbers and a lottery name they go to Eclra. With
        // picked numbers but no name, a tap only logs the click.
        if (record.unlocked) {
          if (AppUtils.handleNetworkCheck(EClla.this)) {
            return;
          } else if (!record.hasSelectedNumbers()) {
            // getLoadPeriod serves as the coin threshold here. For example, with a value of 100
            // and a balance of 80, the shortage dialog opens and the method returns without
            // starting any screen.
            int load = AppPrefs.getLoadPeriod();
            if (GameState.getInstance().getCoins() < load) {
              ActionDialog.ActionDialogBuilder builder =
                  new ActionDialog.ActionDialogBuilder(
                      holder.itemView.getContext());
              builder.setButtonVisible(true);
              builder.setEndIconRes(R.drawable.jz);
              builder.setTitleRes(R.string.cr);
              builder.setButtonTextRes(R.string.bo);
              builder.setPositiveListener(dialog -> {
                dialog.dismiss();
                // The dialog button branches three ways. Unfinished progress posts Value(4) and
                // closes this list. Finished progress outside the first session opens Eclsa.
                // Finished progress in the first session offers a rewarded video.
                if (!AppUtils.isAllProgressComplete()) {
                  LottoEvents.clickCoinLack();
                  EventBus.getDefault()
                      .post(new Value(4));
                  finish();
                } else if (!AppUtils.isFirstSession()) {
                  LottoEvents.clickCoinLack();
                  Eclsa.start(EClla.this);
                } else {
                  LottoEvents.clickWatchVideo();
                  watchAdForReward();
                }
              });
              builder.create()
                  .showWithAnimation();
              // The impression event tests the same condition as the button, so the logged dialog
              // type matches the action the button will take.
              if (AppUtils.isAllProgressComplete() && AppUtils.isFirstSession()) {
                LottoEvents.showWatchVideo();
              } else {
                LottoEvents.showCoinLack();
              }
              return;
            }

            // The guide screen EClga opens until its toggle saves the flag; after that the pick
            // screen EClta opens directly.
            if (AppPrefs.isLoginGuideShown()) {
              EClta.start(EClla.this, record);
            } else {
              EClga.start(EClla.this, record);
            }
          } else if (record.hasLotteryName()) {
            Eclra.start(EClla.this, record);
          }
        } else {
          // Locked items need the network to load the unlock ad. Without it, a failure is logged
          // for both the list and the ad slot, and nothing loads.
          if (AppUtils.handleNetworkCheck(EClla.this)) {
            LottoEvents.failList("ec_no_net");
            AdReporter.reportNoNetwork(AdIds.REWARD_ID_4);
            return;
          }
          AdSlot.getInstance(EClla.this, AdIds.REWARD_ID_4)
              .load(new AdVerifyCallback(this, record));
        }
      });
      holder.bind(record);

    }

    @Override
    public int getItemCount() {
      // A null array counts as an empty list, so the adapter works before the first data arrives.
      return items != null ? items.length : 0;
    }

    public void setItems(ECLRB[] lotteryRecords) {
      this.items = lotteryRecords;
    }

    private class LottoViewHolder extends RecyclerView.ViewHolder {

      View lockView;
      TextView timerText;
      LinearLayout numberContainer;

      public LottoViewHolder(View itemView) {
        super(itemView);
        lockView = itemView.findViewById(R.id.jl);
        timerText = itemView.findViewById(R.id.jb);
        numberContainer = itemView.findViewById(R.id.jk);
      }

      /**
       * Three display states. Picked numbers with a lottery name show a fixed text. Picked numbers
       * without one show the countdown and the number balls. No picked numbers show the countdown,
       * with the lock icon only on locked items.
       */
      public void bind(ECLRB record) {
        if (record.hasSelectedNumbers()) {
          if (record.hasLotteryName()) {
            timerText.setText(R.string.d0);
            numberContainer.setVisibility(View.GONE);
          } else {
            // Splits the remaining milliseconds into hours, minutes and seconds. For example,
            // 3,725,000 ms gives 1 h, 2 min and 5 s, shown as 01, 02 and 05. Values under 10 are
            // passed as zero-padded strings and larger ones as numbers.
            long millis = RewardState.getInstance().getTime();
            long hour = 1000 * 60 * 60;
            long minutes = hour / 60;
            long hms = millis / hour;
            long ms = (millis % hour) / minutes;
            long s = (millis / 1000 % 60);
            timerText.setText(
                getString(R.string.da, hms < 10 ? "0" + hms : hms,
                    ms < 10 ? "0" + ms : ms,
                    s < 10 ? "0" + s : s));

            // Clearing first is needed because ViewHolders are reused; without it, balls from a
            // previous record would stay in the row.
            numberContainer.removeAllViews();
            int m = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Each picked number gets a weighted Space after it, so the spaces share the free
            // width. The special number is added last, selected, with no space after it.
            for (m = 0; m < record.getSelectedNumbers().length; m++) {
              LottoNumberWidget middle = new LottoNumberWidget(EClla.this);
              middle.setNumber(record.getSelectedNumbers()[m]);
              middle.setSelect(false);
              numberContainer.addView(middle);
              numberContainer.addView(new Space(EClla.this), params);
            }
            LottoNumberWidget end = new LottoNumberWidget(EClla.this);
            end.setNumber(record.getSpecialNumber());
            end.setSelect(true);
            numberContainer.addView(end);
            numberContainer.setVisibility(View.VISIBLE);
          }
          lockView.setVisibility(View.GONE);
        } else {
          if (record.unlocked) {
            lockView.setVisibility(View.GONE);
          } else {
            lockView.setVisibility(View.VISIBLE);
          }
          numberContainer.setVisibility(View.GONE);

          // Same countdown split as above, read from the shared RewardState time at bind time.
          // Rows change only when the adapter is notified again.
          long millis = RewardState.getInstance().getTime();
          long hour = 1000 * 60 * 60;
          long minutes = hour / 60;
          long hms = millis / hour;
          long ms = (millis % hour) / minutes;
          long s = (millis / 1000 % 60);
          timerText.setText(
              getString(R.string.da, hms < 10 ? "0" + hms : hms,
                  ms < 10 ? "0" + ms : ms,
                  s < 10 ? "0" + s : s));
        }
      }
    }

    /**
     * Plays the second reward ad. Only a successful close claims the reward from the server; an
     * unsuccessful close shows a toast, and onFailed does nothing.
     */
    private void watchAdForReward() {
      AdSlot.getInstance(EClla.this, AdIds.REWARD_ID_5).load(new AdCallback() {

        @Override
        public void onShown() {
          AdListenerRegistry.register(this);
        }

        @Override
        public void onClosed(boolean success) {
          if (!success) {
            ToastUtils.showShortToast(EClla.this, R.string.ad);
          } else {
            EClla.this.showLoadingDialog();
            ApiCaller.enqueueRequest(
                ApiCaller.getService()
                    .claimEnterReward(2, 12, null, null),
                new ApiCallback<RewardInfo>() {

                  @Override
                  public void onSuccess(@Nullable RewardInfo reward) {
                    EClla.this.hideLoadingDialog();
                    if (reward != null) {
                      // The server values replace the local coin and cash balances; they are set,
                      // not added.
                      GameState.getInstance().setCoins(reward.gold);
                      GameState.getInstance().setCash(reward.dollar);

                      ActionDialog.ActionDialogBuilder builder =
                          new ActionDialog.ActionDialogBuilder(EClla.this);
                      builder.setButtonVisible(true);
                      builder.setEndIconRes(R.drawable.jz);
                      // rewardNums is cast to int before formatting, so any fraction is dropped in
                      // the dialog title.
                      builder.setTitle(
                          getString(R.string.df, String.valueOf((int) reward.rewardNums)));
                      builder.setButtonTextRes(R.string.bb);
                      builder.setPositiveListener(Dialog::dismiss);
                      builder.create()
                          .showWithAnimation();
                    }
                  }

                  @Override
                  public void onFailure(@Nullable Throwable throwable) {
                    EClla.this.hideLoadingDialog();
                    // The generic toast appears only when handleEcException returns false.
                    if (!AppUtils.handleEcException(EClla.this, throwable)) {
                      ToastUtils.showShortToast(EClla.this, R.string.ge);
                    }
                  }

                  @Override
                  public void onResponse(ApiError apiError) {
                    CallHelper.dispatch(this, apiError);
                  }
                });
          }
        }

        @Override
        public void onFailed() {

        }
      });

    }

    /**
     * Sends the unlock request for the record's period and group. On success the view model marks
     * the record unlocked; on failure a toast and a list failure event follow.
     */
    public void purchaseLotto(ECLRB record) {
      EClla.this.showLoadingDialog();
      ApiCaller.enqueueRequest(ApiCaller.getService().unlockSurprise(record.period, record.groupNo),
          new ApiCallback<Void>() {

        @Override
        public void onSuccess(@Nullable Void unused) {
          mLotteryViewModel.unlockLottery(record);
          EClla.this.hideLoadingDialog();
          LottoEvents.successList();
        }

        @Override
        public void onFailure(Throwable t) {
          EClla.this.hideLoadingDialog();
          // Unlike the reward claim, this toast appears whatever handleEcException returns.
          AppUtils.handleEcException(EClla.this, t);
          ToastUtils.showShortToast(EClla.this, R.string.ge);
          LottoEvents.failList("ec_resp_error");
        }

        @Override
        public void onResponse(ApiError apiError) {
          CallHelper.dispatch(this, apiError);
        }
      });
    }
  }
}
