/*
 * Runs a lucky-spin wheel whose sectors are the bytes from AppPrefs.getRmfcBytes(), each labelled
 * with its number and an X. Tapping the starter or the spin button starts the wheel and asks
 * fetchTicketTurntable for a multiplier. On success, both tap handlers are removed and the wheel
 * stops on the sector whose byte equals the value. A RewardClaimDialog then appears and finishes
 * the activity when dismissed. On failure, an error is shown and reported, and the wheel stops on
 * sector 0 with no dialog, leaving the buttons active for another try.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.dialog.RewardClaimDialog;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.widget.LuckySpinWidget;

import java.util.ArrayList;
import java.util.List;

public class ECrtsa extends BaseLoadingAct {
    private static final String PARAM_RAFFLE = "ec_k_r";

    LuckySpinWidget mLuckySpinView;
    View spinButton;
    View spinStarter;

    /**
     * Read once when the activity instance is created; the sector list, the zone text and the
     * result lookup all use this same array.
     */
    byte[] factors = AppPrefs.getRmfcBytes();

    private RI mRaffleInfo;
    private RewardClaimDialog multipliedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ao);
        mRaffleInfo = (RI) getIntent().getSerializableExtra(PARAM_RAFFLE);
        spinButton = findViewById(R.id.ro);
        spinStarter = findViewById(R.id.rj);
        spinStarter.setOnClickListener(view -> {
            // When handleNetworkCheck returns true, the wheel does not start and no request is
            // sent.
            if(AppUtils.handleNetworkCheck(this)) return;

            RaffleEvents.clickFreeSpin();

            mLuckySpinView.startSpinning();

            requestMultiplyFactor();
        });
        spinButton.setOnClickListener(view -> {
            // The spin button has no behaviour of its own and forwards to spinStarter.
            spinStarter.performClick();
        });

        TextView zoneDesText = findViewById(R.id.rg);
        // Puts the last factor into the zone description, so the array must not be empty.
        zoneDesText.setText(getString(R.string.ee,factors[factors.length - 1]));

        mLuckySpinView = findViewById(R.id.rh);
        List<LuckySpinWidget.SpinItem> spinItems = new ArrayList<>();
        for(int i = 0 ; i < factors.length ; i ++){
            // Each byte is widened to int, so its signed value appears in the label.
            spinItems.add(new LuckySpinWidget.SpinItem(0, ((int) factors[i]) + " X"));
        }
        mLuckySpinView.setGiftInfos(spinItems);

        // The wheel is disabled while spinning and enabled again once the start action reports it
        // has stopped.
        mLuckySpinView.setStartAction(isStart -> {
            mLuckySpinView.setEnabled(!isStart);
            return null;
        });

        // just warm up cache
        AdSlot.getInstance(this,mRaffleInfo.getTicketAmount()).preload();

        RaffleEvents.showFreeSpin();
    }

    @Override
    public void releaseAction() {
        // Detaches the finish action before release so a late stop cannot open a dialog, then
        // dismisses any dialog still showing.
        mLuckySpinView.setFinishAction(null);
        mLuckySpinView.release();

        if(multipliedDialog != null && multipliedDialog.isShowing()){
            multipliedDialog.dismiss();
            multipliedDialog = null;
        }
    }

    private void requestMultiplyFactor() {
        ApiCaller.enqueueRequest(ApiCaller.getService()
                .fetchTicketTurntable(), new ApiCallback<Integer>() {
            @Override
            public void onSuccess(@Nullable Integer value) {
                // An empty value is a failed spin: no result to show.
                if (value == null) {
                    onFailure(null);
                    return;
                }
                // Removing both listeners keeps a won spin from being started again.
                spinStarter.setOnClickListener(null);
                spinButton.setOnClickListener(null);
                // The finish action is set before stopping, so the dialog opens only once the
                // wheel has come to rest.
                mLuckySpinView.setFinishAction(isEnd -> {
                    if(isEnd){
                        showSpinResult(value);
                    }
                    return null;
                });
                // Picks the first sector whose byte equals the value and falls back to 0 when none
                // matches. With bytes 1, 2, 5, a value of 5 stops on sector 2 and a value of 7
                // stops on sector 0.
                int targetSector = 0;
                for(int i = 0; i < factors.length ; i ++){
                    if(factors[i] == value){
                        targetSector = i;
                        break;
                    }
                }
                mLuckySpinView.stopOnSector(targetSector);
            }

            @Override
            public void onFailure(@Nullable Throwable error) {
                // The generic long toast appears only when handleEcException returns false.
                if (!AppUtils.handleEcException(ECrtsa.this, error)) {
                    ToastUtils.showLongToast(ECrtsa.this, R.string.fc);
                }
                // ECException failures are reported by code, other errors by message, and a null
                // error is not reported.
                if(error != null && error instanceof ECException){
                    RaffleEvents.failMultiply("spin_fail_"+((ECException)error).code);
                }else if(error != null){
                    RaffleEvents.failMultiply("spin_fail_"+ error.getMessage());
                }

                // The finish action is cleared before stopping on sector 0, so no result dialog
                // appears; the tap handlers stay in place for a retry.
                mLuckySpinView.setFinishAction(null);
                mLuckySpinView.stopOnSector(0);
            }

            @Override
            public void onResponse(ApiError apiError) {
                CallHelper.dispatch(this, apiError);
            }
        });
    }

    private void showSpinResult(Integer value) {
        // Dismissing the dialog clears the reference and finishes the activity.
        multipliedDialog = new RewardClaimDialog(this,mRaffleInfo,value);
        multipliedDialog.setOnDismissListener(dialog -> {
            multipliedDialog = null;
            finish();
        });
        multipliedDialog.show();

        RaffleEvents.showFreeResult();
    }

    public static void start(Context context, RI raffleItem) {
        Intent intent = new Intent(context, ECrtsa.class);
        intent.putExtra(PARAM_RAFFLE,raffleItem);
        context.startActivity(intent);
    }
}
