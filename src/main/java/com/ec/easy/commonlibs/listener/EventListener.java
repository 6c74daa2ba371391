/*
 * Declares no methods; NoopEventListener implements it.
 */
package com.ec.easy.commonlibs.listener;

public interface EventListener {
}
