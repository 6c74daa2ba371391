/*
 * Shows a leaderboard page backed by BoardViewModel and AccountViewModel, both taken from the host
 * activity so their data outlives this fragment's view. Loading starts from lazyLoad, the
 * network-error button or pull-to-refresh; lazyLoad also shows the host's loading dialog and posts
 * a Value event. Results arrive through observers. The list switches between content and the error
 * view, stops the spinner and hides the dialog. The user's own rank fills a pinned row, and a
 * millisecond value becomes hours and minutes in the countdown text.
 */
package com.ec.easy.cash.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.BoardInfo;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.viewmodel.BoardViewModel;
import com.ec.easy.cash.widget.ECGradientTV;
import com.ec.easy.commonlibs.display.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class BoardFragment extends BaseLoadingFrag {

  private ECGradientTV mDateTv;
  private TextView mCountDownTv;
  private TextView mRewardTv;
  private View mUserRankView;

  private RecyclerView mRecyclerView;
  private BoardAdapter mBoardAdapter;
  private View mNetErrorView;
  private View mContentView;

  private BoardViewModel mBoardViewModel;

  /**
   * Reuses the adapter's row holder on the pinned view so the user's rank fills the same row
   * fields as list entries.
   */
  private BoardAdapter.BoardHolder mUserHolder;
  private SwipeRefreshLayout mRefreshLayout;
  private UserAwardViewHolder mUserAwardViewHolder;

  public static BoardFragment newInstance() {
    BoardFragment fragment = new BoardFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Logs a board show only on the switch from hidden to visible content, so repeated successful
   * loads log once; onResume covers returning to a page that is already visible.
   */
  private void hideNetworkError() {
    if (mContentView.getVisibility() == View.GONE) {
      PageEvents.trackBoardShow();
    }
    mNetErrorView.setVisibility(View.GONE);
    mContentView.setVisibility(View.VISIBLE);
  }

  private void showNetworkError() {
    mNetErrorView.setVisibility(View.VISIBLE);
    mContentView.setVisibility(View.GONE);
  }

  private void update(BoardInfo item) {
    // The reward amount is read from AppPrefs, where SplashActivity stores the board reward from
    // config, not from the item.
    mRewardTv.setText(String.format("$%s", AppPrefs.getLoadBannerRatio()));
    // refreshTime is treated as epoch milliseconds and shown as day/month/year in the device
    // locale.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    mDateTv.setText(dateFormat.format(new Date(item.refreshTime)));
    mUserRankView.setVisibility(View.VISIBLE);
    mUserRankView.setBackgroundResource(R.drawable.d6);
    mUserHolder.rankIv.setImageResource(0);
    // A ranking of zero or below is shown as "--".
    if (item.ranking > 0) {
      mUserHolder.rankTv.setText(String.valueOf(item.ranking));
    } else {
      mUserHolder.rankTv.setText("--");
    }

    mUserHolder.rankTv.setTextColor(getResources().getColor(R.color.cl));
    mUserHolder.amountTv.setText(item.getScoreText());
    mUserHolder.amountTv.setTextColor(getResources().getColor(R.color.cl));
    BoardInfo.BoardUserInfo userInfo = item.userInfo;
    if (userInfo != null) {
      mUserHolder.nameTv.setText(userInfo.getFirstName());
      mUserHolder.nameTv.setTextColor(getResources().getColor(R.color.cl));
      // The avatar is loaded only while the fragment is attached and its activity exists and is
      // not finishing.
      if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {

        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(userInfo.iconUrl)
            .placeholder(R.drawable.p7)
            .error(R.drawable.p7)
            .transform(new CircleCrop());
        requestBuilder.into(mUserHolder.avatarIv);
      }
    }

  }

  @Override
  public View createRootView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.bi, container, false);
  }

  @Override
  protected void lazyLoad() {
    super.lazyLoad();
    // Without network only the error view is shown: no dialog, no event and no request.
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      mNetErrorView.setVisibility(View.VISIBLE);
      mContentView.setVisibility(View.GONE);
      return;
    }

    showLoading();
    org.greenrobot.eventbus.EventBus.getDefault().post(new Value(30));
    mBoardViewModel.init();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mContentView.getVisibility() == View.VISIBLE) {
      PageEvents.trackBoardShow();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mRefreshLayout = view.findViewById(R.id.rv);
    mRefreshLayout.setColorSchemeResources(R.color.c6);
    // Spinner start and end offsets in pixels, with scaling enabled.
    mRefreshLayout.setProgressViewOffset(true, 200, 400);

    View userAwardView=view.findViewById(R.id.bx);
    mUserAwardViewHolder=new UserAwardViewHolder(userAwardView);
    mUserAwardViewHolder.fillData("ec_page_board");
    // Every change of the cash or coin flag refills the award header the same way; the observed
    // value itself is not used.
    AccountViewModel accountViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
    accountViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(),showCash->{
      mUserAwardViewHolder.fillData("ec_page_board");
    });
    accountViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(),showCoin->{
      mUserAwardViewHolder.fillData("ec_page_board");
    });

    mRecyclerView = view.findViewById(R.id.ru);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mBoardAdapter = new BoardAdapter(getActivity());
    mRecyclerView.setAdapter(mBoardAdapter);
    mUserRankView = view.findViewById(R.id.x4);
    mUserHolder = new BoardAdapter.BoardHolder(mUserRankView);
    mDateTv = view.findViewById(R.id.wa);
    mCountDownTv = view.findViewById(R.id.w9);
    mRewardTv = view.findViewById(R.id.w7);
    mContentView = view.findViewById(R.id.c3);
    mNetErrorView = view.findViewById(R.id.pc);
    view.findViewById(R.id.p9).setOnClickListener(v -> {
      lazyLoad();
    });

    // Activity-scoped, so data loaded earlier is delivered again to a newly created view.
    mBoardViewModel = new ViewModelProvider(getActivity()).get(BoardViewModel.class);

    mBoardViewModel.getPagedListLiveData().observe(getViewLifecycleOwner(), boards -> {
      // A null or empty result shows the error view, yet setData still receives the list exactly
      // as passed.
      if (boards != null && !boards.isEmpty()) {
        hideNetworkError();
      } else {
        showNetworkError();
      }
      mRefreshLayout.setRefreshing(false);
      hideLoading();
      mBoardAdapter.setData(boards);
    });

    // The dialog is hidden on every user-rank result, including null, which leaves the pinned row
    // unchanged.
    mBoardViewModel.getUserRank().observe(getViewLifecycleOwner(), boardInfo -> {
      hideLoading();
      if (boardInfo != null) {
        update(boardInfo);
      }
    });

    mBoardViewModel.getRefreshTimeLiveData().observe(getViewLifecycleOwner(), timeStamp -> {
      // Example: 5,400,000 ms is 1 hour and 30 minutes and shows as "1h 30m"; zero or a negative
      // value keeps the previous text.
      if (timeStamp > 0) {
        long hours = timeStamp / (1000 * 60 * 60);
        long mins = timeStamp % (1000 * 60 * 60) / (1000 * 60);
        mCountDownTv.setText(String.format("%1$dh %2$dm", hours, mins));
      }
    });

    // Pull-to-refresh calls init directly, without the network check, dialog or event that
    // lazyLoad adds; the spinner stops when the list observer fires.
    mRefreshLayout.setOnRefreshListener(() -> {
      mBoardViewModel.init();
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvents(Value value) {
  }
}
