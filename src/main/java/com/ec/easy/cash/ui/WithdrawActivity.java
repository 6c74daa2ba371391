/*
 * One form serves two modes, cash withdrawal and gift card exchange, chosen by the boolean
 * PAGE_TYPE_WITHDRAW extra. The static start methods gate entry. startWithdrawPage checks a global
 * flag, the game level and the cash threshold before opening the form. startExchangePage passes
 * the chosen ECB card as a serializable extra. onCreate reads the mode and, in exchange mode, the
 * card before initViews, because initViews and switchUI read both. On submit, the button checks
 * the network, the agreement box, the email format and non-empty fields, then sends submitConsume
 * through ApiCaller with a WithdrawCallback.
 */
package com.ec.easy.cash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.call.bean.ECB;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ExitDialogs;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.widget.ECHugeButton;
import com.ec.easy.cash.widget.TopBar;

public class WithdrawActivity extends BaseLoadingAct {

    public static final String PAGE_TYPE_WITHDRAW = "page_type_withdraw";
    public static final String EXCHANGE_GIFT_CARD = "gift_card";

    private EditText mPaypalEdit, mEmailEdit, mMessengerEdit;
    private Group mPaypalEditBlock, mEmailEditBlock, mCashInfoBlock, mCoinInfoBlock;

    private TextView mIntroductionTitle, mIntroductionContent;
    private TextView mExchangeCoin, mExchangeDollar, mWithdrawDollar;
    private ImageView mCardIcon;
    private ECHugeButton mButton;

    View checkBox;
    /**
     * Defaults to true, the same default onCreate uses when reading the extra.
     */
    public boolean isWithdraw = true;
    /**
     * Assigned only in exchange mode. switchUI and the submit handler read it only when isWithdraw
     * is false.
     */
    private ECB mGiftCard;

