/*
 * Shows a scrolling quiz screen: a balance header row, an optional lottery row, and quiz cards
 * from an activity-scoped QuizViewModel. It also manages overlay guide bubbles and a placeholder
 * area that holds either a refresh countdown or an award-claim button. The card path runs from
 * QuizViewModel LiveData into mQuestionList, which is filtered when ECApplication.adsBypassed is
 * set. QuestionPageAdapter.updateQuestionList then copies the unfinished cards into its own mList,
 * and updateViewHolders picks the placeholder state. Value events on the event bus record answered
 * cards, and onResume removes them. Award checks chain from the quiz award to the all-game award
 * through judgeReceive and claimEnterReward requests.
 */
package com.ec.easy.cash.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdReporter;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.call.bean.ECQGI;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.quiz.QuizEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.GoodsState;
import com.ec.easy.cash.state.RewardState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.LottoViewModel;
import com.ec.easy.cash.viewmodel.QuizViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds on BaseLoadingFrag: its showLoading and hideLoading wrap every award request here, and
 * its createRootView and handleBackPressed hooks are overridden below.
 */
public class Ecqfrag extends BaseLoadingFrag {

    /**
     * Delay in milliseconds (3000 ms, three seconds) after which the cash and coin guide overlays
     * remove themselves.
     */
    public static final int GUIDE_BUBBLE_HIDE_DELAY = 3000;

    public static final String TAG = Ecqfrag.class.getSimpleName();

    /**
     * Last lottery record passed to the lottery tracking call. shouldReportLottery compares each
     * new record with it, so a record is tracked again only when its group number,
     * selected-numbers flag or name flag differs.
     */
    ECLRB mLastReportLotto;

    QuizViewModel mQuizViewModel;

    LottoViewModel mLotteryViewModel;

    /**
     * Decides whether the adapter inserts a lottery row at position 1. getItemCount,
     * getItemViewType and every position-to-index conversion read it, so any change must be
     * followed by notifyDataSetChanged or positions drift.
     */
    boolean shouldShowLottery = false;

    /**
     * Cached server answer for the quiz award. Once true, checkTodayQuizClear returns early and
     * updateViewHolders goes straight to the completed placeholder.
     */
    boolean isFinishQuizAwards = false;

    /**
     * Cached server answer for the all-game award. Once true, checkAllGameClear sends no further
     * requests.
     */
    boolean isFinishAllGameAwards = false;

    /**
     * 最近一次从答题页返回后，答过的题cardId
     */
    private int answeredQuizCardId = -1;
    /**
     * 最近一次从答题页返回后，答题累计答了几道题
     */
    private int answeredQuizCount = 0;

    AccountViewModel mCashCoinViewModel;

    QuestionPageAdapter mAdapter;

    private ConstraintLayout mContainer;
    private View mContents;
    private View mNetworkPlaceholder;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private View mPlaceHolder;
    List<ECQGI> mQuestionList = new ArrayList<>();

    private View mCashGuideView;

    /**
     * 金币金额提示框View
     */
    private View mCoinGuideView;

    /**
     * 首次进入Quiz页引导浮承View
     */
    private View mQuestionGuideView;

    /**
     * 首次进入Quiz页引导浮承页的第一个答题入口View
     */
    private View mFirstQuestionGuide;

    /**
     * 首次进入Quiz页引导浮承页的向下点击View
     */
    private View mFirstQuestionGuideNext;

    /**
     * 分割页领奖View
     */
    private View mPlaceHolderAward;

    /**
     * 奖励提示文案
     */
    private TextView mSpecialAwardText;

    /**
     * 领奖按钮View
     */
    private View mSpecialAwardButton;

    /**
     * 下一题目刷新倒计时View
     */
    private TextView mPlaceHolderCountDown;

    /**
     * Last non-negative countdown in milliseconds from QuizViewModel. Award callbacks reuse it to
     * redraw the placeholder text.
     */
    private long refreshTime;

    /**
     * Previous cash value. The cash guide is shown only when the first positive value arrives
     * while this is still 0.
     */
    private float cash;

    /**
     * Previous coin value. It feeds the coin guide check and the coin threshold in
     * updateLottoView.
     */
    private long coin;

