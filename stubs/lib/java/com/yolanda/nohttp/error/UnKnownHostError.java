// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.UnKnownHostError (library not served):
// a host name that did not resolve.
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(Throwable cause) {
        super(cause);
    }
}
