/*
 * Drives one file download through a DownloadRecord of byte segments. start, or initTask on the
 * handler, loads or builds the record; then prepareSubTasks posts one DownloadTask per unfinished
 * segment. Those tasks report back through onDownloadProgress, which updates the record, throttles
 * saves and computes speed. They also report through onChunkComplete, which finishes or saves the
 * record and signals the end listener. pause and release keep the progress, while cancelTask
 * discards it along with the file. handler must be set before start.
 */
package com.up.ads.tool.down;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Downloads request.url to request.savepath as segments tracked in a DownloadRecord, and resumes
 * from a saved record when one exists. Progress, success and failure are reported to
 * request.processCallback.
 */
public class ResumableDownload implements DownloadListener {
    private static boolean initialized = false;
    /**
     * This field is static, so the once-per-second save throttle is shared by every instance
     * rather than kept per download.
     */
    private static long lastNotifyTime = 0L;
    /**
     * Null is allowed: every use is guarded, and checkNetwork then treats the network as
     * connected.
     */
    protected DownloadEndListener endListener;
    /**
     * Set in prepareSubTasks; cancelTask deletes the file it names.
     */
    private File targetFile;
    private long startTime;
    private boolean finished;
    /**
     * Null until initTask's posted runnable runs, and again after release; progress callbacks
     * return early while it is null.
     */
    private DownloadRecord record;
    protected DownloadEventHandler handler;
    private long downloadedBytes;
    /**
     * The tasks of the current run: replaced by prepareSubTasks and cleared by stopTasks.
     */
    private Vector<DownloadTask> subTasks = new Vector();
    /**
     * Taken from request.fileSize on a fresh download, or from the record when resuming;
     * completedSize mirrors the record's loaded count.
     */
    private long totalLength = 0L;
    private long completedSize = 0L;
    protected ResQuest request;
    /**
     * Set by stopTasks and cleared by start or initTask; both callbacks check it before doing
     * anything.
     */
    private boolean stopped;

    /**
     * Only the request is stored; record stays null, so the first start goes through initTask.
     */
    public ResumableDownload(ResQuest request) {
        this.request = request;
        this.stopped = false;
    }

    /**
     * Also called with speed 0 at each start or resume, so the caller sees the resumed position
     * before any bytes arrive.
     */
    private void notifyReceive(long completedSize, long totalLength, long speed) {
        if (this.request != null && this.request.processCallback != null) {
            this.request.processCallback.onReceive(completedSize, totalLength, speed);
        }

    }

    /**
     * The task is marked stopped first, so late progress and completion callbacks from cancelled
     * segment tasks are ignored. With delete false the record is saved so the download can resume.
     * With delete true the record is finished and the partial file is removed.
     */
    private void stopTasks(boolean delete) {
        if (this.subTasks != null) {
            this.stopped = true;
            Iterator<DownloadTask> iterator = this.subTasks.iterator();

            while(iterator.hasNext()) {
                DownloadTask task = iterator.next();
                // Tasks are cancelled before the record is written, and stopped is already set, so
                // their later callbacks can't change the progress saved below.
                task.cancel();
            }

            if (this.record != null) {
                // Resetting this makes the next progress callback start a new throttle window
                // instead of saving at once.
                lastNotifyTime = 0L;
                if (!delete) {
                    this.record.save();
                } else {
                    this.record.finish();
                    if (this.targetFile != null && this.targetFile.exists()) {
                        this.targetFile.delete();
                    }
                }
            }

            // Cleared so that a later pause or release has no tasks left to cancel again.
            this.subTasks.clear();
        }
    }

    // Splits the file into segments; with a single thread one segment covers the whole file.
    private void createChunks(long fileSize) {
        long offset = 0L;
        // The total goes into the record first, so a resumed run reads it back with getTotalLength
        // instead of request.fileSize.
        this.record.setTotalLength(fileSize);
        byte threads = 1;
        // chunkSize equals the whole file here; offset += chunkSize only matters with more than
        // one thread.
        long chunkSize = fileSize / threads;

        for(int i = 0; i < threads; ++i) {
            long start = offset;
            // i is never negative, so the end is always fileSize - 1. A 1000-byte file gets the
            // single segment 0..999.
            long end = i >= 0 ? fileSize - 1L : start + chunkSize - 1L;
            // Segment index i is what later arrives as chunkIndex in onDownloadProgress.
            this.record.addSegment(start, end, i);
            offset += chunkSize;
        }

    }

    private void resetTimer() {
        // Called at each start or resume, so the speed reflects only the bytes fetched in this
        // session.
        this.startTime = System.currentTimeMillis();
        this.downloadedBytes = 0L;
    }

