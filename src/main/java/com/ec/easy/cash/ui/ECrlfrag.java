/*
 * Lists raffle tickets. The first row is a header holding the user's award details, and each later
 * row is a card for one RI from the RFViewModel, which is shared across the activity. New lists
 * arrive through LiveData. If any item has a negative prizeTime, the list is skipped and a
 * Value(19) event is posted; otherwise the adapter reloads and the content view replaces the
 * network placeholder. EventBus values show the error view, open RaffleTicketActivity or reset the
 * pulse flag. isFreeAnimPlaying and mPulsingInfo are shared by every card, so only one free-ticket
 * icon pulses at a time.
 */
package com.ec.easy.cash.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.RFViewModel;
import com.ec.easy.cash.widget.TimeCountDownView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECrlfrag extends BaseLoadingFrag {
    public static final String TAG = ECrlfrag.class.getSimpleName();

    public static final String SOURCE_USE_SELECT = "scratch_frag";

    RFViewModel mRaffleViewModel;
    AccountViewModel mCashCoinViewModel;

    List<RI> mRaffleInfos;
    private RecyclerView mRecyclerView;
    private RaffleAdapter mAdapter;

    private View mNetworkPlaceholder;
    private View mContents;
    /**
     * True while one card's spin icon is pulsing, which stops any other card from starting its own
     * pulse during a bind.
     */
    private boolean isFreeAnimPlaying = false;
    /**
     * The card whose icon is pulsing; binds of any other card clear that card's selected flag.
     */
    private RI mPulsingInfo;

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bl, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Code 20 ends pulse tracking and shows the error view, 23 opens the ticket screen, and 19
     * clears the pulse flag so the next bind may start a pulse again; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(Value value) {
        int code = value.code;
        if (code == 20) {
            isFreeAnimPlaying = false;
            showNetworkError();
        } else if (code == 23) {
            RaffleTicketActivity.start(getActivity());
        } else if (code == 19) {
            isFreeAnimPlaying = false;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Posts the same event that the retry button and the negative-prizeTime check in
        // initViewModels post.
        EventBus.getDefault().post(new Value(19));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViewModels();

        mContents = findViewById(R.id.r5);
        // Content stays hidden until the first accepted list reaches hideNetworkError.
        mContents.setVisibility(View.GONE);

        mNetworkPlaceholder = findViewById(R.id.pc);
        mNetworkPlaceholder.findViewById(R.id.p9)
                .setOnClickListener(view -> {
                    PageEvents.trackRetryClick("ec_page_frag_raffle");
                    // The retry event is posted only when handleNetworkCheck returns false.
                    if (AppUtils.handleNetworkCheck(getActivity())) return;
                    EventBus.getDefault().post(new Value(19));
                });
        mRecyclerView = (RecyclerView) findViewById(R.id.rd);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RaffleAdapter();
        mRecyclerView.setAdapter(mAdapter);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // Removed rows fade out over 500 ms instead of the default duration.
        animator.setRemoveDuration(500);
        mRecyclerView.setItemAnimator(animator);

        // Warms four reward ad slots when the view is set up.
        AdSlot.getInstance(getActivity(), AdIds.REWARD_ID_13).preload();
        AdSlot.getInstance(getActivity(), AdIds.REWARD_ID_14).preload();
        AdSlot.getInstance(getActivity(), AdIds.REWARD_ID_15).preload();
        AdSlot.getInstance(getActivity(), AdIds.REWARD_ID_16).preload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and card views are reported on resume only while the list is visible, not while the
        // error placeholder is showing.
        if (mContents.getVisibility() == View.VISIBLE) {
            RaffleEvents.showListPage();
            reportRaffleCardShow();
        }
    }

    private void hideNetworkError() {
        // Reports only when content goes from GONE to VISIBLE, so later list updates while the
        // list is already visible are not reported again.
        if (mContents.getVisibility() == View.GONE) {
            RaffleEvents.showListPage();
            reportRaffleCardShow();
        }

        mContents.setVisibility(View.VISIBLE);
        mNetworkPlaceholder.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        PageEvents.trackNetworkError("ec_page_frag_raffle");
        mContents.setVisibility(View.GONE);
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is always the header, and position n shows raffleItems[n - 1], so the count is
     * the list size plus one and an empty list still shows the header.
     */
    private class RaffleAdapter extends RecyclerView.Adapter {
        private List<RI> raffleItems = new ArrayList<>();

        public void reload() {
            // Copies mRaffleInfos into the adapter's own list; the observer assigns mRaffleInfos
            // before calling this, so it is non-null here.
            raffleItems.clear();
            raffleItems.addAll(mRaffleInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return raffleItems.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RaffleViewHolder) {
                // Subtracts one for the header row; position 3 binds raffleItems[2].
                RI info = raffleItems.get(position - 1);
                ((RaffleViewHolder) holder).bind(info);
            } else if (holder instanceof UserAwardViewHolder) {
                ((UserAwardViewHolder) holder).fillData("ec_page_frag_raffle");
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType 0 comes only from position 0 in getItemViewType and builds the header;
            // every other type builds a raffle card.
            if (viewType == 0) {
                View rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.b9, parent, false);
                return new UserAwardViewHolder(rootView);
            } else {
                View rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ca, parent, false);
                return new RaffleViewHolder(rootView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }
    }

    class RaffleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the enclosing fragment so that binds can reach its shared pulse state and loading
         * UI.
         */
        final ECrlfrag fragment = ECrlfrag.this;
        private View ticketBackground;
        private View lockedOverlay;
        private TextView titleText;
        private TextView statusText;
        private View spinIcon;
        private TextView timeText;
        private View ribbon;
        private ImageView awardIcon;
        private TimeCountDownView countDownView;
        private View freeBadge;
        private View actionButton;
        private View claimArea;

        public RaffleViewHolder(View itemView) {
            super(itemView);
            ticketBackground = itemView.findViewById(R.id.qy);
            lockedOverlay = itemView.findViewById(R.id.re);
            titleText = itemView.findViewById(R.id.rn);
            statusText = itemView.findViewById(R.id.r7);
            spinIcon = itemView.findViewById(R.id.rs);
            timeText = itemView.findViewById(R.id.rt);
            ribbon = itemView.findViewById(R.id.qz);
            awardIcon = itemView.findViewById(R.id.rp);
            countDownView = itemView.findViewById(R.id.r8);
            freeBadge = itemView.findViewById(R.id.h5);
            actionButton = itemView.findViewById(R.id.cj);
            claimArea = itemView.findViewById(R.id.il);
        }

        public void bind(RI info) {
            ticketBackground.setBackgroundResource(info.getTicketIcon());
            awardIcon.setImageResource(info.getTicketBackground());
            // A card with no time left is shown locked, and only its claim area responds. A tap
            // reports the click, checks the network, shows loading and sends drawPrize for this
            // ticket type; the result goes to RedeemCallback.
            if (info.prizeTime <= 0) {
                titleText.setText(getResources().getString(R.string.e6, info.tickets));
                ribbon.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                spinIcon.setVisibility(View.GONE);
                freeBadge.setVisibility(View.GONE);
                lockedOverlay.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
                claimArea.setOnClickListener(view -> {
                    // report click
                    RaffleEvents.clickCardButton(info, false);
                    // The click is reported before the network check, so it is counted even when
                    // no request is sent.
                    if (AppUtils.handleNetworkCheck(getActivity())) return;
                    showLoading();
                    ApiCaller.enqueueRequest(ApiCaller.getService()
                            .drawPrize(info.ticketType), new RedeemCallback(this, info));
                });
            } else {
                // A timed card shows a countdown from prizeTime, a ribbon and an action button
                // that opens RaffleTicketActivity for this ticket.
                titleText.setText(getResources().getString(R.string.ej, info.tickets));
                statusText.setText(getResources().getString(R.string.e5, ""));
                countDownView.setTimeInSeconds(info.prizeTime);
                ticketBackground.setOnClickListener(null);
                lockedOverlay.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.VISIBLE);
                ribbon.setVisibility(View.VISIBLE);

                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(view -> {
                    RaffleEvents.clickCardButton(info, true);
                    RaffleTicketActivity.start(getActivity(), info);
                });
                // A tap on the claim area goes through actionButton, so both taps report the same
                // event and open the same screen.
                claimArea.setOnClickListener(view -> {
                    actionButton.performClick();
                });

                // While a free ticket is still on cooldown, the remaining time is shown. The spin
                // icon and badge are set INVISIBLE rather than GONE, so they keep their space in
                // the layout.
                if (info.getFreeTicketTime > 0) {
                    timeText.setVisibility(View.VISIBLE);
                    spinIcon.setVisibility(View.INVISIBLE);
                    freeBadge.setVisibility(View.INVISIBLE);

                    timeText.setText(getString(R.string.ei, AppUtils.formatDurationDhm(info.getFreeTicketTime)));
                } else {
                    timeText.setVisibility(View.INVISIBLE);
                    spinIcon.setVisibility(View.VISIBLE);
                    freeBadge.setVisibility(View.VISIBLE);

                    // Starts a pulse only for a selected card when no other card is pulsing. It
                    // scales to 105% and back, 300 ms each way, with no end. It also turns on the
                    // raffle tab's red dot, which needs the host activity to be an Echa.
                    if (info.selected && !isFreeAnimPlaying) {
                        isFreeAnimPlaying = true;
                        mPulsingInfo = info;
                        ScaleAnimation sa = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        sa.setDuration(300);
                        sa.setRepeatMode(Animation.REVERSE);
                        sa.setRepeatCount(Animation.INFINITE);
                        spinIcon.startAnimation(sa);
                        ((Echa) getActivity()).setRedDotVisible(HomePageAdapter.PAGE_INDEX_RAFFLE, View.VISIBLE);
                    } else if (info != mPulsingInfo) {
                        info.selected = false;
                    }

                    freeBadge.setOnClickListener(view -> {
                        // Ends pulse tracking only when this card is the selected one, so another
                        // card may pulse on the next bind.
                        if (isFreeAnimPlaying && info.selected) {
                            isFreeAnimPlaying = false;
                            info.selected = false;
                        }
                        // Stops the pulse, reports the click and asks fetchTickets for one ticket
                        // of this type; DailyTicketCallback handles the result.
                        spinIcon.clearAnimation();
                        RaffleEvents.clickCardButton(info, false);
                        showLoading();
                        ApiCaller.enqueueRequest(ApiCaller.getService()
                                .fetchTickets(1, info.ticketType, 1), new DailyTicketCallback(this, info));
                    });
                }
            }
        }
    }

    private void initViewModels() {
        // Both ViewModels are scoped to the activity, so other screens of that activity share
        // them, while the observers follow this fragment's view lifecycle.
        mRaffleViewModel = new ViewModelProvider(getActivity()).get(RFViewModel.class);
        mRaffleViewModel.getRaffleLiveData().observe(getViewLifecycleOwner(), raffleItems -> {
            // A null list is treated as empty, which leaves just the header row.
            mRaffleInfos = (raffleItems == null ? new ArrayList<>() : raffleItems);

            // A single negative prizeTime rejects the whole update. For prize times 5 and -1, the
            // loop stops at index 1, posts Value(19) and leaves the adapter and visibility
            // unchanged.
            for (int i = 0; i < mRaffleInfos.size(); i++) {
                if (mRaffleInfos.get(i).prizeTime < 0) {
                    EventBus.getDefault().post(new Value(19));
                    return;
                }
            }

            mAdapter.reload();
            hideNetworkError();
        });

        mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        // Any non-negative cash or coin value rebinds every row so the header shows fresh figures.
        // The null check covers the time before the adapter exists, since this method runs before
        // onActivityCreated creates it.
        mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), aFloat -> {
            if (mAdapter != null && aFloat >= 0) {
                mAdapter.notifyDataSetChanged();
            }
        });

        mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), aLong -> {
            if (mAdapter != null && aLong >= 0) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void reportRaffleCardShow() {
        // Nothing is reported before the first list arrives or when the list is empty.
        if (mRaffleInfos == null || mRaffleInfos.isEmpty()) return;
        for (RI info : mRaffleInfos) {
            RaffleEvents.showRaffleCard(info);
        }
    }

}
