// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.StorageReadWriteError (library not served):
// a download that could not write its file.
package com.yolanda.nohttp.error;

public class StorageReadWriteError extends Exception {

    public StorageReadWriteError(String message) {
        super(message);
    }

    public StorageReadWriteError(Throwable cause) {
        super(cause);
    }
}
