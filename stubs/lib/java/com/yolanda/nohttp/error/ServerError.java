// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.ServerError (library not served):
// a download answered with an HTTP error code.
package com.yolanda.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
