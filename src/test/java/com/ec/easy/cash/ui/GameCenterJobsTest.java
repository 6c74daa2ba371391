package com.ec.easy.cash.ui;

import static com.ec.easy.cash.TestServer.expect;
import static com.ec.easy.cash.TestServer.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.Screens;
import com.ec.easy.cash.TestServer;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.dialog.RewardPreviewDialog;
import com.ec.easy.cash.dialog.RewardSuccessDialog;
import com.ec.easy.cash.reporter.main.HomePageAdapter;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.state.EggGame;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.state.RewardState;
import com.ec.easy.cash.state.SlotState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.widget.SCHItemWidget;
import com.ec.easy.cash.widget.SCHMaskWidget;
import com.ec.easy.cash.widget.SCHWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The game center's jobs (scratch card, gold eggs, lucky spin, lotto, raffle) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterJobsTest {
    @ClassRule
    public static final TestServer server = new TestServer();
    @Rule
    public final Screens screens = new Screens();
    private Object account;

    /** A new user: the splash screen loads the config and logs a guest in; the server then holds these coins. */
    private Intent signIn(long coins) throws Exception {
        // the user, the scratch cards and the raffle cards of an earlier test's account go, as at a sign-out
        // (the app's shared state)
        GameState.getInstance().getBeanLive().setValue(null);
        SlotState.getInstance().getSlotLive().setValue(null);
        RedPacketState.getInstance().getRedPacketLive().setValue(null);
        screens.open(SplashActivity.class, null);
        Intent main = Screens.started(Echa.class);
        account = server.account();
        field(account, "gold").setLong(account, coins);
        GameState.getInstance().setCoins(coins);
        return main;
    }

    private double dollar() throws Exception {
        synchronized (server.backend()) {
            return field(account, "dollar").getDouble(account);
        }
    }

    private long tickets(int type) throws Exception {
        synchronized (server.backend()) {
            return ((long[]) field(account, "tickets").get(account))[type - 1];
        }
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

    /** A finger rubbed over the whole view, row by row. */
    private static void rub(View v) {
        float w = v.getWidth(), h = v.getHeight();
        float[] path = new float[42];
        for (int i = 0; i < 21; i++) {
            path[2 * i] = i % 2 == 0 ? 0 : w;
            path[2 * i + 1] = h * i / 20f;
        }
        touch(v, path);
    }

    private static void tapRow(RecyclerView list, int position) throws InterruptedException {
        View row = expect(() -> list.findViewHolderForAdapterPosition(position)).itemView; // laid out with the list's data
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

    private static <V extends View> void collect(View root, Class<V> type, List<V> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, out);
        }
    }

    private static <F extends Fragment> F tab(Echa main, Class<F> type) throws InterruptedException {
        return expect(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            }
            return null;
        });
    }

    /**
     * The game center's scratch page. The page asks for its cards once, as it first shows, and only once a user is
     * loaded (else it loads the user): the main screen is opened again after the first one has loaded the user.
     */
    private ECsfrag scratchPage(Intent home) throws Exception {
        screens.open(Echa.class, home);
        expect(() -> GameState.getInstance().getBeanLive().getValue());
        screens.close();
        Echa main = screens.open(Echa.class, home);
        ((ViewPager) main.findViewById(R.id.dv)).setCurrentItem(1, false);
        return tab(main, ECsfrag.class);
    }

    private static SCHMaskWidget firstCard(ECsfrag games) throws InterruptedException {
        return expect(() -> {
            SCHMaskWidget m = find(games.getView(), SCHMaskWidget.class);
            return m != null && m.getWidth() > 0 ? m : null;
        });
    }

    @Test
    public void aScratchedCardPaysAndTheResultPageDoublesIt() throws Exception {
        ECsfrag games = scratchPage(signIn(0));
        SCHMaskWidget mask = firstCard(games);
        synchronized (server.backend()) { // the first card wins 1500 coins: enough for the result page
            Object card = ((List<?>) field(account, "scratches").get(account)).get(0);
            String symbol = (String) field(card, "symbol").get(card);
            field(card, "urls").set(card, new ArrayList<>(Collections.nCopies(9, symbol)));
            field(card, "rewardNum").setDouble(card, 1500);
        }
        long before = server.gold();
        rub(mask);
        ScratchRewardActivity result = screens.next(ScratchRewardActivity.class);
        assertEquals(before + 1500, server.gold());
        result.findViewById(R.id.kl).performClick();
        expect(() -> result.findViewById(R.id.kl).getVisibility() == View.GONE ? true : null);
        assertEquals(before + 3000, server.gold());
    }

    /** The colour in the middle of a symbol tile's image, once it shows one (null before). */
    private static Integer symbolColour(SCHItemWidget tile) {
        Drawable d = ((ImageView) tile.findViewById(R.id.t5)).getDrawable();
        if (!(d instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour that the user sees in the middle of a symbol tile: the symbols with the mask over them. */
    private static int seenColour(SCHMaskWidget mask, SCHItemWidget tile) {
        Bitmap seen = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(seen);
        ((ViewGroup) mask.getParent()).getChildAt(0).draw(canvas);
        mask.draw(canvas);
        return seen.getPixel(tile.getLeft() + tile.getWidth() / 2, ((View) tile.getParent()).getTop() + tile.getTop() + tile.getHeight() / 2);
    }

    @Test
    public void aScratchCardThatWinsNothingIsFollowedByTheNextCard() throws Exception {
        ECsfrag games = scratchPage(signIn(0));
        SCHMaskWidget mask = firstCard(games);
        // the mask hides the nine symbols; a stroke rubbed across each row shows each symbol's image, and symbols of
        // different names look different
        SCHWidget card = find(games.getView(), SCHWidget.class);
        List<SCHItemWidget> tiles = new ArrayList<>();
        collect(card, SCHItemWidget.class, tiles);
        assertEquals(9, tiles.size());
        expect(() -> {
            for (SCHItemWidget tile : tiles) {
                Integer colour = symbolColour(tile);
                if (colour == null || colour == seenColour(mask, tile)) return null;
            }
            return true;
        });
        for (int row = 0; row < 3; row++) {
            View tile = tiles.get(3 * row);
            float y = ((View) tile.getParent()).getTop() + tile.getTop() + tile.getHeight() / 2f;
            touch(mask, 0, y, mask.getWidth(), y);
        }
        Set<Integer> colours = new HashSet<>();
        for (SCHItemWidget tile : tiles) {
            int seen = seenColour(mask, tile);
            assertEquals(symbolColour(tile), (Integer) seen);
            colours.add(seen);
        }
        assertEquals(new HashSet<>(games.mScratchList.get(0).urls).size(), colours.size());

        int next;
        synchronized (server.backend()) { // the first card has no three alike: it wins nothing
            List<?> cards = (List<?>) field(account, "scratches").get(account);
            Object first = cards.get(0);
            String symbol = (String) field(first, "symbol").get(first);
            field(first, "urls").set(first, new ArrayList<>(Collections.nCopies(9, symbol.equals("bell.png") ? "star.png" : "bell.png")));
            next = field(cards.get(1), "cardId").getInt(cards.get(1));
        }
        long coins = server.gold();
        rub(mask);
        // the next card comes in its place and can be scratched in turn
        SCHMaskWidget nextMask = expect(() -> {
            SCHMaskWidget m = find(games.getView(), SCHMaskWidget.class);
            return m != null && m != mask && m.getWidth() > 0 && games.mScratchList.get(0).state == 1 ? m : null;
        });
        assertEquals(coins, server.gold());
        assertEquals(next, games.mScratchList.get(1).cardId);
        rub(nextMask);
        expect(() -> games.mScratchList.get(1).state == 1 ? true : null); // the app has the server's answer for it
    }

    @Test
    public void theScratchCardShowsAgainWhenTheGamesTabIsRebuilt() throws Exception {
        ECsfrag games = scratchPage(signIn(0));
        SCHMaskWidget mask = firstCard(games);
        View old = games.getView();
        // the games tab's view is destroyed and built again while its card is still the current one
        games.getParentFragmentManager().beginTransaction().detach(games).commitNow();
        games.getParentFragmentManager().beginTransaction().attach(games).commitNow();
        SCHMaskWidget again = firstCard(games);
        assertTrue(games.getView() != old && again != mask);
        rub(again);
        expect(() -> games.mScratchList.get(0).state == 1 ? true : null); // the app has the server's answer for it
    }

    @Test
    public void theLuckySpinPaysItsFreeSpinAndShowsIt() throws Exception {
        signIn(0);
        Eclsa spin = screens.open(Eclsa.class, null);
        TextView free = spin.findViewById(R.id.spin_free_count);
        expect(() -> "3".contentEquals(free.getText()) ? free : null);
        synchronized (server.backend()) { // the server answers after the wheel's first turns are over
            spin.findViewById(R.id.spin_go).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        Dialog result = expect(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        String title = ((TextView) result.findViewById(R.id.fy)).getText().toString();
        synchronized (server.backend()) {
            assertEquals(2, field(account, "freeSpins").getInt(account));
        }
        assertTrue(server.gold() > 0 || dollar() > 0);
        assertEquals("+" + (server.gold() > 0 ? String.valueOf(server.gold()) : String.valueOf((float) dollar())), title);
        // the header shows the new balance, and the free spins left
        assertEquals(String.valueOf(server.gold()), ((TextView) spin.findViewById(R.id.dr)).getText().toString());
        assertTrue(((TextView) spin.findViewById(R.id.cu)).getText().toString().contains(String.valueOf((float) dollar())));
        expect(() -> "2".contentEquals(free.getText()) ? free : null);
    }

    @Test
    public void aSmashedGoldEggPaysItsReward() throws Exception {
        signIn(0);
        GoldEggActivity eggs = screens.open(GoldEggActivity.class, null);
        RecyclerView grid = eggs.findViewById(com.ec.easy.cash.R.id.mEggRecyclerView);
        long coins = server.gold(), raffle = tickets(1);
        double cash = dollar();
        tapRow(grid, 4);
        Map<?, ?> egg = expect(() -> {
            synchronized (server.backend()) {
                try {
                    Map<?, ?> e = (Map<?, ?>) ((List<?>) field(account, "eggs").get(account)).get(4);
                    return "".equals(e.get("value")) ? null : e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        int type = (Integer) egg.get("rewardType");
        assertTrue(type == 3 || server.gold() > coins || dollar() > cash || tickets(1) > raffle);
        expect(() -> type == 3 || ((TextView) grid.getLayoutManager().findViewByPosition(4).findViewById(com.ec.easy.cash.R.id.mReward))
                .getText().toString().endsWith((String) egg.get("value")) ? true : null);
    }

    /** Smashes that egg and waits for the free count to show the smashes left; a raffle ticket's popup is closed. */
    private static void smash(GoldEggActivity eggs, RecyclerView grid, int egg, int left) throws InterruptedException {
        tapRow(grid, egg);
        TextView count = eggs.findViewById(com.ec.easy.cash.R.id.mFreeCount);
        expect(() -> eggs.getString(R.string.bq, left).contentEquals(count.getText()) ? true : null);
        View next = eggs.findViewById(R.id.guide_next);
        if (next != null && next.isShown()) next.performClick();
    }

    @Test
    public void aNewEggRoundThatComesWhileTheEggsShowGoesOnAfterItsFirstSmash() throws Exception {
        Intent home = signIn(0);
        server.result("api/v1/luckyeggs");
        synchronized (server.backend()) { // the round's last smash, and no unlock left
            field(account, "eggFree").setInt(account, 1);
            field(account, "eggUnlocks").setInt(account, 0);
        }
        screens.open(Echa.class, home);
        GoldEggActivity eggs = screens.open(GoldEggActivity.class, null);
        RecyclerView grid = eggs.findViewById(com.ec.easy.cash.R.id.mEggRecyclerView);
        smash(eggs, grid, 4, 0);
        expect(() -> eggs.findViewById(com.ec.easy.cash.R.id.mCountDownContainer).isShown() ? true : null);
        server.backend().advance(Duration.ofHours(2).toMillis()); // the user stays until the countdown ends: a new round
        expect(() -> { // an answer still under way may set the countdown again
            long left = EggGame.getInstance().getTimeLive().getValue();
            if (left > 1000) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left - 1000));
            return eggs.findViewById(com.ec.easy.cash.R.id.mContentContainer).isShown() ? true : null;
        });
        smash(eggs, grid, 4, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the reward's animations run out
        assertEquals(View.INVISIBLE, grid.getLayoutManager().findViewByPosition(0).findViewById(com.ec.easy.cash.R.id.mReward).getVisibility());
    }

    /** The lotto record of that row, as the list holds it. */
    private static ECLRB lotto(int row) {
        return RewardState.getInstance().getRewardsLive().getValue()[row];
    }

    /** Numbers picked at random and bought for the group of that row (the pick guide shows the first time). */
    private void buyLotto(RecyclerView rows, int row) throws InterruptedException {
        expect(() -> rows.findViewHolderForAdapterPosition(row)).itemView.performClick();
        if (!AppPrefs.isLoginGuideShown()) screens.next(EClga.class).findViewById(R.id.jd).performClick();
        screens.next(EClta.class).findViewById(com.ec.easy.cash.R.id.mQuickSelectBtn).performClick();
        Ecllna last = screens.next(Ecllna.class);
        last.findViewById(com.ec.easy.cash.R.id.mContinueBtn).performClick(); // a special number picked at random
        last.findViewById(com.ec.easy.cash.R.id.mContinueBtn).performClick();
        screens.next(EClca.class);
    }

    @Test
    public void lottoNumbersArePickedAndBoughtAndTheDrawPays() throws Exception {
        Intent home = signIn(5000);
        screens.open(Echa.class, home); // the main screen loads the lotto rows
        EClla list = screens.open(EClla.class, null);
        RecyclerView rows = list.findViewById(R.id.jj);
        long before = server.gold();
        buyLotto(rows, 0);
        assertEquals(before - 1000, server.gold());
        // a second ticket in this period: the locked second group is unlocked after a video, then picked
        assertFalse(lotto(1).unlocked);
        expect(() -> rows.findViewHolderForAdapterPosition(1)).itemView.performClick();
        expect(() -> lotto(1).unlocked ? true : null);
        buyLotto(rows, 1);
        assertEquals(before - 2000, server.gold());
        assertTrue(lotto(1).hasSelectedNumbers());

        screens.close(); // back to the main screen
        server.backend().advance(3600_000); // the period is drawn
        screens.open(Echa.class, home);
        EClla again = screens.open(EClla.class, null);
        RecyclerView drawn = again.findViewById(R.id.jj);
        expect(() -> lotto(0).hasLotteryName() ? drawn.findViewHolderForAdapterPosition(0) : null).itemView.performClick();
        Eclra result = screens.next(Eclra.class);
        View more = result.findViewById(com.ec.easy.cash.R.id.mGetCoinBtn);
        more.performClick(); // after the ad: the prize, or more coins where the numbers won nothing
        expect(() -> more.getVisibility() == View.INVISIBLE ? more : null);
        assertTrue(server.gold() > before - 2000);
        // the claimed row is the group's fresh one: numbers picked now stay on it
        assertFalse(lotto(0).hasSelectedNumbers() || lotto(0).hasLotteryName());
    }

    /** The first raffle card, once it shows the state the server holds (drawn: its redeem overlay shows). */
    private RecyclerView.ViewHolder raffleRow(Echa main, boolean drawn) throws Exception {
        ((ViewPager) main.findViewById(R.id.dv))
                .setCurrentItem(HomePageAdapter.PAGE_INDEX_RAFFLE, false);
        RecyclerView rows = tab(main, ECrlfrag.class).getView().findViewById(R.id.rd);
        return expect(() -> {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
            return row != null && (row.itemView.findViewById(R.id.re).getVisibility() == View.VISIBLE) == drawn ? row : null;
        });
    }

    @Test
    public void aFreeRaffleTicketIsMultipliedByTheWheel() throws Exception {
        Echa main = screens.open(Echa.class, signIn(0));
        raffleRow(main, false).itemView.findViewById(R.id.h5).performClick();
        Dialog success = expect(() -> ShadowDialog.getLatestDialog() instanceof RewardSuccessDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals(1, tickets(1));
        success.findViewById(R.id.rc).performClick();
        ECrtsa wheel = screens.next(ECrtsa.class);
        wheel.findViewById(R.id.rj).performClick();
        Dialog claim = expect(() -> ShadowDialog.getLatestDialog() != success ? ShadowDialog.getLatestDialog() : null);
        int factor;
        synchronized (server.backend()) {
            factor = field(account, "pendingFactor").getInt(account);
        }
        claim.findViewById(R.id.r1).performClick();
        expect(() -> wheel.isFinishing() ? wheel : null);
        assertEquals(factor, tickets(1));
    }

    @Test
    public void theRaffleCountdownKeepsThePartOfASecondThatLateTicksLeave() throws Exception {
        raffleRow(screens.open(Echa.class, signIn(0)), false);
        RI card = RedPacketState.getInstance().getRedPacketLive().getValue().get(0);
        long left = 0;
        for (int i = 0; i <= 10; i++) { // each tick comes 100 ms after its second
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 0) left = card.prizeTime; // counted from this tick on
        }
        assertEquals(left - 11, card.prizeTime);
    }

    @Test
    public void boughtRaffleTicketsAreDrawnWhenTheRoundEnds() throws Exception {
        Intent home = signIn(20_000);
        Echa main = screens.open(Echa.class, home);
        raffleRow(main, false).itemView.findViewById(R.id.cj).performClick();
        RaffleTicketActivity buy = screens.next(RaffleTicketActivity.class);
        long before = server.gold();
        buy.findViewById(R.id.qz).performClick();
        expect(() -> ShadowDialog.getLatestDialog() instanceof RewardPreviewDialog ? true : null);
        assertTrue(tickets(1) > 0);
        assertEquals(before - 10_000 * tickets(1), server.gold());

        server.backend().advance(24 * 3600_000L);
        screens.close(); // the app is opened again the next day
        raffleRow(screens.open(Echa.class, home), true).itemView.findViewById(R.id.il).performClick();
        ECrra draw = screens.next(ECrra.class);
        assertEquals(0, tickets(1));
        assertTrue(((TextView) draw.findViewById(R.id.r3)).getText().length() > 0);
    }
}
