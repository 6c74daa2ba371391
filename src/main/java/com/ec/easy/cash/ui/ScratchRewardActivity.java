/*
 * Shows the result of a scratch card. A cash award is shown as is; a coin award is shown with the
 * player's coin total converted to dollars, plus a button that loads a rewarded ad to double it.
 * onCreate reads the intent extras first, then binds and fills the views, bumps the scratch
 * counter and task progress, and shows a banner. The reward is credited to GameState and an event
 * is posted exactly once, by whichever of onBackPressed or onDestroy runs first, guarded by a
 * shared flag.
 */
package com.ec.easy.cash.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.TaskState;
import com.ec.easy.cash.scratch.ScratchEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.widget.ECHugeButton;
import com.ec.easy.commonlibs.display.DisplayUtils;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

import app.ads.manager.IntegratedAdView;

public class ScratchRewardActivity extends BaseLoadingAct {

  /**
   * Intent extra keys: start writes them and getIntentExtras reads them back under the same names.
   */
  private static final String CARD_ID = "ec_k_card_id";
  private static final String REWARD_TYPE = "ec_k_reward_type";
  private static final String REWARD_AMOUNT = "ec_k_reward_amount";
  private static final String IS_AWARD = "ec_k_is_award";
  private static final String IS_LOCK_CARD = "ec_k_is_lock_card";
  private static final String PARAM_SOURCE = "ec_k_source";

  public static void start(Activity activity, int cardId, int rewardType, float rewardAmount,
      boolean isAward, boolean isLockCard, String source) {
    Intent intent = new Intent(activity, ScratchRewardActivity.class);
    intent.putExtra(CARD_ID, cardId);
    intent.putExtra(REWARD_TYPE, rewardType);
    intent.putExtra(REWARD_AMOUNT, rewardAmount);
    intent.putExtra(IS_AWARD, isAward);
    intent.putExtra(IS_LOCK_CARD, isLockCard);
    intent.putExtra(PARAM_SOURCE, source);
    activity.startActivity(intent);
  }

  int mCardId;
  private int mRewardType;
  private float mRewardAmount;
  private boolean mIsAward;
  private boolean isLockCard;
  private String mSource;
  private TextView mExit;
  private ECHugeButton mDoubleButton;
  private TextView mAwardCount;
  private ImageView mStatusIv;
  private TextView mTransformTv;
  private TextView mAwardTip;
  private ValueAnimator mCountAnimator;
  private IntegratedAdView mAdView;

  /**
   * Read when crediting: true doubles the coin amount and is sent in the posted config.
   */
  boolean isDoubled = false;
  /**
   * Set on the first credit, so the later of back press and destroy does nothing.
   */
  private boolean isMessageSend = false;

  private void findViews() {
    mStatusIv = ((ImageView) findViewById(R.id.lx));
    mTransformTv = ((TextView) findViewById(R.id.m3));
    mDoubleButton = (ECHugeButton) findViewById(R.id.kl);
    mExit = ((TextView) findViewById(R.id.kg));
    mAwardTip = ((TextView) findViewById(R.id.ka));
    mAwardCount = ((TextView) findViewById(R.id.k_));
    mAdView = findViewById(R.id.mAdView);

    mExit.setOnClickListener(v -> onBackPressed());

    mDoubleButton.setOnClickListener(view -> {
      ScratchEvents.clickResultCard();

      // Without a network the click is logged as a failure and no ad is requested.
      if (AppUtils.handleNetworkCheck(getApplicationContext())) {
        ScratchEvents.failResult("ec_no_net");
        return;
      }
      AdSlot.getInstance(ScratchRewardActivity.this, AdIds.REWARD_ID_9).load
          (new AdRewardCallback(this));
    });
  }

  private void getIntentExtras() {
    mCardId = getIntent().getIntExtra(CARD_ID, -1);
    // A missing card id falls back to -1 and closes the screen. finish does not end onCreate, so
    // onCreate continues with the other fields left at 0, false or null.
    if (mCardId == -1) {
      finish();
      return;
    }
    isLockCard = getIntent().getBooleanExtra(IS_LOCK_CARD, false);
    mSource = getIntent().getStringExtra(PARAM_SOURCE);
    // Type 1 is the fallback; only type 2 combined with an award takes the cash path.
    mRewardType = getIntent().getIntExtra(REWARD_TYPE, 1);
    mRewardAmount = getIntent().getFloatExtra(REWARD_AMOUNT, 0);
    mIsAward = getIntent().getBooleanExtra(IS_AWARD, false);

    ScratchEvents.showResultPage();
  }

