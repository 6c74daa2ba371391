/*
 * Supplies the home screen's ViewPager with one to four pages. The question page is always
 * present, and the game center, raffle and board pages appear according to AppPrefs flags read
 * once in the constructor. Enabled pages get consecutive positions in that fixed order, stored in
 * public static fields for other code to read. Fragments, titles and icons are all keyed by those
 * positions; fragments are created lazily and cached. initialTabView must run after the TabLayout
 * has its tabs, and releaseAction clears the caches.
 */
package com.ec.easy.cash.reporter.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.common.custom.MainTabLayout;
import com.ec.easy.cash.common.custom.CrossfadeDrawable;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.ui.BoardFragment;
import com.ec.easy.cash.ui.ECrlfrag;
import com.ec.easy.cash.ui.ECsfrag;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.cash.ui.Ecqfrag;
import com.ec.easy.commonlibs.widget.BaseFragment;
import com.google.android.material.tabs.TabLayout;

public class HomePageAdapter extends FragmentPagerAdapter {
	public static final int PAGE_COUNT = 4;
	public static final int VIEW_PAGER_OFFSCREEN_LIMIT = 4;
	/**
	 * These four statics are rewritten by each constructor, so the most recently built adapter
	 * decides them. The field of a disabled page is not written.
	 */
	public static int PAGE_INDEX_QUESTION;
	public static int PAGE_INDEX_GAME_CENTER;
	public static int PAGE_INDEX_RAFFLE;
	public static int PAGE_INDEX_BOARD;
	private static final String TAG = "HomePageAdapter";
	private Context mContext;
	/**
	 * Fragments created by getFragment, keyed by page position, so each position builds its
	 * fragment only once.
	 */
	private SparseArray<BaseFragment> mFragments = new SparseArray<BaseFragment>();

	private SparseArray<String> mPageTitles = new SparseArray<String>();
	private SparseArray<Drawable> mPageIcons = new SparseArray<Drawable>();
	private int mCount = 0;
	private boolean isRaffleOpen = false;
	private boolean isBoardOpen = false;
	private boolean isGameOpen = false;

	public HomePageAdapter(Context context, @NonNull FragmentManager fm) {
		// With this behaviour only the visible fragment reaches RESUMED; the other pages stop at
		// STARTED.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mContext = context;
		isRaffleOpen = AppPrefs.isRaffleEnabled();
		isGameOpen = AppPrefs.isSlotEnabled("scratch");
		isBoardOpen = AppPrefs.isSlotEnabled("board");
		mCount = PAGE_COUNT;
		// With scratch enabled, raffle disabled and board enabled, the count is 4 - 0 - 1 - 0 = 3.
		mCount = mCount - (isGameOpen ? 0 : 1) - (isRaffleOpen ? 0 : 1) - (isBoardOpen ? 0 : 1);
		initPageIndex();
		initPageTitles(mContext);
		initPageIcons(mContext);
	}

	@Nullable
	private Fragment getFragment(int index) {
		// A cached fragment is returned as is. Otherwise position is matched against the index
		// fields in the order question, game center, board, raffle.
		BaseFragment fragment = mFragments.get(index);
		if (fragment == null) {
			if (index == PAGE_INDEX_QUESTION) {
				fragment = new Ecqfrag();// Question
			} else if (index == PAGE_INDEX_GAME_CENTER) {
				fragment = new ECsfrag();// Game Center
			} else if (index == PAGE_INDEX_BOARD) {
				fragment = new BoardFragment();// Board
			} else if (index == PAGE_INDEX_RAFFLE) {
				fragment = new ECrlfrag();// Raffle
			}
		}
		if (null != fragment) {
			mFragments.put(index, fragment);
		}
		return fragment;
	}

	private void initPageIcons(Context context) {
		// The question icon is always added; the others are added only for enabled pages.
		CrossfadeDrawable question = new CrossfadeDrawable(context, R.drawable.kw, R.drawable.l2);
		mPageIcons.put(PAGE_INDEX_QUESTION, question);
		if (isGameOpen) {
			CrossfadeDrawable center = new CrossfadeDrawable(context, R.drawable.kv, R.drawable.l1);
			mPageIcons.put(PAGE_INDEX_GAME_CENTER, center);
		}
		if (isRaffleOpen) {
			CrossfadeDrawable raffle = new CrossfadeDrawable(context, R.drawable.kx, R.drawable.l3);
			mPageIcons.put(PAGE_INDEX_RAFFLE, raffle);
		}
		if (isBoardOpen) {
			CrossfadeDrawable board = new CrossfadeDrawable(context, R.drawable.ku, R.drawable.l0);
			mPageIcons.put(PAGE_INDEX_BOARD, board);
		}
	}

	private void initPageIndex() {
		// Positions are handed out after question's 0. For the example above, game center gets 1
		// and board gets 2.
		int newIndex = 1;
		PAGE_INDEX_QUESTION = 0;
		if (isGameOpen) PAGE_INDEX_GAME_CENTER = newIndex++;
		if (isRaffleOpen) PAGE_INDEX_RAFFLE = newIndex++;
		if (isBoardOpen) PAGE_INDEX_BOARD = newIndex;
	}

	private void initPageTitles(Context context) {
		// append suits SparseArray here because keys are added in ascending position order.
		mPageTitles.append(PAGE_INDEX_QUESTION, context.getString(R.string.g9));
		if (isGameOpen) mPageTitles.append(PAGE_INDEX_GAME_CENTER, context.getString(R.string.g8));
		if (isRaffleOpen) mPageTitles.append(PAGE_INDEX_RAFFLE, context.getString(R.string.g_));
		if (isBoardOpen) mPageTitles.append(PAGE_INDEX_BOARD, context.getString(R.string.g7));
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position,
	                        @NonNull Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	@NonNull
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		return mPageTitles.get(position);
	}

	public void initialTabView(TabLayout tabLayout) {
		// getTabAt returns tabs only if the TabLayout was already filled from this adapter; a null
		// tab is skipped.
		for (int i = 0; i < mCount; i++) {
			TabLayout.Tab newTab = tabLayout.getTabAt(i);
			if (newTab != null) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.cg, null);
				TextView title = view.findViewById(R.id.ux);
				// A title must exist for each position below mCount, or this line throws.
				title.setText(mPageTitles.get(i).toUpperCase());
				ImageView icon = view.findViewById(R.id.uv);
				icon.setImageDrawable(mPageIcons.get(i));
				newTab.setCustomView(view);
				LinearLayout view2 = newTab.view;
				// Clears the tab's default padding so the custom view fills the tab.
				view2.setPadding(0, 0, 0, 0);
				// A copy is needed because the lambda can only capture an effectively final
				// variable, and i changes.
				int index = i;
				view2.setOnClickListener(v -> {
					MusicPlayer.getInstance().playClick();
					PageEvents.trackMainTabClick(title.getText().toString().trim());
					try {
						// Red dots are hidden only when the adapter was built with an Echa
						// context.
						if (mContext instanceof Echa) {
							((Echa) mContext).setRedDotVisible(index, View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
		}
		// Tells a MainTabLayout that position 0 starts selected.
		if (tabLayout instanceof MainTabLayout) {
			((MainTabLayout) tabLayout).initialTabsStateWidthSelectedPosition(0);
		}
	}

	public void releaseAction() {
		// Nothing in this class rebuilds titles or icons after clearing, so call this only once
		// the adapter is no longer used.
		if (null != mFragments) {
			mFragments.clear();
		}
		if (null != mPageIcons) {
			mPageIcons.clear();
		}
		if (null != mPageTitles) {
			mPageTitles.clear();
		}
	}
}
