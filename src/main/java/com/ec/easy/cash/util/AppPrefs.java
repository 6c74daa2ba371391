/*
 * Wraps the default key-value store from KvStoreFactory in static getters and setters, every key
 * starting with "eck_" and per-slot or per-placement keys getting the id appended. Each getter
 * passes a default that applies while nothing is stored, so a getter and its setter must use the
 * same key string. Ad gating combines three sources: the ECApplication.adsBypassed flag, the
 * AdConfig2 stored under "eck_ac", and the comma-separated filter under "eck_fd". Impression
 * capping runs through recordAdImpression, isAdImpressionLimitReached and resetAdImpressions,
 * which share the "eck_aic_" + slotId counter, with the cap read from AdConfig2 by getAdLimit.
 */
package com.ec.easy.cash.util;

import android.text.TextUtils;

import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.call.bean.AdConfig2;
import com.ec.easy.cash.call.bean.FloatConfig;
import com.ec.easy.cash.call.bean.QuizItem;
import com.ec.easy.cash.call.bean.SceneConfig;
import com.ec.easy.commonlibs.display.JsonUtils;
import com.ec.easy.commonlibs.prefs.KvStoreFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPrefs {

    public static String getInsertRecord() {
        return KvStoreFactory.getDefaultStore().getString("eck_insr", "");
    }

    public static void setEntryPath(String entryPath) {
        KvStoreFactory.getDefaultStore().put("eck_efp", entryPath);
    }

    public static float getSrpCategoryRatio() {
        // Defaults to 1.0 when setSrpCategoryRatio was never called.
        return KvStoreFactory.getDefaultStore().getFloat("eck_srpcat", 1.0f);
    }

    public static void setSrpCategoryRatio(float ratio) {
        KvStoreFactory.getDefaultStore().put("eck_srpcat", ratio);
    }

    public static void setSlotConfig(String slotId, SceneConfig info) {
        // A null config is ignored rather than stored, so the slot keeps its previous config, or
        // getSlotConfig keeps returning a fresh SceneConfig if none was stored.
        if (info != null) {
            KvStoreFactory.getDefaultStore().put("eck_s_c_" + slotId, info);
        }
    }

    public static void recordAdImpression(String slotId) {
        // A slot with no stored count starts from 0, so the first call stores 1;
        // isAdImpressionLimitReached compares this same key and resetAdImpressions zeroes it.
        int count = KvStoreFactory.getDefaultStore().getInt("eck_aic_" + slotId, 0);
        KvStoreFactory.getDefaultStore().put("eck_aic_" + slotId, count + 1);
    }

    public static long getCoinsPerDollar() {
        // Defaults to 1,000,000 (1000 * 1000L) when nothing is stored.
        return KvStoreFactory.getDefaultStore().getLong("eck_ccer", 1000 * 1000L);
    }

    public static void setCoinsPerDollar(long coinsPerDollar) {
        KvStoreFactory.getDefaultStore().put("eck_ccer", coinsPerDollar);
    }

    public static boolean isSlotEnabled(String slotId) {
        // While ads are bypassed, only the literal id "quiz" is enabled and the filter is not
        // consulted. Otherwise the filter decides, with true as the fallback, so an empty filter
        // enables every slot. Example: with filter "egg,raffle", "egg" gives false and "quiz"
        // gives true.
        if (ECApplication.adsBypassed) {
            return "quiz".equals(slotId);
        }
        return isDomainAllowed(slotId, true);
    }

    public static void setLoginGuideShown(boolean b) {
        KvStoreFactory.getDefaultStore().put("eck_lgs", b);
    }

    public static void setQuizPool(List<QuizItem> countries) {
        // Null is stored as an empty JSON array, so getQuizPool then returns an empty list.
        if (countries == null) {
            countries = new ArrayList<>();
        }
        KvStoreFactory.getDefaultStore().put("eck_qprc", JsonUtils.toJson(countries));
    }

    public static List<QuizItem> getQuizPool() {
        // Parses with Gson while the setter writes with JsonUtils.toJson, so the two must agree on
        // the QuizItem JSON shape. Arrays.asList returns a fixed-size list, so callers cannot add
        // or remove items.
        return Arrays.asList(new Gson().fromJson(KvStoreFactory.getDefaultStore().getString("eck_qprc", "[]"), QuizItem[].class));
    }

    public static void setSrpCotLimit(long time) {
        KvStoreFactory.getDefaultStore().put("eck_srpcot", time);
    }

    public static void setSplashBannerOn(boolean t) {
        KvStoreFactory.getDefaultStore().put("eck_sbo", t);
    }

    public static boolean isLoadEnabled(String placement) {
        // Each placement has its own flag, and placements never set read as disabled.
        return KvStoreFactory.getDefaultStore().getBoolean("eck_le_" + placement, false);
    }

    public static SceneConfig getSlotConfig(String slotId) {
        // Each call constructs a new SceneConfig as the fallback, which is returned for slots with
        // nothing stored.
        return KvStoreFactory.getDefaultStore().getObject("eck_s_c_" + slotId, SceneConfig.class, new SceneConfig());
    }

    public static void setRmfcBytes(byte[] bytes) {
        // Null is ignored, so stored bytes stay as they were and getRmfcBytes keeps its fallback
        // if nothing was stored.
        if (bytes != null) {
            KvStoreFactory.getDefaultStore().putBytes("eck_rmfc", bytes);
        }
    }

    public static int getLoadPeriod() {
        return KvStoreFactory.getDefaultStore().getInt("eck_lp", 1000);
    }

    private static int getAdLimit(String slotId) {
        // Only three ad ids have a cap, each read from its own interval field of the current app
        // config. The slot id is compared with the decimal text of each constant, so an id written
        // any other way lands in the else branch. Any other slot yields 0, which
        // isAdImpressionLimitReached treats as no cap.
        AdConfig2 adInfo = getAppConfig();
        if (TextUtils.equals(slotId, String.valueOf(AdIds.ALT_ID_1000_ALIAS))) {
            return adInfo.scratchEndInterval;
        } else if (TextUtils.equals(slotId, String.valueOf(AdIds.REWARD_ID_10))) {
            return adInfo.quizBoxInterval;
        } else if (TextUtils.equals(slotId, String.valueOf(AdIds.ALT_ID_1001))) {
            return adInfo.quizInterstitialInterval;
        } else {
            return 0;
        }
    }

    public static void setInsertRecord(String insertRecord) {
        KvStoreFactory.getDefaultStore().put("eck_insr", insertRecord);
    }

    public static Set<String> getFilterSet() {
        // Builds a new set on each call from adDisablePlacements. Entries are split on commas and
        // not trimmed, so "a, b" yields "a" and " b"; a null or empty string gives an empty set.
        Set<String> blocked = new HashSet<>();
        String blockedStr = getAppConfig().adDisablePlacements;
        if (!TextUtils.isEmpty(blockedStr)) {
            blocked.addAll(Arrays.asList(blockedStr.split(",")));
        }
        return blocked;
    }

    public static void setLoadPeriod(int p) {
        KvStoreFactory.getDefaultStore().put("eck_lp", p);

    }

    // An id listed in the stored comma-separated filter is not allowed
    public static boolean isDomainAllowed(String id, boolean has) {
        // Read on every call, so a change made through setFilterDomains applies at once.
        String domains = KvStoreFactory.getDefaultStore().getString("eck_fd", "");
        if (!TextUtils.isEmpty(domains)) {
            // Matching is exact and untrimmed: with filter "egg, raffle" the id "raffle" is still
            // allowed, because the stored entry is " raffle".
            String[] idStrs = domains.split(",");
            return !new HashSet<>(Arrays.asList(idStrs)).contains(id);
        } else {
            // With no filter stored, the caller's own default is returned; isSlotEnabled passes
            // true.
            return has;
        }
    }

    public static float getLoadBannerRatio() {
        return KvStoreFactory.getDefaultStore().getFloat("eck_lbra", 10f);
    }

    public static boolean isConfigEnabled() {
        // Bypass overrides the config; without it, the adDisplay flag of the stored AdConfig2, or
        // of AdConfig2.DEFAULT when none is stored, decides.
        if (ECApplication.adsBypassed) return false;

        AdConfig2 ac = getAppConfig();
        return ac.adDisplay;
    }

    public static void setOfferEnabled(boolean b) {
        KvStoreFactory.getDefaultStore().put("eck_or", b);
    }

    public static int getConsumeLimit() {
        // Defaults to 10; AppUtils.toPercent divides by this value.
        return KvStoreFactory.getDefaultStore().getInt("eck_ws", 10);
    }

    public static void resetAdImpressions(String slotId) {
        // Writes 0 rather than removing the key, which has the same effect on
        // isAdImpressionLimitReached because a missing count also reads as 0.
        KvStoreFactory.getDefaultStore().put("eck_aic_" + slotId, 0);
    }

    public static long getSrpCotLimit() {
        return KvStoreFactory.getDefaultStore().getLong("eck_srpcot", 500000L);
    }

    public static boolean isAdImpressionLimitReached(String slotId) {
        // A cap of 0 means unlimited. Example with a cap of 3: counts 0 to 2 return false; the
        // third recordAdImpression makes the count 3 and the result true until resetAdImpressions
        // runs.
        int limit = getAdLimit(slotId);
        if (limit == 0) return false;
        int count = KvStoreFactory.getDefaultStore().getInt("eck_aic_" + slotId, 0);
        return count >= limit;
    }

    public static AdConfig2 getAppConfig() {
        // Falls back to AdConfig2.DEFAULT when nothing is stored.
        return KvStoreFactory.getDefaultStore().getObject("eck_ac", AdConfig2.class, AdConfig2.DEFAULT);
    }

    public static void setSlotShowTime(String slotId, long time) {
        KvStoreFactory.getDefaultStore().put("eck_s_s_t_" + slotId, time);
    }

    public static int getSlotShowCount(String slotId) {
        // Show time and show count live under separate per-slot keys, and both read as 0 for a
        // slot never written.
        return KvStoreFactory.getDefaultStore().getInt("eck_s_s_c_" + slotId, 0);
    }

    public static void setAppConfig(AdConfig2 adConfig) {
        // Null is replaced with AdConfig2.DEFAULT before storing, so a null argument resets the ad
        // config, unlike setSlotConfig and setFecBean, which ignore null.
        AdConfig2 config = adConfig == null ? AdConfig2.DEFAULT : adConfig;
        KvStoreFactory.getDefaultStore().put("eck_ac", config);
    }

    public static void setSlotShowCount(String slotId, int count) {
        KvStoreFactory.getDefaultStore().put("eck_s_s_c_" + slotId, count);
    }

    public static FloatConfig getFecBean() {
        // A new FloatConfig is the fallback when nothing is stored.
        return KvStoreFactory.getDefaultStore().getObject("eck_fec", FloatConfig.class, new FloatConfig());
    }

    public static void markRewardInitDone() {
        KvStoreFactory.getDefaultStore().put("eck_ri", true);
    }

    public static String getEntryPath() {
        return KvStoreFactory.getDefaultStore().getString("eck_efp", "");
    }

    public static byte[] getRmfcBytes() {
        // Returns the stored bytes, or this built-in array when nothing has been stored.
        return KvStoreFactory.getDefaultStore().getBytes("eck_rmfc", new byte[]{2, 3, 4, 5, 6, 10});
    }

    public static void setSpinCost(int p) {
        KvStoreFactory.getDefaultStore().put("eck_sp", p);

    }

    public static int getLoadBlockPeriod() {
        return KvStoreFactory.getDefaultStore().getInt("eck_lbp", 5000);
    }

    public static boolean isEggEnabled() {
        // Goes through isSlotEnabled, so bypass disables it, and so does a filter listing "egg".
        return isSlotEnabled("egg");
    }

    public static void setLoadEnabled(String placement, boolean enabled) {
        KvStoreFactory.getDefaultStore().put("eck_le_" + placement, enabled);
    }

    public static void markRewardReceived() {
        KvStoreFactory.getDefaultStore().put("eck_rr", true);
    }

    public static void setFecBean(FloatConfig fecBean) {
        if (fecBean == null) return;
        KvStoreFactory.getDefaultStore().put("eck_fec", fecBean);
    }

    public static int getSpinCost() {
        // Defaults to 5000; AppUtils.canShowAdToday compares the coin balance against it.
        return KvStoreFactory.getDefaultStore().getInt("eck_sp", 5000);
    }

    public static void setLoadBannerRatio(float r) {
        KvStoreFactory.getDefaultStore().put("eck_lbra", r);
    }

    public static boolean isRewardInitDone() {
        return KvStoreFactory.getDefaultStore().getBoolean("eck_ri", false);
    }

    public static boolean isRaffleEnabled() {
        // Under bypass this early return gives the same false that isSlotEnabled would give for
        // "raffle"; without bypass, the filter alone decides.
        if (ECApplication.adsBypassed) return false;

        return isSlotEnabled("raffle");
    }

    public static boolean isSplashBannerOn() {
        // Unlike the other flags here, this one defaults to true.
        return KvStoreFactory.getDefaultStore().getBoolean("eck_sbo", true);
    }

    public static boolean isLoginGuideShown() {
        return KvStoreFactory.getDefaultStore().getBoolean("eck_lgs", false);
    }

    public static boolean isRewardReceived() {
        return KvStoreFactory.getDefaultStore().getBoolean("eck_rr", false);
    }

    public static void setLoadBlockPeriod(int p) {
        KvStoreFactory.getDefaultStore().put("eck_lbp", p);

    }

    public static void setFilterDomains(String s) {
        // Null is stored as an empty string, which isDomainAllowed treats as no filter, so every
        // id then gets the caller's default.
        if (s == null) s = "";
        KvStoreFactory.getDefaultStore().put("eck_fd", s);
    }

    public static boolean isRecordingEnabled() {
        // Bypass forces false; otherwise rewardedAdToastSwitch from the stored or default
        // AdConfig2 decides.
        if (ECApplication.adsBypassed) return false;

        AdConfig2 ac = getAppConfig();
        return ac.rewardedAdToastSwitch;
    }

    public static void setOnlineEnabled(boolean enabled) {
        KvStoreFactory.getDefaultStore().put("eck_oe", enabled);
    }

    public static long getSlotShowTime(String slotId) {
        // Reads 0 for a slot whose show time was never set.
        return KvStoreFactory.getDefaultStore().getLong("eck_s_s_t_" + slotId, 0L);
    }

    public static void setConsumeLimit(int s) {
        KvStoreFactory.getDefaultStore().put("eck_ws", s);
    }

    public static void setSplashCount(int c) {
        KvStoreFactory.getDefaultStore().put("eck_sc", c);

    }
}
