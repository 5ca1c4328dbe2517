/*
 * A process-wide singleton that fans integer progress values out to registered listeners on the
 * calling thread. The copy-on-write list lets listeners be added or removed, even from inside
 * onProgress, while notifyProgress iterates over a snapshot. A listener added twice is notified
 * twice, and each removeListener call drops one occurrence.
 */
package net.syladex.yolocall.shortvideo.viewmodel;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProgressNotifier {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ProgressNotifier INSTANCE = new ProgressNotifier();
    }

    private ProgressNotifier(){}

    public static ProgressNotifier getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private List<ProgressListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NonNull ProgressListener listener){
        listeners.add(listener);
    }

    public void removeListener(@NonNull ProgressListener listener){
        listeners.remove(listener);
    }

    public void notifyProgress(int progress){
        for(ProgressListener listener: listeners){
            listener.onProgress(progress);
        }
    }

    public interface ProgressListener{
        void onProgress(int progress);
    }
}
