package com.ec.easy.cash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ec.easy.cash.call.ServiceFactory;

import java.net.URI;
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
}
