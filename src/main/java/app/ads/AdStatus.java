/*
 * Contract for ad units that hold a priority, a response JSON object and extras JSON.
 */
package app.ads;

import org.json.JSONObject;

public interface AdStatus {

    void setPriority(int priority);

    void setResponseJson(JSONObject responseJson);

    void setExtras(JSONObject extras);

    JSONObject getResponseJson();

    int getPriority();

    JSONObject getExtras();
}
