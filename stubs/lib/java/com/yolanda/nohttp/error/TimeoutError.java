// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.TimeoutError (library not served):
// a connect or read that timed out.
package com.yolanda.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
