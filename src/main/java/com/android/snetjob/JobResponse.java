package com.android.snetjob;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud's answer: {"success": true|false, "data": {...}}. A failed one stands for an answer
 * that did not arrive or could not be read.
 */
public final class JobResponse {
    private final boolean success;
    private final JSONObject businessData;

    JobResponse(boolean success, JSONObject businessData) {
        this.success = success;
        this.businessData = businessData;
    }

    static JobResponse parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            return new JobResponse(json.optBoolean("success"), data != null ? data : new JSONObject());
        } catch (JSONException e) {
            return new JobResponse(false, null);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getBusinessData() {
        return businessData;
    }
}