    private void notifyDownSuccess() {
        if (this.request != null && this.request.processCallback != null) {
            this.request.processCallback.onDownSuccess(this.request);
        }

    }

    private void prepareSubTasks() {
        String savepath = this.request.savepath;
        this.targetFile = new File(savepath);
        // savepath must have a parent directory, because getParentFile() is dereferenced here.
        if (!this.targetFile.exists() && !this.targetFile.getParentFile().exists()) {
            this.targetFile.getParentFile().mkdirs();
        }

        int totalCount = this.record.segmentCount();
        int i;
        if (totalCount > 0) {
            Vector<DownloadTask> list = new Vector();

            for(i = 0; i < totalCount; ++i) {
                ChunkInfo chunk = this.record.getSegment(i);
                // For example, a segment whose start advanced to 400, with end 999, has 600 bytes
                // left; a start past the end gives 0 or less.
                long length = chunk.end - chunk.start + 1L;
                // No task is created for a segment with no byte left (end is inclusive).
                if (!(length <= 0L)) {
                    // Every task writes into the same targetFile and reports back to this object.
                    DownloadTask task = new DownloadTask(this.request.url, chunk, this.targetFile, true);
                    task.setListener(this);
                    list.add(task);
                }
            }

            // Tasks are posted in reverse segment order. subTasks is replaced only when the record
            // has segments.
            for(i = list.size() - 1; i >= 0; --i) {
                DownloadTask task = list.get(i);
                // The handler has a single worker thread, so the posted tasks run one after
                // another rather than in parallel.
                this.handler.post(task);
            }

            this.subTasks = list;
        }

    }

