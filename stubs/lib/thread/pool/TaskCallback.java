// Stand-in for the small thread-pool library the app imports under lib.thread.pool (no registry serves it).
package lib.thread.pool;

/** Told of each task a pool runs, by the name of the thread that runs it. */
public interface TaskCallback {

    void onError(String threadName, Throwable error);

    void onStart(String threadName);

    void onCompleted(String threadName);
}
