package com.ec.easy.cash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens a test opens, as the app starts them; after the test they close (and stop getting the app's events). */
public final class Screens extends ExternalResource {
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <A extends Activity> A open(Class<A> type, Intent intent) {
        return openController(type, intent).get();
    }

    /** Opens a screen as open does; its controller takes it through its lifecycle by hand. */
    public <A extends Activity> ActivityController<A> openController(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        open.add(screen);
        return screen;
    }

    /** Opens the screen of that type that the app asks for next (passing over others, like the gift-card page). */
    public <A extends Activity> A next(Class<A> type) throws InterruptedException {
        return open(type, started(type));
    }

    /** The next request to start a screen of that type. */
    public static Intent started(Class<? extends Activity> type) throws InterruptedException {
        return TestServer.expect(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return i;
        });
    }

    /** The user leaves: every screen opened closes, the last first. */
    public void close() {
        for (int i = open.size() - 1; i >= 0; i--) {
            try {
                open.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) { // already closed
            }
        }
        open.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // their animations run out
    }

    @Override
    protected void after() {
        close();
    }
}
