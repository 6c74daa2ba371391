package com.ec.easy.cash.ui;

import static com.ec.easy.cash.TestServer.expect;
import static com.ec.easy.cash.TestServer.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.Screens;
import com.ec.easy.cash.TestServer;
import com.ec.easy.cash.call.bean.QIB;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.dialog.ECQFinishDialog;
import com.ec.easy.cash.reporter.splash.SplashActivity;
import com.ec.easy.cash.state.TaskState;
import com.ec.easy.cash.widget.AWidget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The quiz from its tab: a card's questions, the round's bonus and the answer-times reward, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobTest {
    @ClassRule
    public static final TestServer server = new TestServer();
    @Rule
    public final Screens screens = new Screens();

    /**
     * A new user (the guide question comes first), with this round's cards but the first played and this many answers
     * given before, on the server; the main screen comes up on the quiz tab, its loading done.
     */
    @SuppressWarnings("unchecked")
    private ActivityController<Echa> signIn(int answers) throws Exception {
        screens.open(SplashActivity.class, null);
        Intent home = Screens.started(Echa.class);
        Object account = server.account();
        synchronized (server.backend()) {
            Method round = server.backend().getClass().getDeclaredMethod("quizRound", account.getClass());
            round.setAccessible(true);
            round.invoke(server.backend(), account);
            int[] answered = (int[]) field(account, "answered").get(account);
            Arrays.fill(answered, 1, answered.length, 5); // 5 questions a card
            ((Map<String, Integer>) field(account, "total").get(account)).put("cumulativeAnswer", answers);
        }
        ActivityController<Echa> main = screens.openController(Echa.class, home);
        // the user waits for the loading to end: the account is in, and with it whether the guide question comes first
        Field loading = BaseLoadingAct.class.getDeclaredField("mLoadingDialog");
        loading.setAccessible(true);
        Dialog shown = (Dialog) loading.get(main.get());
        expect(() -> shown.isShowing() ? null : true);
        return main;
    }

    private static Ecqfrag quizTab(Echa main) throws InterruptedException {
        return expect(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof Ecqfrag && f.getView() != null) return (Ecqfrag) f;
            }
            return null;
        });
    }

    /** Taps the first card of the quiz tab; the main screen goes to the background and the quiz screen comes up. */
    private ECqa openFirstCard(ActivityController<Echa> main) throws InterruptedException {
        RecyclerView cards = quizTab(main.get()).getView().findViewById(R.id.gz);
        expect(() -> {
            for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = cards.findViewHolderForAdapterPosition(i);
                if (row instanceof Ecqfrag.QuestionItemViewHolder) return row;
            }
            return null;
        }).itemView.performClick();
        Intent quiz = Screens.started(ECqa.class);
        main.pause().stop();
        return screens.open(ECqa.class, quiz);
    }

    /** Answers the question shown, right or wrong, and returns its result page (the quiz screen waits for its result). */
    private ActivityController<ECansa> answer(ECqa quiz, boolean right) throws Exception {
        View first = quiz.findViewById(R.id.mAnswerA);
        expect(() -> first.getVisibility() == View.VISIBLE ? first : null);
        String rightItem = ((QIB) field(quiz, "mQuestion").get(quiz)).answer;
        for (int id : new int[]{R.id.mAnswerA, R.id.mAnswerB,
                R.id.mAnswerC, R.id.mAnswerD}) {
            AWidget option = quiz.findViewById(id);
            if (option.getAnswerItem().equals(rightItem) == right) {
                option.performClick();
                break;
            }
        }
        return screens.openController(ECansa.class, Screens.started(ECansa.class));
    }

    /** Goes on from the result page, which hands its result back to the quiz screen. */
    private static void goOn(ECqa quiz, ActivityController<ECansa> page) throws InterruptedException {
        page.get().findViewById(R.id.mContinueTv).performClick();
        expect(() -> page.get().isFinishing() ? true : null);
        shadowOf(quiz).receiveResult(page.getIntent(), shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        page.pause().stop().destroy();
    }

    @Test
    public void aCardIsPlayedRightAndWrongThePaidCoinsShowInTheHeaderAndTheRoundsBonusIsClaimed() throws Exception {
        ActivityController<Echa> main = signIn(0);
        long before = server.gold();
        ECqa quiz = openFirstCard(main);
        goOn(quiz, answer(quiz, true)); // the guide question
        TextView index = quiz.findViewById(R.id.mIndexTv);
        for (int question = 1; question <= 5; question++) {
            ActivityController<ECansa> page = answer(quiz, question % 2 == 1);
            assertTrue(index.isShown());
            assertEquals("Question " + question + "/5", index.getText().toString());
            goOn(quiz, page);
        }
        Dialog finished = expect(() -> ShadowDialog.getLatestDialog() instanceof ECQFinishDialog ? ShadowDialog.getLatestDialog() : null);
        finished.findViewById(R.id.mCloseBtn).performClick();
        expect(() -> quiz.isFinishing() ? true : null);
        long paid = server.gold();
        assertTrue(paid > before);

        main.restart().resume(); // back on the quiz tab, with the round's last card done
        TextView header = main.get().findViewById(R.id.dr);
        expect(() -> String.valueOf(paid).contentEquals(header.getText()) ? true : null);
        View claim = quizTab(main.get()).getView().findViewById(R.id.ub);
        expect(() -> claim.isShown() ? claim : null).performClick();
        expect(() -> String.valueOf(paid + 2000).contentEquals(header.getText()) ? true : null);
        assertEquals(paid + 2000, server.gold());
    }

    @Test
    public void theAnswerThatReachesAQuizPoolEntryClaimsItsCoins() throws Exception {
        ActivityController<Echa> main = signIn(9);
        expect(() -> TaskState.getInstance().getTaskLive().getValue() != null
                && TaskState.getInstance().getTaskLive().getValue().seniorReward.get("cumulativeAnswer").currentTimes == 9 ? true : null);
        ECqa quiz = openFirstCard(main);
        ActivityController<ECansa> page = answer(quiz, false); // the guide question, the tenth answer
        page.pause().stop();
        ActivityController<ECcra> entry = screens.openController(ECcra.class, Screens.started(ECcra.class));
        long before = server.gold();
        entry.get().findViewById(R.id.mClaimBtn).performClick();
        expect(() -> entry.get().isFinishing() ? true : null);
        assertEquals(before + 200, server.gold());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ActionDialog);
        assertEquals("You got 200 coins!", ((TextView) shown.findViewById(R.id.fy)).getText().toString());
    }
}
