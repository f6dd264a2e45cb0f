// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.RequestMethod (library not served).
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
