/*
 * Supplies the leaderboard list, the player's own rank and the time left until the next board
 * refresh. init sends two independent requests whose replies can arrive in either order. The board
 * list is published as received, or as an empty list. The rank reply publishes the rank and starts
 * a countdown to the next 16:00 by server time. Ticks lower that countdown in steps of at least a
 * minute and call init again once it passes zero.
 */
package com.ec.easy.cash.viewmodel;

import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.BoardInfo;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 排行榜
 */
public class BoardViewModel extends ViewModel implements TickScheduler.Tickable {
    private MutableLiveData<List<BoardInfo>> mPagedListLiveData = new MutableLiveData<>();
    private MutableLiveData<BoardInfo> mUserRank = new MutableLiveData<>();
    private MutableLiveData<Long> mRefreshTimeLiveData = new MutableLiveData<>();
    /**
     * Baseline for the countdown. A rank reply sets it, a failed rank request clears it to 0, and
     * while it is 0 ticks change nothing.
     */
    private long mElapsedRealTime = 0;

    private void updateCountDownTime() {

        if (mElapsedRealTime == 0) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        long diff = now - mElapsedRealTime;
        // The baseline moves only when an update happens, so each step subtracts the whole gap.
        // Ticks at 30 s and 59 s do nothing, and a tick at 61 s subtracts 61000 ms.
        if (diff < 60 * 1000L) {
            return;
        }
        mElapsedRealTime = SystemClock.elapsedRealtime();
        Long time = mRefreshTimeLiveData.getValue();
        // With no countdown value yet, the subtraction goes below zero at once and triggers a
        // reload.
        if (time == null) {
            time = 0L;
        }
        time = time - diff;
        if (time < 0) {
            // Passing zero refetches both lists; the new rank reply sets a fresh countdown and
            // baseline.
            init();
            time = 0L;
        }
        mRefreshTimeLiveData.setValue(time);
    }

    public MutableLiveData<List<BoardInfo>> getPagedListLiveData() {
        return mPagedListLiveData;
    }

    public MutableLiveData<Long> getRefreshTimeLiveData() {
        return mRefreshTimeLiveData;
    }

    public MutableLiveData<BoardInfo> getUserRank() {
        return mUserRank;
    }

    public void init() {
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchLeaderBoard(),
                new ApiCallback<List<BoardInfo>>() {
                    @Override public void onSuccess(@Nullable List<BoardInfo> datas) {
                        // A null body becomes an empty list, so observers get a non-null list on
                        // both success and failure.
                        if (datas != null) {
                            mPagedListLiveData.setValue(datas);
                        } else {
                            mPagedListLiveData.setValue(new ArrayList<BoardInfo>());
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {
                        mPagedListLiveData.setValue(new ArrayList<BoardInfo>());
                        // The generic toast R.string.ge is shown only when handleEcException
                        // reports that it did not handle the error.
                        if (!AppUtils.handleEcException(
                                ECApplication.getInstance().getApplicationContext(), t)) {
                            ToastUtils.showLongToast(
                                    ECApplication.getInstance().getApplicationContext(),
                                    R.string.ge);
                        }
                    }

                    @Override public void onResponse(ApiError response) {
                        // This callback hands the raw response to CallHelper.dispatch. The rank
                        // callback below reads the response itself and leaves onSuccess empty.
                        CallHelper.dispatch(this, response);
                    }
                });

        ApiCaller.enqueueRequest(ApiCaller.getService().fetchPersonRanking(),
                new ApiCallback<BoardInfo>() {
                    @Override public void onResponse(ApiError<BoardInfo> response) {
                        BoardInfo boardInfo = response.data;
                        if (boardInfo != null) {
                            // The rank is stamped with the server time of the reply.
                            boardInfo.refreshTime = response.serverTime;
                            mUserRank.setValue(boardInfo);
                            // the board refreshes at 16:00; past that hour the next refresh is tomorrow
                            Calendar expectTime = Calendar.getInstance();
                            expectTime.setTimeInMillis(response.serverTime);
                            // Example: a server time of 17:30 moves to the next day at 16:00:00,
                            // giving 22.5 hours, while 09:00 stays on the same day, giving 7
                            // hours. Hours are read in the device's default time zone. Calendar is
                            // lenient, so adding a day at month end rolls into the next month.
                            if (expectTime.get(Calendar.HOUR_OF_DAY) >= 16) {
                                expectTime.set(Calendar.DAY_OF_MONTH,
                                        expectTime.get(Calendar.DAY_OF_MONTH) + 1);
                            }
                            expectTime.set(Calendar.HOUR_OF_DAY, 16);
                            expectTime.set(Calendar.MINUTE, 0);
                            expectTime.set(Calendar.SECOND, 0);
                            // Baseline and value are set together, so the first tick measures from
                            // this reply.
                            mElapsedRealTime = SystemClock.elapsedRealtime();
                            mRefreshTimeLiveData.setValue(
                                    expectTime.getTimeInMillis() - response.serverTime);
                        }
                    }

                    @Override public void onFailure(@Nullable Throwable t) {
                        // Stops the countdown; the last published value stays but no longer
                        // changes.
                        mElapsedRealTime = 0;
                    }

                    @Override public void onSuccess(@Nullable BoardInfo data) {}
                });
    }

    @Override public void onTick() {
        updateCountDownTime();
    }
}
