/*
 * Sends one call to the cloud as a multipart/form-data POST and hands the outcome to the listener.
 * Callers add parts with addPart, then the job runs doWork, which calls post and turns its body
 * into a JobResponse. A connect error, a timeout, a non-200 status or a read error each become a
 * failed response with null data. The listener is called once per run, whether the call succeeds
 * or fails.
 */
package com.android.snetjob;

import com.android.snetjob.jobs.BaseJob;
import com.android.snetjob.jobs.Payload;
import com.evvemex.bsdk.camera.CameraUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One call to the face cloud: POSTs its parts as multipart/form-data to url (plus its query) and
 * hands the listener the answer, or a failed one when the call fails. Run through JobManager.
 */
public class JobRequest extends BaseJob {
    /**
     * The multipart delimiter, used in the Content-Type header and around every part; under the
     * multipart format it must not occur inside any part's bytes.
     */
    private static final String BOUNDARY = "----snetjob7f3c1e";

    private final String url;
    private final Map<String, String> query;
    private final List<Payload> parts = new ArrayList<>();
    private final IJobListener listener;

    /**
     * query may be null: api_2_2_24 passes null.
     */
    JobRequest(String url, Map<String, String> query, IJobListener listener) {
        this.url = url;
        this.query = query;
        this.listener = listener;
    }

    /**
     * Returns this so RequestBuilder can chain it; parts are written in the order they were added,
     * and must be added before the job runs.
     */
    JobRequest addPart(Payload part) {
        parts.add(part);
        return this;
    }

    @Override
    protected void doWork() throws IOException {
        // parse already maps unreadable JSON to (false, null); this catch covers transport and
        // status failures, so both paths give the same failed shape.
        JobResponse response;
        try {
            response = JobResponse.parse(post());
        } catch (IOException e) {
            response = new JobResponse(false, null);
        }
        // With a null listener the request is still sent and the answer is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(CameraUtils.appendQueryParams(url, query, "UTF-8")).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Timeouts of 10 s to connect and 20 s per read; running past either throws an
            // IOException, which doWork reports as a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("User-Agent", USER_AGENT);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Needed before getOutputStream so the connection sends a request body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                for (Payload part : parts) {
                    // Example: Payload(jpeg, "image", "card.jpg") gives the field name "image" and
                    // filename "card.jpg", followed by the raw bytes and CRLF.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.tag
                            + "\"; filename=\"" + part.label + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.write(part.data);
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                // The closing delimiter ends with "--". With no parts, as in api_2_2_24, the body
                // is only this line.
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, is thrown and so becomes a
            // failed response.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies 4 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the throw for a non-200 status.
            connection.disconnect();
        }
    }
}
