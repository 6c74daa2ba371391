/*
 * Holds one JSONObject that starts empty and can be filled in or replaced.
 */
package app.ads;

import org.json.JSONObject;

public class JsonPayload implements ValueHolder<JSONObject> {
    public JSONObject json = new JSONObject();
}
