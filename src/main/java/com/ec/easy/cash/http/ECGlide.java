package com.ec.easy.cash.http;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Returns Glide's manager for the activity, cast to the app's ImageRequest type.
 */
public final class ECGlide {

    @NonNull
    public static ImageRequest with(@NonNull FragmentActivity fragmentActivity) {
        return (ImageRequest) Glide.with(fragmentActivity);
    }
}
