/*
 * Gson model for a home payload that groups user info, a configuration block, question cards and
 * lotto info under one object, each filled from the JSON key named in its annotation. The
 * configuration block nests consumption amounts, an award table, ad settings, float-window
 * settings, three scene settings and several boolean switches.
 */
package com.ec.easy.cash.call.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeData {

    @SerializedName("userInfo")
    public UserInfo userInfo;
    @SerializedName("conf")
    public HomeConfig conf;
    @SerializedName("questions")
    public QuestionData questions;
    @SerializedName("lotto")
    public LottoInfo lotto;

    public static class HomeConfig {
        @SerializedName("startPage")
        public int startPage;
        @SerializedName("turntableConsume")
        public TurntableConsume turntableConsume;
        @SerializedName("lottoConsume")
        public LottoConsume lottoConsume;
        @SerializedName("consumeLimit")
        public int consumeLimit;
        /**
         * One entry per match count, pairing matchNum with its awardAmount; the field stays null
         * when the key is absent.
         */
        @SerializedName("lottoAward")
        public ArrayList<LottoAward> lottoAward;
        @SerializedName("spinCount")
        public int spinCount;
        @SerializedName("adDisplay")
        public boolean adDisplay;
        @SerializedName("adConfig")
        public AdConfig2 adConfig;
        /**
         * The JSON key uses an underscore, so the annotation maps suspension_window onto the
         * camel-case field.
         */
        @SerializedName("suspension_window")
        public FloatConfig suspensionWindow;
        /**
         * Each of these three scene blocks falls back to SceneConfig's field defaults for keys
         * missing inside the block, but the field is null if the block itself is absent.
         */
        @SerializedName("sceneQuizConfig")
        public SceneConfig sceneQuizConfig;
        @SerializedName("sceneScratchConfig")
        public SceneConfig sceneScratchConfig;
        @SerializedName("sceneLottoConfig")
        public SceneConfig sceneLottoConfig;
        @SerializedName("sceneRaffleEnable")
        public boolean sceneRaffleEnable;
        @SerializedName("raffleSwitch")
        public boolean raffleSwitch;
        @SerializedName("eggSwitch")
        public boolean eggSwitch;
    }

    public class LottoAward {

        @SerializedName("matchNum")
        public int matchNum;
        @SerializedName("awardAmount")
        public int awardAmount;
    }

    public class LottoConsume {

        @SerializedName("amount")
        public int amount;
    }

    public class TurntableConsume {

        @SerializedName("amount")
        public int amount;
    }

    public class QuestionData {
        /**
         * Parsed as a double, so fractional values from the JSON are kept.
         */
        @SerializedName("refreshTime")
        public double refreshTime;
        @SerializedName("cardList")
        public ArrayList<ECQGI> cardList;
    }
}
