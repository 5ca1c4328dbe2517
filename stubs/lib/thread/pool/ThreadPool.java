// Stand-in for the small thread-pool library the app imports under lib.thread.pool (no registry serves it).
package lib.thread.pool;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed pool of named daemon threads at the given priority. submit hands a Callable's result, or
 * its exception, to its callback on the pool thread. With a TaskCallback set, each task's start, end
 * and uncaught error go to it.
 */
public class ThreadPool implements Executor {
    private final ExecutorService pool;
    private final TaskCallback callback;

    private ThreadPool(Builder builder) {
        callback = builder.callback;
        final String name = builder.name;
        final int priority = builder.priority;
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newFixedThreadPool(builder.size, task -> {
            Thread thread = new Thread(() -> {
                Process.setThreadPriority(priority);
                task.run();
            }, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(() -> run(task));
    }

    public <T> void submit(Callable<T> task, async.task.callback.TaskCallback<T> taskCallback) {
        execute(() -> {
            T result;
            try {
                result = task.call();
            } catch (Exception e) {
                taskCallback.onFailure(e);
                return;
            }
            taskCallback.onSuccess(result);
        });
    }

    private void run(Runnable task) {
        String thread = Thread.currentThread().getName();
        if (callback != null) {
            callback.onStart(thread);
        }
        try {
            task.run();
        } catch (RuntimeException | Error e) {
            if (callback == null) {
                throw e;
            }
            callback.onError(thread, e);
            return;
        }
        if (callback != null) {
            callback.onCompleted(thread);
        }
    }

    public static class Builder {
        private final int size;
        private String name = "pool";
        private int priority = Process.THREAD_PRIORITY_DEFAULT;
        private TaskCallback callback;

        private Builder(int size) {
            this.size = size;
        }

        public static Builder create(int size) {
            return new Builder(size);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setCallback(TaskCallback callback) {
            this.callback = callback;
            return this;
        }

        public ThreadPool build() {
            return new ThreadPool(this);
        }
    }
}
