/*
 * Lists the exchange cards fetched from the server and lets the user redeem one. queryCardList
 * refills the shared mList, shows exactly one of list, empty placeholder or network error, and on
 * the first load with cards lays a guide overlay over the container. Both the adapter rows and the
 * guide draw cards through CardViewHolder, whose tryExchange gates the withdraw page. The back key
 * dismisses the guide first, if one is showing.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.bean.CardList;
import com.ec.easy.cash.call.bean.ECB;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ExitDialogs;
import com.ec.easy.cash.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ECela extends BaseLoadingAct {

  private List<ECB> mList = new ArrayList<>();
  private RecyclerView mRecyclerView;
  private ExchangeAdapter mAdapter;
  private TextView mGuideBubble;

  private ConstraintLayout mContainer;
  View mRetry;
  View mNetworkPlaceholder;
  View mEmptyPlaceHolder;
  View mGuideView;

  public static void start(Context context) {
    // When ECApplication.adsBypassed is set the call returns without launching anything, so the
    // screen cannot be opened through this entry point.
    if (ECApplication.adsBypassed) {
      return;
    }
    Intent intent = new Intent(context, ECela.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ab);

    TopBar topBar = findViewById(R.id.vs);
    topBar.setTitle(getString(R.string.bw));
    topBar.setAction(v -> PolicyWebActivity.start(this, 1002));

    mContainer = findViewById(R.id.ge);

    mNetworkPlaceholder = findViewById(R.id.p8);
    mRetry = mNetworkPlaceholder.findViewById(R.id.p9);
    mRecyclerView = findViewById(R.id.gj);
    mEmptyPlaceHolder = findViewById(R.id.gf);

    LinearLayoutManager rvLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(rvLayoutManager);
    mAdapter = new ExchangeAdapter();
    mRecyclerView.setAdapter(mAdapter);
    queryCardList();

    mRetry.setOnClickListener(v -> {
      PageEvents.noOpTrackStringM("ec_page_redeem_card_list");
      // A true result from handleNetworkCheck stops the retry here, so no request or loading
      // dialog is started.
      if (AppUtils.handleNetworkCheck(ECela.this)) {
        return;
      }
      queryCardList();
    });

    PageEvents.trackRedeemCardListShow();
  }

  /**
   * A back press with the guide attached only closes the guide; the activity finishes only on a
   * press with no guide showing.
   */
  @Override public void onBackPressed() {
    if (!removeGuideView()) {
      super.onBackPressed();
    }
  }

  /**
   * Each of the three show methods makes exactly one of list, network placeholder and empty
   * placeholder visible and hides the other two.
   */
  private void showRecyclerView() {
    mNetworkPlaceholder.setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.VISIBLE);
    mEmptyPlaceHolder.setVisibility(View.GONE);
  }

  private void showErrorView() {
    PageEvents.noOpTrackStringN("ec_page_redeem_card_list");
    mNetworkPlaceholder.setVisibility(View.VISIBLE);
    mRecyclerView.setVisibility(View.GONE);
    mEmptyPlaceHolder.setVisibility(View.GONE);
  }

  private void showEmptyView() {
    mEmptyPlaceHolder.setVisibility(View.VISIBLE);
    mNetworkPlaceholder.setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.GONE);
  }

  /**
   * Shows the loading dialog, then fills mList with the server's cards and picks the
   * matching placeholder, list or error view.
   */
  private void queryCardList() {
    showLoadingDialog();
    ApiCaller.enqueueRequest(ApiCaller.getService().fetchExchangeList(), new ApiCallback<CardList>() {
      @Override public void onSuccess(@NonNull CardList data) {
        // Clearing first keeps a retry or repeat load from appending the same cards twice.
        mList.clear();
        if (data.cardList != null && data.cardList.size() > 0) {
          for (int i = 0; i < data.cardList.size(); i++) {
            // Every card is listed: tryExchange's balance check sends the ones the coins do not
            // cover yet to the "not enough coins" dialog, and the guide shows how far they go.
            mList.add(data.cardList.get(i));
          }
        }
        // A null or empty cardList leaves mList empty, so the empty placeholder is shown instead
        // of the list.
        if (mList.size() == 0) {
          showEmptyView();
        } else {
          showRecyclerView();
          mAdapter.notifyDataSetChanged();
          // The flag is set before the guide is built, so the guide appears only on the first load
          // that returns cards while the flag stays set.
          if (!KvPrefs.isFlagSet("eck_b_gcen")) {
            KvPrefs.setFlag("eck_b_gcen");
            showGuide(mList.get(0));
          }
          // Coins per dollar come from the first kept card, as goldValue / cashValue. For example,
          // 1000 and 10 give 100.
          ECB card = mList.get(0);
          if (card != null) {
            AppPrefs.setCoinsPerDollar((long) (card.goldValue / card.cashValue));
          }
        }
        hideLoadingDialog();
      }

      @Override public void onFailure(Throwable e) {
        hideLoadingDialog();
        AppUtils.handleEcException(ECela.this, e);
        showErrorView();
      }

      @Override public void onResponse(ApiError error) {
        CallHelper.dispatch(this, error);
      }
    });
  }

  /**
   * Returns true only when the guide exists and is still attached; clearing mGuideView makes a
   * second call return false, which onBackPressed relies on.
   */
  private boolean removeGuideView() {
    if (mGuideView != null && mGuideView.getParent() != null) {
      mContainer.removeView(mGuideView);
      mGuideView = null;
      return true;
    }
    return false;
  }

  /**
   * Builds the full-screen guide for the given card and binds its card area through a
   * CardViewHolder, so the guide layout must carry the same title, icon, subtitle and amount ids
   * as the list row.
   */
  private void showGuide(ECB card) {
    PageEvents.noOpTrackN();
    mGuideView = LayoutInflater.from(this).inflate(R.layout.bc, null);
    View card_container = mGuideView.findViewById(R.id.gd);
    View next_btn = mGuideView.findViewById(R.id.gi);
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
    params.topMargin = AppUtils.getStatusBarHeight(this);
    // ViewGroup.LayoutParams.MATCH_PARENT is -1 and is passed here as the child index, which
    // appends the overlay as the last child so it draws above the list.
    mContainer.addView(mGuideView, ViewGroup.LayoutParams.MATCH_PARENT, params);
    mGuideBubble = mGuideView.findViewById(R.id.gg);
    // The bubble text is built from the current coin count and the card's goldValue through
    // AppUtils.toPercentOfTotal.
    int value = AppUtils.toPercentOfTotal(GameState.getInstance().getCoins(), card.goldValue);
    mGuideBubble.setText(getString(R.string.by, value));
    mRecyclerView.scrollToPosition(0);
    CardViewHolder holder = new CardViewHolder(mGuideView);
    holder.bind(card);
    mGuideView.setOnClickListener(v -> {
      PageEvents.noOpTrackStringR("blank");
      removeGuideView();
    });
    card_container.setOnClickListener(v -> {
      PageEvents.noOpTrackStringR("card");
      // tryExchange may open the withdraw page and finish the activity; the guide is removed
      // afterwards either way.
      holder.tryExchange();
      removeGuideView();
    });
    next_btn.setOnClickListener(v -> {
      PageEvents.noOpTrackStringR("next");
      removeGuideView();
      finish();
    });
  }

  @Override public void releaseAction() {

  }

  class CardViewHolder extends RecyclerView.ViewHolder {

    private ECB card;
    public TextView titleView, subtitleView, amountView;
    public ImageView iconView;

    public CardViewHolder(View view) {
      super(view);
      titleView = (TextView) view.findViewById(R.id.hf);
      iconView = (ImageView) view.findViewById(R.id.he);
      subtitleView = (TextView) view.findViewById(R.id.hc);
      amountView = (TextView) view.findViewById(R.id.hd);
    }

    public void bind(ECB card) {
      this.card = card;
      titleView.setText(this.card.cardName);
      amountView.setText(this.card.goldValue + "");
      subtitleView.setText(getString(R.string.b7, this.card.cashValue + ""));
      itemView.setOnClickListener(v -> tryExchange());
      int cardIconResId;
      // Card types 1 and 3 have their own icons; any other type, for example 2, falls back to the
      // default drawable.
      switch (this.card.cardType) {
        case 1:
          cardIconResId = R.drawable.kg;
          break;
        case 3:
          cardIconResId = R.drawable.kh;
          break;
        default:
          cardIconResId = R.drawable.kf;
      }
      iconView.setImageResource(cardIconResId);
    }

    /**
     * The first failing check shows its dialog and stops, in this order: network, coin balance,
     * lock flag, level. With 800 coins and a goldValue of 1000 the coin dialog shows, whatever the
     * lock or level.
     */
    private void tryExchange() {
      PageEvents.trackExchangeCardClick();
      if (AppUtils.handleNetworkCheck(ECela.this)) {
        return;
      }
      long goldCoin = GameState.getInstance().getCoinsLive().getValue();
      if (goldCoin < card.goldValue) {
        ExitDialogs.showNavigateDialog(ECela.this, true);
        return;
      }
      // A locked value of 0 blocks the exchange; only non-zero values get past this check.
      if (card.locked == 0) {
        ExitDialogs.showNoticeDialog(ECela.this, false);
        return;
      }
      int cashEligibility = GameState.getInstance().getLevel();
      if (cashEligibility != 1) {
        ExitDialogs.showFormattedNoticeDialog(ECela.this, false);
        return;
      }
      WithdrawActivity.startExchangePage(ECela.this, card);
      ECela.this.finish();
    }
  }


  /**
   * The adapter reads mList directly and keeps no copy, so changes to mList only show after a
   * notify call such as the one in onSuccess.
   */
  public class ExchangeAdapter extends RecyclerView.Adapter<CardViewHolder> {

    @Override public int getItemCount() {
      return mList.size();
    }

    @NonNull @Override public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Inflated against the parent for its layout params but not attached; RecyclerView attaches
      // the row itself.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bd, parent, false);
      CardViewHolder holder = new CardViewHolder(v);
      return holder;
    }

    @Override public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
      holder.bind(mList.get(position));
    }
  }
}
