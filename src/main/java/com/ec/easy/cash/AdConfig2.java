/*
 * Multiplier that AdIds uses to derive every ad slot id.
 */
package com.ec.easy.cash;

public final class AdConfig2 {
    public static final Integer DELAY_UNITS = 5;

}
