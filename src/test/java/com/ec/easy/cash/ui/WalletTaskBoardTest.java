package com.ec.easy.cash.ui;

import static com.ec.easy.cash.TestServer.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.TestServer;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.KvPrefs;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Leaderboard, task center, check-in, withdraw, redeem and records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletTaskBoardTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /** Runs the main looper until done holds; answers arrive from OkHttp's threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs a guest in as the splash screen does and returns the stand-in's account, for test data. */
    private static Object signIn(String deviceId) throws Exception {
        String[] token = new String[1];
        ApiCaller.enqueueRequest(ApiCaller.getService().logon(53, "", deviceId), new ApiCallback<String>() {
            @Override public void onSuccess(String t) { token[0] = t; }
            @Override public void onFailure(Throwable t) { token[0] = "failed"; }
        });
        await(() -> token[0] != null);
        KvPrefs.setToken(token[0]);
        return server.account();
    }

    private static View rowTitled(LinearLayout list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.wh);
            if (name != null && name.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void boardShowsTheRowsAndTheUsersRank() throws Exception {
        signIn("board-1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BoardFragment board = new BoardFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        RecyclerView rows = board.getView().findViewById(R.id.ru);
        TextView ownRank = board.getView().findViewById(R.id.x4).findViewById(R.id.we);
        await(() -> rows.getAdapter().getItemCount() > 3 && ownRank.length() > 0);
        assertTrue(Integer.parseInt(ownRank.getText().toString()) > 0);
        assertEquals(View.GONE, board.getView().findViewById(R.id.pc).getVisibility());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aDoneTaskPaysAfterTheRewardedAdAndCheckInOpensItsScreen() throws Exception {
        Object account = signIn("task-1");
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        LinearLayout list = tasks.findViewById(R.id.v7);
        await(() -> list.getChildCount() > 0);
        ((Map<String, Integer>) field(account, "daily").get(account)).put("dailyTicket", 1);
        tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        LinearLayout fresh = tasks.findViewById(R.id.v7);
        await(() -> rowTitled(fresh, "Get raffle tickets") != null
                && ((TextView) rowTitled(fresh, "Get raffle tickets").findViewById(R.id.wg)).getText().toString().equals("1/1"));
        GameState.getInstance().setCoins(0);
        rowTitled(fresh, "Get raffle tickets").findViewById(R.id.wf).performClick();
        await(() -> GameState.getInstance().getCoins() == 200);
        await(() -> rowTitled(fresh, "Get raffle tickets").findViewById(R.id.is).getVisibility() == View.VISIBLE);

        rowTitled(fresh, "Daily check-in").findViewById(R.id.wf).performClick();
        TaskCenterActivity owner = tasks;
        await(() -> shadowOf(owner).peekNextStartedActivity() != null);
        Intent checkin = shadowOf(owner).getNextStartedActivity();
        assertEquals(CheckinRewardActivity.class.getName(), checkin.getComponent().getClassName());
        assertEquals(300, GameState.getInstance().getCoins());
        CheckinRewardActivity reward = Robolectric.buildActivity(CheckinRewardActivity.class, checkin).setup().get();
        assertEquals("200", ((TextView) reward.findViewById(R.id.dr)).getText().toString());
    }

    @Test
    public void checkInAfterTheFifthDayStartsTheFiveDaysAgainAndOpensItsScreen() throws Exception {
        Object account = signIn("task-6");
        field(account, "streak").setInt(account, 5); // checked in on the five days up to yesterday
        field(account, "lastCheckin").set(account, LocalDate.parse(AppUtils.getTodayDate(), DateTimeFormatter.BASIC_ISO_DATE)
                .minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        LinearLayout list = tasks.findViewById(R.id.v7);
        await(() -> rowTitled(list, "Daily check-in") != null);
        rowTitled(list, "Daily check-in").findViewById(R.id.wf).performClick();
        await(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        assertEquals(CheckinRewardActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, GameState.getInstance().getCoins()); // day 1's award
    }

    @Test
    public void redeemListsTheCardsAndExchangesOneTheCoinsCover() throws Exception {
        Object account = signIn("redeem-1");
        field(account, "gold").setLong(account, 120_000);
        GameState.getInstance().setCoins(120_000);
        ECela cards = Robolectric.buildActivity(ECela.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.gj);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.getChildAt(2).performClick(); // 250,000 coins: not enough
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(cards).getNextStartedActivity());

        cards.findViewById(R.id.gd).performClick(); // the first-time guide shows the first card, 50,000 coins
        Intent exchange = shadowOf(cards).getNextStartedActivity();
        assertNotNull(exchange);
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, exchange).setup().get();
        ((EditText) form.findViewById(R.id.email_edit)).setText("me@mail.com");
        ((EditText) form.findViewById(R.id.m8)).setText("me");
        form.findViewById(R.id.xl).performClick();
        form.findViewById(R.id.xf).performClick();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(WithdrawGuideActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(70_000, GameState.getInstance().getCoins());
    }

    @Test
    public void redeemAcceptsAnEmailWhoseTopLevelDomainIsLongerThanFourLetters() throws Exception {
        Object account = signIn("redeem-2");
        field(account, "gold").setLong(account, 120_000);
        GameState.getInstance().setCoins(120_000);
        ECela cards = Robolectric.buildActivity(ECela.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.gj);
        await(() -> list.getAdapter().getItemCount() > 0);
        cards.findViewById(R.id.gd).performClick(); // the first-time guide shows the first card, 50,000 coins
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.email_edit)).setText("me@mail.online");
        ((EditText) form.findViewById(R.id.m8)).setText("me");
        form.findViewById(R.id.xl).performClick();
        form.findViewById(R.id.xf).performClick();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(WithdrawGuideActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(70_000, GameState.getInstance().getCoins());
    }

    @Test
    public void cashIsWithdrawnOnceOverTheThresholdAndShowsInTheRecords() throws Exception {
        Object account = signIn("cash-1");
        field(account, "dollar").setDouble(account, 6);
        GameState.getInstance().setCash(6);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppPrefs.setConsumeLimit(10);
        WithdrawActivity.startWithdrawPage(host);
        assertEquals(WithdrawResultActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        AppPrefs.setConsumeLimit(5);
        WithdrawActivity.startWithdrawPage(host);
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.paypal_edit)).setText("me@mail.com");
        ((EditText) form.findViewById(R.id.m8)).setText("me");
        form.findViewById(R.id.xf).performClick();
        assertFalse(form.isFinishing()); // the terms are not agreed yet
        form.findViewById(R.id.xl).performClick();
        form.findViewById(R.id.xf).performClick();
        await(form::isFinishing);
        assertEquals(0f, GameState.getInstance().getCash(), 0f);

        ECwra records = Robolectric.buildActivity(ECwra.class).setup().get();
        RecyclerView list = records.findViewById(R.id.xz);
        // before the first page the list holds only the load-more footer (view type 1)
        await(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) == 0);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Ecwda detail = Robolectric.buildActivity(Ecwda.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("$6.0", ((TextView) detail.findViewById(R.id.fg)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.fk).getVisibility());
    }

    @Test
    public void aboutOpensThePrivacyPage() {
        ECaa about = Robolectric.buildActivity(ECaa.class).setup().get();
        about.findViewById(R.id.wd).performClick();
        PolicyWebActivity page = Robolectric.buildActivity(PolicyWebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.m2)).getText().toString());
    }
}
