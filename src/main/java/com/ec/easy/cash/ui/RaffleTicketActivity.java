/*
 * Lets the user choose how many raffle tickets to buy and sends the purchase to the server.
 * onCreate() reads the RI and falls back to free mode without one. It then gets the price and the
 * affordable maximum from prepareTickets(), preselects that maximum and wires up the views. The
 * minus and plus buttons keep ticketNum between ticketNumMinimum and ticketNumMaximum, and
 * updateTicketAmount() redraws the counts, the price and the button alpha. performBuyClick()
 * either shows the shortfall dialog, shows a preview when no paid tickets are picked, or calls
 * buyTicket(). releaseAction() hands the red packet back in free mode when no purchase reached the
 * server.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.TicketReward;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.dialog.RewardPreviewDialog;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.state.TaskState;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.widget.ECHugeButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for choosing how many raffle tickets to pay for with the balance from
 * GameState.getCoins(). When started without an RI, it hands out 5 free tickets instead.
 */
public class RaffleTicketActivity extends BaseLoadingAct {
    /**
     * Extra key shared by start(Context, RI) and onCreate().
     */
    private static final String PARAM_RAFFLE = "ec_k_r";

    private RI mRaffleInfo;

    private ImageView mCardBg;
    private ImageView mCardFlag;
    private ImageView mMinus;
    private ImageView mAdd;
    private TextView mTicketAmountTV;
    private TextView mTicketCostTV;
    private TextView mAwardDesc;
    private ECHugeButton mButton;

    /**
     * Counts paid tickets only; the displayed total adds freeTicketNum.
     */
    private int ticketNum = 1;//门票数量
    private int ticketCost = 20000; //单张门票价格
    private int freeTicketNum = 0;//免费的门票数量
    private int ticketNumMinimum = 1;//最小的门票数量，默认为1
    /**
     * Set by prepareTickets() to coins / ticketCost; it is 0 when the balance can't cover one
     * ticket.
     */
    private int ticketNumMaximum = 0;//最大可购买的门票数量

    /**
     * Read by releaseAction() to decide whether the red packet is handed back.
     */
    private boolean updateTicketFromServer = false; //是否购买了真正的入场券

    /**
     * Both dialogs are kept so releaseAction() can dismiss whichever is still showing.
     */
    private ActionDialog lessCoinDialog;
    private RewardPreviewDialog getTicketDialog;

