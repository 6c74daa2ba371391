/*
 * Binds a header row that shows the player's cash, coins and avatar. The constructor looks up the
 * views once and installs a ring progress drawable behind the cash icon. On every call, fillData
 * reads the current values from the GameState singleton, updates the texts and the ring, rewires
 * the click handlers with the caller's source label and loads the avatar as a circle.
 */
package com.ec.easy.cash.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.common.custom.RingProgressDrawable;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.ui.ECela;
import com.ec.easy.cash.ui.EntryActivity;
import com.ec.easy.cash.ui.WithdrawActivity;

public class UserAwardViewHolder extends RecyclerView.ViewHolder {
    public TextView tvCash;
    public TextView tvCoin;
    public ImageView headImageView;
    private ImageView ivCash;
    /**
     * Created once per holder and reused by every fillData call, which only changes its progress.
     */
    RingProgressDrawable drawable;

    public UserAwardViewHolder(View itemView) {
        super(itemView);
        tvCash = itemView.findViewById(R.id.cu);
        tvCoin = itemView.findViewById(R.id.dr);
        headImageView = itemView.findViewById(R.id.wv);
        ivCash = itemView.findViewById(R.id.cv);
        drawable = new RingProgressDrawable(itemView.getContext());
        ivCash.setBackground(drawable);
        // INVISIBLE rather than GONE, so the cash views still hold their space in the layout.
        if (ECApplication.adsBypassed) {
            tvCash.setVisibility(View.INVISIBLE);
            ivCash.setVisibility(View.INVISIBLE);
        }
    }

    public void fillData(String source) {
        long actualCoin = GameState.getInstance().getCoins();
        float actualCash = GameState.getInstance().getCash();
        String beanLabel = GameState.getInstance().getBeanLabel();
        // Ring progress is the toPercent value divided by 100, so a percent of 45 draws 0.45 of
        // the ring.
        float progress = AppUtils.toPercent(actualCash) / 100f;
        drawable.setProgress(progress);
        ivCash.setBackground(drawable);

        // A negative cash value leaves an empty slot in the R.string.b7 format. Otherwise the
        // float is concatenated as is, so 12.5 becomes "12.5".
        tvCash.setText(itemView.getContext().getString(R.string.b7, actualCash < 0 ? "" : actualCash + ""));
        tvCoin.setText(actualCoin < 0 ? "" : actualCoin + "");
        // Listeners are replaced on each bind, so a recycled holder reports the source from its
        // latest fillData call.
        tvCash.setOnClickListener(v -> {
            WithdrawActivity.startWithdrawPage(itemView.getContext());
            PageEvents.trackCashClick(source);
        });
        tvCoin.setOnClickListener(v -> {
            PageEvents.trackCoinClick(source);
            ECela.start(itemView.getContext());
        });

        // beanLabel is passed to Glide as the image source. An empty label skips loading and
        // leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(beanLabel) && headImageView != null) {
            Glide.with(itemView.getContext()).asBitmap()
                    .load(beanLabel)
                    .placeholder(R.drawable.p7)
                    .error(R.drawable.p7)
                    .into(new BitmapImageViewTarget(headImageView) {
                        // Wraps the loaded bitmap in a circular RoundedBitmapDrawable instead of
                        // letting the target set it square.
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (itemView.getContext() != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(itemView.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                headImageView.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }

        // findViewById returns null when the layout has no such view, which is why both the load
        // above and this listener are guarded.
        if (headImageView != null) {
            headImageView.setOnClickListener(v -> EntryActivity.start(itemView.getContext(), source));
        }
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setHeaderVisible(int visi) {
        headImageView.setVisibility(visi);
    }
}
