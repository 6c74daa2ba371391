/*
 * Holds a static prepare method that takes an ad instance; its body is empty, so calling it has no
 * effect.
 */
package app.ads.manager;

public final class AdInstanceUtils {

  public static void prepare(AdInstance adInstance) {
  }
}
