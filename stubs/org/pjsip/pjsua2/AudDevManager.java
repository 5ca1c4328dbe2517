// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): the audio device: microphone and speaker ports of the audio bridge.
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia capture = new AudioMedia(), playback = new AudioMedia();

    public AudioMedia getCaptureDevMedia() {
        return capture;
    }

    public AudioMedia getPlaybackDevMedia() {
        return playback;
    }
}
