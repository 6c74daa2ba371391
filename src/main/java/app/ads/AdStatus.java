package app.ads;

import org.json.JSONObject;

/**
 * Status, payload and extras of the unit returned by createAdUnit.
 */
public interface AdStatus {

    void setErrorCode(int errorCode);

    void setPayload(JSONObject payload);

    void setExtras(JSONObject extras);

    JSONObject getPayload();

    int getStatus();

    JSONObject getExtrasJson();
}
