package app.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ads.ConfigStore;
import app.ads.SharedPrefsConfigStore;
import app.ads.ThreadUtils;

/** The ad jobs through AdManager and the SDK stand-ins, from ec_adc.json plus a waterfall slot 99. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    private final List<String> events = new ArrayList<>();
    private final AdCallback recorder = new AdCallback() {
        public void pause() { events.add("shown"); }
        public void start() { events.add("click"); }
        public void release() { events.add("show failed"); }
        public void onAttached() { events.add("closed"); }
        public void setMuted(boolean reward) { events.add("reward " + reward); }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test has a new application: set the ad layer up again, with its own config store.
        AdManager.initialized = false;
        ConfigStore.INSTANCE.delegate = new SharedPrefsConfigStore();
        AdManager.initialize(new AdManager.AdManagerConfig.AdManagerConfigBuilder("", app, (v, url) -> { }).build());
        JSONObject config = new JSONObject(new String(app.getAssets().open("ec_adc.json").readAllBytes()));
        // Slot 99: a Vungle placement that serves banners (52002) fails as a full-screen ad, then Mintegral.
        config.getJSONObject("ad_slots").put("99", new JSONObject("{\"priority\": [{\"id\": \"ec_vgb_52002\", \"type\": \"vgi\"}, {\"id\": \"ec_mti_99\", \"type\": \"mti\"}]}"));
        // Slot 98: an IronSource rewarded ad, then a Mintegral interstitial.
        config.getJSONObject("ad_slots").put("98", new JSONObject("{\"priority\": [{\"id\": \"ec_icr_98\", \"type\": \"icr\"}, {\"id\": \"ec_mti_98\", \"type\": \"mti\"}]}"));
        AdManager.setUserId(config.toString());
        // The config is stored on the ad executor, which then posts the adapters' new init.
        FutureTask<Void> stored = new FutureTask<>(() -> null);
        ThreadUtils.executor.execute(stored);
        stored.get();
        idle();
    }

    @After
    public void tearDown() {
        AdManager.initialized = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As AdSlot.load(cb) waits for an ad; the clock does not move, so no timeout can fire. */
    private AdInstance load(long slot) {
        AdLoader loader = AdManager.createLoader(activity, slot);
        loader.init(activity);
        AdInstance[] loaded = new AdInstance[1];
        loader.setListener(new AdLoader.AdLoaderListener() {
            public void onAdLoaded(AdInstance ad) { loaded[0] = ad; }
            public void onAdFailed(AdError error) { events.add("failed " + error.getCode()); }
        });
        idle();
        return loaded[0];
    }

    private void show(AdInstance ad) {
        ad.setListener(recorder);
        ad.attach(activity);
        idle();
    }

    @Test
    public void rewardedAdIsShownThenClosedWithTheReward() {
        for (long slot : new long[]{AdIds.REWARD_ID_4, AdIds.REWARD_ID_6}) { // Mintegral, Vungle
            events.clear();
            AdLoader loader = AdManager.createLoader(activity, slot);
            loader.init(activity);
            loader.load(); // AdSlot.preload, then AdSlot.show takes the ad
            idle();
            AdInstance ad = loader.getAd();
            assertEquals(true, AdManager.isInterstitialAd(ad)); // so AdSlot.load shows one that comes late
            show(ad);
            assertEquals(Arrays.asList("shown", "reward true", "closed"), events);
        }
    }

    @Test
    public void rewardedAdPreloadedWithNoListenerIsShownLater() {
        AdLoader loader = AdManager.createLoader(activity, AdIds.REWARD_ID_11); // IronSource, as AdSlot keeps it
        for (int group = 0; group < 2; group++) { // two quiz groups, as ECansa and ECQFinishDialog use the slot
            events.clear();
            ActivityController<AppCompatActivity> answer = screen(), quiz = screen();
            loader.init(answer.get());
            loader.load(); // the last answer preloads with no listener
            idle();
            loader.init(quiz.get());
            loader.load(); // the finish dialog preloads too
            idle();
            answer.pause().stop().destroy();
            loader.init(quiz.get());
            AdInstance ad = loader.getAd(); // the coin button's AdSlot.show
            assertEquals(true, ad.isReady());
            show(ad);
            assertEquals(Arrays.asList("shown", "reward true", "closed"), events);
            quiz.pause().stop().destroy();
        }
    }

    private static ActivityController<AppCompatActivity> screen() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        return screen.setup();
    }

    @Test
    @Config(application = ECApplication.class) // AdSlot reports through the app
    public void adAfterARewardedOneClosedWithNoCallbackIsToldWithoutTheReward() {
        com.ec.easy.cash.ads.AdCallback callback = new com.ec.easy.cash.ads.AdCallback() {
            public void onFailed() { events.add("failed"); }
            public void onClosed(boolean success) { events.add("closed " + success); }
        };
        ActivityController<AppCompatActivity> main = screen();
        AdSlot slot = AdSlot.getInstance(main.get(), 98);
        slot.preload();
        idle();
        slot.show(callback); // the rewarded ad
        main.pause().stop().destroy(); // the main screen goes while it shows
        AdSlot.clearAllCallbacks(); // as Echa.onDestroy does
        idle(); // the user earns the reward and closes the ad
        AdSlot.getInstance(activity, 98).show(callback); // the interstitial, as the IronSource loader went with the screen
        idle();
        assertEquals(Arrays.asList("closed false"), events);
    }

    @Test
    public void interstitialLoadsAndShows() {
        for (long slot : new long[]{AdIds.ALT_ID_1000_ALIAS, AdIds.ALT_ID_1001}) { // Mintegral, Vungle
            events.clear();
            AdInstance ad = load(slot);
            assertEquals(true, AdManager.isInterstitialAd(ad));
            show(ad);
            assertEquals(Arrays.asList("shown", "closed"), events);
        }
    }

    @Test
    public void failedShowIsToldToTheListener() {
        // Two loaders of one Vungle placement each get an ad, but the SDK holds one to play.
        AdInstance first = load(AdIds.ALT_ID_1001), second = load(AdIds.ALT_ID_1001);
        first.setListener(recorder);
        second.setListener(recorder);
        first.attach(activity);
        second.attach(activity);
        idle();
        assertEquals(Arrays.asList("shown", "closed", "show failed"), events);
    }

    @Test
    public void bannerAndNativeAdRenderIntoIntegratedAdView() {
        for (long slot : new long[]{AdIds.ALT_ID_2002, AdIds.ALT_ID_2003, AdIds.ALT_ID_3000_ALIAS}) { // Vungle and Mintegral banners, Mintegral native
            events.clear();
            IntegratedAdView view = new IntegratedAdView(activity);
            activity.setContentView(view);
            AdInstance ad = load(slot);
            assertEquals(true, AdManager.isNativeAd(ad));
            ad.setListener(recorder);
            view.loadAd(activity, ad, R.layout.b0);
            idle();
            assertEquals(1, view.getChildCount());
            assertEquals(Arrays.asList("shown"), events);
        }
        TextView title = activity.findViewById(x.y.z.core.R.id.ad_mediation_native_title_view);
        assertEquals("Ad ec_mtn_53000", title.getText().toString());
    }

    @Test
    public void failedNetworkPassesTheWaterfallOnAtOnce() {
        load(AdIds.ALT_ID_2002);
        AdInstance ad = load(99);
        assertEquals("mti", ad.getAdType());
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void slotWithNoAdReadyFails() {
        assertNull(AdManager.createLoader(activity, AdIds.REWARD_ID_4).getAd());
        assertNull(load(12345));
        assertEquals(Arrays.asList("failed " + AdError.NO_CHANNEL.getCode()), events);
    }
}
