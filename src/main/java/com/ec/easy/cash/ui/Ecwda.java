/*
 * Detail screen for one record passed in the launch intent as a Serializable extra. onCreate reads
 * the record and finishes at once if it is missing. It then finds the views, colours a two-stage
 * progress display (a review stage and a payment stage) from applyStatus, and fills in the text
 * fields. Views must be found before fillStates and fillChart run, because both write to them. An
 * applyType of 2 hides the coin row and uses different type and account labels.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.ERB;
import com.ec.easy.cash.widget.TopBar;

import java.text.SimpleDateFormat;

public class Ecwda extends ECBaseActivity {
    /**
     * Intent extra key shared by start, which writes the record, and onCreate, which reads it.
     */
    private static final String RECORD_INFO = "ec_k_e";
    private ERB mInfo;

    private View mDashLine1;
    private View mDashLine2;

    private AppCompatImageView mReviewStageImage;
    private AppCompatImageView mPayStageImage;
    private TextView mReviewStageText;
    private TextView mPayStageText;

    private TextView time;
    private TextView orderId;
    private TextView type;
    private TextView coin;
    private TextView cash;
    private TextView coinTitle;
    private TextView channel;
    private TextView messenger;
    private TextView accountTitle;
    private TextView account;


    /**
     * Builds a tint that uses one colour for both the pressed state and the empty state set, which
     * matches every other state, so the tint never changes on press.
     */
    private ColorStateList createColorTint(int tintColor) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {}
        };
        int[] colors = new int[]{
                tintColor,
                tintColor
        };
        return new ColorStateList(states, colors);
    }

    private void fillChart() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String appTime = format.format(mInfo.applyTime);
        time.setText(appTime);
        orderId.setText(mInfo.consumeId);
        channel.setText(mInfo.applyRegionName);
        // applyType 2 hides the consumed-gold row; any other value shows the consumeGold amount
        // and the alternative labels.
        if (mInfo.applyType == 2) {
            type.setText(R.string.gv);
            coinTitle.setVisibility(View.GONE);
            coin.setVisibility(View.GONE);
            accountTitle.setText(R.string.gu);
        } else {
            type.setText(R.string.gw);
            coinTitle.setVisibility(View.VISIBLE);
            coin.setVisibility(View.VISIBLE);
            coin.setText(getString(R.string.gj, "" + mInfo.consumeGold));
            accountTitle.setText(R.string.bx);
        }
        cash.setText(getString(R.string.b7, "" + mInfo.applyDollar));

        account.setText(mInfo.account);
        messenger.setText(mInfo.messenger);
    }

    private void fillStates() {
        // Statuses below 3 are drawn on the review stage only; 3 and above draw the review stage
        // in a fixed style and put the status on the payment stage.
        int status = mInfo.applyStatus;
        // fill left
        if (status < 3) {
            int statusTintColor = getResources().getColor(mInfo.getStatusColor());
            ViewCompat.setBackgroundTintList(mDashLine1, createColorTint(statusTintColor));
            mReviewStageImage.setSupportImageTintList(createColorTint(statusTintColor));
            mReviewStageText.setTextColor(statusTintColor);
            mReviewStageText.setText(mInfo.getStatusText());
            // Status 1 and 2 choose icons; 0 or negative values keep the layout's icon but still
            // get the status tint and text.
            if (status == 1) {
                mReviewStageImage.setImageResource(R.drawable.d9);
            } else if (status == 2) {
                mReviewStageImage.setImageResource(R.drawable.pd);
            }
            // The payment stage gets only placeholder text here; its line, icon and text colour
            // stay as laid out.
            mPayStageText.setText(R.string.h_);
        } else {
            // fill left
            int stageTintColor = getResources().getColor(R.color.es);
            ViewCompat.setBackgroundTintList(mDashLine1, createColorTint(stageTintColor));
            mReviewStageImage.setImageResource(R.drawable.pe);
            mReviewStageText.setTextColor(stageTintColor);
            mReviewStageText.setText(R.string.h2);
            // fill right
            int statusTintColor = getResources().getColor(mInfo.getStatusColor());
            ViewCompat.setBackgroundTintList(mDashLine2, createColorTint(statusTintColor));
            mPayStageImage.setSupportImageTintList(createColorTint(statusTintColor));
            mPayStageText.setTextColor(statusTintColor);
            mPayStageText.setText(mInfo.getStatusText());
            // Status 3 shows d9, 4 shows pe, and 5 and 6 both show pd; values above 6 keep the
            // layout icon with the status tint and text.
            if (status == 3) {
                mPayStageImage.setImageResource(R.drawable.d9);
            } else if (status == 5) {
                mPayStageImage.setImageResource(R.drawable.pd);
            } else if (status == 6) {
                mPayStageImage.setImageResource(R.drawable.pd);
            } else if (status == 4) {
                mPayStageImage.setImageResource(R.drawable.pe);
            }
        }

    }

    private void findViews() {
        time = findViewById(R.id.fq);
        orderId = findViewById(R.id.fm);
        type = findViewById(R.id.fs);
        coin = findViewById(R.id.fk);
        cash = findViewById(R.id.fg);
        coinTitle = findViewById(R.id.fl);
        channel = findViewById(R.id.fi);
        messenger = findViewById(R.id.fo);
        accountTitle = findViewById(R.id.ff);
        account = findViewById(R.id.fe);

        mDashLine1 = findViewById(R.id.bp);
        mDashLine2 = findViewById(R.id.bq);

        mReviewStageImage = findViewById(R.id.ry);
        mPayStageImage = findViewById(R.id.px);

        mReviewStageText = findViewById(R.id.rz);
        mPayStageText = findViewById(R.id.py);
    }

    /**
     * The record travels as a Serializable extra and is read back with getSerializableExtra under
     * the same key.
     */
    public static void start(Context context, ERB info) {
        Intent intent = new Intent(context, Ecwda.class);
        intent.putExtra(RECORD_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        TopBar topBar = findViewById(R.id.vs);
        topBar.setTitle(getString(R.string.h1));
        // A missing extra closes the screen before any view is touched, because both fill methods
        // read mInfo.
        mInfo = (ERB) getIntent().getSerializableExtra(RECORD_INFO);
        if (mInfo == null) {
            finish();
            return;
        }
        findViews();
        fillStates();
        fillChart();
    }

    @Override
    public void releaseAction() {

    }
}
