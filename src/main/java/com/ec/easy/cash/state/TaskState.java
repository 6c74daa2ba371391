/*
 * Keeps the task configuration, daily and senior task maps keyed by task id, as a singleton
 * LiveData. fetchTasks loads it, adjusts the "checkin" entry and publishes it. progressTask counts
 * progress, applyTaskUpdate moves a task to its next reward and completeCheckin resets the
 * check-in. Each changes the stored object in place and posts it again. Value(26) goes on the
 * EventBus whenever a task reaches its target or check-in is marked done.
 */
package com.ec.easy.cash.state;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.NextRewardInfo;
import com.ec.easy.cash.call.bean.RewardConfig;
import com.ec.easy.cash.call.bean.TaskProgress;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.util.AppUtils;

public class TaskState {
    /**
     * Created lazily, so always read it through getTaskLive.
     */
    private MutableLiveData<RewardConfig> taskLive;

    private TaskState() {
        super();
    }

    public static TaskState getInstance() {
        return InstanceHolder.instance;
    }

    public MutableLiveData<RewardConfig> getTaskLive() {
        if (taskLive == null) taskLive = new MutableLiveData<>();
        return taskLive;
    }

    /**
     * An id found in both maps is counted in both. A daily task is skipped once its reward is
     * received, but a senior task is not. The event is posted on every call that leaves current at
     * or above target, not only when it first gets there: with target 3, calls taking it to 3 and
     * then 4 post twice.
     */
    public void progressTask(String taskId) {
        RewardConfig cards = getTaskLive().getValue();
        if (cards == null) return;
        if (cards.dailyReward != null && cards.dailyReward.containsKey(taskId)) {
            TaskProgress task = cards.dailyReward.get(taskId);
            if (task != null && !task.isRewardReceived()) {
                task.currentTimes++;
                if (task.currentTimes >= task.targetTimes) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Value(26));
                }
            }
        }
        if (cards.seniorReward != null && cards.seniorReward.containsKey(taskId)) {
            TaskProgress task = cards.seniorReward.get(taskId);
            if (task != null) {
                task.currentTimes++;
                if (task.currentTimes >= task.targetTimes) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Value(26));
                }
            }
        }
        getTaskLive().setValue(cards);
    }

    /**
     * applyCheckin runs before the config is published, so observers never see the check-in
     * unadjusted.
     */
    public void fetchTasks() {
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchTaskList(), new ApiCallback<RewardConfig>() {
            @Override
            public void onSuccess(@Nullable RewardConfig rc) {
                if (rc != null) {
                    applyCheckin(rc);
                    getTaskLive().setValue(rc);
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                AppUtils.handleEcException(ECApplication.getInstance(), e);
            }

            @Override
            public void onResponse(ApiError error) {
                CallHelper.dispatch(this, error);
            }
        });
    }

    /**
     * Does nothing unless a config holding a daily "checkin" entry is loaded.
     */
    public void completeCheckin() {
        RewardConfig configuration = getTaskLive().getValue();
        if (configuration == null || configuration.dailyReward == null) return;
        TaskProgress progress = configuration.dailyReward.get("checkin");
        if (progress == null) return;
        progress.resetReward();
        getTaskLive().setValue(configuration);
    }

    /**
     * The daily map is searched first, so a label found in both maps updates only the daily task.
     * When the next reward is smaller, progress beyond the old target carries over: current 5 with
     * target 3 leaves 2, and a negative result becomes 0. Nothing is posted without a matching
     * task and a nextReward.
     */
    public void applyTaskUpdate(NextRewardInfo info) {
        RewardConfig cards = getTaskLive().getValue();
        if (cards == null) return;
        TaskProgress taskCard = null;
        if (cards.dailyReward != null && cards.dailyReward.containsKey(info.label)) {
            taskCard = cards.dailyReward.get(info.label);
        } else if (cards.seniorReward != null && cards.seniorReward.containsKey(info.label)) {
            taskCard = cards.seniorReward.get(info.label);
        }
        if (taskCard != null && info.nextReward != null) {
            if (info.nextReward.rewardNum < taskCard.rewardNum) {
                taskCard.currentTimes -= taskCard.targetTimes;
                if (taskCard.currentTimes < 0) {
                    taskCard.currentTimes = 0;
                }
            }
            // The target, reward and type are taken from nextReward, and level goes up by one.
            taskCard.targetTimes = info.nextReward.targetTimes;
            taskCard.rewardNum = info.nextReward.rewardNum;
            taskCard.rewardType = info.nextReward.rewardType;
            taskCard.level += 1;
            getTaskLive().setValue(cards);
        }
    }

    /**
     * Sets the check-in index to 1. While target is above current it calls markCompleted and posts
     * the event. Otherwise, if the check-in is already completed, its reward is reset.
     */
    private void applyCheckin(RewardConfig rc) {
        if (rc == null || rc.dailyReward == null) return;
        if (rc.dailyReward.containsKey("checkin")) {
            TaskProgress checkin = rc.dailyReward.get("checkin");
            if (checkin != null) {
                checkin.index = 1;
                if (checkin.targetTimes > checkin.currentTimes) {
                    checkin.markCompleted();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Value(26));
                } else if (checkin.isCompleted()) {
                    checkin.resetReward();
                }
            }
        }
    }

    private static class InstanceHolder {
        private static final TaskState instance = new TaskState();
    }
}
