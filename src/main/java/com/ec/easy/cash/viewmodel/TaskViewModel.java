/*
 * Exposes the shared TaskState singleton to screens: the reward-config LiveData comes straight
 * from it, and the fetch and post-reward update calls pass through unchanged, so every instance
 * shares one state.
 */
package com.ec.easy.cash.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.call.bean.NextRewardInfo;
import com.ec.easy.cash.call.bean.RewardConfig;
import com.ec.easy.cash.state.TaskState;

public class TaskViewModel extends ViewModel {

    public MutableLiveData<RewardConfig> getTaskListLiveData(){
        return TaskState.getInstance().getTaskLive();
    }

    public void initTasks() {
        TaskState.getInstance().fetchTasks();
    }

    public void updateAfterGotReward(NextRewardInfo nri) {
        TaskState.getInstance().applyTaskUpdate(nri);
    }
}
