/*
 * Derives numeric ad slot ids from AdConfig2.DELAY_UNITS. All ids start from a base of 50000,
 * reward ids are base plus a small offset, and the alternate ids sit in ranges at +1000, +2000 and
 * +3000. AdSlot keys its instances by these values and matches their decimal strings against the
 * filter set, so changing DELAY_UNITS shifts every id.
 */
package com.ec.easy.cash.ads;

import com.ec.easy.cash.AdConfig2;

public class AdIds {
    /**
     * Integer times long unboxes and widens to long: 5 * 10000 = 50000.
     */
    private static final long BASE_ID = AdConfig2.DELAY_UNITS * 10000L;
    private static final long ROOT_ID = BASE_ID + 0;
    private static final long ALT_ID_1000 = 1000 + ROOT_ID;
    private static final long ALT_ID_2000 = 2000 + ROOT_ID;
    private static final long ALT_ID_3000 = 3000 + ROOT_ID;

    public static final long REWARD_BASE_ID = ROOT_ID;
    /**
     * REWARD_ID_n = 50000 + n, for example REWARD_ID_1 = 50001 and REWARD_ID_20 = 50020.
     */
    public static final long REWARD_ID_1 = REWARD_BASE_ID + 1;
    public static final long REWARD_ID_2 = REWARD_BASE_ID + 2;
    public static final long REWARD_ID_3 = REWARD_BASE_ID + 3;
    public static final long REWARD_ID_4 = REWARD_BASE_ID + 4;
    public static final long REWARD_ID_5 = REWARD_BASE_ID + 5;
    public static final long REWARD_ID_6 = REWARD_BASE_ID + 6;
    public static final long REWARD_ID_7 = REWARD_BASE_ID + 7;
    public static final long REWARD_ID_8 = REWARD_BASE_ID + 8;
    public static final long REWARD_ID_9 = REWARD_BASE_ID + 9;
    public static final long REWARD_ID_10 = REWARD_BASE_ID + 10;
    public static final long REWARD_ID_11 = REWARD_BASE_ID + 11;
    public static final long REWARD_ID_13 = REWARD_BASE_ID + 13;
    public static final long REWARD_ID_14 = REWARD_BASE_ID + 14;
    public static final long REWARD_ID_15 = REWARD_BASE_ID + 15;
    public static final long REWARD_ID_16 = REWARD_BASE_ID + 16;
    public static final long REWARD_ID_17 = REWARD_BASE_ID + 17;
    public static final long REWARD_ID_18 = REWARD_BASE_ID + 18;
    public static final long REWARD_ID_19 = REWARD_BASE_ID + 19;
    public static final long REWARD_ID_20 = REWARD_BASE_ID + 20;

    public static final long ALT_ID_1000_ALIAS = ALT_ID_1000;
    /**
     * 51000 + 1 = 51001.
     */
    public static final long ALT_ID_1001 = ALT_ID_1000_ALIAS + 1;

    /**
     * 52002 and 52003 follow from 52000 + 2 and + 3.
     */
    public static final long ALT_ID_2002 = ALT_ID_2000 + 2;
    public static final long ALT_ID_2003 = ALT_ID_2000 + 3;

    public static final long ALT_ID_3000_ALIAS = ALT_ID_3000;
    /**
     * 53000 + 1 = 53001.
     */
    public static final long ALT_ID_3001 = ALT_ID_3000_ALIAS + 1;


}
