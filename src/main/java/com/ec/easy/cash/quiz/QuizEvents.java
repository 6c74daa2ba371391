/*
 * Builds quiz-feature events for ButtonEvents.logButtonEvent, always under the "ec_quiz" key. Page
 * and button keys are held in public static fields so callers can pass the same names back, for
 * example showPage(QuizEvents.pageAnswerWrong) or clickRetry(QuizEvents.pageAnswerTimeout).
 * Methods that take pageName let one button event, such as next, exit or retry, be attributed to
 * whichever page showed it, while the other methods fix their page. The fields are not final, so
 * reassigning one changes every later event that reads it.
 */
package com.ec.easy.cash.quiz;

import com.ec.easy.cash.analytics.ButtonEvents;

public class QuizEvents {
    public static String pageQuizList = "ec_page_quiz_list";
    public static String pageQuiz = "ec_page_quiz";
    public static String pageAnswerCorrect = "ec_page_answer_correct";
    public static String pageAnswerWrong = "ec_page_answer_wrong";
    public static String pageAnswerTimeout = "ec_page_answer_timeout";
    public static String pageQuizGroupFinish = "ec_page_quiz_group_finish";

    /**
     * Element keys used as the third argument; clickCard and showCard choose between the two card
     * views by cardType.
     */
    public static String viewFreeCard = "ec_view_free_card";
    public static String viewLockCard = "ec_view_lock_card";
    public static String btnNext = "ec_btn_next";
    public static String btnExit = "ec_btn_exit";
    public static String btnPause = "ec_btn_pause";
    public static String btnRetry = "ec_btn_retry";
    
    /**
     * Only cardType 1 maps to the free-card view; any other value, including 0 or a negative
     * number, is recorded as the locked card, so clickCard(2) sends viewLockCard.
     */
    public static void clickCard(int cardType) {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizList, cardType == 1 ? viewFreeCard : viewLockCard, "ec_click");
    }


    public static void showCard(int cardType) {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizList, cardType == 1 ? viewFreeCard : viewLockCard, "ec_show");
    }

    public static void successQuizList() {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizList, ButtonEvents.buttonUnlock, "ec_success");
    }

    /**
     * pageName is forwarded unchanged as the page key; passing one of the page fields above keeps
     * the key identical to those used by the fixed-page methods.
     */
    public static void showExit(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnExit, "ec_show");
    }

    public static void clickNext(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnNext, "ec_click");
    }

    public static void showNext(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnNext, "ec_show");
    }

    public static void showQuizList() {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizList, "ec_show");
    }

    public static void failQuizList(String reason) {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizList, ButtonEvents.buttonUnlock, "ec_fail", reason);
    }

    public static void failGroupFinish(String reason) {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizGroupFinish, ButtonEvents.buttonGetCoin, "ec_fail", reason);
    }


    public static void clickRetry(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnRetry, "ec_click");
    }

    public static void showRetry(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnRetry, "ec_show");
    }

    public static void successRetry(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnRetry, "ec_success");
    }

    public static void showPage(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, "ec_show");
    }
    
    /**
     * The double button on the correct-answer page has click, success and fail events; only the
     * fail variant carries a reason.
     */
    public static void failAnswerCorrect(String reason) {
        ButtonEvents.logButtonEvent("ec_quiz", pageAnswerCorrect, ButtonEvents.buttonDouble, "ec_fail", reason);
    }

    public static void successAnswerCorrect() {
        ButtonEvents.logButtonEvent("ec_quiz", pageAnswerCorrect, ButtonEvents.buttonDouble, "ec_success");
    }

    public static void clickExit(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnExit, "ec_click");
    }

    /**
     * Unlike the other fail methods, this takes both the page and the reason, forwarding them as
     * the second and fifth arguments.
     */
    public static void failRetry(String pageName, String reason) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnRetry, "ec_fail", reason);
    }

    public static void clickGroupFinish() {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizGroupFinish, ButtonEvents.buttonGetCoin, "ec_click");
    }

    public static void successGroupFinish() {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizGroupFinish, ButtonEvents.buttonGetCoin, "ec_success");
    }

    public static void showGroupFinish() {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuizGroupFinish, "ec_show");
    }

    public static void clickPause(String pageName) {
        ButtonEvents.logButtonEvent("ec_quiz", pageName, btnPause, "ec_click");
    }
    
    public static void showQuiz() {
        ButtonEvents.logButtonEvent("ec_quiz", pageQuiz, "ec_show");
    }


    public static void clickAnswerCorrect() {
        ButtonEvents.logButtonEvent("ec_quiz", pageAnswerCorrect, ButtonEvents.buttonDouble, "ec_click");
    }
}
