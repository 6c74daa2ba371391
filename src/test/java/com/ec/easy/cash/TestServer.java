package com.ec.easy.cash;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ec.easy.cash.call.ServiceFactory;
import com.ec.easy.cash.util.KvPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;

import backend.BackendServer;

/** The stand-in server for the tests, and a wait for what it answers. */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts a stand-in server. ServiceFactory reads the URL once per Robolectric sandbox, so each start after the
     * first takes the first one's port.
     */
    public static BackendServer start() {
        String url = System.getProperty(ServiceFactory.BASE_URL_PROPERTY);
        BackendServer server = BackendServer.start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Runs the main looper, moving the clock, until the value is there (network answers come on other threads). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(10);
        }
        return null;
    }

    /** As await, and the test fails when the value never comes. */
    public static <T> T expect(Supplier<T> value) throws InterruptedException {
        T v = await(value);
        assertNotNull(v);
        return v;
    }

    /** The server's answer to a request (path and query) for the account whose token the app holds. */
    public static JsonObject result(BackendServer server, String request) {
        String url = server.baseUrl() + request + (request.contains("?") ? "&" : "?") + "tk=" + KvPrefs.getToken();
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The account that the app is logged in to, as the server holds it (balances, name). */
    public static JsonObject userInfo(BackendServer server) {
        return result(server, "api/v1/user/data").getAsJsonObject("userInfo");
    }
}
