package app.ads.manager;

public class AdError2 {

  /**
   * Built-in errors use codes -10000 through -10005, each used once.
   */
  public static final AdError2 LOAD_FAIL = new AdError2(-10000, "load fail");

  public static final AdError2 LOADER_BUSY = new AdError2(-10001, "loader is busy");

  public static final AdError2 NO_CHANNEL = new AdError2(-10002, "no channel");

  public static final AdError2 TIMEOUT = new AdError2(-10003, "time out, no ad fill");

  public static final AdError2 NETWORK_ERROR = new AdError2(-10004, "network error");

  public static final AdError2 INVALID_CONTEXT = new AdError2(-10005, "invalid context");
  public int code;
  public String message;

  public AdError2(int code, String message) {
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
