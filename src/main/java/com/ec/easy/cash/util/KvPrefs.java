/*
 * Persists app state in the key-value store named "eck_kv": ad counters and timing, check-in and
 * guide counts, the token and channel, and flags and amounts kept per name or per id. Most
 * accessors fetch the store through getPrefs and read or write one key, returning a default when
 * the key is absent. Keys built from a prefix plus a name or id give each name or id its own
 * entry, while setFlag and isFlagSet use the caller's key unchanged.
 */
package com.ec.easy.cash.util;

import com.ec.easy.commonlibs.prefs.KvStoreFactory;
import com.ec.easy.commonlibs.prefs.PrefsStore;

public class KvPrefs {

    public static void setQuickAdStartTime(long time) { getPrefs().putLong("eck_qadst", time); }

    public static void resetQuickAdCount() { getPrefs().putInt("eck_qac", 0); }

    public static boolean isFlagSet(String key) { return getPrefs().getBoolean(key, false); }

    /**
     * Wipes every key in the store, so afterwards getters return their defaults; for example,
     * getToken returns "invalid_tk" and getChannel returns -1.
     */
    public static void clearAll() { getPrefs().clear(); }

    public static void setChannel(int channel) { getPrefs().putInt("eck_ch", channel); }

    public static void setToken(String token) { getPrefs().putString("eck_tok", token); }

    /**
     * -1 means no channel has been saved yet.
     */
    public static int getChannel() { return getPrefs().getInt("eck_ch", -1); }

    public static int getQuickAdCount() { return getPrefs().getInt("eck_qac", 0); }

    /**
     * The delay defaults to 1 until setQuickAdDelay stores a value.
     */
    public static int getQuickAdDelay() {
        return getPrefs().getInt("eck_qadle", 1);
    }

    public static int getQuickAdShowCount() {
        return getPrefs().getInt("eck_qadsc", 0);
    }

    public static long getQuickAdStartTime() {
        return getPrefs().getLong("eck_qadst", 0L);
    }

    public static String getToken() {
        // When no token is saved, the result is the "invalid_tk" marker, never null.
        return getPrefs().getString("eck_tok", "invalid_tk");
    }

    private static PrefsStore getPrefs() { return KvStoreFactory.getStore("eck_kv"); }

    public static boolean isHandled() { return getPrefs().getBoolean("eck_hdl", false); }

    /**
     * Reads and then writes the counter; starting from an absent key, the first call stores 1.
     */
    public static void incrementQuickAdCount() {
        int quickAdCount = getPrefs().getInt("eck_qac", 0);
        getPrefs().putInt("eck_qac", quickAdCount + 1);
    }

    public static void incrementQuickAdShowCount() {
        int quickAdShowCount = getQuickAdShowCount();
        getPrefs().putInt("eck_qadsc", quickAdShowCount + 1);
    }

    public static boolean isLottery() {
        return getPrefs().getBoolean("eck_lot", false);
    }

    public static boolean isInQuiz() { return getPrefs().getBoolean("eck_ingq", false); }

    public static boolean isIpLimited() {
        return getPrefs().getBoolean("eck_iplu", false);
    }

    public static boolean isGuideDone() { return getPrefs().getBoolean("eck_gnuc", false); }

    public static boolean isRefreshGuideShown() {
        return getPrefs().getBoolean("eck_rftg", false);
    }

    /**
     * The count starts at 0, so this turns true after the second incrementSignGuideCount call and
     * stays true.
     */
    public static boolean isSignLimitReached() { return getPrefs().getInt("eck_sgs", 0) >= 2; }

    public static void setGuideDone() {
        getPrefs().putBoolean("eck_gnuc", true);
    }

    public static void incrementSignGuideCount() {
        int signGuideCount = getPrefs().getInt("eck_sgs", 0);
        getPrefs().putInt("eck_sgs", signGuideCount + 1);
    }

    public static void setHandled(boolean handled) { getPrefs().putBoolean("eck_hdl", handled); }

    /**
     * The name becomes the suffix of an "eck_usg_" key, so each name has its own flag.
     */
    public static void setUsageFlag(String name, boolean enabled) {
        getPrefs().putBoolean("eck_usg_" + name, enabled);
    }

    public static void resetQuickAdShowCount() { getPrefs().putInt("eck_qadsc", 0); }

    public static void setIpLimited(boolean limited) {
        getPrefs().putBoolean("eck_iplu", limited);
    }

    /**
     * The key is used as given, with no prefix, so it shares the store's namespace with every
     * other key.
     */
    public static void setFlag(String key) {
        getPrefs().putBoolean(key, true);
    }

    public static void setQuickAdDelay(int delay) {
        getPrefs().putInt("eck_qadle", delay);
    }

    public static void incrementCheckIn() {
        int checkInCount = getCheckInCount();
        getPrefs().putInt("eck_ci", checkInCount + 1);
    }

    /**
     * Paired with setDialogShown under the "eck_hds_" prefix; a name never set reads as false.
     */
    public static boolean isDialogShown(String name) {
        return getPrefs().getBoolean("eck_hds_" + name, false);
    }

    public static void setIpGuard(boolean enabled) { getPrefs().putBoolean("eck_ipgu", enabled); }

    public static boolean isRestricted() { return getPrefs().getBoolean("eck_ipgu", false); }

    /**
     * Enabled only when both the stored flag and AppPrefs' slot switch for the same name are true.
     */
    public static boolean isUsageEnabled(String name) {
        return getPrefs().getBoolean("eck_usg_" + name, false) && AppPrefs.isSlotEnabled(name);
    }

    public static int getCheckInCount() {
        return getPrefs().getInt("eck_ci", 0);
    }

    /**
     * The default threshold is 3 until setEhtThreshold stores another value.
     */
    public static int getEhtThreshold() {
        return getPrefs().getInt("eck_ehtc", 3);
    }

    public static void setInQuiz(boolean inQuiz) { getPrefs().putBoolean("eck_ingq", inQuiz); }

    public static boolean isRewardSent(int id) {
        return getPrefs().getBoolean("eck_rns_" + id, false);
    }

    public static void setEhtThreshold(int threshold) {
        getPrefs().putInt("eck_ehtc", threshold);
    }

    public static void setUpgradeCount(String name, int count) { getPrefs().putInt("eck_upgc_" + name, count); }

    public static float getQuestRewardSum(int id) {
        return getPrefs().getFloat("eck_qgrs_" + id, 0.0f);
    }

    public static int getUpgradeCount(String name) {
        return getPrefs().getInt("eck_upgc_" + name, 0);
    }

    public static void setDialogShown(String name, boolean shown) {
        getPrefs().putBoolean("eck_hds_" + name, shown);
    }

    public static void setRewardSent(int id, boolean sent) {
        getPrefs().putBoolean("eck_rns_" + id, sent);
    }

    /**
     * Accumulates rather than replaces; for example, adding 1.5 and then 2.0 to a fresh id leaves
     * 3.5.
     */
    public static void addQuestReward(int id, float amount) {
        float questRewardSum = getPrefs().getFloat("eck_qgrs_" + id, 0.0f);
        getPrefs().putFloat("eck_qgrs_" + id, questRewardSum + amount);
    }

    /**
     * After removal, getQuestRewardSum for that id reads 0.0 again.
     */
    public static void removeQuestReward(int id) { getPrefs().remove("eck_qgrs_" + id); }

}
