/*
 * Tracks one task's progress and reward as read by Gson, plus taskKey and index fields. Completion
 * compares currentTimes with targetTimes, and a reward counts as received once rewardNum is 0.
 * Title, icon and number come from three static ArrayMaps keyed by taskKey. initMaps fills these
 * maps lazily from the application resources when a getter is first called.
 */
package com.ec.easy.cash.call.bean;

import android.content.res.Resources;
import android.util.ArrayMap;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TaskProgress {
    @SerializedName("rewardType")
    public int rewardType;

    @SerializedName("rewardNum")
    public float rewardNum;

    @SerializedName("currentTimes")
    public int currentTimes;

    @SerializedName("targetTimes")
    public int targetTimes;

    @SerializedName("level")
    public int level;

    public int index;

    public String taskKey;

    /**
     * True once currentTimes reaches targetTimes, so a target of 0 counts as completed from the
     * start.
     */
    public boolean isCompleted() {
        return currentTimes >= targetTimes;
    }

    public boolean isRewardReceived() {
        // Uses exact float comparison: only a rewardNum of exactly 0, as resetReward sets it,
        // counts as received, while 0.5 still counts as pending.
        return rewardNum == 0;
    }

    public void resetReward() {
        rewardNum = 0;
    }

    public void markCompleted() {
        currentTimes = targetTimes;
    }

    public int getPeriodType() {
        // The three cumulative keys return 2; every other key, null included, returns 1.
        if ("cumulativeAnswer".equals(taskKey) || "cumulativeCard".equals(taskKey) ||
                "cumulativeEgg".equals(taskKey)) {
            return 2;
        }
        return 1;
    }

    public String getTitle() {
        initMaps();
        // Returns null for a key not in the map, such as a null taskKey.
        return taskTitles.get(taskKey);
    }

    public int getTaskNumber() {
        initMaps();
        // checkin has a title and an icon but no number, so it gives 0, as does any unknown key.
        Integer number = taskNumbers.get(taskKey);
        return number != null ? number : 0;
    }

    public int getIconRes() {
        initMaps();
        Integer icon = taskIcons.get(taskKey);
        // Unknown keys give 0.
        return icon != null ? icon : 0;
    }

    public static Map<String, String> taskTitles;
    public static Map<String, Integer> taskIcons;
    public static Map<String, Integer> taskNumbers;

    /**
     * Each map is built only while its static field is null, so the strings are read once, from
     * the resources of the first call, and titles keep that call's language. getResources still
     * runs on every call.
     */
    private static void initMaps() {
        Resources resources = ECApplication.getInstance().getResources();
        if (taskTitles == null) {
            taskTitles = new ArrayMap<>();
            taskTitles.put("checkin", resources.getString(R.string.fs));
            taskTitles.put("dailyEgg", resources.getString(R.string.ft));
            taskTitles.put("dailyAnswer", resources.getString(R.string.fu));
            taskTitles.put("dailyTicket", resources.getString(R.string.fv));
            taskTitles.put("dailyCard", resources.getString(R.string.fw));
            taskTitles.put("dailyTurntable", resources.getString(R.string.fx));
            taskTitles.put("cumulativeEgg", resources.getString(R.string.fz));
            taskTitles.put("cumulativeAnswer", resources.getString(R.string.g0));
            taskTitles.put("cumulativeCard", resources.getString(R.string.g2));
        }
        if (taskIcons == null) {
            taskIcons = new ArrayMap<>();
            taskIcons.put("checkin", R.drawable.ox);
            taskIcons.put("dailyEgg", R.drawable.oy);
            taskIcons.put("dailyAnswer", R.drawable.oz);
            taskIcons.put("dailyTicket", R.drawable.p0);
            taskIcons.put("cumulativeEgg", R.drawable.p1);
            taskIcons.put("dailyCard", R.drawable.ow);
            taskIcons.put("cumulativeCard", R.drawable.ou);
            taskIcons.put("dailyTurntable", R.drawable.p4);
            taskIcons.put("cumulativeAnswer", R.drawable.p3);
        }
        if (taskNumbers == null) {
            taskNumbers = new ArrayMap<>();
            taskNumbers.put("dailyAnswer", 25);
            taskNumbers.put("dailyCard", 26);
            taskNumbers.put("dailyTicket", 27);
            taskNumbers.put("dailyTurntable", 28);
            taskNumbers.put("dailyEgg", 29);
            taskNumbers.put("cumulativeAnswer", 30);
            taskNumbers.put("cumulativeCard", 31);
            taskNumbers.put("cumulativeEgg", 32);
        }
    }
}
