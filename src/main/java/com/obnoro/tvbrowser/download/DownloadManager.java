/*
 * Keeps download tasks in a single enum instance, keyed by URL in a synchronized,
 * insertion-ordered map, stores them through DownloadDao, and runs them one at a time on a
 * single-thread executor. enqueue and resumeTask mark tasks S_WAITING, and startPending turns each
 * waiting task into S_STARTED and submits a DownloadRunnable for it. That runnable sends an HTTP
 * GET and resumes a partial file with a Range header. It appends the body to a file under the
 * download path and then reports the outcome. Every event passes through notifyListeners, which
 * first calls startPending, so any report gives waiting tasks a chance to start. init must run
 * first so stored tasks are in the map.
 */
package com.obnoro.tvbrowser.download;

import android.text.TextUtils;

import com.obnoro.tvbrowser.database.DownloadDao;
import com.obnoro.tvbrowser.imagecache.Md5Hasher;
import com.obnoro.tvbrowser.util.StoragePaths;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.android.util.NetworkUtils;
import com.kyokux.lib.android.util.StorageUtil;

import org.apache.commons.io.FilenameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public enum DownloadManager {

    INSTANCE;

    /**
     * Transfers one task on the executor thread. The state is checked again on entry because
     * pause, cancel or finish may have been set while the runnable sat in the queue.
     */
    private static class DownloadRunnable implements Runnable {

        private DownloadTask task = null;
        private DownloadManager manager = null;

        private DownloadRunnable(DownloadTask task, DownloadManager manager) {
            this.task = task;
            this.manager = manager;
        }

        /**
         * Uses the first header value that contains "filename" and takes the text between the next
         * two double quotes. For example, attachment; filename="dir/clip.mp4" gives "clip.mp4"
         * after baseName. An unquoted filename=clip.mp4 has no quote, so the result is null.
         */
        private String parseFileName(Header[] headers) {
            String fileName = null;

            if (headers != null) {
                for (Header header : headers) {
                    String value = header.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        int index = value.indexOf("filename");
                        if (index >= 0) {
                            index = value.indexOf('"', index);
                            if (index >= 0) {
                                int end = value.indexOf('"', index + 1);
                                if (end >= 0) {
                                    fileName = baseName(value.substring(index + 1, end));
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            return fileName;
        }

        /**
         * Keeps only the text after the last '/' or '\' so the name cannot point into another
         * directory. For example, "a\..\b.bin" becomes "b.bin". A bare "." or ".." becomes null so
         * the caller falls back to the URL.
         */
        private String baseName(String name) {
            int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
            String base = name.substring(slash + 1);
            if (".".equals(base) || "..".equals(base)) {
                return null;
            }
            return base;
        }

        @Override
        public void run() {
            Logger.debug("Download", "run task: " + task.getUrl() + " state: " + task.getState());
            // The order of these checks matters: a finished task reports event 1 with the task, a
            // canceled one reports 19 without a task, and a paused one returns without any event.
            if (task.getState() == DownloadTask.S_FINISHED) {
                manager.notifyListeners(1, task);
                return;
            }

            if (task.getState() == DownloadTask.S_CANCELED) {
                manager.notifyState(19);
                return;
            }

            if (task.getState() == DownloadTask.S_PAUSED) {
                return;
            }

            // A network type of 0 fails the task before any request is made.
            if (NetworkUtils.getNetworkType() == 0) {
                task.setState(DownloadTask.S_ERROR);
                manager.notifyState(14);
                return;
            }

            manager.notifyListeners(20, task);

            InputStream in = null;
            BufferedInputStream bufferedIn = null;
            RandomAccessFile out = null;

            try {
                HttpGet httpGet = new HttpGet(task.getUrl());
                // The first request has no Range header. Its response supplies the file name and
                // the full length.
                HttpResponse response = new DefaultHttpClient().execute(httpGet);

                long expectedTotalSize = 0;

                // The name falls back first to the last path segment of the URL, and then to an
                // MD5 hash of the URL if FilenameUtils throws.
                String fileName = parseFileName(response.getHeaders("Content-Disposition"));
                if (TextUtils.isEmpty(fileName)) {
                    try {
                        fileName = FilenameUtils.getName(task.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileName = new Md5Hasher().hash(task.getUrl());
                    }
                }

                // HttpEntity reports a negative length when the size is unknown. Every later size
                // check therefore requires a value above 0.
                expectedTotalSize = response.getEntity().getContentLength();
                task.setTotalSize(expectedTotalSize);

                String fullPath = StoragePaths.INSTANCE.getDownloadPath() + File.separator + fileName;
                task.setSavePath(fullPath);
                File savedFile = new File(fullPath);

                // A file already on disk whose length equals the reported size counts as done
                // without reading the body. Otherwise the same request is sent again with a Range
                // header from the current length. For example, 4096 bytes on disk gives
                // "bytes=4096-".
                if (savedFile.exists()) {
                    if ((expectedTotalSize > 0) && (savedFile.length() == expectedTotalSize)) {
                        task.setState(DownloadTask.S_FINISHED);
                        manager.notifyListeners(1, task);
                        return;
                    } else {
                        httpGet.addHeader("Range", "bytes=" + savedFile.length() + "-");
                        DefaultHttpClient client = new DefaultHttpClient();

                        // Checked before the second request so that a cancel made during the first
                        // request does not start another transfer.
                        if (task.getState() == DownloadTask.S_CANCELED) {
                            return;
                        }

                        response = client.execute(httpGet);
                    }
                }

                // an error answer is no file
                int status = response.getStatusLine().getStatusCode();
                // status comes from the ranged response when one was sent, so a Range the server
                // rejects also fails the task here.
                if (status >= 300) {
                    task.setState(DownloadTask.S_ERROR);
                    manager.notifyState(14);
                    return;
                }

                // The bytes still needed, which is the full size minus the bytes on disk, are
                // compared with avail scaled by 1024. For example, 10,485,760 bytes needed against
                // an avail of 5000 (5,120,000) fails with event 15. An unknown size skips this
                // check.
                long avail = StorageUtil.getAvailableSize(StoragePaths.INSTANCE.getStorageRoot());
                if (expectedTotalSize > 0) {
                    if (expectedTotalSize - savedFile.length() > (avail * 1024)) {
                        task.setState(DownloadTask.S_ERROR);
                        manager.notifyState(15);
                        return;
                    }
                }

                // Mode "rw" creates the file if it is missing and keeps any bytes already in it.
                out = new RandomAccessFile(savedFile, "rw");
                in = response.getEntity().getContent();
                byte[] buffer = new byte[8192];
                int size = 0;
                bufferedIn = new BufferedInputStream(in, 8192);
                // a server that ignores the range sends the whole file again
                if (status != HttpStatus.SC_PARTIAL_CONTENT) {
                    out.setLength(0);
                }
                // Seeking to the end makes writes append. For example, a 206 answer with 4096
                // bytes on disk writes from offset 4096, while a full answer writes from 0 after
                // the truncation above.
                out.seek(out.length());
                while (true) {
                    // The state is checked before each read of up to 8192 bytes, so a pause or
                    // cancel from another thread stops the loop within one buffer. Returning skips
                    // the finish path, but finally still closes the file and keeps the partial
                    // bytes for a later Range resume.
                    if (task.getState() == DownloadTask.S_CANCELED || task.getState() == DownloadTask.S_PAUSED) {
                        return;
                    }

                    size = bufferedIn.read(buffer, 0, 8192);
                    if (size < 0) {
                        break;
                    }

                    // The loop stops once the file length equals the size recorded from the first
                    // response. The buffer just read is then dropped unwritten.
                    if (task.getTotalSize() > 0) {
                        if (out.length() == task.getTotalSize()) {
                            break;
                        }
                    }
                    out.write(buffer, 0, size);
                }
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                task.setState(DownloadTask.S_ERROR);
                manager.notifyState(15);
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bufferedIn != null) {
                    try {
                        bufferedIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after the read loop breaks. A failure of chmod is printed and does not
            // change the finished state.
            task.setState(DownloadTask.S_FINISHED);

            String[] cmd = {"chmod", "644", task.getSavePath()};
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            manager.notifyListeners(16, task);
        }

    }

    /**
     * Delivers one event to one listener on a fresh thread, so listeners never run on the caller's
     * thread and have no fixed order among themselves.
     */
    private static class DownloadThread extends Thread {

        private int state = -1;
        private DownloadStateListener listener = null;
        private DownloadTask task = null;

        private DownloadThread(DownloadStateListener listener, int state, DownloadTask task) {
            this.listener = listener;
            this.state = state;
            this.task = task;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onStateChanged(state, task);
            }
        }

    }

    /**
     * Set only while startPending runs. While it is set, notifyListeners does not start another
     * scheduling pass.
     */
    private boolean dispatching = false;
    /**
     * Read only by init, which decides whether loaded tasks are scheduled at once.
     */
    private boolean autoResume = true;
    private boolean initialized = false;
    /**
     * Once set by shutdown, startPending does nothing for the rest of this instance's life.
     */
    private boolean shutdown = false;
    /**
     * Copy-on-write allows listeners to be added or removed while notifyListeners iterates over
     * them.
     */
    private List<DownloadStateListener> listeners = new CopyOnWriteArrayList<DownloadStateListener>();
    /**
     * Keyed by URL, so one URL holds at most one task. Insertion order makes startPending submit
     * waiting tasks in the order they were added or loaded.
     */
    private Map<String, DownloadTask> tasks = Collections
            .synchronizedMap(new LinkedHashMap<String, DownloadTask>());
    /**
     * One core thread, one maximum thread and an unbounded queue: downloads run one after another
     * in submission order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private void notifyState(int state) {
        notifyListeners(state, null);
    }

    private void notifyListeners(int state, DownloadTask task) {
        // Calling startPending on every event means a finish, error or resume report lets the next
        // waiting task start.
        if (!dispatching) {
            startPending();
        }

        // Tasks in auto mode are not reported to listeners.
        if (task == null || task.getMode() != DownloadTask.MODE_AUTO) {
            for (DownloadStateListener listener : listeners) {
                DownloadThread thread = new DownloadThread(listener, state, task);
                thread.start();
            }
        }
    }

    /**
     * A URL that is not http or https gets event 0 with a new task that is never stored. For a
     * known URL, a MODE_AUTO request changes nothing. Any other mode is recorded (event 11) and
     * acted on by state, while S_CANCELED matches no case. A new task is stored in the database
     * before it enters the map, and a failed store reports event 2 and leaves it out. Event 3 then
     * starts the new task through startPending.
     */
    private void enqueue(String url, int mode) {
        Logger.debug("Download", "will add task: " + url);

        if (!isHttpUrl(url)) {
            notifyListeners(0, new DownloadTask(url, mode));
            return;
        }

        DownloadTask task = findTask(url);
        if (task != null) {
            if (mode != DownloadTask.MODE_AUTO) {
                if (task.getMode() != mode) {
                    task.setMode(mode);
                    notifyListeners(11, task);
                }

                switch (task.getState()) {
                case DownloadTask.S_IDLE:
                case DownloadTask.S_WAITING:
                case DownloadTask.S_PAUSED:
                case DownloadTask.S_ERROR:
                    resumeTask(task.getUrl());
                    break;

                case DownloadTask.S_STARTED:
                    notifyListeners(21, task);
                    break;

                case DownloadTask.S_FINISHED:
                    notifyListeners(16, task);
                    break;

                }
            }
            return;
        }

        task = new DownloadTask(url, mode);
        task.setState(DownloadTask.S_WAITING);
        if (!persistTask(task)) {
            notifyListeners(2, task);
            return;
        }

        putTask(task);
        notifyListeners(3, task);
    }

    private boolean removeFromDatabase(DownloadTask task) {
        return DownloadDao.removeDownload(task.getUrl());
    }

    private void putTask(DownloadTask task) {
        tasks.put(task.getUrl(), task);
    }

    private boolean persistTask(DownloadTask task) {
        return DownloadDao.addDownload(task.getUrl());
    }

    /**
     * Iterating over a copy keeps the synchronized map unlocked while states change and tasks are
     * submitted.
     */
    private List<DownloadTask> snapshotTasks() {
        return new ArrayList<DownloadTask>(tasks.values());
    }

    // Hands every waiting task to the executor.
    private synchronized void startPending() {
        if (shutdown) {
            return;
        }

        dispatching = true;
        if (!tasks.isEmpty()) {
            for (DownloadTask t : snapshotTasks()) {
                if (t.getState() == DownloadTask.S_WAITING) {
                    // The task is marked S_STARTED before submission so a later pass does not
                    // submit it a second time.
                    t.setState(DownloadTask.S_STARTED);
                    executor.execute(new DownloadRunnable(t, this));
                }
            }
        }
        dispatching = false;
    }

    /**
     * A stored task replaces any task in the map with the same URL. A null list from the DAO
     * leaves the map as it is.
     */
    private void loadTasks() {
        List<DownloadTask> taskList = DownloadDao.listDownloads();
        if (taskList != null) {
            for (DownloadTask t : taskList) {
                tasks.put(t.getUrl(), t);
            }
        }
    }

    private void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        new File(filePath).delete();
    }

    private void unregisterTask(String url) {
        tasks.remove(url);
    }

    private DownloadTask findTask(String url) {
        return tasks.get(url);
    }

    private boolean isHttpUrl(String url) {
        return !(TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url
                .startsWith("https://")));
    }

    /**
     * Loads the stored tasks and, if auto resume is on, starts the waiting
     * ones.
     */
    public void init() {
        // The initialized guard means a second call neither reloads tasks nor schedules them
        // again.
        if (!initialized) {
            loadTasks();
            if (autoResume) {
                startPending();
            }
            initialized = true;
        }
    }

    public void addListener(DownloadStateListener listener) {
        listeners.add(listener);
    }

    public void addTask(String url) {
        enqueue(url, DownloadTask.MODE_NORMAL);
    }

    /**
     * An empty array reports event 9. A URL that is unknown or fails the database removal is
     * skipped silently. The others are canceled, dropped from the map and have their files
     * deleted. Event 10 is sent once at the end, however many URLs succeeded.
     */
    public void removeTasks(String... urls) {
        if (urls.length < 1) {
            notifyState(9);
            return;
        }

        for (String url : urls) {
            DownloadTask task = findTask(url);
            if (task == null) {
                continue;
            }

            if (!removeFromDatabase(task)) {
                continue;
            }

            task.setState(DownloadTask.S_CANCELED);

            unregisterTask(task.getUrl());

            deleteFile(task.getSavePath());
        }

        notifyState(10);
    }

    /**
     * Returns null when there are no tasks at all, but an empty list when tasks exist and none is
     * MODE_NORMAL.
     */
    public List<DownloadTask> getPendingTasks() {
        List<DownloadTask> snapshot = snapshotTasks();
        if (snapshot.size() < 1) {
            return null;
        }

        List<DownloadTask> retval = new ArrayList<DownloadTask>();
        for (DownloadTask t : snapshot) {
            if (t.getMode() != DownloadTask.MODE_NORMAL) {
                continue;
            }
            retval.add(t);
        }
        return retval;
    }

    public void removeListener(DownloadStateListener listener) {
        listeners.remove(listener);
    }

    public void addAndStart(String url) {
        enqueue(url, DownloadTask.MODE_AUTO);
    }

    /**
     * shutdownNow interrupts the running download and drops queued runnables. Started tasks are
     * set back to S_WAITING, and setState writes that state to the database.
     */
    public void shutdown() {
        shutdown = true;

        try {
            executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<DownloadTask> snapshot = snapshotTasks();
        if (snapshot.size() < 1) {
            return;
        }

        for (DownloadTask t : snapshot) {
            if (t.getState() != DownloadTask.S_STARTED) {
                continue;
            }
            t.setState(DownloadTask.S_WAITING);
        }
    }

    /**
     * Same steps as removeTasks for one URL, but each failure gets its own event (4 or 5) and
     * success reports event 6 with the task.
     */
    public void deleteTask(String url) {
        DownloadTask t = findTask(url);
        if (t == null) {
            notifyState(4);
            return;
        }

        if (!removeFromDatabase(t)) {
            notifyState(5);
            return;
        }

        t.setState(DownloadTask.S_CANCELED);

        unregisterTask(t.getUrl());

        deleteFile(t.getSavePath());

        notifyListeners(6, t);
    }

    /**
     * Sets S_WAITING whatever the current state is, then schedules the task and reports event 18.
     */
    public void resumeTask(String url) {
        DownloadTask t = findTask(url);
        if (t == null) {
            notifyState(7);
            return;
        }

        t.setState(DownloadTask.S_WAITING);
        startPending();
        notifyListeners(18, t);
    }

    /**
     * Only the state changes. A running transfer stops at its next read check, and a queued one
     * returns at the state check in run.
     */
    public void pauseTask(String url) {
        DownloadTask t = findTask(url);
        if (t == null) {
            notifyState(8);
            return;
        }

        t.setState(DownloadTask.S_PAUSED);
        notifyListeners(17, t);
    }

    /**
     * <p>
     * When the download state is changed, this listener should be called.
     * </p>
     */
    public static interface DownloadStateListener {

        /**
         * @param state event code
         * @param task the task concerned, or null
         */
        public void onStateChanged(int state, DownloadTask task);

    }

}
