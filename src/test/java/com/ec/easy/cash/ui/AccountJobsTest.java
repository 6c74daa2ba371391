/*
 * Exercises account jobs through the app's real screens: a guest logging out and back in through
 * both login buttons, the user center's overlay and rows, the debug screen's shortcuts, the timed
 * reward box, and the draggable tasks button. Every test begins at the splash screen through
 * start. The Screens rule closes every opened screen after each test, while the server rule is
 * shared by the whole class. Checks compare what the server's user info holds with what the views
 * show. Waits go through TestServer.expect, which fails the test when a value never comes.
 */
package com.ec.easy.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.Screens;
import com.ec.easy.cash.TestServer;
import com.ec.easy.cash.debug.DebugActivity;
import com.ec.easy.cash.debug.DebugDialogActivity;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.viewmodel.AccountViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login and logout, the user center and its debug screen, and the main screen's timed reward box. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One backend for the class; the accounts created by earlier tests stay on it.
     */
    @ClassRule
    public static final TestServer server = new TestServer();
    /**
     * After each test, closes every screen it opened, last first.
     */
    @Rule
    public final Screens screens = new Screens();

    /** A new user: the splash screen logs a guest in and the main screen opens. */
    private Echa start() throws Exception {
        screens.open(SplashActivity.class, null);
        return screens.next(Echa.class);
    }

    /** Taps the header's head on the main screen; the user center opens and shows the name the server gave (its prefix tells the channel). */
    private EntryActivity userCenter(Echa main, String namePrefix) throws Exception {
        // The name is read from the server before the tap, so the wait below needs the user center
        // to show exactly that name. The prefix assertion carries the name as its message.
        String name = server.userInfo().get("userName").getAsString();
        assertTrue(name, name.startsWith(namePrefix));
        // Returns the head view once it exists, or fails the test through expect.
        TestServer.expect(() -> main.<View>findViewById(R.id.wv)).performClick();
        EntryActivity center = screens.next(EntryActivity.class);
        TextView shown = center.findViewById(R.id.x1);
        TestServer.expect(() -> name.contentEquals(shown.getText()) ? shown : null);
        return center;
    }

    /**
     * Opens the overlay with the more button, then taps its logout entry. A guest then gets a
     * warning dialog, while the other account type goes straight to the login screen.
     */
    private static void logOut(EntryActivity center) {
        center.findViewById(R.id.user_more).performClick();
        center.findViewById(R.id.x3).performClick();
    }

    @Test
    public void aGuestLogsOutThroughTheWarningAndLogsInWithFacebookThenAsAGuest() throws Exception {
        Echa main = start();
        EntryActivity center = userCenter(main, "Guest ");
        logOut(center);
        // The latest dialog Robolectric tracked must be the app's ActionDialog and must still be
        // showing.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof ActionDialog && warning.isShowing());
        warning.findViewById(R.id.fx).performClick(); // "Log out anyway"
        ECla login = screens.next(ECla.class);
        // Logging out finishes both the main screen and the user center, so only the login screen
        // is left.
        assertTrue(main.isFinishing() && center.isFinishing());
        assertEquals("invalid_tk", KvPrefs.getToken()); // no token stored

        // The first login button leads to an account whose name starts with "Player ", as the user
        // center check below requires.
        login.findViewById(R.id.go).performClick(); // Facebook
        main = screens.next(Echa.class);
        assertTrue(login.isFinishing());
        logOut(userCenter(main, "Player ")); // a Facebook account logs out at once
        login = screens.next(ECla.class);

        // The other login button logs in as a guest again, which the "Guest " prefix confirms.
        login.findViewById(R.id.hn).performClick(); // guest
        userCenter(screens.next(Echa.class), "Guest ");
    }

    @Test
    public void backWithTheLogoutOverlayOpenClosesTheOverlayAndKeepsTheUserCenter() throws Exception {
        EntryActivity center = userCenter(start(), "Guest ");
        center.findViewById(R.id.user_more).performClick();
        View overlay = center.findViewById(R.id.wu);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The first back only hides the overlay; the user center must stay open.
        center.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(center.isFinishing());
        center.onBackPressed(); // no overlay: back closes the user center
        assertTrue(center.isFinishing());
    }

    @Test
    public void theUserCentersRowsAndItsDebugScreenOpenWhatTheyName() throws Exception {
        EntryActivity center = userCenter(start(), "Guest ");
        LinearLayout rows = center.findViewById(R.id.tu); // music (a switch), then the shortcuts
        List<View> taps = new ArrayList<>();
        // Starts at index 1 to skip the music switch. The two buttons outside the list, cq and dm,
        // are added last, making ten taps.
        for (int i = 1; i < rows.getChildCount(); i++) taps.add(rows.getChildAt(i));
        taps.add(center.findViewById(R.id.cq));
        taps.add(center.findViewById(R.id.dm));
        // no cash yet: cash out shows how far the threshold is
        Class<?>[] opened = {EClla.class, Eclsa.class, WithdrawResultActivity.class, ECela.class, ECwra.class,
                PolicyWebActivity.class, ECfa.class, ECaa.class, WithdrawResultActivity.class, ECela.class};
        // The count check ties the expected list to the layout: a row added or removed fails here
        // before any tap. WithdrawResultActivity and ECela each appear twice because two different
        // taps open them.
        assertEquals(opened.length, taps.size());
        for (int i = 0; i < opened.length; i++) {
            // Drains starts that were queued earlier, so the check after each tap reads only the
            // start that tap made. The loop does all its work in its condition.
            while (shadowOf(center).getNextStartedActivity() != null) { // screens the main screen asked for earlier
            }
            taps.get(i).performClick();
            assertEquals(opened[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }

        // From the debug screen, f3 opens the dialog activity. Its f4 button must show an
        // ActionDialog whose fy text is string cr.
        center.findViewById(R.id.user_debug).performClick();
        DebugActivity debug = screens.next(DebugActivity.class);
        debug.findViewById(R.id.f3).performClick();
        screens.next(DebugDialogActivity.class).findViewById(R.id.f4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionDialog && dialog.isShowing());
        assertEquals(debug.getString(R.string.cr), ((TextView) dialog.findViewById(R.id.fy)).getText().toString());
        debug.findViewById(R.id.d2).performClick();
        // For example, a balance of 1000 must show 700 on the check-in reward screen.
        long coins = gold(); // the counter starts the check-in's 300 coins below the balance
        assertEquals(String.valueOf(coins - 300), ((TextView) screens.next(CheckinRewardActivity.class).findViewById(R.id.dr)).getText().toString());
        // Each button opens a new WithdrawActivity. That page must show the e-mail field and a tip
        // formatted with string as.
        int[][] cards = {{R.id.xe, R.string.gh}, {R.id.xi, R.string.go}, {R.id.xs, R.string.gt}}; // button, its card's tip
        for (int[] card : cards) {
            debug.findViewById(card[0]).performClick();
            WithdrawActivity page = screens.next(WithdrawActivity.class);
            assertEquals(View.VISIBLE, page.findViewById(R.id.g8).getVisibility()); // the e-mail for the card
            assertEquals(page.getString(card[1], page.getString(R.string.as)), ((TextView) page.findViewById(R.id.xn)).getText().toString());
        }
    }

    /**
     * Reads the balance from the server on each call, never from the app's views.
     */
    private static long gold() {
        return server.userInfo().get("gold").getAsLong();
    }

    /** Taps the box; it pays after the rewarded ad, on the server and then in the main screen's header. */
    private static long claim(Echa main, long before) throws Exception {
        // h2 is the box's button. The supplier needs the server balance above the earlier value
        // and the header showing that same number, so the payout is seen on both sides.
        main.findViewById(R.id.h2).performClick();
        TextView coins = main.findViewById(R.id.dr);
        return TestServer.expect(() -> {
            long now = gold();
            return now > before && String.valueOf(now).contentEquals(coins.getText()) ? now : null;
        });
    }

    @Test
    public void theRewardBoxShowsOnceTheGuideIsAnsweredAndPaysOnceATimer() throws Exception {
        Echa main = start();
        View box = main.findViewById(R.id.s0);
        // Waits until the countdown LiveData holds a value, so the GONE check runs after the box
        // state has arrived.
        TestServer.expect(() -> new ViewModelProvider(main).get(AccountViewModel.class).getRewardBoxCountDownLiveDate().getValue());
        assertEquals(View.GONE, box.getVisibility()); // the guide question is not answered yet
        // Answers the guide question directly on the server. The main screen only reads it when it
        // opens again, which is why all screens close and Echa reopens with the same intent.
        server.result("api/v1/newUser/answerFirst?rewardType=1&remainTime=5&isRight=true");
        screens.close();
        Echa again = screens.open(Echa.class, main.getIntent()); // the main screen opens again
        TestServer.expect(() -> again.findViewById(R.id.s0).getVisibility() == View.VISIBLE ? true : null);

        // before is read ahead of the claim; paid is the new balance, so one payout equals paid
        // minus before.
        long before = gold(), paid = claim(again, before);
        again.findViewById(R.id.h2).performClick(); // the timer runs: only a bubble
        // s2 is the bubble. Seeing it while the balance stays at paid shows the second tap paid
        // nothing.
        TestServer.expect(() -> again.findViewById(R.id.s2).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(paid, gold());

        // refreshTime comes in seconds and is turned into milliseconds, for example 60 becomes
        // 60000. Both the server's clock and the main looper move by that much, so the timer has
        // run out on both sides.
        long timer = server.result("api/v1/timeReward/flushTime").get("refreshTime").getAsLong() * 1000;
        server.backend().advance(timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timer));
        // A second payout of the same size gives before plus twice the payout; for example, before
        // 100 and paid 150 gives 200.
        assertEquals(2 * paid - before, claim(again, paid));
    }

    @Test
    public void theTasksButtonStaysWhereItIsDragged() throws Exception {
        Echa main = start();
        // The same guide answer and reopening as the reward box test, so the tasks button shows.
        server.result("api/v1/newUser/answerFirst?rewardType=1&remainTime=5&isRight=true");
        screens.close();
        Echa again = screens.open(Echa.class, main.getIntent());
        View tasks = again.findViewById(R.id.v9);
        // Waits until the button is visible and laid out, so getLeft and getTop hold its real
        // position.
        TestServer.expect(() -> tasks.getVisibility() == View.VISIBLE && !tasks.isLayoutRequested() ? tasks : null);
        // The touch point is the button's centre, in the view's own coordinates.
        int left = tasks.getLeft(), top = tasks.getTop(), x = tasks.getWidth() / 2, y = tasks.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // A down, a move 30 px left and 40 px up, and an up at that point, 10 ms apart. The button
        // must end up moved by the same offsets.
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 30, y - 40, 0));
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 30, y - 40, 0));
        TestServer.expect(() -> tasks.isLayoutRequested() ? null : tasks); // the screen lays itself out again
        assertEquals(left - 30, tasks.getLeft());
        assertEquals(top - 40, tasks.getTop());
    }
}
