// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.download.DownloadRequest (library not served): a GET that saves
// the body as folder/fileName.
package com.yolanda.nohttp.download;

public class DownloadRequest {

    final String url;
    final String folder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;
    volatile boolean started;
    volatile boolean finished;
    volatile boolean canceled;

    public DownloadRequest(String url, String folder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public boolean isStarted() {
        return started;
    }

    /** True once the download has ended: done, failed or cancelled. */
    public boolean isFinished() {
        return finished;
    }

    /** Stops the download; with isRange, a later request for the same file resumes where it stopped. */
    public void cancel() {
        canceled = true;
    }
}
