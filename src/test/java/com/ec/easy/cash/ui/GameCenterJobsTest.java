package com.ec.easy.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.TestServer;
import com.ec.easy.cash.dialog.RewardPreviewDialog;
import com.ec.easy.cash.dialog.RewardSuccessDialog;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.widget.SCHMaskWidget;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The game center's jobs (scratch card, gold eggs, lucky spin, lotto, raffle) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterJobsTest {
    private static BackendServer server;
    private Object account;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }


    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The user leaves: every screen opened closes (and stops listening to the app's events). */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) { // already closed
            }
        }
        screens.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // their animations run out
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T v = TestServer.await(value);
        assertNotNull(v);
        return v;
    }

    /** A new user: the splash screen loads the config and logs a guest in; the server then holds these coins. */
    private Intent signIn(long coins) throws Exception {
        open(SplashActivity.class, null);
        Intent main = next(Echa.class.getName());
        account = ((Map<?, ?>) field(server, "accounts").get(server)).get(KvPrefs.getToken());
        field(account, "gold").setLong(account, coins);
        GameState.getInstance().setTimeLeft(coins);
        return main;
    }

    private static Field field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private long gold() throws Exception {
        synchronized (server) {
            return field(account, "gold").getLong(account);
        }
    }

    private double dollar() throws Exception {
        synchronized (server) {
            return field(account, "dollar").getDouble(account);
        }
    }

    private long tickets(int type) throws Exception {
        synchronized (server) {
            return ((long[]) field(account, "tickets").get(account))[type - 1];
        }
    }

    /** Starts the screen of that type that the app asks for next (passing over others, like the gift-card page). */
    private <A extends Activity> A next(Class<A> type) throws InterruptedException {
        return open(type, next(type.getName()));
    }

    private static Intent next(String type) throws InterruptedException {
        return await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !type.equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return i;
        });
    }

    /** A finger tap (or a drag through the given points) on a view, as the screen gets it. */
    private static void touch(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private static void tapRow(RecyclerView list, int position) throws InterruptedException {
        View row = await(() -> list.getLayoutManager().findViewByPosition(position));
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static <F extends Fragment> F tab(Echa main, Class<F> type) throws InterruptedException {
        return await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            }
            return null;
        });
    }

    @Test
    public void aScratchedCardPaysAndTheResultPageDoublesIt() throws Exception {
        Echa main = open(Echa.class, signIn(0));
        ((ViewPager) main.findViewById(R.id.dv)).setCurrentItem(1, false);
        ECsfrag games = tab(main, ECsfrag.class);
        SCHMaskWidget mask = await(() -> {
            SCHMaskWidget m = find(games.getView(), SCHMaskWidget.class);
            return m != null && m.getWidth() > 0 ? m : null;
        });
        float w = mask.getWidth(), h = mask.getHeight();
        float[] path = new float[42];
        for (int i = 0; i < 21; i++) {
            path[2 * i] = i % 2 == 0 ? 0 : w;
            path[2 * i + 1] = h * i / 20f;
        }
        synchronized (server) { // the first card wins 1500 coins: enough for the result page
            Object card = ((List<?>) field(account, "scratches").get(account)).get(0);
            String symbol = (String) field(card, "symbol").get(card);
            field(card, "urls").set(card, new ArrayList<>(Collections.nCopies(9, symbol)));
            field(card, "rewardNum").setDouble(card, 1500);
        }
        long before = gold();
        touch(mask, path);
        ScratchRewardActivity result = next(ScratchRewardActivity.class);
        assertEquals(before + 1500, gold());
        result.findViewById(R.id.kl).performClick();
        await(() -> result.findViewById(R.id.kl).getVisibility() == View.GONE ? true : null);
        assertEquals(before + 3000, gold());
    }

    @Test
    public void theLuckySpinPaysItsFreeSpin() throws Exception {
        signIn(0);
        Eclsa spin = open(Eclsa.class, null);
        TextView free = spin.findViewById(R.id.spin_free_count);
        await(() -> "3".contentEquals(free.getText()) ? free : null);
        spin.findViewById(R.id.spin_go).performClick();
        // the server pays the spin as the wheel starts
        await(() -> {
            try {
                return gold() > 0 || dollar() > 0 ? true : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        synchronized (server) {
            assertEquals(2, field(account, "freeSpins").getInt(account));
        }
    }

    @Test
    public void aSmashedGoldEggPaysItsReward() throws Exception {
        signIn(0);
        GoldEggActivity eggs = open(GoldEggActivity.class, null);
        RecyclerView grid = eggs.findViewById(com.ec.easy.cash.R.id.mEggRecyclerView);
        long coins = gold(), raffle = tickets(1);
        double cash = dollar();
        tapRow(grid, 4);
        Map<?, ?> egg = await(() -> {
            synchronized (server) {
                try {
                    Map<?, ?> e = (Map<?, ?>) ((List<?>) field(account, "eggs").get(account)).get(4);
                    return "".equals(e.get("value")) ? null : e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        int type = (Integer) egg.get("rewardType");
        assertTrue(type == 3 || gold() > coins || dollar() > cash || tickets(1) > raffle);
        await(() -> type == 3 || ((TextView) grid.getLayoutManager().findViewByPosition(4).findViewById(com.ec.easy.cash.R.id.mReward))
                .getText().toString().endsWith((String) egg.get("value")) ? true : null);
    }

    @Test
    public void lottoNumbersArePickedAndBoughtAndTheDrawPays() throws Exception {
        Intent home = signIn(5000);
        open(Echa.class, home); // the main screen loads the lotto rows
        EClla list = open(EClla.class, null);
        RecyclerView rows = list.findViewById(R.id.jj);
        await(() -> rows.findViewHolderForAdapterPosition(0)).itemView.performClick();
        next(EClga.class).findViewById(R.id.jd).performClick();
        next(EClta.class).findViewById(com.ec.easy.cash.R.id.mQuickSelectBtn).performClick();
        Ecllna last = next(Ecllna.class);
        long before = gold();
        last.findViewById(com.ec.easy.cash.R.id.mContinueBtn).performClick(); // a special number picked at random
        last.findViewById(com.ec.easy.cash.R.id.mContinueBtn).performClick();
        next(EClca.class);
        assertEquals(before - 1000, gold());

        closeScreens(); // back to the main screen
        server.advance(3600_000); // the period is drawn
        open(Echa.class, home);
        EClla again = open(EClla.class, null);
        RecyclerView drawn = again.findViewById(R.id.jj);
        await(() -> drawn.getAdapter().getItemCount() == 4 ? drawn.findViewHolderForAdapterPosition(0) : null).itemView.performClick();
        Eclra result = next(Eclra.class);
        View more = result.findViewById(com.ec.easy.cash.R.id.mGetCoinBtn);
        more.performClick(); // after the ad: the prize, or more coins where the numbers won nothing
        await(() -> more.getVisibility() == View.INVISIBLE ? more : null);
        assertTrue(gold() > before - 1000);
    }

    /** The first raffle card, once it shows the state the server holds (drawn: its redeem overlay shows). */
    private RecyclerView.ViewHolder raffleRow(Echa main, boolean drawn) throws Exception {
        ((ViewPager) main.findViewById(R.id.dv))
                .setCurrentItem(HomePageAdapter.PAGE_INDEX_RAFFLE, false);
        RecyclerView rows = tab(main, ECrlfrag.class).getView().findViewById(R.id.rd);
        return await(() -> {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
            return row != null && (row.itemView.findViewById(R.id.re).getVisibility() == View.VISIBLE) == drawn ? row : null;
        });
    }

    @Test
    public void aFreeRaffleTicketIsMultipliedByTheWheel() throws Exception {
        Echa main = open(Echa.class, signIn(0));
        raffleRow(main, false).itemView.findViewById(R.id.h5).performClick();
        Dialog success = await(() -> ShadowDialog.getLatestDialog() instanceof RewardSuccessDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals(1, tickets(1));
        success.findViewById(R.id.rc).performClick();
        ECrtsa wheel = next(ECrtsa.class);
        wheel.findViewById(R.id.rj).performClick();
        Dialog claim = await(() -> ShadowDialog.getLatestDialog() != success ? ShadowDialog.getLatestDialog() : null);
        int factor;
        synchronized (server) {
            factor = field(account, "pendingFactor").getInt(account);
        }
        claim.findViewById(R.id.r1).performClick();
        await(() -> wheel.isFinishing() ? wheel : null);
        assertEquals(factor, tickets(1));
    }

    @Test
    public void boughtRaffleTicketsAreDrawnWhenTheRoundEnds() throws Exception {
        Intent home = signIn(20_000);
        Echa main = open(Echa.class, home);
        raffleRow(main, false).itemView.findViewById(R.id.cj).performClick();
        RaffleTicketActivity buy = next(RaffleTicketActivity.class);
        long before = gold();
        buy.findViewById(R.id.qz).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RewardPreviewDialog ? true : null);
        assertTrue(tickets(1) > 0);
        assertEquals(before - 10_000 * tickets(1), gold());

        server.advance(24 * 3600_000L);
        closeScreens(); // the app is opened again the next day
        raffleRow(open(Echa.class, home), true).itemView.findViewById(R.id.il).performClick();
        ECrra draw = next(ECrra.class);
        assertEquals(0, tickets(1));
        assertTrue(((TextView) draw.findViewById(R.id.r3)).getText().length() > 0);
    }
}
