/*
 * Drives the app from events that come from outside it: a screen-on broadcast, an install-referrer
 * broadcast, and a launch that starts the background music. All tests in the class share one
 * backend started by the class rule. The launch helper goes from the splash screen to the main
 * screen and then waits until the quiz scene's slot config reads enabled, which the scene test
 * relies on. Each wait uses TestServer.await, which idles the main looper in 100 ms steps until a
 * supplier returns non-null, so answers that arrive on network threads can land.
 */
package com.ec.easy.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;

import androidx.viewpager.widget.ViewPager;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.cash.ui.EntryActivity;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.MusicPlayer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** What the phone hands the app: the screen turning on (scene notifications), the install referrer, the music. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {
    /**
     * One backend serves every test here; the rule sets the base URL property before the first
     * test runs.
     */
    @ClassRule
    public static final TestServer server = new TestServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher's way in: the splash screen, then the main screen once the server has answered. */
    private ActivityController<Echa> launch() throws InterruptedException {
        // The splash screen starts the main screen once config has arrived. That start is only
        // recorded on the shadow application, so the test builds Echa itself from the recorded
        // intent.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = TestServer.await(() -> shadowOf(app).getNextStartedActivity());
        ActivityController<Echa> echa = Robolectric.buildActivity(Echa.class, main).setup();
        // The supplier hands back the main intent only once the quiz scene config is enabled. If
        // that never happens within await's 300 rounds, assertNotNull fails the launch.
        assertNotNull(TestServer.await(() -> AppPrefs.getSlotConfig("ec_scene_quiz").enable ? main : null));
        return echa;
    }

    @Test
    public void theScreenTurningOnPostsTheDueScenesAndOpeningOneShowsItsTabOnTheRunningMainScreen() throws Exception {
        ActivityController<Echa> echa = launch();
        ViewPager pages = echa.get().findViewById(R.id.dv);
        // Moving off the quiz tab first means the later switch to PAGE_INDEX_QUESTION can only
        // come from the notification's intent.
        pages.setCurrentItem(HomePageAdapter.PAGE_INDEX_GAME_CENTER, false);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        // Notification 1000 is the one the quiz scene posts; waiting for it gives the receiver and
        // its work time to finish.
        Notification quiz = TestServer.await(() -> shadowOf(notes).getNotification(1000));
        assertNotNull(quiz);
        assertNotNull(shadowOf(notes).getNotification(1001)); // the scratch scene

        // Sending the PendingIntent only records a started activity on the shadow application;
        // nothing opens by itself.
        quiz.contentIntent.send();
        Intent open = TestServer.await(() -> shadowOf(app).getNextStartedActivity());
        // the main screen is singleTask: the running one gets the intent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(open.getComponent(), 0).launchMode);
        // The intent is delivered as newIntent to the controller that is already running. The
        // await that follows never gets a value, so it runs all 300 rounds, giving the tab switch
        // and the notification cancel time to finish.
        echa.newIntent(open);
        TestServer.await(() -> null);
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, pages.getCurrentItem());
        // Opening the scene also removes its notification.
        assertNull(shadowOf(notes).getNotification(1000));
    }

    @Test
    public void theInstallReferrerIsStoredOnceAndTheFirstIsKept() {
        // Idling the main looper after each broadcast lets the receiver finish before the second
        // referrer arrives; only the first value must remain stored.
        for (String referrer : new String[] {"utm_source=first", "utm_source=second"}) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                    .putExtra("referrer", referrer));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("utm_source=first", AppPrefs.getInsertRecord());
    }

    @Test
    public void theMusicStartsWithTheAppAndTheUserCenterSwitchStopsIt() throws Exception {
        // a new process (an earlier test's player stays in the singleton), with sounds the player can play
        ReflectionHelpers.setStaticField(MusicPlayer.class, "instance", null);
        // Without a media info provider the shadow player cannot prepare the sounds. Every source
        // gets the same duration and a preparation delay of zero.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(864_000_000, 0));
        ActivityController<Echa> echa = launch();
        assertTrue(backgroundMusic().isPlaying());

        // The head in the main screen's header opens the user center.
        echa.get().findViewById(R.id.wv).performClick();
        Intent center = TestServer.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(EntryActivity.class.getName(), center.getComponent().getClassName());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, center).setup().get();
        // The switch is looked up inside await because the user center may not have built it yet.
        // Tapping it stops the music and also clears the splash banner preference.
        TestServer.<android.view.View>await(() -> entry.findViewById(R.id.tt)).performClick();
        assertFalse(backgroundMusic().isPlaying());
        assertFalse(AppPrefs.isSplashBannerOn());
    }

    /**
     * Reads the private backgroundPlayer field of the MusicPlayer singleton, so playback can be
     * checked without an accessor.
     */
    private static MediaPlayer backgroundMusic() {
        return ReflectionHelpers.getField(MusicPlayer.getInstance(), "backgroundPlayer");
    }
}
