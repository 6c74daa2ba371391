/*
 * Shows the current cash and the progress toward the consume threshold. Its button posts a Value
 * that says which tab to go back to, then closes the page. The tab comes from an int extra that
 * only the two-argument start sets.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.widget.TopBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened instead of the withdraw form while the cash balance is below the AppPrefs.getConsumeLimit
 * threshold.
 */
public class WithdrawResultActivity extends ECBaseActivity {

    /**
     * Extra key for the tab index. When it is absent, PAGE_INDEX_QUESTION is used.
     */
    private static final String KEY_BACK_TAB = "ec_k_tab";

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        ((TopBar)findViewById(R.id.vs)).setTitle(getString(R.string.fn));
        findViewById(R.id.xf).setOnClickListener(v -> {
            int tab = getIntent().getIntExtra(KEY_BACK_TAB, HomePageAdapter.PAGE_INDEX_QUESTION);
            // Code 8 is sent for the game-center tab and code 4 otherwise. The one-argument start
            // sets no extra, so it takes the PAGE_INDEX_QUESTION path.
            EventBus.getDefault().post(new Value(tab == HomePageAdapter.PAGE_INDEX_GAME_CENTER ? 8 : 4));
            finish();
        });
        TextView cashInfoView = findViewById(R.id.withdraw_cash_info);
        float stage = GameState.getInstance().getCash();
        cashInfoView.setText(getString(R.string.b4, "" + stage));
        TextView rewardInfoView = findViewById(R.id.xr);
        int bonus = AppPrefs.getConsumeLimit();
        // The percentage comes from AppUtils.toPercent on the cash alone. It goes into the gq
        // format next to the threshold, which is passed as a string.
        int percent = AppUtils.toPercent(stage);
        rewardInfoView.setText(getString(R.string.gq, "" + bonus, percent));
        // Logged on every onCreate, so a recreated activity logs it again.
        PageEvents.trackWithdrawShow();
    }

    @Override
    public void releaseAction() {
    }

    public static void start(Context context, int backTab) {
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        intent.putExtra(KEY_BACK_TAB, backTab);
        context.startActivity(intent);
    }
}