    private void initViews() {
        mPaypalEdit = findViewById(R.id.paypal_edit);
        mEmailEdit = findViewById(R.id.email_edit);
        mMessengerEdit = findViewById(R.id.m8);
        mPaypalEditBlock = findViewById(R.id.pz);
        mEmailEditBlock = findViewById(R.id.g8);
        mCashInfoBlock = findViewById(R.id.xj);
        mCoinInfoBlock = findViewById(R.id.gh);

        mCardIcon = findViewById(R.id.exchange_coin_icon);
        mExchangeCoin = findViewById(R.id.exchange_coin_info);
        mExchangeDollar = findViewById(R.id.exchange_icon_dollar);
        mWithdrawDollar = findViewById(R.id.withdraw_cash_info);

        mButton = findViewById(R.id.xf);
        mIntroductionTitle = findViewById(R.id.xq);
        mIntroductionContent = findViewById(R.id.xn);

        ((TopBar)findViewById(R.id.vs)).setTitle(getString(isWithdraw ? R.string.fn : R.string.fj));
        checkBox = findViewById(R.id.xl);
        checkBox.setSelected(false);
        // A plain View whose selected state stands for agreement. It starts unselected and each
        // tap flips it.
        checkBox.setOnClickListener(v -> checkBox.setSelected(!checkBox.isSelected()));

        switchUI();

        mButton.setOnClickListener(v -> {
            if (AppUtils.handleNetworkCheck(WithdrawActivity.this)) return;
            if (!checkBox.isSelected()) {
                ToastUtils.showLongToast(this, R.string.gs);
                return;
            }
            // The format is checked only while the email field is visible. A rejected address
            // stops submission with the gm toast.
            if (mEmailEdit.getVisibility() == View.VISIBLE) {
                if (!checkEmail(mEmailEdit.getText().toString())) {
                    ToastUtils.showLongToast(this, R.string.gm);
                    return;
                }
            }

            String account = mMessengerEdit.getText().toString();
            // The pay number comes from the PayPal field when withdrawing and from the email field
            // when exchanging.
            String payNumber = (isWithdraw ? mPaypalEdit : mEmailEdit).getText().toString();
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(payNumber)) {
                showLoadingDialog();
                // Withdrawals send type "cash" with card id -1, and exchanges send "exchange" with
                // the card's id. The loading dialog is shown before the request is queued.
                ApiCaller.enqueueRequest(ApiCaller.getService().submitConsume(isWithdraw ? "cash" : "exchange",
                        isWithdraw ? -1L : mGiftCard.cardId, account, payNumber), new WithdrawCallback(this));
            } else {
                ToastUtils.showLongToast(WithdrawActivity.this, R.string.gn);
            }
        });
    }

    public static void startExchangePage(Activity context, ECB giftCard) {
        // While ECApplication.adsBypassed is set, both start methods return without opening
        // anything.
        if (ECApplication.adsBypassed) return;
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra(PAGE_TYPE_WITHDRAW, false);
        intent.putExtra(EXCHANGE_GIFT_CARD, giftCard);
        context.startActivity(intent);
    }


    public static void startWithdrawPage(Context context) {
        // Passes PAGE_INDEX_QUESTION as the tab to return to.
        startWithdrawPage(context, HomePageAdapter.PAGE_INDEX_QUESTION);
    }

    public static void startWithdrawPage(Context context, int backPageType) {
        if (ECApplication.adsBypassed) return;
        // At any level other than 1, an Activity context gets the notice dialog instead of the
        // form. A non-Activity context skips this check and goes straight on to the cash
        // threshold.
        if (GameState.getInstance().getLevel() != 1 && context instanceof Activity) {
            ExitDialogs.showFormattedNoticeDialog((Activity)context, false);
            return;
        }
        int bonus = AppPrefs.getConsumeLimit();
        // below the threshold the progress page is shown instead of the form
        if (GameState.getInstance().getCash() < bonus) {
            // For example, a cash balance of 3.5 against a threshold of 5 opens the result page and
            // passes backPageType along.
            WithdrawResultActivity.start(context, backPageType);
            return;
        }
        // Reached only when cash is at least the threshold and either the level is 1 or the
        // context is not an Activity.
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra(PAGE_TYPE_WITHDRAW, true);
        context.startActivity(intent);
    }

    private void switchUI() {
        if (isWithdraw) {
            mPaypalEditBlock.setVisibility(View.VISIBLE);
            mCashInfoBlock.setVisibility(View.VISIBLE);
            mEmailEditBlock.setVisibility(View.INVISIBLE);
            mCoinInfoBlock.setVisibility(View.INVISIBLE);
            float stage = GameState.getInstance().getCash();
            // The cash is shown unformatted; for example, 12.5 becomes "12.5".
            mWithdrawDollar.setText(getString(R.string.b4, "" + stage));
        } else {
            mPaypalEditBlock.setVisibility(View.INVISIBLE);
            mCashInfoBlock.setVisibility(View.INVISIBLE);
            mEmailEditBlock.setVisibility(View.VISIBLE);
            mCoinInfoBlock.setVisibility(View.VISIBLE);
            mExchangeDollar.setText(getString(R.string.b7, "" + mGiftCard.cashValue));
            mExchangeCoin.setText(getString(R.string.b1, "" + mGiftCard.goldValue));
        }

        mIntroductionTitle.setText(isWithdraw ? R.string.gp : R.string.bz);
        // Tip and icon both default to the withdraw variants. In exchange mode, card types 1 and 2
        // pick their own, and any other type keeps the default.
        int giftTipId = R.string.gt;
        if (!isWithdraw && mGiftCard.cardType == 1) {
            giftTipId = R.string.go;
        } else if (!isWithdraw && mGiftCard.cardType == 2) {
            giftTipId = R.string.gh;
        }
        mIntroductionContent.setText(getString(giftTipId, getString(R.string.as)));

        int iconId = R.drawable.n3;
        if (!isWithdraw && mGiftCard.cardType == 1) {
            iconId = R.drawable.n2;
        } else if (!isWithdraw && mGiftCard.cardType == 2) {
            iconId = R.drawable.n1;
        }
        mCardIcon.setImageResource(iconId);
    }

    boolean checkEmail(String email) {
        String emailRegex = "[A-Za-z\\d]+([-_.+][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,}";
        return email.matches(emailRegex);
    }

    @Override
    public void releaseAction() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        isWithdraw = getIntent().getBooleanExtra(PAGE_TYPE_WITHDRAW, true);
        if (!isWithdraw) {
            // Must be read before initViews, because switchUI dereferences mGiftCard in exchange
            // mode.
            mGiftCard = (ECB)getIntent().getSerializableExtra(EXCHANGE_GIFT_CARD);
        }
        initViews();
    }
}
