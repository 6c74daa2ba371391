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
  }

  public static void logEvent(AdEventSink sink, Context context, String event,
      Map<String, Object> values) {
  }

  public static void logEvent(AdEventSink sink, Context context, String event,
                       JSONObject values) {
  }
}
