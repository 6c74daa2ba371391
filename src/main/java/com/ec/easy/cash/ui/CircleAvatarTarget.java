/*
 * Glide target that shows a loaded bitmap as a circular drawable in the user centre fragment's
 * avatar view.
 */
package com.ec.easy.cash.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class CircleAvatarTarget extends BitmapImageViewTarget {
    final UserCenterFragment fragment;

    CircleAvatarTarget(UserCenterFragment fragment, ImageView view2) {
        super(view2);
        this.fragment = fragment;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // If the fragment no longer has an activity, the bitmap is dropped and the avatar keeps
        // its previous image.
        if (fragment.getActivity() != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(fragment.getActivity().getResources(), resource);
            drawable.setCircular(true);
            // The drawable is set on the fragment's mUserHead field directly rather than through
            // the base target's view.
            fragment.mUserHead.setImageDrawable(drawable);
        }
    }
}