    /**
     * Acts only when AppUtils.isAllConditionsMet is true and the award is not already known as
     * finished. It then asks judgeReceive(5): a false answer is stored and shows the claim view
     * through showAllGameClearAwardView, while a true answer is stored and shows nothing. A failed
     * request changes no state and shows nothing.
     */
    private void checkAllGameClear() {
        if (AppUtils.isAllConditionsMet()) {
            if (isFinishAllGameAwards) {
                return;
            }
            ApiCallback<Boolean> callback = new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean error_no) {
                    isFinishAllGameAwards = error_no;
                    if (!isFinishAllGameAwards) {
                        showAllGameClearAwardView();
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable e) {
                    // Don't show
                }
            };
            ApiCaller.enqueueRequest(ApiCaller.getService().judgeReceive(5), callback);
        }
    }

    /**
     * Shows loading, then queries judgeReceive(4) when AppUtils.isAllProgressComplete is true and
     * the quiz award is not cached as finished. A false answer shows the quiz claim button. A true
     * answer, or a failed request, shows the completed placeholder and continues into the all-game
     * check.
     */
    private void checkTodayQuizClear() {
        showLoading();
        if (AppUtils.isAllProgressComplete()) {
            if (isFinishQuizAwards) {
                return;
            }
            ApiCallback<Boolean> callback = new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean error_no) {
                    hideLoading();
                    isFinishQuizAwards = error_no;
                    // The response can arrive after the fragment is detached, and its views must
                    // not be touched then.
                    if (!isAdded()) {
                        return;
                    }
                    if (!isFinishQuizAwards) {
                        showQuizAwardView(true);
                    } else {
                        showAwardCompleteView();
                        checkAllGameClear();
                    }
                }

                @Override
                public void onFailure(@Nullable Throwable e) {
                    hideLoading();
                    if (!isAdded()) {
                        return;
                    }
                    showAwardCompleteView();
                    checkAllGameClear();
                }
            };
            ApiCaller.enqueueRequest(ApiCaller.getService().judgeReceive(4), callback);
        }
    }

    private void showCoinGuideView() {
        // Inflated without a parent, so the full-size layout params passed to addView below decide
        // its size.
        mCoinGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.bf, null);
        // The second argument is the child index. MATCH_PARENT equals -1, which ViewGroup.addView
        // treats as "append at the end", so the overlay is drawn above every existing child of the
        // container.
        mContainer.addView(mCoinGuideView, ViewGroup.LayoutParams.MATCH_PARENT,
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // Position 0 is always the balance header row, so the list returns to the top while the
        // bubble is visible.
        mRecyclerView.scrollToPosition(0);

        // This automatic removal can run after a back press or a code-5 event has already removed
        // the view; the null check in hideCoinGuideView makes the repeated call do nothing.
        ThreadUtils.postDelayed(() -> {
            hideCoinGuideView();
        }, GUIDE_BUBBLE_HIDE_DELAY);
    }

    private void showCashGuideView() {
        mCashGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.be, null);
        mContainer.addView(mCashGuideView, ViewGroup.LayoutParams.MATCH_PARENT,
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.scrollToPosition(0);

        ThreadUtils.postDelayed(() -> {
            hideCashGuideView();
        }, GUIDE_BUBBLE_HIDE_DELAY);
    }

    /**
     * Idempotent: the field is nulled after removal, so later calls from the timer, back press or
     * events find nothing to remove.
     */
    private void hideCoinGuideView() {
        if (mCoinGuideView != null) {
            mContainer.removeView(mCoinGuideView);
            mCoinGuideView = null;
        }
    }

    public void hideCashGuideView() {
        if (mCashGuideView != null) {
            mContainer.removeView(mCashGuideView);
            mCashGuideView = null;
        }
    }

    @Override
    public View createRootView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.bk, viewGroup, false);
    }

    /**
     * Consumes the back press to dismiss the first visible overlay, checked in the order coin
     * guide, cash guide, progress bubble. It returns false when none is visible, so the host
     * handles the press; the question guide overlay is not checked here.
     */
    @Override
    public boolean handleBackPressed() {
        if (mCoinGuideView != null && mCoinGuideView.getVisibility() == View.VISIBLE) {
            hideCoinGuideView();
            return true;
        }
        if (mCashGuideView != null && mCashGuideView.getVisibility() == View.VISIBLE) {
            hideCashGuideView();
            return true;
        }
        if (mCashProgressGuideView != null && mCashProgressGuideView.getVisibility() == View.VISIBLE) {
            hideCashProgressGuideView();
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread. Code 0 shows the network error, 3 records an answered card, 6 runs
     * the all-game award check, 5 hides both balance guides, and 27 shows the progress bubble.
     * Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(Value value) {
        switch (value.code) {
            case 0:
                showNetworkError();
                break;
            case 3:
                // value.number carries the answered card's cardIndex. onResume uses it to find the
                // card in the list and then resets it to -1.
                answeredQuizCardId = value.number;
                // Several answers before returning add up. For example, three code-3 events give a
                // count of 3, which removeItem adds to the card's progress.
                answeredQuizCount++;
                break;
            case 6:
                checkAllGameClear();
                break;
            case 5:
                hideCashGuideView();
                hideCoinGuideView();
                break;
            case 27:
                showCashProgressBubbleView();
                break;
        }
    }

    private void hideNetworkError() {
        // The list-show event is tracked only on the hidden-to-visible transition, so repeated
        // data updates while already visible do not log again.
        if (mContents.getVisibility() == View.GONE) {
            QuizEvents.showQuizList();
        }
        mContents.setVisibility(View.VISIBLE);
        mNetworkPlaceholder.setVisibility(View.GONE);
        reportQuizCardShow();
    }

    /**
     * Besides swapping the content for the error view, it drops the question guide overlay. It
     * also re-arms the one-time game-clear tracking so that tracking can fire again after
     * recovery.
     */
    private void showNetworkError() {
        PageEvents.trackNetworkError("ec_page_frag_quiz");
        mContents.setVisibility(View.GONE);
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
        if (mQuestionGuideView != null) {
            mContainer.removeView(mQuestionGuideView);
            mQuestionGuideView = null;
        }
        mIsAllGameClearReported = false;
    }

    @Nullable
    private View mCashProgressGuideView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViewModels runs before the view fields below are assigned. LiveData delivers to
        // view-lifecycle observers only once that lifecycle is started, after this method returns,
        // so the observers find the views ready.
        super.onActivityCreated(savedInstanceState);

        initViewModels();

        mContainer = (ConstraintLayout) findViewById(R.id.m4);
        mContents = findViewById(R.id.qg);
        // The content stays hidden until the first quiz list arrives and hideNetworkError makes it
        // visible.
        mContents.setVisibility(View.GONE);
        mNetworkPlaceholder = findViewById(R.id.pc);
        // Retry button. When AppUtils.handleNetworkCheck returns true the tap stops there;
        // otherwise a Value(1) event is posted on the event bus.
        mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
            PageEvents.noOpTrackStringM("ec_page_frag_quiz");
            if (AppUtils.handleNetworkCheck(getActivity())) {
                return;
            }
            EventBus.getDefault().post(new Value(1));
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.gz);

        mPlaceHolderAward = findViewById(R.id.qm);
        mSpecialAwardText = mPlaceHolderAward.findViewById(R.id.uc);
        mSpecialAwardButton = mPlaceHolderAward.findViewById(R.id.ub);
        mPlaceHolder = findViewById(R.id.qn);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Each time scrolling settles, cards that have newly come into view are tracked once.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportQuizCardShow();
                }
            }
        });

        mAdapter = new QuestionPageAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Both placeholder panels start hidden; updateViewHolders later decides which one appears.
        hidePlaceholder();

        mPlaceHolderCountDown = mPlaceHolder.findViewById(R.id.qo);

        // A 500 ms remove animation applies when removeItem calls notifyItemRemoved for a finished
        // card.
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setRemoveDuration(500);
        mRecyclerView.setItemAnimator(animator);

        // Preloads the rewarded ad slot that enterQuestionPage loads when a locked card is tapped.
        AdSlot.getInstance(getActivity(), AdIds.REWARD_BASE_ID).preload();

    }

    private void hidePlaceholder() {
        mPlaceHolder.setVisibility(View.GONE);
        mPlaceHolderAward.setVisibility(View.GONE);
    }

    private void initViewModels() {
        // All three ViewModels are scoped to the activity, so their state is shared with other
        // fragments of the same activity. Their observers are bound to this fragment's view
        // lifecycle.
        mLotteryViewModel = new ViewModelProvider(getActivity()).get(LottoViewModel.class);
        mLotteryViewModel.getLotteriesLiveData().observe(getViewLifecycleOwner(), lotteryRecords -> {
            ECLRB lotteryRecord = mLotteryViewModel.getCoverLottery();
            if (lotteryRecord == null){
                return;
            }
            // A cover record with selected numbers but no name makes the whole list redraw, so the
            // lottery row rebinds with a fresh countdown.
            if(lotteryRecord.hasSelectedNumbers() && !lotteryRecord.hasLotteryName()){
                mAdapter.notifyDataSetChanged();
            }
            if (AppUtils.isAllConditionsMet()) {
                updateViewHolders();
            }
        });

        mQuizViewModel = new ViewModelProvider(getActivity()).get(QuizViewModel.class);
        mQuizViewModel.getQuizLiveData().observe(getViewLifecycleOwner(), questionList -> {
            // With adsBypassed set, only cards with lockType 1 and rewardType 1 are kept. When the
            // incoming list is empty or null, mQuestionList is replaced by the incoming list
            // itself or by a new empty list.
            if (ECApplication.adsBypassed) {
                if (mQuestionList == null) {
                    mQuestionList = new ArrayList<>();
                } else {
                    mQuestionList.clear();
                }
                if (questionList != null && questionList.size() > 0) {
                    for (int i = 0; i < questionList.size(); i++) {
                        if (questionList.get(i).lockType == 1 && questionList.get(i).rewardType == 1) {
                            mQuestionList.add(questionList.get(i));
                        }
                    }
                } else {
                    mQuestionList = questionList == null ? new ArrayList<>() : questionList;
                }
            } else {
                // Outside the filtered branch, mQuestionList refers to the LiveData's own list
                // object.
                mQuestionList = questionList == null ? new ArrayList<>() : questionList;
            }
            // Delayed 100 ms when the list is empty and run at once otherwise; the size is read
            // when the task is posted. The task clears the error view, updates isQuestionClear,
            // rebuilds the adapter and offers the first-card guide.
            ThreadUtils.postDelayed(() -> {
                hideNetworkError();
                if (mQuestionList.size() == 0) {
                    mQuizViewModel.isQuestionClear = true;
                } else {
                    mQuizViewModel.isQuestionClear = false;
                }
                mAdapter.updateQuestionList();
                if(mQuestionList != null && mQuestionList.size() >0) {
                    showQuestionGuide(mQuestionList.get(0));
                }
            }, mQuestionList.size() == 0 ? 100 : 0);
        });
        mQuizViewModel.getRefreshTime().observe(getViewLifecycleOwner(), time -> {
            // A negative time posts a Value(1) event instead of updating the countdown; any other
            // value is stored and shown.
            if (time < 0) {
                EventBus.getDefault().post(new Value(1));
            } else {
                refreshTime = time;
                updatePlaceHolder(time);
            }
        });

        mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);

        mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), newCash -> {
            // The first positive cash value while the flag "eck_b_gc" is unset sets that flag. The
            // guide shows only if the previous cash was 0; either way the flag is set, so the
            // check passes at most once while the flag stays stored.
            if (newCash > 0 && !KvPrefs.isFlagSet("eck_b_gc")) {
                KvPrefs.setFlag("eck_b_gc");
                if (cash == 0) {
                    showCashGuideView();
                }
            }
            cash = mCashCoinViewModel.getShowCashLiveData().getValue();
            // Redraws every row so the header shows the new balance.
            if (mAdapter != null && cash >= 0) {
                mAdapter.notifyDataSetChanged();
            }
        });
        mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), newCoin -> {
            // Mirrors the cash rule with the flag "eck_b_gco". updateLottoView then recomputes
            // whether the lottery row is shown, because the coin count is one of its inputs.
            if (newCoin > 0 && !KvPrefs.isFlagSet("eck_b_gco")) {
                KvPrefs.setFlag("eck_b_gco");
                if (coin == 0) {
                    showCoinGuideView();
                }
            }
            coin = mCashCoinViewModel.getShowCoinLiveData().getValue();
            updateLottoView();
        });

        // A change in GameState's counter triggers a full redraw and a new placeholder decision,
        // but only when AppUtils.isAllConditionsMet is true.
        GameState.getInstance().getCountALive().observe(getViewLifecycleOwner(), integer -> {
            if (AppUtils.isAllConditionsMet()) {
                mAdapter.notifyDataSetChanged();
                updateViewHolders();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_show");
    }

    /**
     * 进度到达一定比例显示的提示
     */
    public void showCashProgressBubbleView() {
        // Scrolls to the top, converts GameState's cash with AppUtils.toPercent, and formats the
        // result into R.string.gk. The scroll listener is attached 500 ms later because
        // RecyclerView reports onScrolled after a layout pass, and the jump to the top could
        // otherwise dismiss the bubble at once. After 5000 ms the bubble is removed unless a
        // scroll removed it first.
        mRecyclerView.scrollToPosition(0);

        int rate = AppUtils.toPercent(GameState.getInstance().getCash());
        mCashProgressGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.b4, null);
        mContainer.addView(mCashProgressGuideView, ViewGroup.LayoutParams.MATCH_PARENT,
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView des = mCashProgressGuideView.findViewById(R.id.cw);
        des.setText(getString(R.string.gk, rate));

        ThreadUtils.postDelayed(() -> mRecyclerView.addOnScrollListener(mRecyclerViewScrollListener), 500);

        ThreadUtils.postDelayed(() -> {
            mRecyclerView.removeOnScrollListener(mRecyclerViewScrollListener);
            hideCashProgressGuideView();
        }, 5000);

    }

    /**
     * The view is removed and the field cleared only while it is still attached to the window; a
     * detached view stays referenced.
     */
    public synchronized void hideCashProgressGuideView() {
        if (mCashProgressGuideView != null) {
            if (mCashProgressGuideView.getParent() != null && mCashProgressGuideView.isAttachedToWindow()) {
                mContainer.removeView(mCashProgressGuideView);
                mCashProgressGuideView = null;
            }
        }
    }

    /**
     * 当悬浮框出现时候，用户滑动了Quiz页面，则隐藏悬浮框
     */
    RecyclerView.OnScrollListener mRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        // A one-shot listener: the first scroll removes the listener and hides the bubble.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mRecyclerView.removeOnScrollListener(mRecyclerViewScrollListener);
            hideCashProgressGuideView();
        }
    };

    /**
     * 获得全部Quiz奖励
     */
    private void receiveQuizAward() {
        // Sends claimEnterReward(4, 7, null, null). On success it applies the returned balances to
        // GameState, caches the quiz award as finished, shows the completed placeholder and moves
        // on to the all-game check. On failure, an ECException with code 403 also posts Value(1)
        // before AppUtils.handleEcException runs. Loading is hidden on both paths.
        showLoading();
        ApiCallback<RewardInfo> callback = new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(@Nullable RewardInfo data) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                GameState.getInstance().applyBalances(data);
                isFinishQuizAwards = true;
                showAwardCompleteView();
                checkAllGameClear();
                updatePlaceHolder(refreshTime);
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                if (throwable != null && throwable instanceof ECException) {
                    if (((ECException) throwable).code == 403) {
                        EventBus.getDefault().post(new Value(1));
                    }
                }
                AppUtils.handleEcException(getActivity(), throwable);
                hideLoading();
            }
        };
        ApiCaller.enqueueRequest(ApiCaller.getService().claimEnterReward(4, 7, null, null), callback);
    }

    /**
     * 获得通关奖励
     */
    private void receiveAllGameAward() {
        // Same flow as receiveQuizAward but with claimEnterReward(5, 8, null, null), and it caches
        // the all-game award instead. It does not chain to any further check.
        showLoading();
        ApiCallback<RewardInfo> callback = new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(@Nullable RewardInfo data) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                GameState.getInstance().applyBalances(data);
                isFinishAllGameAwards = true;
                showAwardCompleteView();
                updatePlaceHolder(refreshTime);
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                if (throwable != null && throwable instanceof ECException) {
                    if (((ECException) throwable).code == 403) {
                        EventBus.getDefault().post(new Value(1));
                    }
                }
                AppUtils.handleEcException(getActivity(), throwable);
                hideLoading();
            }
        };
        ApiCaller.enqueueRequest(ApiCaller.getService().claimEnterReward(5, 8, null, null), callback);
    }

    private void showAllGameClearAwardView() {
        showQuizAwardView(false);
    }

    private void showAllQuizClearView() {
        // Tracking runs only for a non-empty token that is not "invalid_tk". The placeholder then
        // shows the fixed R.string.dz text instead of a countdown.
        final String token = KvPrefs.getToken();
        if (!TextUtils.isEmpty(token) && !token.equals("invalid_tk")) {
            PageEvents.noOpTrackD();
        }
        mPlaceHolder.setVisibility(View.VISIBLE);
        mPlaceHolderAward.setVisibility(View.GONE);
        mPlaceHolderCountDown.setText(R.string.dz);
    }


    /**
     * Makes the game-clear tracking fire once; showNetworkError resets it.
     */
    private boolean mIsAllGameClearReported = false;

    private void showQuizAwardView(final boolean isQuiz) {
        // The quiz-clear event is tracked on every call, while the game-clear event is tracked
        // once per reset of mIsAllGameClearReported.
        if (isQuiz) {
            PageEvents.noOpTrackStringB("ec_quiz_clear");
        } else {
            if (!mIsAllGameClearReported) {
                PageEvents.noOpTrackStringB("ec_game_clear");
                mIsAllGameClearReported = true;
            }
        }

        mPlaceHolder.setVisibility(View.GONE);
        mPlaceHolderAward.setVisibility(View.VISIBLE);
        if (isQuiz) {
            mSpecialAwardText.setText(R.string.ak);
            // Each call replaces the button's click listener, so the button claims whichever award
            // was shown last. Both listeners stop when handleNetworkCheck returns true.
            mSpecialAwardButton.setOnClickListener(v -> {
                PageEvents.noOpTrackString("ec_quiz_clear");
                if (AppUtils.handleNetworkCheck(getActivity())) return;
                receiveQuizAward();
            });
        } else {
            mSpecialAwardText.setText(R.string.aj);
            mSpecialAwardButton.setOnClickListener(v -> {
                PageEvents.noOpTrackString("ec_game_clear");
                if (AppUtils.handleNetworkCheck(getActivity())) return;
                receiveAllGameAward();
            });
        }
    }

    private void showAwardCompleteView() {
        mPlaceHolder.setVisibility(View.VISIBLE);
        mPlaceHolderAward.setVisibility(View.GONE);
        // Redraws the countdown text, or the fixed clear text when isQuestionClear is set.
        updatePlaceHolder(refreshTime);
    }

    /**
     * 上报当前可见的答题卡（每张卡在一次可见期间只上报一次）
     */
    private void reportQuizCardShow() {
        // Walks the visible positions, skips the header and lottery rows, and maps each card
        // position to its mList index. Each cardIndex is logged once until onPause clears the set.
        // For example, with the lottery row shown and positions 0 to 4 visible, positions 2, 3 and
        // 4 map to cards 0, 1 and 2.
        if (mAdapter != null && !mAdapter.mList.isEmpty() && mLinearLayoutManager != null) {
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            if (firstPosition >= 0 && lastPosition >= firstPosition) {
                for (int position = firstPosition; position <= lastPosition; position++) {
                    if (mAdapter.getItemViewType(position) == QuestionPageAdapter.ITEM_TYPE_QUESTION) {
                        ECQGI card = mAdapter.mList.get(mAdapter.getQuestionIndexByPosition(position));
                        if (!mQuizReportSet.contains(card.cardIndex)) {
                            QuizEvents.showCard(card.lockType);
                            mQuizReportSet.add(card.cardIndex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the set here makes every visible card count as shown again after the next
        // resume.
        mQuizReportSet.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guide is offered only when cards exist and the network error view is not showing;
        // showQuestionGuide applies its own further checks.
        if (mQuestionList != null && mQuestionList.size() > 0 && mNetworkPlaceholder.getVisibility() != View.VISIBLE) {
            showQuestionGuide(mQuestionList.get(0));
        }

        // 从列表中移除刚答过的题卡
        if (answeredQuizCardId >= 0) {
            ECQGI cardAnswered = null;
            // The answered card is looked up by cardIndex in the full mQuestionList. removeItem
            // then looks it up again in the adapter's filtered mList.
            for (int i = 0; i < mQuestionList.size(); i++) {
                if (mQuestionList.get(i).cardIndex == answeredQuizCardId) {
                    cardAnswered = mQuestionList.get(i);
                    break;
                }
            }
            if (cardAnswered != null) {
                mAdapter.removeItem(cardAnswered, answeredQuizCount);
            }
            // Resetting both values here makes each batch of answers apply only once.
            answeredQuizCardId = -1;
            answeredQuizCount = 0;
        }

        // Tracks the list view and the visible cards only while the content is showing, not while
        // the error view is up.
        if (mContents.getVisibility() == View.VISIBLE) {
            QuizEvents.showQuizList();
            reportQuizCardShow();
        }
    }

    private void removeQuizGuideView() {
        // The flag "eck_b_gqe" is set whenever the guide is dismissed through either of its tap
        // targets.
        KvPrefs.setFlag("eck_b_gqe");
        if (mQuestionGuideView != null) {
            mContainer.removeView(mQuestionGuideView);
            mQuestionGuideView = null;
        }
    }

    /**
     * 首次引导进入的答题卡View
     */
    private void showQuestionGuide(ECQGI card) {
        // Returns early when there is no activity, when the host is Echa with newUserCoins above
        // 0, when KvPrefs.isInQuiz is false, or when a guide is already attached. Otherwise it
        // overlays a copy of the first card and scrolls the list to the top.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof Echa && ((Echa) getActivity()).newUserCoins > 0) {
            return;
        }

        if (!KvPrefs.isInQuiz()) {
            return;
        }

        if(mQuestionGuideView !=null){
            return;
        }
        mQuestionGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.bh, null);
        mFirstQuestionGuide = mQuestionGuideView.findViewById(R.id.qi);
        mFirstQuestionGuideNext = mQuestionGuideView.findViewById(R.id.ql);
        mContainer.addView(mQuestionGuideView, ViewGroup.LayoutParams.MATCH_PARENT,
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView.scrollToPosition(0);

        // A QuestionItemViewHolder is reused on the overlay's card view, so tapping it goes
        // through the same enterQuestionPage flow as a real list row.
        QuestionItemViewHolder viewHolder = new QuestionItemViewHolder(mFirstQuestionGuide);
        viewHolder.bindQuestion(card);
        // An empty listener makes the overlay root clickable, so it consumes taps instead of
        // passing them to the list underneath.
        mQuestionGuideView.setOnClickListener(v -> {

        });
        mFirstQuestionGuide.setOnClickListener(v -> {
            viewHolder.enterQuestionPage();
            removeQuizGuideView();
        });

        mFirstQuestionGuideNext.setOnClickListener(v -> {
            viewHolder.enterQuestionPage();
            removeQuizGuideView();
        });
    }


    /**
     * 更新LottoView
     */
    private void updateLottoView() {
        // The first test can only set the flag and never clears it; only the second test turns it
        // off. So once the row is shown, it stays until isInQuiz is true or "scratch" usage is
        // disabled.
        if ((KvPrefs.isLottery() || coin >= AppPrefs.getLoadPeriod()) && AppPrefs.isSlotEnabled("lotto")) {
            shouldShowLottery = true;
        }
        if (KvPrefs.isInQuiz() || !KvPrefs.isUsageEnabled("scratch")) {
            shouldShowLottery = false;
        }
        if (mAdapter != null) {
            // Always true for the counts received here, so every coin update redraws the list.
            if (coin >= 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新PlaceHoler内容
     */
    private void updatePlaceHolder(long time) {
        // Worked example: time 5,430,000 ms gives hours 1 and minutes (5,430,000 % 3,600,000) /
        // 60,000 = 30. Both are zero-padded to "01" and "30" before formatting into R.string.c6.
        if (mQuizViewModel.isQuestionClear){
            mPlaceHolderCountDown.setText(R.string.dz);
        } else {
            long hours = time / 3_600_000;
            long minutes = (time % 3_600_000) / 60_000;
            String timeTxt = getString(R.string.c6, hours < 10 ? "0" + hours : hours, minutes < 10 ? "0" + minutes : minutes);
            mPlaceHolderCountDown.setText(timeTxt);
        }

    }

    /**
     * 更新页面UI
     */
    private void updateViewHolders() {
        // With no cards left, it shows the clear placeholder and checks the all-game award. With
        // cards present and all progress complete, it either shows the completed state (award
        // cached) or asks the server. In every other case both placeholder panels are hidden.
        if (mQuizViewModel.isQuestionClear) {
            showAllQuizClearView();
            checkAllGameClear();
        } else {
            if (AppUtils.isAllProgressComplete() && mQuestionList.size() > 0) {
                if (isFinishQuizAwards) {
                    showAwardCompleteView();
                    checkAllGameClear();
                } else {
                    checkTodayQuizClear();
                }
            } else {
                hidePlaceholder();
            }
        }
    }

    private Set<Integer> mQuizReportSet = new HashSet<>();
    /**
     * Rows are laid out as position 0 for the balance header, position 1 for the lottery row when
     * shouldShowLottery is true, and quiz cards after that. For example, three cards with the
     * lottery row give an item count of 5.
     */
    public class QuestionPageAdapter extends RecyclerView.Adapter {

        private static final int ITEM_TYPE_CASH_COIN = 0;
        private static final int ITEM_TYPE_LOTTERY = 1;
        private static final int ITEM_TYPE_QUESTION = 2;

        private List<ECQGI> mList = new ArrayList<>();

        @Override
        public int getItemCount() {
            return 1 + (shouldShowLottery ? 1 : 0) + mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_TYPE_CASH_COIN;
            } else if (position == 1 && shouldShowLottery) {
                return ITEM_TYPE_LOTTERY;
            }
            return ITEM_TYPE_QUESTION;
        }

        /**
         * Convert position to card index.
         */
        public int getQuestionIndexByPosition(int position) {
            // With the lottery row, position 2 maps to 0 and position 4 to 2. Out-of-range results
            // are clamped to the first or last card.
            int index = position - 1 - (shouldShowLottery ? 1 : 0);
            if (index < 0) {
                index = 0;
            }
            if (index >= mList.size()) {
                index = mList.size() - 1;
            }
            return index;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The binding is chosen by holder class, not by position.
            if (holder instanceof QuestionItemViewHolder) {
                final ECQGI item = mList.get(getQuestionIndexByPosition(position));
                ((QuestionItemViewHolder) holder).bindQuestion(item);
            } else if (holder instanceof UserAwardViewHolder) {
                ((UserAwardViewHolder) holder).fillData("ec_page_frag_quiz");
            } else if (holder instanceof LotteryViewHolder) {
                ECLRB lotteryRecord = mLotteryViewModel.getCoverLottery();
                if(lotteryRecord == null){
                    // With no cover record the lottery row is hidden, but it still occupies
                    // position 1.
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    ((LotteryViewHolder) holder).bindLottery(lotteryRecord);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            // The parameter named position holds the view type returned by getItemViewType.
            if (position == ITEM_TYPE_CASH_COIN) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.b9, viewGroup, false);
                return new UserAwardViewHolder(view);
            } else if (position == ITEM_TYPE_LOTTERY) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.c9, viewGroup, false);
                return new LotteryViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.c8, viewGroup, false);
                return new QuestionItemViewHolder(view);
            }
        }

        /**
         * 题卡答完后从列表中删除此Card，并记录答题数
         */
        public void removeItem(ECQGI card, int answeredCount) {
            // The card is removed only when getRemainingCount plus answeredCount reaches total.
            // For example, total 10, remaining 7 and 3 answered gives 10 and removes the card,
            // while 2 answered keeps it. The removal is announced at the offset adapter position.
            ECQGI cardToRemove = null;
            int position = -1;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).cardIndex == card.cardIndex) {
                    position = i;
                    cardToRemove = mList.get(i);
                    break;
                }
            }
            if (position >= 0) {
                if (cardToRemove.getRemainingCount() + answeredCount >= cardToRemove.total) {
                    notifyItemRemoved(position + 1 + (shouldShowLottery ? 1 : 0));
                    mList.remove(cardToRemove);
                }

                // Posted to the main thread whenever the card is found in mList, whether or not it
                // was removed.
                ThreadUtils.postToMain(() ->  GoodsState.getInstance().addGoodsCount(card, answeredCount));

            }

        }

        /**
         * 从ViewModel拿到集合后，更新RecyclerView
         */
        public void updateQuestionList() {
            // Keeps only cards whose getRemainingCount is below total, then redraws the whole
            // list.
            mList.clear();
            for (int i = 0; i < mQuestionList.size(); i++) {
                ECQGI card = mQuestionList.get(i);
                if (card.getRemainingCount() < card.total) {
                    mList.add(card);
                }
            }
            notifyDataSetChanged();

            // With adsBypassed and no cards left, the completed placeholder is shown and the usual
            // placeholder decision is skipped.
            if (mList.size() == 0 && ECApplication.adsBypassed) {
                showAwardCompleteView();
                return;
            }

            updateViewHolders();
        }
    }

    /**
     * Binds one quiz card. It serves both as a list row and as the card inside the first-visit
     * guide overlay.
     */
    public class QuestionItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mBG;
        public TextView tv, quizTypeTv, mProgressTv;
        public ImageView iv;
        public View mLocker;
        public ProgressBar mProgressBar;

        private ECQGI questionBean;

        public QuestionItemViewHolder(View itemView) {
            super(itemView);
            mBG = itemView.findViewById(R.id.qf);
            tv = itemView.findViewById(R.id.qu);
            iv = itemView.findViewById(R.id.qt);
            mLocker = itemView.findViewById(R.id.qk);
            mProgressBar = itemView.findViewById(R.id.q8);
            mProgressTv = itemView.findViewById(R.id.qc);
            quizTypeTv = itemView.findViewById(R.id.qs);
        }

        private void enterQuestionPage() {
            // With no network, the failure is tracked, and lockType 2 cards also report the
            // missing network to the ad reporter. Cards whose lockType is not 1 need a verified
            // rewarded ad before QuizViewModel.unlockQuestion runs, and an unverified close shows
            // a toast. lockType 1 cards open the question screen directly.
            QuizEvents.clickCard(questionBean.lockType);
            if (AppUtils.handleNetworkCheck(ECApplication.getInstance().getApplicationContext())) {
                QuizEvents.failQuizList("ec_no_net");
                if (questionBean.lockType == 2) {
                    AdReporter.reportNoNetwork(AdIds.REWARD_BASE_ID);
                }
                return;
            }

            if (questionBean.lockType != 1) {
                DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_locked_click");
                AdSlot.getInstance(getActivity(), AdIds.REWARD_BASE_ID).load(new AdCallback() {
                    @Override
                    public void onClosed(boolean isVerified) {
                        if (isVerified) {
                            mQuizViewModel.unlockQuestion(getActivity(), questionBean);
                        } else {
                            DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_unlock_fail");
                            QuizEvents.failQuizList("ec_ad_verify_fail");
                            ToastUtils.showShortToast(getActivity(), R.string.af);
                        }
                    }

                    @Override
                    public void onFailed() {
                        QuizEvents.failQuizList("ec_ad_load_fail");
                        DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_unlock_fail");
                    }
                });
            } else {
                DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_free_click");
                // A free card opens at position 1 with the increments reset.
                questionBean.position = 1;
                GameState.getInstance().resetIncrements();
                ECqa.start(getActivity(), questionBean.answeredIndex, questionBean, true);
            }
        }

        private void hideProgress() {
            mProgressBar.setVisibility(View.GONE);
            mProgressTv.setVisibility(View.GONE);
        }

        /**
         * Progress is shown only once getRemainingCount is above 0.
         */
        private void showProgress() {
            if (questionBean.getRemainingCount() > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressTv.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                mProgressTv.setVisibility(View.GONE);
            }
        }

        public void bindQuestion(ECQGI bean) {
            questionBean = bean;
            // rewardType 2 uses the full rewardNum inside R.string.b7 with one icon. Every other
            // type shows rewardNum cast to int, dropping any fractional part, with a different
            // icon.
            if (bean.rewardType == 2) {
                iv.setImageResource(R.drawable.ji);
                tv.setText(getString(R.string.b7, "" + bean.rewardNum));
            } else {
                tv.setText("" + (int) bean.rewardNum);
                iv.setImageResource(R.drawable.js);
            }
            quizTypeTv.setText(bean.type);

            // Rebinding replaces the click listener, so a recycled row always opens its current
            // card.
            itemView.setOnClickListener(v -> enterQuestionPage());
            mProgressBar.setMax(bean.total);
            mProgressBar.setProgress(bean.getRemainingCount());
            mProgressTv.setText(getString(R.string.dx, bean.getRemainingCount(), bean.total));

            if (bean.lockType == 1) {
                hideLocker();
            } else {
                showLocker();
            }
        }

        public void hideLocker() {
            mLocker.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            showProgress();

            // The category icon resource is both the loaded image and the placeholder. It is
            // cross-faded in and given rounded corners from R.dimen.c1.
            Glide.with(getActivity())
                    .load(Integer.valueOf(questionBean.getCategoryIcon()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(questionBean.getCategoryIcon())
                    .transform(new RoundedCornersTransformation(
                            getContext().getResources().getDimensionPixelOffset(R.dimen.c1), 0))
                    .into(mBG);
        }

        public void showLocker() {
            mLocker.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            hideProgress();
            // Locked cards get the same icon blurred with radius 25, tinted with R.color.cf and
            // rounded, without a cross-fade.
            Glide.with(getActivity())
                    .load(Integer.valueOf(questionBean.getCategoryIcon()))
                    .placeholder(questionBean.getCategoryIcon())
                    .transform(new BlurTransformation(25),
                            new ColorFilterTransformation(getResources().getColor(R.color.cf)),
                            new RoundedCornersTransformation(getContext().getResources()
                                    .getDimensionPixelOffset(R.dimen.c1), 0))
                    .into(mBG);
        }
    }

    /**
     * LOTTO Module Item.
     */
    class LotteryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lotteryClosedLayout;

        TextView lotteryCountdownText;

        public LotteryViewHolder(View itemView) {
            super(itemView);

            lotteryClosedLayout = itemView.findViewById(R.id.jl);
            // Any children the closed layout has in the XML are removed once, when the holder is
            // created.
            lotteryClosedLayout.removeAllViews();
            lotteryCountdownText = itemView.findViewById(R.id.jb);
        }

        private boolean shouldReportLottery(ECLRB lottery) {
            // Nothing is tracked unless the fragment is resumed and a record exists.
            if (!isResumed() || lottery == null) {
                return false;
            }
            if (mLastReportLotto == null) {
                return true;
            }
            if (mLastReportLotto.groupNo != lottery.groupNo) {
                return true;
            }
            if (mLastReportLotto.hasSelectedNumbers() != lottery.hasSelectedNumbers()) {
                return true;
            }
            if (mLastReportLotto.hasLotteryName() != lottery.hasLotteryName()) {
                return true;
            }
            return false;
        }

        public void bindLottery(ECLRB lottery) {
            if (shouldReportLottery(lottery)) {
                PageEvents.noOpTrackLrbB(lottery);
                mLastReportLotto = lottery;
            }
            // With numbers selected, a named record shows R.string.d0. Otherwise it shows the
            // RewardState countdown, formatted like updatePlaceHolder: for example 7,260,000 ms
            // gives "02" and "01". Without selected numbers, the text uses
            // AppPrefs.getLoadBlockPeriod instead.
            if (lottery.hasSelectedNumbers()) {
                if(lottery.hasLotteryName()){
                    lotteryCountdownText.setText(R.string.d0);
                } else {
                    long remainTime = RewardState.getInstance().getTime();
                    long hours = remainTime / 3_600_000;
                    long minutes = (remainTime % 3_600_000) / 60_000;
                    String mTimeText = getString(R.string.d_,
                            hours < 10 ? "0" + hours : hours, minutes < 10 ? "0" + minutes : minutes);
                    lotteryCountdownText.setText(mTimeText);
                }

                // The closed panel appears only when numbers are selected and isAllLotterySold is
                // true.
                if (mLotteryViewModel.isAllLotterySold()) {
                    lotteryClosedLayout.setVisibility(View.VISIBLE);
                } else {
                    lotteryClosedLayout.setVisibility(View.GONE);
                }
            } else {
                lotteryClosedLayout.setVisibility(View.GONE);
                lotteryCountdownText.setText(getString(R.string.d9, AppPrefs.getLoadBlockPeriod()));
            }
            // The click is tracked with the bound record and then opens the EClla screen.
            itemView.setOnClickListener(v -> {
                PageEvents.noOpTrackLrb(lottery);
                EClla.start(getActivity());
            });
        }
    }


}
