/*
 * Runs the app's start from the splash screen against the backend that the class rule starts. One
 * test follows the success path to the main screen and its balances. The other stops the backend
 * and checks the failure path. Waits idle the main looper until a supplier answers non-null.
 */
package com.ec.easy.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.ui.Echa;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start job, from the launcher to the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * Polls for the next activity the app asked to start; a null after await's rounds means
     * nothing was started.
     */
    private static Intent nextStarted() throws InterruptedException {
        return TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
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
        // the new-user reward lands on the server first, then in the header (which may hold an earlier test's account)
        JsonObject user = TestServer.await(() -> {
            JsonObject u = server.userInfo();
            long gold = u.get("gold").getAsLong();
            return gold > 0 && String.valueOf(gold).contentEquals(coins.getText()) ? u : null;
        });
        assertNotNull(user);
        // The cash text is "$" followed by the float's default string form; for example, a dollar
        // value of 0.5 gives "$0.5".
        assertEquals("$" + user.get("dollar").getAsFloat(), cash.getText().toString());
    }

    @Test
    public void aFailedConfigRequestShowsRetry() throws Exception {
        // With the backend stopped, the splash screen's config request fails. The finally block
        // restarts the backend on the same port, so later tests in the class still reach it.
        server.backend().stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View retry = splash.findViewById(R.id.hn);
            assertNotNull(TestServer.await(() -> retry.getVisibility() == View.VISIBLE ? retry : null));
            // No activity start is recorded, so the app stays on the splash screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.start();
        }
    }
}
