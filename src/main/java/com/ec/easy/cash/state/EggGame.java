/*
 * Keeps the egg-breaking game as a singleton and publishes its data to the UI through LiveData.
 * fetchEggs loads the egg list into eggData, and updateState turns it into a state code and starts
 * the countdown in timeLive. tick is driven from outside: it takes real elapsed time off that
 * countdown and fetches again when it reaches zero. openEgg breaks one egg on the server and puts
 * the returned reward into that slot. fetchPrizeInfo shortens the wait, and drawEggs fills the
 * unrevealed eggs on the device, uploads them and then fetches again. fetchPrizeInfo's success
 * path writes into eggData without a null check, so fetchEggs must have succeeded first.
 */
package com.ec.easy.cash.state;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.EggStatus;
import com.ec.easy.cash.call.bean.SpinReward;
import com.ec.easy.cash.call.bean.TimesStatus;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.egg.EggEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.commonlibs.display.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EggGame {
    private MutableLiveData<EggStatus> eggLive = new MutableLiveData<>();
    /**
     * The last EggStatus from the server, null until fetchEggs first succeeds. Other methods
     * change this one object in place and post it to eggLive again.
     */
    private EggStatus eggData;
    /**
     * Time left until the eggs refresh, in milliseconds. updateState sets it from refreshTime in
     * seconds, so refreshTime 90 gives 90000.
     */
    private MutableLiveData<Long> timeLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingLive = new MutableLiveData<>(false);
    private MutableLiveData<SpinReward> popupLive = new MutableLiveData<>();
    private MutableLiveData<Integer> countLive = new MutableLiveData<>();
    /**
     * The elapsedRealtime of the last countdown step. It stays 0 until a fetch succeeds, so tick
     * does nothing before then.
     */
    private long lastTick = 0;
    // 0: eggs available, 1: waiting for refresh, 2: waiting for refresh (boosted)
    private int state = 0;

    public static EggGame getInstance() {
        return InstanceHolder.instance;
    }

    private EggGame() {
        super();
    }

    /**
     * Free breaks take priority over waiting. If freeTimes and refreshTime are both 0, state keeps
     * its old value and timeLive is left alone. countLive carries this state code, not a count.
     */
    private void updateState() {
        if (eggData.freeTimes > 0) {
            state = 0;
        } else if (eggData.refreshTime > 0) {
            state = eggData.isLast ? 2 : 1;
            timeLive.setValue(((long) eggData.refreshTime) * 1000);
        }
        countLive.setValue(state);
    }

    public MutableLiveData<Integer> getCountLive() {
        if (countLive == null) countLive = new MutableLiveData<>();
        return countLive;
    }

    /**
     * Asks the server to shorten the refresh wait. On success the returned times goes into
     * eggData.index and is also saved as the stored threshold, and refreshTime is replaced.
     */
    public void fetchPrizeInfo() {
        loadingLive.setValue(true);

        ApiCaller.enqueueRequest(ApiCaller.getService().reduceRefreshTime(), new ApiCallback<TimesStatus>() {
            @Override
            public void onSuccess(@Nullable TimesStatus res) {
                loadingLive.setValue(false);
                if (res != null) {
                    EggEvents.successHalveTime();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Value(28));
                    // 更新eggData阈值
                    KvPrefs.setEhtThreshold(eggData.index = res.times);
                    eggData.refreshTime = res.refreshTime;
                    // Resetting lastTick makes the next tick measure from this response, not from
                    // the previous fetch.
                    lastTick = SystemClock.elapsedRealtime();
                    eggLive.setValue(eggData);
                    updateState();
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                loadingLive.setValue(false);
                // The generic toast shows only when handleEcException returns false.
                if (!AppUtils.handleEcException(ECApplication.getInstance().getApplicationContext(), e)) {
                    ToastUtils.showShortToast(ECApplication.getInstance(), R.string.ge);
                }
                EggEvents.failHalveTime("ec_resp_error");
            }

            @Override
            public void onResponse(ApiError error) {
                CallHelper.dispatch(this, error);
            }
        });
    }

    /**
     * Loads the eggs and replaces eggData with the response.
     */
    public void fetchEggs() {
        loadingLive.setValue(true);
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchLuckyEggs(), new ApiCallback<EggStatus>() {
            @Override
            public void onSuccess(@Nullable EggStatus res) {
                loadingLive.setValue(false);
                if (res != null) {
                    eggData = res;
                    // 更新eggData阈值
                    if (eggData.freeTimes > 0) {
                        // While breaks are free, the stored threshold goes back to 3. Otherwise
                        // the stored value is kept. In both cases index is then read back from
                        // storage.
                        KvPrefs.setEhtThreshold(3);
                    }
                    eggData.index = KvPrefs.getEhtThreshold();
                    AppPrefs.setEntryPath(eggData.prefix);
                    eggLive.setValue(eggData);
                    // A non-zero lastTick lets tick run the countdown.
                    lastTick = SystemClock.elapsedRealtime();
                    updateState();
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                loadingLive.setValue(false);
                AppUtils.handleEcException(ECApplication.getInstance(), e);
            }

            @Override
            public void onResponse(ApiError error) {
                CallHelper.dispatch(this, error);
            }
        });
    }

    /**
     * Example: timeLive holds 90000 and the last tick was 1000 ms ago, so it becomes 89000. Once
     * the value is clamped to zero, each tick that still finds a waiting state calls fetchEggs
     * until a response changes the state.
     */
    public void tick() {
        if (state == 0) {
            return;
        }
        if (lastTick == 0) return;
        // elapsedRealtime counts up steadily and does not change when the wall clock is changed.
        long tickSpan = SystemClock.elapsedRealtime() - lastTick;
        lastTick = SystemClock.elapsedRealtime();
        Long timeLeft = timeLive.getValue();
        if (timeLeft == null) {
            timeLeft = 0L;
        }
        timeLeft -= tickSpan;
        if (timeLeft < 0) {
            timeLeft = 0L;
        }
        timeLive.setValue(timeLeft);
        if (timeLeft == 0) {
            fetchEggs();
        }
    }

    public MutableLiveData<EggStatus> getEggsLive() {
        if (eggLive == null) eggLive = new MutableLiveData<>();
        return eggLive;
    }

    public MutableLiveData<SpinReward> getPopupLive() {
        if (popupLive == null) popupLive = new MutableLiveData<>();
        return popupLive;
    }

    public MutableLiveData<Long> getTimeLive() {
        if (timeLive == null) timeLive = new MutableLiveData<>();
        return timeLive;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        if (loadingLive == null) loadingLive = new MutableLiveData<>();
        return loadingLive;
    }

    /**
     * Overwrites the counts from outside. It does nothing before eggData is loaded. It does not
     * call updateState, so state and countLive stay as they were.
     */
    public void updateEgg(int remainTimes, int totalTimes) {
        if (eggData != null) {
            eggData.freeTimes = remainTimes;
            eggData.unlockTimes = totalTimes;
            eggLive.setValue(eggData);
        }
    }

    /**
     * index is a position in eggData.eggs and is also sent to the server. The local slot is
     * replaced and freeTimes decreased only when index is in range. The popup and task progress
     * still run when it is not.
     */
    public void openEgg(final int index) {
        ApiCaller.enqueueRequest(ApiCaller.getService().breakEgg(index), new ApiCallback<SpinReward>() {
            @Override
            public void onSuccess(@Nullable SpinReward res) {
                if (res != null) {
                    if (eggData != null && eggData.eggs != null && eggData.eggs.size() > index) {
                        eggData.freeTimes--;
                        eggData.eggs.set(index, new EggStatus.EggReward(res.eggsInfo, res.rewardNum, res.rewardType));
                        eggLive.setValue(eggData);
                    }
                    popupLive.setValue(res);
                    // Counts the break toward two task ids in TaskState.
                    TaskState.getInstance().progressTask("dailyEgg");
                    TaskState.getInstance().progressTask("cumulativeEgg");
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                if (!AppUtils.handleEcException(ECApplication.getInstance().getApplicationContext(), e)) {
                    ToastUtils.showShortToast(ECApplication.getInstance(), R.string.ge);
                }
            }

            @Override
            public void onResponse(ApiError error) {
                CallHelper.dispatch(this, error);
            }
        });
    }

    // reward types: 1 gold, 5 ticket, 3 empty
    private List<EggStatus.EggReward> buildEggs() {
        // Builds a pool of ten: six gold, where nextInt(40)+10 gives 10 to 49 times 100, so 1000
        // to 4900; two tickets worth 5 to 9; and two empties with value "0". The pool is then
        // shuffled.
        String parentPath = AppPrefs.getEntryPath();
        List<EggStatus.EggReward> eggs = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            eggs.add(new EggStatus.EggReward(parentPath + "/eggs/gold.png", "" + 100 * ((new Random().nextInt(40) + 10)), 1));
        }
        for (int i = 0; i < 2; i++) {
            eggs.add(new EggStatus.EggReward(parentPath + "/eggs/ticket.png", "" + ((new Random().nextInt(5) + 5)), 5));
        }
        for (int i = 0; i < 2; i++) {
            eggs.add(new EggStatus.EggReward("", "0", 3));
        }
        Collections.shuffle(eggs);
        return eggs;
    }

    /**
     * With nothing loaded it only fetches. Otherwise every egg with an empty value is filled, the
     * list is uploaded as JSON, and a fresh fetch is scheduled.
     */
    public void drawEggs() {
        if (eggData == null || eggData.eggs == null || eggData.eggs.size() == 0) {
            fetchEggs();
            return;
        } else {
            List<EggStatus.EggReward> drawingEggs = eggData.eggs;
            List<EggStatus.EggReward> eggs = buildEggs();
            // Used only to mark that the first empty slot has been taken. It holds that slot's
            // index.
            int dollarCount = -1;
            for (int i = 0; i < drawingEggs.size(); i++) {
                if (TextUtils.isEmpty(drawingEggs.get(i).value)) {// 没有值
                    if (dollarCount == -1) {
                        dollarCount = i;
                        // reward type 2: dollar
                        drawingEggs.set(i, new EggStatus.EggReward("/eggs/dollar.png", "" + ((new Random().nextInt(300) + 200) / 100.0), 2));
                    } else {
                        // Picks with replacement, so one pool object can end up in several slots.
                        drawingEggs.set(i, eggs.get(new Random().nextInt(eggs.size())));
                    }
                }
            }
            // Observers see the filled list at once, before the upload.
            eggLive.setValue(eggData);
            // The callback is null, so nothing here handles the upload's result.
            ApiCaller.enqueueRequest(ApiCaller.getService().fetchAllEggs(JsonUtils.toJson(eggData.eggs)), null);
            // After 2000 ms the locally filled list is replaced by the server's data.
            ThreadUtils.postDelayed(this::fetchEggs, 2000);
        }
    }

    /**
     * The JVM creates the instance once, the first time getInstance touches this holder.
     */
    private static class InstanceHolder {
        private static final EggGame instance = new EggGame();
    }
}
