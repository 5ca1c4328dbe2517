package net.syladex.yolocall.core.utils;

import net.syladex.yolocall.base.util.Logger;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * Receives the SIP stack's log lines and passes them to the app log.
 */
public class SipLogWriter extends LogWriter {

    private static final String TAG = "pjsua2";

    @Override
    public void write(LogEntry entry) {
        Logger.logDebug(TAG, entry.getMsg());
    }
}
