/*
 * Shows a raffle award result: the winner's username, the ticket-type title and a circular award
 * icon loaded through Glide, with a button that closes the screen. The RRI and RI both arrive as
 * serializable extras through start. If either is absent, onCreate stops after setting the layout,
 * leaving it unfilled. On release the activity posts Value(19), the same event the raffle list
 * reacts to.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.RRI;
import com.ec.easy.cash.event.Value;

import org.greenrobot.eventbus.EventBus;

public class ECrra extends BaseLoadingAct {
    private static final String PARAM_RAFFLE_AWARD = "ec_k_award";
    private static final String PARAM_RAFFLE_INFO = "ec_k_info";

    private RRI mRaffleAwardInfo;
    private RI mRaffleInfo;

    public static void start(Context context, RRI awardInfo,RI raffleInfo) {

        Intent intent = new Intent(context, ECrra.class);
        intent.putExtra(PARAM_RAFFLE_AWARD,awardInfo);
        intent.putExtra(PARAM_RAFFLE_INFO,raffleInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        mRaffleAwardInfo = (RRI)getIntent().getSerializableExtra(PARAM_RAFFLE_AWARD);
        mRaffleInfo = (RI) getIntent().getSerializableExtra(PARAM_RAFFLE_INFO);
        // Without both extras nothing below is bound, and the views keep their layout defaults.
        if(mRaffleAwardInfo == null || mRaffleInfo == null) return ;

        ImageView awardIcon = findViewById(R.id.rq);
        TextView awardUserText = findViewById(R.id.r3);
        TextView ticketTypeText = findViewById(R.id.r4);
        View actionButton = findViewById(R.id.r2);

        awardUserText.setText(getString(R.string.e3,mRaffleAwardInfo.username));
        ticketTypeText.setText(getString(R.string.e4,mRaffleInfo.getTicketTitleRes()));
        // Ticket type 1 hides the ticket-type line; any other type shows it.
        if(mRaffleInfo.ticketType == 1){
            ticketTypeText.setVisibility(View.GONE);
        }else{
            ticketTypeText.setVisibility(View.VISIBLE);
        }

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this)
                .asBitmap())
                .load(mRaffleAwardInfo.icon)
                .placeholder(R.drawable.p7))
                .error(R.drawable.p7))
                .into(new BitmapImageViewTarget(awardIcon){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overrides the default bitmap handling to wrap the image in a circular
                        // RoundedBitmapDrawable, so the icon shows as a circle.
                        AppCompatActivity activity = ECrra.this;
                        if(activity != null) {
                            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            roundDrawable.setCircular(true);
                            awardIcon.setImageDrawable(roundDrawable);
                        }
                    }
                });

        actionButton.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void releaseAction() {
        // Posts Value(19) when the screen is released.
        EventBus.getDefault().post(new Value(19));
    }
}