  /**
   * Counts from the whole-number part of the amount up to twice that value over one second, e.g.
   * 12.7 counts from 12 to 24.
   */
  final void onReward(float multipleAmount) {
    mDoubleButton.setVisibility(View.GONE);

    // count animation
    mCountAnimator = ValueAnimator.ofInt((int) multipleAmount, ((int) multipleAmount) * 2);
    mCountAnimator.setDuration(1000L);
    mCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mAwardCount.setText(getString(R.string.f5, "" + animation.getAnimatedValue()));
      }
    });
    mCountAnimator.start();
  }

  private void sendPlayAnimMessage() {
    if (isMessageSend) {
      return;
    }
    isMessageSend = true;

    // Cash is credited unscaled. Coins are truncated and doubled when isDoubled is set, so 30.5
    // gives 30 or 60.
    if (mIsAward && mRewardType == 2) {
      GameState.getInstance().addCashIncrement(mRewardAmount);
    } else {
      GameState.getInstance().addCoinIncrement((int) (mRewardAmount * (isDoubled ? 2 : 1)));
    }

    // The event carries the ad alias, the doubled flag and the lock flag along with code 13.
    EventBus.getDefault().post(
        new Value(13,
            new Value.Config(AdIds.ALT_ID_1000_ALIAS, isDoubled, isLockCard)));
  }

  private void showAward() {
    if (mIsAward && mRewardType == 2) {
      mStatusIv.setImageResource(R.drawable.pg);
      mAwardCount.setText(getString(R.string.f3, "" + mRewardAmount));

      // On the cash path the double button is hidden and the exit button is widened to 176dp.
      ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mExit.getLayoutParams();
      lp.width = DisplayUtils.dpToPx(getApplicationContext(), 176.0F);
      mExit.setLayoutParams(lp);
      mDoubleButton.setVisibility(View.GONE);
    } else {
      mStatusIv.setImageResource(R.drawable.je);
      mAwardCount.setText(getString(R.string.f5, "" + ((int) mRewardAmount)));
      long rate = AppPrefs.getCoinsPerDollar();
      long coins = GameState.getInstance().getCoins();
      // Dollars are coins divided by the coins-per-dollar rate, floored to two places: 12345 coins
      // at a rate of 10000 gives 1.23. A rate of 0 throws ArithmeticException.
      String result = new BigDecimal(coins).divide(new BigDecimal(rate), 2,
          BigDecimal.ROUND_FLOOR).toPlainString();
      mTransformTv.setText(
          getString(R.string.b0, String.valueOf(coins), "$" + result));
      mTransformTv.setVisibility(View.VISIBLE);
      ScratchEvents.showResultCard();
    }

    mAwardTip.setText(mIsAward ? R.string.f7 : R.string.f6);
  }

  @Override
  public void onBackPressed() {
    // The screen starts finishing first, then the reward is credited and the exit transition is
    // set.
    super.onBackPressed();

    sendPlayAnimMessage();
    overridePendingTransition(0, R.anim.a1);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ap);

    // Extras must be read before showAward, which depends on the type, the amount and the award
    // flag.
    getIntentExtras();
    findViews();
    showAward();

    // count this scratch play
    KvPrefs.setUpgradeCount("scratch", KvPrefs.getUpgradeCount("scratch") + 1);

    // daily/cumulative card
    TaskState.getInstance().progressTask("dailyCard");
    TaskState.getInstance().progressTask("cumulativeCard");

    MusicPlayer.getInstance().playLose();

    // Warms up the same rewarded slot that the double button later loads.
    AdSlot.getInstance(ScratchRewardActivity.this, AdIds.REWARD_ID_9).preload();

    AdSlot.getInstance(ScratchRewardActivity.this, AdIds.ALT_ID_3001).showBannerWithCallback(
        this, mAdView, new AdCallback(){
                  @Override
                  public void onShown() {
                    // A banner shown after the screen has begun closing leaves the views
                    // untouched.
                    if(isFinishing()){
                      return;
                    }
                    findViewById(R.id.jn).setVisibility(View.VISIBLE);
                  }

                  @Override
                  public void onFailed() {

                  }

                  @Override
                  public void onClosed(boolean b) {
                  }

      });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Covers exits that bypass onBackPressed; the guard flag keeps the credit to one.
    sendPlayAnimMessage();
  }

  @Override
  public void releaseAction() {
    // The animator exists only after onReward has run, so it may still be null.
    if(mCountAnimator!=null){
      mCountAnimator.cancel();
    }
  }
}
