/*
 * Shows the user's award bar and entry tiles for the lotto and spin games, switching between them
 * and a network placeholder. Activity-scoped AccountViewModel and LottoViewModel feed it: cash or
 * coin changes refill the award bar, and each lotteries update hides the placeholder and redraws
 * the lotto tile. A Value event with code 0 shows the placeholder, whose retry posts a Value with
 * code 1 on the default EventBus.
 */
package com.ec.easy.cash.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.state.RewardState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.commonlibs.display.NetworkUtils;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.LottoViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECgfrag extends BaseLoadingFrag {

  private ImageView mLottoBg;
  private ImageView mSpinBg;

  private UserAwardViewHolder mUserAwardViewHolder;
  private View mNetworkPlaceholder;
  ImageView blackCover;
  TextView countDownTv;
  private ViewGroup mLottoView;
  private View mTurntableView;
  private View mSpinGuideView;
  private View mAwardBar;

  AccountViewModel mCashCoinViewModel;
  LottoViewModel mLotteryViewModel;

  @Override public View createRootView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.bj, container, false);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mAwardBar = findViewById(R.id.bx);
    mUserAwardViewHolder = new UserAwardViewHolder(mAwardBar);
    mUserAwardViewHolder.fillData("ec_page_frag_game");
    // Scoped to the hosting activity, so other fragments of that activity share the same view
    // model instances.
    mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
    // Both observers ignore the emitted value and refill the whole award bar.
    mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), v -> {
      mUserAwardViewHolder.fillData("ec_page_frag_game");
    });
    mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), v -> {
      mUserAwardViewHolder.fillData("ec_page_frag_game");
    });

    mLotteryViewModel = new ViewModelProvider(getActivity()).get(LottoViewModel.class);
    // Any lotteries emission counts as a successful load, hiding the network placeholder before
    // the tile is redrawn.
    mLotteryViewModel.getLotteriesLiveData().observe(getViewLifecycleOwner(), v -> {
      hideNetworkError();
      updateLotteryCard();
    });

    mLottoView = (ViewGroup) findViewById(R.id.cm);
    mLottoBg = (ImageView) findViewById(R.id.cn);
    mSpinBg = (ImageView) findViewById(R.id.cp);

    // RGB_565 uses two bytes per pixel instead of four, halving the bitmap's memory.
    loadResources(mSpinBg, R.drawable.p6);

    // With the lotto slot disabled the tile is hidden and gets no click listener; hideNetworkError
    // checks the flag again each time it runs.
    if (!AppPrefs.isSlotEnabled("lotto")) {
      mLottoView.setVisibility(View.GONE);
    } else {
      mLottoView.setOnClickListener(v -> {
        if (AppUtils.handleNetworkCheck(ECApplication.getInstance().getApplicationContext())) {
          return;
        }
        EClla.start(getActivity());
      });
    }
    mTurntableView = findViewById(R.id.co);
    mTurntableView.setOnClickListener(v -> {
      if (AppUtils.handleNetworkCheck(ECApplication.getInstance().getApplicationContext())) {
        return;
      }
      Eclsa.start(getActivity());
    });

    countDownTv = (TextView) findViewById(R.id.jb);
    blackCover = (ImageView) findViewById(R.id.jl);

    mNetworkPlaceholder = findViewById(R.id.pc);
    View retry = mNetworkPlaceholder.findViewById(R.id.p9);
    retry.setOnClickListener(v -> {
      PageEvents.noOpTrackStringM("ec_page_frag_game");
      if (AppUtils.handleNetworkCheck(getActivity())) {
        return;
      }
      // handleEvents here acts only on code 0, so this code 1 post is left to other subscribers.
      EventBus.getDefault().post(new Value(1));
    });
  }

  @Override public void onResume() {
    super.onResume();
    PageEvents.noOpTrackStringBool("ec_page_frag_game", NetworkUtils.isNetworkAvailable(getActivity()));
    // An extra event is logged when the screen resumes with the network placeholder showing.
    if (mNetworkPlaceholder != null && mNetworkPlaceholder.getVisibility() == View.VISIBLE) {
      PageEvents.noOpTrackStringN("ec_page_frag_game");
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvents(Value value) {
    if (value.code == 0) {
      showNetworkError();
    }
  }

  /**
   * Restores content visibility from the lotto and spin slot flags; the spin tile is hidden only
   * when this runs with spin disabled.
   */
  public void hideNetworkError() {
    mAwardBar.setVisibility(View.VISIBLE);
    if (AppPrefs.isSlotEnabled("lotto")) {
      mLottoView.setVisibility(View.VISIBLE);
    } else {
      mLottoView.setVisibility(View.GONE);
    }
    if (AppPrefs.isSlotEnabled("spin")) {
      mTurntableView.setVisibility(View.VISIBLE);
    } else {
      mTurntableView.setVisibility(View.GONE);
    }
    mNetworkPlaceholder.setVisibility(View.GONE);
  }

  public void showNetworkError() {
    mAwardBar.setVisibility(View.GONE);
    mLottoView.setVisibility(View.GONE);
    mTurntableView.setVisibility(View.GONE);
    mNetworkPlaceholder.setVisibility(View.VISIBLE);
  }

  private void loadResources(ImageView imageView, int resId) {
    Glide.with(this).load(resId).format(DecodeFormat.PREFER_RGB_565).into(imageView);
  }

  /**
   * Does nothing when there is no cover lottery. With selected numbers the tile shows the name
   * state or a countdown, then the sold-out check sets the background; without them a block-period
   * message is shown.
   */
  private void updateLotteryCard() {
    ECLRB coverLottery = mLotteryViewModel.getCoverLottery();
    if (coverLottery == null) {
      return;
    }
    if (coverLottery.hasSelectedNumbers()) {
      if (coverLottery.hasLotteryName()) {
        loadResources(mLottoBg, R.drawable.l9);
        countDownTv.setText(R.string.d0);
      } else {
        loadResources(mLottoBg, R.drawable.la);
        long countDown = RewardState.getInstance().getTime();
        // RewardState time is in milliseconds: 5,430,000 gives 1 hour and a remainder of
        // 1,830,000, so 30 minutes, shown as 01 and 30 after the zero padding below.
        long hours = (countDown) / (60 * 60 * 1000);
        long mins = ((countDown) % (60 * 60 * 1000)) / (60 * 1000);
        countDownTv.setText(getString(R.string.d_, hours < 10 ? "0" + hours : hours,
                mins < 10 ? "0" + mins : mins));
      }
      // This load targets the same image view as the one above, and Glide's newer request on a
      // view replaces the earlier one, so the sold-out result decides the final background.
      if (mLotteryViewModel.isAllLotterySold()) {
        loadResources(mLottoBg, R.drawable.l9);
        loadResources(blackCover, R.drawable.l8);
        blackCover.setVisibility(View.VISIBLE);
      } else {
        loadResources(mLottoBg, R.drawable.l_);
        blackCover.setVisibility(View.GONE);
      }
    } else {
      loadResources(mLottoBg, R.drawable.l_);
      blackCover.setVisibility(View.GONE);
      countDownTv.setText(getString(R.string.d9, AppPrefs.getLoadBlockPeriod()));
    }
  }
}
