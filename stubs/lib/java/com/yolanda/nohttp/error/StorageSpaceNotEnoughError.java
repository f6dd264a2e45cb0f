// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.StorageSpaceNotEnoughError (library not served):
// a download larger than the free space of its folder.
package com.yolanda.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {

    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
