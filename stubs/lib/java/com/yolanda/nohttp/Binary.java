// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.Binary (library not served): a part of a multipart body.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {

    String getFileName();

    String getMimeType();

    void writeTo(OutputStream out) throws IOException;
}
