package com.ralvavan.utils.zave;

import android.content.Context;
import android.os.Handler;

import com.ralvavan.tasks.TaskInfo;
import com.ralvavan.tasks.TasksManagerNotifView;
import com.ralvavan.utils.SafeHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads the files of the issues ("zaves"), one after the other, each into the folder that the
 * destination path builder gives for its issue, with a notification while it runs. A file is
 * written under a temporary name and takes its own name once whole.
 */
public class ZaveDownloadManager {

    /**
     * Gives the folder of the files of an issue.
     */
    public interface ZaveDestinationPathBuilder {
        String buildPathFromId(Context context, String id);
    }

    private static final String PART_SUFFIX = ".part";

    private static ZaveDownloadManager _instance;

    private final Context _context;
    private final Handler _uiHandler = SafeHandler.getInstance().createUIHandler();
    private final ExecutorService _executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "zave-download");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The downloads asked for and not ended, by task id; true once cancelled. */
    private final Map<String, Boolean> _cancelledByTaskId = new ConcurrentHashMap<>();
    private ZaveDestinationPathBuilder _pathBuilder;
    private TasksManagerNotifView _notifView;

    private ZaveDownloadManager(Context context) {
        _context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized ZaveDownloadManager getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (_instance == null || _instance._context != applicationContext) {
            _instance = new ZaveDownloadManager(applicationContext);
        }
        return _instance;
    }

    public void setZaveDestinationPathBuilder(ZaveDestinationPathBuilder pathBuilder) {
        _pathBuilder = pathBuilder;
    }

    /**
     * Where downloads are shown; none are shown without one.
     */
    public void setTasksManagerNotifView(TasksManagerNotifView notifView) {
        _notifView = notifView;
    }

    /**
     * The file a source of an issue is downloaded to.
     */
    public File getZaveFile(String issueId, String sourceId) {
        return new File(_pathBuilder.buildPathFromId(_context, issueId), sourceId);
    }

    /**
     * Downloads the file of a source of an issue, unless it is being downloaded already. The task
     * info gets the task's id and progress. onEnd runs on the main thread once the download has
     * ended, whether the file is there, the download was cancelled or it failed.
     */
    public void download(final String issueId, final String sourceId, final String url, final TaskInfo taskInfo, final Runnable onEnd) {
        final String taskId = issueId + "/" + sourceId;
        if (_cancelledByTaskId.putIfAbsent(taskId, false) != null) {
            return;
        }
        taskInfo.setId(taskId);
        taskInfo.setProgress(0);
        showProgress(taskInfo);
        final File file = getZaveFile(issueId, sourceId);
        final File part = new File(file.getPath() + PART_SUFFIX);
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean whole = false;
                try {
                    whole = copy(url, part, taskId, taskInfo);
                } catch (IOException e) {
                    whole = false;
                }
                final boolean downloaded = whole;
                _uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling is done on the main thread too, so it is seen here at the latest
                        if (downloaded && !_cancelledByTaskId.get(taskId) && part.renameTo(file)) {
                            if (_notifView != null) {
                                _notifView.showFinished(taskInfo);
                            }
                        } else {
                            part.delete();
                            if (_notifView != null) {
                                _notifView.hide(taskInfo);
                            }
                        }
                        _cancelledByTaskId.remove(taskId);
                        onEnd.run();
                    }
                });
            }
        });
    }

    /**
     * Stops the download of a source of an issue; nothing of it is kept.
     */
    public void cancel(String issueId, String sourceId) {
        _cancelledByTaskId.replace(issueId + "/" + sourceId, true);
    }

    /**
     * Deletes the files of an issue, cancelling its downloads.
     */
    public void delete(String issueId) {
        for (String taskId : _cancelledByTaskId.keySet()) {
            if (taskId.startsWith(issueId + "/")) {
                _cancelledByTaskId.replace(taskId, true);
            }
        }
        deleteRecursively(new File(_pathBuilder.buildPathFromId(_context, issueId)));
    }

    /**
     * Deletes the file of a source of an issue.
     */
    public void delete(String issueId, String sourceId) {
        getZaveFile(issueId, sourceId).delete();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteRecursively(children[i]);
        }
        file.delete();
    }

    /**
     * Copies the file at the URL, telling its progress, until it is whole (true) or cancelled.
     */
    private boolean copy(String url, File part, String taskId, final TaskInfo taskInfo) throws IOException {
        part.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            return false;
        }
        long length = connection.getContentLength();
        long done = 0;
        InputStream input = connection.getInputStream();
        OutputStream output = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[16384];
            for (int count; (count = input.read(buffer)) > 0; ) {
                if (_cancelledByTaskId.get(taskId)) {
                    return false;
                }
                output.write(buffer, 0, count);
                done += count;
                if (length > 0) {
                    taskInfo.setProgress((int) (done * 100 / length));
                    showProgress(taskInfo);
                }
            }
            return true;
        } finally {
            output.close();
            input.close();
            connection.disconnect();
        }
    }

    private void showProgress(final TaskInfo taskInfo) {
        if (_notifView != null) {
            _uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A progress that arrives after the end leaves the end shown
                    if (_cancelledByTaskId.containsKey(taskInfo.getId())) {
                        _notifView.showProgress(taskInfo);
                    }
                }
            });
        }
    }
}
