/*
 * Main screen of the app. It binds a tab bar to a view pager of game pages, loads user, config,
 * quiz, lotto, raffle and scratch data from the API into view models and shared singletons, and
 * handles integer-coded Value events on the main thread. onCreate builds the views and the pager,
 * then creates the view models, then starts the loads and the tick timer that drives the view
 * models' countdowns. Reward flows run as a server call that updates GameState balances and
 * increments, then a code 13 event and a fly animation, then handleAnimEnd, which leads to playAd
 * or showOtherGameDialog. The static sMainActivity holds the instance now in use for ad code and
 * is cleared in onDestroy.
 */
package com.ec.easy.cash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdListenerRegistry;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.animation.RewardEffects;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.call.bean.ECSLB;
import com.ec.easy.cash.call.bean.FloatConfig;
import com.ec.easy.cash.call.bean.GoldInfo;
import com.ec.easy.cash.call.bean.HomeData;
import com.ec.easy.cash.call.bean.LoginStatus;
import com.ec.easy.cash.call.bean.LottoInfo;
import com.ec.easy.cash.call.bean.QuizItem;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.RaffleStatus;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.call.bean.SceneConfig;
import com.ec.easy.cash.call.bean.TicketInfo;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.common.custom.MainTabLayout;
import com.ec.easy.cash.dialog.GuideDialog;
import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.login.LoginHelper;
import com.ec.easy.cash.receiver.SceneNotificationManager;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.GoodsState;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.state.RewardState;
import com.ec.easy.cash.state.SlotState;
import com.ec.easy.cash.state.TaskState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.BoardViewModel;
import com.ec.easy.cash.viewmodel.GoldEggViewModel;
import com.ec.easy.cash.viewmodel.LottoViewModel;
import com.ec.easy.cash.viewmodel.QuizViewModel;
import com.ec.easy.cash.viewmodel.RFViewModel;
import com.ec.easy.cash.viewmodel.SCHViewModel;
import com.ec.easy.cash.widget.CRAwardLayout;
import com.ec.easy.cash.widget.ECRewardWidget;
import com.ec.easy.cash.widget.FloatingDragWidget;
import com.ec.easy.cash.widget.LeftFLoatingDragWidget;
import com.ec.easy.commonlibs.widget.BaseViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Echa extends BaseLoadingAct {
    /**
     * Set in onCreate and onResume and cleared in onDestroy. It is read through
     * getAdActivityHolder.
     */
    private static Echa sMainActivity;
    private AccountViewModel mCashAndCoinViewModel;
    private BoardViewModel mBoardViewModel;
    private TabLayout mTlNavigator;
    private BaseViewPager mBvpMain;
    private HomePageAdapter mMainPageAdapter;
    private LottoViewModel mLotteryViewModel;
    /**
     * Coins granted by the new-user reward request. While above zero, back presses are ignored and
     * updateTaskRedDot keeps the task dot hidden. loadInfos sets it to 0 when the guide is already
     * done or the request fails.
     */
    public long newUserCoins = 0L;
    private RFViewModel mRaffleViewModel;
    private GoldEggViewModel mEggViewModel;
    private QuizViewModel mQuizViewModel;
    private SCHViewModel mScratchViewModel;
    private View mTaskRedDot;
    private ViewGroup mAnimContainer;
    private CRAwardLayout mAwardAnimationLayout;
    /**
     * True from the start of a coin or cash fly until handleAnimEnd. While it is set,
     * showOtherGameDialog returns at once, so no guide dialog opens over the animation.
     */
    private boolean isFlyAnimPlaying = false;
    /**
     * Keeps loadRaffleConfig to one chain at a time. It is cleared when either request in the
     * chain fails, or when the second request, loadRaffleInfo, succeeds.
     */
    private boolean mRaffleLoading;
    private static final String TAG;
    /**
     * Returns null after onDestroy has run, so callers must handle a missing activity.
     */
    public static Activity getAdActivityHolder() {
        return sMainActivity;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, Echa.class);
        context.startActivity(intent);
    }

    private FloatingDragWidget mTaskFloatView;
    private ConstraintLayout mContainer;

    public ConstraintLayout getContainer() {
        return mContainer;
    }
    private ECRewardWidget mRewardCoinBox;
    /**
     * Remaining reward-box claims as last reported by loadRewardBox or by a box reward answer. It
     * stays -1 until the first of these arrives.
     */
    private int mRewardCoinBoxLeftTimes = -1;
    /**
     * Raffle switch value from when the pager was last built. loadUserInfo compares it with the
     * stored preference and rebuilds the pager when the two differ.
     */
    private boolean mLocalRaffleSwitchOpen = false;

    static {
        TAG = Echa.class.getSimpleName();
    }

    /**
     * Draggable wrapper around the reward box. Its clicks and touch up/down events are forwarded
     * to mRewardCoinBox, so the box shows its pressed state and runs its own click callback.
     */
    private LeftFLoatingDragWidget mFloatingRewardCoinBoxContainer;

    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the app.
     */
    private long mLastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialView looks up views, and initialView must run
        // before initialViewPager binds the tab layout to the pager.
        setContentView(R.layout.ak);
        sMainActivity = this;
        initialView();
        initialData();
        initialViewPager();
        // The view models are created before startTimer, which hands these fields to
        // TickScheduler, and before any load callback writes into them.
        mRaffleViewModel = new ViewModelProvider(this).get(RFViewModel.class);
        mCashAndCoinViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        mLotteryViewModel = new ViewModelProvider(this).get(LottoViewModel.class);
        mQuizViewModel = new ViewModelProvider(this).get(QuizViewModel.class);
        mScratchViewModel = new ViewModelProvider(this).get(SCHViewModel.class);
        mEggViewModel = new ViewModelProvider(this).get(GoldEggViewModel.class);
        mBoardViewModel = new ViewModelProvider(this).get(BoardViewModel.class);
        loadInfos();
        loadConfigs();
        // When the server's start page is the game center, this posts code 8, which
        // handleMainPageEvent turns into a switch to that tab, and code 11 tagged "start_up".
        mCashAndCoinViewModel.getStartUpPage().observe(this, integer -> {
            if (integer == HomePageAdapter.PAGE_INDEX_GAME_CENTER) {
                EventBus.getDefault().post(new Value(8));
                EventBus.getDefault().post(new Value(11, "start_up"));
            }
        });
        // A value of 0 or more is a countdown in milliseconds and shows the box in seconds; for
        // example, 90000 shows 90. loadRewardBox posts -1 when no claims are left, which hides the
        // box. The box is also hidden during a quiz or before the guide is done.
        mCashAndCoinViewModel.getRewardBoxCountDownLiveDate().observe(this, aLong -> {
            if (aLong >= 0L &&
                    !KvPrefs.isInQuiz() &&
                    KvPrefs.isGuideDone()) {
                mRewardCoinBox.setVisibility(View.VISIBLE);
                mRewardCoinBox.setTimeInSeconds(aLong / 1000L);
            } else {
                mRewardCoinBox.setVisibility(View.GONE);
            }
        });
        startTimer();

        // The screen receiver registered here is unregistered in onDestroy. The launching intent
        // is passed on here, and later intents are passed on from onNewIntent.
        SceneNotificationManager.getInstance().registerScreenReceiver();
        SceneNotificationManager.getInstance().handleSceneIntent(getIntent());

        // Preloads the two ad slots this screen shows later: REWARD_ID_17 for the reward box in
        // queryBoxReward and ALT_ID_1000_ALIAS in playAd.
        AdSlot.getInstance(this, AdIds.ALT_ID_1000_ALIAS).preload();
        AdSlot.getInstance(this, AdIds.REWARD_ID_17).preload();
    }

    private void initFloatRewardBox() {
        mRewardCoinBox = findViewById(R.id.s0);
        // A tap records the click and then runs queryBoxReward, which loads a rewarded ad before
        // any reward is requested.
        mRewardCoinBox.setClickCallback(() -> {
            PageEvents.trackIntervalRewardClick();
            queryBoxReward();
        });
        mFloatingRewardCoinBoxContainer = findViewById(R.id.h2);
        mFloatingRewardCoinBoxContainer.setOnClickListener(v -> mRewardCoinBox.performViewClick());
        mFloatingRewardCoinBoxContainer.setTouchEventListener(new LeftFLoatingDragWidget.TouchEventListener() {

            @Override
            public void onTouchUp() {
                mRewardCoinBox.performViewUpAction();

            }

            @Override
            public void onTouchDown() {
                mRewardCoinBox.performViewDownAction();
            }
        });
    }

    private void initialData() {
        // Takes a snapshot of the raffle switch, so that loadUserInfo can later detect a change
        // and rebuild the pager.
        mLocalRaffleSwitchOpen = AppPrefs.isRaffleEnabled();
    }

    private void initialView() {
        mBvpMain = findViewById(R.id.dv);
        mTlNavigator = findViewById(R.id.e7);
        mAnimContainer = findViewById(R.id.sg);
        mAwardAnimationLayout = mAnimContainer.findViewById(R.id.bw);
        // The empty listener makes the animation overlay clickable, so taps during a fly are
        // consumed and do not reach the views beneath it.
        mAnimContainer.setOnClickListener(view -> {

        });
        mContainer = findViewById(R.id.ej);
        mTaskFloatView = findViewById(R.id.v9);
        // After a drag the margins are recomputed from the current position. Example: container
        // width 1080, view right 1000 gives rightMargin 80.
        mTaskFloatView.setOnDragListener(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTaskFloatView.getLayoutParams();
            // 设置布局参数为相对于父容器的右下角
            layoutParams.rightMargin = mContainer.getWidth() - mTaskFloatView.getRight();
            layoutParams.bottomMargin = mContainer.getHeight() - mTaskFloatView.getBottom();
            mTaskFloatView.setLayoutParams(layoutParams);
        });
        mTaskRedDot = findViewById(R.id.v8);
        // The "eck_b_tc" flag is checked by updateTaskRedDot, so once the task center has been
        // opened the dot is not shown again.
        mTaskFloatView.setOnClickListener(v -> {
            mTaskRedDot.setVisibility(View.GONE);
            KvPrefs.setFlag("eck_b_tc");
            PageEvents.trackTaskCenterClick();
            TaskCenterActivity.start(this);
        });
        initFloatRewardBox();

    }

    /**
     * Runs from onCreate and again from loadUserInfo when the raffle switch changes. Each call
     * builds a fresh adapter for the pager.
     */
    private void initialViewPager() {
        mTlNavigator.setupWithViewPager(mBvpMain, true);
        mMainPageAdapter = new HomePageAdapter(this, getSupportFragmentManager());
        mBvpMain.setAdapter(mMainPageAdapter);
        // Keeps up to four pages on each side alive, so the pages named in onPageSelected are not
        // destroyed when the user swipes between them.
        mBvpMain.setOffscreenPageLimit(4);
        // The cast requires the tab view found in initialView to implement OnPageChangeListener;
        // otherwise a ClassCastException is thrown here.
        mBvpMain.addOnPageChangeListener((ViewPager.OnPageChangeListener) mTlNavigator);
        mBvpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int mainFrameHeight) {
            }

            @Override
            public void onPageSelected(int i) {
                // Maps the page position to a usage key. Positions outside 0 to 3 keep the default
                // "quiz". The "scratch" key set here is later read by showOtherGameDialog and
                // updateTaskRedDot.
                String usef = "quiz";
                switch (i) {
                    case 0:
                        usef = "quiz";
                        break;
                    case 1:
                        usef = "scratch";
                        break;
                    case 2:
                        usef = "game_center";
                        break;
                    case 3:
                        usef = "raffle";
                        break;
                }
                setRedDotVisible(i, View.INVISIBLE);
                KvPrefs.setUsageFlag(usef, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs after setAdapter. setupWithViewPager was called with auto-refresh, so the tabs are
        // rebuilt when the adapter is attached, and the custom tab views must be applied after
        // that.
        mMainPageAdapter.initialTabView(mTlNavigator);
    }

    private void loadConfigs() {
        // The quiz pool is stored in prefs on success. Failures are ignored, and error responses
        // go to CallHelper.dispatch. The task fetch below is started without waiting for this
        // request.
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchQuizConfig(), new ApiCallback<List<QuizItem>>() {
            @Override
            public void onSuccess(@Nullable List<QuizItem> response) {
                AppPrefs.setQuizPool(response);
            }

            @Override
            public void onFailure(@Nullable Throwable t) {

            }

            @Override
            public void onResponse(ApiError e) {
                CallHelper.dispatch(this, e);
            }
        });
        TaskState.getInstance().fetchTasks();
    }


    private void loadInfos() {
        // A user who finished the guide goes straight to loadUserInfo. Otherwise the new-user
        // reward is fetched first, with the loading dialog covering the request.
        if (KvPrefs.isGuideDone()) {
            newUserCoins = 0L;
            loadUserInfo();
        } else {
            showLoadingDialog();
            ApiCaller.enqueueRequest(ApiCaller.getService().fetchNewUserReward(), new ApiCallback<RewardInfo>() {
                @Override
                public void onSuccess(@Nullable RewardInfo response) {
                    // The coins are also added to GameState's coin increment. loadUserInfo then
                    // sees newUserCoins above 0 and calls showNewUserCoinsGuide.
                    newUserCoins = (long) response.rewardNums;
                    KvPrefs.setGuideDone();
                    GameState.getInstance().addCoinIncrement((int) response.rewardNums);
                    loadUserInfo();
                }

                @Override
                public void onFailure(@Nullable Throwable t) {
                    // The guide is marked done only for an ECException, so any other failure asks
                    // for the new-user reward again on the next launch.
                    if (t != null && t instanceof ECException) {
                        KvPrefs.setGuideDone();
                    }
                    newUserCoins = 0L;
                    loadUserInfo();
                }

                @Override
                public void onResponse(ApiError e) {
                    CallHelper.dispatch(this, e);
                }
            });
        }

    }

    private void loadRaffleConfig() {
        // While a draw is due the raffle tab asks on every tick: one load at a time, until its answer
        if (mRaffleLoading) return;
        mRaffleLoading = true;
        showLoadingDialog();
        // First step of a two-request chain: the ticket config goes into RedPacketState, then
        // loadRaffleInfo fetches the list for the raffle view model. A failure in either step
        // clears the guard, hides the dialog and posts code 20.
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchTicketConfig(), new ApiCallback<List<TicketInfo>>() {
            @Override
            public void onSuccess(@Nullable List<TicketInfo> tickets) {
                RedPacketState.getInstance().setRedPacketItems(tickets);
                loadRaffleInfo();
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                mRaffleLoading = false;
                hideLoadingDialog();
                AppUtils.handleEcException(Echa.this, t);
                EventBus.getDefault().post(new Value(20));
            }

            @Override
            public void onResponse(ApiError e) {
                CallHelper.dispatch(this, e);
            }
        });
    }

    private void loadRaffleInfo() {
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchTicketInfo(), new ApiCallback<List<RI>>() {
            @Override
            public void onSuccess(@Nullable List<RI> history) {
                mRaffleLoading = false;
                hideLoadingDialog();
                mRaffleViewModel.setScratchList(history);
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                mRaffleLoading = false;
                hideLoadingDialog();
                AppUtils.handleEcException(Echa.this, t);
                EventBus.getDefault().post(new Value(20));
            }

            @Override
            public void onResponse(ApiError e) {
                CallHelper.dispatch(this, e);
            }
        });
    }

    /**
     * Loads the scratch cards. refreshTime is in minutes and becomes milliseconds; for example,
     * 1.5 gives 90000.
     */
    private void loadScratchInfo() {
        showLoadingDialog();
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchAllCards(), new ApiCallback<ECSLB>() {
            @Override
            public void onSuccess(@Nullable ECSLB scratches) {
                hideLoadingDialog();
                mScratchViewModel.setScratchList(scratches.cardList);
                mScratchViewModel.setScratchTime((long) (scratches.refreshTime * 60.0 * 1000.0));
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                hideLoadingDialog();
                AppUtils.handleEcException(Echa.this, t);
                // Code 0 is posted only for failures that are not an ECException.
                if (t == null || !(t instanceof ECException)) {
                    EventBus.getDefault().post(new Value(0));
                }
            }

            @Override
            public void onResponse(ApiError e) {
                CallHelper.dispatch(this, e);
            }
        });
    }

    /**
     * Codes handled: 1 reloads the user, 2 logs out, 4, 8 and 21 switch tabs, 9 loads scratch
     * cards, 13 plays the reward fly, 19 loads the raffle, 22 opens Eclsa, 26 shows the task dot,
     * 29 shows the floating widgets, and 30 loads the user if none is loaded. Any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainPageEvent(Value value) {
        if (value.code == 1) {
            loadUserInfo();
        } else if (value.code == 2) {
            performLogout();
        } else if (value.code == 4) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_QUESTION, false);
        } else if (value.code == 8) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_GAME_CENTER, false);
        } else if (value.code == 8) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_GAME_CENTER, false);
        } else if (value.code == 21) {
            mBvpMain.setCurrentItem(HomePageAdapter.PAGE_INDEX_RAFFLE, false);
            // Code 23 is posted only when the raffle switch comes from the scratch-to-raffle
            // guide.
            if (TextUtils.equals(value.text, "guide_scratch_to_raffle")) {
                EventBus.getDefault().post(new Value(23));
            }
        } else if (value.code == 9) {
            // Scratch data needs a loaded user. Without one, only the user is loaded and scratch
            // cards are not requested in this call.
            if (mCashAndCoinViewModel.getUserLiveData().getValue() == null) {
                loadUserInfo();
            } else {
                loadScratchInfo();
            }
        } else if (value.code == 22) {
            Eclsa.start(this);
        } else if (value.code == 29) {
            mRewardCoinBox.setVisibility(View.VISIBLE);
            mTaskFloatView.setVisibility(View.VISIBLE);
        } else if (value.code == 13) {
            // Fly the newly earned coins and cash into the balance, then continue with the follow-up flow
            long coinIncrement = GameState.getInstance().getCoinIncrement();
            float cashIncrement = GameState.getInstance().getCashIncrement();
            long totalCoins = GameState.getInstance().getCoins();
            float totalCash = GameState.getInstance().getCash();
            // The balances from before the reward are derived from the totals and the pending
            // increments, and are clamped at 0. For example, 500 coins with an increment of 120
            // starts the count at 380; an increment of 600 would start it at 0.
            long coinDiff = totalCoins - coinIncrement;
            long previousCoins = coinDiff < 0L ? 0L : coinDiff;
            float cashDiff = totalCash - cashIncrement;
            float previousCash = cashDiff < 0.0F ? 0.0F : cashDiff;
            mAwardAnimationLayout.setAwards(previousCoins, totalCoins, previousCash, totalCash);
            boolean animStarted = true;
            // The coin fly runs first and chains into the cash fly when there is cash.
            // handleAnimEnd receives type 1 for coins only and type 2 whenever cash flew. The
            // 0.001 threshold treats float residue as no cash.
            if (coinIncrement > 0L) {
                isFlyAnimPlaying = true;
                mAnimContainer.setVisibility(View.VISIBLE);
                MusicPlayer.getInstance().playCoin();
                mAwardAnimationLayout.startCoinFlyAnim(() -> {
                    if (cashIncrement > 0.001F) {
                        MusicPlayer.getInstance().playCoin();
                        mAwardAnimationLayout.startCashFlyAnim(() -> handleAnimEnd(value.payload, 2));
                    } else {
                        handleAnimEnd(value.payload, 1);
                    }
                });
            } else if (cashIncrement > 0.001F) {
                isFlyAnimPlaying = true;
                mAnimContainer.setVisibility(View.VISIBLE);
                MusicPlayer.getInstance().playCoin();
                mAwardAnimationLayout.startCashFlyAnim(() -> handleAnimEnd(value.payload, 2));
            } else {
                animStarted = false;
            }
            if (!animStarted) {
                Object payload = value.payload;
                // A scratch card that won nothing: the next card comes as after a fly
                if (payload instanceof Value.Config) playAd((Value.Config) payload);
                else showOtherGameDialog(payload instanceof Boolean ? (Boolean) payload : Boolean.FALSE);
            }
        } else if (value.code == 19) {
            // The raffle loads even when the user is missing; the user request runs alongside it.
            if (mCashAndCoinViewModel.getUserLiveData().getValue() == null) {
                loadUserInfo();
            }
            loadRaffleConfig();
        } else if (value.code == 26) {
            // The task dot stays hidden while a quiz is in progress.
            if (!KvPrefs.isInQuiz()) {
                mTaskRedDot.setVisibility(View.VISIBLE);
            }
        } else if (value.code == 30) {
            if (mCashAndCoinViewModel.getUserLiveData().getValue() == null) {
                loadUserInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while new-user coins are pending. Otherwise the current tab's
        // fragment may consume the press, and if it does not, two presses within 2 seconds leave
        // the app.
        if (newUserCoins > 0) {
            return;
        }
        if (mTlNavigator instanceof MainTabLayout) {
            MainTabLayout mainTabLayout = (MainTabLayout) mTlNavigator;
            int currentPosition = mainTabLayout.getCurrentPosition();
            Fragment item = mMainPageAdapter.getItem(currentPosition);
            if (item instanceof BaseLoadingFrag && ((BaseLoadingFrag) item).handleBackPressed()) {
                return;
            }
        }

        if (System.currentTimeMillis() - mLastBackTime > 2000) {
            ToastUtils.showLongToast(this, R.string.au);
            mLastBackTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            // System.exit(0) ends the whole process after the activity finishes, not just this
            // screen.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // The screen receiver registered in onCreate is released here. Pending ad callbacks are
        // dropped, and the static holder is cleared so ad code cannot reach a destroyed activity.
        SceneNotificationManager.getInstance().unregisterScreenReceiver();
        super.onDestroy();
        AdSlot.clearAllCallbacks();
        sMainActivity = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the latest launch intent, and passes it
        // to the scene handler as onCreate does.
        setIntent(intent);
        SceneNotificationManager.getInstance().handleSceneIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume, so the static holder points at this instance whenever it is
        // in front.
        sMainActivity = this;
        updateTaskRedDot();
        if (mQuizViewModel != null) {
            mQuizViewModel.updateQuizTime();
        }
    }

    /**
     * The local state reset waits for the logout callback. It clears prefs, goods, game, slot and
     * reward state, then starts ECla and finishes this screen.
     */
    public void performLogout() {
        showLoadingDialog();
        LoginHelper.getInstance().logout(this, () -> {
            KvPrefs.clearAll();
            GoodsState.getInstance().getGoodsLive().setValue(null);
            GameState.getInstance().reset();
            SlotState.getInstance().getSlotLive().setValue(null);
            RewardState.getInstance().setRewards((ECLRB[]) null);
            hideLoadingDialog();
            ECla.start(this);
            finish();
        });
    }

    @Override
    public void releaseAction() {
        if (mBvpMain != null) {
            mBvpMain.removeAllViews();
        }
        if (mMainPageAdapter != null) {
            mMainPageAdapter.releaseAction();
        }
        TickScheduler.getInstance().clearListeners();
    }

    public void setRedDotVisible(int position, int visible) {
        // Looks for the R.id.g5 view inside the tab's custom view. A missing tab, custom view or
        // child view is silently skipped.
        TabLayout.Tab tabAt = mTlNavigator.getTabAt(position);
        View view = null;
        if (tabAt != null && tabAt.getCustomView() != null) {
            view = tabAt.getCustomView().findViewById(R.id.g5);
        }
        if (view != null) view.setVisibility(visible);
    }

    public void showNewUserCoinsGuide() {
        // Hides the task dot while the new-user coin reward effect plays.
        if (newUserCoins > 0) {
            mTaskRedDot.setVisibility(View.GONE);
            RewardEffects.showCoinReward(this, newUserCoins);
        }
    }

    public void startTimer() {
        // Registers all seven view models with the shared ticker and restarts it, so their
        // countdowns advance together.
        TickScheduler.getInstance().addListeners(mLotteryViewModel, mQuizViewModel, mScratchViewModel, mRaffleViewModel, mCashAndCoinViewModel, mEggViewModel,mBoardViewModel);
        TickScheduler.getInstance().restart();
    }

    private void loadUserInfo() {
        showLoadingDialog();
        // On success the order is: user bean, saved config, lotto, quiz, GameState balances, level
        // and locks, then visibility updates. The wheel-count and reward-box requests run after
        // the loading dialog is hidden.
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchUserData(), new ApiCallback<HomeData>() {
            @Override
            public void onSuccess(@Nullable HomeData data) {
                mCashAndCoinViewModel.setUserBean(data.userInfo);
                saveConfig(data.conf);
                updateLotto(data.lotto);
                updateQuiz(data.questions);
                GameState.getInstance().applyBalances(data.userInfo);
                GameState.getInstance().setLevel(data.userInfo.userStatus);
                if (data.conf != null && data.conf.adConfig != null) {
                    GameState.getInstance().setLocks(data.conf.adConfig.quizBoxLeftCount);
                }
                // The task widget is hidden during a quiz, before the guide is done, or when ads
                // are bypassed.
                if (KvPrefs.isInQuiz() ||
                        !KvPrefs.isGuideDone() ||
                        ECApplication.adsBypassed) {
                    mTaskFloatView.setVisibility(View.GONE);
                } else {
                    mTaskFloatView.setVisibility(View.VISIBLE);
                }
                // A changed raffle switch rebuilds the pager and its tabs through
                // initialViewPager.
                if (mLocalRaffleSwitchOpen != AppPrefs.isRaffleEnabled()) {
                    mLocalRaffleSwitchOpen = AppPrefs.isRaffleEnabled();
                    initialViewPager();
                }
                if (data.conf != null) {
                    mCashAndCoinViewModel.setStartUpPage(data.conf.startPage);
                }
                if (newUserCoins > 0) {
                    showNewUserCoinsGuide();
                }
                hideLoadingDialog();

                // Updates the wheel counts: num goes to countA and goldNum to countB. A null body
                // or a failure leaves both unchanged.
                ApiCaller.enqueueRequest(ApiCaller.getService().fetchWheelCount(), new ApiCallback<GoldInfo>() {
                    @Override
                    public void onSuccess(@Nullable GoldInfo gold) {
                        if (gold != null) {
                            GameState.getInstance().setCountA(gold.num);
                            GameState.getInstance().setCountB(gold.goldNum);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {

                    }

                    @Override
                    public void onResponse(ApiError e) {
                        CallHelper.dispatch(this, e);
                    }
                });
                // The reward box is requested only when ads are not bypassed.
                if (!ECApplication.adsBypassed) {
                    loadRewardBox();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtils.handleEcException(Echa.this, t);
                hideLoadingDialog();
                // Clearing the user bean makes the code 9, 19 and 30 handlers call loadUserInfo
                // again the next time they run.
                mCashAndCoinViewModel.setUserBean(null);
                if (t == null || !(t instanceof ECException)) {
                    EventBus.getDefault().post(new Value(0));
                }
            }

            @Override
            public void onResponse(ApiError e) {
                CallHelper.dispatch(this, e);
            }
        });
    }

    private void loadRewardBox() {
        // With claims left, the refresh time in seconds becomes a countdown in milliseconds; for
        // example, 45 gives 45000. A negative time is clamped to 0, which shows the box at once.
        // With no claims left, -1 hides the box through the observer in onCreate.
        ApiCaller.enqueueRequest(ApiCaller.getService().flushTime(), new ApiCallback<LoginStatus>() {

            @Override
            public void onSuccess(@Nullable LoginStatus loginStatus) {
                mRewardCoinBoxLeftTimes = loginStatus.remainTimes;
                if (loginStatus.remainTimes > 0) {
                    if (loginStatus.refreshTime < 0L) {
                        loginStatus.refreshTime = 0L;
                    }

                    mCashAndCoinViewModel.setRewardBoxCountDownTime(loginStatus.refreshTime * 1000L);
                    PageEvents.noOpTrackIntBool(mRewardCoinBoxLeftTimes, loginStatus.refreshTime > 0L);
                } else {
                    mCashAndCoinViewModel.setRewardBoxCountDownTime(-1L);
                }
            }

            @Override
            public void onFailure(@Nullable Throwable t) {

            }

            @Override
            public void onResponse(ApiError e) {
                CallHelper.dispatch(this, e);
            }
        });
    }
    private void queryBoxReward() {
        // The box reward is requested only after the rewarded ad closes with reward set. A close
        // without the reward, or a failed ad, only records the failure.
        AdSlot.getInstance(this, AdIds.REWARD_ID_17).load(new AdCallback() {

            @Override
            public void onShown() {
                AdListenerRegistry.register(this);
            }

            @Override
            public void onClosed(boolean reward) {

                if (reward) {
                    showLoadingDialog();
                    ApiCaller.enqueueRequest(
                            ApiCaller.getService().fetchTimeReward(),
                            new ApiCallback<RaffleStatus>() {
                                @Override
                                public void onSuccess(@Nullable RaffleStatus raffleStatus) {
                                    hideLoadingDialog();
                                    GameState.getInstance().applyBalances(raffleStatus);
                                    GameState.getInstance().setDuration(raffleStatus.gold);
                                    // The increments are reset and the reward added before code 13 is
                                    // posted, because that handler reads the pending values to
                                    // animate.
                                    GameState.getInstance().resetIncrements();
                                    GameState.getInstance().addCoinIncrement((int)raffleStatus.rewardNums);
                                    mRewardCoinBoxLeftTimes = raffleStatus.remainTimes;
                                    if (raffleStatus.remainTimes > 0) {
                                        if (raffleStatus.refreshTime < 0L) {
                                            raffleStatus.refreshTime = 0L;
                                        }
                                        mCashAndCoinViewModel.setRewardBoxCountDownTime(raffleStatus.refreshTime * 1000L);
                                        PageEvents.noOpTrackIntBool(mRewardCoinBoxLeftTimes, raffleStatus.refreshTime > 0L);
                                    } else {
                                        mCashAndCoinViewModel.setRewardBoxCountDownTime(-1L);
                                    }

                                    // Code 13 starts the fly animation in handleMainPageEvent,
                                    // which reads the coin increment added above.
                                    EventBus.getDefault().post(new Value(13));
                                    PageEvents.trackIntervalRewardSuccess();

                                }

                                @Override
                                public void onFailure(@Nullable Throwable t) {
                                    hideLoadingDialog();
                                    PageEvents.trackIntervalRewardFail();
                                }

                                @Override
                                public void onResponse(ApiError e) {
                                    CallHelper.dispatch(this, e);
                                }
                            });
                } else {
                    PageEvents.trackIntervalRewardFail();
                }
            }

            @Override
            public void onFailed() {
                PageEvents.trackIntervalRewardFail();
            }
        });
    }


    private void handleAnimEnd(Object object, int animType) {
        // The current totals are stored as the new baseline and the increments are cleared before
        // the next step is chosen. isFlyAnimPlaying is cleared first, because showOtherGameDialog
        // returns early while it is set.
        GameState.getInstance().setDuration(GameState.getInstance().getCoins());
        GameState.getInstance().setCashRate(GameState.getInstance().getCash());
        GameState.getInstance().resetIncrements();
        if (mAnimContainer != null) mAnimContainer.setVisibility(View.GONE);
        isFlyAnimPlaying = false;
        if (object instanceof Value.Config) {
            // For a scratch card (Config payload), the first cash win opens the withdraw page once
            // and posts code 17. Otherwise the ad step runs 200 ms later.
            if (animType == 2 && !KvPrefs.isDialogShown("first_scratch_got_cash")) {
                KvPrefs.setDialogShown("first_scratch_got_cash", true);
                WithdrawActivity.startWithdrawPage(this, HomePageAdapter.PAGE_INDEX_GAME_CENTER);
                EventBus.getDefault().post(new Value(17));
            } else {
                ThreadUtils.postDelayed(() -> playAd((Value.Config) object), 200);
            }
        } else {
            // For other payloads, the first coin-only fly opens ECela once, and the first fly with
            // cash posts code 27 once. After that, the guide dialog is shown, with the scratch
            // guide taken from a Boolean payload.
            if (!KvPrefs.isFlagSet("eck_b_gcgep") && animType == 1) {
                KvPrefs.setFlag("eck_b_gcgep");
                ECela.start(this);
            } else {
                if (animType == 2 && !KvPrefs.isFlagSet("eck_b_gcp")) {
                    KvPrefs.setFlag("eck_b_gcp");
                    EventBus.getDefault().post(new Value(27));
                } else {
                    Boolean showScratchGuide = false;
                    if (object instanceof Boolean) {
                        showScratchGuide = ((Boolean) object).booleanValue();
                    }
                    showOtherGameDialog(showScratchGuide);
                }
            }
        }
    }

    private void playAd(Value.Config config) {
        // Acts only when config.duration equals ALT_ID_1000_ALIAS; any other value does nothing.
        // Each call records one impression for that id before the limit is checked.
        String str = String.valueOf(config.duration);
        if (AdIds.ALT_ID_1000_ALIAS == config.duration) {
            AppPrefs.recordAdImpression(str);
            boolean adImpressionLimitReached = AppPrefs.isAdImpressionLimitReached(str);
            // Under the limit, code 17 is posted at once. At the limit, sticky or enabled cards
            // post code 17 without an ad. Other cards reset the counter and show the ad, then post
            // code 17 when it closes or fails.
            if (adImpressionLimitReached) {
                if (config.sticky) {
                    PageEvents.noOpTrackStringS("locked_card");
                    EventBus.getDefault().post(new Value(17));
                } else if (config.enabled) {
                    PageEvents.noOpTrackStringS("doubled_card");
                    EventBus.getDefault().post(new Value(17));
                } else {
                    AppPrefs.resetAdImpressions(AdIds.ALT_ID_1000_ALIAS + "");
                    AdSlot.getInstance(Echa.this, AdIds.ALT_ID_1000_ALIAS).show(new AdCallback() {
                        @Override
                        public void onShown() {
                            AdListenerRegistry.register(this);
                        }

                        @Override
                        public void onClosed(boolean success) {
                            EventBus.getDefault().post(new Value(17));
                        }

                        @Override
                        public void onFailed() {
                            EventBus.getDefault().post(new Value(17));
                        }
                    });
                }
            } else {
                EventBus.getDefault().post(new Value(17));
            }
        }
    }


    private void showOtherGameDialog(boolean showScratchGuide) {
        // No dialog opens during a fly or when ads are bypassed.
        if (isFlyAnimPlaying) {
            return;
        }
        if (ECApplication.adsBypassed){
            return;
        }
        // The scratch guide opens once, because the "scratch" usage flag is set right after it is
        // shown. A result of -1 jumps to the game center through code 8; any other result puts a
        // red dot on that tab.
        if (showScratchGuide && !KvPrefs.isUsageEnabled("scratch")) {
            GuideDialog guideDialog = new GuideDialog(this, -1, false, integer -> {
                if (integer == -1) {
                    EventBus.getDefault().post(new Value(8));
                    PageEvents.trackMainClick("ec_dialog_guide_scratch");
                } else {
                    setRedDotVisible(HomePageAdapter.PAGE_INDEX_GAME_CENTER, View.VISIBLE);
                }
                return Unit.INSTANCE;
            });
            guideDialog.show();
            KvPrefs.setUsageFlag("scratch", true);
            updateTaskRedDot();
            return;
        }

        // The timed guide dialog appears only once the quick-ad count reaches the answered count
        // from the stored FloatConfig. It opens 500 ms later, with the stored delay. Result 1
        // opens Eclsa; -1 posts code 8 and code 11 tagged "dialog_scratch".
        FloatConfig floatConfig = AppPrefs.getFecBean();
        if (KvPrefs.getQuickAdCount() >= floatConfig.getDialogAnsweredCount()) {
            if (ECApplication.adsBypassed){
                return;
            }
            ThreadUtils.postDelayed(() -> {
                int delay = KvPrefs.getQuickAdDelay();
                
                GuideDialog guideDialog = new GuideDialog(this, delay, true, integer -> {
                    if (integer == 1) {
                        PageEvents.trackMainClick("ec_dialog_guide_spin");
                        Eclsa.start(this);
                    }else if(integer == -1){
                        PageEvents.trackMainClick("ec_dialog_guide_scratch");
                        EventBus.getDefault().post(new Value(8));

                        EventBus.getDefault().post(new Value(11,"dialog_scratch"));
                    }
                    return Unit.INSTANCE;
                });
                guideDialog.show();
            }, 500);
        }
    }

    private void updateLotto(LottoInfo lottoInfo) {
        // lottoInfo.next is in seconds and becomes milliseconds for RewardState; for example, 30
        // gives 30000.
        mLotteryViewModel.setLottories(lottoInfo.records);
        RewardState.getInstance().setTime(lottoInfo.next * 1000L);
    }

    private void updateQuiz(HomeData.QuestionData questions) {
        // refreshTime is in minutes and becomes milliseconds; for example, 2 gives 120000.
        mQuizViewModel.setQuestions(questions.cardList);
        mQuizViewModel.setQuizTime((long) (questions.refreshTime * 60.0 * 1000.0));
    }

    private void updateTaskRedDot() {
        // The dot shows only when all of these hold: the guide is done, the task center has not
        // been opened, no quiz is in progress, no new-user coins are pending, and the scratch page
        // has been used.
        if (KvPrefs.isGuideDone() &&
                !KvPrefs.isFlagSet("eck_b_tc")
                && !KvPrefs.isInQuiz() && newUserCoins == 0 && KvPrefs.isUsageEnabled("scratch")) {
            mTaskRedDot.setVisibility(View.VISIBLE);
        } else {
            mTaskRedDot.setVisibility(View.GONE);
        }
    }

    private void saveConfig(HomeData.HomeConfig configData) {
        // The stores run in order inside one try, so an exception stops the remaining saves, keeps
        // those already made, and only prints the stack trace.
        try {
            ArrayList<HomeData.LottoAward> lottoAwards = configData.lottoAward;
            if (lottoAwards != null) {
                for (int i = 0; i < lottoAwards.size(); i++) {
                    HomeData.LottoAward lottoAward = lottoAwards.get(i);
                    if (lottoAward == null) {
                        continue;
                    }
                    // Only the award with matchNum 6 is stored; null entries are skipped.
                    if (lottoAward.matchNum == 6) {
                        AppPrefs.setLoadBlockPeriod(lottoAward.awardAmount);
                    }
                }
            }
            AppPrefs.setOfferEnabled(configData.raffleSwitch);
            AppPrefs.setOnlineEnabled(configData.eggSwitch);
            AppPrefs.setLoadPeriod(configData.lottoConsume.amount);
            AppPrefs.setSpinCost(configData.turntableConsume.amount);
            AppPrefs.setConsumeLimit(configData.consumeLimit);
            AppPrefs.setSplashCount(configData.spinCount);
            if (configData.adConfig != null) {
                // adDisplay is copied onto adConfig before saving, so the stored ad config carries
                // that value.
                configData.adConfig.adDisplay = configData.adDisplay;
                AppPrefs.setAppConfig(configData.adConfig);
            }
            AppPrefs.setFecBean(configData.suspensionWindow);
            AppPrefs.setSlotConfig("ec_scene_quiz", configData.sceneQuizConfig);
            AppPrefs.setSlotConfig("ec_scene_scratch", configData.sceneScratchConfig);
            AppPrefs.setSlotConfig("ec_scene_lotto", configData.sceneLottoConfig);
            // The raffle scene config is built here with only its enable field set from the home
            // config.
            SceneConfig raffleSceneConfig = new SceneConfig();
            raffleSceneConfig.enable = configData.sceneRaffleEnable;
            AppPrefs.setSlotConfig("ec_scene_raffle", raffleSceneConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
