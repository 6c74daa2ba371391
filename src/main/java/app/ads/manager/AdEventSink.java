/*
 * Declares the callbacks an app supplies to receive ad events, either as a bare name or with
 * values as a Bundle, Map or JSON object.
 */
package app.ads.manager;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

public interface AdEventSink {

  void onEvent(Context context, String event);

  void onEventWithBundle(Context context, String event, Bundle parameters);

  void onEventWithMap(Context context, String event, Map<String, Object> parameters);

  void onEventWithJson(Context context, String event, JSONObject values);
}
