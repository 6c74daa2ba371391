/*
 * Sets up the app process: shared preferences, the ad manager and threading helpers start in
 * onCreate, and the install source and referrer are each logged once, guarded by preference flags.
 * A static reference to the application serves code that has no Context. A lifecycle callback
 * counts started activities from an allow-list to detect entering the foreground (page event plus
 * background music) and leaving it (music paused). An AnalyticsTracker is created whenever a
 * SplashActivity is created, or lazily on the first getTracker call.
 */
package com.ec.easy.cash;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.analytics.AnalyticsAdapter;
import com.ec.easy.cash.analytics.AnalyticsTracker;
import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.analytics.GameAnalyticsTracker;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ProcessUtils;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.ui.ECaa;
import com.ec.easy.cash.ui.RaffleTicketActivity;
import com.ec.easy.cash.ui.ECela;
import com.ec.easy.cash.ui.CheckinRewardActivity;
import com.ec.easy.cash.ui.ECela;
import com.ec.easy.cash.ui.ECfa;
import com.ec.easy.cash.ui.GoldEggActivity;
import com.ec.easy.cash.ui.ECla;
import com.ec.easy.cash.ui.CheckinRewardActivity;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.cash.ui.TaskCenterActivity;
import com.ec.easy.cash.ui.ECrra;
import com.ec.easy.cash.ui.ECela;
import com.ec.easy.cash.ui.ScratchRewardActivity;
import com.ec.easy.cash.ui.EntryActivity;
import com.ec.easy.cash.ui.EntryActivity;
import com.ec.easy.cash.ui.PolicyWebActivity;
import com.ec.easy.cash.ui.WithdrawActivity;
import com.ec.easy.cash.ui.WithdrawResultActivity;
import com.ec.easy.cash.ui.ECwra;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.cash.ui.ECrtsa;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.ui.Ecwda;
import com.ec.easy.commonlibs.Preferences;
import com.ec.easy.commonlibs.widget.CommonApplication;

import app.ads.manager.AdManager;
import app.ads.manager.ImageLoader;

public class ECApplication extends CommonApplication {

    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static ECApplication instance;
    private AnalyticsTracker tracker;
    /**
     * Number of allow-listed activities currently started; only the lifecycle callback changes it,
     * and 0 means none is started.
     */
    private int startedActivities = 0;

    /**
     * When true, AdSlot.show and AdSlot.load skip every other check and call onClosed(true) at
     * once.
     */
    public static boolean adsBypassed = false;


    private void initCommonLibs() {
        Preferences.initialize(getApplicationContext(), false);
    }

