/*
 * Shows a paged list of the user's submitted cash-out records, and each row opens a detail screen.
 * onCreate wires up the views and loads the first page when the network is up. After that, a
 * scroll listener calls loadRecord whenever a user scroll fully reveals the last row. loadRecord
 * requests the next page, using the number of records already held as the offset. It appends the
 * results and switches between the list, the empty placeholder and the network-error placeholder.
 * The shared hasMore flag decides both whether more requests are sent and whether the adapter adds
 * a footer row.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.ConsumeList;
import com.ec.easy.cash.call.bean.ERB;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.widget.TopBar;
import com.ec.easy.commonlibs.display.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ECwra extends BaseLoadingAct {
    /**
     * Page size sent with each request; with the offset being the records already loaded, requests
     * go (0, 10), then (10, 10), and so on.
     */
    private static final int PAGE_COUNT = 10;
    private RecyclerView mRecyclerView;
    private View mNetworkErrorPlaceholder;
    private View mEmptyPlaceholder;

    private RecordAdapter mAdapter;
    /**
     * Holds every loaded page in order; the adapter reads it and its size is the next request
     * offset, so it only grows between resets.
     */
    private List<ERB> mList = new ArrayList<>();
    /**
     * True while the server reports more pages; it gates loadRecord and adds the footer row in the
     * adapter.
     */
    boolean hasMore = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ECwra.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        TopBar topBar = findViewById(R.id.vs);
        topBar.setTitle(getString(R.string.h1));

        mRecyclerView = findViewById(R.id.xz);
        mNetworkErrorPlaceholder = findViewById(R.id.p8);
        View retryBtn = mNetworkErrorPlaceholder.findViewById(R.id.p9);
        // Retry restarts paging from offset zero; the list is cleared before the network check, so
        // it stays empty if the check stops the reload.
        retryBtn.setOnClickListener(v -> {
            hasMore = true;
            mList.clear();
            PageEvents.noOpTrackStringM("ec_page_withdraw_records");
            // When handleNetworkCheck returns true, the reload is skipped.
            if (AppUtils.handleNetworkCheck(this)) {
                return;
            }
            loadRecord();
        });
        mEmptyPlaceholder = findViewById(R.id.xh);

        mRecyclerView.addOnScrollListener(new RecordLoadMoreListener(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Without a network, the first page is not requested and the error placeholder with its
        // retry button is shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadRecord();
        } else {
            showNetworkErrorView();
        }
    }

    /**
     * Each show method makes exactly one of the list, empty and network-error views visible.
     */
    public void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlaceholder.setVisibility(View.VISIBLE);
        mNetworkErrorPlaceholder.setVisibility(View.GONE);
    }

    public void showNetworkErrorView() {
        PageEvents.noOpTrackStringN("ec_page_withdraw_records");
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlaceholder.setVisibility(View.GONE);
        mNetworkErrorPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseAction() {
    }

    /**
     * Scroll listener that calls onLoading when a user-driven scroll fully reveals the last
     * adapter position. It is an inner class, so a subclass must be created with an ECwra
     * instance.
     */
    public abstract class onLoadMoreListener extends RecyclerView.OnScrollListener {
        private int countItem;
        private int lastItem;
        private boolean isScolled = false;
        private RecyclerView.LayoutManager layoutManager;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only dragging and settling count as a user scroll; idle clears the flag, so scroll
            // callbacks caused by layout changes alone do not trigger loading.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScolled = true;
            } else {
                isScolled = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The counts are refreshed on every callback, even when the scroll was not
            // user-driven.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                layoutManager = recyclerView.getLayoutManager();
                countItem = layoutManager.getItemCount();
                lastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
            if (!isScolled) {
                return;
            }
            // Loading fires when the last fully visible position is the final one: with 10 records
            // plus the footer, itemCount is 11 and seeing position 10 triggers it.
            if (countItem != lastItem && lastItem == countItem - 1) {
                onLoading(countItem, lastItem);
            }
        }

        protected abstract void onLoading(int countItem, int lastItem);
    }

    public void loadRecord() {
        // Once the server reports no more pages, scroll triggers do nothing until a retry sets
        // hasMore again.
        if (!hasMore) {
            return;
        }
        showLoadingDialog();
        // The offset is the number of records already held, so each page continues where the
        // previous one stopped.
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchSubmitRecords(mList.size(), PAGE_COUNT), new ApiCallback<ConsumeList>() {
            @Override
            public void onSuccess(@NonNull ConsumeList list) {
                // hasMore comes from the reply first; when it turns false, the footer row is
                // dropped at the next notify.
                hasMore = list.hasMore;
                // A null page list leaves the existing records as they are.
                if (list.consumeList != null) {
                    mList.addAll(list.consumeList);
                }
                // The empty view appears only when nothing has been loaded at all; an empty later
                // page keeps the list shown.
                if (mList.size() == 0) {
                    showEmptyView();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyPlaceholder.setVisibility(View.GONE);
                    mNetworkErrorPlaceholder.setVisibility(View.GONE);
                    // A full refresh is used because both the record count and the presence of the
                    // footer can change.
                    mAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Throwable cause) {
                hideLoadingDialog();
                // A server error with code 401 shows the empty view and returns without
                // handleEcException. Other server codes keep the current views and go to
                // handleEcException. Any other error shows the network-error view first.
                if (cause instanceof ECException) {
                    if (((ECException) cause).code == 401) {
                        showEmptyView();
                        return;
                    }
                } else {
                    showNetworkErrorView();
                }
                AppUtils.handleEcException(ECwra.this, cause);
            }
        });
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One extra footer row is added while more pages remain: 10 records with hasMore give
            // 11 rows, with the footer at position 10.
            return mList.size() + (hasMore ? 1 : 0);
        }

        // The extra row after the records is the load-more footer
        @Override
        public int getItemViewType(int position) {
            // Position mList.size() is the footer (type 1); every earlier position is a record
            // (type 0).
            if (position == mList.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The footer row has no data to bind.
            if (type != 1) {
                RecordViewHolder recordHolder = (RecordViewHolder) holder;
                recordHolder.bind(mList.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cl, parent, false);
                return new EmptyViewHolder(view);
            } else {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cm, parent, false);
                return new RecordViewHolder(view);
            }
        }
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView channelText;
        private TextView cashText;
        private TextView statusText;
        private ImageView channelIcon;

        public RecordViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.xy);
            channelText = itemView.findViewById(R.id.xv);
            cashText = itemView.findViewById(R.id.xu);
            statusText = itemView.findViewById(R.id.xx);
            channelIcon = itemView.findViewById(R.id.xw);
        }

        public void bind(ERB erb) {
            int resId = R.drawable.pg;
            // applyRegion 1, 2 and 3 choose their own icons; any other value keeps the default
            // icon.
            switch (erb.applyRegion) {
                case 1:
                    resId = R.drawable.n2;
                    break;
                case 2:
                    resId = R.drawable.n1;
                    break;
                case 3:
                    resId = R.drawable.n3;
                    break;
                default:
                    break;
            }
            channelText.setText(erb.applyRegionName);
            channelIcon.setImageResource(resId);
            // The amount goes into a format string as text built from applyDollar.
            cashText.setText(getResources().getString(R.string.b7, "" + erb.applyDollar));
            statusText.setText(erb.getStatusText());
            statusText.setTextColor(getResources().getColor(erb.getStatusColor()));
            // The pattern is day-month-year with a 24-hour time, formatted in the device's default
            // locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String value = format.format(erb.applyTime);
            timeText.setText(value);
            // Tapping a row opens the detail screen with this record.
            itemView.setOnClickListener(v -> Ecwda.start(ECwra.this, erb));
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
