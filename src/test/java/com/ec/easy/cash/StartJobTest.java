package com.ec.easy.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ServiceFactory;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.cash.util.KvPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The start job, from the launcher to the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // the app's Retrofit keeps the first base URL it reads, so a later test class reuses that port
        String url = System.getProperty(ServiceFactory.BASE_URL_PROPERTY);
        server = BackendServer.start(url == null ? 0 : java.net.URI.create(url).getPort());
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, moving the clock, until the value shows up (network answers come from other threads). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(10);
        }
        return null;
    }

    private static Intent nextStarted() throws InterruptedException {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewUserGetsAGuestAccountAndTheMainScreenShowsItsBalances() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted();
        assertEquals(Echa.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Echa echa = Robolectric.buildActivity(Echa.class, main).setup().get();
        TextView coins = echa.findViewById(R.id.dr);
        TextView cash = echa.findViewById(R.id.cu);
        // the new-user reward lands on the server first, then in the header
        assertNotNull(await(() -> coins.getText().length() > 0 && !"0".contentEquals(coins.getText()) ? coins : null));
        JsonObject user;
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.baseUrl() + "api/v1/user/data?tk=" + KvPrefs.getToken()).openStream())) {
            user = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("result").getAsJsonObject("userInfo");
        }
        assertEquals(String.valueOf(user.get("gold").getAsLong()), coins.getText().toString());
        assertEquals("$" + user.get("dollar").getAsFloat(), cash.getText().toString());
    }

    @Test
    public void aFailedConfigRequestShowsRetry() throws Exception {
        int port = server.port();
        server.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View retry = splash.findViewById(R.id.hn);
            assertNotNull(await(() -> retry.getVisibility() == View.VISIBLE ? retry : null));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server = BackendServer.start(port);
        }
    }
}
