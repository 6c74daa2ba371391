/*
 * Models the game tiles as a title string, an icon drawable and a launch action. The base launch
 * does nothing. Each nested subtype fixes its two resources in an instance initializer. On launch
 * it records a click through PageEvents.trackScratchClick with its own label, then opens its
 * screen or, for the quiz, posts an event.
 */
package com.ec.easy.cash.ui;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.event.Value;

import org.greenrobot.eventbus.EventBus;

public class GameItem {
    @StringRes int titleRes;
    @DrawableRes int iconRes;

    /**
     * No-op by default. Every subtype calls super first, so behaviour added here would run before
     * each tile's own action.
     */
    void launch(Context context) {}

    static class QuizItem extends GameItem {
        {
            // The instance initializer runs at construction, so both resources are set before any
            // caller reads them.
            titleRes = R.string.g9;
            iconRes = R.drawable.kd;
        }

        @Override void launch(Context context) {
            super.launch(context);

            PageEvents.trackScratchClick("game_quiz");
            // The quiz tile starts nothing directly; it posts Value(4) on the default EventBus for
            // whoever subscribes.
            EventBus.getDefault().post(new Value(4));
        }
    }

    static class SpinItem extends GameItem {
        {
            titleRes = R.string.di;
            iconRes = R.drawable.ke;
        }

        @Override void launch(Context context) {
            super.launch(context);

            PageEvents.trackScratchClick("game_spin");
            Eclsa.start(context);
        }
    }

    static class EggItem extends GameItem {
        {
            titleRes = R.string.bt;
            iconRes = R.drawable.kb;
        }

        @Override void launch(Context context) {
            super.launch(context);

            PageEvents.trackScratchClick("game_egg");
            GoldEggActivity.start(context);
        }
    }

    static class LottoItem extends GameItem {
        {
            titleRes = R.string.d2;
            iconRes = R.drawable.kc;
        }

        @Override void launch(Context context) {
            super.launch(context);

            PageEvents.trackScratchClick("game_lotto");
            EClla.start(context);
        }
    }
}
