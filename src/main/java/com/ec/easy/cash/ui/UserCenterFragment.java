/*
 * Builds the account page. It has a header with user name, avatar, cash and coin, a vertical list
 * of setting rows, a hidden logout panel, and a network-error placeholder. onActivityCreated looks
 * up the views and observes three LiveData streams from an activity-scoped AccountViewModel. It
 * then builds the row descriptors with initSettingItems and inflates them with fillSettingItems.
 * Logout takes two steps: the more button reveals the panel, and pressing it calls logout, which
 * may ask for confirmation before posting an event and finishing the activity. Network errors and
 * panel closing arrive as EventBus Value codes in handleEvents, and back presses close an open
 * panel first.
 */
package com.ec.easy.cash.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.debug.DebugActivity;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.widget2.ViewOptions;
import com.ec.easy.cash.viewmodel.AccountViewModel;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.commonlibs.display.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseLoadingFrag {

    /**
     * Avatar view, filled by Glide through CircleAvatarTarget whenever the user LiveData emits.
     */
    ImageView mUserHead;

    private TextView mUserName;
    private TextView mCashTV;
    private TextView mCoinTV;

    /**
     * Last values received from the view model. Negative values are shown as empty text rather
     * than as a number.
     */
    private float cash;
    private long coin;

    /**
     * These three views make up the logout panel and are always shown or hidden together.
     * mEmptyBlock is the one handleBackPressed checks.
     */
    private View mQuitView;
    private View mQuitViewPressed;
    private View mEmptyBlock;
    private View mContents;
    private View mNetworkPlaceholder;
    private View mMoreView;

    /**
     * Row descriptors in display order. fillSettingItems creates one row view per entry.
     */
    private List<ViewOptions> mItemInfoList = new ArrayList<>();
    private LinearLayout mSettingsItemContainer;

    /**
     * Taken from the activity's ViewModelProvider, so other fragments of the same activity share
     * this instance.
     */
    AccountViewModel mCashCoinViewModel;

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.bo, container, false);
    }

    /**
     * Appends the row descriptors in display order. mItemInfoList is cleared first, so an extra
     * call on the same instance replaces the rows instead of copying them.
     */
    private void initSettingItems() {
        mItemInfoList.clear();
        ViewOptions musicItem = new ViewOptions(R.id.dy);
        musicItem.setChecked(true);
        musicItem.setIconRes(R.drawable.oe);
        musicItem.setTextRes(R.string.fe);
        musicItem.setFlags(true, AppPrefs.isSplashBannerOn());
        // Keeps the stored preference and the music player in step. Checking stores true and plays
        // background music; unchecking stores false and pauses it.
        musicItem.setCheckedListener((v, checked) -> {
            PageEvents.trackMeClick("music");
            AppPrefs.setSplashBannerOn(checked);
            if (checked) MusicPlayer.getInstance().playBackgroundMusic();
            else MusicPlayer.getInstance().pauseBackground();
        });
        mItemInfoList.add(musicItem);

        ViewOptions lottoItem = new ViewOptions(R.id.e2);
        lottoItem.setChecked(true);
        lottoItem.setIconRes(R.drawable.oi);
        lottoItem.setTextRes(R.string.fk);
        lottoItem.setClickListener((v) -> {
            PageEvents.trackMeClick("lotto");
            EClla.start(getActivity());
        });
        mItemInfoList.add(lottoItem);

        ViewOptions spinItem = new ViewOptions(R.id.e5);
        spinItem.setChecked(true);
        spinItem.setIconRes(R.drawable.on);
        spinItem.setTextRes(R.string.fm);
        spinItem.setClickListener((v) -> {
            PageEvents.trackMeClick("lucky_spin");
            Eclsa.start(getActivity());
        });
        mItemInfoList.add(spinItem);

        ViewOptions withdrawItem = new ViewOptions(R.id.e6);
        withdrawItem.setChecked(true);
        withdrawItem.setIconRes(R.drawable.oo);
        withdrawItem.setTextRes(R.string.fn);
        withdrawItem.setClickListener((v) -> {
            PageEvents.trackMeClick("withdraw");
            PageEvents.trackWithdrawEntry("ec_entry_settings");
            WithdrawActivity.startWithdrawPage(getActivity());
        });
        mItemInfoList.add(withdrawItem);

        ViewOptions redeemItem = new ViewOptions(R.id.e1);
        redeemItem.setChecked(true);
        redeemItem.setIconRes(R.drawable.og);
        redeemItem.setTextRes(R.string.fj);
        redeemItem.setClickListener((v) -> {
            PageEvents.trackMeClick("redeem");
            PageEvents.trackRedeemEntry("ec_entry_settings");
            ECela.start(getActivity());
        });
        mItemInfoList.add(redeemItem);

        ViewOptions recordsItem = new ViewOptions(R.id.e4);
        recordsItem.setChecked(true);
        recordsItem.setIconRes(R.drawable.ok);
        recordsItem.setTextRes(R.string.h1);
        recordsItem.setClickListener((v) -> {
            PageEvents.trackMeClick("withdraw_records");
            ECwra.start(getActivity());
        });
        mItemInfoList.add(recordsItem);

        ViewOptions privacyItem = new ViewOptions(R.id.e3);
        privacyItem.setChecked(true);
        privacyItem.setIconRes(R.drawable.oj);
        privacyItem.setTextRes(R.string.fl);
        privacyItem.setClickListener((v) -> {
            PageEvents.trackMeClick("privacy");
            PolicyWebActivity.start(getActivity(), PolicyWebActivity.WEBVEW_PRIVACY);
        });
        mItemInfoList.add(privacyItem);

        ViewOptions feedbackItem = new ViewOptions(R.id.dz);
        feedbackItem.setChecked(true);
        feedbackItem.setIconRes(R.drawable.of);
        feedbackItem.setTextRes(R.string.fh);
        feedbackItem.setClickListener(v -> {
            PageEvents.trackMeClick("feedback");
            ECfa.start(getActivity());
        });
        mItemInfoList.add(feedbackItem);

        ViewOptions aboutItem = new ViewOptions(R.id.dx);
        // This last row is the only one with checked set to false, so buildSettingItem hides view
        // ts for it.
        aboutItem.setChecked(false);
        aboutItem.setIconRes(R.drawable.oj);
        aboutItem.setTextRes(R.string.fd);
        aboutItem.setClickListener(v -> ECaa.start(getActivity()));
        mItemInfoList.add(aboutItem);
    }

    private void fillSettingItems() {
        // Clearing first keeps the container matching mItemInfoList when the rows are filled
        // again.
        mSettingsItemContainer.removeAllViews();
        for (int i = 0; i < mItemInfoList.size(); i++) {
            mSettingsItemContainer.addView(buildSettingItem(mItemInfoList.get(i)));
        }
    }

    private View buildSettingItem(ViewOptions options) {
        // Inflated without a parent, so the XML root's layout attributes are dropped. The
        // container's default layout params apply when fillSettingItems adds the row.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cf, null);
        ((TextView) view.findViewById(R.id.tr)).setText(options.textRes);
        ((ImageView) view.findViewById(R.id.tq)).setImageResource(options.iconRes);
        if (!options.checked) {
            view.findViewById(R.id.ts).setVisibility(View.INVISIBLE);
        }
        // The checkbox keeps its layout default visibility unless primaryFlag is set. In that case
        // it is shown, starts at secondaryFlag, and reports changes to checkedListener.
        if (options.primaryFlag) {
            CheckBox cb = view.findViewById(R.id.tt);
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(options.secondaryFlag);
            cb.setOnCheckedChangeListener(options.checkedListener);
        }
        view.setOnClickListener(options.clickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSettingsItemContainer = (LinearLayout) findViewById(R.id.tu);
        mEmptyBlock = findViewById(R.id.wu);
        // Tapping the empty block outside the panel closes it.
        mEmptyBlock.setOnClickListener(v -> hideLogout());
        mQuitView = findViewById(R.id.x2);
        mQuitViewPressed = findViewById(R.id.x3);
        mQuitViewPressed.setOnClickListener(v -> performQuitClick());
        mMoreView = findViewById(R.id.user_more);
        mMoreView.setOnClickListener(this::toggleLogout);
        findViewById(R.id.user_debug).setOnClickListener(this::openDebug);
        mUserName = (TextView) findViewById(R.id.x1);
        mUserHead = (ImageView) findViewById(R.id.wv);
        mCashTV = (TextView) findViewById(R.id.cs);
        mCoinTV = (TextView) findViewById(R.id.cr);

        findViewById(R.id.cq).setOnClickListener(v -> {
            PageEvents.trackWithdrawEntry("ec_page_frag_me");
            WithdrawActivity.startWithdrawPage(getActivity());
        });

        findViewById(R.id.dm).setOnClickListener(v -> {
            ECela.start(getActivity());
            PageEvents.trackRedeemEntry("ec_page_frag_me");
        });

        // The observers are tied to the view lifecycle owner, so they are removed when the view is
        // destroyed and each view registers them once.
        mCashCoinViewModel = new ViewModelProvider(getActivity()).get(AccountViewModel.class);
        mCashCoinViewModel.getShowCashLiveData().observe(getViewLifecycleOwner(), value -> {
            this.cash = value;
            // A negative cash value fills the b7 format with an empty string. For example, -1
            // gives the text with a blank amount, while 2.5 gives "2.5".
            mCashTV.setText(getString(R.string.b7, cash < 0 ? "" : ("" + cash)));
        });

        mCashCoinViewModel.getShowCoinLiveData().observe(getViewLifecycleOwner(), value -> {
            this.coin = value;
            mCoinTV.setText(coin >= 0 ? ("" + coin) : "");
        });

        mCashCoinViewModel.getUserLiveData().observe(getViewLifecycleOwner(), account -> {
            // Every user emission, null included, swaps the error placeholder back to the
            // contents. Only a non-null account updates the name and avatar.
            hideNetworkError();
            if (account == null) return;
            mUserName.setText(account.userName);
            // Drawable p7 is used both while the icon loads and when it fails to load.
            Glide.with(getActivity()).asBitmap().load(account.icon).placeholder(R.drawable.p7)
                    .error(R.drawable.p7).into(new CircleAvatarTarget(this, mUserHead));
        });

        mContents = findViewById(R.id.em);
        mNetworkPlaceholder = findViewById(R.id.pc);
        // Retry first calls AppUtils.handleNetworkCheck. If it returns true, the handler stops;
        // otherwise it posts Value(1) on the default EventBus.
        mNetworkPlaceholder.findViewById(R.id.p9).setOnClickListener(v -> {
            PageEvents.trackRetryClick("ec_page_frag_me");
            if (AppUtils.handleNetworkCheck(getActivity())) return;
            EventBus.getDefault().post(new Value(1));
        });

        // build the settings list
        initSettingItems();
        // This reads mItemInfoList, so it must come after initSettingItems. If onActivityCreated
        // runs again on the same instance, the list is rebuilt from empty and each row appears once.
        fillSettingItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-show event is logged on every resume, together with the current network
        // availability. The error event is logged only while the placeholder is visible, and the
        // null check covers a resume before onActivityCreated has assigned it.
        PageEvents.trackPageShow("ec_page_frag_me", NetworkUtils.isNetworkAvailable(getActivity()));
        if (mNetworkPlaceholder != null && mNetworkPlaceholder.getVisibility() == View.VISIBLE){
            PageEvents.trackNetworkErrorShow("ec_page_frag_me");
        }
    }

    private void openDebug(View view) {
        DebugActivity.start(getActivity());
    }

    @Override
    protected void lazyLoad() {

    }

    private void toggleLogout(View view) {
        // mQuitView's visibility stands for the panel state, so both INVISIBLE and GONE count as
        // closed.
        if (mQuitView.getVisibility() == View.VISIBLE) hideLogout();
        else showLogout();
    }

    private void performLogout() {
        // Posts Value(2) and then finishes the host activity, so getActivity must be non-null when
        // this runs.
        EventBus.getDefault().post(new Value(2));
        getActivity().finish();
    }

    private void performQuitClick() {
        // The panel is closed before logout runs, so it is already hidden if logout shows the
        // confirmation dialog.
        hideLogout();
        logout();
    }

    private void showLogout() {
        mQuitView.setVisibility(View.VISIBLE);
        mQuitViewPressed.setVisibility(View.VISIBLE);
        mEmptyBlock.setVisibility(View.VISIBLE);
    }

    private void hideLogout() {
        mQuitView.setVisibility(View.GONE);
        mQuitViewPressed.setVisibility(View.GONE);
        mEmptyBlock.setVisibility(View.GONE);
    }

    public void showNetworkError() {
        // Contents and placeholder are always switched as an opposite pair.
        mContents.setVisibility(View.GONE);
        mNetworkPlaceholder.setVisibility(View.VISIBLE);
    }

    public void hideNetworkError() {
        mContents.setVisibility(View.VISIBLE);
        mNetworkPlaceholder.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPressed() {
        // The null check covers back presses that arrive before onActivityCreated. Returning true
        // tells the caller the press was consumed.
        if (mEmptyBlock != null && mEmptyBlock.getVisibility() == View.VISIBLE) {
            hideLogout();
            return true;
        }
        return false;
    }

    public void logout() {
        // Value(5) is posted before the channel check. If this fragment is registered,
        // handleEvents receives it and closes the panel.
        EventBus.getDefault().post(new Value(5));
        // on this channel the user confirms the logout in a dialog first
        if (KvPrefs.getChannel() == 53) {
            ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(getActivity());
            builder.setButtonVisible(true);
            builder.setTitleRes(R.string.dt);
            builder.setButtonTextRes(R.string.bd);
            builder.setSubtitleRes(R.string.bl);
            // The positive button only dismisses the dialog. The sub button is the one that logs
            // out.
            builder.setPositiveListener(dialog -> dialog.dismiss());
            builder.setSubButtonListener(dialog -> {
                performLogout();
                dialog.dismiss();
            });
            builder.create().showWithAnimation();
        } else {
            performLogout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(Value value) {
        // Code 0 shows the error placeholder and code 5 closes the logout panel. Every other code
        // is ignored.
        switch (value.code) {
            case 0:
                showNetworkError();
                break;
            case 5:
                hideLogout();
                break;
        }
    }

}
