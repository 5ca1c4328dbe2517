// Stand-in for the small thread-pool library's result callbacks, imported under async.task.callback (no registry serves it).
package async.task.callback;

/** Receives the result of a task submitted to a ThreadPool, or the exception it threw. */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable error);
}