    /**
     * Each block runs until its flag is marked, so it logs once per install. The installer is
     * always logged on the first run. The referrer is logged only once a non-empty value is
     * stored, so an empty value is retried on each later launch.
     */
    private void reportInstallInfo() {
        if (!AppPrefs.isRewardInitDone()) {
            String installName = getInstallerName(this);
            Bundle params = new Bundle();
            params.putString("installer", installName);
            DailyEventLogger.logEvent("af_installer", params);
            AppPrefs.markRewardInitDone();
        }

        if (!AppPrefs.isRewardReceived()) {
            String referrer = AppPrefs.getInsertRecord();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle params = new Bundle();
                params.putString("referrer", referrer);
                DailyEventLogger.logEvent("af_referrer", params);
                AppPrefs.markRewardReceived();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initialization so getInstance() is non-null for everything started below.
        instance = this;

        initCommonLibs();
        initAds();
        ThreadUtils.init();

        // WebView.setDataDirectorySuffix exists from API 28. Each process that uses WebView needs
        // its own data directory, and the suffix must be set before that process first uses
        // WebView. Here the process name is the suffix, applied when the ProcessUtils check
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!ProcessUtils.isCurrentProcess(this, null)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        reportInstallInfo();
        PageEvents.trackAdvertisingId();

        // 监听应用是否在前后台
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Each SplashActivity creation builds a new tracker, replacing any earlier one,
            // including one made lazily by getTracker.
            if (activity instanceof SplashActivity) {
                // 仅在 SplashActivity 里初始化 tracker
                initTracker(activity);
            }
        }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (!isTrackedActivity(activity)) {
                    return;
                }
                // Only the 0 to 1 step counts as coming to the foreground. For example, with A
                // started (1, event plus music) and B started (2), stopping A (1) does nothing,
                // and stopping B (0) pauses the music.
                startedActivities++;
                if (startedActivities == 1) {
                    // activity 在后台切到前台
                    PageEvents.trackPageForeground(activity.getClass().getSimpleName());
                    MusicPlayer.getInstance().playBackgroundMusic();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (!isTrackedActivity(activity)) {
                    return;
                }
                startedActivities--;
                // Clamped so an unmatched stop cannot leave the count negative, which would stop
                // the next start from reaching 1.
                if (startedActivities < 0) {
                    startedActivities = 0;
                }

                if (startedActivities == 0) {
                    MusicPlayer.getInstance().pauseBackground();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }
        });
    }


    /**
     * getInstallerPackageName may throw for an unknown package or return null. Both cases, and an
     * empty result, fall back to "unknown".
     */
    public static String getInstallerName(Context context) {
        String installerName = "";
        try {
            installerName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(installerName)) {
            installerName = "unknown";
        }

        return installerName;
    }

    /**
     * No reuse check: each call discards the previous tracker and initializes a fresh
     * GameAnalyticsTracker with the given context.
     */
    private void initTracker(Context context) {
        tracker = new GameAnalyticsTracker();
        tracker.init(context);
    }

    private void initAds() {
        // initialize ad sdk manager
        AdManager.AdManagerConfig.AdManagerConfigBuilder ambc = new AdManager.AdManagerConfig.AdManagerConfigBuilder("", this,
                new ImageLoader() {
                    // Glide ties the request to the lifecycle of the view's host and loads the URL
                    // straight into the ad's ImageView.
                    @Override
                    public void load(ImageView imageView, String url) {
                        ((RequestBuilder) Glide.with(imageView).load(url)).into(imageView);
                    }
                });
        ambc.setEventTracker(new AnalyticsAdapter());
        ambc.disableTracking();
        AdManager.initialize(ambc.build());

        // The ad user id comes from AppUtils.readAdConfigJson, after AdManager.initialize has run.
        AdManager.setUserId(AppUtils.readAdConfigJson(this));
    }

    public static ECApplication getInstance() {
        return instance;
    }

    /**
     * Scans the running processes for this process's pid and returns its name, or null if no entry
     * matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Only activities in this allow-list change startedActivities. Any other activity starting or
     * stopping affects neither the foreground event nor the music.
     */
    private boolean isTrackedActivity(Activity activity) {
        return activity instanceof SplashActivity
                || activity instanceof Echa
                || activity instanceof RaffleTicketActivity
                || activity instanceof ECrra
                || activity instanceof EntryActivity
                || activity instanceof CheckinRewardActivity
                || activity instanceof ScratchRewardActivity
                || activity instanceof PolicyWebActivity
                || activity instanceof WithdrawResultActivity
                || activity instanceof Ecwda
                || activity instanceof ECwra
                || activity instanceof ECfa
                || activity instanceof TaskCenterActivity
                || activity instanceof Echa
                || activity instanceof ECela
                || activity instanceof ECla
                || activity instanceof ECla
                || activity instanceof CheckinRewardActivity
                || activity instanceof ECrtsa
                || activity instanceof ECela
                || activity instanceof GoldEggActivity
                || activity instanceof ECaa
                || activity instanceof SplashActivity
                || activity instanceof EntryActivity
                || activity instanceof WithdrawActivity
                || activity instanceof ECela;
    }

    /**
     * Covers calls made before any SplashActivity was created: the tracker is built with the
     * application context, and a later SplashActivity will still replace it.
     */
    public AnalyticsTracker getTracker() {
        if (tracker == null) {
            initTracker(this);
        }
        return tracker;
    }
}
