/*
 * A single shared listener whose onResult ignores its argument, for callers that need a listener
 * but no reaction.
 */
package com.ec.easy.commonlibs.listener;

public final class NoopEventListener implements EventListener {

  public static final NoopEventListener INSTANCE = new NoopEventListener();

  private NoopEventListener() {

  }

  public final void onResult(boolean success) {

  }
}
