// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): call media settings.
package org.pjsip.pjsua2;

public class CallSetting {
    int audioCount = 1;

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }
}
