/*
 * Registering an AdCallback here neither stores nor calls it.
 */
package com.ec.easy.cash.ads;

public final class AdListenerRegistry {

    public static void register(AdCallback listener) {
    }
}
