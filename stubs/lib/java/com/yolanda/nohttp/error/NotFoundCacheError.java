// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.error.NotFoundCacheError (library not served):
// a response that was asked from a cache and not there.
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {
}
