/*
 * Keyed background task scheduler: postTask and runTask wrap parameters in a TaskRecord and obtain
 * a WorkerThread from WorkerQueue to run doInBackground, and results return through MainHandler to
 * onResult. While maxThreads workers are running, new records wait in a pending list that
 * finishTask drains one per completed task. postDelayedTask schedules a RetryingDelayedTask that
 * resubmits itself after each result; subclasses implement doInBackground and override the empty
 * hooks.
 */
package com.kk.offerwall.other;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class TaskRunner implements ResultCallback {

    private final int typeWait = 0x1;
    private final int typePost = 0x2;

    private int maxThreads;
    /**
     * These per-instance strings serve as locks for the pending list, posted runnables and running
     * queue.
     */
    private String waitingKey = "";
    private String postKey = "";
    String runningKey = "";
    private boolean queueWhenBusy = true;

    Handler handler;

    // running
    ConcurrentLinkedQueue<WorkerThread> runningTasks;
    // waiting
    private LinkedList<TaskRecord> pendingTasks;
    // posted
    private ConcurrentLinkedQueue<RetryingDelayedTask> postedRunnables;

    public TaskRunner() {
        this(Integer.MAX_VALUE);
    }

    public TaskRunner(int maxThreads) {
        this.maxThreads = maxThreads;

        this.waitingKey = new StringBuilder().append(hashCode()).append("WAITING").toString();
        this.postKey = new StringBuilder().append(hashCode()).append("_POST").toString();
        this.runningKey = new StringBuilder().append(hashCode()).append("_RUNNING").toString();

        // Built with Handler's no-argument constructor, so it binds to the constructing thread's
        // looper; construct the runner on a looper thread such as the main thread.
        this.handler = new MainHandler(this);
        this.runningTasks = new ConcurrentLinkedQueue<WorkerThread>();
        this.pendingTasks = new LinkedList<TaskRecord>();
        this.postedRunnables = new ConcurrentLinkedQueue<RetryingDelayedTask>();
    }

    public String postTask(final String key, boolean block, final Object... params) {
        return dispatchTask(key, block, null, params);
    }

    /**
     * Always dispatches as blocking, so a retry starts even if a task with the same key is
     * running.
     */
    String submitTask(final String key, RetryingDelayedTask delayed, Object... params) {
        return dispatchTask(key, true, delayed, params);
    }

    private synchronized String dispatchTask(final String key, boolean block, RetryingDelayedTask delayed,
            Object... params) {
        onPrepare();

        TaskRecord record = new TaskRecord(this);

        // A null key becomes the record's hash code as text; the returned key is what callers
        // later pass to hasTask or deliverResult.
        final String actualKey = key != null ? key : String.valueOf(record.hashCode());

        record.delayedTask = delayed;
        record.blocking = block;
        record.key = actualKey;
        try {
            if (this.runningTasks.size() < maxThreads) {

                // Non-blocking dispatch skips the task when a worker with the same key is running
                // here or known to WorkerQueue; no error is raised and the key is still returned.
                if (!block) {
                    if (findRunning(actualKey) == null
                            && WorkerQueue.getInstance().findWorker(actualKey) == null) {
                        WorkerThread worker = WorkerQueue.getInstance().createWorker(actualKey,
                                record, this, params);
                        if (worker != null) {
                            worker.setName(actualKey);
                            runningTasks.add(worker);
                        } else {
                            onError(actualKey, params);
                        }
                    }
                } else {
                    WorkerThread worker = WorkerQueue.getInstance().createWorker(actualKey, record,
                            this, params);
                    if (worker != null) {
                        worker.setName(actualKey);
                        runningTasks.add(worker);
                    } else {
                        onError(actualKey, params);
                    }
                }
            } else {
                // The busy path queues the record and still calls onError, so here onError means
                // "not started now".
                if (queueWhenBusy) {
                    record.args = params;
                    pendingTasks.add(record);
                }
                onError(actualKey, params);
            }
        } catch (Exception e) {
            DownloadLog.logError(this, e);
        }
        return actualKey;
    }

    /**
     * Runs on the finishing worker's thread and takes at most one pending record. Records without
     * a delayed task are dispatched again with their own key, blocking flag and args, while the
     * others are posted after their delay; onFinished then fires for the pending record, not the
     * finished one.
     */
    void finishTask(TaskRecord finishedTask) {
        synchronized (waitingKey) {
            if (pendingTasks.size() > 0 && queueWhenBusy) {
                TaskRecord pending = pendingTasks.remove(0);
                if (pending.delayedTask == null) {
                    dispatchTask(pending.key, pending.blocking, pending.delayedTask, pending.args);
                } else {
                    // This path does not add the task to postedRunnables, so hasTask does not see
                    // it while it waits.
                    postDelayed(pending.delayedTask);
                }
                onFinished(pending.key, pending.args);
            }
            if (!queueWhenBusy) {
                onProgress(finishedTask.getArgs());
            }
        }
    }

    private void trackDelayed(RetryingDelayedTask delayed) {
        synchronized (postKey) {
            postedRunnables.add(delayed);
        }
    }

    /**
     * cancel scheduled when background task return result
     */
    void removeDelayed(RetryingDelayedTask delayed) {
        synchronized (postKey) {
            handler.removeCallbacks(delayed);
            postedRunnables.remove(delayed);
        }
    }

    /**
     * check whether there is same delay task
     */
    private RetryingDelayedTask findDelayed(String key) {
        synchronized (postKey) {
            for (RetryingDelayedTask delayed : postedRunnables) {
                if (delayed.key.equals(key)) {
                    return delayed;
                }
            }
            return null;
        }
    }

    private String postDelayed(RetryingDelayedTask delayed) {
        handler.postDelayed(delayed, delayed.delay);
        return delayed.key;
    }

    public void postDelayedTask(int delayMillis, String key, Object... params) {

        // Tracking the task lets hasTask find the key; postDelayedTask(2000, "sync", x) first
        // dispatches after 2 s, and each result reposts it 2 s later while retries remain.
        RetryingDelayedTask delayed = new RetryingDelayedTask(this, key, params);
        delayed.setDelay(delayMillis);
        handler.postDelayed(delayed, delayMillis);
        trackDelayed(delayed);
    }

    public abstract Object doInBackground(Object... params);

    @Override
    public synchronized void onFinished(WorkerThread worker) {
        runningTasks.add(worker);
    }

    public void onResult(Object result, String key) {

    }

    /**
     * check if the task exist, include running for pending
     */
    public synchronized boolean hasTask(String key) {
        // Checks running workers by thread name, WorkerQueue, tracked delayed tasks and then the
        // pending list.
        return (findRunning(key) != null || WorkerQueue.getInstance().findWorker(key) != null
                || (findDelayed(key) != null) || hasPendingTask(key));
    }

    /**
     * hands a value to the running worker with the given key
     */
    public synchronized boolean deliverResult(String key, Object result) {
        // Only running workers are found; pending or delayed tasks give false.
        WorkerThread worker = findRunning(key);
        if (worker != null) {
            worker.setResult(result);
            return true;
        }
        return false;
    }

    private WorkerThread findRunning(String key) {
        synchronized (runningTasks) {
            for (WorkerThread thread : runningTasks) {
                if (thread.getName() != null && thread.getName().equals(key)) {
                    return thread;
                }
            }
        }
        return null;
    }

    public String runTask(String key, Object... args) {
        return postTask(key, true, args);
    }

    public void onPrepare() {
    }

    public void onError(String key, Object... args) {

    }

    /**
     * Intended for doInBackground: packs the varargs as one Object array, which MainHandler passes
     * to onProgress on the handler thread.
     */
    public final void sendMessage(Object... msg) {
        Message message = handler.obtainMessage();
        message.what = MainHandler.MESSAGE_TYPE_PROGRESS;
        message.obj = msg;
        message.sendToTarget();
    }

    public boolean hasPendingTask(String key) {
        synchronized (waitingKey) {
            if (key != null) {
                for (TaskRecord taskRecord : pendingTasks) {
                    if (taskRecord.getKey() != null && taskRecord.getKey().equals(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onFinished(String key, Object... args) {
    }

    public synchronized void onProgress(Object... msg) {

    }

    public void onCancelled(Object... msg) {

    }
}