    //购买门票的接口
    private void buyTicket() {
        // A true result from the network check stops the purchase before the loading dialog
        // appears.
        if (AppUtils.handleNetworkCheck(this)) return;
        showLoadingDialog();
        // Requests ticketNum tickets of mRaffleInfo.ticketType, with 2 passed as the third
        // argument.
        ApiCaller.enqueueRequest(
                ApiCaller.getService().fetchTickets(ticketNum,mRaffleInfo.ticketType,2), new ApiCallback<TicketReward>() {
                    @Override
                    public void onSuccess(@Nullable TicketReward model) {
                        // If the activity is already finishing, the result is dropped and no
                        // dialog is shown.
                        if (isFinishing()) return;
                        hideLoadingDialog();
                        // Records that a paid purchase went through, so releaseAction() keeps the
                        // red packet.
                        updateTicketFromServer = true;
                        RedPacketState.getInstance().updateRedPacket(model);//更新红包
                        // The preview shows paid plus free tickets, and dismissing it closes the
                        // screen.
                        final RewardPreviewDialog dialog = new RewardPreviewDialog(RaffleTicketActivity.this, ticketNum + freeTicketNum, mRaffleInfo,true);
                        getTicketDialog = dialog;
                        GameState.getInstance().applyBalances(model);
                        dialog.show();
                        RaffleEvents.showBuyTicketResult();
                        dialog.setOnDismissListener(dialog1 -> finish());
                        TaskState.getInstance().progressTask("dailyTicket");
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {
                        hideLoadingDialog();
                        if (t != null && t instanceof ECException) {
                            switch (((ECException) t).code) {
                                case 102: //金币不足
                                    // Code 102 opens the shortfall dialog with a fixed 1000
                                    // instead of a computed difference; any other failure only
                                    // hides the loading dialog.
                                    showLessCoinDialog(1000L);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onResponse(ApiError error) {
                        // Error responses are passed to CallHelper.dispatch().
                        CallHelper.dispatch(this, error);
                    }
                });
    }

    private void fillViews() {
        mCardBg.setImageResource(mRaffleInfo.getTicketIcon());
        mCardFlag.setImageResource(mRaffleInfo.getTicketBackground());
        mAwardDesc.setText(getString(R.string.e0, mRaffleInfo.getTicketTitleRes()));
        updateTicketAmount();
    }

    private void findViews() {
        mCardBg = findViewById(R.id.r0);
        mCardFlag = findViewById(R.id.ra);
        mMinus = findViewById(R.id.rb);
        mAdd = findViewById(R.id.qw);
        mTicketAmountTV = findViewById(R.id.rl);
        mTicketCostTV = findViewById(R.id.rm);
        mAwardDesc = findViewById(R.id.qx);
        mButton = findViewById(R.id.qz);
    }

    /**
     * 获取跳转到下一个界面的msg，返回-1时不跳转
     */
    private int getJumpMsg() {
        // Checks run in order and the first match wins; showLessCoinDialog() posts the returned
        // code as a Value event.
        if (!AppUtils.isSlbNotBlocked()) {
            return 8;
        } else if (!AppUtils.isAllProgressComplete()) {
            return 4;
        } else if (AppUtils.canShowAdToday()) {
            return 22;
        } else {
            return -1;
        }
    }

    private void performBuyClick() {
        RaffleEvents.clickBuyTicket();
        // Stops the free-mode breathing animation on the first tap.
        mButton.clearAnimation();
        long myCoin = GameState.getInstance().getCoins();
        // Example: at 20000 per ticket, 3 tickets cost 60000; with 50000 coins, the dialog shows
        // 10000 missing.
        long costCoin = ticketCost * ticketNum;
        if (costCoin > myCoin) {
            showLessCoinDialog(costCoin - myCoin);
        } else {
            // With no paid tickets, only a preview of freeTicketNum is shown and no request is
            // made.
            if (ticketNum == 0) {
                final RewardPreviewDialog dialog = new RewardPreviewDialog(RaffleTicketActivity.this, freeTicketNum, mRaffleInfo,true);
                getTicketDialog = dialog;
                dialog.show();
                dialog.setOnDismissListener(dialog1 -> finish());
            } else {
                buyTicket();
            }
        }
    }

    private void prepareTickets() {
        long coins = GameState.getInstance().getCoins();
        // The price comes from the RI and replaces the default of 20000.
        ticketCost = mRaffleInfo.getTicketDescRes();
        // Integer division, so 50000 coins at 20000 each gives 2.
        ticketNumMaximum = (int) (coins / ticketCost);//若没有金币，为0
    }

    private void setListeners() {
        mMinus.setOnClickListener(v -> {
            ticketNum--;
            // Clamped at ticketNumMinimum, which is 1 normally and 0 in free mode.
            if (ticketNum < ticketNumMinimum) {
                ticketNum = ticketNumMinimum;
            }

            updateTicketAmount();
        });

        mAdd.setOnClickListener(v -> {
            ticketNum++;
            // Clamped at ticketNumMaximum, the number of tickets the balance covers.
            if (ticketNum > ticketNumMaximum) {
                ticketNum = ticketNumMaximum;
            }

            updateTicketAmount();
        });

        mButton.setOnClickListener(v -> performBuyClick());
    }

    private void showLessCoinDialog(long difference) {
        // The jump code is fixed when the dialog is built, and it sets both the button label and
        // whether an event is posted on click.
        final int msg = getJumpMsg();
        final ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(this);
        builder.setButtonVisible(false);
        builder.setTitle(getString(R.string.e_,difference));

        builder.setButtonTextRes((msg > 0) ? R.string.ba : R.string.be);
        // Whatever the code, the click is tracked and both the dialog and the activity close.
        builder.setPositiveListener(dialog -> {
            if(msg > 0) {
                EventBus.getDefault().post(new Value(msg, "raffle_less_coin"));
            }

            RaffleEvents.clickMoreCoin();
            dialog.dismiss();
            finish();
        });
        ActionDialog dialog = builder.create();
        lessCoinDialog = dialog;
        dialog.showWithAnimation();

        RaffleEvents.showLessCoinDialog();
    }

    /**
     * Passes the RI for a paid purchase.
     */
    public static void start(Context context, RI info) {
        Intent intent = new Intent(context, RaffleTicketActivity.class);
        intent.putExtra(PARAM_RAFFLE, info);
        context.startActivity(intent);
    }

    /**
     * Without an RI, onCreate() switches to free mode.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,RaffleTicketActivity.class));
    }

    private void updateTicketAmount() {
        // Example: 2 paid tickets plus 5 free shows 7, while the price line charges only 2 ×
        // ticketCost.
        mTicketAmountTV.setText("" + (ticketNum + freeTicketNum));
        mTicketCostTV.setText(getString(R.string.e2, ticketNum * ticketCost));

        // Each button fades to 0.3 at its bound, where a tap won't change the count.
        if (ticketNum == ticketNumMinimum) {
            mMinus.setAlpha(0.3f);
        } else {
            mMinus.setAlpha(1f);
        }

        if (ticketNum == ticketNumMaximum) {
            mAdd.setAlpha(0.3f);
        } else {
            mAdd.setAlpha(1f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        findViews();
        mRaffleInfo = (RI) getIntent().getSerializableExtra(PARAM_RAFFLE);

        //未传入门票信息时，设置默认的门票数据
        if (mRaffleInfo == null) {
            freeTicketNum = 5;
            ticketNumMinimum = 0;
            mRaffleInfo = new RI();
            mRaffleInfo.ticketType = 1;
            mButton.breathe();
        }

        // prepareTickets() needs the RI in place because it reads the price from it; ticketNum
        // then starts at the most the balance covers.
        prepareTickets();
        ticketNum = ticketNumMaximum;
        fillViews();
        setListeners();
        RaffleEvents.showBuyTicket();

        // In paid mode with no affordable ticket, the shortfall dialog opens at once; for example,
        // a price of 20000 with 5000 coins shows 15000.
        if ((freeTicketNum == 0) && (ticketNumMaximum == 0)) {
            showLessCoinDialog(ticketCost - GameState.getInstance().getCoins());
        }
    }

    @Override
    public void releaseAction() {
        mButton.clearAnimation();

        // Free mode left without a server purchase calls addRedPacketAmount(1, 5) to give the red
        // packet back.
        if (freeTicketNum > 0 && !updateTicketFromServer) {
            RedPacketState.getInstance().addRedPacketAmount(1, 5); //返回红包
        }

        if(lessCoinDialog != null && lessCoinDialog.isShowing()) {
            lessCoinDialog.dismiss();
            lessCoinDialog = null;
        }

        if(getTicketDialog != null && getTicketDialog.isShowing()) {
            getTicketDialog.dismiss();
            getTicketDialog = null;
        }
    }
}
