// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): log settings.
package org.pjsip.pjsua2;

public class LogConfig {
    int level = 5, consoleLevel = 4;
    /**
     * Only the sender, CR and newline flags take effect in this stub; pjsua2 honours the rest too.
     */
    long decor = pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()
            | pj_log_decoration.PJ_LOG_HAS_CR.swigValue();
    LogWriter writer;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setConsoleLevel(int consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
