// Stand-in for the small thread-pool library's result callbacks, imported under async.task.callback (no registry serves it).
package async.task.callback;

/** The same callback as TaskCallback, with the failure named onError. */
public interface AsyncCallback<T> extends TaskCallback<T> {

    void onError(Throwable error);

    @Override
    default void onFailure(Throwable error) {
        onError(error);
    }
}
