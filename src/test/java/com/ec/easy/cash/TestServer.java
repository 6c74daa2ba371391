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
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * The stand-in server for the tests, as a class rule (it starts before a class's first test and stops after its last),
 * and a wait for what it answers.
 */
public final class TestServer extends ExternalResource {
    private BackendServer backend;

    /** The server that runs now. */
    public BackendServer backend() {
        return backend;
    }

    /**
     * Starts the server (again, after a stop). ServiceFactory reads the URL once per Robolectric sandbox, so each start
     * after the first takes the first one's port.
     */
    public void start() {
        String url = System.getProperty(ServiceFactory.BASE_URL_PROPERTY);
        backend = BackendServer.start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        backend.stop();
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
    public JsonObject result(String request) {
        String url = backend.baseUrl() + request + (request.contains("?") ? "&" : "?") + "tk=" + KvPrefs.getToken();
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("result");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The account that the app is logged in to, as the server holds it (balances, name). */
    public JsonObject userInfo() {
        return result("api/v1/user/data").getAsJsonObject("userInfo");
    }

    /** A private field of the server or of what it holds, opened for the test to read or set. */
    public static Field field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The server's own record of the account whose token the app holds (its fields are read with field). */
    public Object account() throws Exception {
        synchronized (backend) {
            return ((Map<?, ?>) field(backend, "accounts").get(backend)).get(KvPrefs.getToken());
        }
    }

    /** The coins of that account, as the server holds them now. */
    public long gold() throws Exception {
        synchronized (backend) {
            Object account = account();
            return field(account, "gold").getLong(account);
        }
    }
}
