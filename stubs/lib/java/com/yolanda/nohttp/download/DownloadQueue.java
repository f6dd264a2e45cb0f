// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.download.DownloadQueue (library not served): downloads on worker
// threads into folder/fileName (through fileName.nohttp, kept for a ranged resume), callbacks on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.started = true;
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    end(request, new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, NoHttp.error(e));
                        }
                    });
                }
            }
        });
    }

    private static void download(final int what, DownloadRequest request, final DownloadListener listener)
            throws Exception {
        File folder = new File(request.folder);
        final File file = new File(folder, request.fileName);
        File temp = new File(folder, request.fileName + ".nohttp");
        if (file.exists() && request.isDeleteOld && !file.delete()) {
            throw new StorageReadWriteError("Cannot delete " + file);
        }
        if (!request.isRange) temp.delete();
        if (!folder.isDirectory() && !folder.mkdirs()) throw new StorageReadWriteError("Cannot create " + folder);
        if (cancelled(what, request, listener)) return;
        if (!file.exists()) {
            HttpURLConnection connection = NoHttp.open(request.url, RequestMethod.GET);
            try {
                long done = temp.length();
                if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
                int code = connection.getResponseCode();
                if (code == 416) temp.delete();
                if (code >= 400) throw new ServerError("Server answered " + code);
                final boolean isResume = code == 206;
                final long rangeSize = isResume ? done : 0;
                long length = connection.getContentLength();
                final long allCount = length < 0 ? 0 : rangeSize + length;
                if (length > folder.getUsableSpace()) {
                    throw new StorageSpaceNotEnoughError(length + " bytes do not fit in " + folder);
                }
                final Headers headers = new Headers(code, connection.getHeaderFields());
                NoHttp.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what, isResume, rangeSize, headers, allCount);
                    }
                });
                save(what, request, listener, connection.getInputStream(), temp, rangeSize, allCount);
            } finally {
                connection.disconnect();
            }
            if (cancelled(what, request, listener)) return;
            if (!temp.renameTo(file)) throw new StorageReadWriteError("Cannot write " + file);
        }
        end(request, new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what, file.getAbsolutePath());
            }
        });
    }

    /** Writes the body after rangeSize bytes of temp, reporting each new percent, until done or cancelled. */
    private static void save(final int what, DownloadRequest request, final DownloadListener listener, InputStream in,
                             File temp, long rangeSize, final long allCount) throws Exception {
        OutputStream out;
        try {
            out = new FileOutputStream(temp, rangeSize > 0);
        } catch (IOException e) {
            throw new StorageReadWriteError(e);
        }
        try {
            byte[] buffer = new byte[8192];
            long count = rangeSize;
            int percent = -1;
            for (int n; !request.canceled && (n = in.read(buffer)) != -1; ) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    throw new StorageReadWriteError(e);
                }
                count += n;
                if (allCount > 0 && count * 100 / allCount != percent) {
                    percent = (int) (count * 100 / allCount);
                    final int progress = percent;
                    NoHttp.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(what, progress, allCount);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static boolean cancelled(final int what, DownloadRequest request, final DownloadListener listener) {
        boolean canceled = request.canceled;
        if (canceled) {
            end(request, new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        }
        return canceled;
    }

    private static void end(DownloadRequest request, Runnable callback) {
        request.finished = true;
        NoHttp.post(callback);
    }
}