    /**
     * A null record means nothing is loaded yet, so initTask builds one asynchronously on the
     * handler. An unfinished record resumes, and a complete one reports success straight away. A
     * failure here reports code 1001.
     */
    void start() {
        try {
            // The flags are reset first so that callbacks from this run aren't dropped by an
            // earlier stop or completion.
            this.stopped = false;
            this.finished = false;
            if (this.record == null) {
                this.initTask();
            } else if (!this.record.isComplete()) {
                // Resuming reuses the in-memory record, so a paused download restarts without
                // building a new record.
                this.totalLength = this.record.getTotalLength();
                this.completedSize = this.record.getLoaded();
                this.resetTimer();
                this.notifyReceive(this.completedSize, this.totalLength, 0L);
                this.prepareSubTasks();
            } else {
                // A record that is already complete is finished and reported without posting any
                // task.
                this.record.finish();
                this.notifyDownSuccess();
                if (this.endListener != null) {
                    this.endListener.onDownEnd();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throw, such as from a null handler reached through initTask, is reported as code
            // 1001 instead of reaching the caller.
            this.notifyDownFail(new Exception(e), 1001);
        }

    }

    /**
     * Synchronized like onChunkComplete, so record updates from several tasks and the completion
     * never interleave.
     */
    @Override
    public synchronized void onDownloadProgress(long downloaded, int chunkIndex) {
        try {
            if (this.stopped) {
                return;
            }

            DownQueue.DownCallback listener = this.request.processCallback;
            // Null after release, so a late callback then does nothing.
            if (this.record == null) {
                return;
            }

            // downloaded is this callback's byte count. It is added both to the segment and to
            // downloadedBytes below.
            this.record.updateSegment(downloaded, chunkIndex);
            this.completedSize = this.record.getLoaded();
            // Persist the progress at most once per second
            if (lastNotifyTime == 0L) {
                lastNotifyTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastNotifyTime >= 1000L) {
                lastNotifyTime = System.currentTimeMillis();
                this.record.save();
            }

            this.downloadedBytes += downloaded;
            long speed = 0L;
            if (this.startTime <= 0L) {
                this.startTime = System.currentTimeMillis();
            } else {
                // This is bytes per second since resetTimer. For example, 50000 bytes over 2000 ms
                // gives 25000.
                speed = this.downloadedBytes * 1000L / (System.currentTimeMillis() - this.startTime);
            }

            if (listener != null) {
                // The callback runs while this object's lock is held.
                listener.onReceive(this.completedSize, this.totalLength, speed);
            }
        } catch (Throwable e) {
            // Any exception, including one from the callback, is swallowed here and does not reach
            // the reporting task.
            e.printStackTrace();
        }

    }

    /**
     * Used with codes 1001 and 1002 from this class, and with the task's own code when a segment
     * fails.
     */
    protected void notifyDownFail(Exception e, int code) {
        if (this.request != null && this.request.processCallback != null) {
            this.request.processCallback.onDownFail(e, code, this.request);
        }

    }

    @Override
    public synchronized void onChunkComplete(boolean success, Exception failObj, int code, ChunkInfo info, long length) {
        // Only the first completion is acted on. finished blocks later calls until start or
        // initTask clears it.
        if (!this.finished) {
            if (this.stopped) {
                return;
            }

            // With a single segment, its success means the whole file is done.
            if (success) {
                this.record.isComplete();
                this.finished = true;
                this.record.finish();
                // endListener runs after the success callback, so the next download can start only
                // once this one has been reported.
                this.notifyDownSuccess();
                if (this.endListener != null) {
                    this.endListener.onDownEnd();
                }
            } else {
                this.finished = true;
                // Progress is saved so a later start can resume. pause then cancels the remaining
                // tasks and saves again.
                this.record.save();
                // pause sets stopped, so callbacks from the other tasks after this failure are
                // dropped; the failure is reported only after that.
                this.pause();
                this.notifyDownFail(failObj, code);
                // onDownEnd is signalled only while the network is reported connected, so it is
                // not signalled after an offline failure.
                if (this.checkNetwork() && this.endListener != null) {
                    this.endListener.onDownEnd();
                }
            }
        }

    }

    /**
     * True after pause, release or cancelTask, until the next start or initTask run.
     */
    public boolean isCancelled() {
        return this.stopped;
    }

    public boolean checkNetwork() {
        // With no endListener, the network counts as connected.
        return this.endListener == null ? true : this.endListener.isNetConnected();
    }

    /**
     * pause saves progress before the references are dropped.
     */
    protected void release() {
        // Exceptions are swallowed, and the references below are dropped only if pause did not
        // throw.
        try {
            this.pause();
            this.endListener = null;
            this.handler = null;
            // With record and handler both null, a later start calls initTask, hits the null
            // handler and reports code 1001.
            this.record = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected void pause() {
        // Keeps both the partial file and the saved record.
        this.stopTasks(false);
    }

    void execute() {
        // Same as start.
        start();
    }

    void cancelTask() {
        // Unlike pause, this finishes the record and deletes the partial file.
        stopTasks(true);
    }

    /**
     * This runs on the handler. loaded marks a record restored from saved state; otherwise a fresh
     * record is chunked from request.fileSize. A failure here reports code 1002.
     */
    void initTask() {
        // The record is built on the handler thread, so start returns before any record exists.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ResumableDownload.this.stopped = false;
                ResumableDownload.this.finished = false;
                ResumableDownload.this.record = new DownloadRecord(ResumableDownload.this.request.url, ResumableDownload.this.request.savepath);
                ResumableDownload.this.completedSize = 0L;
                if (ResumableDownload.this.record.loaded) {
                    try {
                        ResumableDownload.this.totalLength = ResumableDownload.this.record.getTotalLength();
                        ResumableDownload.this.completedSize = ResumableDownload.this.record.getLoaded();
                        if (!ResumableDownload.this.record.isComplete()) {
                            ResumableDownload.this.resetTimer();
                            ResumableDownload.this.notifyReceive(ResumableDownload.this.completedSize, ResumableDownload.this.totalLength, 0L);
                            ResumableDownload.this.prepareSubTasks();
                        } else {
                            ResumableDownload.this.record.finish();
                            ResumableDownload.this.notifyDownSuccess();
                            if (ResumableDownload.this.endListener != null) {
                                ResumableDownload.this.endListener.onDownEnd();
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ResumableDownload.this.notifyDownFail(new Exception(e), 1002);
                    }
                } else {
                    try {
                        // A fresh download takes the total from request.fileSize; a fileSize of 0
                        // gives the segment 0..-1, for which prepareSubTasks creates no task.
                        ResumableDownload.this.totalLength = ResumableDownload.this.request.fileSize;
                        ResumableDownload.this.resetTimer();
                        ResumableDownload.this.notifyReceive(ResumableDownload.this.completedSize, ResumableDownload.this.totalLength, 0L);
                        ResumableDownload.this.createChunks(ResumableDownload.this.totalLength);
                        // Reset so that the first progress of this download opens a new save
                        // window.
                        ResumableDownload.lastNotifyTime = 0L;
                        // The record is saved before any segment task starts, so stopping right
                        // away still leaves a resumable record.
                        ResumableDownload.this.record.save();
                        ResumableDownload.this.prepareSubTasks();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ResumableDownload.this.notifyDownFail(new Exception(e), 1002);
                    }
                }

            }
        });
    }
}
