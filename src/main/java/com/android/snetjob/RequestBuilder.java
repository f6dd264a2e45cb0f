package com.android.snetjob;

import com.android.snetjob.jobs.Payload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The face cloud's calls (API 2.2). Its address is the system property snetjob.server.
 */
public final class RequestBuilder {
    static final String DEFAULT_SERVER = "https://snetjob.example/cloud";

    private static JobRequest request(String api, Map<String, String> query, IJobListener listener) {
        return new JobRequest(System.getProperty("snetjob.server", DEFAULT_SERVER) + "/" + api, query, listener);
    }

    /** ID-card OCR: side 1 the portrait side, 2 the emblem side; jpeg the card crop. */
    public static JobRequest api_2_2_18(int side, byte[] jpeg, IJobListener listener) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("side", String.valueOf(side));
        return request("api_2_2_18", query, listener).addPart(new Payload(jpeg, "image", "card.jpg"));
    }

    /** Permission (licence) check; the answer's data carries "permission" (1 granted). */
    public static JobRequest api_2_2_24(IJobListener listener) {
        return request("api_2_2_24", null, listener);
    }

    /** Liveness report: result 1 success / 2 failure, the failed step's index (-1 none), safe mode index. */
    public static JobRequest api_2_2_25(int result, int step, int mode, IJobListener listener) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("result", String.valueOf(result));
        query.put("step", String.valueOf(step));
        query.put("mode", String.valueOf(mode));
        return request("api_2_2_25", query, listener);
    }
}
