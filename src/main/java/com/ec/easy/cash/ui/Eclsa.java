/*
 * Activity for the spin wheel. onCreate builds an eight-sector wheel, wires three buttons to spin,
 * shows the cached free-spin count and asks the server for a fresh one. spin checks the entry
 * cost, starts the wheel and requests a result. The response either stops the wheel on a sector
 * or, on failure, stops it with no reward. When the wheel comes to rest, showSpinResult applies
 * the new balances, advances the daily task, refreshes the count and opens the reward dialog. The
 * free-spin count and the coin balance live in the shared GameState singleton.
 */
package com.ec.easy.cash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.GoldInfo;
import com.ec.easy.cash.call.bean.TRB;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.lottery.SpinEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.TaskState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.viewholder.UserAwardViewHolder;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.widget.LuckySpinWidget;
import com.ec.easy.cash.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucky spin: a free spin while the server grants one (GoldInfo.num), otherwise a spin that costs
 * AppPrefs.getSpinCost() coins. The server picks the reward and the wheel stops on a sector of
 * its type: coins (turntableType 1) on even sectors, cash (2) on odd ones.
 */
public class Eclsa extends BaseLoadingAct {
    /**
     * Sent as the joinType of fetchWheelResult, and it also selects which precondition spin checks
     * (free-spin count or coin balance).
     */
    private static final int JOIN_FREE = 1;
    private static final int JOIN_COIN = 2;

    private LuckySpinWidget mLuckySpinView;
    private TextView mFreeCount;

    public static void start(Context context) {
        Intent intent = new Intent(context, Eclsa.class);
        // A start from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        ((TopBar) findViewById(R.id.vs)).setTitle(getString(R.string.di));
        UserAwardViewHolder header = new UserAwardViewHolder(findViewById(R.id.bx));
        header.fillData("ec_page_spin");
        AccountViewModel account = new ViewModelProvider(this).get(AccountViewModel.class);
        // The emitted value is ignored, and both observers just refill the header under the same
        // page tag whenever coins or cash change.
        account.getShowCoinLiveData().observe(this, coin -> header.fillData("ec_page_spin"));
        account.getShowCashLiveData().observe(this, cash -> header.fillData("ec_page_spin"));
        mFreeCount = findViewById(R.id.spin_free_count);
        ((TextView) findViewById(R.id.spin_cost)).setText(String.valueOf(AppPrefs.getSpinCost()));

        mLuckySpinView = findViewById(R.id.spin_wheel);
        List<LuckySpinWidget.SpinItem> spinItems = new ArrayList<>();
        // Even sectors get icon js and odd ones ji, the same icons showSpinResult uses for coins
        // and cash, so sector 0 shows coins and sector 1 cash.
        for (int i = 0; i < 8; i++) {
            spinItems.add(new LuckySpinWidget.SpinItem(i % 2 == 0 ? R.drawable.js : R.drawable.ji, ""));
        }
        mLuckySpinView.setGiftInfos(spinItems);
        // The buttons are disabled while isStart is true and enabled again when it turns false, so
        // no second request can start during a spin; the lambda returns null as the Kotlin Unit.
        mLuckySpinView.setStartAction(isStart -> {
            findViewById(R.id.spin_free).setEnabled(!isStart);
            findViewById(R.id.spin_coin).setEnabled(!isStart);
            findViewById(R.id.spin_go).setEnabled(!isStart);
            return null;
        });

        findViewById(R.id.spin_free).setOnClickListener(v -> {
            SpinEvents.clickFree();
            spin(JOIN_FREE);
        });
        findViewById(R.id.spin_coin).setOnClickListener(v -> {
            SpinEvents.clickCoin();
            spin(JOIN_COIN);
        });
        findViewById(R.id.spin_go).setOnClickListener(v -> {
            SpinEvents.clickSpin();
            // The main button uses a free spin while the count is above zero and otherwise pays
            // coins, e.g. a count of 0 sends JOIN_COIN.
            spin(GameState.getInstance().getCountA() > 0 ? JOIN_FREE : JOIN_COIN);
        });
        // Shows the cached count at once, and requestWheelCount overwrites it when the server
        // replies.
        updateFreeCount();
        requestWheelCount();
        SpinEvents.showSpin();
    }

