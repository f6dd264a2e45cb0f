// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.Headers (library not served): a response's code and header fields.
package com.yolanda.nohttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> fields;

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        this.fields = fields == null ? Collections.<String, List<String>>emptyMap() : fields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The first value of the named field (names compare without case), or null. */
    public String getValue(String name) {
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return responseCode + " " + fields;
    }
}
