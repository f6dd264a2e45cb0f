// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.URLError (library not served):
// a malformed URL.
package com.yolanda.nohttp.error;

public class URLError extends Exception {

    public URLError(Throwable cause) {
        super(cause);
    }
}
