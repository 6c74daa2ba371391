/*
 * Runs a process-wide one-second tick and fans it out to registered Tickable listeners. It uses a
 * one-hour CountDownTimer that restarts itself on finish, so ticks keep coming until
 * clearListeners cancels it. Listeners are kept in a plain list, so the same listener added twice
 * is notified twice per tick.
 */
package com.ec.easy.cash.event;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TickScheduler {

    private List<Tickable> listeners = new ArrayList<>();

    private CountDownTimer timer;

    public static TickScheduler getInstance() {
        return InstanceHolder.instance;
    }

    private void notifyTick() {
        for (Tickable listener : listeners) {
            listener.onTick();
        }
    }

    /**
     * Cancels any running timer before creating a new one, so repeated calls never stack timers.
     * The 3,600,000 ms duration with 1000 ms intervals gives about 3600 ticks, and then onFinish
     * calls restart again.
     */
    public void restart() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(1000 * 60 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                notifyTick();
            }

            @Override
            public void onFinish() {
                restart();
            }
        };
        timer.start();
    }

    private TickScheduler() {
    }

    public void addListeners(Tickable... ticks) {
        listeners.addAll(Arrays.asList(ticks));
    }

    /**
     * Also cancels the timer, so restart must be called again before ticks resume.
     */
    public void clearListeners() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        listeners.clear();
    }

    public interface Tickable {
        void onTick();
    }

    private static class InstanceHolder {
        private static TickScheduler instance = new TickScheduler();

    }
}
