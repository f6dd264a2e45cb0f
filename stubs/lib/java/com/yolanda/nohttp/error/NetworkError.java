// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.NetworkError (library not served):
// an I/O failure of a request other than an unknown host, a timeout or a malformed URL.
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
