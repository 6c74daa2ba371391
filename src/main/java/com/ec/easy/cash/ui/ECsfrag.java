/*
 * Shows one scratch card at a time from a list held in an activity-scoped view model, claims each
 * card's reward, and swaps between the card area, a cooldown placeholder and a network-error view.
 * Control enters in two ways: through LiveData observers registered in initViewModels, and through
 * EventBus Value events that handleEvents receives on the main thread and dispatches by their
 * code. Both paths share mScratchList, mCurrentScratchItem, isLockCard and mSource. A card whose
 * state is 2 is the next one to show. Claiming a card sets its state to 1, and a code 17 event
 * then moves on to the next card with state 2 or to the cooldown view. The observers are
 * registered before the views are looked up, but LiveData only delivers once the view lifecycle
 * has started, and by then every view field is assigned.
 */
package com.ec.easy.cash.ui;

import android.nfc.FormatException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.ECSLB;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.call.bean.TicketReward;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.animation.RewardEffects;
import com.ec.easy.cash.egg.EggEvents;
import com.ec.easy.cash.scratch.ScratchEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.SCHViewModel;
import com.ec.easy.cash.widget.SCHWidget;
import com.ec.easy.cash.widget.TimeCountDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECsfrag extends BaseLoadingFrag {
    public static final String TAG = ECsfrag.class.getSimpleName();
    /**
     * Default for mSource. A code 11 event replaces it, and the value is passed on to
     * unlockScratch and to the reward page.
     */
    public static final String SOURCE_USE_SELECT  = "scratch_frag";

    SCHViewModel mScratchViewModel;
    private View mPlaceHolder;
    private TimeCountDownView mTimeCountDownView;
    private ConstraintLayout   mContents;
    private SCHWidget mScratchView;
    private UserAwardViewHolder mUserAwardViewHolder;

    AccountViewModel mCashCoinViewModel;
    private View             mNetworkPlaceholder;
    private View             mAwardBar;
    private long             refreshTime;
    private boolean isShowEggToRaffleGuide = false;


    /**
     * Replaced wholesale by each scratch LiveData emission. A null emission is stored as an empty
     * list, so getScratchBean returns null and the cooldown view is shown.
     */
    List<ECSLB.SIB> mScratchList            = new ArrayList<>();
    private ECSLB.SIB   mCurrentScratchItem; //当前click的
    private String                    mSource                 = SOURCE_USE_SELECT;
    /**
     * True when the current card's lockType is 2. It is recomputed only when replaceScratchCard
     * installs a different card.
     */
    boolean isLockCard = false;

    private Map<Integer, Boolean> scratchStateMap = new HashMap<>();

    /**
     * mGameList and mGameViewList are paired by index. Slot i shows game i, and slots beyond the
     * enabled games stay hidden with a null tag.
     */
    private List<GameItem> mGameList       = new ArrayList<>();
    private List<View>     mGameViewList   = new ArrayList<>();
    /**
     * Set only when the ticket request started by a code 17 event succeeds. handleBackPressed
     * detaches it.
     */
    private View mGuideToRaffleView;



    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bn, container, false);
    }


    @Override
    public boolean handleBackPressed() {
        // While the guide overlay is attached, the back press is consumed by removing it, and true
        // is returned even if the removal throws. Otherwise false leaves the back press to the
        // host.
        if (mGuideToRaffleView != null && mGuideToRaffleView.getParent() != null) {
            try {
                ((ViewGroup) mGuideToRaffleView.getParent()).removeView(mGuideToRaffleView);
                mGuideToRaffleView = null;
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(Value event) {
        if (event.code == 0) {
            showNetworkError();
        } else if (event.code == 10) {//标记card
            markCardRemoved(event.number);
        } else if (event.code == 9) {
            scratchStateMap.clear();
        } else if (event.code == 11) {
            mSource = event.text;
        }else if (event.code == 16 && mCurrentScratchItem != null) {
            // Claims the current card's reward from the server. The card id is read when the
            // request is sent, but the callbacks read mCurrentScratchItem again when they run.
            ApiCaller.enqueueRequest(ApiCaller.getService().fetchCardReward(mCurrentScratchItem.cardId), new ApiCallback<RewardInfo>() {
                @Override
                public void onSuccess(@Nullable RewardInfo rewardInfo) {
                    // All UI work is moved to the main thread. The null check is needed because
                    // showNetworkError or onDestroyView may clear the current card before the
                    // posted task runs.
                    ThreadUtils.postToMain(()->{
                        if (mCurrentScratchItem == null) {
                            return;
                        }
                        if (rewardInfo == null) {
                            showNetworkError();
                            return;
                        }
                        // Coin and cash totals are overwritten with the values in the response
                        // before the reward is shown or added.
                        GameState.getInstance().setCoins(rewardInfo.gold);
                        GameState.getInstance().setCash(rewardInfo.dollar);
                        ScratchEvents.successOpen();
                        //根据金额大小决定是否弹出窗口
                        if (isShowResultPage(rewardInfo, mCurrentScratchItem)) {
                            markCardRemoved(mCurrentScratchItem.cardId);
                            // Reward large enough for the result page: the card is already marked
                            // claimed, and the page receives the card id, reward type, amount,
                            // cash flag, lock flag and source.
                            ScratchRewardActivity.start(getActivity(),
                                    mCurrentScratchItem.cardId,
                                    mCurrentScratchItem.rewardType,
                                    rewardInfo.rewardNums,
                                    mCurrentScratchItem.isUrlValid(),isLockCard,mSource);
                        } else {
                            markCardRemoved(mCurrentScratchItem.cardId);
                            // Same condition as in isShowResultPage: cash rewards go to addCashIncrement,
                            // all others to addCoinIncrement.
                            if (mCurrentScratchItem.isUrlValid() && mCurrentScratchItem.rewardType ==
                                    2) {
                                // Below the threshold, the amount is added in place. For example,
                                // a coin reward of 30.0 is cast to the int 30 for
                                // addCoinIncrement.
                                GameState.getInstance().addCashIncrement(rewardInfo.rewardNums);
                            } else {
                                GameState.getInstance().addCoinIncrement((int) rewardInfo.rewardNums);
                            }
                            // After an inline reward a code 13 Value is posted with a config
                            // carrying an ad id and the lock flag, for other subscribers to
                            // handle.
                            EventBus.getDefault().post(new Value(13,new Value
                                    .Config(AdIds.ALT_ID_1000_ALIAS,false,isLockCard)));
                        }
                    });

                }

                @Override
                public void onFailure(@Nullable Throwable t) {
                    AppUtils.handleEcException(getActivity(), t);
                    // A FormatException skips the network-error view. A null Throwable or any
                    // other type shows it.
                    if (t == null || !(t instanceof FormatException)) {
                        showNetworkError();
                    }
                }
                @Override
                public void onResponse(ApiError error) {
                    CallHelper.dispatch(this, error);
                }
            });
        }else if(event.code == 17){
            // Code 17 moves to the first unclaimed card. The widget is rebuilt only when that card
            // differs from the current one, and with none left the cooldown view is shown.
            ECSLB.SIB scratchCard = getScratchBean();
            if (scratchCard == null) {
                showAwardCompleteView();
            } else {
                if(mCurrentScratchItem == null||mCurrentScratchItem.cardId != scratchCard.cardId){
                    replaceScratchCard(scratchCard);
                }
            }

            // The raffle guide is considered only when the stored scratch upgrade count is exactly
            // 4, raffle is enabled and its usage flag is not yet set. The guide appears only after
            // the ticket request succeeds.
            if(KvPrefs.getUpgradeCount("scratch") == 4){
                boolean isRaffleCount = KvPrefs.isUsageEnabled("raffle");
                if(AppPrefs.isRaffleEnabled()&&!isRaffleCount){
                    showLoading();
                    ApiCaller.enqueueRequest(ApiCaller.getService().fetchTickets(5, 1, 3), new ApiCallback<TicketReward>() {

                        @Override
                        public void onSuccess(@Nullable TicketReward reward) {
                            hideLoading();
                            if(getActivity()!= null){
                                // The host activity is cast to Echa, and the returned view is kept
                                // so handleBackPressed can remove it.
                                mGuideToRaffleView = RewardEffects.showScratchGuide((Echa)getActivity());
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Throwable t) {
                           hideLoading();
                        }

                        @Override
                        public void onResponse(ApiError error) {
                            CallHelper.dispatch(this, error);
                        }
                    });

                }
            }
        }else if (event.code == 18 && mCurrentScratchItem != null) {//unlock scratch
            // Code 18 hands the current card and source to the view model to unlock it.
            mScratchViewModel.unlockScratch(getActivity(),mCurrentScratchItem,mSource);
        }else if(event.code == 25){
            // Only sets a flag. The fly animation runs on the next onResume.
            isShowEggToRaffleGuide = true;
        }
    }

    /**
     * Finds the first list entry with this id and sets it to state 1, but only when it is also the
     * current card. Negative ids and ids not in the list change nothing.
     */
    private void markCardRemoved(int cardId) {
        if (cardId < 0) return;
        ECSLB.SIB scratchCard = null;
        for (int i = 0; i < mScratchList.size(); i++) {
            if (mScratchList.get(i).cardId == cardId) {
                scratchCard = mScratchList.get(i);
                break;
            }
        }
        if (scratchCard != null) {
            if (scratchCard.cardId == mCurrentScratchItem.cardId) {
                scratchCard.state = 1;
                mCurrentScratchItem.state = 1;
            }
        }
    }

    /**
     * Cash cards, meaning a valid URL and reward type 2, are compared with a ratio less a 0.0001
     * tolerance. For example, with a ratio of 0.5 the threshold is 0.4999, so 0.49995 opens the
     * page. Any other card compares its amount with the coin limit directly.
     */
    private boolean isShowResultPage(RewardInfo rewardInfo, ECSLB.SIB scratchBean) {
        boolean isShowResultPage = false;
        if (scratchBean.isUrlValid() && scratchBean.rewardType == 2) {
            if (rewardInfo.rewardNums >= AppPrefs.getSrpCategoryRatio() - 0.0001f) {
                isShowResultPage = true;
            }
        } else {
            if (rewardInfo.rewardNums >= AppPrefs.getSrpCotLimit()) {
                isShowResultPage = true;
            }
        }
        return isShowResultPage;
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Each lazy load posts code 9, the same event the retry button and an expired countdown
        // send.
        EventBus.getDefault().post(new Value(9));
    }

    /**
     * Returns the first card in list order whose state is 2. It returns null for an empty list or
     * when every card is claimed.
     */
    private ECSLB.SIB getScratchBean() {
        if (mScratchList != null && mScratchList.size() > 0) {
            for (int i = 0; i < mScratchList.size(); i++) {
                if (mScratchList.get(i).state == 2) {
                    return mScratchList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModels();
        // The card area starts GONE, but hidePlaceholder below makes it visible again before this
        // method returns.
        mContents = findViewById(R.id.so);
        mContents.setVisibility(View.GONE);
        mUserAwardViewHolder = new UserAwardViewHolder(findViewById(R.id.bx));
        mUserAwardViewHolder.fillData("ec_page_frag_scratch");
        mAwardBar = findViewById(R.id.bx);
        mNetworkPlaceholder = findViewById(R.id.pc);
        mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
            PageEvents.trackRetryClick("ec_page_frag_scratch");
            // If handleNetworkCheck returns true the retry stops there. Otherwise code 9 is posted
            // to reload.
            if (AppUtils.handleNetworkCheck(getActivity())) {
                return;
            }
            EventBus.getDefault().post(new Value(9));
        });
        mPlaceHolder = findViewById(R.id.q3);
        hidePlaceholder();

        // The countdown view sits inside the cooldown placeholder, so updatePlaceHolder only
        // writes to it while it is visible.
        mTimeCountDownView = mPlaceHolder.findViewById(R.id.sq);

        // Four slots in a fixed order. Enabled games are appended in the order egg, spin, lotto,
        // quiz. For example, with only spin and quiz enabled, slot 0 shows spin, slot 1 shows
        // quiz, and slots 2 and 3 are hidden.
        mGameViewList.clear();
        mGameViewList.add(findViewById(R.id.h8));
        mGameViewList.add(findViewById(R.id.h_));
        mGameViewList.add(findViewById(R.id.h7));
        mGameViewList.add(findViewById(R.id.h9));

        mGameList.clear();
        if (AppPrefs.isSlotEnabled("egg")) {
            mGameList.add(new GameItem.EggItem());
        }
        if (AppPrefs.isSlotEnabled("spin")) {
            mGameList.add(new GameItem.SpinItem());
        }
        if (AppPrefs.isSlotEnabled("lotto")) {
            mGameList.add(new GameItem.LottoItem());
        }
        if (AppPrefs.isSlotEnabled("quiz")) {
            mGameList.add(new GameItem.QuizItem());
        }

        for (int i = 0; i < mGameViewList.size(); i++) {
            if (i < mGameList.size() && mGameList.get(i) != null) {
                mGameViewList.get(i).setVisibility(View.VISIBLE);
                mGameViewList.get(i).setTag(mGameList.get(i));
                // The index is copied into a final local so each click listener launches its own
                // game.
                final int index = i;
                mGameViewList.get(i).setOnClickListener(v -> {
                    mGameList.get(index).launch(getActivity());
                });
                // A text slot gets the game title appended on a new line, and an image slot gets
                // the game icon. Other view types keep only the tag and the click listener.
                if (mGameViewList.get(i) instanceof TextView) {
                    TextView textView = (TextView)mGameViewList.get(i);
                    textView.setText(textView.getText() + "\n" + getActivity().getString(mGameList.get(i).titleRes));
                } else if (mGameViewList.get(i) instanceof ImageView) {
                    ImageView imageView = (ImageView)mGameViewList.get(i);
                    imageView.setImageResource(mGameList.get(i).iconRes);
                }
            } else {
                mGameViewList.get(i).setVisibility(View.INVISIBLE);
                // A null tag marks an empty slot. updateGameEntrances and reportShow read the tag
                // instead of the visibility to tell empty slots apart.
                mGameViewList.get(i).setTag(null);
            }
        }
    }

    private void initViewModels(){
        //监听scratch卡片
        mScratchViewModel = new ViewModelProvider(getActivity()).get(SCHViewModel.class);
        mScratchViewModel.getScratchLiveData().observe(getViewLifecycleOwner(),scratchCardList->{
            mScratchList = scratchCardList == null ? new ArrayList<ECSLB.SIB>() : scratchCardList;
            hideNetworkError();
            updateScratchCard();
        });

        mScratchViewModel.getRefreshTime().observe(getViewLifecycleOwner(),remainTime->{
            // A negative remaining time triggers a reload through code 9. Otherwise the time in
            // milliseconds is stored and pushed to both the placeholder countdown and the card
            // widget.
            if(remainTime < 0L){
                EventBus.getDefault().post(new Value(9));
            }else{
                refreshTime = remainTime;
                updatePlaceHolder(refreshTime);
                if(mScratchView != null){
                    mScratchView.setCountDown(refreshTime);
                }
            }

        });

        mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        // A cash change and a coin change both refill the award bar from the same source key.
        mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(),showCash->{
            mUserAwardViewHolder.fillData("ec_page_frag_scratch");
        });
        mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(),showCoin->{
            mUserAwardViewHolder.fillData("ec_page_frag_scratch");
        });
    }

    /**
     * For the same card id, the existing widget is refilled in place. A different card gets a new
     * widget that animates in over the old one.
     */
    private void replaceScratchCard(ECSLB.SIB bean) {
        if (mCurrentScratchItem != null && mCurrentScratchItem.cardId == bean.cardId) {//如果是在同一张卡片上,不更新引擎
            if (mScratchView != null) {
                mScratchView.fillData(mCurrentScratchItem);
                mScratchView.setCountDown(refreshTime);
            }
        } else {
            SCHWidget newScratchView = new SCHWidget(getActivity());
            newScratchView.setVisibility(View.INVISIBLE);
            newScratchView.fillData(bean);
            newScratchView.setCountDown(refreshTime);
            // The progress label is 1-based. For example, a card with index 0 in a list of 5
            // passes 1 and 5 to the format string.
            newScratchView.setProgress(getString(R.string.f9, bean.index + 1, mScratchList.size()));

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The new widget is added last, so it draws on top. The old widget is then brought to
            // the front so its disappear animation covers the new one.
            mContents.addView(newScratchView, layoutParams);

            if (mScratchView != null) {
                mScratchView.bringToFront();
                mScratchView.startDisappearAnim();//开始消失动画
            }

            newScratchView.setVisibility(View.VISIBLE);
            newScratchView.startAppearAnim();//开始显示动画

            mScratchView = newScratchView;
            mCurrentScratchItem = bean;
            // The lock flag is tied to the installed card here, and later read by the reward
            // callbacks.
            isLockCard = mCurrentScratchItem.lockType == 2 ? true : false;

        }
    }

    private void updateScratchCard() {
        ECSLB.SIB currentBean = getScratchBean();
        if (currentBean == null) {
            // With no unclaimed card left, the placeholder shows the refresh countdown instead of
            // a card.
            showAwardCompleteView();
        } else {
            hidePlaceholder();
            replaceScratchCard(currentBean);
        }
    }


    private void hidePlaceholder() {
        mContents.setVisibility(View.VISIBLE);
        mPlaceHolder.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        PageEvents.trackNetworkError("ec_page_frag_scratch");
        // Clearing the current card makes the next card emission build a fresh widget rather than
        // refill one that has been removed.
        mCurrentScratchItem = null;
        if (mScratchView != null && mScratchView.getParent() != null) {
            ((ViewGroup)mScratchView.getParent()).removeView(mScratchView);
            mScratchView = null;
        }
        mContents.setVisibility(View.INVISIBLE);
        mPlaceHolder.setVisibility(View.INVISIBLE);
        mAwardBar.setVisibility(View.GONE);
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
        // Game entrances are refreshed after the error view becomes visible, so all of them are
        // hidden.
        updateGameEntrances();

    }

    private void hideNetworkError() {
        // The show event is reported only on a change out of GONE. An INVISIBLE card area does not
        // count.
        if(mContents.getVisibility() == View.GONE){
            //show event
            reportShow();
        }
        mContents.setVisibility(View.VISIBLE);
        mAwardBar.setVisibility(View.VISIBLE);

        mNetworkPlaceholder.setVisibility(View.GONE);
        updateGameEntrances();

    }



    private void showAwardCompleteView() {
        mContents.setVisibility(View.INVISIBLE);
        mPlaceHolder.setVisibility(View.VISIBLE);
        updatePlaceHolder(refreshTime);
        ScratchEvents.showCoolDown();
    }

    private void updatePlaceHolder(long refreshTime) {
        if (mTimeCountDownView.getVisibility() == View.VISIBLE) {
            // Milliseconds are converted to whole seconds. For example, 90500 becomes 90.
            mTimeCountDownView.setTimeInSeconds(refreshTime / 1000);
        }
    }

    private void updateGameEntrances() {
        // While the network-error view is visible, every slot is hidden. Otherwise a slot is
        // visible exactly when it has a game tag.
        if (mNetworkPlaceholder != null && mNetworkPlaceholder.getVisibility() == View
                .VISIBLE) {
            for (int i = 0; i < mGameViewList.size(); i++) {
                mGameViewList.get(i).setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 0; i < mGameViewList.size(); i++) {
                if (mGameViewList.get(i).getTag() == null) {
                    mGameViewList.get(i).setVisibility(View.INVISIBLE);
                } else {
                    mGameViewList.get(i).setVisibility(View.VISIBLE);
                }

            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set by code 25. The flag is cleared even when there is no activity or
        // raffle is disabled, so the animation is tried at most once per event.
        if(ECsfrag.this.isShowEggToRaffleGuide){
            if(ECsfrag.this.getActivity()!= null&&AppPrefs.isRaffleEnabled()){
                RewardEffects.playIconFly((Echa)ECsfrag.this.getActivity());
            }
            ECsfrag.this.isShowEggToRaffleGuide = false;
        }

        if(mContents.getVisibility() == View.VISIBLE){
            reportShow();
        }
    }
    private void reportShow(){
        boolean isEggShow = false;
        // The egg entrance event is sent only if a visible slot holds the egg game. The scratch
        // show event is always sent.
        for(View view: mGameViewList){
            if(view.getTag() instanceof GameItem.EggItem&&view.getVisibility() == View.VISIBLE){
                isEggShow = true;
                break;
            }
        }
        if(isEggShow){
            EggEvents.showEggEntrance();
        }
        ScratchEvents.showScratch();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The widget is released with the view, and the current card is cleared so a new widget is built.
        if(mScratchView != null){
            mScratchView.release();
            mScratchView = null;
        }
        // The current card is cleared whether or not a widget existed, so the next emission
        // installs a widget again.
        mCurrentScratchItem = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two ad slots are preloaded each time the view is created.
        AdSlot.getInstance(getActivity(),AdIds.REWARD_ID_8).preload();
        AdSlot.getInstance(getActivity(),AdIds.ALT_ID_3001).preload();
    }
}