    private void updateFreeCount() {
        mFreeCount.setText(String.valueOf(GameState.getInstance().getCountA()));
    }

    private void requestWheelCount() {
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchWheelCount(), new ApiCallback<GoldInfo>() {
            @Override
            public void onSuccess(@Nullable GoldInfo gold) {
                // A null body or a failure leaves the stored counts and the label unchanged.
                if (gold != null) {
                    // num is the free-spin count shown in mFreeCount and checked by spin; goldNum
                    // is only stored.
                    GameState.getInstance().setCountA(gold.num);
                    GameState.getInstance().setCountB(gold.goldNum);
                    updateFreeCount();
                }
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
            }
        });
    }

    private void spin(int joinType) {
        // A true result from the network check ends the spin before the wheel moves.
        if (AppUtils.handleNetworkCheck(this)) return;
        // An out-of-count free spin returns without a message, unlike the coin case below.
        if (joinType == JOIN_FREE && GameState.getInstance().getCountA() <= 0) return;
        // The comparison is strict, so with a cost of 50 a balance of 50 may spin while 49 gets
        // the toast.
        if (joinType == JOIN_COIN && GameState.getInstance().getCoins() < AppPrefs.getSpinCost()) {
            ToastUtils.showShortToast(this, R.string.cr);
            return;
        }
        // The wheel starts before the request, so each callback path below must stop it: success
        // through stopOnSector, failure through stopSpinning.
        mLuckySpinView.startSpinning();
        MusicPlayer.getInstance().playSpin();
        ApiCaller.enqueueRequest(ApiCaller.getService().fetchWheelResult(joinType), new ApiCallback<TRB>() {
            @Override
            public void onSuccess(@Nullable TRB result) {
                // A null body takes the failure path, so the wheel still stops and the error is
                // shown.
                if (result == null) {
                    onFailure(null);
                    return;
                }
                // The finish action is set before stopOnSector so that the dialog opens when the
                // wheel comes to rest; a call with isEnd false does nothing.
                mLuckySpinView.setFinishAction(isEnd -> {
                    if (isEnd) showSpinResult(result);
                    return null;
                });
                // Sector 0 holds coins and sector 1 cash; other types stop on sector 0.
                mLuckySpinView.stopOnSector(result.turntableType == 2 ? 1 : 0);
            }

            @Override
            public void onFailure(@Nullable Throwable error) {
                // When handleEcException returns false, the generic fc toast is shown instead.
                if (!AppUtils.handleEcException(Eclsa.this, error)) {
                    ToastUtils.showLongToast(Eclsa.this, R.string.fc);
                }
                // Clears any finish action left by an earlier successful spin, so this stop opens
                // no result dialog.
                mLuckySpinView.setFinishAction(null);
                mLuckySpinView.stopSpinning();
            }
        });
    }

    private void showSpinResult(TRB result) {
        // Balances and task progress are applied only once the wheel has stopped, not when the
        // response arrives.
        GameState.getInstance().applyBalances(result);
        TaskState.getInstance().progressTask("dailyTurntable");
        MusicPlayer.getInstance().playReward();
        // Fetches the count again because this spin may have used a free spin.
        requestWheelCount();
        // Cash shows the amount as it is, while coins are cut to an int, e.g. an amount of 12.0
        // reads "+12" for coins and "+12.0" for cash.
        boolean cash = result.turntableType == 2;
        new ActionDialog.ActionDialogBuilder(this)
                .setIconRes(cash ? R.drawable.ji : R.drawable.js)
                .setTitle("+" + (cash ? String.valueOf(result.turntableAmount) : String.valueOf((int) result.turntableAmount)))
                .setPositiveListener(dialog -> dialog.dismiss())
                .create()
                .showWithAnimation();
    }

    @Override
    public void releaseAction() {
        // Called from BaseActivity.onDestroy. It drops the finish action, which refers to this
        // activity through showSpinResult, before releasing the wheel.
        mLuckySpinView.setFinishAction(null);
        mLuckySpinView.release();
    }
}
