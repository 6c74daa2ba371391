/*
 * Tab strip linked to a ViewPager that crossfades each tab's icon as the pages scroll. Each tab's
 * custom view holds an ImageView whose drawable, if it is a CrossfadeDrawable, gets progress 0
 * when its tab is selected and 1 otherwise. onPageSelected records the position, decides whether
 * the following scroll is animated, posts EventBus events and snaps every tab to its final state.
 * onPageScrolled interpolates the two tabs on either side of the current scroll position.
 */
package com.ec.easy.cash.common.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

public class MainTabLayout extends TabLayout implements ViewPager.OnPageChangeListener {

    private final static String TAG = MainTabLayout.class.getSimpleName();
    /**
     * Last selected page; onPageSelected compares against it before overwriting it, to measure how
     * far the selection jumped.
     */
    private int mCurrentPosition = 0;
    /**
     * Stays set until the next onPageSelected, so after a long jump the scroll callbacks leave the
     * icons as that method snapped them.
     */
    boolean skipAnim = false;

    public MainTabLayout(Context context) {
        super(context);
        init(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }

    private void updateTabsStateWithSelectedPosition(int selectedPosition) {
        final int count = getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tabAt = getTabAt(i);
            // Tabs without a custom view are skipped; any other tab's custom view must contain an
            // ImageView with this id.
            if (tabAt == null || tabAt.getCustomView() == null) continue;
            final Drawable drawable = ((ImageView) tabAt.getCustomView().findViewById(R.id.uv)).getDrawable();
            if (drawable instanceof CrossfadeDrawable) {
                if (i == selectedPosition)
                    ((CrossfadeDrawable) drawable).setProgress(0);
                else
                    ((CrossfadeDrawable) drawable).setProgress(1);
            }
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void initialTabsStateWidthSelectedPosition(int selectPosition) {
        updateTabsStateWithSelectedPosition(selectPosition);
        mCurrentPosition = selectPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Jumps over more than one page are not animated
        if (skipAnim) {
            return;
        }

        TabLayout.Tab tabAt;
        Drawable drawable;
        tabAt = getTabAt(position);
        if (tabAt != null && tabAt.getCustomView() != null) {
            // Left tab of the pair: an offset of 0.3 gives progress 0.3, so its second drawable
            // drops to alpha 178 and fades.
            drawable = ((ImageView) tabAt.getCustomView().findViewById(R.id.uv)).getDrawable();
            if (drawable instanceof CrossfadeDrawable)
                ((CrossfadeDrawable) drawable).setProgress(positionOffset);
        }

        tabAt = getTabAt(position + 1);
        if (tabAt != null && tabAt.getCustomView() != null) {
            drawable = ((ImageView) tabAt.getCustomView().findViewById(R.id.uv)).getDrawable();
            // The right tab gets the complement, 0.7 in the same case, so the two icons swap as
            // the offset moves from 0 to 1.
            if (drawable instanceof CrossfadeDrawable)
                ((CrossfadeDrawable) drawable).setProgress(1 - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A move from page 0 to page 3 differs by 3 and turns off scroll animation, while a move
        // to an adjacent page turns it back on.
        if (Math.abs(position - mCurrentPosition) > 1)
            skipAnim = true;
        else
            skipAnim = false;
        mCurrentPosition = position;

        // Posted on every selection, before the tab icons are updated.
        EventBus.getDefault().post(new Value(5));

        initialTabsStateWidthSelectedPosition(position);

        // Every page except PAGE_INDEX_GAME_CENTER also posts a second event tagged scratch_frag.
        if (position != HomePageAdapter.PAGE_INDEX_GAME_CENTER) {
            EventBus.getDefault().post(new Value(11, "scratch_frag"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
