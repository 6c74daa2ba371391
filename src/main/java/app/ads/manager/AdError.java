/*
 * Pairs an integer code with a message for ad failures, with shared predefined errors whose codes
 * run from -10000 down to -10005.
 */
package app.ads.manager;

public class AdError {

  public static final AdError LOAD_FAIL = new AdError(-10000, "load fail");

  public static final AdError LOADER_BUSY = new AdError(-10001, "loader is busy");

  public static final AdError NO_CHANNEL = new AdError(-10002, "no channel");

  public static final AdError TIMEOUT = new AdError(-10003, "time out, no ad fill");

  public static final AdError NETWORK_ERROR = new AdError(-10004, "network error");

  public static final AdError INVALID_CONTEXT = new AdError(-10005, "invalid context");
  /**
   * These fields are public and mutable, so changing a shared constant's code or message changes
   * it for every user.
   */
  public int code;
  public String message;

  public AdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
