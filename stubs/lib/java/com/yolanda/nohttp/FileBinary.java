// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.FileBinary (library not served): a file sent as a multipart part.
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileBinary implements Binary {

    private final File file;

    public FileBinary(File file) {
        if (file == null || !file.isFile()) {
            throw new IllegalArgumentException("File does not exist: " + file);
        }
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            NoHttp.copy(in, out);
        } finally {
            in.close();
        }
    }
}
