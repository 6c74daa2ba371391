/*
 * Static helpers that pair getters and setters for an AdStatus's status code, extras and status
 * JSON. As written, the getters return -1 or null whatever status is passed, and the setters leave
 * the status unchanged.
 */
package app.ads;

import org.json.JSONObject;

public final class AdJsonUtil {

    public static int getStatusCodeValue(AdStatus status) {
        return -1;
    }

    public static void setStatusCode(AdStatus status, int statusCode) {
    }

    public static JSONObject getExtras(AdStatus status) {
        return null;
    }

    public static void setExtras(AdStatus status, JSONObject ext) {
    }

    public static JSONObject getStatusJson(AdStatus status) {
        return null;
    }

    public static void setStatusJson(AdStatus status, JSONObject result) {
    }
}
