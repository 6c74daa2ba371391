package app.ads.manager;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * Overloads take a sink plus Bundle, Map or JSON values, matching AdEventSink's typed callbacks.
 */
public final class AdEventLogger {

  public static void logEvent(AdEventSink sink, Context context, String event, Bundle values) {
    log(sink, context, event);
  }

  public static void logEvent(AdEventSink sink, Context context, String event,
      Map<String, Object> values) {
    log(sink, context, event);
  }

  public static void logEvent(AdEventSink sink, Context context, String event,
                       JSONObject values) {
    log(sink, context, event);
  }

  /**
   * The app's tracker takes event names only, so the sink gets the name and the values are left
   * out.
   */
  private static void log(AdEventSink sink, Context context, String event) {
    if (sink != null) {
      sink.onEvent(context, event);
    }
  }
}
