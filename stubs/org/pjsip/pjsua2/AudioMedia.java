// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): an audio port of the bridge; startTransmit connects it to a sink port.
package org.pjsip.pjsua2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioMedia extends Media {
    final Set<AudioMedia> sinks = ConcurrentHashMap.newKeySet();
    float rxLevel = 1f, txLevel = 1f;
    volatile boolean removed;

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void adjustRxLevel(float level) {
        rxLevel = level;
    }

    public void adjustTxLevel(float level) {
        txLevel = level;
    }

    public void startTransmit(AudioMedia sink) {
        if (removed || sink == null || sink.removed) {
            throw new IllegalStateException("Audio port is not in the bridge");
        }
        sinks.add(sink);
    }

    /** Takes the port out of the bridge when its call ends. */
    void remove(AudDevManager device) {
        removed = true;
        sinks.clear();
        device.getCaptureDevMedia().sinks.remove(this);
    }
}
