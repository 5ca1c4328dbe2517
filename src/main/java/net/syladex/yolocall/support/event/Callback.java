package net.syladex.yolocall.support.event;

import androidx.annotation.NonNull;

/**
 * Receives an event from whoever holds the implementer, e.g. the reward tiles.
 */
public interface Callback<T> {

    void onEvent(@NonNull T param);
}
