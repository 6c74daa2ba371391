package com.ec.easy.cash.http;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Returns Glide's manager for the activity, the request manager that GlideApp hands out.
 */
public final class ECGlide {

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity fragmentActivity) {
        return Glide.with(fragmentActivity);
    }
}
