/*
 * Plays an entrance animation for a box image and, when the box is tapped, hides the box and the
 * close button and loads a rewarded ad slot whose result goes to a QuizCardCallback bound to this
 * activity. The quiz and card indexes come in as intent extras through start. The close button
 * appears after a three-second delay unless the box was tapped first. The ad slot is preloaded in
 * onCreate so that a later tap can load it.
 */
package com.ec.easy.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.threading.ThreadUtils;

public class ECqba extends BaseLoadingAct {
    private static final String PARAM_CARD_INDEX = "ec_k_card";
    private static final String PARAM_QUIZ_INDEX = "ec_k_quiz";

    private static final int ANIMATION_DURATION = 1000;

    private ImageView mBoxImage;
    ImageView mCloseImage;

    int quizIndex;
    int cardIndex;
    private boolean isShowClose = true;

    /**
     * Returns without opening anything while ECApplication.adsBypassed is set.
     */
    public static void start(Context context, int quizIndex, int cardIndex) {
        if (ECApplication.adsBypassed) {
            return;
        }

        Intent intent = new Intent(context, ECqba.class);
        intent.putExtra(PARAM_QUIZ_INDEX, quizIndex);
        intent.putExtra(PARAM_CARD_INDEX, cardIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        mBoxImage = findViewById(R.id.qr);
        mCloseImage = findViewById(R.id.qq);
        mCloseImage.setOnClickListener(view -> finish());

        // Both indexes fall back to -1 when the intent lacks the extra.
        quizIndex = getIntent().getIntExtra(PARAM_QUIZ_INDEX, -1);
        cardIndex = getIntent().getIntExtra(PARAM_CARD_INDEX, -1);

        // The close button appears 3000 ms after creation, but only if isShowClose is still true;
        // tapping the box clears the flag, so the button stays hidden from then on.
        ThreadUtils.postDelayed(() -> {
            if (isShowClose) mCloseImage.setVisibility(View.VISIBLE);
        }, 3000);

        // The box animation starts 200 ms after onCreate.
        ThreadUtils.postDelayed(this::playBoxAnimation, 200);

        mBoxImage.setOnClickListener(view -> {
            // Hiding the box stops it from taking a second tap while the ad loads.
            mBoxImage.setVisibility(View.INVISIBLE);
            mCloseImage.setVisibility(View.INVISIBLE);
            isShowClose = false;
            AdSlot.getInstance(this, AdIds.REWARD_ID_10)
                    .load(new QuizCardCallback(this));
        });
        AdSlot.getInstance(this,AdIds.REWARD_ID_10).preload();
    }

    @Override
    public void onBackPressed() {
        // no op
    }

    private void playBoxAnimation() {
        mBoxImage.setVisibility(View.VISIBLE);

        AlphaAnimation aa = new AlphaAnimation(0, 1f);
        aa.setDuration(ANIMATION_DURATION);

        // Grows from 5% to full size around the view's centre.
        ScaleAnimation sa = new ScaleAnimation(0.05f, 1f, 0.05f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(ANIMATION_DURATION);

        // Starts 450 pixels below its resting place and moves up into it.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 450, 0);
        ta.setDuration(ANIMATION_DURATION);

        // Fade, scale and slide are added to one set, so all three run together over the same 1000
        // ms.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(aa);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(ta);
        mBoxImage.startAnimation(animationSet);
    }

    @Override
    public void releaseAction() {

    }
}
